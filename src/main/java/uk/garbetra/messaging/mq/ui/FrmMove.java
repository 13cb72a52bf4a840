/*
 * Lets the user move or copy messages from a queue on one configured queue manager to a queue on
 * another. The constructor builds the widgets, reads the queue managers from Preferences into
 * qManagers and adds their names to both combo boxes in list order, so a combo box index is also
 * an index into qManagers. Each Refresh button fills the list under it with the queue names of the
 * manager selected above it. The Move button only opens a confirmation frame that is given this
 * frame; moveMessages does the transfer from the current selections. Failures are shown by adding
 * an FrmError to this frame's parent container.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueManagerInquirer;
import uk.garbetra.messaging.mq.MqQueueManager;
import uk.garbetra.messaging.mq.MqQueueManagerInquirer;
import uk.garbetra.messaging.mq.MqUtil;
import uk.garbetra.messaging.mq.Preferences;

public class FrmMove extends JInternalFrame {
    /**
     * Holds the configured queue managers; item i in either combo box names qManagers.get(i). It
     * stays null if reading preferences fails, and every later lookup then throws a
     * NullPointerException, which the handlers turn into an error frame.
     */
    private ArrayList <MqQueueManager> qManagers = null;

       
    private JButton btnClose;
    private JButton btnDestQueueRefresh;
    private JButton btnMoveMessages;
    private JButton btnSrcQueueRefresh;
    private JComboBox cboDestQM;
    private JComboBox cboSrcQM;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lblStatus;
    private JList lstDestQueues;
    private JList lstSrcQueues;
    
    
    /**
     * initComponents must run before populateQMs, because populateQMs adds items to the combo
     * boxes that initComponents creates.
     */
    public FrmMove(){
        initComponents();
        try {
            Preferences preferences = Preferences.getInstance();
            qManagers = preferences.getQueueManagers();
            populateQMs();
        } catch (final Exception e) {
           // The error frame is added to this frame's parent, which the frame only has once its
           // caller has added it, so it is shown after that.
           EventQueue.invokeLater(new Runnable() {
               public void run() {
                   FrmError f = new FrmError(e);
                   getParent().add(f);
                   f.setVisible(true);
               }
           });
            
        }
       
    }
    
    /**
     * Replaces the whole list model with the queue names reported by the given queue manager; an
     * empty result leaves the list empty.
     */
    private void loadQueues(MqQueueManager qm, JList lstQueues) throws MessagingException{
        QueueManagerInquirer qmInquire = new MqQueueManagerInquirer(qm);
        ArrayList<String> qList = qmInquire.getQList();
        DefaultListModel m = new DefaultListModel();
        for (int i = 0; i < qList.size(); i++) {
            m.addElement(qList.get(i));            
        }
        lstQueues.setModel(m);
    }
    
    /**
     * Adds each manager's name once to both combo boxes, walking the list by index so combo order
     * matches list order. Names are not checked for duplicates: two managers with the same name
     * appear twice and differ only by index. An empty list leaves both boxes empty,
     * getSelectedIndex then returns -1 and every later qManagers.get call throws.
     */
    private void populateQMs() {
        for (int i = 0; i < qManagers.size(); i++){
            cboSrcQM.addItem(qManagers.get(i).getQManagerName());
            cboDestQM.addItem(qManagers.get(i).getQManagerName());
        }
    }
   
    /**
     * Builds and lays out the frame with the GroupLayout classes from org.jdesktop.layout. A
     * source panel (jPanel2) and a destination panel (jPanel3) sit side by side, each holding a
     * label, a queue manager combo box, a Refresh button and a bordered, scrolled queue list. The
     * Move button sits between them, the Close button below, and a raised status bar (jPanel6)
     * holding lblStatus at the bottom.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstSrcQueues = new JList();
        jLabel1 = new JLabel();
        cboSrcQM = new JComboBox();
        btnSrcQueueRefresh = new JButton();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        lstDestQueues = new JList();
        jLabel2 = new JLabel();
        cboDestQM = new JComboBox();
        btnDestQueueRefresh = new JButton();
        btnMoveMessages = new JButton();
        btnClose = new JButton();
        jPanel6 = new JPanel();
        lblStatus = new JLabel();

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        setTitle("Move Messages");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jScrollPane1.setViewportView(lstSrcQueues);

        // The 282 and 371 values are preferred sizes for the source list's scroll pane;
        // Short.MAX_VALUE lets it grow when the frame is resized.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
        );

        jLabel1.setText("Source QM:");

        btnSrcQueueRefresh.setText("Refresh");
        btnSrcQueueRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                    btnSrcQueueRefreshActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1))
                    .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(cboSrcQM, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                        .add(15, 15, 15)
                        .add(btnSrcQueueRefresh))
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cboSrcQM, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnSrcQueueRefresh))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jScrollPane2.setViewportView(lstDestQueues);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
        );

        jLabel2.setText("Dest QM:");

        btnDestQueueRefresh.setText("Refresh");
        btnDestQueueRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                    btnDestQueueRefreshActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addContainerGap(261, Short.MAX_VALUE))
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(cboDestQM, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(btnDestQueueRefresh)
                .add(19, 19, 19))
            .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cboDestQM, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnDestQueueRefresh))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnMoveMessages.setText("Move");
        btnMoveMessages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveMessagesActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnMoveMessages)
                .add(30, 30, 30)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(91, 91, 91)
                        .add(btnMoveMessages)))
                .addContainerGap())
        );

        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        jPanel6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(26, 26, 26)
                .add(lblStatus, GroupLayout.PREFERRED_SIZE, 557, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(168, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblStatus, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(358, 358, 358)
                .add(btnClose)
                .addContainerGap(336, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(btnClose)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame to the preferred sizes of the layouts built above, so it has to
        // come after every group has been set.
        pack();
    }

/**
 * Moves nothing itself: it opens FrmConfirmMove with this frame and adds it to the same parent
 * container, so both frames live on the same desktop.
 */
private void btnMoveMessagesActionPerformed(ActionEvent evt) {
    FrmConfirmMove f = new FrmConfirmMove(this);
    getParent().add(f);
    f.setVisible(true);
}

/**
 * Moves or copies up to maxCount messages between the selected queues and reports the count in the
 * status bar. A queue must be selected in both lists: with no selection getSelectedValue returns
 * null and the toString call throws, which is shown in an error frame.
 */
protected void moveMessages(int maxCount, boolean isCopy){
    int count = 0;
    try {
        // The combo box index maps straight into qManagers: the second name selected gives index 1
        // and qManagers.get(1). With no selection the index is -1 and get throws
        // IndexOutOfBoundsException, which the catch below reports.
        MqQueueManager srcQM = qManagers.get(cboSrcQM.getSelectedIndex());
        MqQueueManager destQM = qManagers.get(cboDestQM.getSelectedIndex());
        // The queue name is trimmed of surrounding whitespace before use; compareQueues passes the
        // names untrimmed.
        String srcQueue = lstSrcQueues.getSelectedValue().toString().trim();
        String destQueue = lstDestQueues.getSelectedValue().toString().trim();
        // isCopy only chooses between the static MqUtil.copy and MqUtil.move. Both take the same
        // arguments in the same order and return the number of messages handled, which becomes the
        // status text, for example 7 giving "7 messages moved successfully.".
        if (isCopy) { 
            count = MqUtil.copy(srcQM, destQM, srcQueue, destQueue, maxCount);
            lblStatus.setText(Integer.toString(count) + " messages copied successfully.");
        }else{
            count = MqUtil.move(srcQM, destQM, srcQueue, destQueue, maxCount);
            lblStatus.setText(Integer.toString(count) + " messages moved successfully.");
        }
    }catch (Exception e) {
       FrmError fe = new FrmError(e);
       getParent().add(fe);
       fe.setVisible(true);
    }
}

/**
 * Lists the queues of the manager selected in the destination combo box. The selection is read
 * when the button is clicked, so changing the combo box alone does not refresh the list.
 */
private void btnDestQueueRefreshActionPerformed(ActionEvent evt) {
    try{
        MqQueueManager qm = qManagers.get(cboDestQM.getSelectedIndex());
        loadQueues(qm,lstDestQueues);
    } catch (Exception e) {
       FrmError f = new FrmError(e);
       getParent().add(f);
       f.setVisible(true);
        
    }
}

/**
 * Mirrors the destination refresh for the source side: it uses the source combo box's index into
 * qManagers and the source list.
 */
private void btnSrcQueueRefreshActionPerformed(ActionEvent evt) {
  try{
        MqQueueManager qm = qManagers.get(cboSrcQM.getSelectedIndex());
        loadQueues(qm, lstSrcQueues);
    } catch (Exception e) {
       FrmError f = new FrmError(e);
       getParent().add(f);
       f.setVisible(true);
        
    }
}

/**
 * Disposes of this frame only; frames it added to the parent, such as error or confirmation
 * frames, are left open.
 */
private void btnCloseActionPerformed(ActionEvent evt) {
     dispose();      
}

/**
 * Compares the selected source and destination queues, using the XML comparison when isXml is
 * true, and passes this frame to MqUtil along with the managers and queue names. Unlike the other
 * actions it catches nothing, so any exception, including one from a missing selection, goes to
 * its caller.
 */
private void compareQueues(boolean isXml) throws Exception {
    MqQueueManager srcQM = qManagers.get(cboSrcQM.getSelectedIndex());
    MqQueueManager destQM = qManagers.get(cboDestQM.getSelectedIndex());
    String srcQueue = lstSrcQueues.getSelectedValue().toString();
    String destQueue = lstDestQueues.getSelectedValue().toString();  
    int result = 0;
    if (isXml){
       result = MqUtil.compareXmlQueues(srcQM, destQM, srcQueue, destQueue,this);       
    }else {
       result = MqUtil.compareQueues(srcQM, destQM, srcQueue, destQueue,this);      
    }
 
    // The status is only updated for a result of zero or more, for example 12 giving "All 12
    // messages compared successfully."; a negative result leaves the label as it was.
    if (result >= 0) 
        lblStatus.setText("All " + Integer.toString(result) + " messages compared successfully.");        
}


}
