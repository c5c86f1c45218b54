/*
 * Writes fixed-layout binary records to a wrapped stream. It extends DataOutputStream, so numbers
 * use its big-endian encodings, while strings are encoded with a configurable charset and then
 * padded or cut to a fixed byte width. writeString does the padding and picks the filler by field
 * kind: filler goes after text and before numeric display fields. writeObject walks a
 * CSLSerializable bean by reflection, taking fields in the order its getPropertyOrder gives and
 * sizing strings by its size method, and recurses into arrays, lists and nested beans. The
 * writeXML variants load a CSLMessage from XML and let it write itself into this stream.
 */
package com.soltenor.csl.cslapi;

import com.soltenor.csl.io.InputLocationSpec;
import com.soltenor.csl.io.LocationException;
import com.soltenor.csl.io.ReaderLocationSpec;
import com.soltenor.csl.model.CSLMessage;
import com.soltenor.csl.model.ModelException;
import com.soltenor.csl.utils.CSLSerializable;
import com.soltenor.csl.xmlutils.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

public class CSLOutputStream extends DataOutputStream {

	/**
	 * Charset that every writeString call uses to turn text into bytes; if the name is not
	 * supported, the platform default is used instead and a warning is logged.
	 */
	String characterEncoding="ISO-8859-1";//Default
	/**
	 * Set only by the ByteArrayOutputStream constructors or the setter; the OutputStream
	 * constructor leaves it null.
	 */
	ByteArrayOutputStream byteArrayOutputStream=null;
	public static final char SPACE='\u0020';//' '
	public static final char NULL='\u0030';//'0'
	public ByteArrayOutputStream getByteArrayOutputStream() {
		return byteArrayOutputStream;
	}
	public void setByteArrayOutputStream(
			ByteArrayOutputStream byteArrayOutputStream) {
		this.byteArrayOutputStream = byteArrayOutputStream;
	}
	/**
	 * Padding for text fields; it is cast to byte, so only the low 8 bits of the char are written.
	 */
	char fillerChar=SPACE;
	/**
	 * Padding for numeric (type 1) fields, placed before the value, so "42" at width 5 becomes
	 * "00042" with this default.
	 */
	char fillerPIC9Char=NULL;
	public CSLOutputStream(ByteArrayOutputStream out) throws IOException {
		super(out);
		byteArrayOutputStream=out;
		String SIGNATURE="output stream";
		CSLOptions.getLogger().debug(SIGNATURE, " encoding  "+getCharacterEncoding());
	}

	/**
	 * Unlike the one-argument constructor, this applies the given charset before anything is
	 * logged or written; the name is not checked here.
	 */
	public CSLOutputStream(ByteArrayOutputStream out, String defaultEncoding) throws IOException {
		super(out);
		byteArrayOutputStream=out;
		setCharacterEncoding(defaultEncoding);
		String SIGNATURE="output stream";
		CSLOptions.getLogger().debug(SIGNATURE, " encoding  "+getCharacterEncoding());
	}
	public CSLOutputStream(OutputStream out) throws IOException {
		super(out);
		String SIGNATURE="output stream";
		CSLOptions.getLogger().debug(SIGNATURE, " encoding  "+getCharacterEncoding());
	}
	
	/**
	 * @return Returns the fillerChar.
	 */
	public char getFillerChar() {
		return fillerChar;
	}
	/**
	 * @param fillerChar The fillerChar to set.
	 */
	public void setFillerChar(char fillerChar) {
		this.fillerChar = fillerChar;
	}
	/**
	 * Uses the char count as the width, so with a single-byte charset such as the default the text
	 * is written as-is with no padding; null writes nothing.
	 */
	public final void writeString(String data) throws IOException
	{
		writeString(data,data==null?0:data.length());

	}
	/**
	 * Writes exactly len bytes: the encoded text followed by filler when it is shorter, or its
	 * first len bytes when it is longer. For example "AB" at len 5 gives 'A','B' and three filler
	 * bytes, while "ABCDEF" at len 4 gives "ABCD"; the cut counts encoded bytes, not characters.
	 * Null is treated as empty, so it yields len filler bytes.
	 */
	public final void writeString(String data, int len) throws IOException{
		String SIGNATURE="write string";
		OutputStream out=this.out;
		if(data==null){
			data=new String();
		}
		byte[] asBytes=null;
		try {
			asBytes = data.getBytes(this.getCharacterEncoding());
			CSLOptions.getLogger().debug(SIGNATURE, data+" encoding  "+getCharacterEncoding());
		} catch (UnsupportedEncodingException e) {
			asBytes = data.getBytes();
			CSLOptions.getLogger().warning(SIGNATURE, data+" encoding  system default");
		}
		
		if(asBytes.length<len){
			out.write(asBytes);
			byte[] filler=new byte[len-asBytes.length];
			for (int i = 0; i < filler.length; i++) {
				filler[i]=(byte)fillerChar;
			}
			out.write(filler);

		}else{
			out.write(asBytes, 0, len);
		}
		// The bytes go straight to the wrapped stream and bypass DataOutputStream's own write
		// methods, so the byte counter must be advanced here; both branches above emit exactly len
		// bytes.
		written+=len;
	}
	/**
	 * Same fixed-width rule as writeString(String,int), but type picks the padding: 1 puts
	 * fillerPIC9Char before the text (right-aligned), while 0 or any other value puts fillerChar
	 * after it (left-aligned). Truncation is the same for every type and keeps the leading bytes.
	 */
	public final void writeString(String data,int len, int type) throws IOException{
		String SIGNATURE="write string";
		OutputStream out=this.out;
		if(data==null){
			data=new String();
		}
		
		byte[] asBytes=null;
		try {
			asBytes = data.getBytes(this.getCharacterEncoding());
			CSLOptions.getLogger().debug(SIGNATURE, data+" encoding  "+getCharacterEncoding());
		} catch (UnsupportedEncodingException e) {
			asBytes = data.getBytes();
			CSLOptions.getLogger().warning(SIGNATURE, data+" encoding  system default");
		}
		
		if(asBytes.length<len){
			char pic=getFillerChar();
			if(type==1){//PIC(9)
				pic=getFillerPIC9Char();
			}
			byte[] filler=new byte[len-asBytes.length];
			for (int i = 0; i < filler.length; i++) {
				filler[i]=(byte)pic;
			}
			switch (type) {
			case 0: //PIC(X)
				out.write(asBytes);
				out.write(filler);
				break;
			case 1://PIC(9)
				out.write(filler);
				out.write(asBytes);
				break;
			default: //PIC(X)
				out.write(asBytes);
				out.write(filler);
				break;
			}


		}else{
			out.write(asBytes, 0, len);
		}
		written+=len;
	}
	
	/**
	 * Parses the XML into a CSLMessage and has the message serialize itself through this stream,
	 * so its output gets this stream's charset and fillers. A ModelException becomes
	 * NotCSLSerializableException; every other exception is wrapped in an IOException that carries
	 * only its text.
	 */
	public final void writeXML(InputStream xmlStream) throws IOException, NotCSLSerializableException{
		try {
			InputLocationSpec inputStream = new InputLocationSpec(xmlStream);
			com.soltenor.csl.model.CSLMessage msg=new CSLMessage();
			msg.load(inputStream);
			msg.write(this);
		} catch (TransformerConfigurationException e) {
			throw new IOException(e.toString());
		} catch (LocationException e) {
			throw new IOException(e.toString());
		} catch (ModelException e) {
			throw new NotCSLSerializableException(e.getLocalizedMessage());
		}catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Same as the InputStream variant, but it reads characters, so the Reader already decides how
	 * the XML text is decoded.
	 */
	public final void writeXML(Reader xmlReader) throws IOException, NotCSLSerializableException{
		try {
			ReaderLocationSpec inputStream = new ReaderLocationSpec(xmlReader);
			com.soltenor.csl.model.CSLMessage msg=new CSLMessage();
			msg.load(inputStream);
			msg.write(this);
		} catch (TransformerConfigurationException e) {
			throw new IOException(e.toString());
		} catch (LocationException e) {
			throw new IOException(e.toString());
		} catch (ModelException e) {
			throw new NotCSLSerializableException(e.getLocalizedMessage());
		}catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * FileReader decodes with the platform default charset; the finally block closes it whether or
	 * not writing succeeds.
	 */
	public final void writeXML(String XMLPath) throws IOException, NotCSLSerializableException{
		java.io.FileReader input=new java.io.FileReader(XMLPath);
		try {
			this.writeXML(input);
		} finally {
			input.close();
		}
	}
	
    
	/**
	 * Bean-typed XML writing is not provided: every call ends in NotCSLSerializableException.
	 */
	public final Object writeXML(Reader xmlReader,Class bean)throws IOException, NotCSLSerializableException{
		throw new NotCSLSerializableException("Please use CSLMessage interface to write XML");
	}
    
	public final Object writeXML(InputStream xmlStream,Class bean)throws IOException, NotCSLSerializableException{
		throw new NotCSLSerializableException("Please use CSLMessage interface to write XML");
	}
	/**
	 * The file is opened before the delegate throws, so a missing file surfaces as an IOException
	 * rather than NotCSLSerializableException.
	 */
	public final Object writeXML(String XMLPath,Class bean)throws IOException, NotCSLSerializableException{
		java.io.FileReader input=new java.io.FileReader(XMLPath);
		try {
			return writeXML(input, bean);
		} finally {
			input.close();
		}
	}


	
	/**
	 * Dispatches on runtime type: Byte, Short, Integer, Long, Boolean and Character go to
	 * writePrimitive, Strings are written at their own length, CSLSerializable beans are written
	 * field by field, and anything else is rejected.
	 */
	public final void writeObject(Object obj) throws IOException, NotCSLSerializableException{
		if(obj.getClass().isPrimitive()| (obj instanceof Integer)| (obj instanceof Short)|(obj instanceof Long)|(obj instanceof Boolean)|(obj instanceof Character)| (obj instanceof Short)|(obj instanceof Byte)){
			writePrimitive(obj);
			return;
		}
		if(obj instanceof String){
			this.writeString((String)obj);
			return;
		}
		String[] propNames=null;
			
		if(obj instanceof CSLSerializable){
			// write field values
			try {
				// Reflection call that returns the field names in the order they must appear in
				// the output.
				propNames=(String[])obj.getClass().getMethod("getPropertyOrder", null).invoke(obj, new String[]{});
			} catch (NoSuchMethodException ex) {
				System.err.println(ex.toString());
			} catch (IllegalAccessException ex) {
				System.err.println(ex.toString());
			} catch (InvocationTargetException ex) {
				System.err.println(ex.toString());
			}
			
			// Each name is resolved only among fields declared by the object's own class, since
			// getDeclaredField does not search superclasses; names that do not resolve stay null
			// and are skipped below.
			Field[] allFields = new Field[propNames.length];
			for (int i = 0; i < propNames.length; i++) {
				try {
					allFields[i] = obj.getClass().getDeclaredField(propNames[i]);
				} catch (NoSuchFieldException ex) {
			  		System.err.println(ex.toString());
				}
			}
				for (int i = 0; i < allFields.length; i++) {
					
					if(allFields[i]==null)
						continue;
						
					Field field = allFields[i];
				try {
					// The value is read through the public getter built from "get" and the field
					// name passed through Util.cap, not from the field itself.
					Object fieldValue =obj.getClass().getMethod("get"+Util.cap(field.getName()), null).invoke(obj, null);

					// A null String field is written as an empty string, so a sized field still
					// fills its full width with filler; other null values write nothing at all.
					if(fieldValue==null){
						if(String.class.isAssignableFrom(field.getType())){
							fieldValue=new String();
						}else{
							continue;
						}
					}
					// Object arrays, and Lists below, are written element by element with no count
					// prefix, so a reader must already know how many elements follow.
					if(fieldValue instanceof Object[]){
						Object[] arrObject=(Object[])fieldValue;
						int j=0;
						for (j = 0; j < arrObject.length; j++) {
							writeObject(arrObject[j]);
							
						}
					}else if(field.getType().isPrimitive()| (fieldValue instanceof Integer)| (fieldValue instanceof Short)|(fieldValue instanceof Long)|(fieldValue instanceof Boolean)|(fieldValue instanceof Character)| (fieldValue instanceof Short)|(fieldValue instanceof Byte)){
						writePrimitive(fieldValue);
					}else if(fieldValue instanceof String){
						String strToOutput=(String)fieldValue;
						int len=-1;
						if(obj instanceof CSLSerializable){
							// The bean's size method gives this field's byte width by name; a
							// width of 10 for "ABC" writes "ABC" plus seven filler bytes. A width
							// of 0 or less falls back to the string's own length.
							len=((Integer)obj.getClass().getMethod("size", new Class[]{String.class}).invoke(obj, new String[]{allFields[i].getName()})).intValue();
						}
						if(len>0){
							writeString(strToOutput,len);
						}else if(fieldValue!=null){
							writeString(strToOutput);
						}
					
					}else if(fieldValue instanceof List){
						List fieldList=(List)fieldValue;
						Iterator iterator=fieldList.iterator();
						while(iterator.hasNext()){
							Object objIt=iterator.next();
							writeObject(objIt);
						}
						
					}else if(obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof byte[]	) {
								
									// Primitive arrays are written raw with DataOutputStream's
									// big-endian encoders and no length prefix: each short or char
									// takes 2 bytes, each int or float 4, and each long or double
									// 8.
									super.write((byte[])(byte[])fieldValue);
							
							} else if (obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof short[]) {
								   
							for (int j = 0; j < ((short[])(short[])fieldValue).length; j++) {
											super.writeShort(((short[])(short[])fieldValue)[j]);
									}
																								
								} else if (obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof int[]) {
									for (int j=0;j<((int[])(int[])fieldValue).length;j++) {
										super.writeInt(((int[])(int[])fieldValue)[j]);
									}
								} else if (obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof char[]) {
									for (int j=0;j<((char[])(char[])fieldValue).length;j++) {
										super.writeChar(((char[])(char[])fieldValue)[j]);
									}
								} else if (obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof long[]) {
									for (int j=0;j<((long[])(long[])fieldValue).length;j++) {
										super.writeLong(((long[])(long[])fieldValue)[j]);
									}
								} else if (obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof double[]) {
									for (int j=0;j<((double[])(double[])fieldValue).length;j++) {
										super.writeDouble(((double[])(double[])fieldValue)[j]);
									}
								} else if (obj.getClass().getMethod("get"+Util.cap(allFields[i].getName()), null).invoke(obj, null) instanceof float[]) {
									for (int j=0;j<((float[])(float[])fieldValue).length;j++) {
										super.writeFloat(((float[])(float[])fieldValue)[j]);
									}
								}
					else{
							// Any other value, such as a nested CSLSerializable bean, is written
							// recursively by the same rules.
							writeObject(fieldValue);
					}
						
				} catch (Exception e) {
					// An exception while writing one field stops the whole object and is rethrown
					// as an IOException with just its message; the original exception is not
					// attached as the cause.
					throw new IOException(e.getMessage());
				}
				
			}
			return;
		}
		// Reached for any object that is none of the handled wrappers, not a String and not
		// CSLSerializable.
		throw new NotCSLSerializableException("Bean should extend CSLSerializable interface");
	}
	
	/**
	 * Uses DataOutputStream's fixed big-endian sizes: byte and boolean take 1 byte, char and short
	 * 2, int and float 4, long and double 8. For example, Integer 258 becomes 00 00 01 02. Any
	 * other type throws IOException.
	 */
	private void writePrimitive(Object fieldValue) throws IOException {
		if(fieldValue instanceof Byte){
			this.writeByte(((Byte)fieldValue).byteValue());
		} else if(fieldValue instanceof Boolean) {
			this.writeBoolean(((Boolean)fieldValue).booleanValue());
		} else if(fieldValue instanceof Character) {
			this.writeChar(((Character)fieldValue).charValue());
		} else if(fieldValue instanceof Short) {
			this.writeShort(((Short)fieldValue).shortValue());
		} else if(fieldValue instanceof Integer) {
			this.writeInt(((Integer)fieldValue).intValue());
		} else if(fieldValue instanceof Long) {
			this.writeLong(((Long)fieldValue).longValue());
		} else if(fieldValue instanceof Float) {
			this.writeFloat(((Float)fieldValue).floatValue());
		} else if(fieldValue instanceof Double) {
			this.writeDouble(((Double)fieldValue).doubleValue());
		} else {
			throw new IOException("Unsupported primitive type");
		}
	}
	/**
	 * @return Returns the fillerPIC9Char.
	 */
	public char getFillerPIC9Char() {
		return fillerPIC9Char;
	}
	/**
	 * @param fillerPIC9Char The fillerPIC9Char to set.
	 */
	public void setFillerPIC9Char(char fillerPIC9Char) {
		this.fillerPIC9Char = fillerPIC9Char;
	}
	/**
	 * @return Returns the characterEncoding.
	 */
	public String getCharacterEncoding() {
		return characterEncoding;
	}
	/**
	 * @param characterEncoding
	 *            The characterEncoding to set.
	 */
	public void setCharacterEncoding(String characterEncoding) {
		// Not validated here; an unknown name only shows up later, as writeString's fallback to
		// the platform default charset.
		this.characterEncoding = characterEncoding;
	}
	
}
