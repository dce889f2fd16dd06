package utils.prepare;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps a sentence only when exactly one afun value equals "pred", ignoring case; zero or several
 * predicates reject it.
 */
public class OnePredicate implements SentenceSelector {

	/**
	 * @param wWord XML element holding the w-layer words.
	 * @param mSentence XML element with morphological information of the sentence.
	 * @param aSentence XML element with the analytical description.
	 * @param tSentence XML element with the tectogrammatical description.
	 */
	@Override
	public boolean keepSentence(Element wWord, Element mSentence,
			Element aSentence, Element tSentence) {
		
		long predicates = 0;
		
		NodeList afunNodeList = aSentence.getElementsByTagName("afun");
		
		// No afun elements means no predicate, so the sentence is rejected.
		if(afunNodeList.getLength() == 0) return false;
		
		for(int i = 0; i < afunNodeList.getLength(); i++){
			
			Node afunNode = afunNodeList.item(i);

			Node textNode = afunNode.getFirstChild();
			
			String text = textNode.getNodeValue();

			// Only an exact match counts, so "Pred_Co" is not a predicate.
			if(text != null && text.toLowerCase().equals("pred"))
				predicates++;
		}
		
		return predicates == 1;
	}
	
}
