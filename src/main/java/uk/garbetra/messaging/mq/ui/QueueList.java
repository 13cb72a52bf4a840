package uk.garbetra.messaging.mq.ui;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A frame that lists queues, some of which the user may select.
 */
public interface QueueList {

	JComponent getQueueList();

	ArrayList<String> getSelectedQueues();

	void refresh() throws Exception;

}
