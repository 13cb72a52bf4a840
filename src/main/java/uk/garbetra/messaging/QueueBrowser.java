package uk.garbetra.messaging;

/**
 * Browser that reads messages from one queue.
 */
public interface QueueBrowser {

	Queue getQueue();
}
