package utils.prepare;

import org.w3c.dom.Element;

public class SimpleSentence2 implements SentenceSelector {

	/**
	 * @param wWord XML element holding the w-layer words.
	 * @param mSentence XML element with morphological information of the sentence.
	 * @param aSentence XML element with the analytical description.
	 * @param tSentence XML element with the tectogrammatical description.
	 */
	@Override
	public boolean keepSentence(Element wWord, Element mSentence,
			Element aSentence, Element tSentence) {
		
		NoComma noComma = new NoComma();
		OnePredicate onePredicate = new OnePredicate();
		
		// Keeps only sentences both selectors accept; && skips the predicate count once NoComma
		// rejects.
		return noComma.keepSentence(wWord, mSentence, aSentence, tSentence) &&
		onePredicate.keepSentence(wWord, mSentence, aSentence, tSentence);
	}
}
