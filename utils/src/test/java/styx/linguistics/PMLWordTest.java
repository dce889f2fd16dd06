/*
 * Builds PMLWord objects from positional PDT tags and checks three things: what the tag-derived
 * getters return, which category slots count as set, and how a pupil's answer in userAttributes is
 * kept apart from the tag's own values. Category slots are indexes whose meaning depends on the
 * part of speech: for a verb, 0 to 3 are person, number, tense and voice; for an adverb, 0 is
 * degree of comparison.
 */
package styx.linguistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reading of PDT tags and the pupil's answer of PMLWord.
 */
public class PMLWordTest {

	private static PMLWord word(String tag) {
		PMLWord word = new PMLWord();
		word.setTag(tag);
		return word;
	}

	@Test
	public void tagGivesPartOfSpeechVerbFormAndCategories() {
		// Each tag position holds one category: N is the part of speech, F the gender, S the
		// number and 4 the case, read as accusative. Slots a noun has no use for come back as the
		// DEFAULT constants.
		PMLWord noun = word("NNFS4-----A----"); // knihu
		assertEquals(TagUtils.POS_NOUN, noun.getPOS());
		assertEquals(TagUtils.VERB_FORM_DEFAULT, noun.getVerbForm());
		assertEquals(TagUtils.GENDER_FEMININE, noun.getGender());
		assertEquals(TagUtils.NUMBER_SINGULAR, noun.getNumber());
		assertEquals(TagUtils.CASE_ACCUSATIVE, noun.getCase());
		assertEquals(TagUtils.PERSON_DEFAULT, noun.getPerson());
		assertEquals(TagUtils.TENSE_DEFAULT, noun.getTense());

		// Y in the gender slot is read as masculine and X in the person slot leaves the default. R
		// gives past tense and the A in the voice slot gives active, while the unused case slot
		// stays default.
		PMLWord participle = word("VpYS---XR-AA---"); // byl
		assertEquals(TagUtils.POS_VERB, participle.getPOS());
		assertEquals(TagUtils.VERB_FORM_FINITE, participle.getVerbForm());
		assertEquals(TagUtils.GENDER_MASCULINE, participle.getGender());
		assertEquals(TagUtils.PERSON_DEFAULT, participle.getPerson());
		assertEquals(TagUtils.TENSE_PAST, participle.getTense());
		assertEquals(TagUtils.VOICE_ACTIVE, participle.getVoice());
		assertEquals(TagUtils.CASE_DEFAULT, participle.getCase());

		PMLWord infinitive = word("Vf--------A----"); // psát
		assertEquals(TagUtils.POS_VERB, infinitive.getPOS());
		assertEquals(TagUtils.VERB_FORM_INFINITE, infinitive.getVerbForm());
		assertEquals(TagUtils.NUMBER_DEFAULT, infinitive.getNumber());
		assertEquals(TagUtils.VOICE_DEFAULT, infinitive.getVoice());
		// The transgressive subtype e is grouped with the infinitive, not with the finite forms.
		assertEquals(TagUtils.VERB_FORM_INFINITE, word("VeYS------A----").getVerbForm()); // transgressive
		assertEquals(TagUtils.PERSON_THIRD, word("VB-S---3P-AA---").getPerson());

		PMLWord adverb = word("Dg-------1A----"); // rychle
		assertEquals(TagUtils.POS_ADVERB, adverb.getPOS());
		assertEquals(TagUtils.DOC_POSITIVE, adverb.getDegreeOfComparison());
		assertEquals(TagUtils.VERB_FORM_DEFAULT, adverb.getVerbForm());

		// dual counts as plural; punctuation and unknown tags stay outside the pupil's parts of speech
		assertEquals(TagUtils.NUMBER_PLURAL, word("NNFD7-----A----").getNumber());
		assertEquals(TagUtils.CASE_INSTRUMENTAL, word("NNFD7-----A----").getCase());
		assertEquals(TagUtils.POS_PUNCTUATION, word("Z:-------------").getPOS());
		assertEquals(TagUtils.POS_UNKNOWN, word("X@-------------").getPOS());
	}

	@Test
	public void categoryIsSetOnlyWhereTheTagGivesAValue() {
		// verb categories: person, number, tense, voice
		PMLWord participle = word("VpFS---XR-AA---"); // koupila
		// Person X in this participle tag is not a value, so slot 0 is unset while number, tense
		// and voice are set.
		assertFalse(participle.isCategoryValueSet(0));
		assertTrue(participle.isCategoryValueSet(1));
		assertTrue(participle.isCategoryValueSet(2));
		assertTrue(participle.isCategoryValueSet(3));

		// adverb category: degree of comparison
		assertTrue(word("Dg-------1A----").isCategoryValueSet(0));
		assertFalse(word("Db-------------").isCategoryValueSet(0)); // včera
	}

	@Test
	public void pupilsCategoryValueFollowsThePupilsPartOfSpeech() {
		PMLWord noun = word("NNFS4-----A----");
		assertNull(noun.userAttributes.getGender());
		assertNull(noun.userAttributes.getTense());

		// the pupil calls the noun a verb and picks the third category (tense), value "past"
		noun.userAttributes.setPOS(TagUtils.POS_VERB);
		// Both arguments are indexes, read against the pupil's part of speech set just above:
		// category 2 of a verb is tense, and value 2 of it is past.
		noun.setUserAttributeCategoryValue(2, 2);
		assertEquals(TagUtils.TENSE_PAST, noun.userAttributes.getTense());
		// The pupil's case stays null because the answer was for a verb, and the tag-derived
		// getters still give the noun's own values.
		assertNull(noun.userAttributes.getCase());
		assertEquals(TagUtils.TENSE_DEFAULT, noun.getTense());
		assertEquals(TagUtils.CASE_ACCUSATIVE, noun.getCase());
	}
}
