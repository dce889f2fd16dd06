/*
 * Keeps sentences whose t element contains at least MIN_COUNT (5) LM elements at any depth, so 5
 * is kept and 4 is dropped.
 */
package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MoreThanNWords implements SentenceSelector {

    public static final int MIN_COUNT = 5;

    public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        NodeList lms = tSentence.getElementsByTagName("LM");
        return lms.getLength() >= MIN_COUNT;
    }

}
