package com.soltenor.csl.model;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLLongMessageStreamable;
import com.soltenor.csl.cslapi.CSLOutputStream;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * The CSLDefinition class is the base class that specializes the CSLElementRef 
 * for CSIA Elementrefs that are complexTypes.
 */
public abstract class CSLDefinition extends CSLElementRef implements CSLLongMessageStreamable  {

	static final String DDLSIZE = "ddlSize";
	static final String DDLOFFSET = "ddlOffset";
	static final String REDEFINES = "redefines";
	static final String NAMESPACEID = "nsid";
	static final String CSLTYPE = "type";
	static final String IPMOFFSET = "ipmoffset"; 
	static final String MSGOFFSET = "msgoffset"; 
	static final String NSID = "nsid"; 

    /**
     * Defaults to false, so getName and getDnsName use the DOM tag name and nsid until this is
     * set.
     */
    boolean isPartOfMessage= false;


/**
 * Constructs a CSLDefinition
 *
 * @param elementSpec the complexType DOM Element loaded from the CSIA schema 
 * specifiying a complexType definition
 */
public CSLDefinition(Element elementSpec) {
	super(elementSpec);
}
/**
 * Constructs a null CSLDefinition
 */
public CSLDefinition() {
	super();
}
public String getName() {

    if (isPartOfMessage()){
        return super.getName();
    }
    
    // Outside a message, the name is the DOM tag name of the spec element.
    return getElementSpec().getNodeName();
}

public String getNamespaceUri() {
                                                                    //get corresponding namespace-uri
                                                                    //as declared in the parents
    String nsUri = "";

       // if defined read and return it
    if (getElementSpec().hasAttribute(NAMESPACEID)) {
                                                                    //get the corresponding namespace-uri
                                                                    //out of the element definition
                                                                    //starting with the actual element 
                                                                    //search up the parent hierarchy 
                                                                    //and return the value of the first 
                                                                    //parent which containd the query
                                                                    //for the corresponding namespace-uri.

        Element elem = getElementSpec();
        // Walks from this element up to the first ancestor that declares xmlns:<nsid>. For nsid
        // "a1" it looks for "xmlns:a1". The cast fails on reaching a non-Element parent such as
        // the document, which ends the search, and "" is returned.
        while (elem != null &&! elem.hasAttribute("xmlns:"+getElementSpec().getAttribute(NAMESPACEID)) ) {
            try {
                elem = (Element)elem.getParentNode();

            }catch(ClassCastException e) {
                elem = null;

            }
        }
                                                                    //if one parent contained a definition
                                                                    //return it
        if (elem != null)
            nsUri = elem.getAttribute("xmlns:"+getElementSpec().getAttribute(NAMESPACEID));

    }
    return nsUri;                                                   //return which could be found
}

public Element getElementDefiningNamespace() {                      //returns the element which 
                                                                    //contains the namespace-uri definition

    Element      elem = null;
                                                                    //get the corresponding namespace-id
                                                                    //out of the element definition.
    if (getElementSpec().hasAttribute(NAMESPACEID)) {
        elem = getElementSpec();
        // Same upward search as getNamespaceUri. The result is null when the nsid attribute is
        // missing or no ancestor declares the prefix.
        while (elem != null &&! elem.hasAttribute("xmlns:"+getElementSpec().getAttribute(NAMESPACEID)) ) {
            try {
                elem = (Element)elem.getParentNode();

            }catch(ClassCastException e) {
                elem = null;

            }
        }
    }
    return elem;                                                    //return which could be found
}

public String getNsIndex(String raw_suffix, String search_template)
{                                                                                        //expects a Namespace declaration like the following:
                                                                                         //startup.xsd:_2="http://schemas.example/startup.xsd"
    if (raw_suffix.length() == 0) {
        return "";
    }
    
    // Takes everything after the first occurrence of search_template. For example, "ns_3" with "_"
    // yields "3".
    int     search_index = raw_suffix.indexOf(search_template);                          // checks where the search string occurs
    String  result = raw_suffix.substring(search_index + search_template.length());
                                                                                         // now get the numvber after the search template
    int index_result = 0;
    
    try {
            index_result = Integer.parseInt(result);                                     // convert to number to check if it really was a number
    } 
    catch (NumberFormatException e) {
        result = "";                                                                     // its not a number => set result = to empty string
    }   
    
    // Text that fails to parse leaves index_result at 0, so it also ends up as "". For example,
    // "ns_1" yields "".
    if (index_result <= 1) {
        result = "";                                                                     // all namespaces with id of 1 and 0 have no suffix
    }
    
    return result;  
    
}

public String getDnsName()
{
    if (isPartOfMessage()){
        return super.getName();
    }

    Element el = getElementSpec();

    // getAttribute returns "" when nsid is absent, and that empty value is returned unchanged.
    // nsid "2" becomes "_2".
    String attr_nsid = el.getAttribute(NSID);
    
    if (attr_nsid.length() != 0) {
        return "_" + attr_nsid;                                                     // return corrected nsid
    }
    return attr_nsid;                                                               // uncorrected nsid
}

public int getDdlSize() {
	// The attribute must already be set by setDdlSize. If it is absent, parsing "" throws
	// NumberFormatException.
	String size = getElementSpec().getAttribute(DDLSIZE); 
	return new Integer(size).intValue();
}   
/**
 * @param  size the DDL (calculated) size of this element
 */
public void setDdlSize(int size) {
	getElementSpec().setAttribute(DDLSIZE,new Integer(size).toString());
}   
/**
 * @return the DDL (calculated) offset of this element
 */
public int getDdlOffset() {
	// Set by the parent's calculateOffset. Reading it before then throws NumberFormatException.
	String offset = getElementSpec().getAttribute(DDLOFFSET); 
	return new Integer(offset).intValue();
}
/**
 * @param offset the DDL (calculated) offset of this element
 */
public void setDdlOffset(int offset) {
	getElementSpec().setAttribute(DDLOFFSET,new Integer(offset).toString());
}
public int getIpmOffset() {
    // Parsed the same way, so it must have been set through setIpmOffset before reading.
    String offset = getElementSpec().getAttribute(IPMOFFSET);
    return new Integer(offset).intValue();
}
public void setIpmOffset(int offset) {
    getElementSpec().setAttribute(IPMOFFSET,new Integer(offset).toString());
}
   
/**
 * @return the DDL redefined name of this element
 */
public String getRedefinedName() {
	return getAttributeValue(REDEFINES);
}
public String getTypeName() {
	String type = "";
	type = getAttributeValue(CSLTYPE);
	return type;
}

public String getNamespaceId() {

                                                                // Returns the namespace shortname/prefix to 
                                                                // access an elems namespace
    return getElementSpec().getAttribute(NSID);
}


public void setNamespaceId(String namespaceId) {

                                                                // Sets the namespace shortname/prefix to be used
    getElementSpec().setAttribute(NSID, namespaceId);
}

/**
 * This method has only function in an CSLRepeatDefinition, it sets the
 * number of element, which are repeated.
 *
 * Adding this method here saves casts; in other definitions it does nothing.
 */
public void setOccurs(String length) {
}
/**
 * This method has only function in an CSLSimpleDefinition, it sets the
 * size of the element.
 *
 * Adding this method here saves casts; in other definitions it does nothing.
 */
public void setSize(String size) {
}

/**
 * Implementations must store their result with setDdlSize, because callers read getDdlSize right
 * after calling this.
 */
public abstract void calculateSize();

public abstract void write(CSLOutputStream out) throws IOException;

public abstract void read(CSLInputStream in) throws IOException;
/**
 * This method is only implemented in the <i>CSLSimpleDefinition</i>.
 * @return String
 */
public String getValue() {
	return "";
}
/**
 * This method is only implemented in the <i>CSLSimpleDefinition</i>.
 */
public void setValue(String valueString) {
}
/**
 * This convenience method is used to find a DOM element that are children
 * of this definition matching the name specified with 'name'. It is used to
 * repeat definitions see :
 * <code>CSLSimpleDefinition.push</code> and <code>CSLSimpleDefinition.pushNew</code>
 * It has only implementation for CSLComplexDefinitions, in other derived types
 * it returns null, which has to be checked before beeing used.
 */
public CSLDefinition getDefinition(String name) {
	return null;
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
	// The base match compares names only. Subclasses replace it with structural checks.
	if (def == null)
		return false;
		
	if (def.getName() == null)
		return false;
		
	return def.getName().equals(getName());
}
/**
 * Returns true, if this definition is part of any message, false
 * if this definition is part of any global cslType.
 * 
 * @return boolean
 */
public boolean isPartOfMessage() {
    return isPartOfMessage;
}

/**
 * Sets that definition is part of any message (true) or not (false).
 * 
 * @param isPartOfMessage - boolean value indicating that this definition is part of any message.
 */
public void setPartOfMessage(boolean isPartOfMessage) {
    this.isPartOfMessage = isPartOfMessage;
}

}
