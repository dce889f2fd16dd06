/*
 * Parses set2 and checks that each sentence id maps to its sentence and, in every layer, to that
 * sentence's element, and that input which is not XML fails with an unchecked exception.
 */
package styx.linguistics;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Reading the four PML layers of the sample data through PMLFile.
 */
public class PMLFileTest {

	private static String id(Object element) {
		// The layer maps hold untyped values, so each is cast to a DOM Element to read its id
		// attribute.
		return ((Element) element).getAttribute("id");
	}

	@Test
	public void parseKeepsEachLayerBySentenceId() throws IOException {
		PMLFile pmlFile = PMLSentenceTest.open("set2");
		PMLSentences sentences = pmlFile.parse();
		pmlFile.close();

		assertEquals(5, sentences.getArray().length);
		PMLSentence third = sentences.getArray()[2];
		assertEquals("set2-p1s3", third.getPDTId());
		assertEquals(third, sentences.getMap().get("set2-p1s3"));

		// Charon copies a sentence to its selection through these
		assertEquals("w-set2-p1s3w1", id(pmlFile.getWordMap().get("set2-p1s3")));
		assertEquals("m-set2-p1s3", id(pmlFile.getMorphologicalMap().get("set2-p1s3")));
		assertEquals("a-set2-p1s3", id(pmlFile.getAnalyticalMap().get("set2-p1s3")));
		assertEquals("t-set2-p1s3", id(pmlFile.getTectogramaticalMap().get("set2-p1s3")));
		assertEquals("mdata", pmlFile.getMorphologicalRoot().getTagName());
		assertEquals("adata", pmlFile.getAnalyticalRoot().getTagName());
		assertEquals("tdata", pmlFile.getTectogramaticalRoot().getTagName());
	}

	@Test(expected = RuntimeException.class)
	public void parseFailsOnDataThatIsNotXML() {
		byte[] data = "not PML".getBytes();
		// Each layer gets its own ByteArrayInputStream over the shared bytes, since a stream is
		// used up once it is read.
		new PMLFile(new ByteArrayInputStream(data), new ByteArrayInputStream(data),
			new ByteArrayInputStream(data), new ByteArrayInputStream(data)).parse();
	}
}
