package styx.linguistics;

/**
 * Keeps the sentences that have exactly one word with the analytical function "Pred".
 */
public class OnePredicateFilter implements CharonFilter {

	public String getSymbolicName() {
		return "filter.one_predicate";
	}

	public boolean keepSentence(PMLSentence sentence) {
		int predicates = 0;
		PMLWord[] words = sentence.getArray();
		for (int i = 0; i < words.length; i++)
			if ("Pred".equals(words[i].getAnalyticalFunction()))
				predicates++;
		// Zero, two or more "Pred" words drop the sentence, so an empty sentence is dropped.
		return predicates == 1;
	}
}
