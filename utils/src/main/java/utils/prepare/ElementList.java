package utils.prepare;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class that just keeps a list of Elements, so that NodeList is implemented.
 *
 *
 */
public class ElementList implements NodeList {

	/**
	 * Unlike a live DOM NodeList, this list holds only what was added and does not follow later
	 * DOM changes.
	 */
	private List<Element>	elements	= null;

	public void add( Element element) {
		this.elements.add( element);
	}

	public ElementList() {
		this.elements = new ArrayList<Element>();
	}

	public int getLength() {
		return this.elements.size();
	}

	public Node item( int index) {
		// Indexes at or past the end give null, as NodeList.item specifies.
		if( index < this.elements.size()) {
			return this.elements.get( index);
		} else {
			return null;			
		}
	}

}
