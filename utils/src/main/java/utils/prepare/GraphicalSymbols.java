/*
 * Keeps a sentence only if every a-layer node with afun AuxG refers, through its m.rf, to an m
 * token whose form is exactly "."; a sentence with no AuxG node is kept. For each such node, a
 * linear scan finds the m element whose id equals m.rf minus its first two characters.
 */
package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GraphicalSymbols implements SentenceSelector {

    public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        NodeList afunNodeList = aSentence.getElementsByTagName("afun");
        for (int i = 0; i < afunNodeList.getLength(); i++) {
            Element afunNode = (Element) afunNodeList.item(i);
            // Reads the text of the first child, so the afun element is expected to hold its value
            // directly as text.
            String afun = afunNode.getFirstChild().getNodeValue();
            if (afun.equals("AuxG")) {
                Element parentNode = (Element) afunNode.getParentNode();
                String mrf = DOMUtils.getFirstElementChildContentByTagName(parentNode,"m.rf"); // ID of morphological node
                String mId = mrf.substring(2);
                NodeList mNodeList = mSentence.getElementsByTagName("m");
                int j = 0;
                while (j < mNodeList.getLength() && !((Element)mNodeList.item(j)).getAttribute("id").equals(mId)) {
                    j++;
                }
                Element m = (Element) mNodeList.item(j);
                String form = DOMUtils.getFirstElementChildContentByTagName(m,"form");
                if (!form.equals(".")) {
                    return false;
                }
            }
        }
        return true;
    }

}
