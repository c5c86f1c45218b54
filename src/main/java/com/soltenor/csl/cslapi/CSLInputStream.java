/*
 * Fills Java bean objects from a binary stream by reflection, taking each property's bytes in the
 * order the bean's getPropertyOrder lists them, and rejects beans that are not CSLSerializable.
 * readObject turns those names into declared fields and JavaBean descriptors, then sends fields
 * typed as AbstractList to writeIndexedProperty and all others to writeProperty, which goes
 * through writePropertyValue either to writeBasicType for numbers, booleans, chars and strings or
 * back into readObject for nested beans and object arrays. String byte lengths and array element
 * counts come from the bean's size method, so the bean must answer size for a property before that
 * property is read. Numbers are read big-endian through DataInputStream, strings are decoded with
 * the instance's characterEncoding, and a scalar whose bytes are not available gets a default
 * value instead of an error. The readXML taking a reader and a writer hands the work to a
 * CSLMessage, while the other readXML overloads always throw.
 */
package com.soltenor.csl.cslapi;

import com.soltenor.csl.io.LocationException;
import com.soltenor.csl.io.ReaderLocationSpec;
import com.soltenor.csl.io.WriterLocationSpec;
import com.soltenor.csl.model.CSLMessage;
import com.soltenor.csl.model.ModelException;
import com.soltenor.csl.utils.CSLSerializable;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.Iterator;

import javax.xml.transform.TransformerConfigurationException;

/**
 * readObject and readXML are final, but writeProperty, writeIndexedProperty, writePropertyValue
 * and writeBasicType are public and overridable, and readObject dispatches to them for every
 * property, so an override changes how every nested bean is read as well.
 */
public class CSLInputStream extends DataInputStream {

    /**
     * Charset name used by readString for every decode; set by the constructor and changeable
     * through setCharacterEncoding between reads.
     */
    String characterEncoding = "ISO-8859-1";

    /**
     * Zero-length argument list passed to every reflective getter call; it is static and shared by
     * all instances, and nothing here writes into it.
     */
    protected static Object[] params = new Object[0];

    /**
     * ISO-8859-1 maps each byte to the char with the same code, so strings decode the same way
     * whatever the platform default is.
     */
    public CSLInputStream(InputStream in) {
        this(in,"ISO-8859-1");
    }

    public CSLInputStream(InputStream in, String defaultCodePage) {
        // The buffered stream becomes the inherited field in, which readString reads from directly
        // and which every available() check in this class queries.
        super(new BufferedInputStream(in));
        final String SIGNATURE = "input stream";
        setCharacterEncoding(defaultCodePage);
        CSLOptions.getLogger().debug(SIGNATURE,"set InputStream encoding:  "+this.getCharacterEncoding() );
    }

    /**
     * Returns how many leading bytes to keep: it scans backward for the last zero byte, then keeps
     * everything before the run of zeros containing it, dropping that run and any bytes after it.
     * For A B 0 0 it returns 2; for A 0 B C it returns 1; for A 0 B 0 it returns 3, keeping the
     * inner zero; with no zero at all it returns len; for 0 0 or 0 A it returns 0.
     */
    private int findNullTermination(byte[] data, int len){
        boolean found = false;
        for(int i = len - 1; i >= 0; i--){
            if(data[i] == 0){
                found = true;
            }else if(found){
                return i + 1;
            }
        }
        if(found){
            return 0;
        }
        return len;
    }

    /**
     * reads a chunk of defined bytes length
     * string is cut off before the last run of NUL bytes
     */
    public String readString(int len) throws IOException {
        final String SIGNATURE = "read string";
        byte[] data = new byte[len];
        int idx = 0;
        // Caps the read at what available() reports, so asking for 10 bytes when 4 are buffered
        // builds the string from those 4; the rest of data stays zero and lies outside the decoded
        // range.
        if(in.available() <= len){
            len = in.available();
        }
        // A single read may return fewer bytes than asked, so it repeats until len bytes have
        // arrived in data.
        while(idx < len){
            idx += in.read(data,idx,len - idx);
        }
        String readString = null;
        try {
            // Decodes only up to the cut-off that findNullTermination finds within the len bytes
            // actually read, not over the whole allocated buffer.
            readString = new String(data, 0, findNullTermination(data,len), getCharacterEncoding());
            CSLOptions.getLogger().debug(SIGNATURE, readString + " encoding  " + getCharacterEncoding());
        }catch(UnsupportedEncodingException e){
            // An unknown encoding name falls back to the platform default charset and is logged as
            // a warning instead of being thrown.
            readString = new String(data, 0, findNullTermination(data,len));
            CSLOptions.getLogger().warning(SIGNATURE, readString + " encoding  system default");
        }
        return readString;
    }

    /**
     * Creates the target through its class's no-argument constructor and fills it via readObject;
     * an abstract class or a missing accessible constructor becomes an IOException carrying only
     * the original message.
     */
    public final Object readObject(Class thisClass)  throws IOException, NotCSLSerializableException{
        Object obj;
        try {
            obj = thisClass.newInstance();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        readObject(obj);
        return obj;
    }

    /**
     * Reading a bean into XML through a Writer is not supported here; the XMLPath overload without
     * a DTD URI delegates to this method and so throws too.
     */
    public final Object readXML(String rootName, Writer xmlWriter, Class bean) throws IOException, NotCSLSerializableException {
        throw new NotCSLSerializableException("Please use CSLMessage interface to read XML");
    }

    /**
     * Calls load on a fresh CSLMessage with the reader, read with this stream, and save with the
     * writer, in that order. Configuration, location and any other failures become IOException,
     * while a ModelException becomes NotCSLSerializableException with its localized message.
     */
    public void readXML(Writer xmlWriter,Reader xmlReader)throws IOException, NotCSLSerializableException{
        try {
            ReaderLocationSpec input = new ReaderLocationSpec(xmlReader);
            WriterLocationSpec output = new WriterLocationSpec(xmlWriter);
            CSLMessage msg = new CSLMessage();
            msg.load(input);
            msg.read(this);
            msg.save(output);
            return;
        }catch(TransformerConfigurationException e){
            throw new IOException(e.toString());
        } catch (LocationException e) {
            throw new IOException(e.toString());
        } catch (ModelException e) {
            throw new NotCSLSerializableException(e.getLocalizedMessage());
        }catch (Exception e) {
            throw new IOException( e.toString());
        }

    }

        /**
         * Like the Writer variant, this always throws and reads nothing from the stream.
         */
        public final Object readXML(String rootName, OutputStream xmlOutput, Class bean) throws IOException, NotCSLSerializableException {
        throw new NotCSLSerializableException("Please use CSLMessage interface to read XML");
    }

    /**
     * Opening a FileWriter creates or empties the file at XMLPath before the call to the Writer
     * overload, which always throws; the finally block still closes the file, which is left empty.
     */
    public final Object readXML(String rootName, String XMLPath, Class bean) throws IOException, NotCSLSerializableException {
        FileWriter output = new FileWriter(XMLPath);
        try {
            return readXML(rootName, output, bean);
        } finally {
            output.close();
        }
    }

        /**
         * Always throws; the XMLPath overload with a DTD URI delegates here.
         */
        public final Object readXML(String rootName, Writer xmlWriter, Class bean, String dtdURI) throws IOException, NotCSLSerializableException{
        throw new NotCSLSerializableException("Please use CSLMessage interface to read XML");
    }

        public final Object readXML(String rootName, OutputStream xmlOut, Class bean, String dtdURI)  throws IOException, NotCSLSerializableException {
        throw new NotCSLSerializableException("Please use CSLMessage interface to read XML");
    }

    /**
     * Same shape as the XMLPath overload above: the file is created or emptied, then closed around
     * a call that always throws.
     */
    public final Object readXML(String rootName, String XMLPath, Class bean, String dtdURI) throws IOException, NotCSLSerializableException {
        FileWriter output = new FileWriter(XMLPath);
        try {
            return readXML(rootName, output, bean, dtdURI);
        } finally {
            output.close();
        }
    }


    /**
     * Reads in a Serializable object from the input
     * Readable properties in the model are those which apply to the
     * WRITE criterion
     *
     * @param	obj The Serializable object to be read into.
     */
    public final void readObject(Object obj) throws IOException, NotCSLSerializableException {
        // A null target reads nothing and consumes no bytes.
        if (obj == null) {
            return;
        }

        try {
            // Find out which properties to write, ones with write methods
            String[] propNames = null;
            if(obj instanceof CSLSerializable) {
                try {
                    // The zero-length String array is taken as the empty argument list for
                    // getPropertyOrder. The returned order is the order bytes are taken from the
                    // stream, so it fixes the byte layout of the bean.
                    propNames = (String[]) obj.getClass().getMethod("getPropertyOrder", null).invoke(obj, new String[0]);
                } catch (NoSuchMethodException ex) {
                    System.err.println(ex.toString());
                } catch (IllegalAccessException ex) {
                    System.err.println(ex.toString());
                } catch (InvocationTargetException ex) {
                    System.err.println(ex.toString());
                }
            }
            else
                throw new NotCSLSerializableException("Bean should extend CSLSerializable interface");
            Field allFields[] = new Field[propNames.length];
            for(int i = 0; i < propNames.length; i++){
                try{
                    // getDeclaredField sees only fields declared on the bean's own class, so a
                    // property whose field lives in a superclass maps to null and is skipped
                    // below.
                    allFields[i] = obj.getClass().getDeclaredField(propNames[i]);
                }catch(NoSuchFieldException ex){
                    System.err.println(ex.toString());
                }
            }
            PropertyDescriptor props[] = new PropertyDescriptor[allFields.length];
            for (int i = 0; i < props.length; i++) {
                Field theField = allFields[i];
                // Names from getPropertyOrder that match no declared field are skipped, as
                // CSLOutputStream skips them.
                if (theField == null)
                    continue;
                // This PropertyDescriptor constructor needs both a getter (get or is prefix) and a
                // set method named after the field; if either is missing it throws
                // IntrospectionException, which ends the whole read as an IOException.
                props[i] = new PropertyDescriptor(theField.getName(), obj.getClass());
            }
            for (int i = 0; i < props.length; i++) {
                if (allFields[i] == null)
                    continue;
                        /* check whether it is indexed property or property  */
                if (AbstractList.class.isAssignableFrom(allFields[i].getType())) {
                    writeIndexedProperty(obj, props[i]);
                } else writeProperty(obj, props[i]);
            }
        } catch (IntrospectionException exc) {
            // Only introspection failures are converted here; exceptions from the property readers
            // pass through as they are.
            throw new IOException("Got introspection exception " + exc.toString());
        }

    }

    /**
     * Reads in a property
     *
     * @param	ob Object containing property
     * @param       prop	property info for the method to read.
     */
    public void writeProperty(Object ob, PropertyDescriptor prop) throws IOException {
        // Any exception raised while reading the value is rethrown as an IOException that names
        // the property.
        try {
            Method writer = prop.getWriteMethod();
            if (writer == null) return; // Null value didn't exist
            writePropertyValue(ob, writer, prop);
            return;
        } catch (Exception exc) {
            throw new IOException("Unable to read property " + prop.getName() + ": " + exc.toString());
        }
    }

    /**
     * write an indexed property
     *
     * @param ob The object which has the property to be written
     * @param prop The information about the property to be written
     */
    public void writeIndexedProperty(Object ob,
            PropertyDescriptor prop) throws IOException, NotCSLSerializableException
    {
        try {
            // The number of elements read is the size of the list the getter returns: each
            // existing element is filled in place by readObject, so the bean must hold as many
            // elements as the stream carries before this runs.
            Method reader = prop.getReadMethod();
            Method writer = prop.getWriteMethod();
            Class type = prop.getPropertyType();
            // Null value didn't exist
            if (reader == null) {
                return;
            }
            Object propValues = reader.invoke(ob, params);
            if (propValues == null) {
                try {
                    // Needs a concrete type with a no-argument constructor; a field declared as
                    // AbstractList itself fails here, and the property is skipped after printing
                    // the error, with no bytes read.
                    propValues = type.newInstance();
                } catch (InstantiationException e) {
                    System.err.println(e.toString());
                    return;
                } catch (IllegalAccessException e) {
                    System.err.println(e.toString());
                    return;
                }
                try {
                    // Stores the new list on the bean before iterating it; a setter failure is
                    // only printed, and the local list is still iterated. A new ArrayList or
                    // LinkedList starts empty, so nothing is read for it.
                    writer.invoke(ob, propValues);
                } catch (InvocationTargetException e) {
                    System.err.println("Error to invoke writer metod to " + prop.getName() + " property");
                } catch (IllegalAccessException e) {
                    System.err.println("Error to invoke writer metod to " + prop.getName() + " property");
                }
            }
            AbstractList propList = (AbstractList) propValues;
            Iterator iterator = propList.iterator();
            while (iterator.hasNext()) {
                Object objIt = iterator.next();
                // The first null element ends the whole property; elements after it are not read.
                if (objIt == null) {
                    return;
                }
                readObject(objIt);
            }
        } catch (InvocationTargetException exc) {
            throw new IOException("Unable to read property " + prop.getName() + ": " + exc.toString());
        } catch (IllegalAccessException exc) {
            throw new IOException("Unable to read property " + prop.getName() + ": " + exc.toString());
        }
    }

    /**
     * Reads the value of the property from the stream and sets it
     *
     * @param	ob Object containing property
     * @param	writer	method to set property
       * @param prop 	property info for the method to read.
       */
    public void writePropertyValue(Object ob, Method writer,
            PropertyDescriptor prop) throws IOException, NotCSLSerializableException{
        Class type = prop.getPropertyType();
        int len = 0;
        boolean isArray = false;
/* Determine if we are going to be working with an array */
/* We must read array fully because we have it's length */
        if (type.isArray()) {
            isArray = true;
            type = type.getComponentType();
/* Check whether type belongs to basic type and if not read each element as an object */
            try {
                if(ob instanceof CSLSerializable) {
                    // Array length comes from the bean's size method called with the property
                    // name; for example size returning 3 on an int[] property makes writeBasicType
                    // read 12 bytes. A bean that is not CSLSerializable gets nothing read for an
                    // array property.
                    len = ((Integer)ob.getClass().getMethod("size",String.class).invoke(ob,new String[]{prop.getName()})).intValue();
                }
                else
                    return;
                // Arrays of primitives and their wrappers leave this block and are read by
                // writeBasicType below with isArray set; every other component type, String
                // included, is read here element by element as a nested bean.
                if (    type.equals(int.class) ||
                        type.equals(long.class) ||
                        type.equals(short.class) ||
                        type.equals(byte.class) ||
                        type.equals(boolean.class) ||
                        type.equals(float.class) ||
                        type.equals(double.class) ||
                        type.equals(char.class) ||
                        Character.class.isAssignableFrom(type) ||
                        Integer.class.isAssignableFrom(type) ||
                        Long.class.isAssignableFrom(type)    ||
                        Short.class.isAssignableFrom(type)   ||
                        Byte.class.isAssignableFrom(type)    ||
                        Boolean.class.isAssignableFrom(type) ||
                        Float.class.isAssignableFrom(type)   ||
                        Double.class.isAssignableFrom(type)  ) {
                    // basic element types are read below
                }
                else {
                    Method reader = prop.getReadMethod();
                    if (reader == null) return; // Null value didn't exist
                    Object propValues[] ;
                    propValues = (Object[]) reader.invoke(ob, params);
                    // Keeps the bean's current array when it has at least len slots, otherwise
                    // allocates one of exactly len; with len 3 and an existing array of 2, a fresh
                    // array of 3 nulls is used and the old contents are dropped. Slots beyond len
                    // in a longer array are left untouched.
                    if(propValues==null || propValues.length < len)
                        propValues = (Object[]) Array.newInstance(type, len);
                    boolean existNull = false;
                    // A null slot gets a new instance of the component type, which is filled and
                    // stored; a non-null slot is filled in place.
                    for (int i = 0; i < len; i++) {
                        if (propValues[i] == null) {
                            existNull = true;
                            Object val = null;
                            try {
                                val = type.newInstance();
                            } catch (InstantiationException e) {
                                System.err.println(e.toString());
                                return;
                            } catch (IllegalAccessException e) {
                                System.err.println(e.toString());
                                return;
                            }
                            readObject(val);
                            propValues[i] = val;
                        } else {
                            readObject(propValues[i]);
                        }
                    }
                    // The setter is called only when at least one slot was created, which includes
                    // every newly allocated array; when all slots were filled in place no setter
                    // call is made.
                    if (existNull) {
                        try {
                            writer.invoke(ob, new Object[] {propValues});
                        } catch (InvocationTargetException e) {
                            System.err.println("Error to invoke writer metod to " + prop.getName() + " property");
                        } catch (IllegalAccessException e) {
                            System.err.println("Error to invoke writer metod to " + prop.getName() + " property");
                        }
                    }
                    return;
                }
            }
            catch(Exception e) {
                // Any failure in the array branch, including a size method that is missing or
                // returns something other than an Integer, becomes an IOException with the
                // original exception's text.
                throw new IOException(e.toString());
            }
        }
        if (
                type.equals(int.class) ||
                type.equals(long.class) ||
                type.equals(short.class) ||
                type.equals(byte.class) ||
                type.equals(boolean.class) ||
                type.equals(float.class) ||
                type.equals(double.class) ||
                type.equals(char.class) ||
                Character.class.isAssignableFrom(type) ||
                Integer.class.isAssignableFrom(type) ||
                Long.class.isAssignableFrom(type)    ||
                Short.class.isAssignableFrom(type)   ||
                Byte.class.isAssignableFrom(type)    ||
                Boolean.class.isAssignableFrom(type) ||
                Float.class.isAssignableFrom(type)   ||
                Double.class.isAssignableFrom(type))
        {
            // Scalars arrive here with len 0 and isArray false, arrays of basic types with the
            // size-derived len and isArray true.
            writeBasicType(ob, type, writer, len, isArray);
        }
        else if (String.class.isAssignableFrom(type)) {
            if (ob instanceof CSLSerializable) {
                /* Length of the string data comes from the bean's size method */
                try {
                    // A String's byte length also comes from size with the property name; a String
                    // on a bean that is not CSLSerializable is skipped without reading.
                    len = ((Integer) ob.getClass().getMethod("size", String.class).invoke(ob, new String[]{prop.getName()})).intValue();
                } catch (Exception e) {
                    throw new IOException(e.toString());
                }
                writeBasicType(ob, type, writer, len, isArray);
            } else {
                return;
            }
        } else { // Is it some sort a object ???
            Method reader = prop.getReadMethod();
            if (reader == null) { // Null value didn't exist
                return;
            }
            Object propValue = null;

            try {
                propValue = reader.invoke(ob, params);
            } catch (Exception e) {
                throw new IOException(e.toString());
            }


            // A null nested bean is replaced by a new instance of the declared type and set on its
            // owner before being filled; if it cannot be created, the error is printed and nothing
            // is read for it.
            if (propValue == null) { // Null value
                try {
                    propValue = type.newInstance();
                } catch (InstantiationException e) {
                    System.err.println(e.toString());
                    return;
                } catch (IllegalAccessException e) {
                    System.err.println(e.toString());
                    return;
                }
                try {
                    writer.invoke(ob, propValue);
                } catch (InvocationTargetException e) {
                    System.err.println("Error to invoke writer metod to " + prop.getName() + " property");
                } catch (IllegalAccessException e) {
                    System.err.println("Error to invoke writer metod to " + prop.getName() + " property");
                }
            }
            // Recursion: the nested bean's own getPropertyOrder decides its bytes, which follow
            // directly after the owner's earlier properties.
            readObject(propValue);
        }
    }
    /**
     * Reads a basic type value from the stream and sets it on the object
     *
     * @param	ob Object containing property
     * @param	type	type of the property to get
       * @param	writer	writer method
       */
    public void writeBasicType(Object ob,
            Class type,
            Method writer, int len, boolean isArray ) throws IOException{
        // Every length check uses available(), which counts bytes readable without blocking rather
        // than bytes still to come. Thresholds are 1 byte for byte, boolean and char, 2 for short,
        // 4 for int and float, and 8 for long and double.
        try {
            if (String.class.isAssignableFrom(type)) {
                // A string is read only when at least len bytes are available; with len 8 and 5
                // available, the property is set to an empty string and the 5 bytes stay unread
                // for the next property.
                if (super.available() < len) {
                    writer.invoke(ob, "");
                    return;
                }
                writer.invoke(ob, readString(len));
                return;
            } else if (Byte.class.isAssignableFrom(type) ||
                    type.equals(byte.class)) {
                if (isArray) {
                    // For arrays, an empty stream first sets a zero-length array; the element loop
                    // then returns at the first element without bytes and does not call the
                    // setter, so with len 3 and 2 bytes left, 2 bytes are consumed and the
                    // property keeps its previous value. The other types below follow the same
                    // pattern.
                    if (super.available() < 1) {
                        if (Byte.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Byte[0]});
                        } else if (type.equals(byte.class)) {
                            writer.invoke(ob, new Object[] {new byte[0]});
                        }
                    }
                    Object bt = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 1) {
                            return;
                        }
                        // Array.set stores the boxed value into a Byte[] or unwraps it into a
                        // byte[], whichever the component type is.
                        Array.set(bt, i, super.readByte());
                    }
                    writer.invoke(ob, new Object[] {bt});
                    return;
                }
                // A missing scalar byte sets 0 instead of failing.
                if (super.available() < 1) {
                    writer.invoke(ob, new Byte((byte) 0));
                    return;
                }
                writer.invoke(ob, new Byte(super.readByte()));
                return;
            } else if (Boolean.class.isAssignableFrom(type) ||
                    type.equals(boolean.class)) {
                if (isArray) {
                    if (super.available() < 1) {
                        if (Boolean.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Boolean[0]});
                        } else if (type.equals(boolean.class)) {
                            writer.invoke(ob, new Object[] {new boolean[0]});
                        }
                    }
                    Object bl = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 1) {
                            return;
                        }
                        Array.set(bl, i, super.readBoolean());
                    }
                    writer.invoke(ob, new Object[] {bl});
                    return;
                }
                if (super.available() < 1) {
                    // A missing boolean defaults to true, unlike the zero defaults of the numeric
                    // types.
                    writer.invoke(ob, new Boolean(true));
                    return;
                }
                // readBoolean treats any nonzero byte as true.
                writer.invoke(ob, new Boolean(super.readBoolean()));
                return;
            } else if (Character.class.isAssignableFrom(type) ||
                    type.equals(char.class)) {
                if (isArray) {
                    if (super.available() < 1) {
                        if (Character.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Character[0]});
                        } else if (type.equals(char.class)) {
                            writer.invoke(ob, new Object[] {new char[0]});
                        }
                    }
                    Object ch = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 1) {
                            return;
                        }
                        // readChar takes two bytes as one UTF-16 unit, so characterEncoding does
                        // not apply to char properties.
                        Array.set(ch, i, super.readChar());
                    }
                    writer.invoke(ob, new Object[] {ch});
                    return;
                }
                if (super.available() < 1) {
                    writer.invoke(ob, new Character('D')); // DEFAULT VALUE!
                    return;
                }
                writer.invoke(ob, new Character(super.readChar()));
                return;
            } else if (Short.class.isAssignableFrom(type) ||
                    type.equals(short.class)) {
                if (isArray) {
                    // Shorts use a two-byte threshold, so a lone trailing byte counts as missing.
                    if (super.available() < 2) {
                        if (Short.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Short[0]});
                        } else if (type.equals(short.class)) {
                            writer.invoke(ob, new Object[] {new short[0]});
                        }
                    }
                    Object ar = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 2) {
                            return;
                        }
                        Array.set(ar, i, super.readShort());
                    }
                    writer.invoke(ob, new Object[] {ar});
                    return;
                }
                if (super.available() < 2) {
                    writer.invoke(ob, new Short((short) 0));
                    return;
                }
                writer.invoke(ob, new Short(super.readShort()));
                return;
            } else if (Integer.class.isAssignableFrom(type) ||
                    type.equals(int.class)) {
                if (isArray) {
                    // Four bytes per int; with fewer left, a scalar gets 0 and an array stops
                    // short.
                    if (super.available() < 4) {
                        if (Integer.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Integer[0]});
                        } else if (type.equals(int.class)) {
                            writer.invoke(ob, new Object[] {new int[0]});
                        }
                    }
                    Object ar = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 4) {
                            return;
                        }
                        Array.set(ar, i, super.readInt());
                    }
                    writer.invoke(ob, new Object[] {ar});
                    return;
                }
                if (super.available() < 4) {
                    writer.invoke(ob, new Integer(0));
                    return;
                }
                writer.invoke(ob, new Integer(super.readInt()));
                return;
            } else if (Long.class.isAssignableFrom(type) ||
                    type.equals(long.class)) {
                if (isArray) {
                    // Eight bytes per long; with fewer left, a scalar gets 0 and an array stops
                    // short.
                    if (super.available() < 8) {
                        if (Long.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Long[0]});
                        } else if (type.equals(long.class)) {
                            writer.invoke(ob, new Object[] {new long[0]});
                        }
                    }
                    Object ar = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 8) {
                            return;
                        }
                        Array.set(ar, i, super.readLong());
                    }
                    writer.invoke(ob, new Object[] {ar});
                    return;
                }
                if (super.available() < 8) {
                    writer.invoke(ob, new Long((long) 0));
                    return;
                }
                writer.invoke(ob, new Long(super.readLong()));
                return;
            } else if (Float.class.isAssignableFrom(type) ||
                    type.equals(float.class)) {
                if (isArray) {
                    // Floats are read as their four-byte IEEE 754 bit pattern.
                    if (super.available() < 4) {
                        if (Float.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Float[0]});
                        } else if (type.equals(float.class)) {
                            writer.invoke(ob, new Object[] {new float[0]});
                        }
                    }
                    Object ar = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 4) {
                            return;
                        }
                        Array.set(ar, i, super.readFloat());
                    }
                    writer.invoke(ob, new Object[] {ar});
                    return;
                }
                if (super.available() < 4) {
                    writer.invoke(ob, new Float(0));
                    return;
                }
                writer.invoke(ob, new Float(super.readFloat()));
                return;
            } else if (Double.class.isAssignableFrom(type) ||
                    type.equals(double.class)) {
                if (isArray) {
                    // Doubles are read as their eight-byte IEEE 754 bit pattern.
                    if (super.available() < 8) {
                        if (Double.class.isAssignableFrom(type)) {
                            writer.invoke(ob, new Object[] {new Double[0]});
                        } else if (type.equals(double.class)) {
                            writer.invoke(ob, new Object[] {new double[0]});
                        }
                    }
                    Object ar = Array.newInstance(type, len);
                    for (int i = 0; i < len; i++) {
                        if (super.available() < 8) {
                            return;
                        }
                        Array.set(ar, i, super.readDouble());
                    }
                    writer.invoke(ob, new Object[] {ar});
                    return;
                }
                if (super.available() < 8) {
                    writer.invoke(ob, new Double((double) 0));
                    return;
                }
                writer.invoke(ob, new Double(super.readDouble()));
                return;
            } else {
                // writePropertyValue only passes types it has already matched, so this branch
                // covers any other type.
                throw new IOException("Unsupported primitive type");
            }


        } catch (Exception e) {
            // Invocation and read failures, end of stream included, come back as IOException
            // carrying the original text.
            throw new IOException(e.toString());
        }
    }

    /**
     * Getter for property characterEncoding.
     * @return Value of property characterEncoding.
     */
    public String getCharacterEncoding() {
        return characterEncoding;
    }

    /**
     * Setter for property characterEncoding.
     * @param characterEncoding New value of property characterEncoding.
     */
    public void setCharacterEncoding(String characterEncoding) {
        // The name is not checked here; readString meets it on use and falls back to the platform
        // default if it is unknown.
        this.characterEncoding = characterEncoding;
    }

}
