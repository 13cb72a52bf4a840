package uk.garbetra.messaging;

/**
 * Sender made by a session; it puts messages on its queue.
 */
public interface QueueSender {

	void send(TextMessage msg) throws MessagingException;

}
