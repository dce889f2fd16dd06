/*
 * Defines the shared tagset for part of speech, morphological categories and dependency functions.
 * Part-of-speech, verb-form and dependency-function values are small int codes, and each code is
 * also the position of its dotted key in a parallel string array. Morphological categories are
 * string names whose values are strings of the form "name.value". The morphologicalCategoryValues
 * table is indexed by part-of-speech code and lists, for that part of speech, the categories that
 * apply and their allowed values, with the default value placed first.
 */
package styx.linguistics;

/**
 * Special utility class for POS and morphological categories tagsets.
 */
public class TagUtils {
	/**
	 * The private constructor stops the class from being instantiated, since every member is
	 * static.
	 */
	private TagUtils() {}
	
	/* Part of speech values. */
	public static final int POS_EMPTY = 0;
	/**
	 * Part-of-speech codes run without gaps from 0 to 11. Each code is also a row index into
	 * POS_STRINGS and into morphologicalCategoryValues, so a new code has to be added at the same
	 * position in both arrays.
	 */
	public static final int POS_NOUN = 1;
	public static final int POS_ADJECTIVE = 2;
	public static final int POS_PRONOUN = 3;
	public static final int POS_NUMERAL = 4;
	public static final int POS_VERB = 5;
	public static final int POS_ADVERB = 6;
	public static final int POS_PREPOSITION = 7;
	public static final int POS_CONJUNCTION = 8;
	public static final int POS_PARTICLE = 9;
	/**
	 * UNKNOWN is 10 and PUNCTUATION is 11, and the rows of both parallel arrays follow this
	 * numeric order rather than any grouping by meaning.
	 */
	public static final int POS_UNKNOWN = 10;
	public static final int POS_PUNCTUATION = 11;
	
	/**
	 * This is the prefix shared by every key in POS_STRINGS.
	 */
	public static final String POS = "pos";
	
	/**
	 * Entry i is the key for part-of-speech code i; for example, POS_VERB (5) maps to "pos.verb".
	 */
	public static String POS_STRINGS[] = {
		"pos.empty",
		"pos.noun",
		"pos.adjective",
		"pos.pronoun",
		"pos.numeral",
		"pos.verb",
		"pos.adverb",
		"pos.preposition",
		"pos.conjunction",
		"pos.particle",
		"pos.unknown",
		"pos.punctuation"
	};

	/* Morphological categories. */
	public static int VERB_FORM_FINITE = 1;
	/**
	 * Verb-form codes 0 to 2 index VERB_FORM_STRINGS, so VERB_FORM_INFINITE (2) maps to
	 * "verb_form.infinite".
	 */
	public static int VERB_FORM_INFINITE = 2;
	public static int VERB_FORM_DEFAULT = 0;
	
	public static String VERB_FORM = "verb_form";
	/**
	 * The order default, finite, infinite matches the codes 0, 1, 2.
	 */
	public static String VERB_FORM_STRINGS[] = {
		"verb_form.default",
		"verb_form.finite",
		"verb_form.infinite"
	};

	/**
	 * Each category name is also the prefix of its value strings, for example "gender" and
	 * "gender.feminine". The name is what MorphologicalCategory.name holds in the table below.
	 */
	public static String GENDER = "gender";
	public static String GENDER_FEMININE = "gender.feminine";
	public static String GENDER_MASCULINE = "gender.masculine";
	public static String GENDER_NEUTER = "gender.neuter";
	/**
	 * In the table, each category's default value sits at index 0 of its value list.
	 */
	public static String GENDER_DEFAULT = "gender.default";

	public static String NUMBER = "number";
	public static String NUMBER_PLURAL = "number.plural";
	public static String NUMBER_SINGULAR = "number.singular";
	public static String NUMBER_DEFAULT = "number.default";

	/**
	 * Case has seven values plus a default. Nouns, adjectives, pronouns and numerals list them in
	 * the order nominative, genitive, dative, accusative, vocative, locative, instrumental.
	 */
	public static String CASE = "case";
	public static String CASE_NOMINATIVE = "case.nominative";
	public static String CASE_GENITIVE = "case.genitive";
	public static String CASE_DATIVE = "case.dative";
	public static String CASE_ACCUSATIVE = "case.accusative";
	public static String CASE_VOCATIVE = "case.vocative";
	public static String CASE_LOCATIVE = "case.locative";
	public static String CASE_INSTRUMENTAL = "case.instrumental";
	public static String CASE_DEFAULT = "case.default";

	public static String PERSON = "person";
	public static String PERSON_FIRST = "person.first";
	public static String PERSON_SECOND = "person.second";
	public static String PERSON_THIRD = "person.third";
	public static String PERSON_DEFAULT = "person.default";

	/**
	 * The table lists tense as default, present, past, future, which is not the declaration order
	 * here. Positions in a value list therefore come from the table and not from these fields.
	 */
	public static String TENSE = "tense";
	public static String TENSE_FUTURE = "tense.future";
	public static String TENSE_PRESENT = "tense.present";
	public static String TENSE_PAST = "tense.past";
	public static String TENSE_DEFAULT = "tense.default";

	/**
	 * The category name is spelled out in full in the strings. Only the adjective and adverb rows
	 * use this category.
	 */
	public static String DOC = "degree_of_comparison";
	public static String DOC_POSITIVE = "degree_of_comparison.positive";
	public static String DOC_COMPARATIVE = "degree_of_comparison.comparative";
	public static String DOC_SUPERLATIVE = "degree_of_comparison.superlative";
	public static String DOC_DEFAULT = "degree_of_comparison.default";
	
	/**
	 * Voice appears only in the verb row, alongside person, number and tense.
	 */
	public static String VOICE = "voice";
	public static String VOICE_ACTIVE = "voice.active";
	public static String VOICE_PASSIVE = "voice.passive";
	public static String VOICE_DEFAULT = "voice.default";
	
	/**
	 * Pairs a category name with its allowed values. The same name, such as NUMBER, occurs under
	 * several parts of speech, and each occurrence has its own separate array.
	 */
	public static class MorphologicalCategory {
		/* Name of the category. */
		public String name = null;
		/* Acceptable values. */
		public String values[] = null;
		
		/**
		 * @param name
		 * 		Name of the category.
		 * @param values
		 * 		Acceptable values.
		 */
		public MorphologicalCategory(String name, String values[]) {
			// The name is stored as given, with no check for null.
			this.name = name;
			// The array reference is stored without copying, so any later change the caller makes
			// to that array is visible through this object.
			this.values = values;
		}
	}
	
	/* Dependency functions. */
	public static final int AFUN_EMPTY = 0;
	/**
	 * Dependency-function codes follow the same pattern as part-of-speech codes, where each value
	 * is a position in the string arrays below.
	 */
	public static final int AFUN_PRED_VERB = 1;
	public static final int AFUN_PRED_NOM = 2;
	public static final int AFUN_SUBJ = 3;
	public static final int AFUN_OBJ = 4;
	public static final int AFUN_ATR = 5;
	public static final int AFUN_ADV = 6;
	public static final int AFUN_ATV = 7;
	public static final int AFUN_AUX = 8;
	
	public static final String AFUN = "afun";
	
	/**
	 * Entry i is the key for the AFUN constant of value i, from AFUN_EMPTY (0) to AFUN_ATV (7).
	 */
	public static String[] AFUN_STRINGS = {
		"afun.empty",
		"afun.pred_verb",
		"afun.pred_nom",
		"afun.subj",
		"afun.obj",
		"afun.atr",
		"afun.adv",
		"afun.atv"
	};
	
	/**
	 * Keeps the same order as AFUN_STRINGS, with ".full" added to each key; for example, AFUN_SUBJ
	 * (3) maps to "afun.subj.full".
	 */
	public static String[] AFUN_STRINGS_FULL = {
		"afun.empty.full",
		"afun.pred_verb.full",
		"afun.pred_nom.full",
		"afun.subj.full",
		"afun.obj.full",
		"afun.atr.full",
		"afun.adv.full",
		"afun.atv.full"
	};

	/* Data for the morphological categories, indexed by POS value. */
	public static final MorphologicalCategory morphologicalCategoryValues[][] = {
		// POS_EMPTY
		new MorphologicalCategory[] {},
		// POS_NOUN
		{
			new MorphologicalCategory(GENDER, new String[] {
			 	GENDER_DEFAULT,
				GENDER_MASCULINE,
				GENDER_FEMININE,
				GENDER_NEUTER,
			}),
			new MorphologicalCategory(NUMBER, new String[] {
				NUMBER_DEFAULT,
				NUMBER_SINGULAR,
				NUMBER_PLURAL
			}),
			new MorphologicalCategory(CASE, new String[] {
				CASE_DEFAULT,
				CASE_NOMINATIVE,
				CASE_GENITIVE,
				CASE_DATIVE,
				CASE_ACCUSATIVE,
				CASE_VOCATIVE,
				CASE_LOCATIVE,
				CASE_INSTRUMENTAL
			})
		},
		// POS_ADJECTIVE
		{
			new MorphologicalCategory(GENDER, new String[] {
			 	GENDER_DEFAULT,
				GENDER_MASCULINE,
				GENDER_FEMININE,
				GENDER_NEUTER,
			}),
			new MorphologicalCategory(NUMBER, new String[] {
				NUMBER_DEFAULT,
				NUMBER_SINGULAR,
				NUMBER_PLURAL
			}),
			new MorphologicalCategory(CASE, new String[] {
				CASE_DEFAULT,
				CASE_NOMINATIVE,
				CASE_GENITIVE,
				CASE_DATIVE,
				CASE_ACCUSATIVE,
				CASE_VOCATIVE,
				CASE_LOCATIVE,
				CASE_INSTRUMENTAL
			}),
			new MorphologicalCategory(DOC, new String[] {
				DOC_DEFAULT,
				DOC_POSITIVE,
				DOC_COMPARATIVE,
				DOC_SUPERLATIVE
			})
		},
		// POS_PRONOUN
		{
			new MorphologicalCategory(GENDER, new String[] {
			 	GENDER_DEFAULT,
				GENDER_MASCULINE,
				GENDER_FEMININE,
				GENDER_NEUTER,
			}),
			new MorphologicalCategory(NUMBER, new String[] {
				NUMBER_DEFAULT,
				NUMBER_SINGULAR,
				NUMBER_PLURAL
			}),
			new MorphologicalCategory(CASE, new String[] {
				CASE_DEFAULT,
				CASE_NOMINATIVE,
				CASE_GENITIVE,
				CASE_DATIVE,
				CASE_ACCUSATIVE,
				CASE_VOCATIVE,
				CASE_LOCATIVE,
				CASE_INSTRUMENTAL
			})
		},
		// POS_NUMERAL
		{
			new MorphologicalCategory(GENDER, new String[] {
			 	GENDER_DEFAULT,
				GENDER_MASCULINE,
				GENDER_FEMININE,
				GENDER_NEUTER,
			}),
			new MorphologicalCategory(NUMBER, new String[] {
				NUMBER_DEFAULT,
				NUMBER_SINGULAR,
				NUMBER_PLURAL
			}),
			new MorphologicalCategory(CASE, new String[] {
				CASE_DEFAULT,
				CASE_NOMINATIVE,
				CASE_GENITIVE,
				CASE_DATIVE,
				CASE_ACCUSATIVE,
				CASE_VOCATIVE,
				CASE_LOCATIVE,
				CASE_INSTRUMENTAL
			})
		},
		// POS_VERB
		{
			new MorphologicalCategory(PERSON, new String[] {
			 	PERSON_DEFAULT,
				PERSON_FIRST,
				PERSON_SECOND,
				PERSON_THIRD,
			}),
			new MorphologicalCategory(NUMBER, new String[] {
				NUMBER_DEFAULT,
				NUMBER_SINGULAR,
				NUMBER_PLURAL
			}),
			new MorphologicalCategory(TENSE, new String[] {
				TENSE_DEFAULT,
				TENSE_PRESENT,
				TENSE_PAST,
				TENSE_FUTURE
			}),
			new MorphologicalCategory(VOICE, new String[] {
				VOICE_DEFAULT,
				VOICE_ACTIVE,
				VOICE_PASSIVE
			})
		},
		// POS_ADVERB
		{
			new MorphologicalCategory(DOC, new String[] {
				DOC_DEFAULT,
				DOC_POSITIVE,
				DOC_COMPARATIVE,
				DOC_SUPERLATIVE
			})
		},
		/* The following POS don't have special categories. */
		new MorphologicalCategory[] {}, // preposition
		new MorphologicalCategory[] {}, // conjunction
		new MorphologicalCategory[] {}, // particle
		new MorphologicalCategory[] {}, // unknown
		new MorphologicalCategory[] {}, // punctuation
	};

	/* Ignored morphological category values; not set. */
	public static final boolean[][][] morphologicalCategoryIgnoredValues = null;
}
