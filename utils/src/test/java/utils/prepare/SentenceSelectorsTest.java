/*
 * Checks each sentence selector's keepSentence on single sentences of the sample data. sentence()
 * parses the four layer files afresh and returns one sentence's elements; set() then edits one
 * child's text so a rule fires; keep() passes the four elements in w, m, a, t order. Because every
 * sentence() call parses again, a test that needs an unedited sentence calls it anew instead of
 * undoing its edits. tree() builds bare LM chains for the selectors that only count nodes.
 */
package utils.prepare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The rules of the sentence selectors that FilterSentences registers, on sentences of the
 * sample data, changed where a rule needs it.
 */
public class SentenceSelectorsTest {

	private static final String[] LAYERS = {"w", "m", "a", "t"};

	/**
	 * The w (first word), m, a and t elements of a sample sentence, parsed afresh.
	 */
	private static Element[] sentence(String id) throws Exception {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Element[] layers = new Element[4];
		for (int i = 0; i < 4; i++) {
			Document document = db.parse(new File("src/main/data/" + id.substring(0, 4) + "." + LAYERS[i]));
			// The first four characters of the id name the file, e.g. set1-p1s1 reads
			// src/main/data/set1.w and the rest. For the w layer the sentence's first word is
			// looked up, e.g. w-set1-p1s1w1; m, a and t use ids such as m-set1-p1s1.
			layers[i] = byId(document.getDocumentElement(), LAYERS[i] + "-" + id + (i == 0 ? "w1" : ""));
		}
		return layers;
	}

	private static Element byId(Element parent, String id) {
		// Searches descendants in document order, so the parent itself never matches, and returns
		// null when no element has the id.
		NodeList all = parent.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			if (id.equals(((Element) all.item(i)).getAttribute("id")))
				return (Element) all.item(i);
		}
		return null;
	}

	/**
	 * Sets the text of the child tag of the node with the given id.
	 */
	private static void set(Element layer, String id, String tag, String text) {
		// Replaces the whole text of the first child with that tag, such as afun or tag.
		DOMUtils.getFirstElementChildByTagName(byId(layer, id), tag).setTextContent(text);
	}

	private static boolean keep(SentenceSelector selector, Element[] sentence) {
		return selector.keepSentence(sentence[0], sentence[1], sentence[2], sentence[3]);
	}

	/**
	 * A nest of the given number of LM nodes under one tree root.
	 */
	private static Element tree(int nodes) throws Exception {
		// A root plus the given number of nested LM elements, each the only child of the one
		// before, so tree(0) is a bare root.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("LM");
		Element parent = root;
		for (int i = 0; i < nodes; i++)
			parent = (Element) parent.appendChild(document.createElement("LM"));
		return root;
	}

	@Test
	public void simpleSentenceAllowsOnlyCommasOfCoordinations() throws Exception {
		SentenceSelector selector = new SimpleSentence();
		assertTrue(keep(selector, sentence("set1-p1s1")));
		// "jablka, hrušky a švestky": the comma is AuxX under the Coord
		assertTrue(keep(selector, sentence("set2-p1s3")));
		Element[] sentence = sentence("set2-p1s3");
		set(sentence[2], "a-set2-p1s3w4", "afun", "AuxG");
		assertFalse(keep(selector, sentence));
		// Parsed again so the AuxG edit above does not carry into this case.
		sentence = sentence("set2-p1s3");
		set(sentence[2], "a-set2-p1s3w6", "afun", "Obj");
		assertFalse(keep(selector, sentence));
	}

	@Test
	public void simpleSentenceRejectsClauseCoordinations() throws Exception {
		SentenceSelector selector = new SimpleSentence();
		// "Petr zpívá a Jana tančí": coordinated predicates
		assertFalse(keep(selector, sentence("set2-p1s5")));
		// "Otec a matka pracují": coordinated subjects
		Element[] sentence = sentence("set2-p1s1");
		assertTrue(keep(selector, sentence));
		set(sentence[1], "m-set2-p1s1w3", "tag", "Vf--------A----");
		assertTrue(keep(selector, sentence));
		set(sentence[1], "m-set2-p1s1w3", "tag", "VB-S---3P-AA---");
		assertFalse(keep(selector, sentence));

		// a member with a tense in a CONJ coordination is a clause; under other functors not
		sentence = sentence("set2-p1s1");
		Document t = sentence[3].getOwnerDocument();
		// The tense is added to the first member by appending gram and tense elements to its t
		// node.
		Element gram = (Element) byId(sentence[3], "t-set2-p1s1w1").appendChild(t.createElement("gram"));
		gram.appendChild(t.createElement("tense")).setTextContent("ant");
		assertFalse(keep(selector, sentence));
		set(sentence[3], "t-set2-p1s1w2", "functor", "ADDR");
		assertTrue(keep(selector, sentence));
	}

	@Test
	public void onePredicateAndNoColon() throws Exception {
		SentenceSelector onePredicate = new OnePredicate();
		SentenceSelector noColon = new NoColon();
		Element[] sentence = sentence("set1-p1s1");
		assertTrue(keep(onePredicate, sentence));
		assertTrue(keep(noColon, sentence));
		assertFalse(keep(onePredicate, sentence("set2-p1s5")));
		set(sentence[2], "a-set1-p1s1w2", "afun", "ExD");
		assertFalse(keep(onePredicate, sentence));
		set(sentence[1], "m-set1-p1s1w4", "form", ":");
		assertFalse(keep(noColon, sentence));

		// nothing to count: dropped
		Element empty = tree(0);
		assertFalse(onePredicate.keepSentence(null, null, empty, null));
		assertFalse(noColon.keepSentence(null, empty, null, null));
	}

	@Test
	public void wordCountsAreInclusiveLimits() throws Exception {
		SentenceSelector moreThan = new MoreThanNWords();
		SentenceSelector lessThan = new LessThanNWords();
		// The limits are the selectors' own constants and are checked at the edge: exactly
		// MIN_COUNT nodes is kept and one fewer is dropped; MAX_COUNT is kept and one more is
		// dropped.
		assertTrue(moreThan.keepSentence(null, null, null, tree(MoreThanNWords.MIN_COUNT)));
		assertFalse(moreThan.keepSentence(null, null, null, tree(MoreThanNWords.MIN_COUNT - 1)));
		assertTrue(lessThan.keepSentence(null, null, null, tree(LessThanNWords.MAX_COUNT)));
		assertFalse(lessThan.keepSentence(null, null, null, tree(LessThanNWords.MAX_COUNT + 1)));
	}

	@Test
	public void auxOAndAuxGMustBeTheirOwnWords() throws Exception {
		SentenceSelector auxO = new AuxO();
		SentenceSelector graphical = new GraphicalSymbols();
		Element[] sentence = sentence("set1-p1s1");
		assertTrue(keep(auxO, sentence));
		assertTrue(keep(graphical, sentence));

		// AuxO only on the reflexive "si" (lemma "se")
		set(sentence[2], "a-set1-p1s1w3", "afun", "AuxO");
		assertFalse(keep(auxO, sentence));
		set(sentence[1], "m-set1-p1s1w3", "form", "si");
		set(sentence[1], "m-set1-p1s1w3", "lemma", "se_^(zvr.)");
		// AuxO passes once the word is si with lemma se_^(zvr.), and fails again with the lemma
		// svůj.
		assertTrue(keep(auxO, sentence));
		set(sentence[1], "m-set1-p1s1w3", "lemma", "svůj");
		assertFalse(keep(auxO, sentence));

		// AuxG only on a full stop
		sentence = sentence("set1-p1s1");
		set(sentence[2], "a-set1-p1s1w4", "afun", "AuxG");
		assertTrue(keep(graphical, sentence));
		set(sentence[2], "a-set1-p1s1w3", "afun", "AuxG");
		assertFalse(keep(graphical, sentence));
	}

	@Test
	public void ellipsisAndAppositionAreDropped() throws Exception {
		SentenceSelector selector = new EllipsisApposition();
		Element[] sentence = sentence("set2-p1s3");
		assertTrue(keep(selector, sentence));
		set(sentence[2], "a-set2-p1s3w5", "afun", "ExD");
		assertFalse(keep(selector, sentence));
		set(sentence[2], "a-set2-p1s3w5", "afun", "Apos");
		assertFalse(keep(selector, sentence));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void individualSentencesDropsListedIds() throws Exception {
		// The list file must sit on the class path beside the class. The private sentences list is
		// then filled by reflection, so the test does not depend on which ids the file holds.
		assertNotNull(IndividualSentences.class.getResourceAsStream("IndividualSentences"));
		IndividualSentences selector = new IndividualSentences();
		Field sentences = IndividualSentences.class.getDeclaredField("sentences");
		sentences.setAccessible(true);
		((List<String>) sentences.get(selector)).add("set1-p1s2");
		assertTrue(keep(selector, sentence("set1-p1s1")));
		assertFalse(keep(selector, sentence("set1-p1s2")));
	}
}
