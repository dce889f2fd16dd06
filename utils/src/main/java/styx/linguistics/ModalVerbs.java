package styx.linguistics;

/**
 * Recognition of Czech modal verbs.
 */
public class ModalVerbs {
	private ModalVerbs() {}

	/**
	 * Lemmas of the modal verbs without the PDT suffix
	 */
	private static final String[] MODAL_VERB_LEMMAS = {
		"muset",
		"moci",
		"smět",
		"mít",
		"chtít"
	};

	/**
	 * Whether the head word of the node is a modal verb. Nodes without a head
	 * (e.g. the root) are not.
	 */
	public static boolean isModalVerb(StyxNode node) {
		if ((node == null) || (node.getHead() == null) || (node.getHead().getLemma() == null))
			return false;

		// cut off the PDT suffix starting with the first '-', '_' or '`' after the first letter
		String lemma = node.getHead().getLemma();
		// The scan starts at index 1, so a separator in the first position is kept as part of the
		// lemma.
		int end = 1;
		while ((end < lemma.length()) && ("-_`".indexOf(lemma.charAt(end)) < 0))
			end++;
		// With no separator found, the whole lemma is compared. Example: "mít_^(něco)" becomes
		// "mít".
		if (end < lemma.length())
			lemma = lemma.substring(0, end);

		for (int i = 0; i < MODAL_VERB_LEMMAS.length; i++)
			if (MODAL_VERB_LEMMAS[i].equals(lemma))
				return true;
		return false;
	}
}
