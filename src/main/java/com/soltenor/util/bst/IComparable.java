package com.soltenor.util.bst;

/**
 * <p>A simple interface an object needs to fullfill in order to have it included into a BinarySearchTree.
 *    All elements in a BinarySearchTree need to implement this interface. </p>
 */

public interface IComparable {
	/* This function compares two objects of this class 
	 * <p>It MUST work like the String.java implementation where returns values such as:
	 * - 0 for two equal strings e.g. abcd and abcd =  0
	 * - 1 for two strings where the first is greater than the second  e.g. abcd and abcc =  1
	 * - -1 for two strings where the first is smaller than the second e.g. abcc and abcd = -1 </p> */
	public int compareTo(Object o);
}
