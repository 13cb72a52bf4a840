/*
 * Gives a queue's name, which may fail with MessagingException.
 */
package uk.garbetra.messaging;

public interface Queue {

	String getQueueName() throws MessagingException;
	
}
