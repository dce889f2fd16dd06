package styx.linguistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Word of a sentence read from PML data. The same class also holds the
 * pupil's answer for the word, see {@link #userAttributes}.
 */
public class PMLWord {

	/**
	 * Pupil's answer for this word. Words made by the public constructor get an
	 * empty one; the answer itself has none.
	 */
	public PMLWord userAttributes = null;

	/**
	 * ID of the analytical tree element for the word
	 */
	private String analyticalId = null;

	/**
	 * ID of the morphological element for the word
	 */
	private String morphologicalId = null;

	/**
	 * PDT analytical function (afun), e.g. "Pred"
	 */
	private String analyticalFunction = null;

	/**
	 * Whether the word is a member of a coordination or apposition
	 */
	private boolean isMember = false;

	/**
	 * 0-based order of the analytical parent in the sentence, -1 for the root
	 */
	private int analyticalParent = -1;

	/**
	 * Word form as it appears in the sentence
	 */
	private String wordForm = null;

	/**
	 * Lemma including the PDT suffix
	 */
	private String lemma = null;

	/**
	 * Part of speech, one of the TagUtils.POS_* values
	 */
	private int pos = TagUtils.POS_EMPTY;

	/**
	 * Verb form, one of the TagUtils.VERB_FORM_* values
	 */
	private int verbForm = TagUtils.VERB_FORM_DEFAULT;

	/**
	 * Morphological category values, keyed by the category name (TagUtils.GENDER etc.).
	 * Categories that are not set are missing.
	 */
	private Map<String, String> categories = new HashMap<String, String>();

	/**
	 * Constructor of a word with an empty pupil's answer.
	 */
	public PMLWord() {
		// Only this public path creates an answer word, so every word built outside the class has
		// a non-null userAttributes.
		this(true);
	}

	/**
	 * Constructor; a word made for the pupil's answer gets no answer of its own,
	 * so the words don't nest endlessly.
	 */
	private PMLWord(boolean withUserAttributes) {
		// The answer word is built with false, which stops the recursion after one level; its own
		// userAttributes stays null.
		if (withUserAttributes)
			userAttributes = new PMLWord(false);
	}

	public void setAnalyticalId(String analyticalId) {
		this.analyticalId = analyticalId;
	}

	public String getAnalyticalId() {
		return analyticalId;
	}

	public void setMorphologicalId(String morphologicalId) {
		this.morphologicalId = morphologicalId;
	}

	/**
	 * Set the PDT analytical function (afun).
	 */
	public void setAnalyticalFunction(String analyticalFunction) {
		this.analyticalFunction = analyticalFunction;
	}

	/**
	 * Get the PDT analytical function (afun).
	 */
	public String getAnalyticalFunction() {
		return analyticalFunction;
	}

	/**
	 * Mark the word as a member of a coordination or apposition.
	 */
	public void setIsMember() {
		// There is no way to clear the flag; once set it stays true for the word.
		isMember = true;
	}

	public boolean getIsMember() {
		return isMember;
	}

	/**
	 * Set 0-based order of the analytical parent, -1 for the root.
	 */
	public void setAnalyticalParent(int analyticalParent) {
		this.analyticalParent = analyticalParent;
	}

	/**
	 * Get 0-based order of the analytical parent, -1 for the root.
	 */
	public int getAnalyticalParent() {
		return analyticalParent;
	}

	public void setWordForm(String wordForm) {
		this.wordForm = wordForm;
	}

	public String getWordForm() {
		return wordForm;
	}

	public void setLemma(String lemma) {
		this.lemma = lemma;
	}

	public String getLemma() {
		return lemma;
	}

	/**
	 * Returns character at given 1-based position of the tag, '-' when the tag
	 * is shorter.
	 */
	private static char tagPosition(String tag, int position) {
		// Trailing positions beyond the tag read as '-', which falls through to the defaults in
		// setTag. For example, a 5-character tag gives '-' at position 8. The position must be at
		// least 1, and a null tag throws NullPointerException.
		return (position <= tag.length()) ? tag.charAt(position - 1) : '-';
	}

	/**
	 * Set part of speech, verb form and morphological categories from the
	 * 15-position PDT tag. Categories the tag gives no value for get their
	 * default value.
	 */
	public void setTag(String tag) {
		// An empty tag maps to POS_UNKNOWN with every category at its default. The previous part
		// of speech is always overwritten.
		switch (tagPosition(tag, 1)) {
		case 'N': pos = TagUtils.POS_NOUN; break;
		case 'A': pos = TagUtils.POS_ADJECTIVE; break;
		case 'P': pos = TagUtils.POS_PRONOUN; break;
		case 'C': pos = TagUtils.POS_NUMERAL; break;
		case 'V': pos = TagUtils.POS_VERB; break;
		case 'D': pos = TagUtils.POS_ADVERB; break;
		case 'R': pos = TagUtils.POS_PREPOSITION; break;
		case 'J': pos = TagUtils.POS_CONJUNCTION; break;
		case 'T': pos = TagUtils.POS_PARTICLE; break;
		case 'Z': pos = TagUtils.POS_PUNCTUATION; break;
		default: pos = TagUtils.POS_UNKNOWN; break;
		}

		// Non-verbs reset the verb form, so a word retagged from verb to noun does not keep the
		// old form. A verb with 'f', 'e' or 'm' at position 2 counts as infinite; any other
		// character there counts as finite.
		if (pos != TagUtils.POS_VERB)
			verbForm = TagUtils.VERB_FORM_DEFAULT;
		else if ("fem".indexOf(tagPosition(tag, 2)) >= 0)
			verbForm = TagUtils.VERB_FORM_INFINITE;
		else
			verbForm = TagUtils.VERB_FORM_FINITE;

		// Every category is stored on each call, whatever the part of speech, so after setTag none
		// of the category getters returns null.
		String gender = TagUtils.GENDER_DEFAULT;
		switch (tagPosition(tag, 3)) {
		case 'M':
		case 'I':
		// 'M', 'I' and 'Y' all become masculine, so the finer distinction in the tag is not kept.
		case 'Y': gender = TagUtils.GENDER_MASCULINE; break;
		case 'F': gender = TagUtils.GENDER_FEMININE; break;
		case 'N': gender = TagUtils.GENDER_NEUTER; break;
		}
		categories.put(TagUtils.GENDER, gender);

		String number = TagUtils.NUMBER_DEFAULT;
		switch (tagPosition(tag, 4)) {
		case 'S': number = TagUtils.NUMBER_SINGULAR; break;
		case 'P':
		// Dual ('D') is stored as plural.
		case 'D': number = TagUtils.NUMBER_PLURAL; break;
		}
		categories.put(TagUtils.NUMBER, number);

		String caseValue = TagUtils.CASE_DEFAULT;
		switch (tagPosition(tag, 5)) {
		case '1': caseValue = TagUtils.CASE_NOMINATIVE; break;
		case '2': caseValue = TagUtils.CASE_GENITIVE; break;
		case '3': caseValue = TagUtils.CASE_DATIVE; break;
		case '4': caseValue = TagUtils.CASE_ACCUSATIVE; break;
		case '5': caseValue = TagUtils.CASE_VOCATIVE; break;
		case '6': caseValue = TagUtils.CASE_LOCATIVE; break;
		case '7': caseValue = TagUtils.CASE_INSTRUMENTAL; break;
		}
		categories.put(TagUtils.CASE, caseValue);

		String person = TagUtils.PERSON_DEFAULT;
		// Person, tense, degree and voice are read from positions 8, 9, 10 and 12; positions 6, 7,
		// 11 and 13 to 15 are never read.
		switch (tagPosition(tag, 8)) {
		case '1': person = TagUtils.PERSON_FIRST; break;
		case '2': person = TagUtils.PERSON_SECOND; break;
		case '3': person = TagUtils.PERSON_THIRD; break;
		}
		categories.put(TagUtils.PERSON, person);

		String tense = TagUtils.TENSE_DEFAULT;
		switch (tagPosition(tag, 9)) {
		case 'P': tense = TagUtils.TENSE_PRESENT; break;
		case 'R': tense = TagUtils.TENSE_PAST; break;
		case 'F': tense = TagUtils.TENSE_FUTURE; break;
		}
		categories.put(TagUtils.TENSE, tense);

		String degree = TagUtils.DOC_DEFAULT;
		switch (tagPosition(tag, 10)) {
		case '1': degree = TagUtils.DOC_POSITIVE; break;
		case '2': degree = TagUtils.DOC_COMPARATIVE; break;
		case '3': degree = TagUtils.DOC_SUPERLATIVE; break;
		}
		categories.put(TagUtils.DOC, degree);

		String voice = TagUtils.VOICE_DEFAULT;
		switch (tagPosition(tag, 12)) {
		case 'A': voice = TagUtils.VOICE_ACTIVE; break;
		case 'P': voice = TagUtils.VOICE_PASSIVE; break;
		}
		categories.put(TagUtils.VOICE, voice);
	}

	/**
	 * Set part of speech (pupil's side).
	 */
	public void setPOS(int pos) {
		// No range check is made. The value later indexes TagUtils.morphologicalCategoryValues, so
		// it must lie between POS_EMPTY and POS_PUNCTUATION.
		this.pos = pos;
	}

	/**
	 * Get part of speech as one of the TagUtils.POS_* values.
	 */
	public int getPOS() {
		return pos;
	}

	/**
	 * Set verb form (pupil's side).
	 */
	public void setVerbForm(int verbForm) {
		this.verbForm = verbForm;
	}

	/**
	 * Get verb form as one of the TagUtils.VERB_FORM_* values.
	 */
	public int getVerbForm() {
		return verbForm;
	}

	/**
	 * Gender as TagUtils.GENDER_* string, null if not set.
	 */
	public String getGender() {
		// These getters return null until setTag or setUserAttributeCategoryValue has stored the
		// category.
		return categories.get(TagUtils.GENDER);
	}

	/**
	 * Number as TagUtils.NUMBER_* string, null if not set.
	 */
	public String getNumber() {
		return categories.get(TagUtils.NUMBER);
	}

	/**
	 * Case as TagUtils.CASE_* string, null if not set.
	 */
	public String getCase() {
		return categories.get(TagUtils.CASE);
	}

	/**
	 * Person as TagUtils.PERSON_* string, null if not set.
	 */
	public String getPerson() {
		return categories.get(TagUtils.PERSON);
	}

	/**
	 * Tense as TagUtils.TENSE_* string, null if not set.
	 */
	public String getTense() {
		return categories.get(TagUtils.TENSE);
	}

	/**
	 * Degree of comparison as TagUtils.DOC_* string, null if not set.
	 */
	public String getDegreeOfComparison() {
		return categories.get(TagUtils.DOC);
	}

	/**
	 * Voice as TagUtils.VOICE_* string, null if not set.
	 */
	public String getVoice() {
		return categories.get(TagUtils.VOICE);
	}

	/**
	 * Whether the tag gives a value (not the default one) for the given category
	 * of this word's part of speech.
	 * 
	 * @param categoryIndex
	 * 		Index to TagUtils.morphologicalCategoryValues[getPOS()].
	 */
	public boolean isCategoryValueSet(int categoryIndex) {
		// The row is chosen by pos. For parts of speech whose row is empty (POS_EMPTY, preposition
		// and the others after adverb), any index throws ArrayIndexOutOfBoundsException.
		TagUtils.MorphologicalCategory category = TagUtils.morphologicalCategoryValues[pos][categoryIndex];
		String value = categories.get(category.name);
		// the first value of each category is its default
		return (value != null) && !value.equals(category.values[0]);
	}

	/**
	 * Set a category value of the pupil's answer.
	 * 
	 * @param categoryIndex
	 * 		Index to TagUtils.morphologicalCategoryValues[userAttributes.getPOS()].
	 * @param valueIndex
	 * 		Index to values of the category.
	 */
	public void setUserAttributeCategoryValue(int categoryIndex, int valueIndex) {
		// The row follows the answer's own part of speech, so setPOS on userAttributes must come
		// first. On an answer word, whose userAttributes is null, this throws
		// NullPointerException.
		TagUtils.MorphologicalCategory category = TagUtils.morphologicalCategoryValues[userAttributes.getPOS()][categoryIndex];
		// valueIndex 0 stores the default value, which isCategoryValueSet then reports as not set.
		userAttributes.categories.put(category.name, category.values[valueIndex]);
	}
}
