package uk.garbetra.messaging.mq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import uk.garbetra.messaging.mq.MqQueueManager;

/**
 * Base of the frames that list a queue manager's queues: it keeps the queue manager and holds the
 * queue actions, offered in a popup on the list and in the main window's Queue menu.
 */
public abstract class FrmBaseQueueEnquire extends JInternalFrame
						implements QueueList {
	protected MqQueueManager qm = null;
	protected JPopupMenu popupQueueOptions;

	public FrmBaseQueueEnquire(MqQueueManager qm) {
		this.qm = qm;
	}

	/**
	 * Builds the queue popup for the given queue list.
	 */
	protected void initBaseComponents(JComponent queueList) {
		popupQueueOptions = new JPopupMenu();
		JMenuItem mnuSaveQueue = new JMenuItem();
		mnuSaveQueue.setText("Save Queue");
		mnuSaveQueue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuSaveQueueActionPerformed(evt);
			}
		});
		popupQueueOptions.add(mnuSaveQueue);
		popupQueueOptions.setInvoker(queueList);
	}

	private void mnuSaveQueueActionPerformed(ActionEvent evt) {
		saveQueue();
	}

	/**
	 * Opens a Save Queue frame in the desktop for each selected queue.
	 */
	public void saveQueue() {
		try {
			ArrayList<String> queues = getSelectedQueues();
			for (int i=0; i<queues.size(); i++) {
				FrmSaveQueue f = new FrmSaveQueue(qm, queues.get(i), System.getProperty("user.dir"));
				getParent().add(f);
				f.setVisible(true);
			}
		} catch (Exception e) {
			FrmError f = new FrmError(e);
			getParent().add(f);
			f.setVisible(true);
		}
	}

}
