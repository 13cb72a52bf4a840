package uk.garbetra.messaging;

/**
 * Marker type for a sender made by a session.
 */
public interface QueueSender {

}
