/*
 * Builds a parser around the console-printing handler and parses input.sgml once, so each parse
 * event appears on standard output.
 */
package utils.prepare.sgml;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * This is just a small piece of test code.
 */

public class DumbSGMLParserExample {

	public static void main(String args[])
	{
				
		try {
			
			DumbSGMLParserHandler handler = new DumbSGMLParserHandlerImpl();
		
			DumbSGMLParser parser = new DumbSGMLParser(handler);
						
			// The file name is resolved against the working directory, and a missing file only
			// prints a stack trace.
			BufferedReader source = new BufferedReader(new FileReader("input.sgml"));			
			parser.parse(source);			
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	
	}
}
