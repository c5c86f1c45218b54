package com.soltenor.csl.utils;

import com.soltenor.csl.cslapi.NotCSLSerializableException;

import java.io.Serializable;

/**
* 
* An object of any class that implements this interface can be 
* writen to, or read from, a CSL I/O package.
* 
* @see CSLOutputStream
* @see CSLInputStream
*/
public interface CSLSerializable extends Serializable
{
    /**
    * Gets the size of specified member-variable. If the argument is null, 
    * this method returs the size of the whole object.
    * @param memberVariableName name of the member variable which size to be measured
    * @return number of bytes needed to store the object or specified field
    */
    public Integer size(String memberVariableName)
		throws IllegalArgumentException;


    /**
    * This method must be implemented by each class that implements this interface. 
    * It declares the order of the memeber-variables in write and read operations.
    * @return order of the member-variables during the write and read methods
    */
    public String[] getPropertyOrder()
		throws NotCSLSerializableException;
}
