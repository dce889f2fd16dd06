/*
 * Opens a modal window that compares the user's annotation of the loaded sentences with the
 * correct data, each time the selection this adapter listens to fires. widgetSelected builds the
 * whole window. On the left is a list of sentences. On the right are a row of word labels, a
 * comparison table and two tree views, with the correct tree above the user's tree. A selection
 * listener on the sentence list rebuilds all of the right side for the chosen sentence. The same
 * method also walks every sentence once and counts POS tags, morphological categories, analytical
 * functions and edges as correct, incorrect or not done, then shows the totals in a second modal
 * summary shell. The two node-to-composite maps are created in the constructor and shared: the
 * sentence listener fills them, and the paint listener reads them to draw edges between node
 * composites.
 */
package styx.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import styx.conf.Configuration;
import styx.i18n.MessageProvider;
import styx.linguistics.PMLSentence;
import styx.linguistics.PMLWord;
import styx.linguistics.StyxNode;
import styx.linguistics.TagUtils;
import styx.log.Logger;

/**
 * Window for displaying evaluation and results of user's
 * task.
 *
 */
public class TaskChecker extends SelectionAdapter {

	
	// widgets of main window
	private Display display = null;
	/**
	 * Re-read from GUIController at the start of every widgetSelected call. The main list's data
	 * holds the PMLSentence array, whose indices match the list's items; this window copies those
	 * items into its own sentence list so that the indices keep matching.
	 */
	private Shell mainShell = null;
	private List mainSentenceList = null;
	
	
	// widgets of this window
	private Shell shell = null;
	/**
	 * Child shell of shell holding the totals. Its own Close event and its OK button only hide it.
	 * It is disposed when the checker window closes or when the Close menu item is used.
	 */
	private Shell summaryShell = null;
	private SashForm form = null;
	/**
	 * Left-hand list. Selecting an item rebuilds sentenceComposite, tableComposite and both tree
	 * composites for that sentence.
	 */
	private List sentenceList = null; 
	/**
	 * Parent with a FormLayout that stacks sentenceComposite, tableComposite and treesComposite
	 * from top to bottom. It must be laid out again whenever the height of any of these children
	 * changes.
	 */
	private Composite formRightChild = null;
	private Composite sentenceComposite = null; // composite holding list of current sentence's words
	/**
	 * Holds the comparison table for the clicked word. When there is no table it holds an
	 * invisible placeholder label, so it still has a size inside the FormLayout.
	 */
	private Composite tableComposite = null; 
	private Composite treesComposite = null; // composite holding both tree composites
	/**
	 * The content composites inside the scrolled wrappers are sized explicitly with computeSize
	 * after the nodes are placed; that size is what the scrollbars scroll over.
	 */
	private ScrolledComposite dataTreeScrolledComposite = null;
	private Composite dataTreeComposite = null;// composite holding data tree
	private ScrolledComposite userTreeScrolledComposite = null;
	private Composite userTreeComposite = null;// composite holding user tree
	
	/**
	 * Filled by the sentence listener and also stored as "nodeToComposite" data on the matching
	 * tree composite. The paint listener reads it from there to find the composite of each node's
	 * parent.
	 */
	private Map<StyxNode, StyxNodeComposite> dataNodeToComposite = null; // map from node to its composite for
																		 // the original data tree
	private Map<StyxNode, StyxNodeComposite> userNodeToComposite = null; // map from node to its composite for
																		 // user's data tree
	
	/**
	 * Clears given composite by disposing of all its children.
	 * 
	 * @param composite	the composite to be cleared
	 */
	private void clearComposite(Composite composite) {
		
		// Disposes every child, placeholder labels included. Callers add new content afterwards;
		// for example, the sentence listener adds an invisible label to tableComposite right after
		// clearing it.
		Control[] children = composite.getChildren();
		for(int i = 0; i < children.length; i++) {
			children[i].dispose();
		}
		
	} // clearComposite(Composite)
	
	
	/**
	 * Convenience method to discard current sentence composite.
	 */
	private void clearSentenceComposite() {
		
		// Called when a new sentence is selected, before the word labels for that sentence are
		// created.
		clearComposite(sentenceComposite);
		
	} // clearSentenceComposite()
	
	
	/**
	 * Convenience method to discard current table composite.
	 */
	private void clearTableComposite() {
		
		// Called both on a sentence change and on every word click, so at most one comparison
		// table exists at any time.
		clearComposite(tableComposite);
		
	} // clearTableComposite()
	
	
	/**
	 * Convenience method to discard current data tree composite.
	 */
	private void clearDataTreeComposite() {
		
		// Disposes the old node composites before the newly selected sentence's nodes get theirs.
		clearComposite(dataTreeComposite);
		
	} // clearDataTreeComposite()
	
	
	/**
	 * Convenience method to discard current user tree composite.
	 */
	private void clearUserTreeComposite() {
		
		// Same as for the data tree, but for the composites of the user's tree.
		clearComposite(userTreeComposite);
		
	} // clearUserTreeComposite()

	
	/**
	 * Builds and opens the checking window and then the summary shell. The sentence list listener
	 * is attached before the right-hand composites exist, but it only runs on a later user
	 * selection, by which time they have been created. If the main list carries no sentence data,
	 * an information box is shown and nothing is built.
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {

		// Looked up anew on each call, so the window reflects whatever sentences are loaded at
		// that moment.
		mainShell = (Shell) GUIController.getWidgetById(GUIController.MAINSHELL_ID);
		display = mainShell.getDisplay();
		mainSentenceList = (List) GUIController.getWidgetById(GUIController.MAINSHELL_LIST_ID);
		// Null data on the main list means no sentences are loaded, so there is nothing to check.
		if(mainSentenceList.getData() == null) {
			MessageBox mBox = new MessageBox(mainShell, SWT.OK | SWT.ICON_INFORMATION);
			mBox.setMessage(MessageProvider.get("msgbox.nothing_to_check"));
			mBox.open();
			return;
		}
		
		// construct window for checking
		shell = new Shell(mainShell, SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.BORDER);
		shell.setLayout(new FillLayout());
		Point mainShellLocation = mainShell.getLocation();
		// The window sits 16 px inside the main shell on every side: it is shifted by 16 and
		// shrunk by 2 * 16. For example, an 800x600 main shell at (50, 40) gives a 768x568 window
		// at (66, 56).
		shell.setLocation(mainShellLocation.x + 16, mainShellLocation.y + 16);
		Point mainShellSize = mainShell.getSize();
		shell.setSize(mainShellSize.x - 2 * 16, mainShellSize.y - 2 * 16);
		shell.setText(MessageProvider.get("task_check"));
		
		// sash form consisting of two sub-composites
		form = new SashForm(shell, SWT.HORIZONTAL);
		
		// list of sentences for the left part of the form
		sentenceList = new List(form, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		
		// we fill the list and add listener, which makes changes in table composite
		// (i.e. table showing differences between correct and user's solution)
		sentenceList.addSelectionListener(new SelectionAdapter() {
			
			// Rebuilds the right side for the selected sentence: word labels first, then an empty
			// table, then the data tree and the user tree. The selection index goes straight into
			// the main list's PMLSentence array, which works because sentenceList was filled from
			// mainSentenceList's items in the same order.
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent event) {
				
				List sentenceList = (List) event.widget;
				clearSentenceComposite();
				clearTableComposite();
				// The placeholder keeps tableComposite non-empty until a word is clicked.
				Label label = new Label(tableComposite, SWT.NULL);
				label.setVisible(false);
				int index = sentenceList.getSelectionIndex();
				


					PMLSentence[] pmlSentenceArray = (PMLSentence[]) mainSentenceList.getData();
					PMLSentence pmlSentence = pmlSentenceArray[index];
					try {
					// The tree must be built before getNodeArray is read further down. On a
					// NullPointerException the sentence text and its id are printed to standard
					// output, and the exception is thrown on.
					pmlSentence.buildTree();
					} catch(NullPointerException exc) {
						System.out.println(pmlSentence.toSentenceString());
						System.out.println(pmlSentence.getPDTId());
						throw exc;
					}
					
					// create labels for all correct words
					PMLWord[] pmlWordArray = pmlSentenceArray[index].getArray();
					label = null;
					for(int i = 0; i < pmlWordArray.length; i++) {
						
						PMLWord pmlWord = pmlWordArray[i];
						// A word the user never touched gets an empty PMLWord as its user
						// attributes, so the click handler and the table can read user values
						// without checking for null.
						if(pmlWord.userAttributes == null) pmlWord.userAttributes = new PMLWord();
						
						// The label carries its word as data; the click handler reads the word
						// back with getData.
						label = new Label(sentenceComposite, SWT.NULL);
						label.setText(pmlWord.getWordForm());
						label.setData(pmlWord);
						
					 // only words with POS tag can be 'clickable', i.e. leading to table with comparison of user's and original
					 // data
						if(pmlWord.getPOS() >= TagUtils.POS_NOUN && pmlWord.getPOS() <= TagUtils.POS_PARTICLE) {
						
							// Each click rebuilds the comparison table from scratch for the
							// clicked word only.
							label.addMouseListener(new MouseAdapter() {

								@SuppressWarnings("synthetic-access")
								@Override
								public void mouseDown(MouseEvent mouseEvent) {
								
									// If the event source is not a Label, the failure is reported
									// through Logger.sanityCheck and only the re-layout at the end
									// runs.
									Label label = null;
									try {
										label = (Label) mouseEvent.widget;
									} catch(ClassCastException e) {
										Logger.sanityCheck(false, "MouseDown event was supposed to caught by a label\n" + e.getMessage());
									}
									
									if(label != null) {
									
										// changing colours of labels
										Control[] children = sentenceComposite.getChildren();
										// Resets every word label to the normal colours before
										// highlighting the clicked one, so exactly one label looks
										// selected.
										for(int i = 0; i < children.length; i++) {
											if(children[i] instanceof Label) {
												children[i].setForeground(ColorProvider.getLabelForeground());
												children[i].setBackground(ColorProvider.getLabelBackground());
											}
										}
										label.setForeground(Configuration.getColor("styx.label_selected.foreground"));
										label.setBackground(Configuration.getColor("styx.label_selected.background"));
										
										// With no bottom attachment, the FormLayout gives
										// tableComposite its preferred height, so it grows to fit
										// the new table.
										FormData tableCompositeFormData = (FormData) tableComposite.getLayoutData();
										// remove bottom attachment, if set
										if(tableCompositeFormData.bottom != null) {
											tableCompositeFormData.bottom = null;
										}
									
										// discard any content of table composite
										clearTableComposite();
										
										// word belonging to the clicked label
										PMLWord pmlWord = (PMLWord) label.getData();
										
										// create table
										Table resultTable = new Table(tableComposite, SWT.BORDER);
										resultTable.setHeaderVisible(true);
								    new TableColumn(resultTable, SWT.NULL);
								    new TableColumn(resultTable, SWT.NULL).setText(MessageProvider.get("check.correct"));
								    new TableColumn(resultTable, SWT.NULL).setText(MessageProvider.get("check.selected"));
								    new TableColumn(resultTable, SWT.NULL);
								    // Rows are added in this order: word form, lemma, POS, the
								    // verb form (verbs only), then each morphological category set
								    // on the word. Only the POS and later rows fill the user and
								    // mark columns.
								    TableItem item = new TableItem(resultTable, SWT.NULL);
								    item.setText(0, MessageProvider.get("word_form"));
								    item.setText(1, pmlWord.getWordForm());
								    item = new TableItem(resultTable, SWT.NULL);
								    item.setText(0, MessageProvider.get("lemma"));
								    item.setText(1, pmlWord.getLemma());
								    item = new TableItem(resultTable, SWT.NULL);
								    item.setText(0, MessageProvider.get("pos"));
								    item.setText(1, MessageProvider.get(TagUtils.POS_STRINGS[pmlWord.getPOS()]));
								    // The user's POS cell stays blank when the user chose no POS.
								    if(pmlWord.userAttributes.getPOS() != TagUtils.POS_EMPTY) {
								    	item.setText(2, MessageProvider.get(TagUtils.POS_STRINGS[pmlWord.userAttributes.getPOS()]));
								    }
								    // The POS match decides the colour of the user's cell and the
								    // mark in the last column. It also decides whether the user's
								    // verb form is shown at all.
								    boolean posCorrect = pmlWord.getPOS() == pmlWord.userAttributes.getPOS();
								    if(posCorrect) {
											item.setForeground(2, Configuration.getColor("styx.label_correct"));
								    	item.setText(3, "OK");
								    	item.setForeground(3, Configuration.getColor("styx.label_correct"));
								    } else {
								    	item.setForeground(2, Configuration.getColor("styx.label_incorrect"));
								    	item.setText(3, "#");
								    	item.setForeground(3, Configuration.getColor("styx.label_incorrect"));
								    }
								    
								    // verb special case
										if(pmlWord.getPOS() == TagUtils.POS_VERB) {
										  item = new TableItem(resultTable, SWT.NULL);
										  item.setText(0, MessageProvider.get(TagUtils.VERB_FORM));
										  String text1 = MessageProvider.get(TagUtils.VERB_FORM_STRINGS[pmlWord.getVerbForm()]);
										  // When the POS is wrong, the user's verb form is shown
										  // as an empty string, so this row is always marked '#'.
										  String text2 = posCorrect ? MessageProvider.get(TagUtils.VERB_FORM_STRINGS[pmlWord.userAttributes.getVerbForm()]) : "";
										  item.setText(1, text1);
										  item.setText(2, text2);
										  // Rows compare the texts returned by MessageProvider,
										  // not the raw values. A null correct text always counts
										  // as incorrect.
										  if(text1 != null && text1.equals(text2)) {
										  	item.setForeground(2, Configuration.getColor("styx.label_correct"));
								    		item.setText(3, "OK");
									    	item.setForeground(3, Configuration.getColor("styx.label_correct"));
										  } else {
										  	item.setForeground(2, Configuration.getColor("styx.label_incorrect"));
								    		item.setText(3, "#");
									    	item.setForeground(3, Configuration.getColor("styx.label_incorrect"));
										  }
										}
										
										// fill table with morphological categories belonging current POS tag
								    for(int i = 0; i < TagUtils.morphologicalCategoryValues[pmlWord.getPOS()].length; i++) {
								    	if(pmlWord.isCategoryValueSet(i)) { // only morphological categories marked as belonging
								    																			// to corresponding POS tag
								    		item = new TableItem(resultTable, SWT.NULL);
								    		item.setText(0, MessageProvider.get(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name));
								    		String text1 = "";
								    		String text2 = "";
								    		// The category is recognised by its name. A missing
								    		// user value falls back to that category's default, so
								    		// an untouched category compares the default's text
								    		// against the correct value's text.
								    		if(TagUtils.GENDER.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								      		text1 = MessageProvider.get(pmlWord.getGender());
								      		String value = pmlWord.userAttributes.getGender();
								      		if(value == null) {
								      			value = TagUtils.GENDER_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       } else if(TagUtils.NUMBER.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								       	text1 = MessageProvider.get(pmlWord.getNumber());
								       	String value = pmlWord.userAttributes.getNumber();
								      		if(value == null) {
								      			value = TagUtils.NUMBER_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       } else if(TagUtils.CASE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								       	text1 = MessageProvider.get(pmlWord.getCase());
								       	String value = pmlWord.userAttributes.getCase();
								      		if(value == null) {
								      			value = TagUtils.CASE_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       } else if(TagUtils.PERSON.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								       	text1 = MessageProvider.get(pmlWord.getPerson());
								       	String value = pmlWord.userAttributes.getPerson();
								      		if(value == null) {
								      			value = TagUtils.PERSON_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       } else if(TagUtils.TENSE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								       	text1 = MessageProvider.get(pmlWord.getTense());
								       	String value = pmlWord.userAttributes.getTense();
								      		if(value == null) {
								      			value = TagUtils.TENSE_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       } else if(TagUtils.DOC.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								       	text1 = MessageProvider.get(pmlWord.getDegreeOfComparison());
								       	String value = pmlWord.userAttributes.getDegreeOfComparison();
								      		if(value == null) {
								      			value = TagUtils.DOC_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       } else if(TagUtils.VOICE.equals(TagUtils.morphologicalCategoryValues[pmlWord.getPOS()][i].name)) {
								       	text1 = MessageProvider.get(pmlWord.getVoice());
								       	String value = pmlWord.userAttributes.getVoice();
								      		if(value == null) {
								      			value = TagUtils.VOICE_DEFAULT; // no value is set
								      		}
								      		text2 = MessageProvider.get(value);
								       }
								       // If the name matches none of the listed categories, both
								       // cells stay empty strings; "" equals "", so such a row is
								       // marked OK.
								       item.setText(1, text1);
								       item.setText(2, text2);
								       if(text1 != null && text1.equals(text2)) {
								       	item.setForeground(2, Configuration.getColor("styx.label_correct"));
						            item.setText(3, "OK");
							          item.setForeground(3, Configuration.getColor("styx.label_correct"));
								       } else {
								       	item.setForeground(2, Configuration.getColor("styx.label_incorrect"));
						            item.setText(3, "#");
							          item.setForeground(3, Configuration.getColor("styx.label_incorrect"));
								       }
							      } // if(pmlWord.isCategoryValueSet(i))
								      
									  } // for(int i = 0; i < TagUtils.morphologicalCategoryValues[pmlWord.getPOS()].length; i++)
										
										// adapt sizes of cells
									  for(int i = 0; i < 4; i++) resultTable.getColumn(i).pack();
									
									} // if(label != null)
									
									// sizes and layouts must be recomputed as the sub-window now contains composite
									// with table into which components are added
									tableComposite.layout();
									// The outer FormLayout must be redone so that treesComposite
									// moves below the new, taller tableComposite.
									formRightChild.layout();						
								
								} // mouseDown(MouseEvent)
								
							}); // label.addMouseListener(new MouseAdapter() { ...
						
						} // if(pmlWord.getPOS() >= TagUtils.POS_NOUN ...
					
					} // for(int i = 0; i < pmlWordArray.length; i++) ...
			
			
					// now create trees for this selected sentence
					// first clear one from the previous round
			  	StyxNode[] styxNodes = pmlSentence.getNodeArray();
			  	// Element 0 is the root. The loops below start at 1, so the root gets no
			  	// composite, and a node whose parent is the root is drawn as top level.
			  	StyxNode root = styxNodes[0];
			  	
					// create node controls for data tree
			  	clearDataTreeComposite();
			    // Creates one read-only data composite per node and records it in
			    // dataNodeToComposite. put replaces any entry left over from an earlier showing of
			    // the same node.
			    for(int i = 1; i < styxNodes.length; i++) {
			    	
			    	StyxNode node = styxNodes[i];
			    	StyxNodeComposite snc = new StyxNodeComposite(dataTreeComposite, SWT.NULL, StyxNodeComposite.DATA | StyxNodeComposite.READ_ONLY);
			    	snc.setStyxNode(node);
			    	
			      dataNodeToComposite.put(node, snc);
			      
			    }
			    // Positions are computed by GUIController.relocateNodesInTreeComposite. The loop
			    // below applies them through setLocationFromTemporary and records the smallest x
			    // and y.
			    GUIController.relocateNodesInTreeComposite(styxNodes, dataNodeToComposite, true, false);
				  // Both minimums start at 0, so they become negative only if some node was placed
				  // left of or above the origin.
				  int minLeft = 0;
				  int minTop = 0;
				  for(int i = 1; i < styxNodes.length; i++) {
				  	StyxNodeComposite styxNodeComposite = dataNodeToComposite.get(styxNodes[i]);
				  	styxNodeComposite.setLocationFromTemporary(new Point(0, 0));
				  	Point location = styxNodeComposite.getLocation();
				  	if(location.x < minLeft) minLeft = location.x;
				  	if(location.y < minTop)  minTop = location.y;
				  }
				  // If any node is off-canvas, every node is shifted right by -minLeft, and its y
				  // is recomputed from its depth. For example, minLeft = -40 and a node at x = 10
				  // with depth 2 and height 30 give x = 50 and y = (30 + VERTICAL_PADDING) * 2.
				  if(minLeft < 0 || minTop < 0) {
				  	for(int i = 1; i < styxNodes.length; i++) {
				  		StyxNodeComposite styxNodeComposite = dataNodeToComposite.get(styxNodes[i]);
				  		StyxNode styxNode = styxNodes[i];
				  		// Counts steps up the chain of correct parents until it reaches the root
				  		// or a null parent. A direct child of the root therefore gets level 0 and
				  		// sits at y = 0.
				  		int level = 0; // determine parent's depth
				  		while(styxNode.getParent() != null &&
				  		      styxNode.getParent() != root) { // either root proper or node for linking independent parts of divided sentence
				  			styxNode = styxNode.getParent();
				  			level++;
				  		}
				  		Point location = styxNodeComposite.getLocation();
				  		styxNodeComposite.setLocation(location.x - minLeft, (styxNodeComposite.getSize().y + StyxNodeComposite.VERTICAL_PADDING) * level);
				  	}
				  }
			    // Sizing the content composite to its preferred size lets the ScrolledComposite
			    // show scrollbars when the tree is larger than the view.
			    dataTreeComposite.setSize(dataTreeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			    // The paint listener reads this map to locate the composites of parent nodes when
			    // drawing edges.
			    dataTreeComposite.setData("nodeToComposite", dataNodeToComposite);
			    
			    
			    // now create controls for user's tree as well
			    clearUserTreeComposite();
			    for(int i = 1; i < styxNodes.length; i++) {
			    	
			      StyxNode node = styxNodes[i];
						// Same nodes as the data tree, but created with the CHECK style instead of
						// DATA.
						StyxNodeComposite snc = new StyxNodeComposite(userTreeComposite, SWT.NULL, StyxNodeComposite.READ_ONLY | StyxNodeComposite.CHECK);
			    	snc.setStyxNode(node);
			    	
			      userNodeToComposite.put(node, snc);
			      
			    }
			    // Same placement call as for the data tree except for a true final argument. The
			    // depth walk below follows getUserParent instead of getParent.
			    GUIController.relocateNodesInTreeComposite(styxNodes, userNodeToComposite, true, true);
					  minLeft = 0;
					  minTop = 0;
					  for(int i = 1; i < styxNodes.length; i++) {
					  	StyxNodeComposite styxNodeComposite = userNodeToComposite.get(styxNodes[i]);
					  	styxNodeComposite.setLocationFromTemporary(new Point(0, 0));
					  	Point location = styxNodeComposite.getLocation();
					  	if(location.x < minLeft) minLeft = location.x;
					  	if(location.y < minTop)  minTop = location.y;
					  }
					  if(minLeft < 0 || minTop < 0) {
					  	for(int i = 1; i < styxNodes.length; i++) {
					  		StyxNodeComposite styxNodeComposite = userNodeToComposite.get(styxNodes[i]);
					  		StyxNode styxNode = styxNodes[i];
					  		int level = 0; // determine parent's depth
					  		// Depth is taken from the user's parent links, so the user's tree is
					  		// stacked by the user's own structure rather than the correct one.
					  		while(styxNode.getUserParent() != null &&
					  		      styxNode.getUserParent() != root) { // either root proper or node for linking independent parts of divided sentence
					  			styxNode = styxNode.getUserParent();
					  			level++;
					  		}
					  		Point location = styxNodeComposite.getLocation();
					  		styxNodeComposite.setLocation(location.x - minLeft, (styxNodeComposite.getSize().y + StyxNodeComposite.VERTICAL_PADDING) * level);
					  	}
					  }
					    userTreeComposite.setSize(userTreeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
					    userTreeComposite.setData("nodeToComposite", userNodeToComposite);
	
			    // Re-layout lets the new word labels wrap in the RowLayout and moves the table and
			    // trees down to fit.
			    sentenceComposite.layout();
			    formRightChild.layout();
				
			} // widgetSelected(SelectionEvent) 
			
		}); // sentenceList.addSelectionListener(new SelectionListener() { ...
		
		// Copies the main list's items in order, so index i in this list selects sentence i of the
		// data array.
		String[] sentenceStrings = mainSentenceList.getItems();
		for(int i = 0; i < sentenceStrings.length; i++) {
			sentenceList.add(sentenceStrings[i]);
		}
		
		// right part of the form holds
		// - the sentence word by word,
		// - a table with differences between user solution and the correct one,
		// 	 which appears after clicking on a word (-based on its POS tag)
		// - two tree representations (top - correct, bottom - user's solution)
		formRightChild = new Composite(form, SWT.BORDER);
		// Children are placed by FormAttachments: the sentence row at the top, the table below it,
		// and the trees filling the rest.
		formRightChild.setLayout(new FormLayout());
		sentenceComposite = new Composite(formRightChild, SWT.BORDER);
		FormData sentenceCompositeFormData = new FormData();
		sentenceCompositeFormData.left = new FormAttachment(0, 5);
		sentenceCompositeFormData.right = new FormAttachment(100, -5);
		sentenceCompositeFormData.top = new FormAttachment(0, 5);
		sentenceComposite.setLayoutData(sentenceCompositeFormData);
		sentenceComposite.setLayout(new RowLayout());
		
		// Invisible placeholder, so the composite has a size before any sentence is chosen.
		Label label = new Label(sentenceComposite, SWT.NULL);
		label.setVisible(false);
    	
		tableComposite = new Composite(formRightChild, SWT.BORDER);
		FormData tableCompositeFormData = new FormData();
		tableCompositeFormData.left = new FormAttachment(0, 5);
		tableCompositeFormData.right = new FormAttachment(100, -5);
		// Attached below the sentence row with a 5 px gap. There is no bottom attachment, so its
		// height follows its content.
		tableCompositeFormData.top = new FormAttachment(sentenceComposite, 5, SWT.BOTTOM);
		tableComposite.setLayoutData(tableCompositeFormData);
		tableComposite.setLayout(new RowLayout());
    
		// invisible placeholder label, so that the composite is not empty
		label = new Label(tableComposite, SWT.NULL);
		label.setVisible(false);
		
		
		// create painter for notifying user about correctness of his solution
		PaintListener treeCompositePaintListener = new PaintListener() {
			
			// Redraws a tree composite. It first paints a cached background image the size of the
			// client area. It then draws a line from every node to its parent when that parent is
			// neither null nor the root. For a child of the root, it instead draws a line to the
			// node returned by getOtherPartOfBSP or getUserOtherPartOfBSP, if there is one. In the
			// user tree, each line is coloured correct or incorrect; in the data tree, all lines
			// use one colour.
			@SuppressWarnings("synthetic-access")
			@Override
			public void paintControl(PaintEvent event) {
				
				boolean user = true; // is user's solution being drawn?
				Composite treeComposite = null;
				try {
					treeComposite = (Composite) event.widget;
				} catch(ClassCastException exception) {
					Logger.sanityCheck(false, "Event was supposed to be generated on a composite");
				}
				
				// SWT rejects an Image with zero width or height, so a collapsed composite is not
				// painted at all.
				if(treeComposite != null && !treeComposite.getClientArea().isEmpty()) {
					
					// check whether correct tree or user's solution is being painted
					if(dataTreeComposite.equals(treeComposite)) {
						user = false;
					}
					
					Rectangle clientArea = treeComposite.getClientArea();
					// The background image is cached in the widget's data and recreated only when
					// the client area size changes. The old image is disposed before it is
					// replaced, and the dispose listener frees the last one.
					Image backgroundImage = (Image) treeComposite.getData("backgroundImage");
					if(backgroundImage == null) {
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
						if(!point1.equals(point2)) {
							backgroundImage.dispose();
							backgroundImage = new Image(display, clientArea);
							GC gc = new GC(backgroundImage);
							gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
							gc.fillRectangle(backgroundImage.getBounds());
							gc.dispose();
							treeComposite.setData("backgroundImage", backgroundImage);
						}
					}
					// Drawing the background first covers the lines of the previous paint before
					// the edges are drawn on top.
					event.gc.drawImage(backgroundImage, 0, 0);
					
					Map nodeToComposite = null;
					try {
						nodeToComposite = (Map) treeComposite.getData("nodeToComposite");
					} catch(ClassCastException e) {
						Logger.sanityCheck(false, "Expected map between StyxNodes and StyxNodeComposites\n" + e.getMessage());
					}
					if(nodeToComposite != null) {
						Control[] children = treeComposite.getChildren();
						// The root is taken from the first node composite's sentence. Every
						// StyxNodeComposite child belongs to the sentence currently shown, because
						// the composite was cleared before they were added.
						StyxNode root = null;
						for(int i = 0; i < children.length; i++) {
							
							if(children[i] instanceof StyxNodeComposite) { // only node composites are relevant
								
								StyxNodeComposite styxNodeComposite = (StyxNodeComposite) children[i];
								StyxNode styxNode = styxNodeComposite.getStyxNode();
								PMLSentence sentence = styxNode.getSentence();
								if(root == null) root = sentence.getRootNode();
								StyxNode parent = null;
								if(user) parent = styxNode.getUserParent();
								else parent = styxNode.getParent();
								// Each line joins the arc centres of two node composites, after
								// mapping both into the tree composite's coordinates.
								if(parent != null && parent != root) {
								  StyxNodeComposite parentNodeComposite = (StyxNodeComposite) nodeToComposite.get(parent);
								   
								  // convert centres to coordinates relative to upper-left corner of top composite (tree composite)
								  Point start = display.map(parentNodeComposite, treeComposite, parentNodeComposite.getArcCentre());
								  Point end = display.map(styxNodeComposite, treeComposite, styxNodeComposite.getArcCentre());
								  if(user) {
								  	// A user edge is incorrect when the user's parent differs from
								  	// the data parent, compared with equals.
								  	if(!parent.equals(styxNode.getParent())) event.gc.setForeground(Configuration.getColor("styx.edge_incorrect"));
								  	else event.gc.setForeground(Configuration.getColor("styx.edge_correct"));
								  } else {
								  	event.gc.setForeground(Configuration.getColor("STYX.edge"));
								  }
								  event.gc.drawLine(start.x, start.y, end.x, end.y);
								
								} else if(parent == root) {
									StyxNode other = null;
									if(user) {
										other = sentence.getUserOtherPartOfBSP(styxNode);
									} else {
										other = sentence.getOtherPartOfBSP(styxNode);
									}
									if(other != null) {
										Logger.debug(Logger.Level.DEBUG, root.toString());
										StyxNodeComposite otherComposite = (StyxNodeComposite) nodeToComposite.get(other);
										Point start = display.map(otherComposite, treeComposite, otherComposite.getArcCentre());
										Point end = display.map(styxNodeComposite, treeComposite, styxNodeComposite.getArcCentre());
										if(user) {
											// edge is correct only if both subject and predicate match
											if(!(sentence.getSubjectNode() == sentence.getUserSubjectNode() && sentence.getPredicateNode() == sentence.getUserPredicateNode())) {
										  	event.gc.setForeground(Configuration.getColor("styx.edge_incorrect"));
											} else {
								  			event.gc.setForeground(Configuration.getColor("styx.edge_correct"));
											}
										} else {
											event.gc.setForeground(Configuration.getColor("STYX.edge"));
										}
								  	event.gc.drawLine(start.x, start.y, end.x, end.y);
										
									}
								}
							}			
						}
					}
				}
			}
		};
			
		// frees the background image that the painter keeps on a tree composite
		Listener treeCompositeDisposeListener = new Listener() {
			// Runs when a tree composite is disposed together with the window, so the last cached
			// background image is released.
			public void handleEvent(Event event) {
				Image backgroundImage = (Image) event.widget.getData("backgroundImage");
				if(backgroundImage != null) backgroundImage.dispose();
			}
		};

		// two tree composites	
		treesComposite = new Composite(formRightChild, SWT.NULL);
		FormData treesCompositeFormData = new FormData();
		treesCompositeFormData.left = new FormAttachment(0, 0);
		treesCompositeFormData.right = new FormAttachment(100, 0);
		treesCompositeFormData.top = new FormAttachment(tableComposite, 0, SWT.BOTTOM);
		treesCompositeFormData.bottom = new FormAttachment(100, 0);
		treesComposite.setLayoutData(treesCompositeFormData);
		treesComposite.setLayout(new GridLayout(1, true));
    
		// first tree composite = data tree
		dataTreeScrolledComposite = new ScrolledComposite(treesComposite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData dataTreeScrolledCompositeGridData = new GridData(GridData.FILL_BOTH);
		dataTreeScrolledComposite.setLayoutData(dataTreeScrolledCompositeGridData);
	
		// The content composite has no layout; node composites are positioned by hand in the
		// sentence listener.
		dataTreeComposite = new Composite(dataTreeScrolledComposite, SWT.NULL);
		dataTreeScrolledComposite.setContent(dataTreeComposite);
		// The same paint and dispose listeners serve both trees. The paint listener tells the two
		// apart by comparing the widget with dataTreeComposite.
		dataTreeComposite.addPaintListener(treeCompositePaintListener);
		dataTreeComposite.addListener(SWT.Dispose, treeCompositeDisposeListener);
    
    // second tree composite = user tree
		userTreeScrolledComposite = new ScrolledComposite(treesComposite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData userTreeScrolledCompositeGridData = new GridData(GridData.FILL_BOTH);
		userTreeScrolledComposite.setLayoutData(userTreeScrolledCompositeGridData);
	 
		userTreeComposite = new Composite(userTreeScrolledComposite, SWT.NULL);
		userTreeScrolledComposite.setContent(userTreeComposite);
		userTreeComposite.addPaintListener(treeCompositePaintListener);
		userTreeComposite.addListener(SWT.Dispose, treeCompositeDisposeListener);
		
		
    // The sentence list gets 30% of the width and the right side 70%.
    form.setWeights(new int[] { 30, 70 });

    // Counters for the summary, with a total, a correct count and a not-done count for each kind.
    // The incorrect count is derived later as total - correct - notDone.
    int posSum = 0;
    int correctPosSum = 0;
    int notDonePosSum = 0;
    int categorySum = 0;
    int categoryInCorrectPosSum = 0;
    int correctCategorySum = 0;
    int notDoneCategorySum = 0;
    int afunSum = 0;
    int correctAfunSum = 0;
    int notDoneAfunSum = 0;
    int edgeSum = 0;
    int correctEdgeSum = 0;
    int notDoneEdgeSum = 0;
    
    PMLSentence[] pmlSentenceArray = (PMLSentence[]) mainSentenceList.getData();
    // A separate pass over all sentences, independent of which sentence is shown in the window.
    for(int i = 0; i < pmlSentenceArray.length; i++) {
    	
    	PMLSentence pmlSentence = pmlSentenceArray[i];
      PMLWord[] pmlWordArray = pmlSentence.getArray();
      
      for(int j = 0; j < pmlWordArray.length; j++) {
      		
      	PMLWord pmlWord = pmlWordArray[j];
      	int pos = pmlWord.getPOS();
      	// Only words whose POS lies in the POS_NOUN..POS_PARTICLE range are counted, the same
      	// range that makes a word label clickable.
      	if(pos >= TagUtils.POS_NOUN && pos <= TagUtils.POS_PARTICLE) {
      		
      		++posSum;
      		
      		// A word with no user attributes, or with an empty user POS, counts as not done. A
      		// wrong non-empty POS adds only to posSum and so shows up as incorrect. For example,
      		// 10 words with 6 right and 1 empty give 3 incorrect.
      		boolean posCorrect = pmlWord.userAttributes != null && pmlWord.userAttributes.getPOS() == pos;
		    	if(posCorrect) {
		      	++correctPosSum;
		      } else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getPOS() == TagUtils.POS_EMPTY) {
						++notDonePosSum;
		      }
		    	
		    	// Categories whose correct value is the default are not counted. Counted
		    	// categories are judged against the user only when the POS was right, so
		    	// categoryInCorrectPosSum is at most categorySum.
		    	for(int k = 0; k < TagUtils.morphologicalCategoryValues[pos].length; k++) {
				    if(TagUtils.GENDER.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.GENDER_DEFAULT.equals(pmlWord.getGender())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getGender().equals(pmlWord.userAttributes.getGender())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getGender() == null || TagUtils.GENDER_DEFAULT.equals(pmlWord.userAttributes.getGender())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    } else if(TagUtils.NUMBER.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.NUMBER_DEFAULT.equals(pmlWord.getNumber())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getNumber().equals(pmlWord.userAttributes.getNumber())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getNumber() == null ||TagUtils.NUMBER_DEFAULT.equals(pmlWord.userAttributes.getNumber())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    } else if(TagUtils.CASE.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.CASE_DEFAULT.equals(pmlWord.getCase())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getCase().equals(pmlWord.userAttributes.getCase())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getCase() == null || TagUtils.CASE_DEFAULT.equals(pmlWord.userAttributes.getCase())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    } else if(TagUtils.PERSON.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.PERSON_DEFAULT.equals(pmlWord.getPerson())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getPerson().equals(pmlWord.userAttributes.getPerson())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getPerson() == null || TagUtils.PERSON_DEFAULT.equals(pmlWord.userAttributes.getPerson())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    } else if(TagUtils.TENSE.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.TENSE_DEFAULT.equals(pmlWord.getTense())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getTense().equals(pmlWord.userAttributes.getTense())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getTense() == null || TagUtils.TENSE_DEFAULT.equals(pmlWord.userAttributes.getTense())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    } else if(TagUtils.DOC.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.DOC_DEFAULT.equals(pmlWord.getDegreeOfComparison())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getDegreeOfComparison().equals(pmlWord.userAttributes.getDegreeOfComparison())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getDegreeOfComparison() == null || TagUtils.DOC_DEFAULT.equals(pmlWord.userAttributes.getDegreeOfComparison())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    } else if(TagUtils.VOICE.equals(TagUtils.morphologicalCategoryValues[pos][k].name)) {
				      if(!TagUtils.VOICE_DEFAULT.equals(pmlWord.getVoice())) {
				       	++categorySum;
				       	if(posCorrect) {
				       		++categoryInCorrectPosSum;
				       		if(pmlWord.userAttributes != null && pmlWord.getVoice().equals(pmlWord.userAttributes.getVoice())) {
				       			++correctCategorySum;
				       		} else if(pmlWord.userAttributes == null || pmlWord.userAttributes.getVoice() == null || TagUtils.VOICE_DEFAULT.equals(pmlWord.userAttributes.getVoice())) {
				       			++notDoneCategorySum;
				       		}
				       	}
				      }
				    }
				 	}
      		
      	}
      		
      }
      
    	// The tree is built for each sentence here so that its node array is ready before
    	// analytical functions and edges are compared.
    	pmlSentence.buildTree();
    	StyxNode[] styxNodes = pmlSentence.getNodeArray();
	  	StyxNode root = styxNodes[0];
			  	
  		for(int j = 1; j < styxNodes.length; j++) {
			    	
        StyxNode styxNode = styxNodes[j];
        // Every non-root node counts toward the afun total. A match is tested with ==.
        ++afunSum;
        if(styxNode.getAnalyticalFunction() == styxNode.getUserAnalyticalFunction()) {
        	++correctAfunSum;
        } else if(styxNode.getUserAnalyticalFunction() == TagUtils.AFUN_EMPTY) {
        	++notDoneAfunSum;
        }
        if(styxNode.getParent() != null && // may be null, if it is BSP node
					 styxNode.getParent() != root) {
        	// Edges to the root are excluded. A user parent that matches by reference is correct,
        	// a null user parent is not done, and anything else is incorrect.
        	++edgeSum;
	        if(styxNode.getParent() == styxNode.getUserParent()) {
	        	++correctEdgeSum;
	        } else if(styxNode.getUserParent() == null) {
	        	++notDoneEdgeSum;
	        }
        }
        
      }
    
    }

		// Closing the checker window also disposes the summary shell, which otherwise only hides
		// itself.
		shell.addListener(SWT.Close, new Listener() {
			
			@SuppressWarnings("synthetic-access")
			@Override
			public void handleEvent(Event e) {
				summaryShell.dispose();
			}
			
		});

	  // Modal child of shell. It is built before shell opens, but it is shown only after shell,
	  // centred on it.
	  summaryShell = new Shell(shell, SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.fill = true;
		summaryShell.setLayout(rowLayout);
		
		Composite summaryShellComposite = new Composite(summaryShell, SWT.NULL);
		summaryShellComposite.setLayout(new RowLayout(SWT.VERTICAL));
		
		// Each row holds a label whose text comes from MessageProvider and a number label. Totals
		// are bold; correct counts also use the correct colour; incorrect and not-done counts are
		// highlighted only when above zero.
		Composite composite = new Composite(summaryShellComposite, SWT.NULL);
		composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.pos_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(posSum));
		label.setFont(GUIController.getBoldLabelFont());
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.correct_pos_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(correctPosSum));
		label.setFont(GUIController.getBoldLabelFont());
		label.setForeground(Configuration.getColor("styx.label_correct"));

    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.incorrect_pos_sum"));
		label = new Label(composite, SWT.NULL);
		// For example, posSum 10, correctPosSum 6 and notDonePosSum 1 show 3.
		label.setText(String.valueOf(posSum - correctPosSum - notDonePosSum));
		if(posSum - correctPosSum - notDonePosSum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.not_done_pos_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(notDonePosSum));
		if(notDonePosSum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.category_sum_1"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(categorySum));
		label.setFont(GUIController.getBoldLabelFont());
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.category_sum_2"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(categoryInCorrectPosSum));
		label.setFont(GUIController.getBoldLabelFont());

    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.correct_category_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(correctCategorySum));
		label.setFont(GUIController.getBoldLabelFont());
		label.setForeground(Configuration.getColor("styx.label_correct"));
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.incorrect_category_sum"));
		label = new Label(composite, SWT.NULL);
		// Derived from categoryInCorrectPosSum rather than categorySum, because categories under a
		// wrong POS are never judged.
		label.setText(String.valueOf(categoryInCorrectPosSum - correctCategorySum - notDoneCategorySum));
		if(categoryInCorrectPosSum - correctCategorySum - notDoneCategorySum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.not_done_category_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(notDoneCategorySum));
		if(notDoneCategorySum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.afun_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(afunSum));
		label.setFont(GUIController.getBoldLabelFont());
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.correct_afun_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(correctAfunSum));
		label.setFont(GUIController.getBoldLabelFont());
		label.setForeground(Configuration.getColor("styx.label_correct"));
		
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.incorrect_afun_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(afunSum - correctAfunSum - notDoneAfunSum));
		if(afunSum - correctAfunSum - notDoneAfunSum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.not_done_afun_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(notDoneAfunSum));
		if(notDoneAfunSum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.edge_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(edgeSum));
		label.setFont(GUIController.getBoldLabelFont());
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.correct_edge_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(correctEdgeSum));
		label.setFont(GUIController.getBoldLabelFont());
		label.setForeground(Configuration.getColor("styx.label_correct"));
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.incorrect_edge_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(edgeSum - correctEdgeSum - notDoneEdgeSum));
		if(edgeSum - correctEdgeSum - notDoneEdgeSum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}
    
    composite = new Composite(summaryShellComposite, SWT.NULL);
  	composite.setLayout(new RowLayout());
		label = new Label(composite, SWT.NULL);
		label.setText(MessageProvider.get("summary.not_done_edge_sum"));
		label = new Label(composite, SWT.NULL);
		label.setText(String.valueOf(notDoneEdgeSum));
		if(notDoneEdgeSum > 0) {
			label.setFont(GUIController.getBoldLabelFont());
			label.setForeground(Configuration.getColor("styx.label_incorrect"));
		}

	  // A second child of the vertical RowLayout that holds only the OK button, centred by its
	  // FormLayout.
	  summaryShellComposite = new Composite(summaryShell, SWT.NULL);
	  summaryShellComposite.setLayout(new FormLayout());

		Button button = new Button(summaryShellComposite, SWT.PUSH);
		button.setText(MessageProvider.get("OK"));
		Point buttonPreferredSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Widens a narrow button to 100 px. The FormData then centres it on the 50% line using the
		// current size; for example, width 100 gives a left offset of -(101) / 2 = -50 and a right
		// offset of +50.
		if(buttonPreferredSize.x < 100) button.setSize(100, buttonPreferredSize.y);
		FormData formData = new FormData();
		formData.left = new FormAttachment(50, -(button.getSize().x + 1) / 2);
		formData.right = new FormAttachment(50, button.getSize().x / 2);
		// 16 px margins above and below the button.
		formData.top = new FormAttachment(summaryShellComposite, 16, SWT.BOTTOM);
		formData.bottom = new FormAttachment(100, -16);
		button.setLayoutData(formData);

		button.addSelectionListener(new SelectionAdapter() {	
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent e) {
				// OK only hides the summary, which can be shown again from the menu.
				summaryShell.setVisible(false);
			}
		});
		
		summaryShell.pack();
		summaryShell.addListener (SWT.Close, new Listener() {
      public void handleEvent(Event e) {
        // Setting doit to false cancels the close, so the shell is hidden and survives. It is
        // disposed only along with the checker window.
        e.doit = false;
        summaryShell.setVisible (false);
      }
		});
		
	  // Menu bar with a single drop-down holding "show summary", a separator and "close".
	  Menu mainMenuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(mainMenuBar);
		
		MenuItem mainMenuItem = new MenuItem(mainMenuBar, SWT.CASCADE);
		mainMenuItem.setText(MessageProvider.get("menu.show"));
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		mainMenuItem.setMenu(menu);
		
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(MessageProvider.get("menu.show.summary"));
  	menuItem.addSelectionListener(new SelectionAdapter() {
  		@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent event) {
  			summaryShell.setVisible(true);
  		}
  	});
		menuItem = new MenuItem(menu, SWT.SEPARATOR);
    menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(MessageProvider.get("menu.show.close"));
  	menuItem.addSelectionListener(new SelectionAdapter() {
  		@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent event) {
  			// Disposes the summary first and then the checker window, which also disposes that
  			// window's tree composites and fires their dispose listeners.
  			summaryShell.dispose();
  			shell.dispose();
  		}
  	});
		
	  // The shell is opened first, so its bounds are set when the summary is centred on it.
	  shell.open();
	  
	  // center summary shell
	  Rectangle shellBounds = shell.getBounds();
	  Point summaryShellSize = summaryShell.getSize();
	  
	  // Centres the summary on the checker window. For example, a window at x 100 and 800 wide
	  // with a summary 300 wide gives x = 100 + (800 - 300) / 2 = 350.
	  summaryShell.setLocation(shellBounds.x + (shellBounds.width - summaryShellSize.x) / 2, shellBounds.y + (shellBounds.height - summaryShellSize.y) / 2);
	  summaryShell.setText(MessageProvider.get("summary"));
	  summaryShell.open();
	  
		
	} // widgetSelected(SelectionEvent)
	
	
	/**
	 * Constructs TaskChecker.
	 */
	public TaskChecker() {
		
		super();
		
		// Created once per TaskChecker and reused by every window it opens. The sentence listener
		// overwrites entries for nodes that are shown again.
		userNodeToComposite = new HashMap<StyxNode, StyxNodeComposite>();
		dataNodeToComposite = new HashMap<StyxNode, StyxNodeComposite>();
		
	} // TaskChecker()

}
