/*
 * Builds an XML DOM from SGML parser callbacks and writes it to a file. startDocument creates the
 * document and its root. Each startElement call maps a recognised CSTS tag to an output element
 * and attaches it under the most recently opened container. text fills the element that was just
 * opened, and endDocument serializes the whole tree as indented UTF-8. Containers are held in
 * fields, so a paragraph needs an earlier chapter, a sentence an earlier paragraph, and a
 * word-form group an earlier sentence.
 */
package utils.prepare;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import utils.prepare.sgml.DumbSGMLParserException;
import utils.prepare.sgml.DumbSGMLParserHandler;

/**
 * Reads CSTS file and formats it within an XML document. Creates a node for every <c>, <p>, <s>,
 * <f>, <l>, <t>, <A>, <r>, <g>. text within <l> is lemma, text within <t> is tag.
 * 
 * 
 */
public class CSTS2XMLFormatter implements DumbSGMLParserHandler {

	/**
	 * The path endDocument writes to; setOutputFileName must be called before the parser finishes.
	 */
	private String					outputFileName			= null;

	private DocumentBuilderFactory	dbf						= null;
	private DocumentBuilder			db						= null;
	private Document				document				= null;

	private OutputFormat			format					= null;
	private XMLSerializer			serializer				= null;

	private Element					root					= null;
	/**
	 * The element waiting for its text. It is cleared by the first text event, so only the first
	 * text after an opening tag is stored.
	 */
	private Element					lastOpenedElement		= null;
	/**
	 * The chapter, paragraph, sentence and word-form-info fields hold the current container at
	 * each level. A new tag of the same kind replaces the held one, so later children attach to
	 * it.
	 */
	private Element					chapter					= null;
	private Element					paragraph				= null;
	private Element					sentence				= null;
	private Element					wordFormInfo			= null;
	private Element					wordForm				= null;
	private Element					lemma					= null;
	private Element					morphologicalTag		= null;
	private Element					analyticalFunction		= null;
	private Element					wordFormId				= null;
	private Element					governingNodeId			= null;
	private Node					textNode				= null;

	public void startDocument() throws DumbSGMLParserException {
		try {
			// prepare the DOM document for writing
			this.dbf = DocumentBuilderFactory.newInstance();
			this.db = this.dbf.newDocumentBuilder();
			this.document = this.db.newDocument();
			// create the root element
			this.root = this.document.createElement( CSTS2XMLConstants.ROOT_OUTPUT_ELEMENT_NAME);
			this.document.appendChild( this.root);
		} catch( Exception e) {
			throw new DumbSGMLParserException( e);
		}
	}

	public void endDocument() throws DumbSGMLParserException {
		// try-with-resources closes the writer whether serialization succeeds or fails.
		try( OutputStreamWriter writer = new OutputStreamWriter( new FileOutputStream( outputFileName), "utf-8")) {
			this.format = new OutputFormat();
			this.format.setIndenting( true);
			this.serializer = new XMLSerializer( writer, format);
			this.serializer.asDOMSerializer();
			this.serializer.serialize( this.document);
		} catch( Exception e) {
			throw new DumbSGMLParserException( e);
		}
	}

	/**
	 * Unrecognised names change nothing, including lastOpenedElement. So text after such a tag
	 * still goes to the earlier element if that element has no text yet.
	 */
	public void startElement( String name) throws DumbSGMLParserException {
		try {
			if( name.equals( CSTS2XMLConstants.CHAPTER_INPUT_ELEMENT_NAME)) {
				this.chapter = this.document.createElement( CSTS2XMLConstants.CHAPTER_OUTPUT_ELEMENT_NAME);
				this.root.appendChild( this.chapter);
				this.lastOpenedElement = this.chapter;
			} else if( name.equals( CSTS2XMLConstants.PARAGRAPH_INPUT_ELEMENT_NAME)) {
				this.paragraph = this.document.createElement( CSTS2XMLConstants.PARAGRAPH_OUTPUT_ELEMENT_NAME);
				this.chapter.appendChild( this.paragraph);
				this.lastOpenedElement = this.paragraph;
			} else if( name.equals( CSTS2XMLConstants.SENTENCE_INPUT_ELEMENT_NAME)) {
				this.sentence = this.document.createElement( CSTS2XMLConstants.SENTENCE_OUTPUT_ELEMENT_NAME);
				this.paragraph.appendChild( this.sentence);
				this.lastOpenedElement = this.sentence;
			} else if( name.equals( CSTS2XMLConstants.WORD_FORM_INPUT_ELEMENT_NAME)) {
				// An <f> opens both a word-form-info group and the word-form inside it. The text
				// after <f> becomes the form, while later <l>, <t>, <A>, <r> and <g> become
				// siblings of word-form within the group. For example, <f>dům<l>dům<t>NNIS1 gives
				// a group holding word-form, lemma and morphological-tag.
				this.wordFormInfo = this.document.createElement( CSTS2XMLConstants.WORD_FORM_INFO_OUTPUT_ELEMENT_NAME);
				this.wordForm = this.document.createElement( CSTS2XMLConstants.WORD_FORM_OUTPUT_ELEMENT_NAME);
				this.sentence.appendChild( this.wordFormInfo);
				this.wordFormInfo.appendChild( this.wordForm);
				this.lastOpenedElement = this.wordForm;
			} else if( name.equals( CSTS2XMLConstants.LEMMA_INPUT_ELEMENT_NAME)) {
				this.lemma = this.document.createElement( CSTS2XMLConstants.LEMMA_OUTPUT_ELEMENT_NAME);
				this.wordFormInfo.appendChild( this.lemma);
				this.lastOpenedElement = this.lemma;
			} else if( name.equals( CSTS2XMLConstants.MORPHOLOGICAL_TAG_INPUT_ELEMENT_NAME)) {
				this.morphologicalTag = this.document.createElement( CSTS2XMLConstants.MORPHOLOGICAL_TAG_OUTPUT_ELEMENT_NAME);
				this.wordFormInfo.appendChild( this.morphologicalTag);
				this.lastOpenedElement = this.morphologicalTag;
			} else if( name.equals( CSTS2XMLConstants.ANALYTICAL_FUNCTION_INPUT_ELEMENT_NAME)) {
				this.analyticalFunction = this.document.createElement( CSTS2XMLConstants.ANALYTICAL_FUNCTION_OUTPUT_ELEMENT_NAME);
				this.wordFormInfo.appendChild( this.analyticalFunction);
				this.lastOpenedElement = this.analyticalFunction;
			} else if( name.equals( CSTS2XMLConstants.WORD_FORM_ID_INPUT_ELEMENT_NAME)) {
				this.wordFormId = this.document.createElement( CSTS2XMLConstants.WORD_FORM_ID_OUTPUT_ELEMENT_NAME);
				this.wordFormInfo.appendChild( this.wordFormId);
				this.lastOpenedElement = this.wordFormId;
			} else if( name.equals( CSTS2XMLConstants.GOVERNING_NODE_ID_INPUT_ELEMENT_NAME)) {
				this.governingNodeId = this.document.createElement( CSTS2XMLConstants.GOVERNING_NODE_ID_OUTPUT_ELEMENT_NAME);
				this.wordFormInfo.appendChild( this.governingNodeId);
				this.lastOpenedElement = this.governingNodeId;
			}
		} catch( Exception e) {
			// Any DOM failure is wrapped so the parser sees a single exception type.
			throw new DumbSGMLParserException( e);
		}
	}

	/**
	 * Nesting is taken from the kind of each opening tag, so closing tags are not needed.
	 */
	public void endElement( String name) {
		// we are not interested in this event
	}

	public void text( String text) {
		// Trimming drops surrounding whitespace and newlines from the stored value.
		text = text.trim();
		// Text with no element waiting is dropped, e.g. whitespace between tags after a value has
		// been stored.
		if( this.lastOpenedElement != null) {
			this.textNode = this.document.createTextNode( text);
			this.lastOpenedElement.appendChild( this.textNode);
			this.lastOpenedElement = null;
		}
	}

	/**
	 * Must be set before endDocument; until then outputFileName is null.
	 */
	public void setOutputFileName( String name) {
		this.outputFileName = name;
	}

}
