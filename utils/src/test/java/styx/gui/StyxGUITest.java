/*
 * Opens the Styx main shell once for the whole class and drives it by firing SWT events straight
 * at its widgets, so every test shares the display, shell and pane references captured in
 * openStyx. Each test loads sample sentences through GUIController.setSentences or the private
 * styxLoad and selects one in the list. It then reads back the labels, combos and node composites
 * the controller built, and the user attributes stored on the PMLSentence model. The helpers find
 * widgets by their position in child arrays and by localised texts from MessageProvider, so they
 * depend on the shell's layout order and on both providers being initialised first.
 */
package styx.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import styx.conf.Configuration;
import styx.i18n.MessageProvider;
import styx.linguistics.PMLFile;
import styx.linguistics.PMLSentence;
import styx.linguistics.PMLWord;
import styx.linguistics.StyxNode;
import styx.linguistics.TagUtils;
import styx.resource.ResourceProvider;
import styx.resource.VersionProvider;

/**
 * Styx's window, joined as styx.Styx joins it, driven through its list,
 * word labels, combos, node menus and mouse events. The exercises are the
 * sample sets of src/main/data.
 */
public class StyxGUITest {

	/**
	 * These are set once in openStyx and never reset, so each test loads the sentences it needs
	 * itself instead of relying on what an earlier test left displayed.
	 */
	private static Display display = null;
	private static Shell shell = null;
	private static List list = null;
	private static Composite attrComposite = null;
	private static Composite workComposite = null;
	private static Composite treeComposite = null;

	/**
	 * JUnit gives each test method a fresh directory and deletes it afterwards; only
	 * openFillsSentenceList writes into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openStyx() {
		// Initialisation order matters to the helpers: combo and childShell compare against
		// MessageProvider texts, and Configuration receives the display before the shell is
		// created.
		Configuration.init();
		MessageProvider.init();
		display = GUIController.createDisplay();
		Configuration.setDisplay(display);
		shell = GUIController.createAndInitStyxShell();
		// The list is found by its registered id, but the panes are reached by position from its
		// parent, so reordering the main shell's children breaks these casts.
		list = (List)GUIController.getWidgetById(GUIController.MAINSHELL_LIST_ID);
		// the right pane of the sash form holds the attribute, word and tree panes
		Control[] panes = ((Composite)list.getParent().getChildren()[1]).getChildren();
		attrComposite = (Composite)panes[0];
		workComposite = (Composite)panes[1];
		// Index 2 is a ScrolledComposite; the composite the tests inspect is its content, not the
		// scrolled wrapper itself.
		treeComposite = (Composite)((ScrolledComposite)panes[2]).getContent();
	}

	/**
	 * Reads the .w, .m, .a and .t layers of a sample set by a relative path, so the tests must run
	 * from the directory that holds src/main/data.
	 */
	private static PMLSentence[] parse(String set) throws Exception {
		String name = "src/main/data/" + set;
		PMLFile pmlFile = new PMLFile(new FileInputStream(name + ".w"),
			new FileInputStream(name + ".m"), new FileInputStream(name + ".a"),
			new FileInputStream(name + ".t"));
		PMLSentence[] sentences = pmlFile.parse().getArray();
		pmlFile.close();
		return sentences;
	}

	/**
	 * Only the widget's own listeners run; no OS event is produced, so selection state and layout
	 * change only as far as those listeners change them.
	 */
	private static void notify(Widget widget, int type) {
		widget.notifyListeners(type, new Event());
	}

	// sets the sentences and selects one the way SWT reports a selection
	private static PMLSentence select(String set, int index) throws Exception {
		// In SWT, List.select changes the index without notifying listeners, so the Selection
		// event is fired by hand to make the controller show the sentence.
		PMLSentence[] sentences = parse(set);
		GUIController.setSentences(sentences);
		list.select(index);
		notify(list, SWT.Selection);
		return sentences[index];
	}

	/**
	 * Hidden labels are skipped, so a text's index in the result can differ from its child index;
	 * combos and nested composites are ignored, not descended into.
	 */
	private static java.util.List<String> texts(Composite composite) {
		java.util.List<String> texts = new ArrayList<String>();
		for (Control child : composite.getChildren())
			if ((child instanceof Label) && child.getVisible())
				texts.add(((Label)child).getText());
		return texts;
	}

	/**
	 * Returns the first label whose text equals form exactly, or null, so when a form repeats in a
	 * sentence only its first occurrence can be reached.
	 */
	private static Label wordLabel(Composite composite, String form) {
		for (Control child : composite.getChildren())
			if ((child instanceof Label) && form.equals(((Label)child).getText()))
				return (Label)child;
		return null;
	}

	// the combo of the attribute pane headed by the text of the given key
	private static Combo combo(String key) {
		// Each child of the attribute pane is cast to a composite holding a heading label and a
		// control, and a child without a second control throws here. The method returns null when
		// no combo matches, which the tests use to assert that a category is absent.
		for (Control child : attrComposite.getChildren()) {
			Control[] pair = ((Composite)child).getChildren();
			if ((pair[1] instanceof Combo) &&
					MessageProvider.get(key).equals(((Label)pair[0]).getText()))
				return (Combo)pair[1];
		}
		return null;
	}

	private static void choose(Combo combo, int index) {
		// Combo.select does not notify listeners, so the Selection event is sent explicitly to
		// make the controller store the value.
		combo.select(index);
		notify(combo, SWT.Selection);
	}

	private static void chooseRadio(MenuItem item) {
		// The item is checked first so that a listener reading getSelection sees it as checked, as
		// it would after a real click.
		item.setSelection(true);
		notify(item, SWT.Selection);
	}

	private static StyxNodeComposite box(Composite tree, PMLSentence sentence, int word) {
		// Word is an index into the sentence's word array, not the node array; for instance, index
		// 2 of "Petr čte knihu ." is knihu.
		return ((Map<StyxNode, StyxNodeComposite>)tree.getData("nodeToComposite")).get(
			sentence.getNodeByPMLWord(sentence.getArray()[word]));
	}

	private static StyxNode node(PMLSentence sentence, int word) {
		return sentence.getNodeByPMLWord(sentence.getArray()[word]);
	}

	private static void setAfun(PMLSentence sentence, int word, int afun) {
		// The node's popup menu hangs on the box's first child; the third item opens a cascade
		// indexed directly by the afun constant, so afun must be a valid item index there.
		Menu popup = ((Composite)box(treeComposite, sentence, word).getChildren()[0]).getMenu();
		chooseRadio(popup.getItem(2).getMenu().getItem(afun));
	}

	// drags a node by its arc and drops it at a point of the tree pane
	private static void drop(PMLSentence sentence, int word, Point point) {
		// Press, move and release are all sent to the arc, because SWT delivers a drag to the
		// control that received the press; the press lands at the arc's horizontal centre, halfway
		// down its stroke.
		Composite arc = (Composite)box(treeComposite, sentence, word).getChildren()[0];
		Event event = new Event();
		event.button = 1;
		event.x = arc.getSize().x / 2;
		event.y = StyxNodeComposite.ARC_TOP + StyxNodeComposite.ARC_WIDTH / 2;
		arc.notifyListeners(SWT.MouseDown, event);
		// The move reuses the press event, so the drag starts without the pointer changing
		// position.
		arc.notifyListeners(SWT.MouseMove, event);
		// Mouse positions are relative to the receiving control, so the target point is mapped
		// from tree-pane coordinates into the arc's own coordinates.
		Point p = display.map(treeComposite, arc, point);
		// The release gets a fresh event, so its button field is zero.
		event = new Event();
		event.x = p.x;
		event.y = p.y;
		arc.notifyListeners(SWT.MouseUp, event);
	}

	private static Point centre(PMLSentence sentence, int word) {
		// getBounds is relative to the tree pane, so the result is in the coordinates drop
		// expects; for example, bounds (40, 10, 60, 30) give (70, 25).
		Rectangle bounds = box(treeComposite, sentence, word).getBounds();
		return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	private static Shell childShell(String key) {
		// Child shells are matched by their localised title; the result is the first match, or
		// null when no such window is open.
		for (Shell child : shell.getShells())
			if (MessageProvider.get(key).equals(child.getText()))
				return child;
		return null;
	}

	@Test
	public void openFillsSentenceList() throws Exception {
		File exercise = folder.newFile("set2.styx");
		// Packs the four set2 layers into a zip under the entry names styx.w, styx.m, styx.a and
		// styx.t, the exercise layout styxLoad reads.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(exercise));
		for (String layer : new String[] {"w", "m", "a", "t"}) {
			zip.putNextEntry(new ZipEntry("styx." + layer));
			zip.write(Files.readAllBytes(new File("src/main/data/set2." + layer).toPath()));
		}
		zip.close();
		// styxLoad is private, so it is reached by reflection and invoked as a static method with
		// a null receiver.
		Method styxLoad = GUIController.class.getDeclaredMethod("styxLoad", String.class);
		styxLoad.setAccessible(true);
		styxLoad.invoke(null, exercise.getPath());
		assertArrayEquals(new String[] {"Otec a matka pracují .", "Dům je velký .",
			"Anna koupila jablka , hrušky a švestky .", "Včera jsem byl ve škole .",
			"Petr zpívá a Jana tančí ."}, list.getItems());
		// Besides the display strings, the list keeps the parsed sentences as its data, one per
		// item.
		assertEquals(5, ((PMLSentence[])list.getData()).length);
		// a resource read once (the version of Help > About) reads whole again
		assertEquals(VersionProvider.getVersion(), new BufferedReader(new InputStreamReader(
			ResourceProvider.get("version"))).readLine());
	}

	@Test
	public void selectedSentenceShowsWordsAndNodeBoxes() throws Exception {
		select("set1", 0);
		assertEquals("[Petr, čte, knihu, .]", texts(workComposite).toString());
		// The hover colour of the first box is read by reflection so that, after the next
		// selection, the test can check that switching sentences disposed it.
		Field hover = StyxNodeComposite.class.getDeclaredField("hoverBGColor");
		hover.setAccessible(true);
		Color hoverColor = (Color)hover.get(treeComposite.getChildren()[0]);
		// the full stop is no node; the modal verb takes the infinitive in
		select("set1", 2);
		assertEquals("[Jan, musí, psát, dopis, .]", texts(workComposite).toString());
		// the boxes of the sentence shown before are gone with their colours
		assertTrue(hoverColor.isDisposed());
		java.util.List<String> boxes = new ArrayList<String>();
		for (Control child : treeComposite.getChildren())
			boxes.add(texts((Composite)((Composite)child).getChildren()[0]).get(0));
		assertEquals("[Jan, musí psát, dopis]", boxes.toString());
	}

	@Test
	public void morphologyChosenIsKeptOnWord() throws Exception {
		PMLSentence sentence = select("set1", 0);
		PMLWord verb = sentence.getArray()[1];
		// Pressing a word label loads that word into the attribute pane, whose first two rows then
		// show the form and the lemma as their second visible text.
		notify(wordLabel(workComposite, "čte"), SWT.MouseDown);
		assertEquals("čte číst", texts((Composite)attrComposite.getChildren()[0]).get(1) + " " +
			texts((Composite)attrComposite.getChildren()[1]).get(1));
		assertEquals(10, combo(TagUtils.POS).getItemCount());
		// The POS constant serves directly as the combo item index, so the constants and the combo
		// order must agree.
		choose(combo(TagUtils.POS), TagUtils.POS_VERB);
		assertEquals(TagUtils.POS_VERB, verb.userAttributes.getPOS());
		// a verb offers no categories until its form is finite
		assertNull(combo(TagUtils.PERSON));
		choose(combo(TagUtils.VERB_FORM), TagUtils.VERB_FORM_FINITE);
		assertEquals(TagUtils.VERB_FORM_FINITE, verb.userAttributes.getVerbForm());
		choose(combo(TagUtils.PERSON), 3);
		assertEquals(TagUtils.PERSON_THIRD, verb.userAttributes.getPerson());
		// the word's pop-up menu offers the same as radio items
		Menu popup = wordLabel(workComposite, "čte").getMenu();
		// Show is sent by hand so that the menu refreshes its radio states from the word before
		// they are read.
		notify(popup, SWT.Show);
		assertTrue(popup.getItem(2).getMenu().getItem(TagUtils.POS_VERB).getSelection());
		Menu number = null;
		// The number submenu is found by its localised text rather than by position; if no item
		// matches, number stays null and the next step throws.
		for (MenuItem item : popup.getItems())
			if (MessageProvider.get(TagUtils.NUMBER).equals(item.getText()))
				number = item.getMenu();
		chooseRadio(number.getItem(2));
		assertEquals(TagUtils.NUMBER_PLURAL, verb.userAttributes.getNumber());
		// a wrong part of speech offers all of its own categories
		chooseRadio(popup.getItem(2).getMenu().getItem(TagUtils.POS_ADJECTIVE));
		assertEquals(TagUtils.POS_ADJECTIVE, verb.userAttributes.getPOS());
		assertNull(combo(TagUtils.VERB_FORM));
		assertEquals(7, attrComposite.getChildren().length);
		assertEquals(4, combo(TagUtils.DOC).getItemCount());
		// a word without a part of speech in range has no menu
		assertNull(wordLabel(workComposite, ".").getMenu());
	}

	@Test
	public void afunMenuAndDropBuildPupilsTree() throws Exception {
		PMLSentence sentence = select("set1", 0);
		StyxNode root = sentence.getRootNode();
		// Setting the predicate before the subject ends with both under the root and the predicate
		// as the subject's other part of the pair.
		setAfun(sentence, 1, TagUtils.AFUN_PRED_VERB);
		setAfun(sentence, 0, TagUtils.AFUN_SUBJ);
		assertEquals(TagUtils.AFUN_PRED_VERB, node(sentence, 1).getUserAnalyticalFunction());
		assertSame(root, node(sentence, 1).getUserParent());
		assertSame(root, node(sentence, 0).getUserParent());
		assertSame(node(sentence, 1), sentence.getUserOtherPartOfBSP(node(sentence, 0)));
		// The second child of the box's first child is the function label, which shows the afun's
		// short name.
		assertEquals("PRED", ((Label)((Composite)box(treeComposite, sentence, 1).getChildren()[0])
			.getChildren()[1]).getText());
		// Dropping knihu on the centre of čte's box makes it čte's only user child.
		drop(sentence, 2, centre(sentence, 1));
		assertSame(node(sentence, 1), node(sentence, 2).getUserParent());
		assertArrayEquals(new StyxNode[] {node(sentence, 2)}, node(sentence, 1).getUserChildren());
	}

	@Test
	public void basicSentencePairAndDropRules() throws Exception {
		PMLSentence sentence = select("set1", 0);
		setAfun(sentence, 1, TagUtils.AFUN_PRED_VERB);
		setAfun(sentence, 0, TagUtils.AFUN_SUBJ);
		// a second predicate takes the place of the first
		setAfun(sentence, 2, TagUtils.AFUN_PRED_NOM);
		assertSame(node(sentence, 2), sentence.getUserPredicateNode());
		assertEquals(TagUtils.AFUN_EMPTY, node(sentence, 1).getUserAnalyticalFunction());
		assertNull(node(sentence, 1).getUserParent());
		// The demoted node's function label is left empty.
		assertEquals(0, texts(((Composite)box(treeComposite, sentence, 1).getChildren()[0]))
			.get(1).length());
		// another function takes the node out of the pair
		setAfun(sentence, 2, TagUtils.AFUN_OBJ);
		assertNull(sentence.getUserPredicateNode());
		assertNull(node(sentence, 2).getUserParent());
		assertArrayEquals(new StyxNode[] {node(sentence, 0)},
			sentence.getRootNode().getUserChildren());
		// dropping a part of the pair on a node clears its function
		drop(sentence, 0, centre(sentence, 1));
		assertSame(node(sentence, 1), node(sentence, 0).getUserParent());
		assertEquals(TagUtils.AFUN_EMPTY, node(sentence, 0).getUserAnalyticalFunction());
		assertNull(sentence.getUserSubjectNode());
		// dropping a node on its own child makes the child let go of it
		drop(sentence, 1, centre(sentence, 0));
		assertSame(node(sentence, 0), node(sentence, 1).getUserParent());
		assertNull(node(sentence, 0).getUserParent());
		// dropping it on no node takes it off its parent
		drop(sentence, 1, new Point(5000, 5000));
		assertNull(node(sentence, 1).getUserParent());
		assertEquals(0, node(sentence, 0).getUserChildren().length);
	}

	@Test
	public void checkCountsPartlyRightAnswer() throws Exception {
		// The answer is written straight onto the model rather than through widgets; buildTree
		// runs on every sentence first so that node() and setUserParent have nodes to work on.
		PMLSentence[] sentences = parse("set1");
		GUIController.setSentences(sentences);
		PMLSentence first = sentences[0];
		for (PMLSentence sentence : sentences)
			sentence.buildTree();
		// noun right with one category right and one wrong, verb wrong
		first.getArray()[0].userAttributes.setPOS(TagUtils.POS_NOUN);
		first.getArray()[0].setUserAttributeCategoryValue(0, 1);
		first.getArray()[0].setUserAttributeCategoryValue(1, 2);
		first.getArray()[1].userAttributes.setPOS(TagUtils.POS_ADJECTIVE);
		node(first, 0).setUserAnalyticalFunction(TagUtils.AFUN_SUBJ);
		node(first, 1).setUserAnalyticalFunction(TagUtils.AFUN_OBJ);
		node(first, 2).setUserParent(node(first, 1));
		node(sentences[1], 2).setUserParent(node(sentences[1], 0));
		// Item 0 of the second menu-bar menu runs the check, which opens both a summary window and
		// a check window as children of the main shell.
		Menu taskMenu = shell.getMenuBar().getItem(1).getMenu();
		notify(taskMenu.getItem(0), SWT.Selection);
		Shell summary = childShell("summary");
		java.util.List<Integer> counts = new ArrayList<Integer>();
		// Each summary row shows its count as its second visible label, which is parsed as an
		// integer.
		for (Control row : ((Composite)summary.getChildren()[0]).getChildren())
			counts.add(Integer.valueOf(texts((Composite)row).get(1)));
		assertEquals("[15, 1, 1, 13, 42, 3, 1, 1, 1, 13, 1, 1, 11, 5, 1, 1, 3]",
			counts.toString());
		// the check window lists the sentences and compares a clicked word
		Shell check = childShell("task_check");
		List checkList = (List)((Composite)check.getChildren()[0]).getChildren()[0];
		assertEquals(4, checkList.getItemCount());
		checkList.select(0);
		notify(checkList, SWT.Selection);
		Control[] right = ((Composite)((Composite)check.getChildren()[0]).getChildren()[1])
			.getChildren();
		// Pressing čte in the check window's word pane fills the comparison table on its right.
		notify(wordLabel((Composite)right[0], "čte"), SWT.MouseDown);
		Table table = (Table)((Composite)right[1]).getChildren()[0];
		assertEquals("verb adjective #", table.getItem(2).getText(1) + " " +
			table.getItem(2).getText(2) + " " + table.getItem(2).getText(3));
		// the pupil's tree marks right and wrong functions
		Composite userTree = (Composite)((ScrolledComposite)((Composite)right[2])
			.getChildren()[1]).getContent();
		assertEquals(Configuration.getColor("styx.label_correct"), ((Composite)box(userTree,
			first, 0).getChildren()[0]).getChildren()[1].getForeground());
		assertEquals(Configuration.getColor("styx.label_incorrect"), ((Composite)box(userTree,
			first, 1).getChildren()[0]).getChildren()[1].getForeground());
		// Events are pumped until the tree stores its background image, up to 100 rounds with a 20
		// ms sleep whenever the queue is empty, so at most 2000 ms of sleeping; if the image never
		// appears, background stays null and the last assert throws.
		for (int i = 0; (i < 100) && (userTree.getData("backgroundImage") == null); i++)
			if (!display.readAndDispatch())
				Thread.sleep(20);
		Image background = (Image)userTree.getData("backgroundImage");
		// Disposing the check window must also dispose the image stored on its tree.
		check.dispose();
		assertTrue(background.isDisposed());
	}
}
