package utils.prepare;

/**
 * Names of the elements from both the original CSTS file and the new (hopefully more readable) XML
 * file
 * 
 */
public class CSTS2XMLConstants {

    // root element
    public static final String ROOT_OUTPUT_ELEMENT_NAME              = "styx-xml";

    // c
    public static final String CHAPTER_INPUT_ELEMENT_NAME            = "c";
    /**
     * Each *_INPUT_ELEMENT_NAME is the single-letter CSTS tag, and the matching
     * *_OUTPUT_ELEMENT_NAME is the name written in the XML. Renaming an output constant changes
     * the produced format.
     */
    public static final String CHAPTER_OUTPUT_ELEMENT_NAME           = "chapter";

    // p
    public static final String PARAGRAPH_INPUT_ELEMENT_NAME          = "p";
    public static final String PARAGRAPH_OUTPUT_ELEMENT_NAME         = "paragraph";

    // s
    public static final String SENTENCE_INPUT_ELEMENT_NAME           = "s";
    public static final String SENTENCE_OUTPUT_ELEMENT_NAME          = "sentence";

    // wordform info
    public static final String WORD_FORM_INPUT_ELEMENT_NAME          = "f";
    /**
     * The word form itself has only an output name here (WORD_FORM_OUTPUT_ELEMENT_NAME), with no
     * input counterpart.
     */
    public static final String WORD_FORM_INFO_OUTPUT_ELEMENT_NAME    = "word-form-info";

    // form
    public static final String WORD_FORM_OUTPUT_ELEMENT_NAME         = "word-form";

    // lemma
    public static final String LEMMA_INPUT_ELEMENT_NAME              = "l";
    public static final String LEMMA_OUTPUT_ELEMENT_NAME             = "lemma";

    // morphological tag
    public static final String MORPHOLOGICAL_TAG_INPUT_ELEMENT_NAME  = "t";
    public static final String MORPHOLOGICAL_TAG_OUTPUT_ELEMENT_NAME = "morphological-tag";

    // analytical function
    public static final String ANALYTICAL_FUNCTION_INPUT_ELEMENT_NAME = "A";
    public static final String ANALYTICAL_FUNCTION_OUTPUT_ELEMENT_NAME = "analytical-function";

    // word form id
    public static final String WORD_FORM_ID_INPUT_ELEMENT_NAME = "r";
    public static final String WORD_FORM_ID_OUTPUT_ELEMENT_NAME = "word-form-id";

    // governing node id
    public static final String GOVERNING_NODE_ID_INPUT_ELEMENT_NAME = "g";
    /**
     * The output name is "governing-node", without the "-id" suffix that the word form id output
     * uses.
     */
    public static final String GOVERNING_NODE_ID_OUTPUT_ELEMENT_NAME = "governing-node";
}
