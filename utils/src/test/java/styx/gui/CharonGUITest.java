/*
 * Opens Charon's shell once for the whole class, then drives it by sending Selection events to its
 * menu items, lists and buttons, and reads GUIController's private static fields and calls its
 * private static methods by reflection. The widgets found in openCharon are shared by every test,
 * so reset puts the filters, the set, the modified flag and the selected list back before each
 * one. The tests check list items, status text, word labels, tree nodes, the four layer documents
 * kept on the selected list, and a save and load round trip through zip entries read back by
 * PMLFile.
 */
package styx.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import styx.conf.Configuration;
import styx.i18n.MessageProvider;
import styx.linguistics.NoCommaFilter;
import styx.linguistics.OnePredicateFilter;
import styx.linguistics.PMLFile;
import styx.linguistics.PMLSentence;

import utils.prepare.DOMUtils;

/**
 * Charon's window, joined as styx.Charon joins it, driven through its menus,
 * lists and buttons. The built-in sets are the sample sets of src/main/data.
 */
public class CharonGUITest {

	private static final String[] SET1 = {"Petr čte knihu .", "Marie bydlí v Praze .",
		"Jan musí psát dopis .", "Malý chlapec rychle běží ."};
	/**
	 * With the one-predicate filter SET2[4] drops out, and with the no-comma filter SET2[2] does,
	 * as filtersNarrowListAndStatus expects.
	 */
	private static final String[] SET2 = {"Otec a matka pracují .", "Dům je velký .",
		"Anna koupila jablka , hrušky a švestky .", "Včera jsem byl ve škole .",
		"Petr zpívá a Jana tančí ."};

	/**
	 * Set once in openCharon and shared by all tests, since the shell is made only there.
	 */
	private static Shell shell = null;
	private static Menu setMenu = null;
	private static Menu filterMenu = null;
	private static List sentenceList = null;
	private static List selectedSentencesList = null;
	/**
	 * Captured before any test switches set or filter, so startListsFirstSetWithStatus sees the
	 * state right after opening.
	 */
	private static String[] startItems = null;
	private static String startStatus = null;

	@BeforeClass
	public static void openCharon() throws Exception {
		// Configuration.getColor makes its colours on the display given by setDisplay, so the
		// display is created and handed over before the shell is built.
		Configuration.init();
		MessageProvider.init();
		Display display = GUIController.createDisplay();
		Configuration.setDisplay(display);
		shell = GUIController.createAndInitCharonShell();
		// Menu bar item 1 is the Set menu, after File, as the menu texts "&File S&et F&ilter
		// &Help" in CharonTest show.
		setMenu = shell.getMenuBar().getItem(1).getMenu();
		filterMenu = (Menu)GUIController.getWidgetById(GUIController.FILTER_MENU_ID);
		sentenceList = list("sentenceList");
		selectedSentencesList = list("selectedSentencesList");
		startItems = sentenceList.getItems();
		startStatus = status();
	}

	/**
	 * get(null) works only because the field is static; setAccessible lets private fields be read.
	 */
	private static Object field(String name) throws Exception {
		Field field = GUIController.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static List list(String name) throws Exception {
		return (List)field(name);
	}

	/**
	 * Takes the first declared method with that name and argument count, so overloads with the
	 * same count are not told apart; invoking on null requires the method to be static.
	 */
	private static Object call(String name, Object... args) throws Exception {
		for (Method method : GUIController.class.getDeclaredMethods())
			if (method.getName().equals(name) && (method.getParameterCount() == args.length)) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	private static boolean modified() throws Exception {
		return (Boolean)field("charonModified");
	}

	private static String status() {
		return ((Label)GUIController.getWidgetById(GUIController.STATUS_BAR_ID)).getText();
	}

	/**
	 * notifyListeners changes no widget state, so a check or list selection must be set before
	 * this is called.
	 */
	private static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	// as SWT does: the radio item losing the check is notified, then the one gaining it
	private static void switchSet(int index) {
		// Index of the radio item now checked; get() throws if no item is checked. Going from set
		// 0 to set 1, item 0 is unchecked and notified, then item 1 is checked and notified.
		int old = setMenu.indexOf(Arrays.stream(setMenu.getItems())
			.filter(MenuItem::getSelection).findFirst().get());
		setMenu.getItem(old).setSelection(false);
		select(setMenu.getItem(old));
		setMenu.getItem(index).setSelection(true);
		select(setMenu.getItem(index));
	}

	private static void setFilter(int index, boolean checked) {
		filterMenu.getItem(index).setSelection(checked);
		select(filterMenu.getItem(index));
	}

	/**
	 * Depth-first search through nested composites for the button whose tool tip equals the
	 * message of the key; returns null if there is none.
	 */
	private static Button button(String toolTipKey, Composite parent) {
		for (Control control : parent.getChildren()) {
			if ((control instanceof Button) &&
					MessageProvider.get(toolTipKey).equals(control.getToolTipText()))
				return (Button)control;
			if (control instanceof Composite) {
				Button button = button(toolTipKey, (Composite)control);
				if (button != null)
					return button;
			}
		}
		return null;
	}

	private static void add(int... indices) {
		// The add button acts on the sentence list's selection, which must be set first.
		sentenceList.setSelection(indices);
		select(button("add_selected_sentences", shell));
	}

	// ids of the children named tagName of the element reached by path
	private static java.util.List<String> ids(String document, String tagName,
			String... path) {
		// The layer document is kept as data on the selected list under the given key; each path
		// step moves to the first child of that name. For example, ids("aDocument", "LM", "trees")
		// lists the ids of the LM children of the trees element.
		Element element = ((Document)selectedSentencesList.getData(document))
			.getDocumentElement();
		for (String step : path)
			element = DOMUtils.getFirstElementChildByTagName(element, step);
		java.util.List<String> ids = new ArrayList<String>();
		NodeList children = DOMUtils.getChildrenByTagName(element, tagName);
		for (int i = 0; i < children.getLength(); i++)
			ids.add(((Element)children.item(i)).getAttribute("id"));
		return ids;
	}

	// no filter, the first set, an empty selection that throws nothing away
	@Before
	public void reset() throws Exception {
		// Filters are only unchecked, without being notified; the updateSentenceList call below
		// then rebuilds the list with none applied.
		for (MenuItem item : filterMenu.getItems())
			item.setSelection(false);
		if (!setMenu.getItem(0).getSelection())
			switchSet(0);
		GUIController.updateSentenceList();
		// Cleared directly, so a test's modified() check sees only the changes made by that test.
		Field modified = GUIController.class.getDeclaredField("charonModified");
		modified.setAccessible(true);
		modified.setBoolean(null, false);
		call("clearSelectedSentencesList");
	}

	@Test
	public void startListsFirstSetWithStatus() {
		assertArrayEquals(SET1, startItems);
		assertEquals("4 of 4 sentences shown", startStatus);
		assertEquals(2, setMenu.getItemCount());
		assertEquals(MessageProvider.get("menu.set.1"), setMenu.getItem(0).getText());
		assertTrue(setMenu.getItem(0).getSelection());
	}

	@Test
	public void setMenuSwitchesSet() {
		switchSet(1);
		assertArrayEquals(SET2, sentenceList.getItems());
		assertEquals("5 of 5 sentences shown", status());
		assertEquals(SET2[2], ((PMLSentence[])sentenceList.getData())[2].toSentenceString());
		switchSet(0);
		assertArrayEquals(SET1, sentenceList.getItems());
		assertEquals("4 of 4 sentences shown", status());
	}

	@Test
	public void filtersNarrowListAndStatus() {
		assertEquals(MessageProvider.get("filter.one_predicate"), filterMenu.getItem(0).getText());
		assertEquals(MessageProvider.get("filter.no_comma"), filterMenu.getItem(1).getText());
		switchSet(1);
		// Set 2 has 5 sentences, and the one-predicate filter drops SET2[4], leaving 4 of 5.
		setFilter(0, true);
		assertArrayEquals(new String[] {SET2[0], SET2[1], SET2[2], SET2[3]}, sentenceList.getItems());
		assertEquals("4 of 5 sentences shown", status());
		// Both filters together also drop SET2[2], leaving 3 of 5, so the checked filters are
		// applied together.
		setFilter(1, true);
		assertArrayEquals(new String[] {SET2[0], SET2[1], SET2[3]}, sentenceList.getItems());
		assertEquals("3 of 5 sentences shown", status());
		setFilter(0, false);
		// With only no-comma checked, SET2[4] comes back, and the list's data holds the same 4
		// sentences as its items.
		assertArrayEquals(new String[] {SET2[0], SET2[1], SET2[3], SET2[4]}, sentenceList.getItems());
		assertEquals(4, ((PMLSentence[])sentenceList.getData()).length);
		setFilter(1, false);
		assertArrayEquals(SET2, sentenceList.getItems());
		// a checked filter also narrows a set switched to
		setFilter(0, true);
		// Switching away and back filters the set again, so the filter that is still checked gives
		// 4 of 5.
		switchSet(0);
		switchSet(1);
		assertEquals("4 of 5 sentences shown", status());
	}

	@Test
	public void filterRules() throws Exception {
		// no predicate; a numeral written with a comma is not a comma
		String a = "<LM id='a-x-s1'><s.rf>m#m-x-s1</s.rf><ord>0</ord><children>"
			+ "<LM id='a-x-s1w1'><m.rf>m#m-x-s1w1</m.rf><afun>ExD</afun><ord>1</ord><children>"
			+ "<LM id='a-x-s1w2'><m.rf>m#m-x-s1w2</m.rf><afun>Atr</afun><ord>2</ord></LM>"
			+ "</children></LM></children></LM>";
		String m = "<s id='m-x-s1'>"
			+ "<m id='m-x-s1w1'><form>Teplota</form><lemma>teplota</lemma><tag>NNFS1-----A----</tag></m>"
			+ "<m id='m-x-s1w2'><form>1,5</form><lemma>1,5</lemma><tag>C=-------------</tag></m></s>";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// The sentence is built from one a-layer tree and its m-layer sentence only, with no w or
		// t layer.
		PMLSentence sentence = new PMLSentence(dbf.newDocumentBuilder()
			.parse(new ByteArrayInputStream(a.getBytes("utf-8"))).getDocumentElement());
		sentence.addMorphologicalInformation(dbf.newDocumentBuilder()
			.parse(new ByteArrayInputStream(m.getBytes("utf-8"))).getDocumentElement());
		assertEquals("Teplota 1,5", sentence.toSentenceString());
		// No word has afun Pred, so the count is 0, not 1; the form "1,5" is not equal to ",", so
		// the sentence stays.
		assertFalse(new OnePredicateFilter().keepSentence(sentence));
		assertTrue(new NoCommaFilter().keepSentence(sentence));
	}

	@Test
	public void selectingSentenceShowsWordsAndTree() throws Exception {
		Composite sentenceComposite = (Composite)field("sentenceComposite");
		Composite treeComposite = (Composite)field("treeComposite");
		for (int set = 0; set < 2; set++) {
			switchSet(set);
			PMLSentence[] sentences = (PMLSentence[])sentenceList.getData();
			for (int i = 0; i < sentences.length; i++) {
				sentenceList.setSelection(i);
				select(sentenceList);
				Control[] labels = sentenceComposite.getChildren();
				assertEquals(sentences[i].getArray().length, labels.length);
				// The tree shows one composite per node, one fewer than the node array holds.
				assertEquals(sentences[i].getNodeArray().length - 1,
					treeComposite.getChildren().length);
			}
		}
		sentenceList.setSelection(2);
		select(sentenceList);
		Control[] labels = sentenceComposite.getChildren();
		assertEquals("koupila", ((Label)labels[1]).getText());
		// Only categories with a value other than the default appear, so the verb shows no gender
		// or case.
		assertEquals("Word form: koupila\nLemma: koupit\nPart of speech: verb\n"
			+ "Verb form: finite\nNumber: singular\nTense: past\nVoice: active",
			labels[1].getToolTipText());
		assertEquals("Word form: jablka\nLemma: jablko\nPart of speech: noun\n"
			+ "Gender: neuter\nNumber: plural\nCase: accusative", labels[2].getToolTipText());
		// labels[3] is the comma, which gets no tool tip at all.
		assertNull(labels[3].getToolTipText());
		StyxNodeComposite node = (StyxNodeComposite)treeComposite.getChildren()[0];
		// The first tree composite shows the node at index 1 of the node array.
		assertEquals(((PMLSentence[])sentenceList.getData())[2].getNodeArray()[1],
			node.getStyxNode());
	}

	@Test
	public void addThreeRemoveMiddleLeavesOthersInAllLayers() {
		switchSet(1);
		add(0, 2, 4);
		assertArrayEquals(new String[] {SET2[0], SET2[2], SET2[4]}, selectedSentencesList.getItems());
		// 5 + 8 + 6 are the word counts of SET2[0], SET2[2] and SET2[4], with the final full stop
		// counted as a word.
		assertEquals(5 + 8 + 6, ids("wDocument", "w", "doc", "para").size());
		// with nothing selected, remove does nothing
		selectedSentencesList.deselectAll();
		// Nothing is selected, so remove must leave all 3 sentences in place.
		select(button("remove_selected_sentence", shell));
		assertEquals(3, selectedSentencesList.getItemCount());
		selectedSentencesList.setSelection(1);
		select(button("remove_selected_sentence", shell));
		assertArrayEquals(new String[] {SET2[0], SET2[4]}, selectedSentencesList.getItems());
		assertEquals(2, ((java.util.List<?>)selectedSentencesList.getData("sentenceList")).size());
		java.util.List<String> words = ids("wDocument", "w", "doc", "para");
		// 11 = 5 + 6: only the words of SET2[0] and SET2[4] remain.
		assertEquals(11, words.size());
		for (String id : words)
			assertTrue(id, id.startsWith("w-set2-p1s1w") || id.startsWith("w-set2-p1s5w"));
		assertEquals(Arrays.asList("m-set2-p1s1", "m-set2-p1s5"), ids("mDocument", "s"));
		assertEquals(Arrays.asList("a-set2-p1s1", "a-set2-p1s5"), ids("aDocument", "LM", "trees"));
		assertEquals(Arrays.asList("t-set2-p1s1", "t-set2-p1s5"), ids("tDocument", "LM", "trees"));
	}

	@Test
	public void savedSelectionReadsBackThroughPMLFile() throws Exception {
		// SET1[1] and SET1[3] come from set 1, then SET2[2] after the switch, so the selection
		// keeps sentences across sets.
		add(1, 3);
		switchSet(1);
		add(2);
		File file = File.createTempFile("charon", ".styx");
		file.deleteOnExit();
		// charonSave writes a zip with the entries styx.w, styx.m, styx.a and styx.t; the word
		// layer's root element is checked below to be wdata.
		call("charonSave", file.getPath());
		ZipFile zipFile = new ZipFile(file);
		PMLFile pmlFile = new PMLFile(
			zipFile.getInputStream(zipFile.getEntry("styx.w")),
			zipFile.getInputStream(zipFile.getEntry("styx.m")),
			zipFile.getInputStream(zipFile.getEntry("styx.a")),
			zipFile.getInputStream(zipFile.getEntry("styx.t")));
		PMLSentence[] sentences = pmlFile.parse().getArray();
		pmlFile.close();
		assertEquals("wdata", DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(zipFile.getInputStream(zipFile.getEntry("styx.w"))).getDocumentElement().getTagName());
		zipFile.close();
		String[] read = new String[sentences.length];
		for (int i = 0; i < sentences.length; i++) {
			// Each sentence read back gets its tree built before its string is taken.
			sentences[i].buildTree();
			read[i] = sentences[i].toSentenceString();
		}
		assertArrayEquals(new String[] {SET1[1], SET1[3], SET2[2]}, read);
		// Index s3 is the third sentence of set 2, which is SET2[2].
		assertEquals("set2-p1s3", sentences[2].getPDTId());
		assertEquals(3, pmlFile.getTectogramaticalMap().size());
		// Saving leaves the modified flag false.
		assertFalse(modified());
	}

	@Test
	public void loadFillsSelectedList() throws Exception {
		File file = File.createTempFile("charon", ".styx");
		file.deleteOnExit();
		// Builds a .styx zip by hand from the four layer files of set 2, under the entry names
		// charonSave uses.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		for (String layer : new String[] {"w", "m", "a", "t"}) {
			zip.putNextEntry(new ZipEntry("styx." + layer));
			zip.write(Files.readAllBytes(new File("src/main/data/set2." + layer).toPath()));
		}
		zip.close();
		call("charonLoad", file.getPath());
		assertArrayEquals(SET2, selectedSentencesList.getItems());
		assertEquals(Arrays.asList("m-set2-p1s1", "m-set2-p1s2", "m-set2-p1s3", "m-set2-p1s4",
			"m-set2-p1s5"), ids("mDocument", "s"));
		// Loading leaves the modified flag false, as saving does.
		assertFalse(modified());
		// a loaded sentence shows its words
		selectedSentencesList.setSelection(2);
		select(selectedSentencesList);
		// "Anna koupila jablka , hrušky a švestky ." has 8 words, so it gets 8 labels.
		assertEquals(8, ((Composite)field("sentenceComposite")).getChildren().length);
	}
}
