/*
 * Prints each parse event to standard output as a bracketed label, followed by the name or text.
 */
package utils.prepare.sgml;

public class DumbSGMLParserHandlerImpl implements DumbSGMLParserHandler {

	@Override
	public void startDocument(){
		System.out.println("[Start of document]");
	}

	@Override
	public void endDocument() {
		System.out.println("[End of document]");
	}

	@Override
	public void startElement(String name) {
		System.out.println("[Start element:] " + name);
	}

	@Override
	public void endElement(String name) {
		System.out.println("[End element:] " + name);		
	}

	@Override
	public void text(String text) {
		// Text that runs across lines keeps its joining newlines, so it prints over several output
		// lines.
		System.out.println("[Text:] " + text);
	}

}
