/*
 * Accepts every sentence it is given without looking at any layer.
 */
package utils.prepare;

import org.w3c.dom.Element;

public class KeepAll implements SentenceSelector {

    public boolean keepSentence(Element wSentence, Element mSentence, Element aSentence, Element tSentence) {
        return true;
    }

}
