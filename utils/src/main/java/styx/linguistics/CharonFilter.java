package styx.linguistics;

/**
 * A filter of Charon's sentence list. Implementations are named in the
 * resource "charon-filters" and made with their constructor without parameters.
 */
public interface CharonFilter {

	/**
	 * Key of the filter's name in the messages.
	 */
	public String getSymbolicName();

	/**
	 * Whether the sentence, its tree already built, stays in the list.
	 */
	public boolean keepSentence(PMLSentence sentence);

}
