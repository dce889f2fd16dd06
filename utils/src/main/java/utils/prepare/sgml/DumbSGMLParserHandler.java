/*
 * Receives parse events: startDocument first, then startElement, endElement and text as they
 * occur, and endDocument after the last line.
 */
package utils.prepare.sgml;

public interface DumbSGMLParserHandler {

	public void startDocument() throws DumbSGMLParserException;
	
	public void endDocument() throws DumbSGMLParserException;
	
	public void startElement(String name) throws DumbSGMLParserException;
	
	public void endElement(String name) throws DumbSGMLParserException;
	
	public void text(String text) throws DumbSGMLParserException;
	
}
