/*
 * Wraps a supplied collection and implements Collection by delegating to it. Each element added or
 * removed is announced as a property change under one property name. An addition fires with null
 * as the old value and the element as the new value; a removal fires the reverse, so listeners
 * tell them apart by which side is null.
 */
package com.soltenor.security.settings;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class PropertyBagCollection<T> extends PropertyBag implements Collection<T> {
	protected PropertyBagCollection(String propertyName, Collection<T> impl) {
		_M_data = impl;
		_M_property_name = propertyName;
	}
	
	protected Collection<T> getData() {
		return _M_data;
	}
	
	/**
	 * Copies the whole collection to an array on each call, so the index follows the backing
	 * collection's iteration order.
	 */
	public T at(int index) {
		return (T)_M_data.toArray()[index];
	}
	
	public void applyValuesOf(PropertyBagCollection<? extends T> rhs) {
		// The property name is copied as well, so later events from this collection use the
		// source's name.
		_M_property_name = rhs._M_property_name;
		applyDataOf(rhs._M_data);
	}

	public void applyDataOf(Collection<? extends T> col) {
		// Removing first and then adding what is missing leaves this holding the same elements as
		// col. For example, syncing {a,b} with {b,c} fires a removal of a, then an addition of c.
		retainAll(col);
		
		for (T t : col) {
			if (!contains(t)) {
				add(t);
			}
		}
	}
	
	public Iterator<T> iterator() {
		return _M_data.iterator();
	}
	
	public boolean add(T element) {
		boolean result = _M_data.add(element);
		if (result) {
			firePropertyAdded(element);
		}
		return result;
	}

	public long count() {
		return _M_data.size();
	}
	
	public boolean removeAll() {
		Object[] elements = _M_data.toArray();
		boolean result = true;
		for (int i = 0; i < elements.length; i++) {
			// The non-short-circuit & keeps removing after a failure; the result is true only if
			// every element was removed.
			result = result & remove(elements[i]);
		}
		return result;
	}
	
	public Object[] elements() {
		return toArray();
	}
	
	public void change(Object oldPropertyValue, Object element) {
		firePropertyChange(_M_property_name, oldPropertyValue, element);
	}

	public boolean addAll(Collection<? extends T> c) {
		boolean result = _M_data.addAll(c);
		if (result) {
			firePropertyCollectionAdded(c);
		}
		return result;
	}

	public void clear() {
		removeAll(new LinkedList<T>(_M_data));
	}

	public boolean contains(Object o) {
		return _M_data.contains(o);
	}

	public boolean containsAll(Collection<?> c) {
		return _M_data.containsAll(c);
	}

	public boolean isEmpty() {
		return _M_data.isEmpty();
	}

	public boolean removeAll(Collection<?> c) {
		boolean result = _M_data.removeAll(c);
		if (result) {
			firePropertyCollectionRemoved(c);
		}
		return result;
	}

	public boolean retainAll(Collection<?> c) {
		// Candidates are gathered first and removed afterwards, because removing from _M_data
		// while iterating over it would break the iteration.
		Collection<T> to_be_removed = new LinkedList<T>();
		for (T element : _M_data) {
			if (!c.contains(element)) {
				to_be_removed.add(element);
			}
		}
		return removeAll(to_be_removed);
	}

	public int size() {
		return _M_data.size();
	}

	public Object[] toArray() {
		return _M_data.toArray();
	}

	public boolean remove(Object element) {
		boolean result = _M_data.remove(element);
		if (result) {
			firePropertyRemoved(element);
		}
		return result;
	}

	public void firePropertyAdded(Object prop) {
		firePropertyChange(_M_property_name, null, prop);
	}
	
	public void firePropertyRemoved(Object prop) {
		firePropertyChange(_M_property_name, prop, null);
	}
	
	public void firePropertyCollectionAdded(Collection<?> c) {
		for (Object o : c) {
			firePropertyAdded(o);
		}
	}
	
	public void firePropertyCollectionRemoved(Collection<?> c) {
		for (Object o : c) {
			firePropertyRemoved(o);
		}
	}
	
	public <E> E[] toArray(E[] a) {
		return _M_data.toArray(a);
	}

	private Collection<T> _M_data = null;
	private String _M_property_name = "";

}
