package utils.prepare;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for walking the direct children of DOM elements and copying nodes
 * between documents.
 */
public class DOMUtils {

	private DOMUtils() {}

	/**
	 * Returns the first direct child element with the given tag name, or null.
	 */
	public static Element getFirstElementChildByTagName(Element parent, String tagName) {
		// Only direct children are checked, unlike getElementsByTagName, which searches all
		// descendants. The tag name must match exactly.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ((child.getNodeType() == Node.ELEMENT_NODE) && tagName.equals(((Element) child).getTagName()))
				return (Element) child;
		}
		return null;
	}

	/**
	 * Returns the direct child elements with the given tag name.
	 */
	public static ElementList getChildrenByTagName(Element parent, String tagName) {
		ElementList list = new ElementList();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ((child.getNodeType() == Node.ELEMENT_NODE) && tagName.equals(((Element) child).getTagName()))
				list.add((Element) child);
		}
		return list;
	}

	/**
	 * Returns the text content of the first direct child element with the given
	 * tag name, or null where there is no such child.
	 */
	public static String getFirstElementChildContentByTagName(Element parent, String tagName) {
		Element child = getFirstElementChildByTagName(parent, tagName);
		// getTextContent joins the text of all descendants of the child.
		return (child == null) ? null : child.getTextContent();
	}

	/**
	 * Copies element and text nodes (with attributes and children) into another document.
	 * Other node types are not copied: they yield null, and are skipped among children.
	 */
	public static Node cloneForNewDocument(Node source, Document document){
		
		 Node target = null;

		 switch (source.getNodeType()) {
		 case Node.ELEMENT_NODE:
		     // The element is created without namespace support, and attributes, including xmlns
		     // declarations, are copied by plain name.
		     target = document.createElement(((Element)source).getTagName());
		     NamedNodeMap attributes = source.getAttributes();
		     for (int i = 0; i < attributes.getLength(); i++) {
		         Attr attr = (Attr) attributes.item(i);
		         ((Element)target).setAttribute(attr.getName(), attr.getValue());
		     }
		 
		     NodeList children = source.getChildNodes();
		     for (int i = 0; i < children.getLength(); i++) {
		         Node child = cloneForNewDocument(children.item(i), document);
		         if (child != null)
		             target.appendChild(child);
		     }
		     break;
		 case Node.TEXT_NODE:
		     target = document.createTextNode(source.getNodeValue());
		     break;
		 // Comments, CDATA sections and processing instructions give null here, so their content
		 // is not copied.
		 default:
		     break;
		 }
        return target;
	 }
}
