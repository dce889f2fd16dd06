/*
 * Wraps a failure during parsing, such as a reader's IOException, and returns the wrapped cause on
 * request.
 */
package utils.prepare.sgml;

public class DumbSGMLParserException extends Exception {

	
	private Throwable originalException;
	
	public DumbSGMLParserException(Throwable exception) {
		originalException = exception;
	}
	
	public Throwable getOriginalException(){
		return originalException;
	}
	
	
	
}
