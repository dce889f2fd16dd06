/*
 * Reads set1 and set2 once per class and compares the nodes built by buildTree with expected
 * strings, one per node in node-array order with the root left out. Words folded into one node,
 * such as a preposition with its noun or a whole coordination, appear joined by spaces. The last
 * test builds its sentence from hand-written analytical and morphological XML instead of the
 * sample files.
 */
package styx.linguistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Transformed trees of the sample sentences, read through PMLFile and built by
 * PMLSentence.buildTree. A node is described as "words|afun|parent's words"
 * (afun: 1 verbal predicate, 2 nominal predicate, 3 subject, 4 object,
 * 5 attribute, 6 adverbial).
 */
public class PMLSentenceTest {

	/**
	 * These are shared across tests, but tree() calls buildTree again on a sentence each time it
	 * describes it.
	 */
	private static PMLSentence[] set1 = null;
	private static PMLSentence[] set2 = null;

	/**
	 * Opens the four layers of a sample set from src/main/data.
	 */
	static PMLFile open(String set) throws IOException {
		// Package-visible so that PMLFileTest can reuse it; the paths are relative to the working
		// directory.
		String prefix = "src/main/data/" + set;
		return new PMLFile(new FileInputStream(prefix + ".w"), new FileInputStream(prefix + ".m"),
			new FileInputStream(prefix + ".a"), new FileInputStream(prefix + ".t"));
	}

	private static PMLSentence[] read(String set) throws IOException {
		PMLFile pmlFile = open(set);
		PMLSentence[] sentences = pmlFile.parse().getArray();
		pmlFile.close();
		return sentences;
	}

	@BeforeClass
	public static void readSets() throws IOException {
		set1 = read("set1");
		set2 = read("set2");
	}

	private static String words(StyxNode node) {
		// Only the root has no words, so it prints as ROOT, both as a node and as a parent.
		if (node.getWords().length == 0)
			return "ROOT";
		StringBuffer sb = new StringBuffer();
		PMLWord[] words = node.getWords();
		for (int i = 0; i < words.length; i++) {
			if (i > 0)
				sb.append(" ");
			sb.append(words[i].getWordForm());
		}
		return sb.toString();
	}

	/**
	 * Builds the tree of the sentence and describes its nodes after the root,
	 * in the order of the node array.
	 */
	private static List<String> tree(PMLSentence sentence) {
		sentence.buildTree();
		StyxNode[] nodes = sentence.getNodeArray();
		// Index 0 of the node array must be the root, which is why the loop starts at 1.
		assertSame(sentence.getRootNode(), nodes[0]);
		List<String> result = new ArrayList<String>();
		for (int i = 1; i < nodes.length; i++)
			result.add(words(nodes[i]) + "|" + nodes[i].getAnalyticalFunction() + "|" + words(nodes[i].getParent()));
		return result;
	}

	@Test
	public void simpleSentencesKeepOneNodePerWordAndDropTheStop() {
		assertEquals("Petr čte knihu .", set1[0].toSentenceString());
		assertEquals(Arrays.asList("Petr|3|ROOT", "čte|1|ROOT", "knihu|4|čte"), tree(set1[0]));
		assertEquals("Petr", words(set1[0].getSubjectNode()));
		assertEquals("čte", words(set1[0].getPredicateNode()));

		// The attribute hangs under its noun and the adverbial under its verb, not under the root.
		assertEquals(Arrays.asList("Malý|5|chlapec", "chlapec|3|ROOT", "rychle|6|běží", "běží|1|ROOT"), tree(set1[3]));
	}

	@Test
	public void prepositionsAuxiliariesModalsAndCopulasJoinTheirWord() {
		// preposition with its noun
		assertEquals(Arrays.asList("Marie|3|ROOT", "bydlí|1|ROOT", "v Praze|6|bydlí"), tree(set1[1]));
		// modal verb with its infinitive, the infinitive's object below them
		assertEquals(Arrays.asList("Jan|3|ROOT", "musí psát|1|ROOT", "dopis|4|musí psát"), tree(set1[2]));
		assertEquals("musí psát", words(set1[2].getPredicateNode()));
		// copula with the nominal predicate
		assertEquals(Arrays.asList("Dům|3|ROOT", "je velký|2|ROOT"), tree(set2[1]));
		assertEquals("je velký", words(set2[1].getPredicateNode()));
		// auxiliary verb with the participle
		assertEquals(Arrays.asList("Včera|6|jsem byl", "jsem byl|1|ROOT", "ve škole|6|jsem byl"), tree(set2[3]));
	}

	@Test
	public void coordinationsBecomeOneNode() {
		assertEquals(Arrays.asList("Otec a matka|3|ROOT", "pracují|1|ROOT"), tree(set2[0]));
		assertEquals("Otec a matka", words(set2[0].getSubjectNode()));
		// The coordinated subject and the predicate form each other's pair.
		assertSame(set2[0].getPredicateNode(), set2[0].getOtherPartOfBSP(set2[0].getSubjectNode()));

		assertEquals(Arrays.asList("Anna|3|ROOT", "koupila|1|ROOT", "jablka , hrušky a švestky|4|koupila"), tree(set2[2]));
	}

	private static Element parse(String xml) throws Exception {
		// Parses an XML snippet from its UTF-8 bytes and returns the document element.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("utf-8"))).getDocumentElement();
	}

	@Test
	public void coordinationLeftWithItsCommaOnlyIsHeadedByTheConjunction() throws Exception {
		// "Zpíval , tančil a hrál": the predicates go to the root, the comma stays with "a"
		String[] afuns = {"Pred", "AuxX", "Pred", "Coord", "Pred"};
		String[] forms = {"Zpíval", ",", "tančil", "a", "hrál"};
		String[] tags = {"VpYS---XR-AA---", "Z:-------------", "VpYS---XR-AA---", "J^-------------",
			"VpYS---XR-AA---"};
		// The conjunction a (w4) is the only child of the sentence root and holds the other four
		// words; only the predicates are marked with is_member.
		StringBuffer a = new StringBuffer("<LM id='a-x-s1'><ord>0</ord><children>"
			+ "<LM id='a-x-s1w4'><m.rf>m#m-x-s1w4</m.rf><afun>Coord</afun><ord>4</ord><children>");
		StringBuffer m = new StringBuffer("<s id='m-x-s1'>");
		for (int i = 0; i < forms.length; i++) {
			// Index 3 is the conjunction, already written above as the parent, so it gets only a
			// morphological entry; every word's m element has the id its m.rf reference points to.
			if (i != 3)
				a.append("<LM id='a-x-s1w" + (i + 1) + "'><m.rf>m#m-x-s1w" + (i + 1) + "</m.rf><afun>" + afuns[i]
					+ "</afun>" + (afuns[i].equals("Pred") ? "<is_member>1</is_member>" : "") + "<ord>" + (i + 1) + "</ord></LM>");
			m.append("<m id='m-x-s1w" + (i + 1) + "'><form>" + forms[i] + "</form><lemma>" + forms[i]
				+ "</lemma><tag>" + tags[i] + "</tag></m>");
		}
		PMLSentence sentence = new PMLSentence(parse(a.append("</children></LM></children></LM>").toString()));
		sentence.addMorphologicalInformation(parse(m.append("</s>").toString()));
		// The comma and the conjunction form one node that remains under the root, while each
		// member predicate moves up to the root itself.
		assertEquals(Arrays.asList("Zpíval|1|ROOT", "tančil|1|ROOT", ", a|-1|ROOT", "hrál|1|ROOT"), tree(sentence));
	}
}
