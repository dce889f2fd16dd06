package styx.linguistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import utils.prepare.DOMUtils;

/**
 * Collection of sentences read from PML data.
 */
public class PMLSentences {

    /**
     * Map string sentence IDs to their objects.
     */
    private Map<String, PMLSentence> sentenceMap = new HashMap<String, PMLSentence>();
    
    private List<PMLSentence> sentenceArray = new ArrayList<PMLSentence>();

    /**
     * Returns map from PDT sentence IDs to PMLSentence object.
     */
    public Map getMap() {
    	return sentenceMap;
    }
    
    /**
     * Returns array of sentences in the PML representation.
     */
    public PMLSentence[] getArray() {
    	// Returns a fresh array, so changing it leaves the collection alone.
    	return sentenceArray.toArray(new PMLSentence[sentenceArray.size()]);
    }
    
    /**
     * Collect word elements whose ID ends with "w1", keyed by the shortened ID.
     */
    public Map addWordInformation(Element rootElement) {
    	Map<String, Element> nodeMap = new HashMap<String, Element> ();

    	// add information about tokens
		NodeList words = rootElement.getElementsByTagName("w");
		
		for (int i = 0; i < words.getLength(); i++) {
			Element word = (Element) words.item(i);
			String id = word.getAttribute("id");
			// Suffix test, e.g. "w-s1w1" passes and is keyed as "s1".
			if (id.lastIndexOf("w1") == id.length() - "w1".length())
				nodeMap.put(id.substring(2, id.length() - "w1".length()), word);
		}
    	
    	return nodeMap;
    }

    /**
     * Collect tectogramatical sentence elements by sentence ID.
     */
    public Map addTectogramaticalInformation(Element rootElement) {
        Map<String, Element> nodeMap = new HashMap<String, Element> ();

        Element treesRoot = DOMUtils.getFirstElementChildByTagName(rootElement, "trees");
		// Only direct LM children of the first trees element count, unlike the descendant search
		// used for words and morphological sentences.
		NodeList sentences = DOMUtils.getChildrenByTagName(treesRoot,"LM");

		for (int i = 0; i < sentences.getLength(); i++) {
			Element sentenceElement = (Element) sentences.item(i);

			// Dropping the first two characters gives keys that match across layers, e.g. "a-s1"
			// and "m-s1" both become "s1".
			String id = sentenceElement.getAttribute("id").substring(2);
			nodeMap.put(id, sentenceElement);
			
			// TODO add tectogramatical data to sentence object
		}
    	
    	return nodeMap;
    }
    
    /**
     * Add morphological information to sentences.
     */
    public Map addMorphologicalInformation(Element rootElement) {
        Map<String, Element> nodeMap = new HashMap<String, Element> ();

    	NodeList sentences = rootElement.getElementsByTagName("s");

    	for (int i = 0; i < sentences.getLength(); i++) {
			Element sentence = (Element) sentences.item(i);
			String id = sentence.getAttribute("id").substring(2);
			nodeMap.put(id, sentence);
			
			// Call addAnalyticalInformation first: every sentence ID here must already be in
			// sentenceMap, otherwise get returns null and the next call throws.
			PMLSentence pmlSentence = sentenceMap.get(id);
			pmlSentence.addMorphologicalInformation(sentence);
		}
    	
    	return nodeMap;
    }

    /**
     * Add analytical information to sentences.
     */
    public Map addAnalyticalInformation(Element rootElement) {
        Map<String, Element> nodeMap = new HashMap<String, Element> ();

        Element treesRoot = DOMUtils.getFirstElementChildByTagName(rootElement, "trees");
		NodeList sentences = DOMUtils.getChildrenByTagName(treesRoot,"LM");

		for (int i = 0; i < sentences.getLength(); i++) {
			Element sentenceElement = (Element) sentences.item(i);

			String id = sentenceElement.getAttribute("id").substring(2);
			nodeMap.put(id, sentenceElement);
			
			PMLSentence pmlSentence = new PMLSentence(sentenceElement);
			// The list keeps reading order and holds the same objects as the map; a repeated ID
			// replaces the map entry but stays twice in the list.
			sentenceArray.add(pmlSentence);
			sentenceMap.put(id, pmlSentence);
		}
    	
    	return nodeMap;
    }
    
    /**
     * Constructor.
     */
    public PMLSentences() {
    }
    
    public PMLSentences(Element treeElement) {
    	this();
    	addAnalyticalInformation(treeElement);
    }
}
