package com.soltenor.util;

/**
 * A thread safe implementation of a Queue. <br>
 * A thread safe means that there are guarding methods to protect the integrity
 * of the data structure, i.e. in case the queue is full a thread in a put
 * operation waits for a "get" operation. Vice versa a get operation waits for
 * a put operation in case the queue is empty.
 */

public class GuardedQueue extends Queue
{
    private static final long serialVersionUID = -3263234441962106347L;
    /**
     * In the methods shown, closed and ex are only read or written while the queue's monitor is
     * held.
     */
    boolean closed = false;
    Exception ex;

    /**
     * Creates a new queue.
     *
     * @param maximumCapacity the maximum capacity of the created queue
     */
    public GuardedQueue(int maximumCapacity)
    {
        super(maximumCapacity);
    }


    /**
     * Places the given object on the queue <br>
     * An operation "put" is only valid, if the queue is not full.
     * If an object is put on the queue, each waiting thread is
     * notified that the queue is not empty.
     *
     * @param item - the object to be put on the queue
     *
     * @return The emlement put on the queue.
     */
    @Override
    public synchronized Object put(Object item)
    {
        // This is a loop, not an if. notifyAll wakes every waiter and another producer may take
        // the free slot first, so fullness is rechecked after each wake-up.
        while (size() >= capacity())
        {
            // A producer waiting on a closed queue throws instead of blocking forever. A put into
            // a non-full closed queue never reaches this check and still succeeds.
            checkClosed(false);

            try
            {
                // wait releases the monitor so that get can run. An interrupt is swallowed and the
                // loop simply waits again.
                wait();
            }
            catch (InterruptedException e)
            {}
        }

        super.put(item);
        // notifyAll is used because producers and consumers share one monitor. A single notify
        // could wake another producer and leave a consumer asleep.
        notifyAll();

        return item;
    }


    /**
     * Removes the oldest object from the queue and returns it as the function
     * value.
     * <br>Requires that the queue is not <I>empty</I>. When an object is
     * gotten from the queue, each waiting thread is notified that the queue is
     * not full.
     *
     * @return the element at the beginning of the queue.
     */
    @Override
    public synchronized Object get()
    {
        // The emptiness check is repeated after each wake-up for the same reason as in put.
        while (empty())
        {
            checkClosed(true);

            try
            {
                wait();
            }
            catch (InterruptedException e)
            {}
            catch (IllegalMonitorStateException iex)
            {
                System.out.println(getClass().getName() + "get() - ERROR: " + iex.getMessage());
            }
        }

        Object item = super.get();

        notifyAll();

        return item;
    }


    /** Looks at the object at the front of the queue without removing it from
     * the queue. */
    @Override
    public synchronized Object peek()
    {
        // Unlike get, peek never blocks. It returns null for an open empty queue and throws on a
        // closed one under the same rules as get.
        checkClosed(true);

        if (empty())
        {
            return null;
        }
        else
        {
            return super.peek();
        }
    }


    /** Tests if this queue is empty. */
    @Override
    public synchronized boolean empty()
    {
        return super.empty();
    }


    /** Returns the position of an object on this queue. */
    @Override
    public synchronized int search(Object obj)
    {
        return super.search(obj);
    }


    public synchronized void close()
    {
        closed = true;
        // Wakes every blocked put and get so that each re-runs checkClosed and throws.
        notifyAll();
    }


    public synchronized void close( Exception ex )
    {
        closed = true;
        this.ex = ex;
        notifyAll();
    }


    private void checkClosed( boolean waitEmpty )
    {
        if (closed)
        {
            // A close carrying an exception fails every later operation at once, even with items
            // still queued. A plain close lets consumers drain the remaining items first, while
            // producers fail immediately.
            if( ex != null )
            {
                throw new QueueClosedException(ex);
            }
            else if( !waitEmpty  || empty())
            {
                throw new QueueClosedException(ex);
            }
        }
    }

    /**
     * Test method for queue.
     *
     * @param args parameters given to the class
     */
    public static void main(String[] args)
    {
        final GuardedQueue queue = new GuardedQueue(5);

        Thread consumer = new Thread()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        sleep(20);
                    }
                    catch (InterruptedException e)
                    {}

                    while (!queue.empty())
                    {
                        System.out.println(queue.get());
                    }
                }
            }
        };

        consumer.start();

        while (true)
        {
            try
            {
                queue.put(System.in.read());
            }
            catch (Exception e)
            { }
        }
    }
}
