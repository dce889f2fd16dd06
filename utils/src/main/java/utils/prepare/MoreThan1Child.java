/*
 * Keeps a sentence only when the first children element of its a tree, in document order, has
 * exactly two direct LM children. A tree with no children element, or with one, three or more LM
 * children, is dropped. Text nodes and other tags under that children element are not counted.
 */
package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MoreThan1Child implements SentenceSelector {

    public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        long lms = 0;
        NodeList childrenNodeList = aSentence.getElementsByTagName("children");
        if (childrenNodeList.getLength() == 0) {
            return false;
        }
        Element children = (Element) childrenNodeList.item(0);
        // count LM children of the first <children> element
        NodeList childNodes = children.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node instanceof Element && "LM".equals(((Element) node).getTagName())) {
                lms++;
            }
        }
        if (lms==2) {
            return true;    
        }        
        return false;
    }

}
