package styx.linguistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Node of the transformed dependency tree of a sentence. It holds both the
 * tree built from the treebank and the tree built by the pupil.
 */
public class StyxNode {

	/**
	 * ID number of the node, unique within the sentence
	 */
	private int id;

	/**
	 * Sentence the node belongs to
	 */
	private PMLSentence sentence = null;

	/**
	 * Words of the node in the sentence order
	 */
	private List<PMLWord> words = new ArrayList<PMLWord>();

	/**
	 * Head word of the node, null for the root
	 */
	private PMLWord head = null;

	/**
	 * Parent node in the treebank tree
	 */
	private StyxNode parent = null;

	/**
	 * Child nodes in the treebank tree
	 */
	private List<StyxNode> children = new ArrayList<StyxNode>();

	/**
	 * Analytical function (TagUtils.AFUN_* value) in the treebank tree, -1 if not set
	 */
	private int analyticalFunction = -1;

	/**
	 * Whether the node is a member of a coordination or apposition
	 */
	private boolean isMember = false;

	/**
	 * Parent node in the pupil's tree
	 */
	private StyxNode userParent = null;

	/**
	 * Child nodes in the pupil's tree
	 */
	private List<StyxNode> userChildren = new ArrayList<StyxNode>();

	/**
	 * Analytical function (TagUtils.AFUN_* value) set by the pupil
	 */
	private int userAnalyticalFunction = TagUtils.AFUN_EMPTY;

	/**
	 * Constructor
	 * 
	 * @param sentence
	 * 		Sentence the node belongs to; it gives the node its ID.
	 */
	public StyxNode(PMLSentence sentence) {
		this.sentence = sentence;
		// Each construction takes the next ID from the sentence, so a node built and then dropped
		// still uses up an ID. The sentence must not be null.
		id = sentence.getMaxNodeIdAndIncrement();
	}

	public int getId() {
		return id;
	}

	public PMLSentence getSentence() {
		return sentence;
	}

	/**
	 * Get words of the node in the sentence order.
	 */
	public PMLWord[] getWords() {
		// A new array is returned; changing it does not change the node.
		return words.toArray(new PMLWord[words.size()]);
	}

	/**
	 * Add a word to the node, keeping the sentence order of the words.
	 */
	public void addWord(PMLWord word) {
		// Words stay sorted by their index in sentence.getArray(). Example: with sentence [a, b,
		// c] and node [a, c], adding b (index 1) passes a (0), stops at c (2) and gives [a, b, c].
		// A word not in the sentence gets index -1 and goes first. A word added twice is kept
		// twice.
		List<PMLWord> sentenceWords = Arrays.asList(sentence.getArray());
		int position = sentenceWords.indexOf(word);
		int i = 0;
		while ((i < words.size()) && (sentenceWords.indexOf(words.get(i)) < position))
			i++;
		words.add(i, word);
	}

	public PMLWord getHead() {
		return head;
	}

	public void setHead(PMLWord head) {
		this.head = head;
	}

	public StyxNode getParent() {
		return parent;
	}

	/**
	 * Only this field changes. The caller must update the children of the old and new parent to
	 * keep the tree consistent.
	 */
	public void setParent(StyxNode parent) {
		this.parent = parent;
	}

	public StyxNode[] getChildren() {
		return children.toArray(new StyxNode[children.size()]);
	}

	public void addChild(StyxNode child) {
		children.add(child);
	}

	public void removeChild(StyxNode child) {
		// Removes one occurrence; a child not in the list is ignored.
		children.remove(child);
	}

	/**
	 * Get analytical function in the treebank tree, -1 if not set.
	 */
	public int getAnalyticalFunction() {
		return analyticalFunction;
	}

	public void setAnalyticalFunction(int analyticalFunction) {
		this.analyticalFunction = analyticalFunction;
	}

	public boolean getIsMember() {
		return isMember;
	}

	/**
	 * Mark the node as a member of a coordination or apposition.
	 */
	public void setIsMember() {
		isMember = true;
	}

	public StyxNode getUserParent() {
		return userParent;
	}

	/**
	 * As with setParent, the userChildren of the old and new parent are not touched.
	 */
	public void setUserParent(StyxNode userParent) {
		this.userParent = userParent;
	}

	public StyxNode[] getUserChildren() {
		return userChildren.toArray(new StyxNode[userChildren.size()]);
	}

	public void addUserChild(StyxNode child) {
		userChildren.add(child);
	}

	public void removeUserChild(StyxNode child) {
		userChildren.remove(child);
	}

	/**
	 * Get analytical function set by the pupil, TagUtils.AFUN_EMPTY if not set.
	 */
	public int getUserAnalyticalFunction() {
		// The treebank side's unset marker is -1, while the pupil's side starts at AFUN_EMPTY (0).
		// The two therefore differ before either is set.
		return userAnalyticalFunction;
	}

	public void setUserAnalyticalFunction(int userAnalyticalFunction) {
		this.userAnalyticalFunction = userAnalyticalFunction;
	}

	/**
	 * Returns ID, words and analytical functions of the node for the debug log.
	 */
	public String toString() {
		// Functions are printed as numbers, not as AFUN_STRINGS keys.
		StringBuffer sb = new StringBuffer();
		sb.append(id);
		sb.append(" [");
		for (int i = 0; i < words.size(); i++) {
			if (i > 0)
				sb.append(" ");
			sb.append(words.get(i).getWordForm());
		}
		sb.append("] afun ");
		sb.append(analyticalFunction);
		sb.append(", user afun ");
		sb.append(userAnalyticalFunction);
		return sb.toString();
	}
}
