/*
 * Wraps a DOM element named "message" whose child elements carrying a "name" attribute are its
 * definitions, kept in document order. The up, down and sequence methods reorder those children in
 * place, while load and save move the whole document through a LocationSpec and keep it in
 * messageSpec. Because write, read and getDdlSize walk the definitions in the same document order
 * and delegate to each one, reordering a message changes its binary layout. save works only after
 * load or setMessageSpec has supplied a document.
 */
package com.soltenor.csl.model;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLLongMessageStreamable;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.io.LocationException;
import com.soltenor.csl.io.LocationSpec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CSLMessage extends CSLComplexDefinition 
implements CSLLongMessageStreamable {
   /** Name of the definition */
   public static final String MESSAGE = "message";
   /**
    * Holds the document given to load or setMessageSpec; the constructors never set it, so save
    * throws until one of those runs.
    */
   protected Document messageSpec;

   /** CSLMessage constructor
    *  @param doc a containing document
    *  @param name Name for this message
   */
   public CSLMessage(Document doc, String name) {
      // The element is created by the given document but not attached to it, and messageSpec stays
      // null.
      super(doc.createElement(MESSAGE));
      this.setName(name);
      setPartOfMessage(true);
   }

   public CSLMessage(Element e) {
	   super(e);
	   setPartOfMessage(true);
   }

   public CSLMessage() {
      setPartOfMessage(true);
   }
   
   /**
    * Moves the named definition one place earlier by removing it and reinserting it before its
    * previous sibling element; when it is already first, nothing changes.
    */
   public void up(String name) {
      Element def = getElementByAttribute("name", name);
      Element before = getElementBefore(def);

      if (before != null) {
         remove(def);
         insertBefore(def, before);
      }
   }
   

   /**
    * The sibling after the moved element is looked up again after removal, so the element lands
    * after its old neighbour: in A, B, C moving A gives B, A, C, and moving B finds no element
    * after C and appends, giving A, C, B.
    */
   public void down(String name) {
      Element def = getElementByAttribute("name", name);      
      Element after = getElementAfter(def);

      if (after != null) {
         remove(def);
         after = getElementAfter(after);
         if (after != null) {
            insertBefore(def, after);
         } else {
            add(def);
         }
      }

   }

   public Enumeration definitions_view(String view)
   {
        Element root_el = getElementSpec();
        // The element name to enumerate is taken from the node name of the root's first child.
        String view_el = root_el.getFirstChild().getNodeName() ;
        return elements(view_el, "name");
   }
  
   public Enumeration definitions() {
      return elements("name");
   }

   /** Returns the named child definitions as an Enumeration */
   public Enumeration definitionTypes() {
      Vector elements = new Vector();

      // Non-element nodes such as whitespace text are skipped, as are elements without a name
      // attribute.
      NodeList list = getElementSpec().getChildNodes();
      
      for (int i = 0; i < list.getLength(); i++) {
         Node node = list.item(i);
         if (node.getNodeType() == Node.ELEMENT_NODE) {
            if (((Element) node).hasAttribute("name")) {
               CSLDefinition def = node2Definition((Element) node);
               def.setPartOfMessage(true);
               elements.addElement(def);
            }
         }


      }

      return elements.elements();
   }
   
   /** Returns a specific definition by name */
   public CSLDefinition getDefinition(String name) {
      // Each lookup builds a new definition object from the element and flags it as part of a
      // message.
      CSLDefinition def = node2Definition(getElementByAttribute("name", name));
      def.setPartOfMessage(true);
      return def;
   }

   /** Returns attribute pathmon */
   public String getPathmon() {
      // The DOM returns an empty string for an absent attribute, so a missing attribute and a
      // missing element both yield "".
      if (getElementSpec() != null)
         return getElementSpec().getAttribute("pathmon");
      else
         return "";
   }

   /** Returns attribute server */   
   public String getServer() {
      if (getElementSpec() != null)
         return getElementSpec().getAttribute("server");
      else
         return "";
   }

   /** Returns system attribute */         
   public String getSystem() {
      if (getElementSpec() != null)
         return getElementSpec().getAttribute("system");
      else
         return "";
   }

   /** Returns attribute channel */   
   public String getChannel() {
      if (getElementSpec() != null)
         return getElementSpec().getAttribute("channel");
      else
         return "";
   }
   
   /** Clones a copy of this message */
   public CSLMessage cloneMessage() {
      // The copy is deep but unattached, and its messageSpec is not set, so it cannot be saved
      // until one is given.
      return new CSLMessage((Element) getElementSpec().cloneNode(true));
   }

   public String toString() {
      // Appends each name followed by a space, so a message with A and B gives the superclass
      // text, then ": A B ".
      String str = super.toString() + ": ";
      Enumeration e = definitions();

      while (e.hasMoreElements()) {
         String name = (String) e.nextElement();
         str = str + name + " ";
      }
      return str;
   }

   
   /** Sequencing a message according to its template 
    * @param template
    * @throws ModelException
    */
   public void sequence(CSLMessage template) throws ModelException {
      Vector originalDefs = definitionTypesV();
      Vector templateDefs = template.definitionTypesV();

      // Both messages must hold the same number of named definitions; one definition needs no
      // reordering, so it returns at once.
      if (originalDefs.size() == templateDefs.size()) {
         if (originalDefs.size() == 1)
            return;

         // For each template position i, the matching original is moved to position i, so after
         // the loop the order follows the template: template X, Y with request Y, X moves X before
         // Y.
         for (int i = 0; i < templateDefs.size(); i++) {
            CSLDefinition templateDef = (CSLDefinition) templateDefs
                  .elementAt(i);
            templateDef.setPartOfMessage(true);
            CSLDefinition originalDef = find(originalDefs, templateDef);

            if (originalDef != null) {
               moveTo(originalDef, i);
            }
            else {
               // The error lists every request definition name so the unmatched template entry can
               // be compared against them.
               String defNames = "[";
               for (int x=0; x<originalDefs.size(); x++) {
                  defNames = defNames + ((CSLDefinition)originalDefs.elementAt(x)).getName()  + " ";
               }
               defNames = defNames + "]";
               throw new ModelException(
                     "Definition "
                           + templateDef.getName()
                           + " has no corresponding entry in request "
                           + this.getName() + ": " + defNames);
            }
         }
      }
      else
         throw new ModelException(
               "Request has a different size of definitions than template. Request: "
                     + originalDefs.size() + " Template: "
                     + templateDefs.size());
   }

   /**
    * Returns the first definition in vector order that matches, or null when none does.
    */
   private CSLDefinition find(Vector defs, CSLDefinition toFind) {
      CSLDefinition result = null;

      for (int i = 0; i < defs.size(); i++) {
         CSLDefinition def = (CSLDefinition) defs.elementAt(i);
         def.setPartOfMessage(true);

         if (def.match(toFind)) {
            return def;
         }
      }
      return result;
   }

   private void moveTo(CSLDefinition def, int pos) {
      // Looks up the definition currently at pos, so moves made for earlier positions are already
      // reflected.
      CSLDefinition before = getDefinition(pos);
      before.setPartOfMessage(true);		

		// If the definition at pos already matches, it stays put; otherwise it is taken out and
		// reinserted ahead of that one, taking its position.
		if (before.match(def))
			return;
		else {
			remove(def.getElementSpec());
			insertBefore(def.getElementSpec(), before.getElementSpec());
		}
   }

	public void load(LocationSpec spec) throws IOException,
			LocationException, TransformerException, ModelException {
		// The new document and root are stored before the name check, so a rejected file still
		// replaces the current contents.
		setMessageSpec(spec.loadDocument());
		setElementSpec(getMessageSpec().getDocumentElement());
		String str = getElementSpec().getNodeName();

		if (!str.equals(MESSAGE)) {
         System.out.println("Not a message: " + str);         
			throw new ModelException("not a message");
      }
	}
   
   
   public void save(LocationSpec loc) throws TransformerException, IOException, LocationException {
      // Fails fast instead of passing a null document to the location.
      if (getMessageSpec() == null)
         throw new LocationException("Message contains no document!");
         
      loc.saveDocument(getMessageSpec());
   }   

   public Document getMessageSpec() {
      return messageSpec;
   }

   public void setMessageSpec(Document document) {
      messageSpec = document;
   }
   
   
   // METHODS FROM CSLLONGMESSAGESTREAMABLE
   
   /**
    * Writes the contents of all definitions of the message to an output stream
    */
   public void write (CSLOutputStream out) throws IOException {
      final String SIGNATURE = "CSLMessage.write(CSLOutputStream out)";

      if (CSLOptions.getLogger() != null) {
         CSLOptions.getLogger().debug(SIGNATURE, getName());  
      }
      
      // Writes each named definition in document order; read walks the same order, so the two stay
      // in step on the stream.
      for (java.util.Enumeration enumeration = definitions(); enumeration.hasMoreElements(); ) {
        String name = (String) enumeration.nextElement();
        CSLDefinition def = getDefinition(name);
        def.write(out);
      }
   }

   /**
    * Reads the contents of all definitions of the message from an input stream
    */
   public void read (CSLInputStream inStream) throws IOException {
      final String SIGNATURE = "CSLMessage.read(CSLInputStream in)";
   
      if (CSLOptions.getLogger() != null) {
         CSLOptions.getLogger().debug(SIGNATURE, getName());  
      }
   
      for (java.util.Enumeration enumeration = definitions(); enumeration.hasMoreElements(); ) {
        String name = (String) enumeration.nextElement();
        CSLDefinition def = getDefinition(name);
        def.read(inStream);
      }
   }   

   /**
    * Gets the total size in bytes of all definitions in this message
    */
   public int getDdlSize() {
      final String SIGNATURE = "CSLMessage.getDdlSize()";

      int size = 0;
      
      // The total is the plain sum of each definition's own reported size.
      for (java.util.Enumeration enumeration = definitions(); enumeration.hasMoreElements(); ) {
        String name = (String) enumeration.nextElement();
        CSLDefinition def = getDefinition(name);
        size = size + def.getDdlSize();
      }

      if (CSLOptions.getLogger() != null) {
         CSLOptions.getLogger().debug(SIGNATURE, getName() + " size " + size);  
      }

      return size;
   }

}
