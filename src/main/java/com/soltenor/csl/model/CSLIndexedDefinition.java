package com.soltenor.csl.model;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CSLIndexedDefinition wraps a repeated definition whose number of
 * occurrences is held in the pos attribute.
 */
public class CSLIndexedDefinition extends CSLDefinition {

	// Defined constants for intermediate attributes
	public static final String DEPENDINGON = "depending_on";
	/**
	 * Holds the number of occurrences as text. calculateSize parses it as an integer.
	 */
	public static final String SIZE = "pos";
	/**
	 * Inserted between the name and the occurrence count by getNamePostFixed.
	 */
	public static final String POSTFIX = "pos_";

	
  /**
    * Construct a new CSLIndexedDefinition object<BR>
    * 
    * @param elementSpec org.w3c.dom.Element  Element from the Definition tree
    */
  public CSLIndexedDefinition(Element elementSpec) {
	  super(elementSpec);
  }


  /**
    * Construct a new CSLIndexedDefinition object<BR>
    * 
    */
  public CSLIndexedDefinition() {
	  super();
  }

  /**
    * Sets or resets the OCCURS attribute.<BR>
    * 
    * @param length java.lang.String  anum denoting the OCCURS attribute
    */
  public void setOccurs(String length) {
	  // Must be integer text, surrounding blanks allowed, because calculateSize parses it with
	  // trim().
	  getElementSpec().setAttribute(SIZE, length);
  }
  
  /**
    * Returns the OCCURS attribute.<BR>
    * 
    * @return java.lang.String  anum denoting the OCCURS attribute
    */
  public String getOccurs() {
	  return getElementSpec().getAttribute(SIZE);
  }
  
  /**
    * Sets or resets the DEPENDING_ON attribute.<BR>
    * 
    * @param name java.lang.String  name denoting the DEPENDING_ON attribute
    */
  public void setDependingOn(String name) {
	   getElementSpec().setAttribute(DEPENDINGON, name);
  }

  /**
    * Returns the DEPENDING_ON attribute.<BR>
    * 
    * @return java.lang.String  name denoting the DEPENDING_ON attribute
    */
  public String getDependingOn() {
    return getElementSpec().getAttribute(DEPENDINGON);
  }

  /**
    * Returns the postfixed name of this definition.<BR>
    */
  public String getNamePostFixed() {
    // For example, name "item" and pos "3" give "itempos_3".
    return super.getName()+CSLIndexedDefinition.POSTFIX+getOccurs();
  }

  /**
    * Transform an element to a definition depending on an element
    * 
    * @param node Element
    * @return CSLDefinition
    */
   protected CSLDefinition node2Definition(Element node) {
      CSLDefinition attribute = null;
	  // Classification order is a non-empty pos first (indexed), then a non-empty type (simple),
	  // otherwise complex. An empty pos attribute counts as not indexed.
	  if (node.hasAttribute(SIZE) && !"".equals(node.getAttribute(SIZE))) {
        // an indexed attribute, we use a special wrapper
	    attribute = new CSLIndexedDefinition(node);
	  } else {
        if (node.hasAttribute("type") && !"".equals(node.getAttribute("type") ))
          attribute = new CSLSimpleDefinition(node);
        else attribute = new CSLComplexDefinition(node);
      }
      return attribute;
  }
 /**
  * Returns the definition of this element: simple if it has a type, complex otherwise.<BR>
  * 
  * @return CSLDefinition 
  */  
  public CSLDefinition getDefinition() {
	    // Wraps this same element, not a child, and ignores pos. The result is therefore always
	    // simple or complex, never indexed, and stands for a single occurrence.
	    CSLDefinition attribute = null;
		Element element = getElementSpec();
	    if (element.hasAttribute("type") && !"".equals(element.getAttribute("type")) )
	          attribute = new CSLSimpleDefinition(element);
	    else attribute = new CSLComplexDefinition(element);
	    return attribute;
  }


	public CSLDefinition getDefinitionByPath(String aPath) {
		// Splits at the first dot. "a.b.c" looks up child "a" and then resolves "b.c" inside it.
		// Returns null when the head is missing or is a simple definition.
		if (aPath.contains(".")) {
			CSLDefinition def = getDefinitionByNameAttribute(aPath.substring(0,aPath.indexOf(".")));
			if (def instanceof CSLComplexDefinition)
				return ((CSLComplexDefinition)def).getDefinitionByPath(aPath.substring(aPath.indexOf(".")+1));
			if (def instanceof CSLIndexedDefinition)
				return ((CSLIndexedDefinition)def).getDefinitionByPath(aPath.substring(aPath.indexOf(".")+1));
			return null;
		}
		else return getDefinitionByNameAttribute(aPath);
	}

 /**
  * Returns the CSLAttributes for a given name. If the name doesn't exist, null will be given back<BR>
  * 
  * @return CSLDefinition 
  */  
  public CSLDefinition getDefinitionByNameAttribute(String name) {
		CSLDefinition attribute = null;
		NodeList list = getElementSpec().getChildNodes();
		for (int i=0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// The first element child whose name attribute matches ignoring case wins. Returns
			// null when none matches.
			if ((node.getNodeType() != Node.TEXT_NODE)&&(node.getNodeType() != Node.COMMENT_NODE)) {
				Element element = (Element)node;
				String elementName = element.getAttribute (NAME);
				if (name.equalsIgnoreCase(elementName)) { 
					attribute = node2Definition((Element)node);
					break;
				}
			}
		}
		return attribute;
  }

 /**
  * Returns the enumeration of the child definitions.<BR>
  * 
  * @return Enumeration 
  */  
  public Enumeration definitionTypes() {
	return definitionTypesV().elements();
  }

 /**
  * Returns the vector of the child definitions.<BR>
  * 
  * @return Vector 
  */  
  protected Vector definitionTypesV() {
    Vector definitions = new Vector();
    // Look in list of child nodes
    NodeList list = getElementSpec().getChildNodes();
    
    // find, if already elements of given name exist
    for (int i=0; i < list.getLength(); i++) {
      Node node = list.item(i);
      // One wrapper per element child, classified by node2Definition.
      if ((node.getNodeType() != Node.TEXT_NODE)&&(node.getNodeType() != Node.COMMENT_NODE)) 
        definitions.addElement(node2Definition((Element)node));
    }
    
  return definitions;
  }


  /**
  * Overwrites the generic calculation of ddlsize<BR>
  */  
  @Override
  public void calculateSize() {
   // The size of one occurrence is computed on the non-indexed view, then multiplied by pos. For
   // example, an occurrence of 8 with pos "3" gives 24.
   CSLDefinition def = getDefinition();
   def.calculateSize();
   // A pos that is empty or not an integer throws NumberFormatException here.
   int occurs = new Integer(getOccurs().trim()).intValue();
   setDdlSize(def.getDdlSize() * occurs);
  }
   
  @Override
  public void read(CSLInputStream in) throws IOException {
    // read and write delegate once to the single-occurrence definition, and pos is not consulted
    // here.
    getDefinition().read(in);
  }


  /**
    * Write the data from an Object Instance<BR>
    * 
    * @param out CSLOutputStream 
    * @exception java.io.IOException This exception is thrown, if an IO exception occurs
    */
  @Override
  public void write(CSLOutputStream out) throws IOException {
    getDefinition().write(out);
  }

  @Override
  public void setTransAttrType() { 
	// The attribute type is fixed to java.util.Vector, whatever the name.
	getElementSpec().setAttribute(ATTRTYPE, "java.util.Vector");
  }

  protected void setTransDependingOn() {  
	// The depending-on name is resolved against the parent element, wrapped as a complex
	// definition. The parent must therefore be an Element.
	getElementSpec().setAttribute(TRANSON, com.soltenor.csl.model.Util.transformDependingOn(new CSLComplexDefinition((Element)getElementSpec().getParentNode()),getDependingOn()));
  }

  protected void setTransReturnType(String type) {  
	getElementSpec().setAttribute(RETURNTYPE, type);
  }


}
