/*
 * Drops a sentence that has no m form elements, or that has a form whose first child's text is
 * exactly ",". The test is exact equality, so a token such as ",," does not cause a drop. A first
 * child with no text value is skipped by the null check.
 */
package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NoComma implements SentenceSelector {

    public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        NodeList formNodeList = mSentence.getElementsByTagName("form");
        if (formNodeList.getLength() == 0) {
            return false;
        }
        for (int i = 0; i < formNodeList.getLength(); i++) {
            Node formNode = formNodeList.item(i);
            Node textNode = formNode.getFirstChild();
            String text = textNode.getNodeValue();   
            if (text != null && text.equals(",")) {
                return false;
            }                                                                              
        }    
        return true;    
    }
}
