package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An example of a sentence selector for AuxO analytical function. The sentence is kept only in case
 * where AuxO node is a personal reflexive pronoun 'si' with lemma "se".
 * 
 * 
 */
public class AuxO implements SentenceSelector {

    public boolean keepSentence( Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        NodeList afunNodeList = aSentence.getElementsByTagName( "afun");
        for( int i = 0; i < afunNodeList.getLength(); i++) {
            Element afunNode = (Element) afunNodeList.item( i);
            String afun = afunNode.getFirstChild().getNodeValue();
            if( afun.equals( "AuxO")) {
                // we need to check if the word is "si" with lemma "se"
                // get the node with m.rf, then its content - form id
                // look for the same id in m corpus sentence
                // find its content, its lemma
                // get also the form
                Element parentNode = (Element) afunNode.getParentNode();
                String mrf = DOMUtils.getFirstElementChildContentByTagName( parentNode, "m.rf");
                // The first two characters of m.rf are dropped so the rest matches an m element's
                // id attribute.
                String mId = mrf.substring( 2);
                NodeList mNodeList = mSentence.getElementsByTagName( "m");
                int j = 0;
                for( ; j < mNodeList.getLength(); j++) {
                    if( ((Element) mNodeList.item( j)).getAttribute( "id").equals( mId))
                        break;
                }
                Element m = (Element) mNodeList.item( j);
                String form = DOMUtils.getFirstElementChildContentByTagName( m, "form");
                String lemma = DOMUtils.getFirstElementChildContentByTagName( m, "lemma");
                // The lemma only has to start with "se", so longer lemmas beginning that way also
                // pass. One failing AuxO node rejects the whole sentence.
                if( !( form.equals( "si") && lemma.indexOf( "se") == 0))
                    return false;
            }
        }
        // Sentences with no AuxO node are kept as well.
        return true;
    }

}
