package utils.prepare.sgml;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * DumbSGMLParser is a very simple SGML parser. Sorry about that :-(
 * To understand how to get it to work, refer to DumbSGMLParserExample.java 
 */
public class DumbSGMLParser {

	/**
	 * Text between tags; it is passed on at the next '<'.
	 */
	protected static final int STATE_TEXT = 0;
	
	/**
	 * After '<', reading the name until a space, tab or '>'.
	 */
	protected static final int STATE_ELEMENT_NAME = 1;
	
	/**
	 * After the name, skipping everything up to '>'.
	 */
	protected static final int STATE_REST_OF_START_TAG = 2;
			
	private DumbSGMLParserHandler handler;
	
	private int state = STATE_TEXT;
	
	/**
	 * Index in the current line where unreported text or a name begins; -1 means nothing is marked
	 * on this line.
	 */
	private int mark = -1;
	
	/**
	 * Text carried across line ends until the next '<', with "\n" for each line break.
	 */
	private StringBuffer overlap = null;
	
		
	public DumbSGMLParser(DumbSGMLParserHandler handler) {
		this.handler = handler;
	}

	/**
	 * Reports startDocument, then startElement, endElement and text in input order, then
	 * endDocument; text after the last tag is never passed to text().
	 */
	public void parse(BufferedReader source) throws DumbSGMLParserException {
		
		handler.startDocument();
		
		String l = null;
		
		try {
		
			while((l = source.readLine()) != null) {
				
				int i;
				
				for(i = 0; i < l.length(); i++){				
										
					switch(state) {
					
						case(STATE_TEXT):
					
							switch(l.charAt(i)){
							
							case('<'):
								
								// Text since the last '>' on this line; for "<a><b>" i equals mark
								// and no empty text is sent.
								if((mark > -1) && (i > mark)) {
									
									handler.text(l.substring(mark,i));
								
								} else if ((mark == -1) && ((i > 0) || (overlap != null))){
								
									if(overlap == null) {
									
										handler.text(l.substring(0,i));
									
									} else {
									
										handler.text(overlap.append(l.substring(0,i)).toString());
										overlap = null;
									
									}
								
								
								}		
							
								state = STATE_ELEMENT_NAME;
								mark = i + 1;
														
								break;
							
							} //end switch char at i
						
						break; //end STATE TEXT
							
						case(STATE_ELEMENT_NAME):
							
							switch(l.charAt(i)){
							
							case(' '):
							case('\n'):
							case('\t'):
								
								// A name starting with '/' is an end tag: "</p " gives
								// endElement("p").
								switch(l.charAt(mark)){
							
								case('/'):
									
									handler.endElement(l.substring(mark+1,i));								
									// What follows an end tag's name is skipped up to '>' like
									// attributes.
									state = STATE_REST_OF_START_TAG;
									mark = i+1;									
									break;
							
								default:
									
									handler.startElement(l.substring(mark,i));									
									state = STATE_REST_OF_START_TAG;
									mark = i+1;									
								
								} //end switch char at mark (while in in element name)
								
								break;
								
								case('>'):
								
									// "<p>" gives startElement("p") and "</p>" gives
									// endElement("p").
									switch(l.charAt(mark)){
									
									case('/'):
										
										handler.endElement(l.substring(mark+1,i));								
										state = STATE_TEXT;
										mark = i+1;									
										break;
								
									default:
										
										handler.startElement(l.substring(mark,i));									
										state = STATE_TEXT;
										mark = i+1;									
									
									} //end switch char at mark (while in in element name)
									
									break;
									
									
							} //end switch char at i (while in element name)
							
							break;
							
						case(STATE_REST_OF_START_TAG):
							
							switch(l.charAt(i)){
								
								case('>'):									
									state = STATE_TEXT;
									mark = i+1;									
								break;
								
							} //end switch char at i while rest of start tag
	
						break;
							
													
				}				
				
			} //end for length
			
			// Whatever remains after the last mark on this line is handled by state.
			if(mark < i) {							
				
				switch(state){
					
					case(STATE_TEXT):							
						
						if(overlap == null) {								
							// Text to the line end plus the newline readLine removed, e.g.
							// "ab<c>de" leaves overlap "de\n".
							overlap = new StringBuffer(l.substring((mark!=-1?mark:0)) + "\n");							
						} else {
							overlap.append(l.substring((mark!=-1?mark:0)) + "\n");
						}
						
						break;
					
					case(STATE_REST_OF_START_TAG):
					break;
					
					case(STATE_ELEMENT_NAME):
					// the end of the line ends an element name begun on it
					if(mark > -1) {
						if(l.charAt(mark) == '/') handler.endElement(l.substring(mark+1));
						else handler.startElement(l.substring(mark));
						// The name ended with the line; the rest of the tag is skipped until '>'.
						state = STATE_REST_OF_START_TAG;
					}
					break;
				
				} //end switch state inner process
				
			} //end if mark not processed (any mark remaining should be written to overlap)
			
			//reset the mark as it relates only to the earlier line
			mark = -1;
				
		} //end while
		
		handler.endDocument();
		
		}
		
		catch(IOException e) {		
			// On a read error endDocument is not called.
			throw new DumbSGMLParserException(e);
		}
		
	}

}
