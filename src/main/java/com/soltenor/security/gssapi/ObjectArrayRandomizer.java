/*
 * Picks one element at random from an array or a list, using a new Random on each call, and
 * returns null for null or empty input.
 */
package com.soltenor.security.gssapi;

import java.util.List;
import java.util.Random;

public class ObjectArrayRandomizer {
	public <T> T radomlyChooseOneOf(T[] objects){
		  if(objects==null || objects.length==0){
			  return null;
		  }
		  Random r = new Random();
		  int choiseIndex = r.nextInt(objects.length);
		  return objects[choiseIndex];
	}
	
	public <T> T radomlyChooseOneOf(List<T> objects){
		  if(objects==null || objects.size()==0){
			  return null;
		  }
		  Random r = new Random();
		  int choiseIndex = r.nextInt(objects.size());
		  return objects.get(choiseIndex);
	}
}
