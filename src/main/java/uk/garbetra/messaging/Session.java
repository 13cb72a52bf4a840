/*
 * Creates a sender, receiver or browser bound to a named queue; the browser also takes a message
 * selector string.
 */
package uk.garbetra.messaging;

public interface Session {

	public QueueSender createSender(String queueName) throws MessagingException;
	
	public QueueReceiver createReceiver(String queueName) throws MessagingException;

	public QueueBrowser createBrowser(String queueName, String messageSelector) throws MessagingException;
	
	public void close() throws MessagingException;
}
