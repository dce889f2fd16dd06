/*
 * Runs the command-line tools of utils.prepare on copies of the sample set1 and set2 bundles, one
 * file per layer w, m, a and t, and on small hand-written inputs. run() starts a class's main in a
 * fresh JVM with this test's class path and records the exit code in exitCode, which the test
 * reads after each run. sentenceIds() and wordIds() pull ids out of the written XML, and
 * assertBundle() compares them with the sample data. The class's own main wraps FilterSentences so
 * a test can see which files are still open afterwards.
 */
package utils.prepare;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.prepare.sgml.DumbSGMLParser;

/**
 * The command-line tools of utils.prepare on copies of the sample data and on small inputs.
 * The tools that write to the working folder run in a JVM of their own.
 */
public class PrepareToolsTest {

	private static final String[] LAYERS = {"w", "m", "a", "t"};

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Overwritten by every run() call, so it must be read before the next run.
	 */
	private int exitCode;

	/**
	 * Copies the sample bundles into a folder whose name holds a dot.
	 */
	private File copySamples() throws Exception {
		// The expected output names, such as set2.sf006.t, also check that a dot earlier in the
		// path does not change how outputs are named.
		File folder = temp.newFolder("data.v1");
		for (String set : new String[] {"set1", "set2"}) {
			for (String layer : LAYERS)
				Files.copy(new File("src/main/data/" + set + "." + layer).toPath(), new File(folder, set + "." + layer).toPath());
		}
		return folder;
	}

	/**
	 * Runs a class's main in a new JVM in the given working folder; returns what it printed.
	 */
	private String run(File folder, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a child that prints more than the pipe
		// buffer holds cannot block. Stderr is merged in, so error messages appear in the returned
		// text.
		String output = new String(process.getInputStream().readAllBytes(), UTF_8);
		exitCode = process.waitFor();
		return output;
	}

	private static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Ids of the sentences of a layer file: its s elements (m) or its trees (a, t).
	 */
	private static List<String> sentenceIds(File file) throws Exception {
		List<String> ids = new ArrayList<String>();
		// m files list sentences as s elements; a and t files nest LM elements, and only those
		// directly under trees are sentence roots. The first two characters of the id are cut off,
		// e.g. a-set2-p1s3 gives set2-p1s3.
		NodeList nodes = parse(file).getElementsByTagName(file.getName().endsWith(".m") ? "s" : "LM");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			if (node.getTagName().equals("s") || node.getParentNode().getNodeName().equals("trees"))
				ids.add(node.getAttribute("id").substring(2));
		}
		return ids;
	}

	/**
	 * Ids of the words of a w file, of the given sentences only (all where null).
	 */
	private static List<String> wordIds(File file, List<String> sentences) throws Exception {
		List<String> ids = new ArrayList<String>();
		NodeList words = parse(file).getElementsByTagName("w");
		for (int i = 0; i < words.getLength(); i++) {
			String id = ((Element) words.item(i)).getAttribute("id");
			// A word id such as w-set2-p1s3w4 gives the sentence id set2-p1s3: the prefix is cut
			// and everything from the last w on is dropped.
			if (sentences == null || sentences.contains(id.substring(2, id.lastIndexOf('w'))))
				ids.add(id);
		}
		return ids;
	}

	/**
	 * Checks that the bundle name.{w,m,a,t} holds just the kept sentences and refers to itself.
	 */
	private static void assertBundle(File folder, String name, String... kept) throws Exception {
		List<String> sentences = Arrays.asList(kept);
		// Starts at 1 to check m, a and t. The w file is checked by word ids below, in
		// set1-then-set2 order, so a merged output must keep that order.
		for (int i = 1; i < 4; i++)
			assertEquals(name + "." + LAYERS[i], sentences, sentenceIds(new File(folder, name + "." + LAYERS[i])));
		List<String> words = new ArrayList<String>();
		for (String set : new String[] {"set1", "set2"})
			words.addAll(wordIds(new File("src/main/data/" + set + ".w"), sentences));
		assertEquals(words, wordIds(new File(folder, name + ".w"), null));
		String t = new String(Files.readAllBytes(new File(folder, name + ".t").toPath()), UTF_8);
		String a = new String(Files.readAllBytes(new File(folder, name + ".a").toPath()), UTF_8);
		// These are the links each layer holds to the layers below it, and they must name the new
		// bundle, not the source set.
		assertTrue(t.contains("href=\"" + name + ".a\""));
		assertTrue(a.contains("href=\"" + name + ".m\"") && a.contains("href=\"" + name + ".w\""));
	}

	@Test
	public void filterSentencesPerFileAndMerged() throws Exception {
		File folder = copySamples();
		// sf006: more than 4 words; no sentence of set1 has them, so set1 gets no output
		run(temp.getRoot(), "utils.prepare.FilterSentences", "-f", "sf006",
			new File(folder, "set1.t").getPath(), new File(folder, "set2.t").getPath());
		assertEquals(0, exitCode);
		assertBundle(folder, "set2.sf006", "set2-p1s3", "set2-p1s5");
		assertFalse(new File(folder, "set1.sf006.t").exists());

		// sf001 (simple sentences) drops the coordinated clauses of set2-p1s5
		String open = run(folder, "utils.prepare.PrepareToolsTest", "-f", "sf001", "-o", "simple", "set1.t", "set2.t");
		assertEquals(0, exitCode);
		assertFalse(open, open.contains("simple."));
		assertBundle(folder, "simple", "set1-p1s1", "set1-p1s2", "set1-p1s3", "set1-p1s4", "set2-p1s1",
			"set2-p1s2", "set2-p1s3", "set2-p1s4");
		String log = new String(Files.readAllBytes(new File(folder, "debug.log").toPath()), UTF_8);
		assertTrue(log.contains("Sentence 'set2-p1s5' dropped"));
		assertTrue(log.contains("Summary: processed 2 files, kept 8 out of 9 sentences"));
	}

	/**
	 * Runs FilterSentences, then prints the files that the JVM still holds open.
	 */
	public static void main(String[] args) throws Exception {
		// On Linux, /proc/self/fd lists this JVM's open descriptors, and their canonical paths
		// name the files behind them.
		FilterSentences.main(args);
		for (File fd : new File("/proc/self/fd").listFiles())
			System.out.println(fd.getCanonicalPath());
	}

	@Test
	public void filterSentencesRejectsBadArguments() throws Exception {
		String output = run(temp.getRoot(), "utils.prepare.FilterSentences", "-f", "sf999", "set1.t");
		assertEquals(2, exitCode);
		assertTrue(output.contains("Unknown filter sf999"));
		output = run(temp.getRoot(), "utils.prepare.FilterSentences", "-f", "sf001");
		assertEquals(1, exitCode);
		assertTrue(output.startsWith("Usage:"));
	}

	@Test
	public void numberOfSentencesDropsSentencesWithApos() throws Exception {
		File a = new File(copySamples(), "set2.a");
		String data = new String(Files.readAllBytes(a.toPath()), UTF_8);
		// the only Pnom, in set2-p1s2, deep in its tree
		// a comment in a tree is not copied
		Files.write(a.toPath(), data.replace("<afun>Pnom</afun>", "<afun>Apos</afun>")
			.replace("<ord>0</ord>", "<ord>0</ord><!-- root -->").getBytes(UTF_8));
		// The result is written to the input path plus .xml, and only the changed sentence
		// set2-p1s2 is missing from it.
		NumberOfSentences.main(new String[] {a.getPath()});
		assertEquals(Arrays.asList("set2-p1s1", "set2-p1s3", "set2-p1s4", "set2-p1s5"),
			sentenceIds(new File(a.getPath() + ".xml")));
	}

	@Test
	public void dumbSGMLParserExamplePrintsEvents() throws Exception {
		// The example takes no arguments, so its input sits as input.sgml in the folder it runs
		// in. The unclosed f and l get no end events, and the text after l keeps its line break,
		// which gives the empty line before the end of csts.
		Files.write(temp.newFile("input.sgml").toPath(), "<csts lang=cs>\n<f cap>Petr<l>Petr_;Y\n</csts>\n".getBytes(UTF_8));
		assertEquals("[Start of document]\n[Start element:] csts\n[Start element:] f\n[Text:] Petr\n"
			+ "[Start element:] l\n[Text:] Petr_;Y\n\n[End element:] csts\n[End of document]\n",
			run(temp.getRoot(), "utils.prepare.sgml.DumbSGMLParserExample"));
	}

	@Test
	public void csts2XMLFormatterWritesChaptersToWords() throws Exception {
		File csts = temp.newFile("in.csts");
		Files.write(csts.toPath(), ("<csts lang=cs>\n<doc file=\"x\" id=\"1\">\n<c>\n<p n=1>\n<s id=\"x-1\">\n"
			+ "<f cap>Petr<l>Petr_;Y<t>NNMS1-----A----<A>Sb<r>1<g>2\n"
			+ "<f>čte<l>číst<t>VB-S---3P-AA---<A>Pred<r>2<g>0\n"
			+ "</s>\n<s id=\"x-2\">\n<f>Ano<l>ano<t>TT-------------<A>ExD<r>1<g>0\n"
			+ "</s>\n</p>\n</c>\n</doc>\n</csts>\n").getBytes(UTF_8));
		File xml = new File(temp.getRoot(), "out.xml");
		CSTS2XMLFormatter formatter = new CSTS2XMLFormatter();
		formatter.setOutputFileName(xml.getPath());
		// The parser feeds events to the formatter, which writes out.xml. Each field becomes a
		// child element: f as word-form, l as lemma, t as morphological-tag, A as
		// analytical-function, r as word-form-id and g as governing-node.
		new DumbSGMLParser(formatter).parse(new BufferedReader(new InputStreamReader(new FileInputStream(csts), UTF_8)));

		Element root = parse(xml).getDocumentElement();
		assertEquals("styx-xml", root.getTagName());
		assertEquals(1, root.getElementsByTagName("chapter").getLength());
		assertEquals(1, root.getElementsByTagName("paragraph").getLength());
		NodeList sentences = root.getElementsByTagName("sentence");
		assertEquals(2, sentences.getLength());
		assertEquals(2, ((Element) sentences.item(0)).getElementsByTagName("word-form-info").getLength());
		StringBuilder word = new StringBuilder();
		// Item 1 in document order is čte, the second word of the first sentence. Only element
		// children are joined, so whitespace text between them is skipped.
		Node info = root.getElementsByTagName("word-form-info").item(1);
		for (Node part = info.getFirstChild(); part != null; part = part.getNextSibling()) {
			if (part.getNodeType() == Node.ELEMENT_NODE)
				word.append(part.getNodeName()).append('=').append(part.getTextContent()).append(' ');
		}
		assertEquals("word-form=čte lemma=číst morphological-tag=VB-S---3P-AA--- analytical-function=Pred "
			+ "word-form-id=2 governing-node=0 ", word.toString());
	}
}
