/*
 * Returns a QueueStatus snapshot for one named queue.
 */
package uk.garbetra.messaging;

public interface QueueInquirer {
	
	public abstract QueueStatus getQStatus(String queueName) throws MessagingException;
	
}
