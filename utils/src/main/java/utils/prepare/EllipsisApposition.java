package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An example of a sentence selector for ExD and Apos analytical functions. The sentence is kept if
 * no ellipsis and no apposition is apparent from the analytical information, i.e. from the XML
 * structure from the PDT.
 * 
 * 
 */
public class EllipsisApposition implements SentenceSelector {

    public boolean keepSentence( Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        // keep the sentence if does not contain ellipsis neither apposition
        NodeList afunNodeList = aSentence.getElementsByTagName( "afun");
        for( int i = 0; i < afunNodeList.getLength(); i++) {
            Element afunNode = (Element) afunNodeList.item( i);
            String afun = afunNode.getFirstChild().getNodeValue();
            // Matching is exact and case-sensitive, and a single ExD or Apos anywhere in the
            // sentence rejects it.
            if( afun.equals( "ExD") || afun.equals( "Apos"))
                return false;
        }
        // Sentences without any afun element are kept.
        return true;
    }

}
