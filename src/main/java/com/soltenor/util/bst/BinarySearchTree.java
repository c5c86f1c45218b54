package com.soltenor.util.bst;

import com.soltenor.util.NotFoundException;

/** This class implements a binary search tree */
public class BinarySearchTree {

	/**<p>This class holds the structure nodes of the tree.
	   They need no functions for themselve, so the access to them is rather straight forward. </p>	
	  <p>The class invariant has to be copied to this node class</p> 
	  */
	public final class Node {
	
		/* <p> left is always filled with elements smaller than the current element </p>
		   <p> right is always filled with elements greater than the cureent element </p> */
		private Node left = null, right = null;
	
		/* The counter keeps track of how often the element was inserted */
		private int count = 0;
	
		/* A pointer to the real data */
		private IComparable comparable = null;
			
		public Node() { }
	
		public Node(IComparable comparable) {
			this();
			
			this.count++;
		
			this.comparable = comparable;
		}
	}

	public BinarySearchTree() {
	}
	
	public BinarySearchTree(IBstVisitor visitor){
		this();
		this.visitor =visitor;
	}

	private Node root = null;
	
	private IBstVisitor visitor = null;
		
	
	/********************/
	/* Insert functions */
	/********************/
	
	/**
	 * @param compa the new data to insert into the bst
	 */
	public void insert(IComparable compa) {
		if (compa != null) {
			this.root = rec_insert(this.root, compa);
		}
	}
	
	/**
	 * <p>A little helper to handle the binary search tree</p>
	 * @param node the current node of the recursion
	 * @param compa the new node to insert
	 * @return the root of the subtree after the insertion
	 */
	private Node rec_insert(Node node, IComparable compa) {
		
		/* New node required */
		if (node == null) {
			return (new Node(compa));
		}
		
		/* First check: smaller elements go to the left */
		else if (node.comparable.compareTo(compa) > 0) 
		{
			node.left = rec_insert(node.left, compa);
			
			return (node);
		}
		
		/* Second check: greater elements go to the right */
		else if (node.comparable.compareTo(compa) < 0) 
		{
			node.right = rec_insert(node.right, compa);
			
			return (node);
		}
		
		/* If id neither smaller nor greater it must be the same */
		else {
			node.count++;
			
			return (node);
		}		
	}
	
	/* <b>find</B> tries to find a IComparable element in the tree
	   and returns it if successfull. Otherwise a NotFoundException is thrown */
	public IComparable find(IComparable compa) throws NotFoundException{	
		return rec_find(root, compa).comparable;
	}
	
	/**
	 * <p>rec_find helps to find a comparable element int the tree.</p> 
	 * @param node the current node under consideration
	 * @param compa the IComparble element to search for
	 * @return the found node
	 * @throws NotFoundException if no matching node exists
	 */
	private Node rec_find(Node node, IComparable compa) throws NotFoundException {
		if (node != null) {
			if ((node.comparable.compareTo(compa)) > 0) {						
				return rec_find(node.left, compa);						
			}
			else if ( (node.comparable.compareTo(compa)) < 0 ) {							
				return rec_find(node.right, compa);							
			}
			return node;
		}
		throw new NotFoundException("Node not found");
	}
	
	/**
	 * Visits all elements in ascending order
	 */
	public void traverse_inorder() {
		rec_traverse_inorder( this.root );
	}
	
	private void rec_traverse_inorder(Node node) {
		if (node != null) {
			this.rec_traverse_inorder(node.left);   // Visiting left child
			
			this.visit( node );                     // Visiting node
			
			this.rec_traverse_inorder(node.right);  // Visiting right child
		}
	}
	
	/**
	 * Visits all elements in descending order
	 */
	public void traverse_inorder_invert() {
		rec_traverse_inorder_invert( this.root );
	}
	
	private void rec_traverse_inorder_invert(Node node) {
		
		if (node != null)
		{
			this.rec_traverse_inorder_invert(node.right);  // Visiting right child
			
			this.visit( node );
			
			this.rec_traverse_inorder_invert(node.left);   // Visiting left child
		}
	}
	
	
	/**
	 * <b>visit</b> calls the visit function of the BstVisitor
	 * @param node the node to be visited
	 */
	private void visit (Node node) {
		if ( visitor != null) {
			for (int i = 0; i < node.count; i++) {
				this.visitor.visit(node.comparable);				
			}		
		}
		else {
			// If a visitor is not set, just print out the element
			System.out.println(node.comparable.toString());
		}
	}
	
	// A simple demo of the BinarySearchTree
	public static void main(String[] args) {		
		BSTDemo.main(null);
		
	}
}
