/*
 * Browses a queue's text messages, either stepped through with browseFirst and then browseNext, or
 * fetched by index, message id or search string, under the message selector given when it was
 * created; close releases it.
 */
package uk.garbetra.messaging;

import java.io.IOException;
import java.util.ArrayList;

public interface QueueBrowser {

	TextMessage browseFirst() throws IOException, MessagingException;

	TextMessage browseNext() throws IOException, MessagingException;

	ArrayList<? extends TextMessage> getNextMessage(String search) throws MessagingException, IOException;

	TextMessage getMessage(int index) throws MessagingException, IOException;

	TextMessage getMessage(byte[] msgId, Integer index) throws MessagingException, IOException;

	void close() throws Exception;

	Queue getQueue();

	String getMessageSelector();
}
