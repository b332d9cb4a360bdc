package com.milerio.stdio;

import java.util.AbstractQueue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class wraps around the standard Java queue implementations to provide an interface 
 * Because the exact type of the queue depends on the selected {@link OverflowPolicy}, 
 * where the standard queues force using a call-by-value (call by reference) strategy,
 * this class re-establishes the "handle" approach, which means we hold a reference to the Queue Object,
 * and all calls on this object have to be routed ("forwarded") through this wrapper object.  
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class PolicyQueue {

    private OverflowPolicy policy;
    
    private int capacity;
    
    private AbstractQueue queue;
    
    // Capacity is ignored for GROW. For the other policies it must be positive, because
    // ArrayBlockingQueue throws IllegalArgumentException for zero or a negative capacity.
    public PolicyQueue(final OverflowPolicy policy, final int capacity) {
        this.policy = policy;
        this.capacity = capacity;
        switch (policy) {
            case GROW:
                this.queue = new LinkedBlockingQueue();
                break;
            case BLOCK:
        		this.queue = new ArrayBlockingQueue( capacity );

        		break;
            case DISCARD:
        		this.queue = new ArrayBlockingQueue( capacity );
        		break;
            case OVERWRITE:
        		this.queue = new ArrayBlockingQueue( capacity );
        		break; // switch
        }
    }
    
    /**
     * Public interface method to place entries into the queue.
     * Since the actual handling of entry queuing depends on the chosen policy, this method implements the handling for all the different policies.
     * Returns {@code 0} if the entry could be placed in the queue without any further policy specific actions,
     * {@code -1}, if the queue was full and the new entry was dropped (policy DISCARD), and
     * {@code -2}, if the queue was full and old items were dropped to make room for the (new) entries (policy OVERWRITE}).
     * @param entry the object to put into the queue.
     * @return {@code 0} if the element could be added without further actions, a negative integer it policy specific actions occurred. See description.
     * @throws InterruptedException
     */
    public final int put(final Object entry) throws InterruptedException {
        
        int returnValue = 0;
        
        switch (this.policy) {
        
            // BLOCK waits until a consumer frees a slot. An interrupt during the wait ends the
            // call with InterruptedException.
            case BLOCK:
            	( (ArrayBlockingQueue) this.queue ).put(entry);
            	break;
            
            case DISCARD:
            	// check whether the queue is full, and if yes, just discard the new entry and do not store it.
            	final ArrayBlockingQueue biq = (ArrayBlockingQueue) this.queue;
            	// Size is checked before put, so a full queue drops the new entry instead of
            	// blocking.
            	if ( biq.size() < this.capacity ) {
            		biq.put(entry);
            	} else {
            		returnValue = -1;
            	}
            	break;
                
            // The linked queue is created without a bound, so this put does not wait in practice
            // and always returns 0.
            case GROW:
            	( (LinkedBlockingQueue) this.queue ).put(entry);
            	break;
                
            case OVERWRITE:
            	// if queue is full, drop old entries until we can fit in the new one
            	final ArrayBlockingQueue overwriteQueue = (ArrayBlockingQueue) this.queue;
            	// Oldest entries are removed until a slot is free. With capacity 3 and 3 queued
            	// entries, one is polled and the call returns -2.
            	while (overwriteQueue.size() >= capacity) {
            		overwriteQueue.poll(); // grab and remove the oldest element 
            		returnValue = -2; // overwrite indicator (see comment above)
            	}
            	// enough space in the queue, add new entry
            	overwriteQueue.put(entry);
            	break;
                
        } // switch
        
        return returnValue;
        
    }

    
    /**
     * Public interface method to retrieve the next element from the queue. 
     * This is a blocking method, which means it waits until a new entry has been placed on the queue. 
     * The actual waiting function depends on the policy, so again, we have to handle the different cases here.
     * @return the next elemen
     * @throws InterruptedException
     */
    public final Object take() throws InterruptedException {
        Object entry = null;
        
        // The three fixed-size policies share the ArrayBlockingQueue take(). Every branch waits
        // until an entry is available.
        switch (this.policy) {
            case BLOCK:
            case DISCARD:
            case OVERWRITE:
            	entry = ( (ArrayBlockingQueue) this.queue ).take();
            	break;
            case GROW:
               	entry = ( (LinkedBlockingQueue) this.queue ).take();
            	break;
        } // switch
        
        return entry;
    }

    // following methods are for performing queue operations without 
    // handling the policy-specific actions
    
    public final int size() {
    	// These act directly on the underlying queue and bypass all overflow handling.
    	return this.queue.size();
    }
    
    public final boolean isEmpty() {
    	return this.queue.isEmpty();
    }
    
    public final void clear() {
    	this.queue.clear();
    }
}
