package com.soltenor.util;

import java.util.Vector;

/**
 * A first-in-first-out queue of objects, the counterpart of {@link java.util.Stack}. Its capacity
 * starts at the given size.
 */
public class Queue extends Vector<Object>
{
    private static final long serialVersionUID = 6434839364406212374L;

    public Queue(int initialCapacity)
    {
        super(initialCapacity);
    }

    /** Places the given object at the end of the queue. */
    public Object put(Object item)
    {
        addElement(item);
        return item;
    }

    /** Removes the oldest object from the queue and returns it. */
    public synchronized Object get()
    {
        Object item = peek();
        removeElementAt(0);
        return item;
    }

    /** Looks at the oldest object without removing it. */
    public synchronized Object peek()
    {
        if (isEmpty())
        {
            throw new EmptyQueueException();
        }
        return firstElement();
    }

    /** Tests if this queue is empty. */
    public boolean empty()
    {
        return isEmpty();
    }

    /** Returns the 1-based position of an object from the front of the queue, -1 if absent. */
    public synchronized int search(Object obj)
    {
        int i = indexOf(obj);
        return i >= 0 ? i + 1 : -1;
    }
}
