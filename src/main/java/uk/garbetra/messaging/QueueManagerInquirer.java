/*
 * Lists a queue manager's queue names, or Queue details for all queues or only those named in a
 * filter list.
 */
package uk.garbetra.messaging;

import java.util.ArrayList;

public interface QueueManagerInquirer {
	
	public abstract ArrayList<String> getQList() throws MessagingException;
	
	public abstract ArrayList<Queue> getQDetailsList() throws MessagingException;
	
	public abstract ArrayList<Queue> getQDetailsList(ArrayList<String> queueNameFilter) throws MessagingException;

}
