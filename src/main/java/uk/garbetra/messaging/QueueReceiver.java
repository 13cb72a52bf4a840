package uk.garbetra.messaging;

import java.io.IOException;

/**
 * Receiver made by a session; it takes messages off its queue.
 */
public interface QueueReceiver {

	TextMessage readMessage() throws MessagingException, IOException;

	void clearQ() throws MessagingException, IOException, ClassNotFoundException;

	void clearQ(String queueName) throws MessagingException, IOException, ClassNotFoundException;

	void truncateQueue() throws Exception;

	void truncateQueue(String queueName) throws Exception;

}
