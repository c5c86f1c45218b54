/*
 * Models one leaf field of a message as a DOM element whose type, size and pic attributes describe
 * it and whose leading text node holds its value. The type string, matched exactly (for example
 * "cslShort"), drives three things: calculateSize picks a byte size, read decodes a value from the
 * input stream into the text, and write encodes the text back out. Empty values count as zero for
 * numbers, and the escape sequence backslash-zero becomes a NUL char before strings are written.
 */
package com.soltenor.csl.model;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLOutputStream;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CSLSimpleDefinition extends CSLDefinition {

   /** Name of the attribute type */   
   public static final String TYPE = "type";
   /** Name of the attribute size */      
   public static final String SIZE = "size";
   /** Name of the attribute pic */   
   public static final String PIC = "pic";  
   
   /** Standard CSL Data types */
   public final static short CSL_TYPE_UNKNOWN = -1;
   /**
    * These ids are what getTypeId returns for each type string.
    */
   public final static short CSL_SHORT        = 0;
   public final static short CSL_INTEGER      = 1;
   public final static short CSL_LONG         = 2;
   public final static short CSL_FLOAT        = 3;
   public final static short CSL_DOUBLE       = 4;
   public final static short CSL_STRING       = 5;
   public final static short CSL_BYTE         = 6;
   public final static short CSL_DATE         = 7;
   public final static short CSL_TIME         = 8;
   public final static short CSL_DATE_TIME    = 9;
   public final static short CSL_BASE64       = 10;
   public final static short CSL_BOOLEAN      = 11;
   public final static short CSL_ENUM         = 12;
 
	private int myLength = 0;

   public CSLSimpleDefinition(Element e) {
      super(e);   
      
   }

   public CSLSimpleDefinition() {
      super();
   }   

   /** Retrieves the attribute pic */   
   public String getPic() {
      return getElementSpec().getAttribute(PIC);
   }

   /** Sets the attribute pic */   
   public void setPic(String s){
      getElementSpec().setAttribute(PIC, s);
   }

   /** Retrieves the attribute size */   
   public String getSize() {
      return getElementSpec().getAttribute(SIZE);
   }

   /** Sets the attribute size */      
   public void setSize(String s) {
      getElementSpec().setAttribute(SIZE, s);
   }

   /** Retrieves the attribute type */      
   public String getType() {
      return getElementSpec().getAttribute(TYPE);
   }

   /** Sets the attribute type */     
   public void setType(String s) {
      getElementSpec().setAttribute(TYPE,s);
   }

   /** Retrieves the value of the definition */   
   public String getValue() {
      // Only a text node in first position counts, so an element whose first child is another
      // element reads as "".
      Node v = getElementSpec().getFirstChild();
      
      if ((v != null) && (v.getNodeType() == Node.TEXT_NODE)) {
         return v.getNodeValue();
      } else {
         return "";
      }
   }



   /**
	 * Returns the value with each escape sequence backslash-zero replaced
	 * by the char 0.
	 * 
	 * @return the 'normalized' string of this value
	 */
   public String getNormalizedValue() {
      String s = getValue();
      char c, inarray[], outarray[];

      // An empty value is returned directly, avoiding the array work.
      if ("".equals(s)) return s;

      inarray = s.toCharArray();
      // The output holds only the chars actually filled, so each replaced pair shortens it by one:
      // "ab\0c" (5 chars) gives a, b, NUL, c.
      outarray = new char[inarray.length];
      int j = 0;

      for (int i = 0; i < inarray.length; i++) {
         if (inarray[i] == '\\') {
            // A backslash not followed by '0', or one at the very end, is copied unchanged, so the
            // three chars backslash, backslash, '0' give a backslash followed by NUL.
            if ((i + 1 < inarray.length) && (inarray[i + 1] == '0')) {
				outarray[j++] = (char) 0x00;
				i++;
				continue;
			}
         }
         outarray[j++] = inarray[i];
      }

      return new String(outarray, 0, j);
   }


   /** Sets a new definition value */      
   public void setValue (String newValue) {
      Node v = getElementSpec().getFirstChild();
      
      // Reuses the existing leading text node rather than adding a second one, so repeated calls
      // keep a single value.
      if ((v != null) && (v.getNodeType() == Node.TEXT_NODE)) {
         v.setNodeValue(newValue);
      } else {
         v = createTextNode(newValue);      
         add(v);
      }
   } 

   /** Retrieves the definition value as Short */   
   public Short getShortValue() {
      String s = getValue(); 

      // An empty value reads as 0; other text must parse as a short, so "abc" or "40000" throws
      // NumberFormatException.
      if ("".equals(s)) {
         return new Short((short)0);
      } else {
         return new Short(s);
      }
   }

   /** Retrieves the definition value as Integer */      
   public Integer getIntegerValue() {
      String s = getValue(); 

      // Same rule as the short form: empty gives 0, otherwise the text must parse within int
      // range.
      if ("".equals(s)) {
         return new Integer(0);
      } else {
         return new Integer(s);
      }
   }

   /** Retrieves the definition value as Long */         
   public Long getLongValue() {
      String s = getValue(); 

      // Empty gives 0; otherwise the text must parse within long range.
      if ("".equals(s)) {
         return new Long((long)0);
      } else {
         return new Long(s);
      }
   }   

   /** Retrieves the definition value as Byte */         
   public Byte getByteValue() {
      String s = getValue(); 

      // Empty gives 0; otherwise the text must parse within byte range, so "200" throws
      // NumberFormatException.
      if ("".equals(s)) {
         return new Byte((byte)0);
      } else {
         return new Byte(s);
      }
   }   


   /** Calculates the definition size from the attribute type */   
   public void calculateSize() {
      String type = getType();

      // Fixed-width types get constant sizes; cslString and cslBase64 take their size attribute,
      // which must be numeric or NumberFormatException is thrown, and any other type, including
      // cslEnum, gets -1.
      if ("cslShort".equals(type) )             setDdlSize(2);
      else if ("cslInteger".equals(type) )      setDdlSize(4);
      else if ("cslLong".equals(type) )         setDdlSize(8);
      else if ("cslString".equals(type) )       setDdlSize(new Integer(getSize()).intValue()); 
      else if ("cslByte".equals(type) )         setDdlSize(1);    

      else if ("cslDate".equals(type) )         setDdlSize(8);
      else if ("cslTime".equals(type) )         setDdlSize(11);
      else if ("cslDateTime".equals(type) )     setDdlSize(16); 
      
      else if ("cslBoolean".equals(type) )      setDdlSize(2);      
      else if ("cslFloat".equals(type) )        setDdlSize(4);
      else if ("cslDouble".equals(type) )       setDdlSize(8);   
      else if ("cslBase64".equals(type) )       setDdlSize(new Integer(getSize()).intValue()); 
      else                                      setDdlSize(-1);
      
      
   }

   /** 
    *  Reads the definition from the input stream as one of the standard CSL data types.
    *  Other data types leave the stream and the value untouched.
    */
   public void read(CSLInputStream in) throws IOException {
      final String SIGNATURE = "CSLSimpleDefinition.read(CSLInputStream)";
     
      String type = getType();
      
      // Only short, integer, long, string, byte and base64 consume bytes; string and base64 read
      // exactly as many chars as the size attribute gives.
      if ("cslShort".equals(type)) {
         Short v = new Short(in.readShort());
         setValue(v.toString());                 
      } else if ("cslInteger".equals(type)) {
         Integer v = new Integer(in.readInt());
         setValue(v.toString());               
      } else if ("cslLong".equals(type)) {
         Long v = new Long(in.readLong());
         setValue(v.toString());               
      } else if ("cslString".equals(type)) {
         setValue(in.readString(new Integer(getSize())));                  
      } else if ("cslByte".equals(type)) {
         Byte v = new Byte(in.readByte());
         setValue(v.toString());               
      } else if ("cslBase64".equals(type)) {
         setValue(in.readString(new Integer(getSize())));
         
      }

      // Logged after the read so the message shows the value just decoded.
      if (CSLOptions.getLogger() != null) {
         CSLOptions.getLogger().debug(SIGNATURE, getName() + " is a " + type + " and the value is " + getValue());  
      }
      
   }
   
   
   /** Writes a definition to the the stream according to its data type. */   
   public void write(CSLOutputStream out) throws IOException {
      final String SIGNATURE = "CSLSimpleDefinition.write(CSLOutputStream out)";
      
      String type = getType();
      
      if (CSLOptions.getLogger() != null) {
         CSLOptions.getLogger().debug(SIGNATURE, getName() + " is a " + type + " and the value is " + getValue());  
      }
      
      // Numeric types go through the getters, so an empty value is written as 0 instead of
      // failing.
      if ("cslShort".equals(type)) {
         Short v = getShortValue();
         out.writeShort(v.intValue());                 
      } else if ("cslInteger".equals(type)) {
         Integer v = getIntegerValue();
         out.writeInt(v.intValue());                      
      } else if ("cslLong".equals(type)) {
         Long v = getLongValue();
         out.writeLong(v.longValue());                         
      } else if ("cslString".equals(type)) {
         // PIC attribute determines the padding
         if (getPic().equals("X")) {
            out.writeString(getNormalizedValue() , new Integer(getSize()).intValue(), 0);               
         } else {
            out.writeString(getNormalizedValue() , new Integer(getSize()).intValue(), 1);         
         }
      } else if ("cslByte".equals(type)) {
         Byte v = getByteValue();
         out.writeByte(v.intValue());                         
      } else if ("cslBase64".equals(type)) {
         // Base64 always uses mode 0 and is sized by the size attribute like strings.
         out.writeString(getNormalizedValue() , new Integer(getSize()).intValue(), 0);     
      } 
   }

   public void setTransAttrType() {
      // Stores the mapped Java type on the element, while getTransAttrType computes it each time
      // without storing it.
      getElementSpec().setAttribute("transAttrType", Util.mapCslTypeToJava(this.getType()));
   }

   public String getTransAttrType() {
      return Util.mapCslTypeToJava(this.getType());
   }
   
   /** Returns a type id for a type. */
   public static short getTypeId(String type) {

      // The match is exact and case-sensitive; a null or unknown type yields CSL_TYPE_UNKNOWN.
      if ("cslShort".equals(type) )             return CSL_SHORT;
      else if ("cslInteger".equals(type) )      return CSL_INTEGER;
      else if ("cslLong".equals(type) )         return CSL_LONG;
      else if ("cslFloat".equals(type) )        return CSL_FLOAT;
      else if ("cslDouble".equals(type) )       return CSL_DOUBLE;
      else if ("cslString".equals(type) )       return CSL_STRING;
      else if ("cslByte".equals(type) )         return CSL_BYTE;

      else if ("cslDate".equals(type) )         return CSL_DATE;
      else if ("cslTime".equals(type) )         return CSL_TIME;
      else if ("cslDateTime".equals(type) )     return CSL_DATE_TIME;     

      else if ("cslBoolean".equals(type) )      return CSL_BOOLEAN;  
      else if ("cslBase64".equals(type) )       return CSL_BASE64;   
      else if ("cslEnum".equals(type) )         return CSL_ENUM;         
      else                                      return CSL_TYPE_UNKNOWN;
   }
   

}
