/*
 * Drives the two SWT windows of the program over PML treebank data, keeping all state in static
 * fields. In the window built by createAndInitStyxShell, a user picks a sentence, edits each
 * word's part of speech and morphological categories through combos and popup menus, and sees a
 * dependency tree drawn from user-set parents. The window built by createAndInitCharonShell lists
 * sentences from a bundled data set, filters them, and collects chosen sentences into four
 * in-memory DOM documents that it saves as one zip. The order of calls is createDisplay, then one
 * create...Shell method, then mainLoop, then disposeDisplay. Handlers share data through SWT
 * setData keys such as "sentenceList", "wDocument", "originalSentenceArray" and "nodeToComposite",
 * and find widgets through widgetMap.
 */
package styx.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

import styx.conf.Configuration;
import styx.i18n.MessageProvider;
import styx.linguistics.CharonFilter;
import styx.linguistics.PMLConstants;
import styx.linguistics.PMLFile;
import styx.linguistics.PMLSentence;
import styx.linguistics.PMLSentences;
import styx.linguistics.PMLWord;
import styx.linguistics.StyxNode;
import styx.linguistics.TagUtils;
import styx.log.Logger;
import styx.resource.ResourceProvider;
import styx.resource.VersionProvider;

import utils.prepare.DOMUtils;

/**
 * This is the main business logic of the graphical user interface of
 * both Styx and Charon.
 */
public class GUIController {

	/**
	 * Keys under which widgets are registered in widgetMap. The Styx window registers the main
	 * shell and the sentence list. The Charon window registers the main shell, the filter menu and
	 * the status bar, which updateSentenceList and setStatusMessage later look up by these keys.
	 */
	public static final String MAINSHELL_ID = "mainShell";
	public static final String MAINSHELL_LIST_ID = "mainShell.list";
	public static final String FILTER_MENU_ID = "filterMenu";
	public static final String STATUS_BAR_ID = "statusBar";

	/**
	 * Zip opened by loadCharonSet from a temp-dir copy of the bundled data set. It is opened only
	 * while still null, then kept open so later set switches read their entries from it without
	 * copying again.
	 */
	private static ZipFile charonDataFile = null;
	/**
	 * Parsed layers of the Charon set currently shown. loadCharonSet replaces it,
	 * addSelectedSentence (called from the add button) looks up sentence subtrees in its maps, and
	 * clearSelectedSentencesList copies its head and meta elements into fresh documents.
	 */
	private static PMLFile pmlFile = null;
	/**
	 * Factory and builder created near the end of createAndInitCharonShell; db must be set before
	 * clearSelectedSentencesList runs, because that method builds its empty PML documents with it.
	 */
	private static DocumentBuilderFactory dbf = null;
	private static DocumentBuilder db = null;
	/**
	 * Path Charon last opened or saved; null means the selection has no file yet. In that case
	 * Save falls through to Save As, and the discard prompts show the localized NONAME text
	 * instead.
	 */
	private static String charonOutputFileName = null;
	/**
	 * Set true whenever a sentence is added to or removed from the selection, and reset by a
	 * successful load, save or clear. It decides whether Save does anything and whether discarding
	 * or quitting first asks the user.
	 */
	private static boolean charonModified = false;

	/**
	 * Message key looked up through MessageProvider to show an unnamed selection in prompts.
	 */
	private static final String NONAME = "noname";

	/**
	 * Shared by every Image, Font and GC created here and by mainLoop; set only by createDisplay,
	 * which must run before any shell is built.
	 */
	private static Display display = null;
	/**
	 * Main window of whichever shell was built last. mainLoop runs until it is disposed, and it is
	 * the parent of every dialog and message box.
	 */
	private static Shell shell = null;
	private static SashForm form = null;
	/**
	 * Left-hand sentence list in both windows. Its items are sentence strings and its default data
	 * is a PMLSentence array in the same order, so list index i selects array element i. Its
	 * "originalSentenceArray" key holds the unfiltered array.
	 */
	private static List sentenceList = null;
	/**
	 * Charon's right-hand list of chosen sentences. Its "sentenceList" key holds the PMLSentence
	 * list, and its "wDocument", "mDocument", "aDocument" and "tDocument" keys hold the DOM
	 * documents that get saved. Item i, list element i and the i-th sentence block of each
	 * document must stay aligned for removal by index to work.
	 */
	private static List selectedSentencesList = null;
	private static Composite formRightChild = null;
	private static Composite attrComposite = null;
	private static Composite workComposite = null;
	/**
	 * Canvas of the dependency tree. Its children are StyxNodeComposites, and its data keys
	 * "nodeToComposite" and "backgroundImage" feed the paint listener that draws the arcs.
	 */
	private static Composite treeComposite = null;
	/**
	 * Charon's middle row of word labels for the sentence last clicked in either list.
	 */
	private static Composite sentenceComposite = null;
	private static ScrolledComposite treeScrolledComposite = null;

	/**
	 * Registry of widgets by string id, filled by putWidget. A repeated id logs a warning and the
	 * new widget replaces the old one.
	 */
	private static Map<String, Widget> widgetMap = null;
	static {
		widgetMap = new HashMap<String, Widget>();
	}
	// convenience class
	public static class SetSwitcher extends SelectionAdapter {

		/**
		 * The clicked radio item's position in the set menu is the data-set index passed to
		 * loadCharonSet. The menu keeps the index last loaded under "lastSelectedItem", seeded
		 * with 0 when the menu is built. SWT also sends a selection event to the radio item that
		 * loses its check; that item's index equals the stored one, so only the newly checked item
		 * triggers a reload.
		 */
		public void widgetSelected(SelectionEvent event) {
			MenuItem selectedItem = (MenuItem)event.widget;
			Menu menu = selectedItem.getParent();
			int index = menu.indexOf(selectedItem);
			int oldIndex = ((Integer)menu.getData("lastSelectedItem")).intValue();
			if (index != oldIndex) {
				GUIController.loadCharonSet(index);
				menu.setData("lastSelectedItem", new Integer(index));
			}
		}

	}

	// Maps between widgetID's and references to the corresponding widgets.
	// Convenience methods.

	public static Widget getWidgetById(String id) {
		// Returns null for an id that was never registered.
		return widgetMap.get(id);
	}

	public static void putWidget(String id, Widget widget) {
		if (widgetMap.containsKey(id))
			Logger.debug(Logger.Level.WARNING, "widgetMap already contains key \"%s\"", id);
		widgetMap.put(id, widget);
	}

	// Actually, only one display should be created.
	public static Display createDisplay() {
		// Stores the new display in the static field that images, fonts, colors and mainLoop use.
		return display = new Display();
	}

	// The purpose of this method is that one bold label font is enough
	// for all bold labels in the application.
	public static Font getBoldLabelFont() {
		// Builds the bold font lazily on first use. A throwaway Label on the shell supplies the
		// platform default label font; its name and height are reused with SWT.BOLD, and the
		// result is cached in FontProvider under "bold-label" so every caller gets the same Font.
		// disposeDisplay frees it through FontProvider.disposeAll. shell must already exist.
		Font font = FontProvider.get("bold-label");
		if (font == null) {
			Label temp = new Label(shell, SWT.NULL);
			Font defaultFont = temp.getFont();
			FontData fd = defaultFont.getFontData()[0];
			font = new Font(display, fd.getName(), fd.getHeight(), SWT.BOLD);
			temp.dispose();
			FontProvider.put("bold-label", font);
		}
		return font;
	}

	/**
	 * Styx open. The four PML layers are read from the fixed zip entries styx.w, styx.m, styx.a
	 * and styx.t, parsed into sentences, and handed to setSentences, which refills the left list.
	 * Any exception, such as a missing entry or a parse error, is printed and shown in an error
	 * box. Because setSentences is the last step, a failure leaves the previous list in place.
	 */
	private static void styxLoad(String fileName) {
		// sentences are retrieved from the file
		try {
			ZipFile zipFile = new ZipFile(fileName);
			// This local variable shadows the static pmlFile, so loading a Styx file does not
			// touch the Charon data set.
			PMLFile pmlFile = new PMLFile(
				zipFile.getInputStream(zipFile.getEntry("styx.w")),
				zipFile.getInputStream(zipFile.getEntry("styx.m")),
				zipFile.getInputStream(zipFile.getEntry("styx.a")),
				zipFile.getInputStream(zipFile.getEntry("styx.t")));
			PMLSentences pmlSentences = pmlFile.parse();
			pmlFile.close();
			zipFile.close();
			PMLSentence[] pmlSentenceArray = pmlSentences.getArray();
			setSentences(pmlSentenceArray);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox mBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			StringBuffer message = new StringBuffer();
			message.append(MessageProvider.get("msgbox.File"));
			message.append(" \"");
			message.append(fileName);
			message.append("\" ");
			message.append(MessageProvider.get("msgbox.openFailed"));
			mBox.setMessage(message.toString());
			mBox.open();
			return;
		}
	}

	/**
	 * Charon open. The same four entries are parsed, and each sentence is appended to the
	 * selection through addSelectedSentence with its subtrees taken from this file. The menu
	 * handler clears the selection first, so the file replaces it. On success the file becomes the
	 * save target and the modified flag is reset. If an exception comes partway through, the
	 * sentences already added stay, and so does the modified flag that addSelectedSentence set.
	 */
	private static void charonLoad(String fileName) {
		// sentences are retrieved from the file
		try {
			ZipFile zipFile = new ZipFile(fileName);
			PMLFile pmlFile = new PMLFile(
				zipFile.getInputStream(zipFile.getEntry("styx.w")),
				zipFile.getInputStream(zipFile.getEntry("styx.m")),
				zipFile.getInputStream(zipFile.getEntry("styx.a")),
				zipFile.getInputStream(zipFile.getEntry("styx.t")));
			PMLSentences pmlSentences = pmlFile.parse();
			pmlFile.close();
			zipFile.close();
			PMLSentence[] pmlSentenceArray = pmlSentences.getArray();
			// The local pmlFile is passed here, so the sentence ids are looked up in the opened
			// file's maps rather than in the current data set.
			for (int i = 0; i < pmlSentenceArray.length; i++)
				addSelectedSentence(pmlSentenceArray[i], pmlFile);
			charonModified = false;
			charonOutputFileName = fileName;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox mBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			StringBuffer message = new StringBuffer();
			message.append(MessageProvider.get("msgbox.File"));
			message.append(" \"");
			message.append(fileName);
			message.append("\" ");
			message.append(MessageProvider.get("msgbox.openFailed"));
			mBox.setMessage(message.toString());
			mBox.open();
			return;
		}
	}

	/**
	 * Writes the four documents stored on selectedSentencesList into a new zip at compression
	 * level 9 (the highest), one entry per layer, named as charonLoad expects to read them. Each
	 * document is serialized with DOM Load-and-Save into a fresh StringWriter, reusing one
	 * serializer and one LSOutput, and the text is written as UTF-8 bytes. On success the path
	 * becomes the save target and the modified flag is cleared. On any exception an error box is
	 * shown and both stay as they were.
	 */
	private static void charonSave(String fileName) {
		try {
			ZipOutputStream zipOutputStream = new ZipOutputStream(
				new FileOutputStream(fileName));
			zipOutputStream.setLevel(9);
			StringWriter stringWriter = null;
			Document document = null;
			DOMImplementationLS implementation = null;
			LSSerializer serializer = null;
			LSOutput output = null;
			byte[] bytes = null;
			stringWriter = new StringWriter();
			document = (Document)selectedSentencesList.getData("wDocument");
			implementation = (DOMImplementationLS)document.getImplementation();
			serializer = implementation.createLSSerializer();
			output = implementation.createLSOutput();
			output.setCharacterStream(stringWriter);
			serializer.write(document, output);
			bytes = stringWriter.toString().getBytes("utf-8");
			// putNextEntry finishes the previous entry, so the four entries follow one another in
			// a single stream that is closed once at the end.
			zipOutputStream.putNextEntry(new ZipEntry("styx.w"));
			zipOutputStream.write(bytes, 0, bytes.length);
			stringWriter = new StringWriter();
			document = (Document)selectedSentencesList.getData("mDocument");
			output.setCharacterStream(stringWriter);
			serializer.write(document, output);
			bytes = stringWriter.toString().getBytes("utf-8");
			zipOutputStream.putNextEntry(new ZipEntry("styx.m"));
			zipOutputStream.write(bytes, 0, bytes.length);
			stringWriter = new StringWriter();
			document = (Document)selectedSentencesList.getData("aDocument");
			output.setCharacterStream(stringWriter);
			serializer.write(document, output);
			bytes = stringWriter.toString().getBytes("utf-8");
			zipOutputStream.putNextEntry(new ZipEntry("styx.a"));
			zipOutputStream.write(bytes, 0, bytes.length);
			stringWriter = new StringWriter();
			document = (Document)selectedSentencesList.getData("tDocument");
			output.setCharacterStream(stringWriter);
			serializer.write(document, output);
			bytes = stringWriter.toString().getBytes("utf-8");
			zipOutputStream.putNextEntry(new ZipEntry("styx.t"));
			zipOutputStream.write(bytes, 0, bytes.length);
			zipOutputStream.close();
			charonModified = false;
			charonOutputFileName = fileName;
		} catch (Exception e) {
			MessageBox mBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			StringBuffer message = new StringBuffer();
			message.append(MessageProvider.get("msgbox.File"));
			message.append(" \"");
			message.append(fileName);
			message.append("\" ");
			message.append(MessageProvider.get("msgbox.writeFailed"));
			mBox.setMessage(message.toString());
			mBox.open();
		}
	}

	/**
	 * Save As does nothing while the selection is empty. Otherwise it proposes the current file
	 * name, filters on *.styx, adds the extension when it is missing, asks before overwriting an
	 * existing file, and writes through charonSave. Cancelling the dialog makes open() return
	 * null, which aborts.
	 */
	private static void charonSaveAs() {
		java.util.List<PMLSentence> selectedSentencesArrayList =
			(java.util.List<PMLSentence>)selectedSentencesList.getData("sentenceList");
		if (selectedSentencesArrayList.size() > 0) {
			FileDialog saveDialog = new FileDialog(shell, SWT.SAVE);
			if (charonOutputFileName != null)
				saveDialog.setFileName(charonOutputFileName);
			saveDialog.setFilterExtensions(new String[] {"*.styx"});
			saveDialog.setText(MessageProvider.get("dialog.saveAs"));
			String newFileName = saveDialog.open();
			if (newFileName == null)
				return;
			// The extension is appended unless ".styx" sits at the very end. Example: "out" gives
			// lastIndexOf -1 against 3 - 5 = -2, so the name becomes "out.styx"; "a.styx" gives 1
			// against 6 - 5 = 1, so it is kept.
			if (newFileName.lastIndexOf(".styx") !=
					(newFileName.length() - ".styx".length()))
				newFileName = newFileName + ".styx";
			File newFile = new File(newFileName);
			if (newFile.exists()) {
				MessageBox mBox =
					new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				StringBuffer message = new StringBuffer();
				message.append(MessageProvider.get("msgbox.File"));
				message.append(" \"");
				message.append(newFileName);
				message.append("\" ");
				message.append(MessageProvider.get("msgbox.overwrite"));
				mBox.setMessage(message.toString());
				if (mBox.open() == SWT.NO)
					return;
			}
			charonSave(newFileName);
		}
	}

	/**
	 * Disposes every child of the word-label row; callers then create new labels and call layout.
	 */
	private static void clearWorkComposite() {
		Control children[] = workComposite.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].dispose();
	}

	// Yet another code cloning.
	private static void clearAttrComposite() {
		Control children[] = attrComposite.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].dispose();
	}

	// Yet another code cloning.
	private static void clearTreeComposite() {
		Control children[] = treeComposite.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].dispose();
		// Repaints right away so the paint listener runs with no node composites left.
		treeComposite.redraw();
	}

	// Yet another code cloning.
	private static void clearSentenceComposite() {
		Control children[] = sentenceComposite.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].dispose();
	}

	/**
	 * Creates an empty document whose root element has the given name. The PML namespace is set as
	 * a plain xmlns attribute on that root, because the root is made with createElement rather
	 * than a namespace-aware call.
	 */
	private static Document createNewPMLDocument(DocumentBuilder db,
	    String rootName) {
		Document newDocument = db.newDocument();
		Element newRoot = newDocument.createElement(rootName);
		newRoot.setAttribute("xmlns", "http://ufal.mff.cuni.cz/pdt/pml/");
		newDocument.appendChild(newRoot);
		return newDocument;
	}

	/**
	 * Appends one sentence to the Charon selection. The sentence's PDT id keys the w, m, a and t
	 * maps of the given PMLFile. The subtrees found are cloned into the four documents on
	 * selectedSentencesList, the sentence goes into the "sentenceList" data list, and its text
	 * becomes a new list item, all at the same index. There is no check for duplicates, so adding
	 * a sentence twice stores it twice. The modified flag is set.
	 */
	private static void addSelectedSentence(PMLSentence pmlSentence, PMLFile pmlFile) {
		String id = pmlSentence.getPDTId();
		Element wordRoot = (Element)pmlFile.getWordMap().get(id);
		Element morphologicalRoot = (Element)pmlFile.getMorphologicalMap().get(
			id);
		Element analyticalRoot = (Element)pmlFile.getAnalyticalMap().get(id);
		Element tectogramaticalRoot = (Element)pmlFile.getTectogramaticalMap()
			.get(id);
		java.util.List<PMLSentence> selectedSentences =
			(java.util.List<PMLSentence>)selectedSentencesList.getData("sentenceList");
		Document wDocument = (Document)selectedSentencesList.getData("wDocument");
		Document mDocument = (Document)selectedSentencesList.getData("mDocument");
		Document aDocument = (Document)selectedSentencesList.getData("aDocument");
		Document tDocument = (Document)selectedSentencesList.getData("tDocument");
		// The sentence is added to the data list before the DOM copies are made, so the list is
		// already one longer if a later step throws.
		selectedSentences.add(pmlSentence);
		Element wDocElement = DOMUtils.getFirstElementChildByTagName(
			wDocument.getDocumentElement(), "doc");
		Element wParaElement = DOMUtils.getFirstElementChildByTagName(
			wDocElement, "para");
		// Word elements are copied from the sentence's first word through the following "w"
		// siblings. The loop stops at the next "w" whose id ends with "w1", which starts the next
		// sentence, or at the end of the paragraph. Example: for ids s1w1, s1w2, s2w1, it copies
		// s1w1 and s1w2 and stops at s2w1. Text nodes and other elements between words are
		// skipped.
		Element tempElement = wordRoot;
		do {
			// we need to clone the "w" subtree and import it into the new document
			wParaElement.appendChild(
				DOMUtils.cloneForNewDocument(tempElement, wDocument));
			Node tempNode = tempElement.getNextSibling();
			while ((tempNode != null) && ((tempNode.getNodeType() != Element.ELEMENT_NODE) ||
					!"w".equals(((Element)tempNode).getTagName())))
				tempNode = tempNode.getNextSibling();
			tempElement = (Element)tempNode;
			if (tempElement == null)
				break;
		} while (tempElement.getAttribute("id").lastIndexOf("w1") !=
			(tempElement.getAttribute("id").length() - "w1".length()));
		// In the m layer, a sentence's element goes directly under the root. In the a and t layers
		// it goes under the "trees" element that clearSelectedSentencesList created.
		mDocument.getDocumentElement().appendChild(
			DOMUtils.cloneForNewDocument(morphologicalRoot, mDocument));
		Element aTreesElement = DOMUtils.getFirstElementChildByTagName(
			aDocument.getDocumentElement(), "trees");
		aTreesElement.appendChild(
			DOMUtils.cloneForNewDocument(analyticalRoot, aDocument));
		Element tTreesElement = DOMUtils.getFirstElementChildByTagName(
			tDocument.getDocumentElement(), "trees");
		tTreesElement.appendChild(
			DOMUtils.cloneForNewDocument(tectogramaticalRoot, tDocument));
		selectedSentencesList.add(pmlSentence.toSentenceString());
		charonModified = true;
	}

	// True is returned if cleanup was done, false is returned if the user
	// aborted it.
	private static boolean clearSelectedSentencesList() {
		if (charonModified) {
			MessageBox mBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			StringBuffer message = new StringBuffer();
			message.append(MessageProvider.get("msgbox.File"));
			message.append(" \"");
			message.append(charonOutputFileName == null ? MessageProvider.get(NONAME) : charonOutputFileName);
			message.append("\" ");
			message.append(MessageProvider.get("msgbox.throwAway"));
			mBox.setMessage(message.toString());
			if (mBox.open() == SWT.NO)
				return false;
		}
		Document tNewDocument = null;
		Element tNewRoot = null;
		Element tTreesElement = null;
		try {
			tNewDocument = createNewPMLDocument(db, "tdata");
			tNewRoot = tNewDocument.getDocumentElement();
			tNewRoot.appendChild(DOMUtils.cloneForNewDocument(
				DOMUtils.getFirstElementChildByTagName(
				pmlFile.getTectogramaticalRoot(), "head"), tNewDocument));
			tTreesElement = tNewDocument.createElement("trees");
			tNewRoot.appendChild(tTreesElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Document aNewDocument = null;
		Element aNewRoot = null;
		Element aTreesElement = null;
		try {
			aNewDocument = createNewPMLDocument(db, "adata");
			aNewRoot = aNewDocument.getDocumentElement();
			aNewRoot.appendChild(DOMUtils.cloneForNewDocument(
				DOMUtils.getFirstElementChildByTagName(
				pmlFile.getAnalyticalRoot(), "head"), aNewDocument));
			aTreesElement = aNewDocument.createElement("trees");
			aNewRoot.appendChild(aTreesElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Document mNewDocument = null;
		Element mNewRoot = null;
		try {
			mNewDocument = createNewPMLDocument(db, "mdata");
			mNewRoot = mNewDocument.getDocumentElement();
			mNewRoot.appendChild(DOMUtils.cloneForNewDocument(
				DOMUtils.getFirstElementChildByTagName(
				pmlFile.getMorphologicalRoot(), "head"), mNewDocument));
			mNewRoot.appendChild(DOMUtils.cloneForNewDocument(
				DOMUtils.getFirstElementChildByTagName(
				pmlFile.getMorphologicalRoot(), "meta"), mNewDocument));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Document wNewDocument = null;
		Element wNewRoot = null;
		Element wDocElement = null;
		Element wParaElement = null;
		try {
			wNewDocument = createNewPMLDocument(db, "wdata");
			wNewRoot = wNewDocument.getDocumentElement();
			// The w document's meta element is cloned from the morphological root, as for the m
			// document.
			wNewRoot.appendChild(DOMUtils.cloneForNewDocument(
				DOMUtils.getFirstElementChildByTagName(
				pmlFile.getMorphologicalRoot(), "meta"), wNewDocument));
			wDocElement = wNewDocument.createElement("doc");
			wNewRoot.appendChild(wDocElement);
			wParaElement = wNewDocument.createElement("para");
			wDocElement.appendChild(wParaElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The widget items, the data list and the four documents are all replaced together,
		// keeping the index alignment that removal relies on.
		selectedSentencesList.removeAll();
		selectedSentencesList.setData("sentenceList",
			new ArrayList<PMLSentence>());
		selectedSentencesList.setData("wDocument", wNewDocument);
		wDocElement = DOMUtils.getFirstElementChildByTagName(
			wNewDocument.getDocumentElement(), "doc");
		selectedSentencesList.setData("mDocument", mNewDocument);
		selectedSentencesList.setData("aDocument", aNewDocument);
		selectedSentencesList.setData("tDocument", tNewDocument);
		charonModified = false;
		charonOutputFileName = null;
		return true;
	}

	/**
	 * Rebuilds the tail of a word's popup every time the popup is shown. Items 0 to 2 (the
	 * disabled word item, a separator and the part-of-speech cascade) are kept. Everything after
	 * them is disposed and recreated from the word's userAttributes: a verb-form submenu for
	 * verbs, then a separator and one radio submenu per relevant morphological category. The radio
	 * checks mirror the stored values. popup.getData() is the word's label, set when the popup was
	 * created.
	 */
	private static void refreshMorphologicalMenus(Menu popup) {
		Label currentLabel = (Label)popup.getData();
		PMLWord pmlWord = (PMLWord)currentLabel.getData();
		// disposes everything after the part of speech item
		MenuItem[] items = popup.getItems();
		// Items are disposed from the last index down to 3, so the items still to be disposed keep
		// their positions in the array taken before the loop.
		for (int k = popup.getItemCount() - 1; k >= 3; k--)
			items[k].dispose();
		// verb form
		if ((pmlWord.userAttributes != null) &&
			(pmlWord.userAttributes.getPOS() == TagUtils.POS_VERB)) {
			new MenuItem(popup, SWT.SEPARATOR);
			MenuItem item = new MenuItem(popup, SWT.CASCADE);
			item.setText(MessageProvider.get(TagUtils.VERB_FORM));
			Menu formMenu = new Menu(item);
			item.setMenu(formMenu);
			for (int l = TagUtils.VERB_FORM_DEFAULT;
			    l <= TagUtils.VERB_FORM_INFINITE; l++) {
				MenuItem formItem = new MenuItem(formMenu, SWT.RADIO);
				formItem.setText(MessageProvider.get(TagUtils.VERB_FORM_STRINGS[l]));
				if (l == pmlWord.userAttributes.getVerbForm())
					formItem.setSelection(true);
				else
					formItem.setSelection(false);
				// The clicked item's position in the submenu is stored as the new verb form. The
				// word is reached through the popup's label, and refreshWord redraws the attribute
				// panel to match.
				formItem.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent event) {
						MenuItem selectedItem = (MenuItem)event.widget;
						int index = selectedItem.getParent().indexOf(selectedItem);
						Menu popup = selectedItem.getParent().getParentMenu();
						Label currentLabel = (Label)popup.getData();
						PMLWord pmlWord = (PMLWord)currentLabel.getData();
						pmlWord.userAttributes.setVerbForm(index);
						refreshWord(currentLabel);
					}

				});
			}
		}
		// categories
		new MenuItem(popup, SWT.SEPARATOR);
		// if it is a verb and it is not finite, this does not appear
		if ((pmlWord.userAttributes.getPOS() != TagUtils.POS_VERB) ||
			(pmlWord.userAttributes.getVerbForm() == TagUtils.VERB_FORM_FINITE)) {
			// Category submenus appear for verbs only in finite form, the same rule refreshWord
			// applies to its combos. The categories listed are those TagUtils defines for the
			// user's chosen POS.
			int posIndex = pmlWord.userAttributes.getPOS();
			// A category is offered when the user's POS differs from the word's original POS,
			// since the original tag then says nothing about it, or when the original tag has a
			// value for that category.
			for (int k = 0; k < TagUtils.morphologicalCategoryValues[posIndex].length;
				k++) {
				// fills in the category menu only if it is relevant for a word
				if ((pmlWord.userAttributes == null) ||
					(pmlWord.userAttributes.getPOS() != pmlWord.getPOS()) ||
					pmlWord.isCategoryValueSet(k)) {
					MenuItem item = new MenuItem(popup, SWT.CASCADE);
					item.setText(MessageProvider.get(
						TagUtils.morphologicalCategoryValues[posIndex][k].name));
					Menu categoryMenu = new Menu(item);
					item.setMenu(categoryMenu);
					// The category's index is stored on its submenu so the shared handler below
					// knows which category a clicked value belongs to.
					categoryMenu.setData("category-index", new Integer(k));
					for (int l = 0; l <
							TagUtils.morphologicalCategoryValues[posIndex][k].values.length;
							l++) {
						MenuItem categoryItem = new MenuItem(categoryMenu, SWT.RADIO);
						categoryItem.setText(MessageProvider.get(
							TagUtils.morphologicalCategoryValues[posIndex][k].values[l]));
						categoryItem.addSelectionListener(new SelectionAdapter() {

							// Writes the value's position within its category submenu into the
							// word's user attributes, then refreshes the panel.
							public void widgetSelected(SelectionEvent event) {
								Logger.debug(Logger.Level.DEBUG,
									"Entering widgetSelected handler for the morphological category submenu");
								MenuItem selectedItem = (MenuItem)event.widget;
								int index = selectedItem.getParent().indexOf(selectedItem);
								Menu popup = selectedItem.getParent().getParentMenu();
								Label currentLabel = (Label)popup.getData();
								PMLWord pmlWord = (PMLWord)currentLabel.getData();
								int parentIndex = ((Integer)selectedItem.getParent()
									.getData("category-index")).intValue();
								pmlWord.setUserAttributeCategoryValue(parentIndex, index);
								refreshWord(currentLabel);
								Logger.debug(Logger.Level.DEBUG,
									"Leaving widgetSelected handler for the morphological category submenu");
							}

						});
					}
					// gender
					if (TagUtils.GENDER.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Clears every check, then compares the stored gender string with the
						// category's value names in order and checks the item at the matching
						// position; submenu items were created from the same values array, so
						// positions correspond. When nothing matches, the loop ends at the array
						// length and Logger.sanityCheck receives false.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select gender in the gender context submenu");
						if (pmlWord.userAttributes.getGender() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getGender()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Gender out of range when selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
					// number
					if (TagUtils.NUMBER.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Number is matched by the same name lookup. Each of these blocks tests
						// the category name, so at most one of them runs for a given submenu.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select number in the number context submenu");
						if (pmlWord.userAttributes.getNumber() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getNumber()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Number out of range when selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
					// case
					if (TagUtils.CASE.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Case uses the same lookup against the case value names.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select case in the case context submenu");
						if (pmlWord.userAttributes.getCase() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getCase()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Case out of range when selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
					// person
					if (TagUtils.PERSON.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Person uses the same lookup against the person value names.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select person in the person context submenu");
						if (pmlWord.userAttributes.getPerson() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getPerson()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Person out of range when selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
					// tense
					if (TagUtils.TENSE.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Tense uses the same lookup against the tense value names.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select tense in the tense context submenu");
						if (pmlWord.userAttributes.getTense() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getTense()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Tense out of range when selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
					// degree of comparison
					if (TagUtils.DOC.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Degree of comparison uses the same lookup against its value names.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select degree of comparison in the degree of " +
							"comparison context submenu");
						if (pmlWord.userAttributes.getDegreeOfComparison() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getDegreeOfComparison()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Degree of comparison out of range when " +
								"selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
					// voice
					if (TagUtils.VOICE.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// deselects all
						MenuItem[] categoryItems = categoryMenu.getItems();
						// Voice uses the same lookup against the voice value names.
						int l = 0;
						for (; l < categoryItems.length; l++)
							categoryItems[l].setSelection(false);
						Logger.debug(Logger.Level.DEBUG,
							"Trying to select voice in the voice context submenu");
						if (pmlWord.userAttributes.getVoice() != null) {
							for (l = 0; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getVoice()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Voice out of range when selecting it in the context menu");
							categoryItems[l].setSelection(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows and edits one word. The label is marked as selected, and the attribute panel is
	 * rebuilt with the word form and lemma in bold, a POS combo, a verb-form combo for verbs, and
	 * one combo per relevant category. The POS and verb-form listeners store the choice in
	 * pmlWord.userAttributes and call refreshWord again, so combos appear or vanish as the POS or
	 * verb form changes. The category listener only stores the value, because a category never
	 * changes which combos exist.
	 */
	private static void refreshWord(Label label) {
		// highlights selected label
		{
			// Every label in the row goes back to the default colors before the given one gets the
			// configured selection colors, so only one label looks selected at a time.
			Control children[] = workComposite.getChildren();
			for (int i = 0; i < children.length; i++)
				if (children[i] instanceof Label) {
					children[i].setForeground(ColorProvider.getLabelForeground());
					children[i].setBackground(ColorProvider.getLabelBackground());
				}
			label.setForeground(Configuration.getColor("styx.label_selected.foreground"));
			label.setBackground(Configuration.getColor("styx.label_selected.background"));
		}
		clearAttrComposite();
		PMLWord pmlWord = (PMLWord)label.getData();
		Composite composite = new Composite(attrComposite, SWT.NULL);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		new Label(composite, SWT.NULL).setText(MessageProvider.get("word_form"));
		Label wordFormLabel = new Label(composite, SWT.NULL);
		Font boldLabelFont = getBoldLabelFont();
		wordFormLabel.setFont(boldLabelFont);
		wordFormLabel.setText(pmlWord.getWordForm());
		composite = new Composite(attrComposite, SWT.NULL);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		new Label(composite, SWT.NULL).setText(MessageProvider.get("lemma"));
		Label lemmaLabel = new Label(composite, SWT.NULL);
		lemmaLabel.setFont(boldLabelFont);
		lemmaLabel.setText(pmlWord.getLemma());
		composite = new Composite(attrComposite, SWT.NULL);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		new Label(composite, SWT.NULL).setText(MessageProvider.get("pos"));
		Combo posCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The combo lists values 0 through POS_PARTICLE in order, so a combo index is a POS value
		// and can be passed straight to setPOS or select.
		for (int j = 0; j <= TagUtils.POS_PARTICLE; j++)
			posCombo.add(MessageProvider.get(TagUtils.POS_STRINGS[j]));
		posCombo.setVisibleItemCount(10);
		posCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				Combo posCombo = (Combo)event.widget;
				Label currentLabel = (Label)posCombo.getData();
				PMLWord pmlWord = (PMLWord)currentLabel.getData();
				pmlWord.userAttributes.setPOS(posCombo.getSelectionIndex());
				refreshWord(currentLabel);
			}

		});
		if (pmlWord.userAttributes != null)
			posCombo.select(pmlWord.userAttributes.getPOS());
		else
			posCombo.select(0);
		// The combo carries its label as data; its listener reads the word through it rather than
		// capturing variables.
		posCombo.setData(label);
		// verb form
		if ((pmlWord.userAttributes != null) &&
				(pmlWord.userAttributes.getPOS() == TagUtils.POS_VERB)) {
			composite = new Composite(attrComposite, SWT.NULL);
			composite.setLayout(new RowLayout(SWT.VERTICAL));
			new Label(composite, SWT.NULL).setText(
				MessageProvider.get(TagUtils.VERB_FORM));
			Combo verbFormCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
			for (int j = TagUtils.VERB_FORM_DEFAULT; j <= TagUtils.VERB_FORM_INFINITE; j++)
				verbFormCombo.add(MessageProvider.get(TagUtils.VERB_FORM_STRINGS[j]));
			verbFormCombo.setVisibleItemCount(
				(TagUtils.VERB_FORM_INFINITE - TagUtils.VERB_FORM_DEFAULT + 1));
			verbFormCombo.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
					Combo verbFormCombo = (Combo)event.widget;
					Combo posCombo = (Combo)verbFormCombo.getData();
					Label currentLabel = (Label)posCombo.getData();
					PMLWord pmlWord = (PMLWord)currentLabel.getData();
					pmlWord.userAttributes.setVerbForm(verbFormCombo.getSelectionIndex());
					refreshWord(currentLabel);
				}

			});
			if (pmlWord.userAttributes != null)
				verbFormCombo.select(pmlWord.userAttributes.getVerbForm());
			else
				verbFormCombo.select(0);
			// The verb-form combo carries the POS combo, not the label, so its listener reaches
			// the word in two steps: from this combo to the POS combo, then to the label.
			verbFormCombo.setData(posCombo);
		}
		// morphological categories; if part of speech is not set yet,
		// there is nothing to be done
		if ((pmlWord.userAttributes != null) &&
			((pmlWord.userAttributes.getPOS() != TagUtils.POS_EMPTY) &&
			((pmlWord.userAttributes.getPOS() != TagUtils.POS_VERB) ||
			(pmlWord.userAttributes.getVerbForm() == TagUtils.VERB_FORM_FINITE)))) {
			int posIndex = pmlWord.userAttributes.getPOS();
			// The same relevance test as in the popup applies: the user changed the POS, or the
			// original tag sets this category.
			for (int k = 0; k < TagUtils.morphologicalCategoryValues[posIndex].length;
				k++) {
				// fills in the category combo only if it is relevant for a word
				if ((pmlWord.userAttributes == null) ||
					(pmlWord.userAttributes.getPOS() != pmlWord.getPOS()) ||
					pmlWord.isCategoryValueSet(k)) {
					composite = new Composite(attrComposite, SWT.NULL);
					composite.setLayout(new RowLayout(SWT.VERTICAL));
					new Label(composite, SWT.NULL).setText(MessageProvider.get(
						TagUtils.morphologicalCategoryValues[posIndex][k].name));
					Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
					for (int l = 0; l <
						TagUtils.morphologicalCategoryValues[posIndex][k].values.length;
						l++)
						combo.add(MessageProvider.get(
							TagUtils.morphologicalCategoryValues[posIndex][k].values[l]));
					combo.setVisibleItemCount(
						TagUtils.morphologicalCategoryValues[posIndex][k].values.length);
					combo.addSelectionListener(new SelectionAdapter() {

						public void widgetSelected(SelectionEvent event) {
							Combo combo = (Combo)event.widget;
							Label currentLabel = (Label)combo.getData();
							PMLWord pmlWord = (PMLWord)currentLabel.getData();
							int index = ((Integer)combo.getData("category-index")).intValue();
							pmlWord.setUserAttributeCategoryValue(index, combo.getSelectionIndex());
						}

					});
					// Besides the label, the category index is stored under "category-index" so
					// the shared listener knows which category to set.
					combo.setData(label);
					combo.setData("category-index", new Integer(k));
					// gender
					if (TagUtils.GENDER.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getGender() != null) {
							// The stored gender is compared as a string with the value names, and
							// the matching position is selected. Combo items were added from the
							// same values array, so the positions match.
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getGender()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Gender out of range when selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
					// number
					if (TagUtils.NUMBER.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getNumber() != null) {
							// Number, and each following category, uses the same
							// string-to-position lookup with its own getter.
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getNumber()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Number out of range when selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
					// case
					if (TagUtils.CASE.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getCase() != null) {
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getCase()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Case out of range when selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
					// person
					if (TagUtils.PERSON.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getPerson() != null) {
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getPerson()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Person out of range when selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
					// tense
					if (TagUtils.TENSE.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getTense() != null) {
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getTense()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Tense out of range when selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
					// degree of comparison
					if (TagUtils.DOC.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getDegreeOfComparison() != null) {
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getDegreeOfComparison()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Degree of comparison out of range when " +
								"selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
					// voice
					if (TagUtils.VOICE.equals(
							TagUtils.morphologicalCategoryValues[posIndex][k].name)) {
						// if it isn't set, the first value is selected
						if (pmlWord.userAttributes.getVoice() != null) {
							int l = 0;
							for (; l < TagUtils.morphologicalCategoryValues[posIndex][k]
									.values.length; l++) {
								if (pmlWord.userAttributes.getVoice()
									.equals(TagUtils.morphologicalCategoryValues[posIndex][k]
									.values[l]))
									break;
							}
							Logger.sanityCheck((l != TagUtils.morphologicalCategoryValues[posIndex][k]
								.values.length),
								"Voice out of range when selecting it in the combo");
							combo.select(l);
						} else
							combo.select(0);
					}
				}
			}
		}
		// forcing relayout
		attrComposite.layout();
		workComposite.layout();
		formRightChild.layout();
	}

	/**
	 * Computes tree positions in passes over nodes 1 onward; node 0 is the root and has no
	 * composite. Each pass places the first remaining node at x = nextX, keeping its y, or at its
	 * current spot when moveLeftNodes is false. Later nodes whose topmost ancestor equals that
	 * node's topmost ancestor are then placed one by one to the right of the node placed just
	 * before, at a height set by the difference in depth. Every pass removes at least its first
	 * node, so the loop ends. Positions go through setTemporaryLocation; callers apply them with
	 * setLocationFromTemporary.
	 */
	public static void relocateNodesInTreeComposite(StyxNode[] styxNodes,
			Map<StyxNode, StyxNodeComposite> nodeToComposite,
			boolean moveLeftNodes, boolean user) {
		java.util.List<StyxNodeComposite> sncToBePositioned =
			new ArrayList<StyxNodeComposite>();
		for (int i = 1; i < styxNodes.length; i++)
			sncToBePositioned.add(nodeToComposite.get(styxNodes[i]));
		// The root is not counted when measuring depth, so a child of the root has level 0.
		StyxNode root = styxNodes[0];
		int nextX = 0;
		// nextX starts at 0 and, after each pass, moves to 20 pixels past the right edge of the
		// pass's last placed node, so nodes left for later passes start further right.
		while (sncToBePositioned.size() > 0) {
			StyxNodeComposite rightestNode = null;
			// A snapshot array is iterated because nodes are removed from the list during the
			// pass.
			StyxNodeComposite[] sncArray =
				sncToBePositioned.toArray(new StyxNodeComposite[sncToBePositioned.size()]);
			for (int i = 0; i < sncArray.length; i++) {
				StyxNodeComposite styxNodeComposite = sncArray[i];
				StyxNode styxNode = styxNodeComposite.getStyxNode();
				// the first node of a pass is moved behind the last processed
				// node (which is 'nextX'), only the vertical location is kept.
				if (rightestNode == null) {
					if (moveLeftNodes)
						styxNodeComposite.setTemporaryLocation(nextX,
							styxNodeComposite.getLocation().y);
					else
						// no movement, just keeping the location
						styxNodeComposite.setTemporaryLocation(
							styxNodeComposite.getLocation());
					rightestNode = styxNodeComposite;
					sncToBePositioned.remove(styxNodeComposite);
					continue;
				}
				// the relative position is computed here: the topmost ancestors
				// and the depths of both nodes are found, then the node is placed
				// relative to the rightest node
				StyxNode ascendant1 = null;
				StyxNode ascendant2 = null;
				int level1 = 0;
				int level2 = 0;
				ascendant1 = styxNode;
				// user selects which parent chain is climbed: the user-edited parents in Styx, or
				// the original parents in Charon. Each step to an ancestor other than the root
				// adds one level.
				if (user)
					while (ascendant1.getUserParent() != null) {
						ascendant1 = ascendant1.getUserParent();
						if (ascendant1 != root)
							level1++;
					}
				else
					while (ascendant1.getParent() != null) {
						ascendant1 = ascendant1.getParent();
						if (ascendant1 != root)
							level1++;
					}
				ascendant2 = rightestNode.getStyxNode();
				if (user)
					while (ascendant2.getUserParent() != null) {
						ascendant2 = ascendant2.getUserParent();
						if (ascendant2 != root)
							level2++;
					}
				else
					while (ascendant2.getParent() != null) {
						ascendant2 = ascendant2.getParent();
						if (ascendant2 != root)
							level2++;
					}
				// Nodes under another topmost ancestor are skipped and stay in the list for a
				// later pass.
				if (ascendant1.equals(ascendant2)) {
					if (level1 > level2) {
						Point nSize = styxNodeComposite.getSize();
						Point rLocation = rightestNode.getTemporaryLocation();
						Point rSize = rightestNode.getSize();
						// Example: with the previous node at x 10, size 40x20, and this node 30
						// wide and one level deeper, newX1 = 10 + 41/2 = 30 and newX2 = 10 + 40 -
						// 15 = 35. The larger value, 35, plus HORIZONTAL_PADDING becomes x, and y
						// = 0 + (20 + VERTICAL_PADDING) * 1.
						int newX1 = rLocation.x + (rSize.x + 1) / 2;
						int newX2 = rLocation.x + rSize.x - nSize.x / 2;
						styxNodeComposite.setTemporaryLocation(
							(newX1 >= newX2 ? newX1 : newX2) + StyxNodeComposite.HORIZONTAL_PADDING,
							rLocation.y + (rSize.y + StyxNodeComposite.VERTICAL_PADDING) * (level1 - level2));
					} else if (level1 < level2) {
						Point nSize = styxNodeComposite.getSize();
						Point rLocation = rightestNode.getTemporaryLocation();
						Point rSize = rightestNode.getSize();
						int newX1 = rLocation.x + (rSize.x + 1) / 2;
						int newX2 = rLocation.x + rSize.x - nSize.x / 2;
						styxNodeComposite.setTemporaryLocation(
							(newX1 >= newX2 ? newX1 : newX2) + StyxNodeComposite.HORIZONTAL_PADDING,
							rLocation.y - (rSize.y + StyxNodeComposite.VERTICAL_PADDING) * (level2 - level1));
					} else if (level1 == level2) {
						// Nodes at the same depth sit side by side: the new x is the previous
						// node's right edge plus the padding, and y is unchanged.
						Point rLocation = rightestNode.getTemporaryLocation();
						Point rSize = rightestNode.getSize();
						styxNodeComposite.setTemporaryLocation(rLocation.x + rSize.x + StyxNodeComposite.HORIZONTAL_PADDING,
							rLocation.y);
					}
					rightestNode = styxNodeComposite;
					// we have found a rightest node and positioned it, not needed to
					// compare it any more
					sncToBePositioned.remove(styxNodeComposite);
				}
			}
			Point location = rightestNode.getTemporaryLocation();
			Point size = rightestNode.getSize();
			nextX = location.x + size.x + 20;
		}
	}

	/**
	 * Builds and opens the Styx window: File (open, quit), Task (check, handled by TaskChecker)
	 * and Help menus, and a horizontal sash with the sentence list and a right panel. The right
	 * panel stacks attrComposite, workComposite below it, and a scrolled treeComposite filling the
	 * rest. Selecting a sentence renders its words with editing popups and lays out its tree from
	 * user parents. The caller runs mainLoop afterwards.
	 */
	public static Shell createAndInitStyxShell() {
		shell = new Shell(display);
		shell.setText(MessageProvider.get("application.name"));
		shell.setSize(800, 600); // overridden by the setMaximized call below
		shell.setMaximized(true);
		Image shellIcon = new Image(display,
				ResourceProvider.get("styx-32x32.png"));
		shell.setImage(shellIcon);
		shell.setLayout(new FillLayout());
		putWidget(MAINSHELL_ID, shell);
		// ColorProvider receives the shell here, before any label takes its default colors from
		// it.
		ColorProvider.setShell(shell);
		// Menu bar
		Menu mainMenuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(mainMenuBar);
		// File menu and submenu entries
		MenuItem mainMenuFileItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuFileItem.setText(MessageProvider.get("menu.file"));
		Menu mainMenuFile = new Menu(shell, SWT.DROP_DOWN);
		mainMenuFileItem.setMenu(mainMenuFile);
		MenuItem mainMenuFileMenuItem = new MenuItem(mainMenuFile, SWT.PUSH);
		mainMenuFileMenuItem.setText(MessageProvider.get("menu.file.open"));
		mainMenuFileMenuItem.setAccelerator(SWT.CTRL + 'O');
		mainMenuFileMenuItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				FileDialog openDialog = new FileDialog(shell, SWT.OPEN);
				openDialog.setFilterExtensions(new String[] {"*.styx"});
				openDialog.setText(MessageProvider.get("dialog.open"));
				String fileName = openDialog.open();
				if (fileName == null)
					return;
				styxLoad(fileName);
			}

		});
		mainMenuFileMenuItem = new MenuItem(mainMenuFile, SWT.SEPARATOR);
		mainMenuFileMenuItem = new MenuItem(mainMenuFile, SWT.PUSH);
		mainMenuFileMenuItem.setText(MessageProvider.get("menu.file.quit"));
		mainMenuFileMenuItem.setAccelerator(SWT.CTRL + 'Q');
		mainMenuFileMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Disposing the shell ends mainLoop.
				shell.dispose();
			}
		});
		// Task menu and submenu entries
		MenuItem mainMenuTaskItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuTaskItem.setText(MessageProvider.get("menu.task"));
		Menu mainMenuTask = new Menu(shell, SWT.DROP_DOWN);
		mainMenuTaskItem.setMenu(mainMenuTask);
		MenuItem mainMenuTaskMenuItem = new MenuItem(mainMenuTask, SWT.PUSH);
		mainMenuTaskMenuItem.setText(MessageProvider.get("menu.task.check"));
		mainMenuTaskMenuItem.addSelectionListener(new TaskChecker());
		// Help menu and submenu entries
		MenuItem mainMenuHelpItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuHelpItem.setText(MessageProvider.get("menu.help"));
		Menu mainMenuHelp = new Menu(shell, SWT.DROP_DOWN);
		mainMenuHelpItem.setMenu(mainMenuHelp);
		MenuItem mainMenuHelpMenuItem = new MenuItem(mainMenuHelp, SWT.PUSH);
		mainMenuHelpMenuItem.setText(MessageProvider.get("menu.help.about"));
		mainMenuHelpMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				MessageBox mBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				mBox.setText("Styx");
				mBox.setMessage("Styx " + VersionProvider.getVersion());
				mBox.open();
			}
		});
		// we create two panels
		form = new SashForm(shell, SWT.HORIZONTAL);
		sentenceList = new List(form, SWT.BORDER | SWT.V_SCROLL
			| SWT.SINGLE | SWT.H_SCROLL);
		sentenceList.addSelectionListener(new SelectionAdapter() {

			// Shows a sentence for editing. The attribute panel is emptied down to an invisible
			// label and combo, which still take room in the RowLayout, so the panel keeps the
			// height of one filled attribute column. The word row and the tree are then rebuilt
			// from the sentence selected in the single-selection list.
			public void widgetSelected(SelectionEvent event) {
				List sentenceList = (List)event.widget;
				clearAttrComposite();
				Composite composite = new Composite(attrComposite, SWT.NULL);
				composite.setLayout(new RowLayout(SWT.VERTICAL));
				new Label(composite, SWT.NULL).setVisible(false);
				new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY).setVisible(false);
				clearWorkComposite();
				int index = sentenceList.getSelectionIndex();
				// the array of sentences is used here
				PMLSentence[] pmlSentenceArray =
					(PMLSentence[])sentenceList.getData();
				PMLSentence pmlSentence = pmlSentenceArray[index];
				// buildTree is called before getArray and getNodeArray are used below.
				pmlSentence.buildTree();
				PMLWord[] pmlWordArray = pmlSentence.getArray();
				Label label = null;
				// word rendering in the work composite
				for (int i = 0; i < pmlWordArray.length; i++) {
					// The user's choices live in a separate PMLWord hung on the original word, so
					// the original tag stays available; the category checks compare getPOS() with
					// userAttributes.getPOS().
					PMLWord pmlWord = pmlWordArray[i];
					// here we ensure that each word has the
					// userAttributes initialized
					if (pmlWord.userAttributes == null)
						pmlWord.userAttributes = new PMLWord();
					label = new Label(workComposite, SWT.NULL);
					label.setText(pmlWord.getWordForm());
					label.setData(pmlWord);
					// only words with a part of speech in range get the popup menu
					if ((pmlWord.getPOS() >= TagUtils.POS_NOUN) &&
						(pmlWord.getPOS() <= TagUtils.POS_PARTICLE)) {
						Menu popup = new Menu(label);
						label.setMenu(popup);
						MenuItem wordItem = new MenuItem(popup, SWT.PUSH);
						wordItem.setText(pmlWord.getWordForm());
						wordItem.setEnabled(false);
						new MenuItem(popup, SWT.SEPARATOR);
						MenuItem posItem = new MenuItem(popup, SWT.CASCADE);
						posItem.setText(MessageProvider.get("pos"));
						Menu posMenu = new Menu(posItem);
						posItem.setMenu(posMenu);
						// One radio item per POS value, in order, so the handler can use the
						// item's position as the POS value.
						for (int j = 0; j <= TagUtils.POS_PARTICLE; j++) {
							MenuItem item = new MenuItem(posMenu, SWT.RADIO);
							item.setText(MessageProvider.get(TagUtils.POS_STRINGS[j]));
							item.addSelectionListener(new SelectionAdapter() {

								public void widgetSelected(SelectionEvent event) {
									MenuItem selectedItem = (MenuItem)event.widget;
									int index = selectedItem.getParent().indexOf(selectedItem);
									Menu popup = selectedItem.getParent().getParentMenu();
									Label currentLabel = (Label)popup.getData();
									PMLWord pmlWord = (PMLWord)currentLabel.getData();
									pmlWord.userAttributes.setPOS(index);
									refreshWord(currentLabel);
								}

							});
						}
						// The popup stores its label. Every handler in its submenus reaches the
						// word through popup.getData().
						popup.setData(label);
						popup.addMenuListener(new MenuAdapter() {
							// Item 2 of the popup is the POS cascade. Its radio checks are reset
							// to the user's current POS, then refreshMorphologicalMenus rebuilds
							// the items after it, so the popup always reflects the latest
							// attributes.
							public void menuShown(MenuEvent event) {
								Menu popup = (Menu)event.widget;
								Label label = (Label)popup.getData();
								PMLWord pmlWord = (PMLWord)label.getData();
								Menu posMenu = popup.getItem(2).getMenu();
								MenuItem[] items = posMenu.getItems();
								for (int i = 0; i < items.length; i++)
									items[i].setSelection(false);
								Logger.debug(Logger.Level.DEBUG,
									"Trying to select part of speech in the POS context submenu");
								posMenu.getItem(pmlWord.userAttributes.getPOS()).setSelection(true);
								refreshMorphologicalMenus(posMenu.getParentMenu());
							}
							public void menuHidden(MenuEvent event) {
								Logger.debug(Logger.Level.DEBUG, "Entering menuHidden handler for the main popup menu");
								Menu popup = (Menu)event.widget;
								// When the popup closes, the word is selected and its attribute
								// panel redrawn, showing what was changed in the menu.
								refreshWord((Label)popup.getData());
							}
						});
						label.addMouseListener(new MouseAdapter() {

							public void mouseDown(MouseEvent mouseEvent) {
								Label label = null;
								try {
									label = (Label)mouseEvent.widget;
								} catch (ClassCastException e) {
									Logger.sanityCheck(false,
										"MouseDown event was supposed to caught by a label\n" +
										e.getMessage());
								}
								if (label != null)
									refreshWord(label);
							}

						});
					}
				}
				// paints the elements into the tree composite
				clearTreeComposite();
				// Only the non-root nodes get composites. The style NONE used here differs from
				// the DATA | READ_ONLY style used in the Charon window.
				StyxNode[] styxNodes = pmlSentence.getNodeArray();
				StyxNode root = styxNodes[0];
				Map<StyxNode, StyxNodeComposite> nodeToComposite =
					new HashMap<StyxNode, StyxNodeComposite>();
				// creating composites
				for (int i = 1; i < styxNodes.length; i++) {
					StyxNode node = styxNodes[i];
					StyxNodeComposite snc = new StyxNodeComposite(treeComposite,
						SWT.NULL, StyxNodeComposite.NONE);
					snc.setStyxNode(node);
					nodeToComposite.put(node, snc);
				}
				// relative repositioning of composites
				// the nodes are moved to the right behind
				// one another, this is repeated for each layer
				// (starting from bottom layer)
				relocateNodesInTreeComposite(styxNodes, nodeToComposite, true, true);
				// centering of all
				int minLeft = 0;
				// The positions are applied with origin (0, 0), and the smallest x and y are
				// found. Starting both minimums at 0 means only negative coordinates count. If any
				// are negative, every node is moved right by -minLeft, and its y is recomputed
				// from its depth below the root's children under user parents. Example: minLeft
				// -35 moves x -35 to 0, and a grandchild of a root child gets y = 2 * (its height
				// + VERTICAL_PADDING).
				int minTop = 0;
				for (int i = 1; i < styxNodes.length; i++) {
					StyxNodeComposite styxNodeComposite =
						nodeToComposite.get(styxNodes[i]);
					styxNodeComposite.setLocationFromTemporary(new Point(0, 0));
					Point location = styxNodeComposite.getLocation();
					if (location.x < minLeft)
						minLeft = location.x;
					if (location.y < minTop)
						minTop = location.y;
				}
				if ((minLeft < 0) || (minTop < 0))
					for (int i = 1; i < styxNodes.length; i++) {
						StyxNodeComposite styxNodeComposite =
							nodeToComposite.get(styxNodes[i]);
						StyxNode styxNode = styxNodes[i];
						int level = 0;
						while ((styxNode.getUserParent() != null) &&
								(styxNode.getUserParent() != root)) {
							styxNode = styxNode.getUserParent();
							level++;
						}
						Point location = styxNodeComposite.getLocation();
						styxNodeComposite.setLocation(location.x - minLeft,
							(styxNodeComposite.getSize().y + StyxNodeComposite.VERTICAL_PADDING) * level);
					}
				// treeComposite takes its preferred size so the scrolled composite can scroll over
				// the whole tree. The map is stored for the paint listener, which draws the arcs.
				treeComposite.setSize(treeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				treeComposite.setData("nodeToComposite", nodeToComposite);
				workComposite.layout();
				formRightChild.layout();
			}
		});
		putWidget(MAINSHELL_LIST_ID, sentenceList);
		formRightChild = new Composite(form, SWT.BORDER);
		FormLayout formRightChildLayout = new FormLayout();
		formRightChild.setLayout(formRightChildLayout);
		attrComposite = new Composite(formRightChild, SWT.BORDER);
		FormData data = new FormData();
		data.left = new FormAttachment(0, 4);
		data.right = new FormAttachment(100, -4);
		data.top = new FormAttachment(0, 4);
		attrComposite.setLayoutData(data);
		attrComposite.setLayout(new RowLayout());
		// An invisible caption and combo give the attribute panel its filled height before any
		// word has been chosen.
		Composite composite = new Composite(attrComposite, SWT.NULL);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		new Label(composite, SWT.NULL).setVisible(false);
		new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY).setVisible(false);

		// work area
		workComposite = new Composite(formRightChild, SWT.BORDER);
		data = new FormData();
		data.left = new FormAttachment(0, 4);
		data.right = new FormAttachment(100, -4);
		data.top = new FormAttachment(attrComposite, 4, SWT.BOTTOM);
		workComposite.setLayoutData(data);
		workComposite.setLayout(new RowLayout());
		// An invisible label gives the word row a height before any sentence is chosen.
		new Label(workComposite, SWT.NULL).setVisible(false);

		treeScrolledComposite = new ScrolledComposite(formRightChild,
			SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		FormData treeScrolledCompositeData = new FormData();
		treeScrolledCompositeData.left = new FormAttachment(0, 4);
		treeScrolledCompositeData.right = new FormAttachment(100, -4);
		treeScrolledCompositeData.top = new FormAttachment(workComposite, 4, SWT.BOTTOM);
		treeScrolledCompositeData.bottom = new FormAttachment(100, -4);
		treeScrolledComposite.setLayoutData(treeScrolledCompositeData);
		treeComposite = new Composite(treeScrolledComposite, SWT.NULL);
		treeScrolledComposite.setContent(treeComposite);
		// Paints the tree background and arcs. A background image filled with the widget
		// background color is cached under "backgroundImage" and recreated only when the client
		// area size changes. Drawing it first covers the whole area. Then, for each node
		// composite, a line is drawn from its user parent's arc centre to its own, both mapped
		// into tree coordinates. Nodes whose user parent is the root are joined instead to the
		// node returned by getUserOtherPartOfBSP, if there is one.
		treeComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				// getting the event composite and life-lasting image (a
				// hack to prevent flickering) or creating it if it doesn't exist yet
				Composite treeComposite = null;
				try {
					treeComposite = (Composite)event.widget;
				} catch (ClassCastException exception) {
					Logger.sanityCheck(false, "Event was supposed to be generated on a composite");
				}
				if ((treeComposite != null) && !treeComposite.getClientArea().isEmpty()) {
					// creating an image
					Rectangle clientArea = treeComposite.getClientArea();
					Image backgroundImage =
						(Image)treeComposite.getData("backgroundImage");
					if (backgroundImage == null) {
						// The image takes the client area's size; the old image is disposed before
						// a replacement is made, so only one is kept at a time.
						backgroundImage = new Image(display, clientArea);
						GC gc = new GC(backgroundImage);
						gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
						gc.fillRectangle(backgroundImage.getBounds());
						gc.dispose();
						treeComposite.setData("backgroundImage", backgroundImage);
					} else {
						Rectangle bounds = backgroundImage.getBounds();
						Point point1 = new Point(clientArea.width, clientArea.height);
						Point point2 = new Point(bounds.width, bounds.height);
						if (!point1.equals(point2)) {
							backgroundImage.dispose();
							backgroundImage = new Image(display, clientArea);
							GC gc = new GC(backgroundImage);
							gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
							gc.fillRectangle(backgroundImage.getBounds());
							gc.dispose();
							treeComposite.setData("backgroundImage", backgroundImage);
						}
					}
					// painting image
					event.gc.drawImage(backgroundImage, 0, 0);
					// drawing dependency arcs
					Map nodeToComposite = null;
					try {
						nodeToComposite = (Map)treeComposite.getData("nodeToComposite");
					} catch (ClassCastException e) {
						Logger.sanityCheck(false,
							"Expected map between StyxNodes and StyxNodeComposites\n" +
							e.getMessage());
					}
					if (nodeToComposite != null) {
						// The root is read from the first node's sentence. All composites belong
						// to the sentence last rendered.
						Control[] children = treeComposite.getChildren();
						StyxNode root = null;
						for (int i = 0; i < children.length; i++)
							if (children[i] instanceof StyxNodeComposite) {
								StyxNodeComposite styxNodeComposite =
									(StyxNodeComposite)children[i];
								StyxNode styxNode = styxNodeComposite.getStyxNode();
								if (root == null)
									root = styxNode.getSentence().getRootNode();
								StyxNode parent = styxNode.getUserParent();
								if ((parent != null) && (parent != root)) {
									StyxNodeComposite parentNodeComposite =
										(StyxNodeComposite)nodeToComposite.get(parent);
									// Arc centres are in each node composite's own coordinates;
									// display.map converts them into the tree composite's
									// coordinates, where the GC draws.
									Point start = display.map(parentNodeComposite, treeComposite,
										parentNodeComposite.getArcCentre());
									Point end = display.map(styxNodeComposite, treeComposite,
										styxNodeComposite.getArcCentre());
									event.gc.setForeground(
										Configuration.getColor("STYX.edge"));
									event.gc.drawLine(start.x, start.y, end.x, end.y);
								} else if (parent == root) {
									// if the parent is the root, the other part of the BSP
									// is connected with this node
									StyxNode other = styxNode.getSentence()
										.getUserOtherPartOfBSP(styxNode);
									if (other != null) {
										Logger.debug(Logger.Level.DEBUG, root.toString());
										StyxNodeComposite otherComposite =
											(StyxNodeComposite)nodeToComposite.get(other);
										Point start = display.map(otherComposite, treeComposite,
											otherComposite.getArcCentre());
										Point end = display.map(styxNodeComposite, treeComposite,
											styxNodeComposite.getArcCentre());
										event.gc.setForeground(
											Configuration.getColor("STYX.edge"));
										event.gc.drawLine(start.x, start.y, end.x, end.y);
									}
								}
							}
					}
				}
			}
		});
		// The sentence list gets 30 parts of the width and the editing panel 70.
		form.setWeights(new int[] {30, 70});
		shell.open();
		return shell;
	}

	/**
	 * Builds and opens the Charon window, with a status bar at the bottom and three sash panels:
	 * the data-set sentences with an add button, the clicked sentence's words and read-only tree,
	 * and the chosen sentences with remove buttons. The menus are File, Set, Filter (filter
	 * classes named in the "charon-filters" resource) and Help. The order at the end matters:
	 * loadCharonSet needs the list, filter menu and status bar; clearSelectedSentencesList then
	 * needs pmlFile from it and db to build the empty documents.
	 */
	public static Shell createAndInitCharonShell() {
		shell = new Shell(display);
		shell.setText(MessageProvider.get("charon.name"));
		shell.setSize(800, 600);
		shell.setMaximized(true);
		Image shellIcon = new Image(display,
				ResourceProvider.get("styx-32x32.png"));
		shell.setImage(shellIcon);
		shell.setLayout(new FormLayout());
		putWidget(MAINSHELL_ID, shell);
		ColorProvider.setShell(shell);
		// Menu bar
		Menu mainMenuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(mainMenuBar);
		// File menu and submenu entries
		MenuItem mainMenuItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuItem.setText(MessageProvider.get("menu.file"));
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		mainMenuItem.setMenu(menu);
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(MessageProvider.get("menu.file.open"));
		menuItem.setAccelerator(SWT.CTRL + 'O');
		menuItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				if (!clearSelectedSentencesList())
					return; // we cannot open a new set without cleaning the selected list
				FileDialog openDialog = new FileDialog(shell, SWT.OPEN);
				// the default name will be selected in the dialog too
				if (charonOutputFileName != null)
					openDialog.setFileName(charonOutputFileName);
				openDialog.setFilterExtensions(new String[] {"*.styx"});
				openDialog.setText(MessageProvider.get("dialog.open"));
				String fileName = openDialog.open();
				if (fileName == null)
					return;
				charonLoad(fileName);
			}

		});
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(MessageProvider.get("menu.file.save"));
		menuItem.setAccelerator(SWT.CTRL + 'S');
		menuItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// Save acts only when there are unsaved changes; without a file name it becomes
				// Save As.
				if (charonModified) {
					if (charonOutputFileName == null)
						charonSaveAs();
					else
						charonSave(charonOutputFileName);
				}
			}

		});
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(MessageProvider.get("menu.file.saveAs"));
		menuItem.setAccelerator(SWT.CTRL + SWT.SHIFT + 'S');
		menuItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				charonSaveAs();
			}

		});
		menuItem = new MenuItem(menu, SWT.SEPARATOR);
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(MessageProvider.get("menu.file.quit"));
		menuItem.setAccelerator(SWT.CTRL + 'Q');
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Quitting asks first only when there are unsaved changes; answering No keeps the
				// window open.
				if (charonModified) {
					MessageBox mBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					StringBuffer message = new StringBuffer();
					message.append(MessageProvider.get("msgbox.File"));
					message.append(" \"");
					message.append(charonOutputFileName == null ? MessageProvider.get(NONAME) : charonOutputFileName);
					message.append("\" ");
					message.append(MessageProvider.get("msgbox.throwAway"));
					mBox.setMessage(message.toString());
					if (mBox.open() == SWT.NO)
						return;
				}
				shell.dispose();
			}
		});
		// set menu and submenu entries
		mainMenuItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuItem.setText(MessageProvider.get("menu.set"));
		menu = new Menu(shell, SWT.DROP_DOWN);
		mainMenuItem.setMenu(menu);
		// The stored index 0 matches radio item 0, which starts checked, and the loadCharonSet(0)
		// call at the end of this method.
		menu.setData("lastSelectedItem", new Integer(0));
		// One radio item per data-set entry, labelled from keys "menu.set.1", "menu.set.2" and so
		// on, because i + 1 is appended.
		for (int i = 0; i < PMLConstants.CHARON_DATA_FILE_ENTRIES.length; i++) {
			menuItem = new MenuItem(menu, SWT.RADIO);
			if (i == 0)
				menuItem.setSelection(true);
			menuItem.setText(MessageProvider.get("menu.set." + (i + 1)));
			// this time the anonymous class is not used.
			menuItem.addSelectionListener(new SetSwitcher());
		}
		// filter menu
		BufferedReader reader = new BufferedReader(new InputStreamReader(
			ResourceProvider.get("charon-filters")));
		// we load the charon filter names from file
		java.util.List<String> charonFilterNames = new ArrayList<String>();
		String line = null;
		try {
			while ((line = reader.readLine()) != null)
				if ((line.length() > 0) && (line.charAt(0) != '#'))
					charonFilterNames.add(line);
			reader.close();
		} catch (Exception e) {
			/* ignore */
		}
		mainMenuItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuItem.setText(MessageProvider.get("menu.filter"));
		menu = new Menu(shell, SWT.DROP_DOWN);
		mainMenuItem.setMenu(menu);
		putWidget(FILTER_MENU_ID, menu);
		for (String charonFilterName : charonFilterNames)
			try {
				// The class is loaded by name and created through its no-argument constructor, and
				// the check item keeps the instance as data for updateSentenceList. An exception
				// here skips the remaining steps for that name.
				menuItem = new MenuItem(menu, SWT.CHECK);
				@SuppressWarnings("unchecked")
				Class<CharonFilter> charonFilterClass =
					(Class<CharonFilter>)Class.forName(charonFilterName);
				// there is no constructor with parameters for filters
				CharonFilter charonFilter = charonFilterClass.newInstance();
				menuItem.setData(charonFilter);
				menuItem.setText(MessageProvider.get(charonFilter.getSymbolicName()));
				menuItem.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent event) {
						// Checking or unchecking any filter re-applies all checked filters to the
						// full set.
						updateSentenceList();
					}

				});
			} catch (Exception e) {
				/* ignore */
			}
		// Help menu and submenu entries
		MenuItem mainMenuHelpItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuHelpItem.setText(MessageProvider.get("menu.help"));
		Menu mainMenuHelp = new Menu(shell, SWT.DROP_DOWN);
		mainMenuHelpItem.setMenu(mainMenuHelp);
		MenuItem mainMenuHelpMenuItem = new MenuItem(mainMenuHelp, SWT.PUSH);
		mainMenuHelpMenuItem.setText(MessageProvider.get("menu.help.about"));
		mainMenuHelpMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				MessageBox mBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				mBox.setText("Charon");
				mBox.setMessage("Charon " + VersionProvider.getVersion());
				mBox.open();
			}
		});
		// Status bar
		Label statusBar = new Label(shell, SWT.BORDER);
		putWidget(STATUS_BAR_ID, statusBar);
		FormData data;
		data = new FormData();
		data.left = new FormAttachment(0, 2);
		data.right = new FormAttachment(100, -2);
		data.bottom = new FormAttachment(100);
		// The status bar is pinned to the bottom, and the sash's bottom is attached to its top, so
		// the panels fill the rest of the window.
		statusBar.setLayoutData(data);
		// we create three panels
		form = new SashForm(shell, SWT.HORIZONTAL);
		data = new FormData();
		data.top = new FormAttachment(0);
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.bottom = new FormAttachment(statusBar, 0, SWT.TOP);
		form.setLayoutData(data);
		// left panel
		Composite leftComposite = new Composite(form, SWT.BORDER);
		FormLayout leftCompositeLayout = new FormLayout();
		leftComposite.setLayout(leftCompositeLayout);
		// add button panel
		Composite leftTopComposite = new Composite(leftComposite, SWT.NULL);
		leftTopComposite.setLayout(new FormLayout());
		Button addButton = new Button(leftTopComposite, SWT.PUSH);
		try {
			addButton.setImage(new Image(display,
				ResourceProvider.get("add.png")));
		} catch (Exception e) {
			e.printStackTrace();
			// If the image cannot be loaded, the button shows its localized text instead.
			addButton.setText(MessageProvider.get("add_selected_sentences"));
		}
		addButton.setToolTipText(MessageProvider.get("add_selected_sentences"));
		addButton.pack();
		addButton.addSelectionListener(new SelectionAdapter() {

			// Each selected row of the multi-selection list is looked up in the filtered array
			// kept as the list's data, in the order getSelectionIndices returns them, and appended
			// from the current set's pmlFile.
			public void widgetSelected(SelectionEvent event) {
				PMLSentence[] pmlSentenceArray =
					(PMLSentence[])sentenceList.getData();
				int[] indices = sentenceList.getSelectionIndices();
				// selection of more than one line is supported
				for (int i = 0; i < indices.length; i++) {
					PMLSentence pmlSentence = pmlSentenceArray[indices[i]];
					addSelectedSentence(pmlSentence, pmlFile);
				}
			}

		});
		FormData addButton_FormData = new FormData();
		// The button is packed first so its width is known. Attaching its left edge at 50% minus
		// half that width centres it.
		addButton_FormData.left = new FormAttachment(50, -addButton.getSize().x / 2);
		addButton_FormData.top = new FormAttachment(0, 2);
		addButton.setLayoutData(addButton_FormData);
		FormData leftTopComposite_FormData = new FormData();
		leftTopComposite_FormData.left = new FormAttachment(0, 0);
		leftTopComposite_FormData.top = new FormAttachment(0, 0);
		leftTopComposite_FormData.right = new FormAttachment(100, 0);
		// The top strip is as tall as the button plus 4 pixels: 2 above and 2 below.
		leftTopComposite_FormData.bottom = new FormAttachment(0, addButton.getSize().y + 4);
		leftTopComposite.setLayoutData(leftTopComposite_FormData);
		Composite leftBottomComposite = new Composite(leftComposite, SWT.NULL);
		leftBottomComposite.setLayout(new FillLayout());
		FormData leftBottomComposite_FormData = new FormData();
		leftBottomComposite_FormData.left = new FormAttachment(0, 0);
		leftBottomComposite_FormData.top = new FormAttachment(leftTopComposite, 0, SWT.BOTTOM);
		leftBottomComposite_FormData.right = new FormAttachment(100, 0);
		leftBottomComposite_FormData.bottom = new FormAttachment(100, 0);
		leftBottomComposite.setLayoutData(leftBottomComposite_FormData);
		sentenceList = new List(leftBottomComposite, SWT.BORDER | SWT.V_SCROLL
			| SWT.MULTI | SWT.H_SCROLL);
		sentenceList.addSelectionListener(new SelectionAdapter() {

			// Shows a left-list sentence in the middle panel, with tooltips on the words and a
			// read-only tree. If buildTree throws NullPointerException, the sentence text and PDT
			// id are printed before the exception is rethrown.
			public void widgetSelected(SelectionEvent event) {
				List sentenceList = (List)event.widget;
				clearSentenceComposite();
				int index = sentenceList.getSelectionIndex();
				// the array of sentences is used here
				PMLSentence[] pmlSentenceArray =
					(PMLSentence[])sentenceList.getData();
				PMLSentence pmlSentence = pmlSentenceArray[index];
				try {
					pmlSentence.buildTree();
				} catch (NullPointerException e) {
					System.out.println(pmlSentence.toSentenceString());
					System.out.println(pmlSentence.getPDTId());
					throw e;
				}
				PMLWord[] pmlWordArray = pmlSentenceArray[index].getArray();
				Label label = null;
				for (int i = 0; i < pmlWordArray.length; i++) {
					PMLWord pmlWord = pmlWordArray[i];
					label = new Label(sentenceComposite, SWT.NULL);
					label.setText(pmlWord.getWordForm());
					// words with a part of speech out of range (punctuation) get no tooltip
					if ((pmlWord.getPOS() >= TagUtils.POS_NOUN) &&
						(pmlWord.getPOS() <= TagUtils.POS_PARTICLE)) {
						// Tooltips use the word's original tag, not userAttributes, and put each
						// field on its own line as localized caption, ": ", value.
						StringBuffer toolTip = new StringBuffer();
						toolTip.append(MessageProvider.get("word_form"));
						toolTip.append(": ");
						toolTip.append(pmlWord.getWordForm());
						toolTip.append("\n");
						toolTip.append(MessageProvider.get("lemma"));
						toolTip.append(": ");
						toolTip.append(pmlWord.getLemma());
						toolTip.append("\n");
						toolTip.append(MessageProvider.get("pos"));
						toolTip.append(": ");
						toolTip.append(MessageProvider.get(TagUtils.POS_STRINGS[pmlWord.getPOS()]));
						// verb form
						if ((pmlWord.getPOS() == TagUtils.POS_VERB) &&
								(pmlWord.getVerbForm() != TagUtils.VERB_FORM_DEFAULT)) {
							toolTip.append("\n");
							toolTip.append(MessageProvider.get(TagUtils.VERB_FORM));
							toolTip.append(": ");
							toolTip.append(MessageProvider.get(TagUtils.VERB_FORM_STRINGS[pmlWord.getVerbForm()]));
						}
						// categories
						for (int j = 0; j < TagUtils.morphologicalCategoryValues[pmlWord.getPOS()].length; j++)
							if (pmlWord.isCategoryValueSet(j)) {
								toolTip.append("\n");
								toolTip.append(MessageProvider.get(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name));
								toolTip.append(": ");
								// gender
								if (TagUtils.GENDER.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getGender()));
								// number
								} else if (TagUtils.NUMBER.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getNumber()));
								// case
								} else if (TagUtils.CASE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getCase()));
								// person
								} else if (TagUtils.PERSON.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getPerson()));
								// tense
								} else if (TagUtils.TENSE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getTense()));
								// degree of comparison
								} else if (TagUtils.DOC.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getDegreeOfComparison()));
								// voice
								} else if (TagUtils.VOICE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getVoice()));
								}
							}
						label.setToolTipText(toolTip.toString());
					}
				}
				// paints the elements into the tree composite
				StyxNode[] styxNodes = pmlSentence.getNodeArray();
				StyxNode root = styxNodes[0];
				clearTreeComposite();
				Map<StyxNode, StyxNodeComposite> nodeToComposite =
					new HashMap<StyxNode, StyxNodeComposite>();
				// creating composites
				for (int i = 1; i < styxNodes.length; i++) {
					StyxNode node = styxNodes[i];
					StyxNodeComposite snc = new StyxNodeComposite(treeComposite,
						SWT.NULL, StyxNodeComposite.DATA | StyxNodeComposite.READ_ONLY);
					snc.setStyxNode(node);
					nodeToComposite.put(node, snc);
				}
				// relative repositioning of composites
				// the nodes are moved to the right behind
				// one another, this is repeated for each layer
				// (starting from bottom layer)
				relocateNodesInTreeComposite(styxNodes, nodeToComposite, true, false);
				// centering of all
				int minLeft = 0;
				int minTop = 0;
				for (int i = 1; i < styxNodes.length; i++) {
					StyxNodeComposite styxNodeComposite =
						nodeToComposite.get(styxNodes[i]);
					styxNodeComposite.setLocationFromTemporary(new Point(0, 0));
					Point location = styxNodeComposite.getLocation();
					if (location.x < minLeft)
						minLeft = location.x;
					if (location.y < minTop)
						minTop = location.y;
				}
				if ((minLeft < 0) || (minTop < 0))
					for (int i = 1; i < styxNodes.length; i++) {
						StyxNodeComposite styxNodeComposite =
							nodeToComposite.get(styxNodes[i]);
						StyxNode styxNode = styxNodes[i];
						int level = 0;
						while ((styxNode.getParent() != null) &&
								(styxNode.getParent() != root)) {
							styxNode = styxNode.getParent();
							level++;
						}
						Point location = styxNodeComposite.getLocation();
						styxNodeComposite.setLocation(location.x - minLeft,
							(styxNodeComposite.getSize().y + StyxNodeComposite.VERTICAL_PADDING) * level);
					}
				treeComposite.setSize(treeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				treeComposite.setData("nodeToComposite", nodeToComposite);
				sentenceComposite.layout();
				sentenceComposite.getParent().layout();
			}
		});
		sentenceList.setFocus();
		// middle panel
		Composite middleComposite = new Composite(form, SWT.BORDER);
		FormLayout middleCompositeLayout = new FormLayout();
		middleComposite.setLayout(middleCompositeLayout);

		// The word row takes the top of the middle panel, and the scrolled tree is attached below
		// it, filling the rest.
		sentenceComposite = new Composite(middleComposite, SWT.BORDER);
		FormData workCompositeData = new FormData();
		workCompositeData.left = new FormAttachment(0, 4);
		workCompositeData.top = new FormAttachment(0, 4);
		workCompositeData.right = new FormAttachment(100, -4);
		sentenceComposite.setLayoutData(workCompositeData);
		sentenceComposite.setLayout(new RowLayout());

		ScrolledComposite middleBottomScrolledComposite = new ScrolledComposite(middleComposite,
			SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		FormData middleBottomData = new FormData();
		middleBottomData.left = new FormAttachment(0, 4);
		middleBottomData.top = new FormAttachment(sentenceComposite, 4, SWT.BOTTOM);
		middleBottomData.right = new FormAttachment(100, -4);
		middleBottomData.bottom = new FormAttachment(100, -4);
		middleBottomScrolledComposite.setLayoutData(middleBottomData);
		treeComposite = new Composite(middleBottomScrolledComposite, SWT.NULL);
		middleBottomScrolledComposite.setContent(treeComposite);
		// Same painting as in the Styx window, but arcs follow original parents, and root children
		// are joined through getOtherPartOfBSP.
		treeComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				// getting the event composite and life-lasting image (a
				// hack to prevent flickering) or creating it if it doesn't exist yet
				Composite treeComposite = null;
				try {
					treeComposite = (Composite)event.widget;
				} catch (ClassCastException exception) {
					Logger.sanityCheck(false, "Event was supposed to be generated on a composite");
				}
				if ((treeComposite != null) && !treeComposite.getClientArea().isEmpty()) {
					// creating an image
					Rectangle clientArea = treeComposite.getClientArea();
					Image backgroundImage =
						(Image)treeComposite.getData("backgroundImage");
					if (backgroundImage == null) {
						backgroundImage = new Image(display, clientArea);
						GC gc = new GC(backgroundImage);
						gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
						gc.fillRectangle(backgroundImage.getBounds());
						gc.dispose();
						treeComposite.setData("backgroundImage", backgroundImage);
					} else {
						Rectangle bounds = backgroundImage.getBounds();
						Point point1 = new Point(clientArea.width, clientArea.height);
						Point point2 = new Point(bounds.width, bounds.height);
						if (!point1.equals(point2)) {
							backgroundImage.dispose();
							backgroundImage = new Image(display, clientArea);
							GC gc = new GC(backgroundImage);
							gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
							gc.fillRectangle(backgroundImage.getBounds());
							gc.dispose();
							treeComposite.setData("backgroundImage", backgroundImage);
						}
					}
					// painting image
					event.gc.drawImage(backgroundImage, 0, 0);
					// drawing dependency arcs
					Map nodeToComposite = null;
					try {
						nodeToComposite = (Map)treeComposite.getData("nodeToComposite");
					} catch (ClassCastException e) {
						Logger.sanityCheck(false,
							"Expected map between StyxNodes and StyxNodeComposites\n" +
							e.getMessage());
					}
					if (nodeToComposite != null) {
						Control[] children = treeComposite.getChildren();
						StyxNode root = null;
						for (int i = 0; i < children.length; i++)
							if (children[i] instanceof StyxNodeComposite) {
								StyxNodeComposite styxNodeComposite =
									(StyxNodeComposite)children[i];
								StyxNode styxNode = styxNodeComposite.getStyxNode();
								PMLSentence sentence = styxNode.getSentence();
								if (root == null)
									root = sentence.getRootNode();
								StyxNode parent = styxNode.getParent();
								if ((parent != null) && (parent != root)) {
									StyxNodeComposite parentNodeComposite =
										(StyxNodeComposite)nodeToComposite.get(parent);
									Point start = display.map(parentNodeComposite, treeComposite,
										parentNodeComposite.getArcCentre());
									Point end = display.map(styxNodeComposite, treeComposite,
										styxNodeComposite.getArcCentre());
									event.gc.setForeground(
										Configuration.getColor("STYX.edge"));
									event.gc.drawLine(start.x, start.y, end.x, end.y);
								} else if (parent == root) {
									// if the parent is the root, the other part of the BSP
									// is connected with this node
									StyxNode other = sentence.getOtherPartOfBSP(styxNode);
									if (other != null) {
										Logger.debug(Logger.Level.DEBUG, root.toString());
										StyxNodeComposite otherComposite =
											(StyxNodeComposite)nodeToComposite.get(other);
										Point start = display.map(otherComposite, treeComposite,
											otherComposite.getArcCentre());
										Point end = display.map(styxNodeComposite, treeComposite,
											styxNodeComposite.getArcCentre());
										event.gc.setForeground(
											Configuration.getColor("STYX.edge"));
										event.gc.drawLine(start.x, start.y, end.x, end.y);
									}
								}
							}
					}
				}
			}
		});

		// right panel
		Composite rightComposite = new Composite(form, SWT.BORDER);
		FormLayout rightCompositeLayout = new FormLayout();
		rightComposite.setLayout(rightCompositeLayout);
		// remove buttons panel
		Composite rightTopComposite = new Composite(rightComposite, SWT.NULL);
		rightTopComposite.setLayout(new FormLayout());
		Button removeButton = new Button(rightTopComposite, SWT.PUSH);
		try {
			removeButton.setImage(new Image(display,
				ResourceProvider.get("remove.png")));
		} catch (Exception e) {
			removeButton.setText(MessageProvider.get("remove_selected_sentence"));
		}
		removeButton.setToolTipText(MessageProvider.get("remove_selected_sentence"));
		removeButton.pack();
		FormData removeButton_FormData = new FormData();
		removeButton_FormData.left = new FormAttachment(50, -removeButton.getSize().x / 2);
		removeButton_FormData.top = new FormAttachment(0, 2);
		removeButton.setLayoutData(removeButton_FormData);
		removeButton.addSelectionListener(new SelectionAdapter() {

			// Removes the selected sentence by one index from all aligned stores: the data list,
			// the index-th "LM" under "trees" in the t and a documents, the index-th "s" under the
			// m root, the index-th run of "w" elements in the w paragraph, and the list item. With
			// nothing selected, the index is -1 and nothing happens.
			public void widgetSelected(SelectionEvent event) {
				int index = selectedSentencesList.getSelectionIndex();
				if (index != -1) {
					java.util.List<PMLSentence> selectedSentences =
							(java.util.List<PMLSentence>)selectedSentencesList.getData("sentenceList");
					// removes it from the list of selected sentences
					selectedSentences.remove(index);
					// removes from the T document
					Document tDocument = (Document)selectedSentencesList.getData("tDocument");
					Element trees = DOMUtils.getFirstElementChildByTagName(tDocument.getDocumentElement(), "trees");
					NodeList lms = DOMUtils.getChildrenByTagName(trees, "LM");
					trees.removeChild(lms.item(index));
					// removes from the A document
					Document aDocument = (Document)selectedSentencesList.getData("aDocument");
					trees = DOMUtils.getFirstElementChildByTagName(aDocument.getDocumentElement(), "trees");
					lms = DOMUtils.getChildrenByTagName(trees, "LM");
					trees.removeChild(lms.item(index));
					// removes from the M document
					Document mDocument = (Document)selectedSentencesList.getData("mDocument");
					Element mRoot = mDocument.getDocumentElement();
					NodeList ss = DOMUtils.getChildrenByTagName(mRoot, "s");
					mRoot.removeChild(ss.item(index));
					// removes from the W document
					Document wDocument = (Document)selectedSentencesList.getData("wDocument");
					Element doc = DOMUtils.getFirstElementChildByTagName(wDocument.getDocumentElement(), "doc");
					Element para = DOMUtils.getFirstElementChildByTagName(doc, "para");
					NodeList ws = DOMUtils.getChildrenByTagName(para, "w");
					int i = 0;
					// the words of each sentence start with the one whose id ends
					// with "w1"; all words of the sentence at the index are removed
					for (int j = -1; (j <= index) && (i < ws.getLength()); i++) {
						Element w = (Element)ws.item(i);
						String id = w.getAttribute("id");
						if (id.lastIndexOf("w1") == (id.length() - "w1".length()))
							j++;
						if (j == index) {
							para.removeChild(w);
						}
					}
					// finally, we remove it from the GUI
					selectedSentencesList.remove(index);
				} else
					return;
				charonModified = true;
				// The middle panel and tree are emptied because they may be showing the removed
				// sentence; an invisible label keeps the row's height.
				clearSentenceComposite();
				new Label(sentenceComposite, SWT.NULL).setVisible(false);
				clearTreeComposite();
			}
		});
		rightTopComposite.layout();
		Button removeAllButton = new Button(rightTopComposite, SWT.PUSH);
		try {
			removeAllButton.setImage(new Image(display,
				ResourceProvider.get("remove-all.png")));
		} catch (Exception e) {
			removeAllButton.setText(MessageProvider.get("remove_all_sentences"));
		}
		removeAllButton.setToolTipText(MessageProvider.get("remove_all_sentences"));
		removeAllButton.pack();
		FormData removeAllButton_FormData = new FormData();
		removeAllButton_FormData.left = new FormAttachment(50, -removeAllButton.getSize().x / 2);
		removeAllButton_FormData.top = new FormAttachment(removeButton, 2, SWT.BOTTOM);
		removeAllButton.setLayoutData(removeAllButton_FormData);
		removeAllButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// Asks before discarding unsaved changes, then resets the selection; this also
				// clears the file name.
				clearSelectedSentencesList();
			}

		});
		// Layout runs before reading removeAllButton's location, so the strip's bottom can be set
		// to the button's y plus its height plus 4.
		rightTopComposite.layout();
		FormData rightTopComposite_FormData = new FormData();
		rightTopComposite_FormData.left = new FormAttachment(0, 0);
		rightTopComposite_FormData.top = new FormAttachment(0, 0);
		rightTopComposite_FormData.right = new FormAttachment(100, 0);
		rightTopComposite_FormData.bottom = new FormAttachment(0, removeAllButton.getLocation().y +
			removeAllButton.getSize().y + 4);
		rightTopComposite.setLayoutData(rightTopComposite_FormData);
		Composite rightBottomComposite = new Composite(rightComposite, SWT.NULL);
		rightBottomComposite.setLayout(new FillLayout());
		FormData rightBottomComposite_FormData = new FormData();
		rightBottomComposite_FormData.left = new FormAttachment(0, 0);
		rightBottomComposite_FormData.top = new FormAttachment(rightTopComposite, 0, SWT.BOTTOM);
		rightBottomComposite_FormData.right = new FormAttachment(100, 0);
		rightBottomComposite_FormData.bottom = new FormAttachment(100, 0);
		rightBottomComposite.setLayoutData(rightBottomComposite_FormData);
		selectedSentencesList = new List(rightBottomComposite, SWT.BORDER | SWT.V_SCROLL
			| SWT.SINGLE | SWT.H_SCROLL);
		selectedSentencesList.addSelectionListener(new SelectionAdapter() {

			// Shows a chosen sentence in the middle panel, the same way as the left list's
			// handler, but takes the sentence from the "sentenceList" data list at the clicked
			// index.
			public void widgetSelected(SelectionEvent event) {
				List sentenceList = (List)event.widget;
				clearSentenceComposite();
				int index = sentenceList.getSelectionIndex();
				// the list of selected sentences is used here
				java.util.List<PMLSentence> selectedSentencesArrayList =
					(java.util.List<PMLSentence>)sentenceList.getData("sentenceList");
				PMLSentence pmlSentence = selectedSentencesArrayList.get(index);
				try {
					pmlSentence.buildTree();
				} catch (NullPointerException e) {
					System.out.println(pmlSentence.toSentenceString());
					System.out.println(pmlSentence.getPDTId());
					throw e;
				}
				PMLWord[] pmlWordArray = pmlSentence.getArray();
				Label label = null;
				for (int i = 0; i < pmlWordArray.length; i++) {
					PMLWord pmlWord = pmlWordArray[i];
					label = new Label(sentenceComposite, SWT.NULL);
					label.setText(pmlWord.getWordForm());
					if ((pmlWord.getPOS() >= TagUtils.POS_NOUN) &&
						(pmlWord.getPOS() <= TagUtils.POS_PARTICLE)) {
						StringBuffer toolTip = new StringBuffer();
						toolTip.append(MessageProvider.get("word_form"));
						toolTip.append(": ");
						toolTip.append(pmlWord.getWordForm());
						toolTip.append("\n");
						toolTip.append(MessageProvider.get("lemma"));
						toolTip.append(": ");
						toolTip.append(pmlWord.getLemma());
						toolTip.append("\n");
						toolTip.append(MessageProvider.get("pos"));
						toolTip.append(": ");
						toolTip.append(MessageProvider.get(TagUtils.POS_STRINGS[pmlWord.getPOS()]));
						// verb form
						if ((pmlWord.getPOS() == TagUtils.POS_VERB) &&
								(pmlWord.getVerbForm() != TagUtils.VERB_FORM_DEFAULT)) {
							toolTip.append("\n");
							toolTip.append(MessageProvider.get(TagUtils.VERB_FORM));
							toolTip.append(": ");
							toolTip.append(MessageProvider.get(TagUtils.VERB_FORM_STRINGS[pmlWord.getVerbForm()]));
						}
						// categories
						for (int j = 0; j < TagUtils.morphologicalCategoryValues[pmlWord.getPOS()].length; j++)
							if (pmlWord.isCategoryValueSet(j)) {
								toolTip.append("\n");
								toolTip.append(MessageProvider.get(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name));
								toolTip.append(": ");
								// gender
								if (TagUtils.GENDER.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getGender()));
								// number
								} else if (TagUtils.NUMBER.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getNumber()));
								// case
								} else if (TagUtils.CASE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getCase()));
								// person
								} else if (TagUtils.PERSON.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getPerson()));
								// tense
								} else if (TagUtils.TENSE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getTense()));
								// degree of comparison
								} else if (TagUtils.DOC.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getDegreeOfComparison()));
								// voice
								} else if (TagUtils.VOICE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][j].name)) {
									toolTip.append(MessageProvider.get(pmlWord.getVoice()));
								}
							}
						label.setToolTipText(toolTip.toString());
					}
				}
				// paints the elements into the tree composite
				StyxNode[] styxNodes = pmlSentence.getNodeArray();
				StyxNode root = styxNodes[0];
				clearTreeComposite();
				Map<StyxNode, StyxNodeComposite> nodeToComposite =
					new HashMap<StyxNode, StyxNodeComposite>();
				// creating composites
				for (int i = 1; i < styxNodes.length; i++) {
					StyxNode node = styxNodes[i];
					StyxNodeComposite snc = new StyxNodeComposite(treeComposite,
						SWT.NULL, StyxNodeComposite.DATA | StyxNodeComposite.READ_ONLY);
					snc.setStyxNode(node);
					nodeToComposite.put(node, snc);
				}
				// relative repositioning of composites
				// the nodes are moved to the right behind
				// one another, this is repeated for each layer
				// (starting from bottom layer)
				relocateNodesInTreeComposite(styxNodes, nodeToComposite, true, false);
				// centering of all
				int minLeft = 0;
				int minTop = 0;
				for (int i = 1; i < styxNodes.length; i++) {
					StyxNodeComposite styxNodeComposite =
						nodeToComposite.get(styxNodes[i]);
					styxNodeComposite.setLocationFromTemporary(new Point(0, 0));
					Point location = styxNodeComposite.getLocation();
					if (location.x < minLeft)
						minLeft = location.x;
					if (location.y < minTop)
						minTop = location.y;
				}
				if ((minLeft < 0) || (minTop < 0))
					for (int i = 1; i < styxNodes.length; i++) {
						StyxNodeComposite styxNodeComposite =
							nodeToComposite.get(styxNodes[i]);
						StyxNode styxNode = styxNodes[i];
						int level = 0;
						while ((styxNode.getParent() != null) &&
								(styxNode.getParent() != root)) {
							styxNode = styxNode.getParent();
							level++;
						}
						Point location = styxNodeComposite.getLocation();
						styxNodeComposite.setLocation(location.x - minLeft,
							(styxNodeComposite.getSize().y + StyxNodeComposite.VERTICAL_PADDING) * level);
					}
				treeComposite.setSize(treeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				treeComposite.setData("nodeToComposite", nodeToComposite);
				sentenceComposite.layout();
				sentenceComposite.getParent().layout();
			}
		});
		// The three panels get 30, 40 and 30 parts of the width.
		form.setWeights(new int [] {30, 40, 30});
		// Loads the first set before the documents are built, because clearSelectedSentencesList
		// copies head and meta elements from pmlFile.
		loadCharonSet(0);
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearSelectedSentencesList(); // actually, this initializes rather the XML documents
		shell.open();
		return shell;
	}

	/**
	 * Shows data set number index. On the first call only, the bundled "data.styx" resource is
	 * copied in 4096-byte chunks to the temp directory and opened as a zip. Each call parses the
	 * four entries that CHARON_DATA_FILE_ENTRIES[index] names, stores the full sentence array,
	 * re-applies the checked filters, and empties the middle panel and the tree. The chosen
	 * sentences on the right are left as they are.
	 */
	public static void loadCharonSet(int index) {
		// the bundled data set is copied to a temporary file once, so it can be opened as a zip file
		File tmpFile = new File(System.getProperty("java.io.tmpdir") +
			File.separatorChar + "data.styx");
		if (charonDataFile == null) {
			try {
				InputStream is = ResourceProvider.get("data.styx");
				FileOutputStream os = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = is.read(buffer, 0, 4096)) != -1)
					os.write(buffer, 0, count);
				os.close();
				is.close();
				charonDataFile = new ZipFile(tmpFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// pmlFile is reset first; if building the PMLFile throws, the error is printed and the
		// field stays null.
		pmlFile = null;
		try {
			pmlFile = new PMLFile(
				charonDataFile.getInputStream(
					charonDataFile.getEntry(PMLConstants.CHARON_DATA_FILE_ENTRIES[index].wName)),
				charonDataFile.getInputStream(
					charonDataFile.getEntry(PMLConstants.CHARON_DATA_FILE_ENTRIES[index].mName)),
				charonDataFile.getInputStream(
					charonDataFile.getEntry(PMLConstants.CHARON_DATA_FILE_ENTRIES[index].aName)),
				charonDataFile.getInputStream(
					charonDataFile.getEntry(PMLConstants.CHARON_DATA_FILE_ENTRIES[index].tName)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PMLSentences pmlSentences = pmlFile.parse();
		pmlFile.close();
		PMLSentence[] pmlSentenceArray = pmlSentences.getArray();
		// The unfiltered array is stored before updateSentenceList runs, because that method reads
		// it back from this key.
		sentenceList.setData("originalSentenceArray", pmlSentenceArray);
		updateSentenceList();
		clearSentenceComposite();
		new Label(sentenceComposite, SWT.NULL).setVisible(false);
		clearTreeComposite();
	}

	/**
	 * Refills the left list with the sentences that every given filter keeps; an empty filter
	 * array keeps all of them. Each tree is built before filtering, so filters can inspect it. The
	 * list items and the data array are filled in step to keep their indices aligned. The status
	 * bar shows the kept count and the total through the "charon.filter.message" format, for
	 * example 120 and 500.
	 */
	public static void setSentences(PMLSentence[] pmlSentenceArray,
			CharonFilter[] filters) {
		sentenceList.removeAll();
		java.util.List<PMLSentence> filteredPMLSentenceArrayList =
			new ArrayList<PMLSentence>();
		for (int i = 0; i < pmlSentenceArray.length; i++) {
			pmlSentenceArray[i].buildTree();
			boolean keep = true;
			for (int j = 0; j < filters.length; j++)
				if (!filters[j].keepSentence(pmlSentenceArray[i])) {
					keep = false;
					break;
				}
			if (keep) {
				sentenceList.add(pmlSentenceArray[i].toSentenceString());
				filteredPMLSentenceArrayList.add(pmlSentenceArray[i]);
			}
		}
		sentenceList.setData(filteredPMLSentenceArrayList.toArray(
			new PMLSentence[filteredPMLSentenceArrayList.size()]));
		sentenceList.setData("originalSentenceArray", pmlSentenceArray);
		setStatusMessage(String.format(
			MessageProvider.get("charon.filter.message"),
			filteredPMLSentenceArrayList.size(), pmlSentenceArray.length));
	}

	/**
	 * Styx variant: lists every sentence without filtering or a status message, setting both the
	 * shown array and the original array to the input.
	 */
	public static void setSentences(PMLSentence[] pmlSentenceArray) {
		sentenceList.removeAll();
		for (int i = 0; i < pmlSentenceArray.length; i++)
			sentenceList.add(pmlSentenceArray[i].toSentenceString());
		sentenceList.setData(pmlSentenceArray);
		sentenceList.setData("originalSentenceArray", pmlSentenceArray);
	}

	/**
	 * Collects the filters whose check items are selected and re-filters the unfiltered array, so
	 * unchecking a filter brings its sentences back.
	 */
	public static void updateSentenceList() {
		Menu filterMenu = (Menu)getWidgetById(GUIController.FILTER_MENU_ID);
		java.util.List<CharonFilter> filters =
			new ArrayList<CharonFilter>();
		for (MenuItem item : filterMenu.getItems())
			if (item.getSelection())
				filters.add((CharonFilter)item.getData());
		setSentences((PMLSentence[])sentenceList.getData("originalSentenceArray"),
			filters.toArray(new CharonFilter[filters.size()]));
	}

	public static void setStatusMessage(String message) {
		Label statusBar = (Label)GUIController.getWidgetById(GUIController.STATUS_BAR_ID);
		statusBar.setText(message);
	}

	/**
	 * Standard SWT event loop: it dispatches events and sleeps when idle, returning once the
	 * current shell is disposed.
	 */
	public static void mainLoop() {
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	public static void disposeDisplay() {
		// Cached fonts are freed before the display they were created on.
		FontProvider.disposeAll();
		display.dispose();
	}

}
