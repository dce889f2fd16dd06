/*
 * Filters sentences of a treebank stored as four parallel PML layer files (w, m, a, t), keeping
 * those that a chosen selector accepts and writing them out as a new set of layer files that refer
 * to each other. For each input .t file, main parses the four layers and indexes each sentence's
 * element per layer by a shared id suffix. It then calls the selector's keepSentence reflectively
 * with the four elements. Kept sentences are cloned into output documents that are created on the
 * first kept sentence, and correctReferences rewrites the reffile hrefs in their headers. Without
 * -o the outputs are written and reset after every input file; with -o they accumulate across all
 * inputs and are written once at the end.
 */
package utils.prepare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class FilterSentences {


  /**
   * Set once in main when the DOM builder is created; serialize reads it to make LSOutput objects,
   * so main must set it before any output is written.
   */
  private static DOMImplementationLS implementation;


  /**
   * Maps the key passed after -f to a selector class; main looks the key up, instantiates the
   * class with its no-argument constructor and calls its four-Element keepSentence method. A key
   * not in this map ends the program with status 2.
   */
  private static final Map<String, Class<? extends SentenceSelector>> filters = new HashMap<String, Class<? extends SentenceSelector>>();
  static {
    filters.put("sf001", SimpleSentence.class);
    filters.put("sf002", GraphicalSymbols.class);
    filters.put("sf003", EllipsisApposition.class);
    filters.put("sf004", OnePredicate.class);
    filters.put("sf005", LessThanNWords.class);
    filters.put("sf006", MoreThanNWords.class);
    filters.put("sf007", AuxO.class);
    filters.put("sf008", NoColon.class);
    filters.put("sfind", IndividualSentences.class);
    filters.put("sftrue",True.class);
  }


  /**
   * Writes document as XML to fileName, encoded as UTF-8 through a character stream, using the
   * pretty-printing serializer configured in main; an existing file of that name is overwritten.
   */
  private static void serialize(String fileName, Document document, LSSerializer serializer) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(
                new FileOutputStream(fileName), "utf-8");
    LSOutput output = implementation.createLSOutput();
    output.setCharacterStream(writer);
    serializer.write(document, output);
    writer.close();
  }


  /**
   * Builds an empty document whose only node is a root element named rootName, such as "tdata",
   * with the PML namespace set through setAttribute as a plain xmlns attribute; callers then
   * append a copied head and the layer content.
   */
  private static Document createNewPMLDocument(DocumentBuilder db, String rootName) {
    Document newDocument = db.newDocument();
    // create root element
    Element newRoot = newDocument.createElement(rootName);
    newRoot.setAttribute("xmlns","http://ufal.mff.cuni.cz/pdt/pml/");
    newDocument.appendChild(newRoot);
    return newDocument;
  }


  /**
   * Corrects hrefs to corresponding layer's files, so that output files represent a valid PML bundle
   *
   * @param root      root element of file with references
   * @param filter    name of used filter
   * @param mergeOutput corrects references to "output.layerExtension" ("mergeOutput" was set)
   * @param fileNamePrefix    input filename without layer extension (xxxx.t -> xxxx)
   * @param outputPrefix      output filename without layer extension
   */
  private static void correctReferences(Element root, String filter, boolean mergeOutput, String
      fileNamePrefix, String outputPrefix) {
    // Expects the root to have a head child holding a references child; only the first of each is
    // searched, and the hrefs found there are replaced in place.
    Element references = DOMUtils.getFirstElementChildByTagName(DOMUtils.getFirstElementChildByTagName(root, "head"),
        "references");
    NodeList reffiles = references.getElementsByTagName("reffile");
    // Each reffile named adata, mdata or wdata gets the matching output layer's file name, and
    // other reffiles are left alone. getName keeps only the last path component, so with
    // fileNamePrefix "corpus/doc1" and filter "sf005" the adata href becomes "doc1.sf005.a"; with
    // -o and outputPrefix "out/all" it becomes "all.a", the same names serialize is later given.
    for (int k = 0; k < reffiles.getLength(); k++) {
      Element reffile = (Element) reffiles.item(k);
      if ("adata".equals(reffile.getAttribute("name"))) {
        if (mergeOutput) {
          reffile.setAttribute("href", new File(outputPrefix + ".a").getName());
        } else {
          reffile.setAttribute("href", new File(fileNamePrefix + "." + filter + ".a").getName());
        }
      }
      if ("mdata".equals(reffile.getAttribute("name"))) {
        if (mergeOutput) {
          reffile.setAttribute("href", new File(outputPrefix + ".m").getName());
        } else {
          reffile.setAttribute("href", new File(fileNamePrefix + "." + filter + ".m").getName());
        }
      }
      if ("wdata".equals(reffile.getAttribute("name"))) {
        if (mergeOutput) {
          reffile.setAttribute("href", new File(outputPrefix + ".w").getName());
        } else {
          reffile.setAttribute("href", new File(fileNamePrefix + "." + filter + ".w").getName());
        }
      }
    }
  }


  /**
   * Ends the program with exit status 1 and never returns, so the code after each argument check
   * can assume the check passed.
   */
  private static void usage() {
    System.out.println("Usage:");
    System.out.println("java FilterSentences -f filter [-o output_file] file [file2...]");
    System.out.println("filter - name of filter to be applied");
    System.out.println(
        "file - name of file with information from tectogramatical layer, the name must be of the form name.t, while correspoding files for other layers are assumed to be called name.w, name.m and name.a");
    System.exit(1);
  }


  /**
   * Filters sentence according to filter (SentenceSelector) given in parameter
   *
   * @param args -f filter [-o output_prefix] followed by the .t files to apply the filter to
   */
  public static void main(String[] args) {

    // Start time for the elapsed milliseconds reported in the per-file and final summaries.
    long appStartTime = System.currentTimeMillis();

    PrintWriter debug = null;
    try {
      // Appends to debug.log with auto-flush turned on; when the log cannot be opened, debug stays
      // null and the per-sentence messages are skipped.
      debug = new PrintWriter(new FileWriter("debug.log", true), true);
    } catch (Exception e) {
      e.printStackTrace();
      debug = null;
    }

    // examine parameters
    if (args.length < 3) {
      // Needs at least "-f", the filter key and one input file.
      usage();
    }

    if (!"-f".equals(args[0])) {
      usage();
    }

    String filter = args[1];
    // For example "sf005" resolves to LessThanNWords, which keeps sentences with at most 19 LM
    // elements in the t layer.
    Class<? extends SentenceSelector> filterClass = filters.get(filter);
    if (filterClass == null) {
      System.out.println("Unknown filter " + filter);
      System.exit(2);
    }

    // prepare filter method
    Method filterMethod = null;
    try {
      // Looked up by name with four Element parameters in the order w, m, a, t; a class without
      // that public method ends the run with status 3.
      filterMethod = filterClass.getMethod("keepSentence", Element.class, Element.class,
          Element.class, Element.class);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      System.exit(3);
    }
    Object filterInstance = null;
    try {
      // Requires a public no-argument constructor; this single instance is used for every sentence
      // of every input file.
      filterInstance = filterClass.newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
      System.exit(3);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      System.exit(3);
    }

    // should we join all files into one?
    String outputPrefix = null; // output file name without layer extension
    boolean mergeOutput = false;
    // With -o the layout is "-f filter -o prefix file...", so at least five arguments are needed
    // and input files start at index 4; otherwise they start at index 2.
    if (args[2].equals("-o")) {
      if (args.length < 5) {
        usage();
      }
      // Holds no layer extension; ".w", ".m", ".a" and ".t" are appended when writing and in the
      // rewritten references.
      outputPrefix = args[3];
      mergeOutput = true;
    }

    String wFileName = null;
    String mFileName = null;
    String aFileName = null;
    String tFileName = null;
    String fileNamePrefix = null; // first part of file - corresponds to first part of input file (to xxxx.filter extension)
    Document wDocument = null;
    Document mDocument = null;
    Document aDocument = null;
    Document tDocument = null;
    // These stay null until the first sentence is kept; in merge mode they outlive the file loop
    // and collect sentences from all inputs.
    Document wNewDocument = null;
    Document mNewDocument = null;
    Document aNewDocument = null;
    Document tNewDocument = null;

    Map<String, Element> wMap = null;
    Map<String, Element> mMap = null;
    Map<String, Element> aMap = null;
    Map<String, Element> tMap = null;

    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    LSSerializer serializer = null;
    // Insertion points of the output documents, set together with them: kept t and a LM elements
    // go under the trees elements, m sentences go directly under the m root, and w words go under
    // paraElement.
    Element wNewRoot = null;
    Element mNewRoot = null;
    Element aNewRoot = null;
    Element tNewRoot = null;
    Element aTreesElement = null;
    Element tTreesElement = null;
    Element tempElement = null;
    Element paraElement = null; // <para> of the new w document
    try {
      dbf = DocumentBuilderFactory.newInstance();
      db = dbf.newDocumentBuilder();
      // The builder's DOM implementation is cast to the Load and Save interface to obtain the
      // serializer; if any step here fails, only a stack trace is printed and the run continues.
      implementation = (DOMImplementationLS) db.getDOMImplementation();
      serializer = implementation.createLSSerializer();
      DOMConfiguration config = serializer.getDomConfig();
      // Pretty printing and an XML declaration apply to every file that serialize writes.
      config.setParameter("format-pretty-print", Boolean.TRUE);
      config.setParameter("xml-declaration", Boolean.TRUE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    long numOfFiles = 0, allSentences = 0, keptSentences = 0;
    // Number of leading option arguments: 2 for "-f filter", or 4 when "-o prefix" follows.
    int parametersNotInputFiles = mergeOutput?4:2;
    for (int i = parametersNotInputFiles; i < args.length; i++) {
      long loopStartTime = System.currentTimeMillis();
      // Per-file counters, added to the run totals after the file even when an exception cut
      // processing short.
      long loopAllSentences = 0, loopKeptSentences = 0;
      try {

        // read information from files
        tFileName = args[i];
        // Drops the final two characters, expected to be ".t": "corpus/doc1.t" gives
        // "corpus/doc1", and the other layers are then read from "corpus/doc1.w", ".m" and ".a".
        fileNamePrefix = args[i].substring(0, args[i].length() - 2);
        wFileName = fileNamePrefix + ".w";
        mFileName = fileNamePrefix + ".m";
        aFileName = fileNamePrefix + ".a";
        // If the prefix still has an extension after its last path separator, that extension is
        // removed for naming outputs only. So "corpus/doc1.sf001.t" reads "corpus/doc1.sf001.w"
        // but writes "corpus/doc1.sf005.w" for filter sf005. With no separator, lastIndexOf
        // returns -1 and any dot counts; "doc1.t" leaves "doc1", which has no dot and stays
        // unchanged.
        int index = fileNamePrefix.lastIndexOf('.');
        if (index > fileNamePrefix.lastIndexOf(File.separatorChar)) {
          fileNamePrefix = fileNamePrefix.substring(0, index);
        }

        // A parse failure in any layer abandons this file through the outer catch; since the
        // output documents are still null at that point, nothing is written for it without -o.
        tDocument = db.parse(tFileName);
        wDocument = db.parse(wFileName);
        mDocument = db.parse(mFileName);
        aDocument = db.parse(aFileName);

        // Fresh maps for each file, keyed by the sentence id without its first two characters, so
        // one key finds the same sentence's element in every layer.
        tMap = new HashMap<String, Element>();
        wMap = new HashMap<String, Element>();
        mMap = new HashMap<String, Element>();
        aMap = new HashMap<String, Element>();

        ArrayList<String> ids = new ArrayList<String>();
        // getElementsByTagName finds LM elements at any depth, so the parent test keeps only
        // direct children of a trees element (the sentence roots), not nested nodes. ids keeps
        // them in document order, which sets the output order, and each one counts toward the
        // file's sentence total.
        NodeList trees = tDocument.getElementsByTagName("trees");
        for (int j = 0; j < trees.getLength(); j++) {
          NodeList lms = ((Element) trees.item(j)).getElementsByTagName("LM");
          for (int k = 0; k < lms.getLength(); k++) {
            Element lm = (Element) lms.item(k);
            if (trees.item(j).equals(lm.getParentNode())) {
              // Drops the first two characters, e.g. "t-s1" becomes "s1"; a duplicate key
              // overwrites the earlier map entry but appears twice in ids.
              String id = lm.getAttribute("id").substring(2);
              ids.add(id);
              tMap.put(id, lm);
              loopAllSentences++;
            }
          }
        }

        // Same direct-child rule for the a layer; these elements are only looked up by key and are
        // not counted.
        trees = aDocument.getElementsByTagName("trees");
        for (int j = 0; j < trees.getLength(); j++) {
          NodeList lms = ((Element) trees.item(j)).getElementsByTagName("LM");
          for (int k = 0; k < lms.getLength(); k++) {
            Element lm = (Element) lms.item(k);
            if (trees.item(j).equals(lm.getParentNode())) {
              String id = lm.getAttribute("id").substring(2);
              aMap.put(id, lm);
            }
          }
        }

        // Every s element of the m layer, at any depth, keyed by its id minus the first two
        // characters.
        NodeList ss = mDocument.getElementsByTagName("s");
        for (int j = 0; j < ss.getLength(); j++) {
          Element s = (Element) ss.item(j);
          String id = s.getAttribute("id").substring(2);
          mMap.put(id, s);
        }

        // Only words whose id ends in w1, taken as the first word of a sentence, are indexed; the
        // key drops two leading and two trailing characters, so "w-s1w1" gives "s1".
        NodeList ws = wDocument.getElementsByTagName("w");
        for (int j = 0; j < ws.getLength(); j++) {
          Element w = (Element) ws.item(j);
          String id = w.getAttribute("id");

          if (id.lastIndexOf("w1") == id.length() - 2) {
            wMap.put(id.substring(2, id.length() - 2), w);
          }
        }

        // from this point: there are four hashmaps wMap mMap aMap tMap with the same structure (id-data of corresponding tag)

        for (int j = 0; j < ids.size(); j++) {
          String id = ids.get(j);
          // data structures may be inconsistent, warn and skip sentences not consistent in all files
          if (wMap.get(id) == null || mMap.get(id) == null || aMap.get(id) == null || tMap.get(id) == null) {
            // A sentence missing from any layer is skipped without calling the filter; it still
            // counts in the file total but never as kept.
            if (debug!=null) {
              String message = "Throwing away sentence " + id;
              debug.println(message);
            }
            continue;
          }

          // decide if sentence should be kept or thrown away

          boolean keep = true;
          try {
            // The reflected call returns a boxed Boolean that is unboxed here. An exception thrown
            // inside the filter arrives as InvocationTargetException and stops the whole run with
            // status 3, before any pending output is written.
            keep = (Boolean) filterMethod.invoke(filterInstance, wMap.get(id), mMap.get(id), aMap.get(id), tMap.get(id));
          } catch (IllegalAccessException e) {
            e.printStackTrace();
            System.exit(3);
          } catch (InvocationTargetException e) {
            e.printStackTrace();
            System.exit(3);
          }

          if (keep) {
            if (debug != null) {
              String message = "Sentence '" + id + "' kept";
              debug.println(message);
            }
            // add into new t
            if (tNewDocument == null) {
              try {
                // Created on the first kept sentence, with its head cloned from the current
                // input's t file; in merge mode this happens only once, so the head comes from the
                // first input that has a kept sentence.
                tNewDocument = createNewPMLDocument(db, "tdata");
                tNewRoot = tNewDocument.getDocumentElement();
                tNewRoot.appendChild(DOMUtils.cloneForNewDocument(DOMUtils.getFirstElementChildByTagName(tDocument.getDocumentElement(),
                    "head"), tNewDocument));
                // Runs on the cloned head inside the new root, so the source document keeps its
                // original hrefs.
                correctReferences(tNewRoot, filter, mergeOutput, fileNamePrefix, outputPrefix);
                tTreesElement = tNewDocument.createElement("trees");
                tNewRoot.appendChild(tTreesElement);
              } catch (Exception e) {
                e.printStackTrace();
                tNewDocument = null;
              }
            }
            // Clones the LM into the output document and leaves the source tree intact; in a
            // merged run, later files' sentences follow earlier ones.
            tTreesElement.appendChild(DOMUtils.cloneForNewDocument(tMap.get(id), tNewDocument));
            // add into new a
            if (aNewDocument == null) {
              try {
                aNewDocument = createNewPMLDocument(db, "adata");
                aNewRoot = aNewDocument.getDocumentElement();
                aNewRoot.appendChild(DOMUtils.cloneForNewDocument(DOMUtils.getFirstElementChildByTagName(aDocument.getDocumentElement(),
                    "head"), aNewDocument));
                correctReferences(aNewRoot, filter, mergeOutput, fileNamePrefix, outputPrefix);
                aTreesElement = aNewDocument.createElement("trees");
                aNewRoot.appendChild(aTreesElement);
              } catch (Exception e) {
                e.printStackTrace();
                aNewDocument = null;
              }
            }
            aTreesElement.appendChild(DOMUtils.cloneForNewDocument(aMap.get(id), aNewDocument));
            // add into new m
            if (mNewDocument == null) {
              try {
                // The m output is head, then meta, then the kept s elements appended directly
                // under the root with no wrapper element.
                mNewDocument = createNewPMLDocument(db, "mdata");
                mNewRoot = mNewDocument.getDocumentElement();
                mNewRoot.appendChild(DOMUtils.cloneForNewDocument(DOMUtils.getFirstElementChildByTagName(mDocument.getDocumentElement(),
                    "head"), mNewDocument));
                correctReferences(mNewRoot, filter, mergeOutput, fileNamePrefix, outputPrefix);
                mNewRoot.appendChild(DOMUtils.cloneForNewDocument(DOMUtils.getFirstElementChildByTagName(mDocument.getDocumentElement(),
                                "meta"), mNewDocument));
              } catch (Exception e) {
                e.printStackTrace();
                mNewDocument = null;
              }
            }
            mNewRoot.appendChild(DOMUtils.cloneForNewDocument(mMap.get(id), mNewDocument));
            // add into new w (copy info for sentence)
            if (wNewDocument == null) {
              try {
                // The w output copies the source's meta, doc and docmeta, with doc's attributes
                // copied one by one. All kept words go into a single new para, whatever paragraphs
                // the source had; in merge mode meta and the doc attributes come from the first
                // contributing file.
                wNewDocument = createNewPMLDocument(db, "wdata");
                wNewRoot = wNewDocument.getDocumentElement();
                wNewRoot.appendChild(DOMUtils.cloneForNewDocument(DOMUtils.getFirstElementChildByTagName(wDocument.getDocumentElement(),
                    "meta"), wNewDocument));
                Element newDoc = wNewDocument.createElement("doc");
                wNewRoot.appendChild(newDoc);
                // fill attributes of <doc>
                Element doc = DOMUtils.getFirstElementChildByTagName(wDocument.getDocumentElement(), "doc");
                NamedNodeMap attributes = doc.getAttributes();
                for (int k = 0; k < attributes.getLength(); k++) {
                  Attr attr = (Attr) attributes.item(k);
                  newDoc.setAttribute(attr.getName(), attr.getValue());
                }
                // add <docmeta>
                newDoc.appendChild(DOMUtils.cloneForNewDocument(DOMUtils.getFirstElementChildByTagName(doc, "docmeta"), wNewDocument));
                // add <para> which will be filled with w data
                paraElement = wNewDocument.createElement("para");
                newDoc.appendChild(paraElement);
              } catch (Exception e) {
                e.printStackTrace();
                wNewDocument = null;
              }
            }
            // copy all w data of the sentence, up to the next sentence's first word
            tempElement = wMap.get(id); // <w w1> element
            // Copies the first word, then walks the following siblings, skipping text nodes and
            // elements other than w. It copies each w until the next id ending in w1 or the end of
            // the parent. For sibling words ending w1, w2, w3 followed by the next sentence's w1,
            // three words are copied; words under a different parent are not reached.
            do {
              paraElement.appendChild(DOMUtils.cloneForNewDocument(tempElement, wNewDocument));
              Node tempNode = tempElement.getNextSibling();
              while ((tempNode != null) && (tempNode.getNodeType() != Node.ELEMENT_NODE || !"w".equals(((Element) tempNode).getTagName()))) {
                tempNode = tempNode.getNextSibling();
              }
              tempElement = (Element) tempNode;
              if (tempElement == null) {
                break;
              }
              String tempId = tempElement.getAttribute("id");
              if (tempId.lastIndexOf("w1") == tempId.length() - 2) {
                break;
              }
            } while (true);
            // Counted only after all four layers have received the sentence.
            loopKeptSentences++;
          } // if keep sentence
          else {
            if (debug != null) {
              String message = "Sentence '" + id + "' dropped";
              debug.println(message);
            }
          }
        } // for ids
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Without -o, each input gets its own four files next to it, e.g. "corpus/doc1.sf005.w",
      // written only if a sentence was kept. The documents are then reset so the next file starts
      // fresh; with -o they are kept for the final write.
      if (!mergeOutput) {
        if (wNewDocument != null || mNewDocument != null || aNewDocument != null || tNewDocument != null) {
          try {
            serialize(fileNamePrefix + "." + filter + ".w", wNewDocument, serializer);
            serialize(fileNamePrefix + "." + filter + ".m", mNewDocument, serializer);
            serialize(fileNamePrefix + "." + filter + ".a", aNewDocument, serializer);
            serialize(fileNamePrefix + "." + filter + ".t", tNewDocument, serializer);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        wNewDocument = null;
        mNewDocument = null;
        aNewDocument = null;
        tNewDocument = null;
      }
      long loopEndTime = System.currentTimeMillis();
      numOfFiles++;
      allSentences += loopAllSentences;
      keptSentences += loopKeptSentences;
      // print progress info
      try {
        String message = "File '" + fileNamePrefix + "': kept " + loopKeptSentences + " out of "
            + loopAllSentences + " sentences" + " in " + (loopEndTime-loopStartTime) + "ms";
        debug.println(message);
        // i+1-parametersNotInputFiles is the number of input files handled so far; the first file,
        // at index 2 without -o, gives 1.
        message = "Summary: processed " + (i+1-parametersNotInputFiles) + " files, kept " + keptSentences + " out of "
            + allSentences + " sentences" + " in " + (loopEndTime-appStartTime) + "ms";
        debug.println(message);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } // for all files

    // In merge mode the accumulated documents are written once, to outputPrefix plus the layer
    // extension such as "out/all.t", and only if some sentence was kept.
    if (mergeOutput && (wNewDocument != null || mNewDocument != null || aNewDocument != null || tNewDocument != null)) {
      try {
        serialize(outputPrefix + ".w", wNewDocument, serializer);
        serialize(outputPrefix + ".m", mNewDocument, serializer);
        serialize(outputPrefix + ".a", aNewDocument, serializer);
        serialize(outputPrefix + ".t", tNewDocument, serializer);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    long appEndTime = System.currentTimeMillis();

    // print summary
    try {
      // Counts every input argument, including files that failed to parse, since the loop visits
      // each one.
      String message = "Summary: processed " + (args.length-parametersNotInputFiles) + " files, kept " + keptSentences + " out of "
          + allSentences + " sentences" + " in " + (appEndTime-appStartTime) + "ms";
      debug.println(message);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      if (debug!=null) {
        debug.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
