/*
 * Shows the queues of one MQ queue manager in an internal frame, as a table of queue name, depth
 * and open input and output handle counts. The constructor builds the Swing form, passes the table
 * to the inherited base setup, attaches the inherited popup menu, then fills the table through
 * loadTable. Pressing F5 in the table reloads it through refresh. loadTable keeps _queues in the
 * same row order as the table model, and getSelectedQueues relies on that to turn selected rows
 * into queue names. Selecting rows, activating, deactivating and closing the frame switch the main
 * window's queue menu on or off through setMenuQueue.
 */
package uk.garbetra.messaging.mq.ui;

import com.ibm.mq.MQC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueStatus;
import uk.garbetra.messaging.mq.MqQueueInquirer;
import uk.garbetra.messaging.mq.MqQueueManager;
import uk.garbetra.messaging.mq.MqQueueManagerInquirer;
import uk.garbetra.messaging.mq.MqSession;

public class FrmMQList extends FrmBaseQueueEnquire
						implements QueueList {
	/**
	 * Main window whose queue menu this frame enables and disables; set once in the constructor.
	 */
	private FrmMain _main = null;
	/**
	 * Queue names in table row order, so row i of the model holds _queues.get(i). It is null until
	 * the first loadTable succeeds, which the constructor ensures before it returns.
	 */
	private ArrayList<String> _queues;
	
	/**
	 * Headers for the model built in loadTable; their order must match the column indexes 0 to 3
	 * written there.
	 */
	static final String[] columnNames = { "Queue", "Depth", "InputCount", "OutputCount"};
	String[][] rowData = { { "Q1", "0", "1", "2" } };
	
	/**
	 * Creates new form FrmMQList
	 */
	public FrmMQList(FrmMain main, MqQueueManager qm) throws MessagingException {
		super(qm);
		_main=main;
		
		// The components must exist before initBaseComponents and the popup attachment use
		// tblQueues.
		initComponents();
		
		initBaseComponents(tblQueues);
		tblQueues.add(popupQueueOptions);
		
		lblQM.setText(qm.getQManagerName());
		// This replaces the ten-row placeholder model set in initComponents; if it throws, the
		// constructor throws and no frame is returned.
		loadTable();
		
	}
	
	
	/**
	 * Returns the table itself rather than a copy, so callers see its live selection.
	 */
	public JComponent getQueueList() {
		return tblQueues;
	}

	/**
	 * Each selected row index is used directly as an index into _queues, which holds only while
	 * rows stay in model order, as no row sorter is set here. With rows 0 and 2 selected and
	 * queues [A, B, C], the result is [A, C]; with nothing selected it is an empty list.
	 */
	public ArrayList<String> getSelectedQueues() {
		ArrayList<String> selectedQueues = new ArrayList<String>();
		int[] selectedRowsIndexes = tblQueues.getSelectedRows();
		for (int i=0; i<selectedRowsIndexes.length; i++) {
			selectedQueues.add(_queues.get(selectedRowsIndexes[i]));
		}
		return selectedQueues;
	}
	
	@Override
	public void refresh() throws Exception {
		loadTable();
	}

	private void loadTable() throws MessagingException {
		String qName;
		// The session is created before the try so the finally block always has one to close; if
		// creating it throws, there is nothing to close.
		MqSession session = new MqSession(qm);
		MqQueueInquirer mqInquirer = null;
		QueueStatus status = null;
		try {
			MqQueueManagerInquirer inquirer = new MqQueueManagerInquirer(qm); 
			// _queues, the list that getSelectedQueues indexes into, is replaced only with the
			// table's model, after every status has been read.
			ArrayList<String> queues = inquirer.getQList();		
			inquirer = null;	// so it can be GCed.
			
			mqInquirer = new MqQueueInquirer(session);
			int size = queues.size();
			// The model is sized to the queue count up front, so row i matches index i in queues;
			// an empty queue list gives a table with no rows.
			TableModel model = new DefaultTableModel(columnNames, size);
			rowData = new String[size][4];
			for (int i=0; i<size; i++) {
				qName = queues.get(i);
				model.setValueAt(qName,i,0);
				// One status inquiry per queue, so a reload takes longer as the queue count grows;
				// an exception here leaves the loop before the new model is installed.
				status = mqInquirer.getQStatus(qName);
				// Only local queues get depth and handle counts. For any other type those three
				// cells stay empty.
				if (status.getQueueType() == MQC.MQQT_LOCAL) {
					model.setValueAt(Integer.toString(status.getDepth()), i, 1);
					model.setValueAt(Integer.toString(status.getInputCount()), i, 2);
					model.setValueAt(Integer.toString(status.getOutputCount()), i, 3);
				}
			}
			tblQueues.setModel(model);
			_queues = queues;
			tblQueues.repaint();
		} finally {
			// Close failures are only printed, so an exception already thrown from the try is not
			// replaced by one from close.
			try {
				session.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		lblQM = new JLabel();
		jPanel2 = new JPanel();
		jScrollPane1 = new JScrollPane();
		tblQueues = new JTable();
		btnClose = new JButton();
		
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Queues");
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
			@Override
			public void focusLost(FocusEvent evt) {
				formFocusLost(evt);
			}
		});
		addInternalFrameListener(new InternalFrameListener() {
			public void internalFrameActivated(InternalFrameEvent evt) {
				formInternalFrameActivated(evt);
			}
			public void internalFrameClosed(InternalFrameEvent evt) {
				formInternalFrameClosed(evt);
			}
			public void internalFrameClosing(InternalFrameEvent evt) {
			}
			public void internalFrameDeactivated(InternalFrameEvent evt) {
				formInternalFrameDeactivated(evt);
			}
			public void internalFrameDeiconified(InternalFrameEvent evt) {
			}
			public void internalFrameIconified(InternalFrameEvent evt) {
			}
			public void internalFrameOpened(InternalFrameEvent evt) {
			}
		});

		// jPanel1 holds only the queue manager label; the outer layout places it at the bottom,
		// below the Close button.
		jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.add(21, 21, 21)
						.add(lblQM, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(516, Short.MAX_VALUE))
			);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(lblQM, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
			);

		jPanel2.setBorder(BorderFactory.createEtchedBorder());

		// Ten empty rows under placeholder headers; loadTable installs the real model, with
		// different header text, before the constructor returns.
		tblQueues.setModel(new DefaultTableModel(
				new Object [][] {
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null}
	                },
	                new String [] {
	                    "InputQueue", "Depth", "InputCount", "OutputCount"
	                }
	            ));
				// The F5 listener is on the table, not the frame, so the table must have keyboard
				// focus for a reload.
				tblQueues.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent evt) {
						tblQueuesKeyPressed(evt);
					}
			});
			tblQueues.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					tblQueuesMouseClicked(evt);
				}
			});
			jScrollPane1.setViewportView(tblQueues);

			GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
			jPanel2.setLayout(jPanel2Layout);
			jPanel2Layout.setHorizontalGroup(
					jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
					);
			jPanel2Layout.setVerticalGroup(
					jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
					);

			btnClose.setText("Close");
			btnClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnCloseActionPerformed(evt);
				}
			});

			GroupLayout layout = new GroupLayout(getContentPane());
			getContentPane().setLayout(layout);
			layout.setHorizontalGroup(
					layout.createParallelGroup(GroupLayout.LEADING)
					.add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(layout.createSequentialGroup()
							.addContainerGap(296, Short.MAX_VALUE)
							.add(btnClose)
							.add(310, 310, 310))
							.add(layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())

					);
			// Top to bottom: the table panel, which takes the spare height, then the Close button,
			// then the label panel, held at its preferred height.
			layout.setVerticalGroup(
					layout.createParallelGroup(GroupLayout.LEADING)
					.add(GroupLayout.TRAILING, layout.createSequentialGroup()
							.addContainerGap()
							.add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(btnClose)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					);

			pack();
	}
	
 	/**
 	 * Any failure from refresh, such as a failed status inquiry, opens an FrmError frame in the
 	 * same parent container instead of leaving the event handler.
 	 */
 	private void tblQueuesKeyPressed(KeyEvent evt) {
 		try {
 			if (evt.getKeyCode() == KeyEvent.VK_F5) {
 				refresh();
 			}
 		} catch (Exception e) { 
 			FrmError f = new FrmError(e);
 			getParent().add(f);
 			f.setVisible(true);
 		}
 	}
	/**
	 * Deactivation always clears the main queue menu; activation turns it back on only when rows
	 * are still selected.
	 */
	private void formInternalFrameDeactivated(InternalFrameEvent evt) {
		_main.setMenuQueue(false);
	}																																							
	
	private void formInternalFrameClosed(InternalFrameEvent evt) {
		_main.setMenuQueue(false);
	}
	
	private void formFocusLost(FocusEvent evt) {
	}

	/**
	 * A click with nothing selected leaves the menu state as it is. A right click shows the popup
	 * only when at least one row is already selected, placed at the click point in the clicked
	 * component's coordinates.
	 */
	private void tblQueuesMouseClicked(MouseEvent evt) {
		try {
			if (tblQueues.getSelectedRowCount()>0) {
				_main.setMenuQueue(true);
				if (evt.getButton() == MouseEvent.BUTTON3) {
					popupQueueOptions.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		} catch (Exception e) { 
			FrmError f = new FrmError(e);
			getParent().add(f);
			f.setVisible(true);			
		}
	}

	/**
	 * Runs when the frame is brought forward again, restoring the menu state that deactivation
	 * cleared.
	 */
	private void formInternalFrameActivated(InternalFrameEvent evt) {
		try {
			if (tblQueues.getSelectedRowCount()>0) {
				_main.setMenuQueue(true);
			}
		} catch (Exception e) { 
			FrmError f = new FrmError(e);
			getParent().add(f);
			f.setVisible(true);			
		}
	}
	private void formFocusGained(FocusEvent evt) {
	}

	/**
	 * JInternalFrame.dispose fires the internal frame closed event, which clears the main queue
	 * menu through formInternalFrameClosed.
	 */
	private void btnCloseActionPerformed(ActionEvent evt) {
		dispose();
	}

	// Variables declaration - do not modify
	private JButton btnClose;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JLabel lblQM;
	private JTable tblQueues;
	// End of variables declaration
	
}
