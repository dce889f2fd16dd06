/*
 * Shows one node of a sentence tree as an SWT widget: a round handle on top, the node's word forms
 * and its analytical-function label below it, and lines to related nodes. An inner composite holds
 * the two labels, and its paint listener draws the edges and the handle. Edges are taken from the
 * original tree when the DATA bit is set and from the user tree otherwise. Unless the style has
 * READ_ONLY, dragging the handle re-parents the node in the user tree, and a popup menu changes
 * its user analytical function. Both edits re-lay out the sibling composites through the
 * "nodeToComposite" map stored on the parent tree composite. setStyxNode must be called before the
 * node is painted, because the paint listener uses the model.
 */
package styx.gui;

import static styx.log.Logger.Level.DEBUG;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import styx.conf.Configuration;
import styx.i18n.MessageProvider;
import styx.linguistics.PMLSentence;
import styx.linguistics.PMLWord;
import styx.linguistics.StyxNode;
import styx.linguistics.TagUtils;
import styx.log.Logger;

/**
 *  Class derived from Composite, which displays a StyxNode.
 */
public class StyxNodeComposite extends Composite
{   
    /** Style - none */
    public static final int NONE       = 0;
    /** Style - data to be displayed (user data or original data), used in the tree panes.*/
    public static final int DATA       = 1;
    /** StyxNodeComposite only displays data and does not allow changing them, used in the tree panes.*/
    public static final int READ_ONLY  = 2;
    /** Style - user data are compared with original data and marked as correct or incorrect.*/
    public static final int CHECK      = 4;
    /** Style of this StyxNodeComposite.*/
    private int style = NONE;

    /** Inner composite holding the labels and drawing the arc.*/
    private Composite composite = null;
    /** Label displaying word String associated with this single word node.*/
    private Label wordStringLabel = null;
    /** Label displaying analytical function associated with this single word node.*/
    private Label analyticalFunctionLabel = null;

    /** StyxNode model for this composite.*/
    private StyxNode styxNode = null;
    /** Word String - might be not needed as wordStringLabel is enough.*/
    private String wordString = null;
    /** Analytical function - might be not needed as analyticalFunctionLabel is enough.*/
    private String analyticalFunction = null;
    /** Size of this composite - it is stored to avoid repeating computation.*/
    private Point size = null;

    /** Color for drawing the background of the arc.*/
    private Color arcBGColor = null;
    /** Color for drawing the background of the arc of a predicate.*/
    private Color arcPredicateBGColor = null;
    /** Color for drawing the background of the arc of a subject.*/
    private Color arcSubjectBGColor = null;
    /** Color for drawing the foreground of the arc.*/
    private Color arcFGColor = null;
    /** Background color used while another node is being dragged over this StyxNodeComposite.*/
    private Color hoverBGColor =null;
 
    /** The width of the connection arc for links to parent/child single word node.*/
    public static final int ARC_WIDTH = 15;
    /** Top position of the connection arc for links to parent/child single word node.*/
    public static final int ARC_TOP = 2;

    /** Top position of the label displaying word String associated with this single word node.*/
    private static final int WORD_STRING_LABEL_TOP = ARC_TOP + ARC_WIDTH + 8;

    /** Width of the margin from both sides of the StyxNodeComposite, used for sizing.*/
    private static final int SWT_WIDTH_CORRECTION = 10;
    /** Height of the margin from both sides of the StyxNodeComposite, used for sizing.*/
    private static final int SWT_HEIGHT_CORRECTION = 10;

    /** Constant defining how much space to keep horizontally between two nodes.
     */
    public static final int HORIZONTAL_PADDING = 10;
    /** Constant defining how much space to keep vertically between two nodes.
     */
    public static final int VERTICAL_PADDING = 20;

    /** Temporary location used while relocating nodes */
    private Point temporaryLocation = null;

    /** Display of this StyxNodeComposite */
    private Display display = null;

    /**
     * 
     * @return Point where the arc should be drawn in the local coordinates of the StyxNodeComposite.
     */
    public Point getArcCentre()
    {
        // The arc is drawn on the inner composite, so the centre is computed from that composite's
        // client area.
        Rectangle clientArea = composite.getClientArea();
        // The centre sits at half the client width, vertically in the middle of the handle box.
        // With a client width of 100 this gives (50, 2 + 14/2) = (50, 9).
        Point centre = new Point(clientArea.width/2, ARC_TOP + (ARC_WIDTH-1)/2);
        // Converts the point to this composite's own coordinates. The paint listener maps it again
        // into whichever inner composite is painting.
        return display.map(composite, this, centre);
    }

    /**
     * Sets correct values to all internal variables,
     * recomputes and sets its size and the locations of its labels.
     * 
     */
    public void reloadStyxNode()
    {    	
    	// Joins the word forms of all words in the node with single spaces. For example, two words
    	// "a" and "b" give "a b". An empty word array gives an empty string.
    	PMLWord[] words = styxNode.getWords();
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < words.length; i++)
    	{
    		if (i > 0)
    		{
    			sb.append(" ");
    		}
    		sb.append(words[i].getWordForm());
    	}
    	wordString = sb.toString();

        // Update the label displaying the word string
        wordStringLabel.setText(wordString);
        // pack sizes the label to its new text, so the size read next reflects the text that was
        // just set.
        wordStringLabel.pack();

        Point wordStringLabelSize = wordStringLabel.getSize();

        // Recompute this StyxNodeComposite's width
        if (size.x < wordStringLabelSize.x+SWT_WIDTH_CORRECTION)
        {
            // The width only grows here and never shrinks. A composite that once held a long text
            // stays wide after a shorter text is loaded.
            size.x = wordStringLabelSize.x+SWT_WIDTH_CORRECTION;
        }

        // The afun code chooses the label text below. With CHECK it is also compared against the
        // original value.
        int afun = 0;
        // Without the DATA bit the label shows the user's annotation. With it, the label shows the
        // original analytical function.
        if ((style & DATA) == 0)
        {
            afun = styxNode.getUserAnalyticalFunction();
        }
        else
        {
            afun = styxNode.getAnalyticalFunction();
        }
        // Only a code that indexes AFUN_STRINGS gets a localized label. Any other value, negative
        // included, leaves the label empty.
        if (afun >= 0 && afun < TagUtils.AFUN_STRINGS.length)
        {
            analyticalFunction = MessageProvider.get(TagUtils.AFUN_STRINGS[afun]);
        }
        else
        {
            analyticalFunction = "";
        }

        // With CHECK the label colour marks whether the shown afun equals the original one. When
        // DATA is also set, both sides come from getAnalyticalFunction, so the label always gets
        // the "correct" colour.
        if ((style & CHECK) != 0)
        {
            if (afun == styxNode.getAnalyticalFunction())
            {
                analyticalFunctionLabel.setForeground(Configuration.getColor("styx.label_correct"));
            }
            else
            {
                analyticalFunctionLabel.setForeground(Configuration.getColor("styx.label_incorrect"));
            }
        }
        else
        {
            // Outside CHECK mode the label goes back to the normal list text colour. Without this,
            // a colour set by an earlier reload would stay.
            analyticalFunctionLabel.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        }
        analyticalFunctionLabel.setText(analyticalFunction);
        // The label is packed again after its text changes so that its width can be used for
        // centring and for the node width.
        analyticalFunctionLabel.pack();

        Point analyticalFunctionLabelSize = analyticalFunctionLabel.getSize();

        // Recompute this StyxNodeComposite's width
        if (size.x < analyticalFunctionLabelSize.x+SWT_WIDTH_CORRECTION)
        {
            // The same rule as for the word label applies: the node becomes wide enough for the
            // afun label plus the side margin, and never narrower.
            size.x = analyticalFunctionLabelSize.x+SWT_WIDTH_CORRECTION;
        }

        // Recompute this StyxNodeComposite's height
        size.y = computeSize(size.x, wordStringLabelSize.y+analyticalFunctionLabelSize.y+WORD_STRING_LABEL_TOP).y+SWT_HEIGHT_CORRECTION;

        // The height is recomputed each time from the two label heights plus the space above them,
        // then padded by the vertical margin.
        setSize(size);

        // Recompute wordStringLabel location
        Rectangle clientArea = composite.getClientArea();
        // The x position centres the label in the client area, with an odd remainder rounding to
        // the right. For a width of 81 and a label of 40, x = 41 and the label goes to 20 + 1 =
        // 21.
        int x = clientArea.width - wordStringLabelSize.x;
        // WORD_STRING_LABEL_TOP is 2 + 15 + 8 = 25, which places the word label just below the
        // handle.
        wordStringLabel.setLocation(x/2 + x%2, WORD_STRING_LABEL_TOP);

        // Recompute analyticalFunctionLabel location
        x = clientArea.width - analyticalFunctionLabelSize.x;
        // The afun label is centred in the same way and placed directly under the word label,
        // using the word label's packed height.
        analyticalFunctionLabel.setLocation(x/2 + x%2, WORD_STRING_LABEL_TOP + wordStringLabelSize.y);
    }

    /**
     * Set the StyxNode  which is the model for this StyxNodeComposite
     * 
     */
    public void setStyxNode(StyxNode node)
    {
        // The reference is stored before reloading, since reloadStyxNode reads the model through
        // this field.
        styxNode = node;

        // Reloading makes the labels, the colours and the size match the new model at once.
        reloadStyxNode();
    }

    /**
     * 
     * @return The associated StyxNode.
     */
    public StyxNode getStyxNode()
    {
        return styxNode;
    }

    /**
     * Redraws this StyxNodeComposite.
     * 
     */
    @Override
        public void redraw()
        {
            // super.redraw does not repaint child controls. The edges and the arc are painted by
            // the inner composite, so it is redrawn explicitly on the next line.
            super.redraw();

            // Without this call a moved or re-linked node would keep showing stale lines and a
            // stale arc.
            composite.redraw();
        }

    /**
     * Store the location as temporary location.
     * 
     */
    public void setTemporaryLocation(Point location)
    {
        // The given Point object itself is stored, not a copy. A later change to that object by
        // the caller changes the stored location.
        temporaryLocation = location;
    }

    /**
     * Store the location as temporary location.
     * 
     */
    public void setTemporaryLocation(int x, int y)
    {
        // A new Point is stored. A null temporary location means there is nothing pending to
        // apply.
        temporaryLocation = new Point(x, y);
    }

    /**
     * Get stored temporary location.
     * 
     */
    public Point getTemporaryLocation()
    {
        return temporaryLocation;
    }

    /**
     * Move this StyxNodeComposite horizontally to temporary x + offset, keeping its y, and clear the temporary location.
     * 
     */
    public void setLocationXFromTemporary(Point offset)
    {
        // Nothing happens if no temporary location is stored, so calling this twice moves the node
        // only once.
        if (temporaryLocation != null)
        {
            // Only x is taken from the stored location. The current y is kept, which leaves the
            // node in its present row.
            setLocation(temporaryLocation.x+offset.x, getLocation().y);
            temporaryLocation = null;
        }
    }
    
    /**
     * Relocate this StyxNodeComposite to temporary location + offset and clear the temporary location.
     * 
     */
    public void setLocationFromTemporary(Point offset)
    {
        if (temporaryLocation != null)
        {
            // Both coordinates are shifted by the offset. A stored (170, 100) with offset (50, 40)
            // moves the node to (220, 140). The stored value is then cleared.
            setLocation(temporaryLocation.x+offset.x, temporaryLocation.y+offset.y);
            temporaryLocation = null;
        }
    }

    /**
     * Listener for mouse events. Needed for dragging nodes.
     */
    Listener mouseListener = new Listener()
    {
        // Pointer position at press time, in tree-composite coordinates. It is null while no drag
        // is in progress, and MouseMove and MouseUp do nothing until a press on the handle sets
        // it.
        Point origin = null;
        // Location of the dragged node at press time. The new location is this point plus the
        // pointer's movement since the press.
        Point topleft = null;
        // Set by the first MouseMove of a drag. It tells a plain click on the handle, which
        // changes nothing, apart from a real drag.
        boolean wasMoved = false;

        @Override
            public void handleEvent(Event event)
            {
                // The listener is registered on the inner composite, so the widget is that
                // composite and not the StyxNodeComposite.
                Composite composite = (Composite) event.widget;
                Display display = composite.getDisplay();

                StyxNodeComposite styxNodeComposite = null;
                try
                {
                    // The StyxNodeComposite is the inner composite's parent. Its own parent is the
                    // tree composite whose children are all the nodes.
                    styxNodeComposite = (StyxNodeComposite) composite.getParent();
                }
                catch (ClassCastException e)
                {
                    Logger.sanityCheck(false, "Parent was supposed to be StyxNodeComposite\n"+e.getMessage());
                }
                Composite treeComposite = null;
                try
                {
                    // If the cast above failed, styxNodeComposite is null here. The call then
                    // throws, and the catch reports it.
                    treeComposite = styxNodeComposite.getParent();
                }
                catch (Exception e)
                {
                    Logger.sanityCheck(false, "Grandparent was supposed to be Composite\n"+e.getMessage());
                }
                // The handler stops if either lookup failed, because every branch below needs both
                // composites.
                if (treeComposite == null || styxNodeComposite == null)
                {
                    return;
                }

                // The inner composite's size is used to locate the handle square for hit testing.
                Point size = composite.getSize();

                switch (event.type)
                {
                    case SWT.MouseDown: 
                        // Only the left button can start a drag. Other buttons are left to the
                        // popup menu.
                        if (event.button == 1)
                        {
                            int x = event.x;
                            int y = event.y;
                            // A press starts a drag only inside the handle square. With a width of
                            // 100 that is x from 42 to 57 and y from 2 to 17.
                            if (x >= (size.x-ARC_WIDTH)/2 && x <= (size.x-ARC_WIDTH)/2+ARC_WIDTH &&
                                    y >= ARC_TOP && y <= ARC_TOP + ARC_WIDTH)
                            {
                                // moveAbove(null) raises the node to the top of its siblings, so
                                // it is painted over the other nodes while it is dragged.
                                styxNodeComposite.moveAbove(null);
                                // The press point is mapped into tree coordinates because the
                                // dragged composite itself moves. Coordinates local to it would
                                // shift under the pointer.
                                origin = display.map(composite, treeComposite, new Point(x, y)); 
                                topleft = styxNodeComposite.getLocation();
                            }
                        }
                        break;
                    case SWT.MouseUp:
                        // A drop is handled only after a press on the handle followed by at least
                        // one move. Other releases just reset the drag state below.
                        if (origin != null && wasMoved)
                        {
                            Point eventPoint = display.map(composite, treeComposite, new Point(event.x, event.y));

                            // The final location is the press location plus the pointer delta.
                            // With topleft (30, 40), origin (100, 100) and release (120, 90), the
                            // node goes to (50, 30).
                            Point newLocation = new Point(topleft.x + eventPoint.x - origin.x,
                                    topleft.y + eventPoint.y - origin.y);

                            // Every child of the tree composite loses its drag-over highlight
                            // here, whatever its type, so no node stays shaded after the drop.
                            Control[] children = treeComposite.getChildren();
                            StyxNode offsetNode1 = null; 
                            StyxNode offsetNode2 = null;
                            boolean foundParent = false;
                            for(int i = 0; i < children.length; i++)
                            {
                                children[i].setData("draggedOver", new Boolean(false));
                                children[i].redraw();
                                // The dragged node is skipped, since it always contains the
                                // pointer. Non-node children are skipped too.
                                if (children[i] instanceof StyxNodeComposite &&
                                        !styxNodeComposite.equals(children[i]))
                                {
                                    // If it was dropped on any node which is not its parent at the moment,
                                    // set it as parent and detach from previous parent

                                    Rectangle bounds = children[i].getBounds();
                                    // Only the first node whose bounds contain the release point
                                    // becomes the new parent. Later overlapping nodes are ignored
                                    // because foundParent is set.
                                    if (!foundParent && bounds.contains(eventPoint))
                                    {
                                        foundParent = true;

                                        StyxNode styxNode = styxNodeComposite.getStyxNode();
                                        StyxNode oldParent = styxNode.getUserParent();
                                        StyxNode newParent = ((StyxNodeComposite) children[i]).getStyxNode();

                                        // Dropping a node on its current parent changes no links.
                                        // That parent is still used as the anchor for re-layout.
                                        if (!newParent.equals(oldParent))
                                        {
                                            // Remove child-parent relationship between the new parent and its old parent,
                                            // if it child-to-parent in this sense

                                            StyxNode tempNode = newParent;
                                            // Walks up from the new parent until it reaches a node
                                            // whose user parent is the dragged node, or the top of
                                            // the chain. For example, if C's parent is B and B's
                                            // parent is A, dropping A on C stops at B.
                                            while (tempNode.getUserParent() != null && 
                                                    !tempNode.getUserParent().equals(styxNode))
                                            {
                                                tempNode = tempNode.getUserParent();
                                            }

                                            // A non-null parent here means the new parent lies
                                            // below the dragged node. That link is cut, B from A
                                            // in the example, so attaching A under C does not form
                                            // a cycle.
                                            if (tempNode.getUserParent() != null)
                                            {
                                                tempNode.setUserParent(null);
                                                styxNode.removeUserChild(tempNode);
                                            }

                                            // Remove parent-child and child-parent relationship between the node and its old parent
                                            if (oldParent != null)
                                            {
                                                // The dragged node is removed from the old parent's
                                                // child list before it is added to the new one, so
                                                // it appears under only one parent.
                                                oldParent.removeUserChild(styxNode);
                                            }
                                            newParent.addUserChild(styxNode);
                                            styxNode.setUserParent(newParent);

                                            // The new parent's tree is one re-layout anchor. The
                                            // old parent's tree becomes the second anchor below,
                                            // unless the old parent was the sentence root.
                                            offsetNode1 = newParent;
                                            StyxNode root = styxNode.getSentence().getRootNode();
                                            // When oldParent is null, this test is also true and
                                            // offsetNode2 stays null. The second anchor is then
                                            // skipped later.
                                            if (oldParent != root)
                                            {
                                                // The old parent's tree loses a subtree and may
                                                // move, so it is re-laid out as well.
                                                offsetNode2 = oldParent;
                                            }
                                            else
                                            {
                                                // Reset analytical function

                                                if (styxNode.getUserAnalyticalFunction() == TagUtils.AFUN_SUBJ)
                                                {
                                                    // Remove subject from sentence
                                                    styxNode.getSentence().setUserSubjectNode(null);
                                                }
                                                else
                                                {
                                                    // Remove predicate from sentence
                                                    styxNode.getSentence().setUserPredicateNode(null);
                                                }
                                                // A node leaving the sentence root held a subject or
                                                // predicate role. The sentence slot has been cleared
                                                // above; any afun other than subject was taken as
                                                // the predicate. Here the afun itself is reset to
                                                // empty.
                                                styxNode.setUserAnalyticalFunction(TagUtils.AFUN_EMPTY);

                                                // Reloading updates the afun label to the empty
                                                // value just set.
                                                styxNodeComposite.reloadStyxNode();
                                            }

                                        }
                                        else
                                        {
                                            // TODO: Should redrawing be called?
                                            offsetNode1 = newParent;
                                        }
                                    }
                                }
                            }

                            // The map from model nodes to their composites is shared through the
                            // tree composite's data under the key "nodeToComposite". The cast is
                            // unchecked, so a wrong map type is only noticed when the values are
                            // used.
                            Map<StyxNode, StyxNodeComposite> nodeToComposite = null;
                            try 
                            {
                                nodeToComposite = (Map<StyxNode, StyxNodeComposite>) 
                                    treeComposite.getData("nodeToComposite");
                            }
                            catch (ClassCastException e) 
                            {
                                Logger.sanityCheck(false, "Expected map between StyxNodes and StyxNodeComposites\n"+
                                        e.getMessage());
                            }
                            
                            // TODO: Figure out if it would not be better to just redraw the graph
                            if (nodeToComposite != null)
                            {
                                // The node was dropped on empty space. It is detached from its old
                                // parent, except when that parent is the sentence root, so a
                                // subject or predicate keeps its link.
                                if (!foundParent)
                                {
                                    // Remove the parent-child relationship with the previous parent
                                    StyxNode styxNode = styxNodeComposite.getStyxNode();
                                    StyxNode oldParent = styxNode.getUserParent();
                                    StyxNode root = styxNode.getSentence().getRootNode();

                                    if (oldParent != null && oldParent != root)
                                    {
                                        oldParent.removeUserChild(styxNode);
                                        styxNode.setUserParent(null);
                                    }

                                    // The dragged node is the anchor in this case, so its own tree
                                    // keeps the place where it was dropped.
                                    offsetNode1 = styxNode;
                                    // The old parent's tree is re-laid out as well, unless it is
                                    // the root or null.
                                    if (oldParent != root)
                                    {
                                        offsetNode2 = oldParent;
                                    }
                                }

                                // The node is placed at the drop point before re-layout, so the
                                // anchor offsets below are measured from where the user dropped
                                // it.
                                styxNodeComposite.setLocation(newLocation);

                                // Finds the top of the user tree that holds the first anchor.
                                // Nodes are later matched to an anchor by comparing the tops of
                                // their trees.
                                StyxNode offsetNodeRoot1 = offsetNode1;
                                while (offsetNodeRoot1.getUserParent() != null)
                                {
                                    offsetNodeRoot1 = offsetNodeRoot1.getUserParent();
                                }
                                // The second anchor is optional. Its tree top stays null when
                                // there is no second anchor.
                                StyxNode offsetNodeRoot2 = offsetNode2;
                                if (offsetNode2 != null)
                                {
                                    while (offsetNodeRoot2.getUserParent() != null)
                                    {
                                        offsetNodeRoot2 = offsetNodeRoot2.getUserParent();
                                    }
                                }

                                // The layout covers every node of the sentence, not only the trees
                                // that changed.
                                StyxNode[] nodeArray = styxNodeComposite.getStyxNode().getSentence().getNodeArray();
                                // The code after this call reads each composite's temporary
                                // location, and a null one means that composite is not moved.
                                GUIController.relocateNodesInTreeComposite(nodeArray, nodeToComposite, false, true);

                                // The anchor's temporary location is compared with its current
                                // location. The difference is the shift applied to its whole tree.
                                StyxNodeComposite offsetNodeComposite1 = nodeToComposite.get(offsetNode1);
                                Point tempLocation1 = offsetNodeComposite1.getTemporaryLocation();

                                StyxNodeComposite offsetNodeComposite2 = null;
                                Point tempLocation2 = null;
                                if (offsetNode2 != null)
                                {
                                	// Logs the second anchor at debug level before its composite
                                	// is looked up.
                                	Logger.debug(Logger.Level.DEBUG, offsetNode2.toString());
                                    offsetNodeComposite2 = nodeToComposite.get(offsetNode2);
                                    tempLocation2 = offsetNodeComposite2.getTemporaryLocation();
                                }
                                // Nodes are moved only if at least one anchor received a temporary
                                // location.
                                if (tempLocation1 != null || tempLocation2 != null)
                                {
                                    Point currentLocation1 = null;
                                    Point offset1 = null;
                                    if (tempLocation1 != null)
                                    {
                                        currentLocation1 = offsetNodeComposite1.getLocation();
                                        // offset = current − temporary, so applying temporary +
                                        // offset leaves the anchor where it is now. For example,
                                        // current (200, 80) and temporary (150, 40) give (50, 40),
                                        // and every node of that tree moves by the same amount.
                                        offset1 = new Point(currentLocation1.x-tempLocation1.x, currentLocation1.y-tempLocation1.y);
                                    }

                                    Point currentLocation2 = null;
                                    Point offset2 = null;
                                    if (offsetNode2 != null && tempLocation2 != null)
                                    {
                                        currentLocation2 = offsetNodeComposite2.getLocation();
                                        offset2 = new Point(currentLocation2.x-tempLocation2.x, currentLocation2.y-tempLocation2.y);
                                    }

                                    // Each node is assigned to an anchor by walking up to the top
                                    // of its user tree.
                                    for (int i = 0; i < children.length; i++)
                                    {
                                        if (children[i] instanceof StyxNodeComposite)
                                        {
                                            StyxNodeComposite nodeComposite = (StyxNodeComposite) children[i];
                                            StyxNode node = nodeComposite.getStyxNode();

                                            StyxNode tempNode = node;
                                            while (tempNode.getUserParent() != null)
                                            {
                                                tempNode = tempNode.getUserParent();
                                            }
                                            // Nodes in the first anchor's tree take its offset,
                                            // and nodes in the second anchor's tree take the other
                                            // one. setLocationFromTemporary leaves nodes without a
                                            // stored location in place.
                                            if (tempNode.equals(offsetNodeRoot1))
                                            {
                                                nodeComposite.setLocationFromTemporary(offset1);
                                            }
                                            else if (tempNode.equals(offsetNodeRoot2))
                                            {
                                                nodeComposite.setLocationFromTemporary(offset2);
                                            }
                                        }
                                    }

                                }

                                // minLeft and minTop start at 0, so only negative coordinates
                                // cause a shift. Nodes never move left or up here.
                                int minLeft = 0;
                                int minTop = 0;
                                for (int i = 0; i < children.length; i++)
                                {
                                    if (children[i] instanceof StyxNodeComposite)
                                    {
                                        Point location = children[i].getLocation();
                                        if (location.x < minLeft)
                                        {
                                            minLeft = location.x;
                                        }
                                        if (location.y < minTop)
                                        {
                                            minTop = location.y;
                                        }
                                    }
                                }

                                // Every node is shifted by the same amount. If the smallest x is
                                // −20, each x grows by 20 and the leftmost node lands at 0.
                                for (int i = 0; i < children.length; i++)
                                {
                                    if (children[i] instanceof StyxNodeComposite)
                                    {
                                        Point location = children[i].getLocation();
                                        children[i].setLocation(location.x-minLeft, location.y-minTop);
                                    }
                                }


                            }
                            // After any drop, the tree composite is resized to its computed
                            // preferred size so that it fits the moved nodes.
                            treeComposite.setSize(treeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                            treeComposite.redraw();
                        }
                        // The drag state is reset on every release, whether or not a drag
                        // happened.
                        origin = null;
                        wasMoved = false;
                        break;
                    case SWT.MouseMove:
                        // Moves are ignored unless a drag started on the handle.
                        if (origin != null) 
                        {
                            // Marks the drag as a real move, so the next MouseUp applies the drop.
                            wasMoved = true;
                            Point eventPoint = display.map(composite, treeComposite, new Point(event.x, event.y));
                            Point newLocation = new Point(topleft.x + eventPoint.x - origin.x,
                                    topleft.y + eventPoint.y - origin.y);
                            // The node follows the pointer live, using the same press-plus-delta
                            // rule as the drop.
                            styxNodeComposite.setLocation(newLocation);

                            Control[] children = treeComposite.getChildren();
                            for(int i = 0; i < children.length; i++)
                            {
                                if (children[i] instanceof StyxNodeComposite &&
                                        !styxNodeComposite.equals(children[i]))
                                {
                                    Rectangle bounds = children[i].getBounds();
                                    // A node under the pointer gets the "draggedOver" flag. The
                                    // paint listener reads that flag and shades the node as a drop
                                    // target.
                                    if (bounds.contains(eventPoint))
                                    {
                                        // The flag is stored as a Boolean in the control's data,
                                        // which is the form the paint listener checks for.
                                        children[i].setData("draggedOver", new Boolean(true));
                                        children[i].redraw();
                                    }
                                    else
                                    {
                                        // The flag is cleared only on nodes that had it set, but
                                        // every node is redrawn so stale edges to the moving node
                                        // are repainted.
                                        Object drag = children[i].getData("draggedOver");
                                        if (drag != null && ((Boolean) drag).booleanValue())
                                        {
                                            children[i].setData("draggedOver", new Boolean(false));
                                        }
                                        children[i].redraw();
                                    }
                                }
                            }

                            // The dragged node and the whole tree are repainted, and the tree is
                            // resized, so its lines follow the pointer.
                            styxNodeComposite.redraw();
                            // The tree composite is resized during the move as well, so dragging
                            // past its edge enlarges it.
                            treeComposite.setSize(treeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                            treeComposite.redraw();
                        }
                        break;
                }
            }
    };

    /**
     * Paint listener for GUI elements.
     * It paints the lines to the parents and children and the arc of this node. 
     */
    PaintListener paintListener = new PaintListener()
    {
        @Override
            public void paintControl(PaintEvent e)
            {
                Composite composite = null;
                Composite treeComposite = null;

                try
                {
                    // The painted widget is the inner composite. Its grandparent is the tree
                    // composite that holds the shared map.
                    composite = (Composite) e.widget;
                    // If the cast above fails, composite stays null and nothing is painted.
                    treeComposite = composite.getParent().getParent();
                }
                catch (ClassCastException exception)
                {
                    Logger.sanityCheck(false, "Event was supposed to be generated on a composite");
                }

                if (composite != null)
                {
                    Display display = composite.getDisplay();
                    Control[] children = composite.getChildren();
                    // The drag-over flag sits on the StyxNodeComposite, which is the inner
                    // composite's parent, and not on the inner composite itself.
                    Object drag = composite.getParent().getData("draggedOver");
                    // While the node is a drop target, the inner composite and both labels take
                    // the darkened hover colour. Otherwise all three go back to the list
                    // background.
                    if (drag != null && drag instanceof Boolean && ((Boolean) drag).booleanValue())
                    {
                        composite.setBackground(hoverBGColor);
                        // children[0] and children[1] are the word label and the afun label, in
                        // the order the constructor creates them.
                        children[0].setBackground(hoverBGColor);
                        children[1].setBackground(hoverBGColor);
                    }
                    else
                    {
                        composite.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                        children[0].setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                        children[1].setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                    }
                    Rectangle clientArea = composite.getClientArea();
                    // Edges can only be drawn through the map. Without it, only the arc is
                    // painted.
                    Map<StyxNode, StyxNodeComposite> nodeToComposite = null;
                    try 
                    {
                        nodeToComposite = (Map<StyxNode, StyxNodeComposite>) 
                            treeComposite.getData("nodeToComposite");
                    }
                    catch (ClassCastException exception) 
                    {
                        Logger.sanityCheck(false, "Expected map between StyxNodes and StyxNodeComposites\n"+
                                exception.getMessage());
                    }
                    if (nodeToComposite != null)
                    {

                        // The node whose edges are drawn is the one owning this inner composite.
                        StyxNodeComposite nodeComposite = (StyxNodeComposite) composite.getParent(); 
                        StyxNode node = nodeComposite.getStyxNode();
                        StyxNode parent = null;
                        // As with the label, edges follow the user tree unless the DATA bit is
                        // set.
                        if ((style & DATA) == 0)
                        {
                            parent = node.getUserParent();
                        }
                        else
                        {
                            parent = node.getParent();
                        }
                        PMLSentence sentence = node.getSentence();
                        StyxNode root = sentence.getRootNode();
                        StyxNode[] nodeChildren = null;
                        if ((style & DATA) == 0)
                        {
                            nodeChildren = node.getUserChildren();
                        }
                        else
                        {
                            nodeChildren = node.getChildren();
                        }

                        // Lines start at this node's handle centre, mapped into the painting
                        // composite. Each edge is drawn from both of its ends, since each
                        // composite can paint only inside its own area.
                        if (parent != null || nodeChildren.length > 0)
                        {
                            // Convert local coordinates of the arc from this composite to the parent
                            Point start = display.map(nodeComposite, composite, nodeComposite.getArcCentre());
                            // The sentence root has no composite, so no line leads to it. A node
                            // under the root is linked instead to the node returned by the
                            // sentence's OtherPartOfBSP lookup.
                            if (parent != null && parent != root)
                            {
                                StyxNodeComposite parentComposite = nodeToComposite.get(parent);
                                Point end = display.map(parentComposite, composite, parentComposite.getArcCentre());
                                if ((style&CHECK) != 0)
                                {
                                    // In CHECK mode, a parent edge gets the incorrect colour when
                                    // the user parent differs from the original parent.
                                    if (!parent.equals(node.getParent()))
                                    {
                                        e.gc.setForeground(Configuration.getColor("styx.edge_incorrect"));
                                    }
                                    else
                                    {
                                        e.gc.setForeground(Configuration.getColor("styx.edge_correct"));
                                    }
                                }
                                else
                                {
                                    e.gc.setForeground(Configuration.getColor("STYX.edge"));
                                }

                                e.gc.drawLine(start.x, start.y, end.x, end.y);
                            }
                            else if (parent == root)
                            {
                            	// The partner node comes from the user annotation or the original
                            	// one, following the same DATA rule as the edges.
                            	StyxNode other = null;
                            	if ((style & DATA) == 0)
                            	{
                            		other = sentence.getUserOtherPartOfBSP(node);
                            	}
                            	else
                            	{
                            		other = sentence.getOtherPartOfBSP(node);
                            	}
                                if (other != null)
                                {
                                    StyxNodeComposite otherComposite = nodeToComposite.get(other);
                                    Point end = display.map(otherComposite, composite, otherComposite.getArcCentre());
                                    if ((style&CHECK) != 0)
                                    {
                                        // The link between the pair counts as correct only when
                                        // both the subject and the predicate match the original
                                        // ones. The objects are compared by reference.
                                        if (sentence.getSubjectNode() != sentence.getUserSubjectNode() ||
                                        		sentence.getPredicateNode() != sentence.getUserPredicateNode())
                                        {
                                            e.gc.setForeground(Configuration.getColor("styx.edge_incorrect"));
                                        }
                                        else
                                        {
                                            e.gc.setForeground(Configuration.getColor("styx.edge_correct"));
                                        }
                                    }
                                    else
                                    {
                                        e.gc.setForeground(Configuration.getColor("STYX.edge"));
                                    }
                                    e.gc.drawLine(start.x, start.y, end.x, end.y);
                                }
                            }
                            // Each child gets a line. In CHECK mode the line is marked incorrect
                            // when that child's original parent is not this node.
                            for (int i = 0; i < nodeChildren.length; i++)
                            {
                                StyxNode child = nodeChildren[i];
                                StyxNodeComposite childComposite = nodeToComposite.get(child);
                                Point end = display.map(childComposite, composite, childComposite.getArcCentre());
                                if ((style&CHECK) != 0)
                                {
                                    if (!node.equals(child.getParent()))
                                    {
                                        e.gc.setForeground(Configuration.getColor("styx.edge_incorrect"));
                                    }
                                    else
                                    {
                                        e.gc.setForeground(Configuration.getColor("styx.edge_correct"));
                                    }
                                }
                                else
                                {
                                    e.gc.setForeground(Configuration.getColor("STYX.edge"));
                                }

                                e.gc.drawLine(start.x, start.y, end.x, end.y);
                            }
                        }
                    }

                    // Draw the arc
                    int afun = 0;

                    // The arc colour is chosen from the afun using the same DATA rule as the
                    // label.
                    if ((style & DATA) == 0)
                    {
                        afun = styxNode.getUserAnalyticalFunction();
                    }
                    else
                    {
                        afun = styxNode.getAnalyticalFunction();
                    }

                    // Predicates of both kinds share one fill colour, subjects have their own, and
                    // every other code uses the normal node colour.
                    switch (afun)
                    {
                        case TagUtils.AFUN_PRED_VERB:
                        case TagUtils.AFUN_PRED_NOM:
                            e.gc.setBackground(arcPredicateBGColor);
                            break;
                        case TagUtils.AFUN_SUBJ:
                            e.gc.setBackground(arcSubjectBGColor);
                            break;
                        default:
                            e.gc.setBackground(arcBGColor);
                    }
                    // The disc is drawn in a 15 by 15 box, centred horizontally and starting at
                    // ARC_TOP.
                    e.gc.fillArc((clientArea.width-ARC_WIDTH)/2, ARC_TOP,
                            ARC_WIDTH, ARC_WIDTH, 0, 360);
                    e.gc.setForeground(arcFGColor);
                    // The outline uses width and height of 14 because SWT outline drawing covers
                    // one extra pixel. It therefore fits the same 15 pixel box as the filled disc.
                    e.gc.drawArc((clientArea.width-ARC_WIDTH)/2, ARC_TOP,
                            ARC_WIDTH-1, ARC_WIDTH-1, 0, 360);
                }
            }
    };

    /**
     * Creates StyxNodeComposite. The StyxNode is set later by setStyxNode.
     * 
     * @param parent A composite control which will be the parent of the new StyxNodeComposite
     * @param swtStyle The SWT style of control to construct
     * @param sncStyle The style for this StyxNodeComposite
     */
    public StyxNodeComposite(Composite parent, int swtStyle, int sncStyle)
    {
        // The node style is stored separately from the SWT style. Listeners and painting read it
        // through the style field.
        super(parent, swtStyle);

        style = sncStyle;
        
        // The display is kept for coordinate mapping and system colours in the other methods.
        display = parent.getDisplay();

        arcBGColor = Configuration.getColor("STYX.node.background");
        arcPredicateBGColor = Configuration.getColor("STYX.node_predicate.background");
        arcSubjectBGColor = Configuration.getColor("STYX.node_subject.background");
        arcFGColor = Configuration.getColor("STYX.node.foreground");
        // The hover colour is derived from the list background, so it follows the platform's
        // theme.
        Color color = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND); 
        RGB rgb = color.getRGB();
        // Each channel is cut to two thirds. For example, 255 becomes 170, which gives a darker
        // shade of the background.
        rgb.red = rgb.red*2/3; rgb.green = rgb.green*2/3; rgb.blue = rgb.blue*2/3;
        hoverBGColor = new Color(display, rgb);
        // The hover colour is created by this class, so it is disposed along with the widget. The
        // configured colours are not disposed here.
        addListener(SWT.Dispose, new Listener()
        {
            public void handleEvent(Event event)
            {
                hoverBGColor.dispose();
            }
        });

        // FillLayout makes the inner composite cover this composite completely, so the two have
        // the same size.
        setLayout(new FillLayout());
        // The inner composite carries the labels, the paint listener, the mouse listener and the
        // menu.
        composite = new Composite(this, SWT.NONE);

        // The paint listener is added in every style, so read-only nodes still show their edges
        // and arc.
        composite.addPaintListener(paintListener);
        
        // Read-only nodes get no mouse listener and no menu, so they cannot be dragged or edited.
        if ((style & READ_ONLY) == 0)
        {
            composite.addListener(SWT.MouseDown, mouseListener);
            composite.addListener(SWT.MouseMove, mouseListener);
            composite.addListener(SWT.MouseUp, mouseListener);

            // The menu is attached to the inner composite, because that is the control that
            // receives the right click.
            Menu popup = new Menu(composite);
            composite.setMenu(popup);
            // The menu's data points back to this node. Both the selection handler and menuShown
            // read it from there.
            popup.setData(this);

            // Item 0 shows the node's words and is disabled, so it cannot be chosen. Its text is
            // filled in when the menu opens.
            MenuItem wordsItem = new MenuItem(popup, SWT.PUSH);
            wordsItem.setEnabled(false);

            new MenuItem(popup, SWT.SEPARATOR);

            // After the separator at index 1, item 2 is the cascade of afun choices. menuShown
            // relies on these indices.
            MenuItem afunItem = new MenuItem(popup, SWT.CASCADE);
            afunItem.setText(MessageProvider.get("afun"));

            Menu afunMenu = new Menu(afunItem);
            afunItem.setMenu(afunMenu);
            // There is one radio item for each afun code from 0 through AFUN_ATV, so an item's
            // index in the menu equals its afun code.
            for (int i = 0; i <= TagUtils.AFUN_ATV; i++)
            {
                MenuItem item = new MenuItem(afunMenu, SWT.RADIO);
                item.setText(MessageProvider.get(TagUtils.AFUN_STRINGS_FULL[i]));
                item.addSelectionListener(new SelectionAdapter()
                        {
                            @Override
                                public void widgetSelected(SelectionEvent event)
                                {
                                    // One handler instance serves each item. It finds its item and
                                    // that item's afun code from the event, not from the loop
                                    // variable.
                                    MenuItem selectedItem = (MenuItem) event.widget;
                                    // The index in the cascade menu is used directly as the new
                                    // afun code.
                                    int index = selectedItem.getParent().indexOf(selectedItem);

                                    // The cascade's parent menu is the popup, whose data holds the
                                    // owning StyxNodeComposite.
                                    Menu popup = selectedItem.getParent().getParentMenu();
                                    // The node is read from the popup's data rather than from the
                                    // enclosing instance.
                                    StyxNodeComposite styxNodeComposite = (StyxNodeComposite) popup.getData();
                                    StyxNode styxNode = styxNodeComposite.getStyxNode();
                                    Map<StyxNode, StyxNodeComposite> nodeToComposite = null;
                                    try 
                                    {
                                        nodeToComposite = (Map<StyxNode, StyxNodeComposite>) 
                                            styxNodeComposite.getParent().getData("nodeToComposite");
                                    }
                                    catch (ClassCastException e) 
                                    {
                                        Logger.sanityCheck(false, "Expected map between StyxNodes and StyxNodeComposites\n"+
                                                e.getMessage());
                                    }
                                    if (nodeToComposite != null)
                                    {
                                        Logger.debug(DEBUG, "StyxNode %s: new analytical function %s", styxNode.toString(),
                                                TagUtils.AFUN_STRINGS[index]);
                                    	PMLSentence sentence = styxNode.getSentence();

                                        int afun = styxNode.getUserAnalyticalFunction();
                                        // Choosing the current afun does nothing. This return also
                                        // skips the relinking and the reload at the end.
                                        if (afun == index)
                                        {
                                            return;
                                        }

                                        // A node leaving the subject or predicate role is first
                                        // removed from the sentence's slot and from its user
                                        // parent. A node in that role is expected to hang under
                                        // the root.
                                        if (afun == TagUtils.AFUN_PRED_VERB ||
                                                afun == TagUtils.AFUN_PRED_NOM ||
                                                afun == TagUtils.AFUN_SUBJ)
                                        {
                                        	Logger.debug(DEBUG, "StyxNode %s: old analytical function is Sb or Pred"
                                        			, styxNode.toString());
                                            // The partner is fetched before the sentence slot is
                                            // cleared, so that it can be redrawn afterwards.
                                            StyxNode other = sentence.getUserOtherPartOfBSP(styxNode);
                                            if (afun == TagUtils.AFUN_SUBJ)
                                            {
                                            	Logger.debug(DEBUG, "StyxNode %s: setting subject to null", styxNode.toString());
                                                sentence.setUserSubjectNode(null);
                                            }
                                            else
                                            {
                                            	Logger.debug(DEBUG, "StyxNode %s: setting predicate to null", styxNode.toString());
                                                sentence.setUserPredicateNode(null);
                                            }
                                            Logger.debug(DEBUG, "StyxNode %s: removing connections to root", styxNode.toString());
                                            // The node's current user parent is treated as the
                                            // root here and is dereferenced without a null check.
                                            StyxNode root = styxNode.getUserParent();
                                            Logger.debug(DEBUG, root.toString());
                                            root.removeUserChild(styxNode);
                                            Logger.debug(DEBUG, root.toString());
                                            styxNode.setUserParent(null);

                                            if (other != null)
                                            {
                                            	Logger.debug(DEBUG, "StyxNode %s: redrawing other part of BSP", styxNode.toString());
                                                nodeToComposite.get(other).redraw();
                                            }

                                            styxNodeComposite.redraw();
                                            styxNodeComposite.getParent().redraw();
                                        }

                                        // Taking a subject or predicate role moves this node under
                                        // the sentence root. Any other node holding the same role
                                        // is pushed out first.
                                        if (index == TagUtils.AFUN_PRED_VERB ||
                                                index == TagUtils.AFUN_PRED_NOM ||
                                                index == TagUtils.AFUN_SUBJ)
                                        {
                                        	Logger.debug(DEBUG, "StyxNode %s: new analytical function is Sb or Pred", styxNode.toString());
                                            StyxNode[] nodes = sentence.getNodeArray();
                                            // nodes[0] is used as the root, and the loops start at
                                            // 1 so that it is skipped.
                                            StyxNode root = nodes[0];

                                            Logger.debug(DEBUG, "StyxNode %s: going through all nodes", styxNode.toString());
                                            // Checks every non-root node for a conflicting role.
                                            // The edited node still has its old afun at this
                                            // point, so switching between the two predicate kinds
                                            // matches it too; it is reset and then re-attached
                                            // below.
                                            for (int i = 1; i < nodes.length; i++)
                                            {
                                                StyxNode node = nodes[i];
                                                int nodeAfun = node.getUserAnalyticalFunction();
                                                // && binds tighter than ||. A node conflicts if both
                                                // it and the new choice are predicates, or if its
                                                // afun equals the new one. With PRED_NOM chosen, a
                                                // PRED_VERB node matches; with SUBJ chosen, it does
                                                // not.
                                                if ((nodeAfun == TagUtils.AFUN_PRED_VERB ||
                                                        	nodeAfun == TagUtils.AFUN_PRED_NOM) &&
                                                        	(index == TagUtils.AFUN_PRED_VERB ||
                                                        			index == TagUtils.AFUN_PRED_NOM) ||
                                                        			nodeAfun == index)
                                                {
                                                	Logger.debug(DEBUG, "StyxNode %s: found StyxNode %s, removing afun and connections to root", styxNode.toString(),
                                                			node.toString());
                                                    // A node pushed out loses its afun and its link to
                                                    // the root, and its composite reloads so the label
                                                    // clears.
                                                    node.setUserAnalyticalFunction(TagUtils.AFUN_EMPTY);

                                                    root.removeUserChild(node);
                                                    node.setUserParent(null);

                                                    StyxNodeComposite nodeComposite = nodeToComposite.get(node);
                                                    nodeComposite.reloadStyxNode();
                                                    nodeComposite.redraw();
                                                }
                                            }
                                            // Any remaining user parent is unlinked before the
                                            // node is re-attached under the root. That parent is
                                            // redrawn if it has a composite.
                                            StyxNode parent = styxNode.getUserParent();
                                            if (parent != null)
                                            {
                                            	Logger.debug(DEBUG, "StyxNode %s: removing connection to parent", styxNode.toString());
                                                parent.removeUserChild(styxNode);
                                                // The root has no composite, so only a non-root
                                                // former parent is redrawn.
                                                if (parent != root)
                                                {
                                                	Logger.debug(DEBUG, "StyxNode %s: redrawing former parent", styxNode.toString());
                                                    nodeToComposite.get(parent).redraw();
                                                }
                                            }

                                            Logger.debug(DEBUG, "StyxNode %s: making connections to root", styxNode.toString());
                                            // The link is set in both directions, parent on the
                                            // node and child on the root.
                                            styxNode.setUserParent(root);
                                            root.addUserChild(styxNode);

                                            if (index == TagUtils.AFUN_SUBJ)
                                            {
                                            	Logger.debug(DEBUG, "StyxNode %s: setting subject to this", styxNode.toString());
                                                sentence.setUserSubjectNode(styxNode);
                                            }
                                            else
                                            {
                                            	Logger.debug(DEBUG, "StyxNode %s: setting predicate to this", styxNode.toString());
                                                sentence.setUserPredicateNode(styxNode);
                                            }
                                            // The partner is looked up after this node has been
                                            // registered, so the pair can be placed side by side.
                                            StyxNode other = sentence.getUserOtherPartOfBSP(styxNode);
                                            if (other != null)
                                            {
                                                StyxNodeComposite otherComposite = nodeToComposite.get(other);

                                                // First relocate styxNode so that it is in the same row as other
                                                Logger.debug(DEBUG, "StyxNode %s: relocating", styxNode.toString());
                                                // This node is first moved into the partner's row,
                                                // keeping its own x.
                                                styxNodeComposite.setLocation(styxNodeComposite.getLocation().x, otherComposite.getLocation().y);
                                                Point currentLocation = otherComposite.getLocation();

                                                // Compute temporary locations of all nodes
                                                GUIController.relocateNodesInTreeComposite(sentence.getNodeArray(), nodeToComposite, true, true);
                                                // The partner is the anchor. Its offset keeps it
                                                // where it is while the layout is applied to the
                                                // rest.
                                                Point tempLocation = otherComposite.getTemporaryLocation();
                                                // offset = current − temporary, using the partner's
                                                // location saved before the relayout call.
                                                Point offset = new Point(currentLocation.x-tempLocation.x, currentLocation.y-tempLocation.y);

                                                // Nodes under the root take the full shifted
                                                // location. Nodes in detached trees take only the
                                                // new x and keep their row.
                                                for (int i = 1; i < nodes.length; i++)
                                                {
                                                	StyxNodeComposite nodeComposite = nodeToComposite.get(nodes[i]);
                                                	StyxNode node = nodeComposite.getStyxNode();
                                                	StyxNode tempNode = node;
                                                	while (tempNode.getUserParent() != null)
                                                	{
                                                		tempNode = tempNode.getUserParent();
                                                	}
                                                	// The top of the node's user tree decides which of
                                                	// the two moves applies.
                                                	if (tempNode.equals(root))
                                                	{
                                                		nodeComposite.setLocationFromTemporary(offset);
                                                	}
                                                	else
                                                	{
                                                		// Only x changes for nodes whose tree does not end
                                                		// at the root.
                                                		nodeComposite.setLocationXFromTemporary(offset);
                                                	}
                                                }

                                                // Now shift the nodes so that there are no nodes with negative coordinates
                                                int minLeft = 0;
                                                // minTop also starts at 0, so only negative y values
                                                // count.
                                                int minTop = 0; 
                                                // The smallest coordinates are taken over all
                                                // non-root nodes.
                                                for (int i = 1; i < nodes.length; i++)
                                                {
                                                    StyxNodeComposite nodeComposite = nodeToComposite.get(nodes[i]);
                                                    Point location = nodeComposite.getLocation();
                                                    if (location.x < minLeft)
                                                    {
                                                        minLeft = location.x;
                                                    }
                                                    if (location.y < minTop)
                                                    {
                                                        minTop = location.y;
                                                    }
                                                }
                                                // Nodes are moved only if something has a negative
                                                // coordinate. Then x is shifted right by −minLeft,
                                                // and y is rebuilt from depth.
                                                if (minLeft < 0 || minTop < 0)
                                                {
                                                    for (int i = 1; i < nodes.length; i++)
                                                    {
                                                    	StyxNodeComposite nodeComposite = nodeToComposite.get(nodes[i]);
                                                    	StyxNode node = nodes[i];
                                                    	// level counts the ancestors between the node and
                                                    	// the root. A node directly under the root, or with
                                                    	// no parent, has level 0.
                                                    	int level = 0;
                                                    	while (node.getUserParent() != null &&
                                                    			node.getUserParent() != root)
                                                    	{
                                                    		node = node.getUserParent();
                                                    		level++;
                                                    	}
                                                        Point location = nodeComposite.getLocation();
                                                        // y becomes (own height + 20) × level. A node 60
                                                        // pixels high at level 2 goes to y = 160.
                                                        nodeComposite.setLocation(location.x-minLeft, (nodeComposite.getSize().y+VERTICAL_PADDING)*level);
                                                    }
                                                }
                                                Composite treeComposite = styxNodeComposite.getParent();
                                                // The tree composite is resized to its preferred
                                                // size so that it fits the new layout.
                                                treeComposite.setSize(treeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

                                                Logger.debug(DEBUG, "StyxNode %s: redrawing other part of BSP", styxNode.toString());
                                                otherComposite.redraw();
                                                // The children of both pair members are redrawn so
                                                // their lines to the moved nodes repaint.
                                                StyxNode[] children = styxNode.getUserChildren();
                                                for (int i = 0; i < children.length; i++)
                                                {
                                                    nodeToComposite.get(children[i]).redraw();
                                                }
                                                children = other.getUserChildren();
                                                for (int i = 0; i < children.length; i++)
                                                {
                                                    nodeToComposite.get(children[i]).redraw();
                                                }
                                            }

                                            styxNodeComposite.redraw();
                                            styxNodeComposite.getParent().redraw();
                                        }
                                    }
                                	Logger.debug(DEBUG, "StyxNode %s: setting afun to %s", styxNode.toString(),
                                			TagUtils.AFUN_STRINGS[index]);
                                    // The new afun is stored after the links are updated. This
                                    // also happens when the map was missing and no relinking took
                                    // place.
                                    styxNode.setUserAnalyticalFunction(index);

                                    // Reloading refreshes the afun label, its colour and the node
                                    // size.
                                    styxNodeComposite.reloadStyxNode();
                                }
                        });
            }
            // The menu is refreshed each time it opens, so it shows the node's current words and
            // afun.
            popup.addMenuListener(new MenuAdapter()
                    {
                        @Override
                            public void menuShown(MenuEvent event)
                            {
                                Menu popup = (Menu) event.widget;
                                StyxNodeComposite styxNodeComposite = (StyxNodeComposite) popup.getData();
                                StyxNode styxNode = styxNodeComposite.getStyxNode();
                                
                                // Builds the word text in the same way as reloadStyxNode, with
                                // word forms joined by spaces.
                                PMLWord[] words = styxNode.getWords();
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < words.length; i++)
                                {
                                	if (i > 0)
                                	{
                                		sb.append(" ");
                                	}
                                	sb.append(words[i].getWordForm());
                                }
                                // Item 0 is the disabled item that shows the words.
                                popup.getItem(0).setText(sb.toString());
                                // Item 2 is the afun cascade created in the constructor.
                                Menu afunMenu = popup.getItem(2).getMenu();
                                MenuItem[] items = afunMenu.getItems();
                                for (int i = 0; i < items.length; i++)
                                {
                                    items[i].setSelection(false);
                                }
                                // All radio items are cleared first, then the item at the current
                                // user afun index is checked. This works because item index and
                                // afun code match.
                                afunMenu.getItem(styxNode.getUserAnalyticalFunction()).setSelection(true);
                            }    
                    });
        }

        // The two labels are the inner composite's only children, in this order. The paint
        // listener addresses them as children[0] and children[1].
        wordStringLabel = new Label(composite, SWT.NONE);
        analyticalFunctionLabel = new Label(composite, SWT.NONE);

        // The initial size is computed from the empty labels, with the handle width as the width
        // hint. reloadStyxNode later only widens it to fit text.
        size = computeSize(ARC_WIDTH, wordStringLabel.getSize().y + analyticalFunctionLabel.getSize().y + WORD_STRING_LABEL_TOP);
        // The side and vertical margins are added once here. reloadStyxNode adds them again to
        // each value it recomputes.
        size.x += SWT_WIDTH_CORRECTION;
        size.y += SWT_HEIGHT_CORRECTION;
    }
}
