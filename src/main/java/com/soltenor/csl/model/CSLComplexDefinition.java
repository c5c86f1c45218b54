package com.soltenor.csl.model;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The CSLComplexDefinition is a sub-class that specializes the CSLDefinition
 * for CSIA elements that have sub elements.  Another way to say this is, that
 * the CSLComplexDefinition represents the complexType definition in XML, where
 * the CSLSimpleDefinion is the XML simpleType.
 */
public class CSLComplexDefinition extends CSLDefinition {
	
	/**
	 * DEF is not referenced anywhere in this class.
	 */
	static final String DEF = "definition";
	static final String NAME = "name";

	boolean containsRedefines = false;

/**
 * Constructs a CSLComplexDefinition.
 *
 * @param elementSpec the complexType DOM Element loaded from the CSIA schema
 * specifiying an CSLComplexDefinition
 */
public CSLComplexDefinition(Element elementSpec) {
	super(elementSpec);
}
/**
 * Constructs a null CSLComplexDefinition 
 */
public CSLComplexDefinition() {
	super();
}
/**
 * Returns all XML node names of all the sub-elements
 * <p>
 * <code>
 *		&lt;xs:complexType name="PMS_REQ_HDR"&gt;
 *		&nbsp;  &lt;xs:sequence&gt;
 *		&nbsp;&nbsp;    &lt;xs:element name="IsComfortMsg" type="xs:unsignedByte"/&gt;
 *		&nbsp;&nbsp;    &lt;xs:element name="XmlTransWorkAreaLen" type="xs:int"/&gt;
 *		&nbsp;&nbsp;    &lt;xs:element ref="Service" minOccurs="1" maxOccurs="1"/&gt;
 *		&nbsp;  &lt;/xs:sequence&gt;
 *		&lt;/xs:complexType&gt;
 * </code>
 * </p>
 * <p>
 * This method will return the following entries: "IsComfortMsg",
 * "XmlTransWorkAreaLen", "Service".
 * </p>
 * @see com.soltenor.csl.model.CSLSimpleDefinition
 * @return an Enumeration containing sub-element names
 */
public Enumeration definitions() {
	Vector definitions = new Vector();
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Text and comment nodes are skipped.
		
		if (node.getNodeType() == Node.TEXT_NODE ||
			node.getNodeType() == Node.COMMENT_NODE)
			continue;
		
		// Collects the child's tag name, not its name attribute.
		definitions.addElement( node.getNodeName() );
	}
	return definitions.elements();
}
/**
 * Returns all XML node names of all the sub-elements
 *
 * @see #definitions
 * @return an Enumeration containing sub-element names
 */
public Enumeration definitionNames() {
	return definitions();
}
/**
 * Returns a list of complex and simple definitions contained within
 * this definition.
 *
 * @return an Enumeration containing all sub-elements
 */
public Enumeration definitionTypes()
{
	// Every call builds new wrapper objects over the same DOM nodes. Keep no per-wrapper state,
	// because all state lives in the DOM attributes.
	return definitionTypesV().elements();
}
protected Vector definitionTypesV()
{
	Vector definitions = new Vector();
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		Node nodeWrap = list.item(i);
		// Text, comment and other non-element nodes are skipped.
		
		if (nodeWrap.getNodeType() != Node.ELEMENT_NODE) {
			continue;
		}
		
        Element node = (Element) nodeWrap;
		definitions.addElement(node2Definition(node));
	}

    return definitions;
}

/**
 * Convenience method.  Gets a CSLDefinition by using a dot-separated path name
 * such as "TransWorkArea.sub.name".  Each path segment refers to the name attribute.
 *
 * @param aPath should contain the exact name specified in the XML schema or in
 * the message.
 * @return a CSLSimpleDefinition or CSLComplexDefinition 
 */
public CSLDefinition getDefinitionByPath(String aPath) {
	//recursive if the path has dots in it
	if (aPath.contains(".")) {
		// Splits at the first dot only and recurses on the rest. For example, "A.b.c" looks up "A"
		// here and then asks it for "b.c". A simple definition in the middle of a path ends the
		// walk with null.
		String defName = aPath.substring(0, aPath.indexOf("."));
		CSLDefinition def = getDefinitionByNameAttribute(defName);
		if (def instanceof CSLComplexDefinition)
			return ((CSLComplexDefinition)def).getDefinitionByPath(aPath.substring(aPath.indexOf(".")+1));
		else if (def instanceof CSLIndexedDefinition)
			return ((CSLIndexedDefinition)def).getDefinitionByPath(aPath.substring(aPath.indexOf(".")+1));
		else
			return null;
	}
	// With no dot left, the last segment is matched against the name attribute ignoring case. The
	// result is null if no child has that name.
	return getDefinitionByNameAttribute(aPath);
}

/**
 * Convenience method.  Gets a subelement by name.  The name refers to the name attribute.
 * Done case-insensitive because usually different names get converted to the same case.
 *
 * @param name the element name specified as the name attribute in the XML schem
 * @return a CSLSimpleDefinition or CSLComplexDefinition
 */
public CSLDefinition getDefinitionByNameAttribute(String name) {
	CSLDefinition attribute = null;
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
	    
	    if (node.getNodeType() != Node.ELEMENT_NODE) {
	        continue;
	    }
		
	    Element element = (Element) node;
		String elementName = element.getAttribute(NAME);
	    	        
		// The first matching child wins. A child without a name attribute yields "", so it never
		// matches a non-empty name.
		if (name.equalsIgnoreCase(elementName)) {
			attribute = node2Definition(element);
			break;
		}
	}
	return attribute;
}
/**
 * Convenience method.  Gets a subelement by name.
 * Done case-insensitive because usually different names get converted to the same case.
 *
 * @param name the element refName specified in the XML schema
 * @return a CSLSimpleDefinition or CSLComplexDefinition
 */
public CSLDefinition getDefinitionIgnoreCase(String name) {
	CSLDefinition attribute = null;
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Text nodes are skipped.
		
		if (node.getNodeType() == Node.TEXT_NODE)
			continue;
		
		// Matches the child's tag name, not its name attribute, and returns the first hit.
		if (name.equalsIgnoreCase(node.getNodeName())) {
			attribute =  node2Definition((Element)node);
			break;
		}
	}
	return attribute;
}
/**
 * Convenience method.  Gets a subelement by name.
 *
 * @param name the element refName specified in the XML schema
 * @return a CSLSimpleDefinition or CSLComplexDefinition
 */
public CSLDefinition getDefinition(String name)
{
	CSLDefinition attribute = null;
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Text nodes are skipped.
		
		if (node.getNodeType() == Node.TEXT_NODE)
			continue;

		// case-sensitive match
		if (name.equals(node.getNodeName())) {
			attribute =  node2Definition((Element)node);
			break;
		}
	}
	return attribute;
}
public CSLDefinition getDefinition(int index)
{
	CSLDefinition attribute = null;
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	int count = 0;
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Only element nodes are counted.
		
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			// The index is zero-based and counts element children only. Index 1 is the second
			// element even if text lies between. An index past the end returns null.
			if (count == index)
			{
				attribute =  node2Definition((Element)node);
				break;
			}
			else
				count++;
		}
	}
	return attribute;
}

/**
 * This convenience method is used to find all DOM elements that are children
 * of this definition matching the name specified with 'name'. It is used to
 * repeat definitions see :
 * <code>CSLSimpleDefinition.push</code> and <code>CSLSimpleDefinition.pushNew</code>
 */
public Object [] getDefinitions(String name)
{
	Vector attributeVec = new Vector();
	// loop through the list of child nodes of the current node
	NodeList list = getElementSpec().getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		Node node = list.item(i);
		// Text nodes are skipped.
		
		if (node.getNodeType() == Node.TEXT_NODE)
			continue;
		
		// Collects every child with this tag name in document order. No match gives an empty
		// array, not null.
		if (name.equals(node.getNodeName()))
			attributeVec.addElement(node2Definition((Element)node));
	}
	//return the elements so they can be accessed
	return attributeVec.toArray();
}
/**
  * Convienience method.  Converts a DOM element node (with a pos attribute, a type
  * attribute or neither) to a CSLIndexedDefinition, a CSLSimpleDefinition or a
  * CSLComplexDefinition
  *
  * @param node the node to be converted
  * @return a CSLIndexedDefinition, CSLSimpleDefinition or CSLComplexDefinition that was converted
  */
 protected CSLDefinition node2Definition(Element node)
 {
	 CSLDefinition attribute = null;
 	 // The pos attribute takes precedence over type. An attribute present but empty counts as
 	 // absent, so such a node falls through to the complex case.
 	 if (node.hasAttribute("pos") && !"".equals(node.getAttribute("pos")))
	 	attribute = new CSLIndexedDefinition(node);
	 else if (node.hasAttribute("type") && !"".equals(node.getAttribute("type")))
	 	attribute =  new CSLSimpleDefinition(node);
	 else
	 	attribute =  new CSLComplexDefinition(node);
	 return attribute;
 }
/**
 * The method iterates through all the sub-elements and adds up their length in sum.
 * <p>
 * The size is stored in the CSIA XML schema as an attribute "ddlSize". 
 * </p>
 * <p>
 * When elements have the "redefines" attribute specified and no type, the method
 * avoids adding up their length.
 * </p>
 */
public void calculateSize() {
	String type = elementSpec.getAttribute("type");
	int calculatedSize = 0;

	// A type not listed here, or no type at all, starts the sum at 0. cslString and cslBase64 need
	// a numeric size attribute, or parseInt throws NumberFormatException.
	if ("cslShort".equals(type))
		calculatedSize = 2;
	else if ("cslInteger".equals(type))
		calculatedSize = 4;
	else if ("cslLong".equals(type))
		calculatedSize = 8;
	else if ("cslString".equals(type))
		calculatedSize = Integer.parseInt(elementSpec.getAttribute("size"));
	else if ("cslByte".equals(type))
		calculatedSize = 1;
	else if ("cslDate".equals(type))
		calculatedSize = 8;
	else if ("cslTime".equals(type))
		calculatedSize = 11;
	else if ("cslDateTime".equals(type))
		calculatedSize = 16;
	else if ("cslBoolean".equals(type))
		calculatedSize = 2;
	else if ("cslFloat".equals(type))
		calculatedSize = 4;
	else if ("cslDouble".equals(type))
		calculatedSize = 8;
	else if ("cslBase64".equals(type))
		calculatedSize = Integer.parseInt(elementSpec.getAttribute("size"));

	// Loop through all sub elements.
	// Redefining elements without a type are not added to the size.
	
	Enumeration enumerat = definitionTypes();
	while (enumerat.hasMoreElements()) 
	{
	    CSLDefinition def = (CSLDefinition)enumerat.nextElement();
		// A child with no redefines value is always sized and added. A redefining child overlays
		// storage already counted, so only the type test admits it.
		if ("".equals(def.getRedefinedName()) || (!"".equals(def.getRedefinedName()) && !"".equals(def.getTypeName())))
		{
			// The child must be sized before getDdlSize reads it back, because getDdlSize parses
			// the ddlSize attribute written here. Sizing therefore runs bottom-up through the
			// tree.
			def.calculateSize();
			calculatedSize += def.getDdlSize();
		}
	}
	// Written to the DOM attribute ddlSize. For example, a cslString of size "20" with children of
	// 2 and 4 bytes stores 26.
	setDdlSize(calculatedSize);
}
/**
 * This method recalculates the offset of the sub-elements within this
 * element. The offsets are stored with the attribute "ddlOffset"
 * for the use at runtime.
 * <p>
 * When elements have the "redefines" attribute specified, they get the
 * offset of the element they redefine.
 * </p>
 */
public void calculateOffset() {
	// Starts from this element's own ddlOffset, so the parent must have set it first. Sizes must
	// already be calculated. Only the direct children are placed here; nested levels need their
	// own call.
	int offset = getDdlOffset();
	Enumeration enumerat = definitionTypes();
	while (enumerat.hasMoreElements()) 
	{
	    CSLDefinition def = (CSLDefinition)enumerat.nextElement();
		String redefinedName = def.getRedefinedName(); 
		if ("".equals(redefinedName))
		{
			// Children are laid out one after another. With an offset of 10 and children of sizes
			// 2 and 4, the children get 10 and 12, and the next offset is 16.
			def.setDdlOffset(offset);
			offset += def.getDdlSize();
		}
		else
		{
			// The redefined sibling is found by name attribute, ignoring case. It must come
			// earlier in the list so that its offset is already set. The redefining child shares
			// that offset and does not advance the running offset.
			CSLDefinition redefine = getDefinitionByNameAttribute(redefinedName);
			def.setDdlOffset(redefine.getDdlOffset());
		}
	}
}
/**
 * The read method iterates through the sub-elements of this element and
 * reads from the CSLInputStream.
 *
 * @param in an CSLInputStream
 * @exception java.io.IOException an IO error occured
 */
public void read(CSLInputStream in) throws IOException {
	final String SIGNATURE = "CSLComplexDefinition.read(CSLInputStream in)";
	if (CSLOptions.getLogger() != null)
		CSLOptions.getLogger().debug(SIGNATURE, this.getName());

	// Children are read in document order, which is the byte order on the stream. write must walk
	// the same order.
	Enumeration enumerat = definitionTypes();
	while (enumerat.hasMoreElements()) 
	{
        CSLDefinition def = (CSLDefinition)enumerat.nextElement();
			def.read(in);
	}
}

/**
 * The write method iterates through the sub-elements of this element and
 * writes to the CSLOutputStream.
 *
 * @param out a CSLOutputStream
 * @exception java.io.IOException an IO error occured
 */
public void write(CSLOutputStream out) throws IOException {
	final String SIGNATURE = "CSLComplexDefinition.write(CSLOutputStream out)";
	if (CSLOptions.getLogger() != null)
		CSLOptions.getLogger().debug(SIGNATURE, this.getName());
	
	// Must use the same child order as read so that written data can be read back.
	Enumeration enumerat = definitionTypes();
	while (enumerat.hasMoreElements()) 
	{
        CSLDefinition def = (CSLDefinition)enumerat.nextElement();
			def.write(out);
	}
}

/**
 * Checks if this definition matches for comparing against another definition.
 * <p>
 * this 'matches' other if:<br>
 * -type matches<br>
 * -size matches (simple types)<br>
 * -subelement matches (complex types)<br>
 * -upper index matches (indexed types)<br>	
 */
public boolean match(CSLDefinition def)
{
	// A complex definition matches only another complex one. The match compares structure only,
	// never this element's own name.
	if (def instanceof CSLComplexDefinition)
	{
		Vector orgDefs = definitionTypesV();
		Vector tempDefs = ((CSLComplexDefinition) def).definitionTypesV();

		// The child count must be equal. The loop then compares children pairwise by position, so
		// the same children in a different order do not match.
		if (tempDefs.size() != orgDefs.size())
			return false;
			//subelem. count has to be the same;
			
		for (int i = 0; i < tempDefs.size(); i++)
		{
			CSLDefinition orgDef = (CSLDefinition) orgDefs.elementAt(i);
			CSLDefinition tmpDef = (CSLDefinition) tempDefs.elementAt(i);
			//do the match on sub def's
			if (! orgDef.match(tmpDef))
				return false;
		}

		return true;
	}
	else
		return false;
}

}
