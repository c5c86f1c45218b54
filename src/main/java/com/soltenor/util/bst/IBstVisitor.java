package com.soltenor.util.bst;

/**
 * <p> A simple interface a class must implement to allow traversing its BinarySearchTree and to visit every node </p>
 */
public interface IBstVisitor {
	
	public void visit (Object obj);
}
