package styx.linguistics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Set of the four PML documents (word, morphological, analytical and
 * tectogramatical layer) describing the same sentences.
 */
public class PMLFile {

	/**
	 * Streams of the word, morphological, analytical and tectogramatical documents
	 */
	private InputStream wordStream;
	private InputStream morphologicalStream;
	private InputStream analyticalStream;
	private InputStream tectogramaticalStream;

	/**
	 * Maps from PDT sentence IDs to elements, as returned by PMLSentences
	 */
	private Map wordMap = null;
	private Map morphologicalMap = null;
	private Map analyticalMap = null;
	private Map tectogramaticalMap = null;

	/**
	 * Document elements of the parsed documents
	 */
	private Element morphologicalRoot = null;
	private Element analyticalRoot = null;
	private Element tectogramaticalRoot = null;

	/**
	 * Constructor; the streams are read by parse().
	 */
	public PMLFile(InputStream w, InputStream m, InputStream a, InputStream t) {
		// Nothing is read here. parse() reads the streams but never closes them; only close()
		// does.
		wordStream = w;
		morphologicalStream = m;
		analyticalStream = a;
		tectogramaticalStream = t;
	}

	/**
	 * Parse the four documents and build sentences from them.
	 * 
	 * @throws RuntimeException
	 * 		If a document can't be read or parsed.
	 */
	public PMLSentences parse() {
		Element wordRoot = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			// The four documents are parsed in turn. If one fails, the roots parsed before it stay
			// set and the later ones stay null.
			wordRoot = db.parse(wordStream).getDocumentElement();
			morphologicalRoot = db.parse(morphologicalStream).getDocumentElement();
			analyticalRoot = db.parse(analyticalStream).getDocumentElement();
			tectogramaticalRoot = db.parse(tectogramaticalStream).getDocumentElement();
		} catch (Exception e) {
			// Any reading, parsing or parser setup failure, IOException included, becomes an
			// unchecked exception.
			throw new RuntimeException("PML data can't be parsed", e);
		}

		PMLSentences sentences = new PMLSentences();
		// The analytical layer goes first because PMLSentence fills morphological data only into
		// words the analytical step created.
		analyticalMap = sentences.addAnalyticalInformation(analyticalRoot);
		morphologicalMap = sentences.addMorphologicalInformation(morphologicalRoot);
		wordMap = sentences.addWordInformation(wordRoot);
		tectogramaticalMap = sentences.addTectogramaticalInformation(tectogramaticalRoot);
		return sentences;
	}

	/**
	 * Close the streams.
	 */
	public void close() {
		InputStream[] streams = {wordStream, morphologicalStream, analyticalStream, tectogramaticalStream};
		// Each stream is closed on its own, so a null or failing stream does not leave the others
		// open.
		for (int i = 0; i < streams.length; i++) {
			try {
				if (streams[i] != null)
					streams[i].close();
			} catch (IOException e) {
				/* ignore */
			}
		}
	}

	/**
	 * Map from PDT sentence IDs to word elements
	 */
	public Map getWordMap() {
		// This and the other maps stay null until parse() has run.
		return wordMap;
	}

	/**
	 * Map from PDT sentence IDs to morphological sentence elements
	 */
	public Map getMorphologicalMap() {
		return morphologicalMap;
	}

	/**
	 * Map from PDT sentence IDs to analytical tree elements
	 */
	public Map getAnalyticalMap() {
		return analyticalMap;
	}

	/**
	 * Map from PDT sentence IDs to tectogramatical tree elements
	 */
	public Map getTectogramaticalMap() {
		return tectogramaticalMap;
	}

	public Element getMorphologicalRoot() {
		return morphologicalRoot;
	}

	public Element getAnalyticalRoot() {
		return analyticalRoot;
	}

	public Element getTectogramaticalRoot() {
		return tectogramaticalRoot;
	}
}
