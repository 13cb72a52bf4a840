package uk.garbetra.messaging;

/**
 * Marker type for a receiver made by a session.
 */
public interface QueueReceiver {

}
