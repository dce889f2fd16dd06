/*
 * Keeps sentences whose t element contains at most MAX_COUNT (19) LM elements at any depth, so a
 * count of 19 is kept and 20 is dropped.
 */
package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LessThanNWords implements SentenceSelector {
    
    public static final int MAX_COUNT = 19;

    public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence) {
         NodeList lms = tSentence.getElementsByTagName("LM");
         return lms.getLength() <= MAX_COUNT;
    }

}
