package com.soltenor.csl.model;

import com.soltenor.csl.io.LocationException;
import com.soltenor.csl.io.LocationSpec;
import com.soltenor.csl.io.PrintSpec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class represents the abstract superclass for all 
 * intermediate CSL definition objects. Each of these objects 
 * is based on a corresponding Xml Element that is stored as a reference.
 * This allows a direct update of the element as well as the child elements within
 * the Xml file.<BR>
 * 
 * Furthermore, this class supplies convenience methods to access the underlying XMLElement
 */
public abstract class CSLElementRef {

	/**
	 * Shared by every instance, so setNodeID() numbers elements across all objects in sequence.
	 * resetNodeID() on any instance restarts the count for all of them.
	 */
	static int intNodeId = 1;

	// Each instance of this interface has an Element actually
	// representing the information.
	Element elementSpec;


	/**
	 * Stays null until setCommonDocumentSpec is called. While it is null, addCommonElement does
	 * nothing.
	 */
	Document commonDocumentSpec = null;

	public static final String NAME = "name";
	public static final String MSGREF = "msgref";
	public static final String IPMREF = "ipmref";


	// Defined constants for intermediate attributes
	static final String DATE = "transDate";
	/**
	 * Names of the intermediate attributes written onto the element by the setTrans* methods. All
	 * of them start with "trans".
	 */
	static final String PACKAGE = "transPack";
	static final String METHOD = "transMethod";
	static final String ATTRNAME = "transAttrName";
	static final String MSGREFATTRTYPE = "transMsgRefAttrType";
	static final String MSGREFATTRNAME = "transMsgRefAttrName";
	static final String MSGREFMETHODNAME = "transMsgRefMethodName";
	static final String ATTRTYPE = "transAttrType";
	static final String RETURNTYPE = "transReturnType";
	static final String TRANSON = "transDependingOn";
	static final String NODEID = "transNodeId";
	static final String CTOKENNAME = "transCTokenName";
	static final String SETTER = "transSetter";
	static final String GETTER = "transGetter";

public CSLElementRef(Element elementSpec) {
	// keep the given element as the specification
	this.elementSpec = elementSpec;
}

public CSLElementRef() {
	super();
}
/**
 * Returns the elementSpec.
 * @return Element
 */
public Element getElementSpec() {
	return elementSpec;
}

/**
 * Sets the elementSpec.
 * @param elementSpec The elementSpec to set
 */
public void setElementSpec(Element elementSpec) {
	this.elementSpec = elementSpec;
}

/**
 * Adds a copy of the given element to the common document spec.
 * Nothing happens if no common document is set.<BR>
 *
 * @param elementSpec org.w3c.dom.Element Element to add.
 */
public void addCommonElement(Element elementSpec) {
	if (commonDocumentSpec != null) {

		// get the document spec
		Element root_commonDocument = commonDocumentSpec.getDocumentElement();

		Element add_element = elementSpec;

		// insert into Document structure
		Element import_element =
			(Element) commonDocumentSpec.importNode(add_element, true);
		root_commonDocument.appendChild(import_element);

	}
}
/**
 * Set the common element. <BR>
 * @param docSpec The elementSpec to set
 */
public void setCommonDocumentSpec(Document docSpec) {
	this.commonDocumentSpec = docSpec;
}
/**
 * Return the common element. <BR>
 * @return Document the common document spec
 */
public Document getCommonDocumentSpec() {
	return this.commonDocumentSpec;
}

/**
 * Adds the given element to this element.<BR>
 *
 * @param spec CSLElementRef
 */
public void add(CSLElementRef spec) {
	// get the actual DOM representation
	add(spec.getElementSpec());
}

/**
 * Adds the given element
 *
 * @param spec org.w3c.dom.Element Element to add.
 */
protected void add(Element spec) {
	// The node must belong to the same owner document as this element, or DOM raises
	// WRONG_DOCUMENT_ERR. A node that already has a parent is moved, not copied.
	getElementSpec().appendChild(spec);
}

/**
 * Adds the given element
 *
 * @param spec org.w3c.dom.Node Element to add.
 */
protected void add(Node spec) {
	getElementSpec().appendChild(spec);
}

/**
 * Adds the given element
 *
 * @param spec org.w3c.dom.Text Element to add.
 */
protected void add(Text spec) {
	getElementSpec().appendChild(spec);
}

/**
 * Creates a text node with the given string in the owner document
 *
 * @param value java.lang.String text of the node.
 */
protected Node createTextNode(String value) {
	return
		getElementSpec().getOwnerDocument().createTextNode(value);
}

/**
 * Imports the given element into this element
 *
 * @param ref CSLElementRef Element to add.
 */
public void importElement(CSLElementRef ref) {
	// Deep copy into this element's document, so the source element keeps its place in its own
	// tree. Use this instead of add() when the source comes from another document.
	Node node =
		getElementSpec().getOwnerDocument().importNode(ref.getElementSpec(), true);
	add(node);
}

/**
 * Imports a new element before the given Element ref into this element
 *
 * @param newRef CSLElementRef Element to add.
 * @param ref CSLElementRef Reference Element.
 */
public void importElementBefore(CSLElementRef newRef, CSLElementRef ref) {
	Node newNode =
		getElementSpec().getOwnerDocument().importNode(newRef.getElementSpec(), true);
	// Importing an Element always yields an Element, so the cast holds. ref's element must be a
	// direct child of this element, or DOM raises NOT_FOUND_ERR.
	insertBefore((Element) newNode, ref.getElementSpec());
}

/**
 * Imports a new element before the given Element node in this element
 *
 * @param newRef CSLElementRef Element to add.
 * @param refElem org.w3c.dom.Element Reference Element.
 */
public void importElementBefore(CSLElementRef newRef, Element refElem) {
	Node newNode =
		getElementSpec().getOwnerDocument().importNode(newRef.getElementSpec(), true);
	insertBefore((Element) newNode, refElem);
}

/**
 * Returns true, if on of the childnodes has the given name
 *
 * @param type String name of searched Element.
 * @return boolean
 */
public boolean containsElement(String type) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Text and comment children are skipped. Any other child is matched on its node name,
		// exactly and case-sensitively.
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (type.equals(node.getNodeName()))
			return true;
	};
	// nothing found
	return false;
}

/**
 * Returns the first child element with the given name.<BR>
 *
 * @param nodeName java.lang.String  name of searched Element.
 * @return org.w3c.dom.Element  Element or null
 */
public Element getElement(String nodeName) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Returns the first match only. The cast assumes every child that is not text or a comment
		// is an Element.
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equals(node.getNodeName()))
			return (Element) node;
	};
	// nothing found
	return null;
}

/**
 * Returns the first child element with the given name and attribute value.<BR>
 *
 * @param nodeName String name of searched Element.
 * @param attrName String name of the attribute.
 * @param attrValue String value of the attribute.
 * @return org.w3c.dom.Element  Element or null
 */
public Element getElement(String nodeName, String attrName, String attrValue) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		// The element name is compared ignoring case, but the attribute value must match exactly.
		// getAttribute returns "" for a missing attribute, so an empty attrValue also matches
		// children that lack the attribute.
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equalsIgnoreCase(node.getNodeName())) {
			Element element = (Element)node;
			if (element.getAttribute(attrName).equals(attrValue)) return element;
		}
	};
	// nothing found
	return null;
}

/**
 * Returns the first child element with the given name and attribute value, ignoring case.<BR>
 *
 * @param nodeName String name of searched Element.
 * @param attrName String name of the attribute.
 * @param attrValue String value of the attribute.
 * @return org.w3c.dom.Element  Element or null
 */
public Element getElementIgnoreCase(String nodeName, String attrName, String attrValue) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		// Both the element name and the attribute value are compared ignoring case.
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equalsIgnoreCase(node.getNodeName())) {
			Element element = (Element)node;
			if (element.getAttribute(attrName).equalsIgnoreCase(attrValue)) return element;
		}
	};
	// nothing found
	return null;
}

/**
 * Returns the first child element with the given name and name attribute.<BR>
 *
 * @param nodeName java.lang.String  name of searched Element.
 * @param name java.lang.String  name attribute.
 * @return org.w3c.dom.Element  Element or null
 */
public Element getElement(String nodeName, String name) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		// Both the element name and the name attribute must match exactly.
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equals(node.getNodeName())) {
			Element element = (Element)node;
			if (element.getAttribute(NAME).equals(name)) return element;
		}
	};
	// nothing found
	return null;
}

/**
 * Returns the element, that contains the given attribute with some value.
 * @param attrName java.lang.String
 * @param attrValue java.lang.String
 * @return org.w3c.dom.Element
 */
public Element getElementByAttribute(String attrName, String attrValue) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		// Unlike the name-based lookups, this ignores the element name. It requires the attribute
		// to be present, so an empty attrValue matches only an explicitly empty attribute.
		if (node.getNodeType() == Node.ELEMENT_NODE)
        if (((Element)node).hasAttribute(attrName) &&
          (((Element)node).getAttribute(attrName).equals(attrValue)))
			return (Element)node;
	};
	// nothing found
	return null;
}

/**
 * Returns elements of a given name and attribute.<BR>
 *
 * @param nodeName java.lang.String  name of searched Element.
 * @param name java.lang.String  name attribute.
 * @return org.w3c.dom.Element  Element or null
 */
public Element getElementIgnoreCase(String nodeName, String name) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		// Both the element name and the name attribute are compared ignoring case.
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equalsIgnoreCase(node.getNodeName())) {
			Element element = (Element)node;
			if (element.getAttribute(NAME).equalsIgnoreCase(name)) return element;
		}
	};
	// nothing found
	return null;
}

/**
 * Returns elements of a given name and attribute.<BR>
 *
 * @param name String  name attribute.
 * @return org.w3c.dom.Element  Element or null
 */
public Element getElementIgnoreCase(String name) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		// Ignores the element name entirely. Returns the first child of any kind whose name
		// attribute matches ignoring case.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element)node;
				if (element.getAttribute(NAME).equalsIgnoreCase(name)) return element;
		}
	};
	// nothing found
	return null;
}

/**
 * Returns the element <code>Element</code> from a given Elementtype before the given Element.
 *
 * @param nodeName java.lang.String  name of searched Element.
 * @param def Element this Element has to be a member of the node list of the Element Element.
 * @return org.w3c.dom.Element  Element The element before the given Element or null
 */
public Element getElementBefore(String nodeName, Element def) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// Holds the last child named nodeName seen so far. If def is never found, the last such child
	// is returned rather than null.
	Element before = null;
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equals(node.getNodeName())) {
			Element help = (Element)node;
			// Returns null when def is the first child with that name.
			if (help.equals(def)) return before;
			before = help;
		}
	};
	// nothing found
	return before;
}

/**
 * Same as getElementBefore(String, Element) but over all element children regardless of name. For
 * children A, B, C: def B gives A, def A gives null, and a def not among them gives C.
 */
public Element getElementBefore(Element def) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	Element before = null;
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element help = (Element)node;
				if (help.equals(def)) return before;
				before = help;
		}
	};
	// nothing found
	return before;
}


/**
 * Returns the element <code>Element</code> from a given Elementtype after the given Element.
 *
 * @param nodeName java.lang.String  name of searched Element.
 * @param def Element this Element has to be a member of the node list of the Element Element.
 * @return org.w3c.dom.Element  Element The element after the given Element or null
 */
public Element getElementAfter(String nodeName, Element def) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equals(node.getNodeName())) {
			// Once def is found, scans forward from its position for the next child with the same
			// name. Returns null when def is not a child or has no later sibling of that name.
			Element help = (Element)node;
			if (help.equals(def))
				for (int k = i + 1; k < list.getLength(); k++) {
					Node nextNode = list.item(k);
					if (node.getNodeType() != Node.TEXT_NODE)
						if (nodeName.equals(nextNode.getNodeName()))
							return (Element)nextNode;
			};
		}
	};
	// nothing found
	return null;
}


/**
 * Returns the element <code>Element</code> after the given Element.
 *
 * @param def Element this Element has to be a member of the node list of the Element Element.
 * @return org.w3c.dom.Element  Element The element after the given Element or null
 */
public Element getElementAfter(Element def) {
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		// find, if already elements of given name exist
		Node node = list.item(i);
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// Once def is found, returns the next element child.
			// Returns null when def is last or not a child.
			Element help = (Element)node;
			if (help.equals(def))
				for (int k = i + 1; k < list.getLength(); k++) {
					Node nextNode = list.item(k);
					if (nextNode.getNodeType() == Node.ELEMENT_NODE)
							return (Element)nextNode;
			};
		}
	};
	// nothing found
	return null;
}

/**
 * Inserts the given node before the reference node
 *
 * @param newNode org.w3c.dom.Element Element to add.
 * @param refNode org.w3c.dom.Element Reference Element.
 */
public void insertBefore(Element newNode, Element refNode) {
	// insert the new node
	getElementSpec().insertBefore(newNode, refNode);
}

/**
 * Removes the given element
 *
 * @param spec CSLElementRef
 */
public void remove(CSLElementRef spec) {
	// get the actual DOM representation
	remove(spec.getElementSpec());
}

/**
 * Removes the given element from this element
 *
 * @param node org.w3c.dom.Element Element to remove.
 */
public void remove(Element node) {
	// node must be a direct child of this element, otherwise DOM raises NOT_FOUND_ERR.
	getElementSpec().removeChild(node);
}

/**
 * Returns the values of the given attribute for all child elements with the given name
 *
 * @param nodeName name of searched Element.
 * @param attrName name of the attribute.
 * @return Enumeration - contains the attribute values for the given name
 */
public Enumeration elements(String nodeName, String attrName) {
	Vector elements = new Vector();
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		if (node.getNodeType() != Node.TEXT_NODE)
      if (node.getNodeType() != Node.COMMENT_NODE)
        if (nodeName.equals(node.getNodeName())) {
			Element element = (Element)node;
			// Adds one entry per matching child, with "" where the attribute is absent. The
			// enumeration length therefore equals the number of children named nodeName.
			elements.addElement(element.getAttribute(attrName));
		};
	};
	return elements.elements();
}

/**
 * Returns the values of the given attribute for all child elements that have it
 *
 * @param attrName name of the attribute.
 * @return Enumeration - contains the attribute values
 */
public Enumeration elements(String attrName) {
	Vector elements = new Vector();
	// Look in list of child nodes
	NodeList list = getElementSpec().getChildNodes();
	// find, if already elements of given name exist
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		if (node.getNodeType() == Node.ELEMENT_NODE)
        if (((Element)node).hasAttribute(attrName))
          elements.addElement(((Element)node).getAttribute(attrName));
	};
	return elements.elements();
}

public void setName(String name) {
	// The name, msgref and ipmref setters do nothing when no element is set. Their getters return
	// "" in that case. The other accessors below have no such guard.
	if (getElementSpec() != null)
		getElementSpec().setAttribute(NAME,name);
};

public String getName(){
	if (getElementSpec() != null)
		return getElementSpec().getAttribute(NAME);
	// no element available
	return "";
}

public void setMsgRef(String aValue) {
	if (getElementSpec() != null) {
		getElementSpec().setAttribute(MSGREF, aValue);
	}
}

public String getMsgRef() {
	if (getElementSpec() != null)
		return getElementSpec().getAttribute(MSGREF);
	// no element available
	return "";
}

public void setIpmRef(String aValue) {
	if (getElementSpec() != null) {
		getElementSpec().setAttribute(IPMREF, aValue);
	}
}

public String getIpmRef() {
	if (getElementSpec() != null)
		return getElementSpec().getAttribute(IPMREF);
	// no element available
	return "";
}

public void resetNodeID() {
	intNodeId = 1;
}

public void setNodeID() {
	// Each call consumes the next shared number. The first call after a reset writes "t1", the
	// next "t2", and so on across all instances.
	getElementSpec().setAttribute(NODEID, "t" + new Integer(intNodeId++).toString());
}

public void setNodeID(String aNodeId) {
	getElementSpec().setAttribute(NODEID, aNodeId);
}


public String getAttributeValue(String attribute) {
  return getElementSpec().getAttribute(attribute);
}

/**
 * Load. Not defined for this element; always throws a ModelException.
 *
 * @exception IOException This exception is thrown, if an IO exception occurs
 * @exception LocationException This exception is thrown, if the given target is not available
 * @exception TransformerException This exception is thrown, if an exception occurs during load handling.
 * @exception ModelException This exception is thrown, if an exception occurs during creating CSL.
 */
public void load (LocationSpec loc)
     throws IOException,
     LocationException,
     TransformerException,
     ModelException {
	// Base behaviour only. Subclasses that support loading override this method.
	throw new com.soltenor.csl.model.ModelException("not defined");
}

/**
 * Save. Not defined for this element; always throws a ModelException.
 *
 * @exception IOException This exception is thrown, if an IO exception occurs
 * @exception LocationException This exception is thrown, if the given target is not available
 * @exception TransformerException This exception is thrown, if an exception occurs during save handling.
 * @exception ModelException This exception is thrown, if an exception occurs during creating CSL.
 */
public void save (LocationSpec loc)throws IOException, LocationException, TransformerException, ModelException {
	throw new com.soltenor.csl.model.ModelException("not defined");
}

/**
 * Transform. Not defined for this element; always throws a ModelException.
 *
 * @exception IOException This exception is thrown, if an IO exception occurs
 * @exception LocationException This exception is thrown, if the given target is not available
 * @exception TransformerException This exception is thrown, if an exception occurs during transformation.
 * @exception ModelException This exception is thrown, if an exception occurs during creating CSL.
 */
public void transform (LocationSpec loc) throws TransformerException, IOException, LocationException, ModelException {
	throw new com.soltenor.csl.model.ModelException("not defined");
}

/**
 * Print. Not defined for this element; always throws a ModelException.
 *
 * @param loc PrintSpec - print target
 */
public void print (PrintSpec loc) throws TransformerException, IOException, LocationException, ModelException {
	throw new com.soltenor.csl.model.ModelException("not defined");
}

public void setTransDate() {
	// These derived attributes are computed from the current name or msgref. Set those before
	// calling the setTrans* methods.
	getElementSpec().setAttribute(DATE, com.soltenor.csl.model.Util.createTransfromerDate());
}

public void setTransSetter() {
	getElementSpec().setAttribute(SETTER, com.soltenor.csl.model.Util.generateSetterName(getName()));
}

public void setTransGetter() {
	getElementSpec().setAttribute(GETTER, com.soltenor.csl.model.Util.generateGetterName(getName()));
}

public void setTransPackage(String name) {
	getElementSpec().setAttribute(PACKAGE, com.soltenor.csl.model.Util.transformToPackageName(name));
}

public String getTransPackage() {
	// Computed from the name. It does not read the transPack attribute that
	// setTransPackage(String) stores from its argument.
	return com.soltenor.csl.model.Util.transformToPackageName(getName());
}

public void setTransMethodName() {
	getElementSpec().setAttribute(METHOD, com.soltenor.csl.model.Util.transformToMethod(getName()));
}

public String getTransMethodName() {
	return com.soltenor.csl.model.Util.transformToMethod(getName());
}

public void setTransMethodName(int index) {
	// The index is appended to the transformed name. For example, index 2 yields the method name
	// followed by "2".
	getElementSpec().setAttribute(METHOD, com.soltenor.csl.model.Util.transformToMethod(getName()) + index);
}

public void setTransAttrName() {
	getElementSpec().setAttribute(ATTRNAME, com.soltenor.csl.model.Util.transformToAttributeName(getName()));
}

public String getTransAttrName() {
	return com.soltenor.csl.model.Util.transformToAttributeName(getName());
}

public void setTransMsgRefName() {
	// Derived from the msgref attribute, not from the name.
	getElementSpec().setAttribute(MSGREFATTRNAME, com.soltenor.csl.model.Util.transformToAttributeName(getMsgRef()));
}

public void setTransMsgRefAttrType(String value) {
	getElementSpec().setAttribute(MSGREFATTRTYPE, value);
}

public void setTransMsgRefAttrName(String value) {
	getElementSpec().setAttribute(MSGREFATTRNAME, value);
}

public void setTransMsgRefMethodName(String value) {
	// Writes the same attribute as MSGREFMETHODNAME.
	getElementSpec().setAttribute("transMsgRefMethodName", value);
}


public void setTransAttrName(int index) {
	getElementSpec().setAttribute(ATTRNAME, com.soltenor.csl.model.Util.transformToAttributeName(getName()) + index);
}

public void setTransAttrType() {
	getElementSpec().setAttribute(ATTRTYPE, com.soltenor.csl.model.Util.transformToClassName(getName()));
}

public String getTransAttrType() {
	return com.soltenor.csl.model.Util.transformToClassName(getName());
}

public void setTransCToken() {
	// An empty result leaves any earlier transCTokenName attribute unchanged.
	String theCToken = com.soltenor.csl.model.Util.transformToCTokenName(getElementSpec().getAttribute(NAME));
  if (!"".equalsIgnoreCase(theCToken))
    getElementSpec().setAttribute(CTOKENNAME, theCToken);
}


}
