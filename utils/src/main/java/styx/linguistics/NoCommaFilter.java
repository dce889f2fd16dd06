/*
 * Keeps a sentence only if none of its words has exactly "," as word form; substrings such as
 * "1,5" do not count.
 */
package styx.linguistics;

/**
 * Keeps the sentences with no "," word form.
 */
public class NoCommaFilter implements CharonFilter {

	public String getSymbolicName() {
		return "filter.no_comma";
	}

	public boolean keepSentence(PMLSentence sentence) {
		PMLWord[] words = sentence.getArray();
		for (int i = 0; i < words.length; i++)
			if (",".equals(words[i].getWordForm()))
				return false;
		return true;
	}
}
