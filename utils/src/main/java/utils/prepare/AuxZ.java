package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An example of a sentence selector for AuxZ analytical function. This sentence is kept only in
 * case where the node with analytical function AuxZ has a direct child (from one depth level lower)
 * with analytical function AuxZ, in the analytical information from the PDT.
 * 
 * 
 */
public class AuxZ implements SentenceSelector {

    public boolean keepSentence( Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        NodeList auxPNodeList = aSentence.getElementsByTagName( "afun");
        for( int i = 0; i < auxPNodeList.getLength(); i++) {
            Node auxPNode = auxPNodeList.item( i);
            String afun = auxPNode.getFirstChild().getNodeValue();
            if( "AuxZ".equals( afun)){
                Element parent = (Element) auxPNode.getParentNode();  // care only about AuxZ node with a parent
                NodeList children = parent.getElementsByTagName( "children");
                if( children.getLength() > 0) {
                    // getElementsByTagName searches all descendants in document order, so this is
                    // the first children element below the AuxZ node's parent.
                    NodeList innerAuxPNodeList = ((Element) children.item( 0)).getElementsByTagName( "afun");
                    for( int j = 0; j < innerAuxPNodeList.getLength(); j++) {
                        Node innerAuxPNode = innerAuxPNodeList.item( j);
                        // Only afun elements whose grandparent is that children element count, so
                        // AuxZ deeper in the subtree is ignored.
                        if( innerAuxPNode.getParentNode().getParentNode().equals( children.item( 0))) {
                            String innerAfun = innerAuxPNode.getFirstChild().getNodeValue();
                            if( "AuxZ".equals( innerAfun)){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Sentences with no AuxZ directly under an AuxZ are dropped, including those with no AuxZ
        // at all.
        return false;
    }

}
