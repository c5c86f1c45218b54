/*
 * Times inserting a million random ints, wrapped in a local comparable class, into a
 * BinarySearchTree, then an ascending traversal, then lookups of two fixed values. The tree's
 * visitor, a separate instance of the same class, prints each visited value divisible by 100000.
 */
package com.soltenor.util.bst;

import com.soltenor.util.NotFoundException;

import java.util.Random;

public class BSTDemo {

	public static void main(String[] args) {
		
		// I define an inner class here to illustrate how usage of the tree may be
		class Demo implements IComparable, IBstVisitor {
				
			private int i = 0;
			
			public Demo(int i) {
				this.i = i;
			}
			
			public String toString() {
				return String.valueOf(this.i);
			}
			
			/**
			 * @return Returns the i.
			 */
			public int getI() {
				return i;
			}
			
			public String getName() {
				return "testknoten";
			}
			
			// Implementig the IComparable interface
			public int compareTo(Object a) {
				Demo testa = (Demo)a;
				if (this.i < testa.getI()) {
					return -1;
				}
				if (this.i > testa.getI()) {
					return 1;
				}
				
				return 0;
			}
			
			// Implementing the IBstVisitor
			public void visit(Object obj) {
				if ( ((Demo)obj).getI() % 100000 == 0 ) {
					System.out.println(String.valueOf(((Demo)obj).getI()) + " is dividable by 100000" );
				}
			}
		}
		
		// Demo(1) goes to the constructor as the visitor, not as a tree element.
		BinarySearchTree bonsai = new BinarySearchTree ( new Demo(1));
		
		long insertStart = System.currentTimeMillis();
		
			for (int i = 1000000; i > 0; --i) {
				// Insert random test data
				bonsai.insert(new Demo(new Random().nextInt()));			
			}			
		long insertEnd = System.currentTimeMillis();
				
		long traverseStart = System.currentTimeMillis();	
			bonsai.traverse_inorder();
		long traverseEnd = System.currentTimeMillis();		
		
		Demo test2 = new Demo(1011);
		Demo test3 = new Demo(465);
		
		try {
			// If no random value equals 465, find throws NotFoundException and the catch prints
			// its message; test2 is searched only after test3 is found.
			System.out.println(((Demo)bonsai.find(test3)).getName());			
			bonsai.find(test2);
			
		} catch (NotFoundException e) {
			System.out.println(e.getMessage());
		}
			
		// Integer division truncates, so 2500 ms prints as 2 sec.
		System.out.println("Inserting lasted: " + (insertEnd-insertStart)/1000 + " sec" );
		System.out.println("Traversing lasted: " + (traverseEnd-traverseStart) + " millisec");
		
	}
}
