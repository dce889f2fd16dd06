/*
 * Splits PML analytical files into a filtered copy that keeps only the top-level trees whose
 * nested LM nodes carry no "Apos" afun. For each path in args, the file is parsed and every LM
 * that is a direct child of a "trees" element is tested. Kept trees are cloned into a second
 * document, built on the first kept tree, with an "adata" root, a copy of the input's first "head"
 * element and its own "trees" element. That document is written indented as UTF-8 to the input
 * path plus ".xml" and then dropped, so each input file gets its own output. Inputs with no kept
 * tree write nothing, and the elapsed milliseconds are printed for every file.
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
import org.w3c.dom.NodeList;

public class NumberOfSentences {

	/**
	 * Copies element and text nodes (with attributes and children) into another document.
	 * Other node types are not copied and yield null.
	 */
	public static Node cloneForNewDocument(Node source, Document document){
		return DOMUtils.cloneForNewDocument(source, document);
	}
	
	
	
	public static void main(String[] args) {
		DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        Element newRoot = null;
        Document document = null, newDocument = null;
        Element newTrees = null;

		// One builder is made here and reused for every file; if this setup throws, the error is
		// printed and db stays null.
		try {
			dbf =
		        DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    db = dbf.newDocumentBuilder();
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		OutputFormat format = new OutputFormat();
		format.setIndenting(true);
		
        for(int i = 0; i < args.length; i++){

        	long startTime = System.currentTimeMillis();
 
        	try {
		        
				document = db.parse(args[i]);
				NodeList trees = document.getElementsByTagName("trees");

				
				for(int j = 0; j < trees.getLength(); j++) {
					NodeList lms = ((Element)trees.item(j)).getElementsByTagName("LM");
					for(int k = 0; k < lms.getLength(); k++){
						Element lm = (Element)lms.item(k);
						// getElementsByTagName returns every descendant LM, so this parent test
						// keeps only the tree roots directly under this "trees" element.
						if(trees.item(j).equals(lm.getParentNode())){
							// This list holds descendants only, so the root LM's own afun is never
							// compared with "Apos".
							NodeList lms2 = lm.getElementsByTagName("LM");
							boolean found = false;
							for(int l = 0; l < lms2.getLength(); l++){
								Element lm2 = (Element)lms2.item(l);							
								// Reads the text of the first afun element under each nested LM.
								String afun = lm2.getElementsByTagName("afun").item(0).getFirstChild().getNodeValue();
								if("Apos".equals(afun)){
									found = true;
									break;
								}
							}
							
					
							if(!found){			
								// The output document is built once per input file, on its first
								// kept tree, and newTrees then collects every later kept tree from
								// the same file.
								if(newDocument == null){
									try{
										newDocument = db.newDocument();
										newRoot = newDocument.createElement("adata");
										newRoot.setAttribute("xmlns", "http://ufal.mff.cuni.cz/pdt/pml");
										newDocument.appendChild(newRoot);
										newRoot.appendChild(cloneForNewDocument(document.getElementsByTagName("head").item(0), newDocument));
										newTrees = newDocument.createElement("trees");
										newRoot.appendChild(newTrees);
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}	
								newTrees.appendChild(cloneForNewDocument(lms.item(k), newDocument));
			
							} 
							
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			if(newDocument != null){
				
				try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(args[i] + ".xml"), "utf-8")) {
					
		           System.out.println(args[i] + ".xml");

		           XMLSerializer serializer = new XMLSerializer(
		        		   writer,
		        		   format);
		           serializer.asDOMSerializer();
		           serializer.serialize(newDocument);
		        } catch(Exception e) {
		            e.printStackTrace();
		        }
			}	
			// Clearing the document here makes the next input file start a new output instead of
			// adding to this one.
			newDocument = null;
		    long endTime = System.currentTimeMillis();
		    System.out.println(endTime - startTime);
		}
	}
}
