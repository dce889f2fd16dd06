package styx.linguistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import styx.log.Logger;

/**
 * Sentence built from PML analytical and morphological data, together with
 * the transformed dependency tree of its nodes.
 */
public class PMLSentence {
	
	/**
	 * PDT unique identification string for sentence
	 */
	private String pdtId;
	
	/**
	 * ID for analytical tree element for sentence
	 */
	private String analyticalId;
	
	/**
	 * ID for morphological information element for sentence
	 */
	private String morphologicalId;
	
	/**
	 * Next node ID number that is not used yet
	 */
	private int maxNodeId = 0;
	
	/**
	 * When adding new transformed nodes, we must set their ID number.
	 */
	public int getMaxNodeIdAndIncrement() {
		// Returns the current value and then increments it, so the first call returns 0.
		return maxNodeId++;
	}
	
	/**
	 * All words in the sentence, map string ID to PMLWord.
	 */
	private Map<String, PMLWord> wordMap = null;
	
	/**
	 * All words in the sentence. The words are ordered so they correspond to the original order
	 * in a sentence.
	 */
	private List<PMLWord> wordArray = null;
	
	/**
	 * Nodes extracted from the PML aux tree structures
	 */
	private List<StyxNode> nodes = null;
	
	/**
	 * Root node of the dependency tree
	 */
	private StyxNode rootNode = null;
	
	/**
	 * Top-level subject node
	 */
	private StyxNode subjectNode = null;
	
	/**
	 * Top-level predicate node
	 */
	private StyxNode predicateNode = null;
	
	/**
	 * User-set subject node
	 */
	private StyxNode userSubjectNode = null;

	/**
	 * User-set predicate node
	 */
	private StyxNode userPredicateNode = null;

	/**
	 * Map PMLWords to styx tree nodes
	 */
	private Map<PMLWord, StyxNode> nodeMap = null;

	/**
	 * Returns map PMLWord analytical IDs to PMLWord given sentence. 
	 */
	public Map getMap() {
		return wordMap;
	}
	
	/**
	 * Get array PMLWord corresponding the original sentence word order.
	 */
	public PMLWord[] getArray() {
		// Returns a new array on each call. Slots left empty by gaps in "ord" values are null.
		return wordArray.toArray(new PMLWord[wordArray.size()]);
	}

	/**
	 * Get array of all nodes of the transformed dependency tree, root node first.
	 */
	public StyxNode[] getNodeArray() {
		// Throws NullPointerException until buildTree() has run.
		return nodes.toArray(new StyxNode[nodes.size()]);
	}
	
	/**
	 * Get node for a given PMLWord.
	 */
	public StyxNode getNodeByPMLWord(PMLWord pmlWord) {
		// Null for a word not in the tree. After joins, several words map to the same merged node.
		return nodeMap.get(pmlWord);
	}
	
	/**
	 * Root node of the tree
	 */
	public StyxNode getRootNode() {
		return rootNode;
	}
	
	/**
	 * Set master subject node
	 */
	public void setSubjectNode(StyxNode node) {
		subjectNode = node;
	}
	
	/**
	 * Get master subject node
	 */
	public StyxNode getSubjectNode() {
		return subjectNode;
	}
	
	/**
	 * Set master predicate node
	 */
	public void setPredicateNode(StyxNode node) {
		predicateNode = node;
	}
	
	/**
	 * Get master predicate node
	 */
	public StyxNode getPredicateNode() {
		return predicateNode;
	}
	
	/**
	 * Set user subject node
	 */
	public void setUserSubjectNode(StyxNode node) {
		userSubjectNode = node;
	}
	
	/**
	 * Get user subject node
	 */
	public StyxNode getUserSubjectNode() {
		return userSubjectNode;
	}

	/**
	 * Set user predicate node
	 */
	public void setUserPredicateNode(StyxNode node) {
		userPredicateNode = node;
	}
	
	/**
	 * Get user predicate node
	 */
	public StyxNode getUserPredicateNode() {
		return userPredicateNode;
	}
	
	/**
	 * Get the other part of BSP (or the subject or predicate that was not used as 
	 * a parameter to this procedure). If there is no such thing, return null.
	 */
	public StyxNode getOtherPartOfBSP(StyxNode node) {
		// Compares by identity. A null argument with no subject set returns the predicate node.
		if (node == subjectNode)
			return predicateNode;
		else if (node == predicateNode)
			return subjectNode;
		else
			return null;
	}
	
	/**
	 * Get other part of user-set BSP
	 */
	public StyxNode getUserOtherPartOfBSP(StyxNode node) {
		if (node == userSubjectNode)
			return userPredicateNode;
		else if (node == userPredicateNode)
			return userSubjectNode;
		else
			return null;
	}

	/**
	 * Add morphological information to the PML representation. Input for this procedure is
	 * the morphological sentence element.
	 */
	public void addMorphologicalInformation(Element sentenceElement) {
		NodeList words = sentenceElement.getElementsByTagName("m");
		
		for (int i = 0; i < words.getLength(); i++) {
			Element word = (Element) words.item(i);
			// The morphological id maps to the analytical one by swapping its first character for
			// "a", e.g. "m12" gives "a12". addAnalyticalInformation must run first, or pmlWord is
			// null.
			PMLWord pmlWord = wordMap.get("a" + word.getAttribute("id").substring(1));
			
			// Each "m" element needs form, lemma and tag elements with a text child.
			pmlWord.setWordForm(((Element) word.getElementsByTagName("form").item(0)).getFirstChild().getNodeValue());
			pmlWord.setLemma(((Element) word.getElementsByTagName("lemma").item(0)).getFirstChild().getNodeValue());
			pmlWord.setTag(((Element) word.getElementsByTagName("tag").item(0)).getFirstChild().getNodeValue());
		}
	}
	
	/**
	 * Process children of given node
	 */
	private void processChildren(Element element, int parentOrder) {
		// getElementsByTagName searches all descendants, so item(0) is the first "children"
		// element in document order.
		NodeList children = element.getElementsByTagName("children");
		if (children.getLength() > 0) {
			NodeList words = ((Element) children.item(0)).getElementsByTagName("LM");
			
			for (int i = 0; (i < words.getLength()); i++) {
				// Only LM elements directly under this "children" element are handled here; deeper
				// ones are handled by the recursion.
				if (children.item(0).equals(words.item(i).getParentNode())) {
					Element word = (Element) words.item(i);

					PMLWord pmlWord = new PMLWord();
					
					pmlWord.setAnalyticalId(word.getAttribute("id"));
					
					// The m.rf, afun and ord lookups also search nested words. They rely on the
					// word's own elements coming before its children in document order. The m.rf
					// value loses its first two characters.
					pmlWord.setMorphologicalId(((Element) word.getElementsByTagName("m.rf").item(0)).getFirstChild().getNodeValue().substring(2));
					pmlWord.setAnalyticalFunction(((Element) word.getElementsByTagName("afun").item(0)).getFirstChild().getNodeValue());
					NodeList isMemberNodeList = word.getElementsByTagName("is_member");
					if (isMemberNodeList.getLength() > 0) {
						Element isMember = (Element) isMemberNodeList.item(0);
						// Checks the parent because a nested word's is_member would be found too.
						if ((isMember.getParentNode() == word) && (isMember.getFirstChild() != null) && isMember.getFirstChild().getNodeValue().equals("1")) {
							pmlWord.setIsMember();
						}
					}
					// The parent's 0-based order, or -1 for a word directly under the sentence
					// root.
					pmlWord.setAnalyticalParent(parentOrder);
					
					// "ord" is 1-based: ord 3 goes to index 2. Missing positions are padded with
					// null, and a repeated ord replaces the earlier word in the array but not in
					// wordMap.
					int order = Integer.parseInt(((Element) word.getElementsByTagName("ord").item(0)).getFirstChild().getNodeValue()) - 1;
					if (order >= wordArray.size()) {
						// make null places in the array
						for (int j = wordArray.size(); j <= order; j++)
							wordArray.add(null);
					}
					// put the word to an array in a correct place
					wordArray.set(order, pmlWord);

					wordMap.put(pmlWord.getAnalyticalId(), pmlWord);
					
					// Recursion depth equals the depth of the analytical tree.
					processChildren(word, order);
				}
			}
		}
	}
	
	/**
	 * Add analytical information to PML representation. Input in this procedure
	 * is the part of the DOM tree
	 */
	public void addAnalyticalInformation(Element sentenceElement) {
		analyticalId = sentenceElement.getAttribute("id");
		
		// Example: an id "a-x" gives the PDT id "x".
		pdtId = analyticalId.substring(2);
		// Takes the first m.rf anywhere below the sentence element, so the sentence's own must
		// come before its words.
		morphologicalId = sentenceElement.getElementsByTagName("m.rf").item(0).getFirstChild().getNodeValue().substring(2);
		
		// -1 marks words that hang directly on the sentence root. buildTree maps it to node index
		// 0.
		processChildren(sentenceElement, -1);
	}

	/**
	 * Join node to its parent, returning parent node
	 */
	private StyxNode joinToParent(StyxNode node) {
		// The node must have a parent. The root has none and cannot be joined.
		StyxNode parent = node.getParent();
		
		StyxNode[] children = node.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].setParent(parent);
			parent.addChild(children[i]);
		}

		PMLWord words[] = node.getWords();
		for (int i = 0; i < words.length; i++) {
			parent.addWord(words[i]);
			// Words are remapped so that later lookups by word find the surviving parent.
			nodeMap.put(words[i], parent);
		}
		
		parent.removeChild(node);
		nodes.remove(node);
		
		// Callers continue with the parent, because the joined node has left the tree and the node
		// list.
		return parent;
	}

	/**
	 * Processed flag in given word, indexed by order of words in array.
	 */
	private boolean processedWords[] = null;

	/**
	 * Process node for given PMLWord - this implies some kind of DFS processing of the nodes.
	 */
	private void processNodeForPMLWord(PMLWord pmlWord) {
		// processedWords is indexed like wordArray. indexOf finds the first equal word.
		int index = wordArray.indexOf(pmlWord);
		
		// Guards against reprocessing. Coord, AuxP, AuxC and Pnom handle other words first, and
		// each word must be transformed only once.
		if (processedWords[index])
			return;
		processedWords[index] = true;

		String originalAfun = pmlWord.getAnalyticalFunction();

		// This can be a node merged earlier, which holds several words and may already carry a
		// function.
		StyxNode node = getNodeByPMLWord(pmlWord);
		
		if (pmlWord.getIsMember())
			node.setIsMember();
		
		if ("Pred".equals(originalAfun)) {
			
			// -1 means no function is set yet, so an earlier merge can keep its own function.
			if (node.getAnalyticalFunction() == -1)
				node.setAnalyticalFunction(TagUtils.AFUN_PRED_VERB);
			
			// With several "Pred" words, the last one processed becomes the predicate node.
			node.getParent().removeChild(node);
			node.setParent(rootNode);
			rootNode.addChild(node);
			
			// TODO check whether there could be more predicates
			setPredicateNode(node);

		} else if ("Sb".equals(originalAfun)) {

			// Subjects inside a coordination stay in place. The Coord step moves the merged node
			// under the root.
			node.setAnalyticalFunction(TagUtils.AFUN_SUBJ);
			
			// add only top-level subjects
			
			if (!"Coord".equals(node.getParent().getHead().getAnalyticalFunction())){

				node.getParent().removeChild(node);
				node.setParent(rootNode);
				rootNode.addChild(node);
				
				setSubjectNode(node);
			}

		} else if ("Obj".equals(originalAfun)) {

			node.setAnalyticalFunction(TagUtils.AFUN_OBJ);

			// TODO this assumes that there's "Coord" and not "coord" - check original data?
			// Infinitive objects of modal verbs are joined to the modal verb
			if (!"Coord".equals(node.getParent().getHead().getAnalyticalFunction())){
				
				PMLWord head = node.getHead();
				// Example: an infinitive object whose parent is headed by "chtít" is merged into
				// that modal verb node.
				if ((head.getPOS() == TagUtils.POS_VERB) && (head.getVerbForm() == TagUtils.VERB_FORM_INFINITE) && ModalVerbs.isModalVerb(node.getParent())) {
					node = joinToParent(node);
				}
			}

		} else if ("Adv".equals(originalAfun)) {

			node.setAnalyticalFunction(TagUtils.AFUN_ADV);

		} else if (("Atv".equals(originalAfun)) || "AtvV".equals(originalAfun)) {

			node.setAnalyticalFunction(TagUtils.AFUN_ATV);

		} else if (("Atr".equals(originalAfun)) || "AtrAtr".equals(originalAfun) || "AtrAdv".equals(originalAfun) || "AdvAtr".equals(originalAfun) || "AtrObj".equals(originalAfun) || "ObjAtr".equals(originalAfun)) {
			
			node.setAnalyticalFunction(TagUtils.AFUN_ATR);
			
		} else if ("Pnom".equals(originalAfun)) {

			// Process cases like OBJ (modal verb) leading to OBJ (PNOM) to modal verb
			
			if ("Obj".equals(node.getParent().getHead().getAnalyticalFunction()) // just this node is Obj
					&& (node.getParent().getHead().getPOS() == TagUtils.POS_VERB)
					&& (node.getParent().getHead().getVerbForm() == TagUtils.VERB_FORM_INFINITE)
					 && ModalVerbs.isModalVerb(node.getParent().getParent())) { // parent of Obj is modal verb
				// The Obj infinitive is processed first, so it is already merged into the modal
				// verb before the climb below.
				processNodeForPMLWord(node.getParent().getHead());
			}
			
			// Remove everything between node and predicate.
			while (!"Pred".equals(node.getParent().getHead().getAnalyticalFunction())
				&& !"Coord".equals(node.getParent().getHead().getAnalyticalFunction())) {
				
				// Each step merges the node into its parent, so the words between it and the
				// predicate join it. An ancestor headed by Pred or Coord is required, since the
				// root has no head.
				node = joinToParent(node);
			}

			// Outside of coordination, join to the predicate and mark it as nominal
			if (!"Coord".equals(node.getParent().getHead().getAnalyticalFunction())){
				// The return value is dropped because node's parent field still points to the
				// predicate after the join.
				joinToParent(node);
				node.getParent().setAnalyticalFunction(TagUtils.AFUN_PRED_NOM);
			}
			else {
				// in case of coordination, just set the value
				node.setAnalyticalFunction(TagUtils.AFUN_PRED_NOM);
			}

			// TODO we might add some additional check if this is a number to type PRED-NUM
			// TODO possible cases like NUM (Sb) PNOM
			
		} else if ("AuxV".equals(originalAfun)){

			node = joinToParent(node);
			
		} else if ("Coord".equals(originalAfun)) {
			// Process all children and then take some action
			
			StyxNode[] children = node.getChildren();
			// Children are transformed first because they may merge or move. The child list is
			// then read again.
			for (int i = 0; i < children.length; i++) {
				PMLWord[] words = children[i].getWords();
				for (int j = 0; j < words.length; j++)
					processNodeForPMLWord(words[j]);
			}

			children = node.getChildren();
			if (children.length > 0) {
			
				// replace the coordination node with a new merged node
				StyxNode newNode = new StyxNode(this);
				newNode.setParent(node.getParent());

				for (int i = 0; i < children.length; i++) {
					StyxNode child = children[i];
					// add child dependencies
					if (child.getIsMember()) {
						StyxNode[] grandChildren = child.getChildren();
						for (int j = 0; j < grandChildren.length; j++) {
							newNode.addChild(grandChildren[j]);
							grandChildren[j].setParent(newNode);
						}
					
						// The first member with a function gives the head and function; later
						// members add only their words.
						if (newNode.getAnalyticalFunction() == -1) {
							newNode.setHead(child.getHead());
							newNode.setAnalyticalFunction(child.getAnalyticalFunction());
						}

						PMLWord[] words = child.getWords();
						for (int j = 0; j < words.length; j++) {
							newNode.addWord(words[j]);
							nodeMap.put(words[j], newNode);
						}
						
						nodes.remove(child);
						
					} else if ("AuxX".equals(child.getHead().getAnalyticalFunction())) {
						// Words of AuxX are merged into the new node, but its children
						// are not taken over.
						
						PMLWord[] words = child.getWords();
						for (int j = 0; j < words.length; j++) {
							newNode.addWord(words[j]);
							nodeMap.put(words[j], newNode);
						}
						nodes.remove(child);
						
					} else {
						// In all other cases, take child and its role
						
						newNode.addChild(child);
						child.setParent(newNode);
					}
				}

				// If no member carries a function, the coordinating word itself is the head.
				if (newNode.getHead() == null)
					newNode.setHead(pmlWord);

				// The coordinating word is added after the members' words.
				newNode.addWord(node.getWords()[0]);
				nodeMap.put(node.getWords()[0], newNode);
				if (node.getIsMember())
					newNode.setIsMember();

				// now replace the old node with new node!
				node.getParent().removeChild(node);
				node.getParent().addChild(newNode);
				
				nodes.remove(node);

				// put the node on the correct place
				
				int j = 1;
				// Index 0 is the root, so counting starts at 1. Node heads must follow sentence
				// order. Example: if nodes 1 to 3 are headed by words 0, 1 and 4 and the new head
				// is word 3, j ends at 3 and the new node goes before the node headed by word 4.
				for (int i = 0; i < wordArray.size(); i++) {
					if (newNode.getHead().equals(wordArray.get(i)))
						break;
					// counts nodes whose heads precede the head of the new node in the sentence
					if (j < nodes.size() && nodes.get(j).getHead().equals(wordArray.get(i)))
						j++;
				}

				// A new head later than every listed head is appended.
				if (j >= nodes.size())
					nodes.add(newNode);
				else
					nodes.add(j, newNode);

				// TODO this part might be also performed in the "top-level" call
				switch (newNode.getAnalyticalFunction()) {
				// A coordinated subject moves under the root, like a single top-level Sb.
				case TagUtils.AFUN_SUBJ:

					newNode.getParent().removeChild(newNode);
					newNode.setParent(rootNode);
					rootNode.addChild(newNode);
					
					setSubjectNode(newNode);
					
					break;

				case TagUtils.AFUN_PRED_NOM:
					
					// Remove everything between node and predicate.
					while (!"Pred".equals(newNode.getParent().getHead().getAnalyticalFunction())
						&& !"Coord".equals(newNode.getParent().getHead().getAnalyticalFunction())) {
						
						newNode = joinToParent(newNode);
					}

					// Outside of coordination, join to the predicate and mark it as nominal
					if (!"Coord".equals(newNode.getParent().getHead().getAnalyticalFunction())){
						joinToParent(newNode);
						newNode.getParent().setAnalyticalFunction(TagUtils.AFUN_PRED_NOM);
					}

					// TODO we might add some additional check if this is a number to type PRED-NUM
					// TODO add also (i.e., add also the subject) to predicate
					break;

				case TagUtils.AFUN_OBJ:

					PMLWord head = newNode.getHead();
					if ((head.getPOS() == TagUtils.POS_VERB) && (head.getVerbForm() == TagUtils.VERB_FORM_INFINITE) && ModalVerbs.isModalVerb(newNode.getParent())) {
						newNode = joinToParent(newNode);
					}
					
					break;

				case TagUtils.AFUN_ATR:
				case TagUtils.AFUN_ADV:
					break;

				// This case is reached by a coordination whose first function-bearing member is an
				// AuxZ member marked AFUN_AUX.
				case TagUtils.AFUN_AUX:
					newNode = joinToParent(newNode);
					break;
					
				default:
					break;
				}
			}

		} else if ("AuxT".equals(originalAfun)){

			node = joinToParent(node);
			
		} else if ("AuxR".equals(originalAfun)) {

			node = joinToParent(node);
			
		} else if ("AuxP".equals(originalAfun)) {

			// Children are transformed first, as for Coord.
			StyxNode[] children = node.getChildren();
			for (int i = 0; i < children.length; i++) {
				PMLWord[] words = children[i].getWords();
				for (int j = 0; j < words.length; j++)
					processNodeForPMLWord(words[j]);
			}

			children = node.getChildren();
			if (children.length > 0) {
			
				// replace the preposition node with a new merged node
				StyxNode newNode = new StyxNode(this);
				newNode.setParent(node.getParent());

				// All children merge into the new node. Unlike Coord, the last child with a set
				// function supplies head and function.
				for (int i = 0; i < children.length; i++) {
					StyxNode child = children[i];
					// add child dependencies
					StyxNode[] grandChildren = child.getChildren();
					for (int j = 0; j < grandChildren.length; j++) {
						newNode.addChild(grandChildren[j]);
						grandChildren[j].setParent(newNode);
					}

					// add actual words, but make a check for label
					if (child.getAnalyticalFunction() != -1) {
						newNode.setHead(child.getHead());
						newNode.setAnalyticalFunction(child.getAnalyticalFunction());
					}

					PMLWord[] words = child.getWords();
					for (int j = 0; j < words.length; j++) {
						newNode.addWord(words[j]);
						nodeMap.put(words[j], newNode);
					}
					
					// Membership comes only from the children, not from the preposition node.
					if (child.getIsMember())
						newNode.setIsMember();

					nodes.remove(child);
				}
				
				if (newNode.getHead() == null)
					newNode.setHead(pmlWord);

				newNode.addWord(node.getWords()[0]);
				nodeMap.put(node.getWords()[0], newNode);

				// now replace the old node with new node!
				node.getParent().removeChild(node);
				node.getParent().addChild(newNode);
				
				nodes.remove(node);
				
				// put the node on the correct place
				
				int j = 1;
				for (int i = 0; i < wordArray.size(); i++) {
					if (newNode.getHead().equals(wordArray.get(i)))
						break;
					// counts nodes whose heads precede the head of the new node in the sentence
					if (j < nodes.size() && nodes.get(j).getHead().equals(wordArray.get(i)))
						j++;
				}

				if (j >= nodes.size())
					nodes.add(newNode);
				else
					nodes.add(j, newNode);
			}

		} else if ("AuxC".equals(originalAfun)) {
			// Merge all processed children into this node; the node takes over the
			// first known analytical function of its children.
			
			StyxNode[] children = node.getChildren();
			for (int i = 0; i < children.length; i++) {
				PMLWord[] words = children[i].getWords();
				for (int j = 0; j < words.length; j++)
					processNodeForPMLWord(words[j]);
			}
			
			children = node.getChildren();
			for (int i = 0; i < children.length; i++) {
				StyxNode child = children[i];
				
				// The first child with a function gives it, and only if this node has none yet.
				if ((node.getAnalyticalFunction() == -1) && (child.getAnalyticalFunction() != -1)) {
					node.setAnalyticalFunction(child.getAnalyticalFunction());
				}
				
				// The child's parent is this node, so its words and children merge here. The
				// children moved up are not joined in turn.
				joinToParent(child);
			}

		} else if ("AuxO".equals(originalAfun)) {
			// Join these nodes to their parent, but don't create a new node in the tree.

			node = joinToParent(node);

		} else if ("AuxZ".equals(originalAfun)) {

			// Elements like "i" and "u" are skipped. When this element is coordinated
			// it is marked as coordination-element AuxZ member.
			if ("Coord".equals(node.getParent().getHead().getAnalyticalFunction()) && (node.getIsMember()))
				node.setAnalyticalFunction(TagUtils.AFUN_AUX);
			else
				node = joinToParent(node);
			
		} else if ("AuxG".equals(originalAfun)) {

			node = joinToParent(node);
			
		} else if ("AuxY".equals(originalAfun)) {

			node = joinToParent(node);

		} else if ("AuxK".equals(originalAfun)) {
			// just remove these nodes from dependency tree, but don't create
			// a new node in the tree
			
			node.getParent().removeChild(node);
			// The node is dropped from the tree together with its children.
			nodes.remove(node);

		}
	}
	
	/**
	 * Build the dependency tree of nodes from the analytical information and
	 * transform it by processing every word.
	 */
	public void buildTree() {
		// Runs only once. Later calls keep the existing tree.
		if (nodes != null)
			return;
		
		nodes = new ArrayList<StyxNode>();
		
		// root is marked as 0
		rootNode = new StyxNode(this);
		// The root is at index 0 and word i is at i + 1, so parent order -1 maps to the root.
		nodes.add(rootNode);
		
		// placeholders for the word nodes
		for (int i = 0; i < wordArray.size(); i++)
			nodes.add(null);
		
		for (int i = 0; i < wordArray.size(); i++) {
			PMLWord pmlWord = wordArray.get(i);

			StyxNode node = nodes.get(i + 1);
			
			boolean needToSetNode = false;
			// The node may already exist if an earlier word created it as its parent.
			if (node == null) {
				node = new StyxNode(this);
				needToSetNode = true;
			}

			node.addWord(pmlWord);
			
			node.setHead(pmlWord);
			
			nodeMap.put(pmlWord, node);

			int parentIndex = pmlWord.getAnalyticalParent();
			// TODO check this condition
			Logger.sanityCheck((parentIndex > -2), "Index of analytical parent is not >= -1");
			// Parent order below -1 gives an index before the root and throws.
			StyxNode parentNode = nodes.get(parentIndex + 1);
			
			boolean needToSetParent = false;
			if (parentNode == null) {
				parentNode = new StyxNode(this);
				needToSetParent = true;
			}
			
			node.setParent(parentNode);
			
			parentNode.addChild(node);
			
			if (needToSetNode)
				nodes.set(i + 1, node);
			if (needToSetParent)
				nodes.set(parentIndex + 1, parentNode);
		}
		
		// Join nodes to reduced order
		
		// create list of processed words
		processedWords = new boolean[wordArray.size()];
		for (int i = 0; i < processedWords.length; i++)
			processedWords[i] = false;
		
		// Words are processed in sentence order. Nested processing of other words is stopped by
		// processedWords.
		for (int i = 0; i < wordArray.size(); i++) {
			PMLWord pmlWord = wordArray.get(i);
			processNodeForPMLWord(pmlWord);
		}
		
		// report parents and children that are no longer in the node list
		Set<Integer> ids = new HashSet<Integer>();
		// Collects the ids of nodes still listed, to report links to nodes that were joined or
		// removed.
		for (int i = 0; i < nodes.size(); i++) {
			int id = nodes.get(i).getId();
			ids.add(new Integer(id));
		}
		
		// Starts at 1, skipping the root.
		for (int i = 1; i < nodes.size(); i++) {
			StyxNode node = nodes.get(i);
			StyxNode parent = node.getParent();
			if ((parent != null) && !ids.contains(new Integer(parent.getId()))) {
				System.out.println("wrong parent");
				System.out.println(node);
				System.out.println(parent);
				System.out.println("---");
			}
			StyxNode[] children = node.getChildren();
			for (int j = 0; j < children.length; j++) {
				StyxNode child = children[j];
				if (!ids.contains(new Integer(child.getId()))) {
					System.out.println("wrong child");
					System.out.println(node);
					System.out.println(child);
					System.out.println("---");
				}
			}
		}
	}
	
	private void dumpNodes() {
		System.out.print("[");
		for (int i = 1; i < nodes.size(); i++) {
			StyxNode node = nodes.get(i);
			PMLWord[] words = node.getWords();
			for (int j = 0; j < words.length; j++) {
				if ((i > 1) || (j > 0))
					System.out.print(" ");
				if (j == 0)
					System.out.print(node.getId() + ": ");
				System.out.print(words[j].getWordForm());
			}
			if (i < nodes.size() - 1)
				System.out.print(",");
		}
		System.out.println("]");
	}
	
	/**
	 * Constructor
	 */
	public PMLSentence() {
		wordMap = new HashMap<String, PMLWord>();
		wordArray = new ArrayList<PMLWord>();
		nodeMap = new HashMap<PMLWord, StyxNode>();
	}
	
	/**
	 * Constructor - calls default constructor and then add information for given
	 * sentence DOM element.
	 */
	public PMLSentence(Element sentenceElement) {
		this();
		// Only analytical data is added here. Morphological data and the tree come from separate
		// calls.
		addAnalyticalInformation(sentenceElement);
	}
	
	/**
	 * Get ID string used by PDT.
	 */
	public String getPDTId() {
		return pdtId;
	}

	/**
	 * Returns sentence as a string.
	 */
	public String toSentenceString() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < wordArray.size(); i++) {
			if (i > 0)
				sb.append(" ");
			// Every slot must hold a word; a null slot left by an ord gap throws here.
			sb.append(wordArray.get(i).getWordForm());
		}
		
		return sb.toString();
	}
}
