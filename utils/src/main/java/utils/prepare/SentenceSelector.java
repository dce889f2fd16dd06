package utils.prepare;

import org.w3c.dom.Element;

/**
 * Filter over one sentence's w, m, a and t layers; returning true keeps the sentence.
 */
public interface SentenceSelector {

	/**
	 * @param wWord XML element holding the w-layer words.
	 * @param mSentence XML element with morphological information of the sentence.
	 * @param aSentence XML element with the analytical description.
	 * @param tSentence XML element with the tectogrammatical description.
	 */
	public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence);
	
}
