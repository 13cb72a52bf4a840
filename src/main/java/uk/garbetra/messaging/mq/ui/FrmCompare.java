/*
 * Internal window for comparing the messages of two queues, each picked from a queue manager in
 * its own column. The queue managers loaded from Preferences at construction fill both combo boxes
 * in the same order, so a combo index doubles as an index into qManagers. Each Refresh button asks
 * its selected queue manager for its queue names and fills the matching list. The compare buttons
 * then pass both queue managers and both selected queue names to MqUtil, as text or as XML, and
 * report the returned count in the status label. Every action handler catches any exception and
 * shows it in an FrmError frame added to this frame's parent.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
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

public class FrmCompare extends JInternalFrame
{
    /**
     * Queue managers in the order shown by both combo boxes, so position i matches combo index i.
     * Stays null if Preferences throws in the constructor, and the combos then stay empty.
     */
    private ArrayList<MqQueueManager> qManagers = null;
    
    private JButton btnClose;
    private JButton btnDestQueueRefresh;
    private JButton btnSrcQueueRefresh;
    private JButton btnTextCompare;
    private JButton btnXmlCompare;
    /**
     * Both combos hold the getQManagerName value of each qManagers entry, added in list order; only
     * the index is used to look the queue manager back up.
     */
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
    /**
     * Keeps its initial empty text until a comparison returns a count of zero or more.
     */
    private JLabel lblStatus;
    /**
     * Each list is refilled by its Refresh button; compareQueues reads the selected value of each.
     */
    private JList lstDestQueues;
    private JList lstSrcQueues;

    /** Creates new form FrmCompare */
    public FrmCompare()
    {
        // Must run before populateQMs, which adds items to combo boxes that initComponents
        // creates.
        initComponents();
        
        try
        {
            // Any exception from loading preferences skips populateQMs and is shown through
            // FrmError instead.
            Preferences preferences = Preferences.getInstance();
            qManagers = preferences.getQueueManagers();
            populateQMs();
        }
        catch(final Exception e)
        {
            // The frame has no parent until its caller adds it, so the error is shown after that.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    FrmError f = new FrmError(e);
                    getParent().add(f);
                    f.setVisible(true);
                }
            });
        }
    }
    
    /**
     * Lists the queue names of qm through an MqQueueManagerInquirer and shows them in lstQueues in
     * the order getQList returns. Messaging and I/O failures propagate to the Refresh handler,
     * which reports them, and leave the list's previous contents in place.
     */
    private void loadQueues(MqQueueManager qm, JList lstQueues)
        throws MessagingException, IOException
    {
        QueueManagerInquirer qmInquire = new MqQueueManagerInquirer(qm);
        ArrayList<String> queues = qmInquire.getQList();
        // A new model on each call replaces the old one, so stale names and any selection are
        // dropped; an empty queue list leaves the list blank.
        DefaultListModel listModel = new DefaultListModel();
        
        for (int i=0; i < queues.size(); i++)
        {
            listModel.addElement(queues.get(i));
        }
        
        lstQueues.setModel(listModel);
    }
    
    /**
     * Appends to both combos without clearing them, and runs only from the constructor. Requires
     * qManagers to be non-null.
     */
    private void populateQMs()
    {
        for (int i=0; i < qManagers.size(); i++)
        {
            // Adding the same entry to both combos at the same step keeps their indexes aligned
            // with qManagers.
            cboSrcQM.addItem(qManagers.get(i).getQManagerName());
            cboDestQM.addItem(qManagers.get(i).getQManagerName());
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // All widgets are created before any listener is wired or layout is built. The frame holds
        // jPanel1 with the source column (jPanel2 around list panel jPanel4), the compare buttons
        // and the dest column (jPanel3 around jPanel5). Below it sit the Close button and the
        // status bar jPanel6.
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstSrcQueues = new JList<>();
        jLabel1 = new JLabel();
        cboSrcQM = new JComboBox<>();
        btnSrcQueueRefresh = new JButton();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        lstDestQueues = new JList<>();
        jLabel2 = new JLabel();
        cboDestQM = new JComboBox<>();
        btnDestQueueRefresh = new JButton();
        btnXmlCompare = new JButton();
        btnTextCompare = new JButton();
        btnClose = new JButton();
        jPanel6 = new JPanel();
        lblStatus = new JLabel();

        // The frame can be closed, iconified and resized by the user; the list panels stretch with
        // it.
        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        setTitle("Queue Compare");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jScrollPane1.setViewportView(lstSrcQueues);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // In each add call the sizes are minimum, preferred and maximum. Here the list's preferred
        // size is 282 by 371, and Short.MAX_VALUE lets it grow with the frame.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE));
        jLabel1.setText("Source QM:");
        btnSrcQueueRefresh.setText("Refresh");
        // Refresh loads the queues of whichever source queue manager is selected at the moment of
        // the click.
        btnSrcQueueRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSrcQueueRefreshActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Source column: the label on its own row, then the combo at a fixed 170 px with a 15 px
        // gap before Refresh, then the list panel taking the full width.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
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
        // BASELINE aligns the combo and Refresh text on one line; the list panel below takes the
        // remaining height.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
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
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE));
        jLabel2.setText("Dest QM:");
        btnDestQueueRefresh.setText("Refresh");
        btnDestQueueRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDestQueueRefreshActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Dest column mirrors the source one, but with a 165 px combo, a gap of at least 11 px
        // that can grow, and a fixed 19 px after Refresh.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addContainerGap(221, Short.MAX_VALUE))
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(cboDestQM, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                .add(btnDestQueueRefresh)
                .add(19, 19, 19))
            .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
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
        // The two compare buttons differ only in the flag passed to compareQueues: true for XML,
        // false for text.
        btnXmlCompare.setText("XmlCompare");
        btnXmlCompare.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnXmlCompareActionPerformed(evt);
            }
        });
        btnTextCompare.setText("TextCompare");
        btnTextCompare.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnTextCompareActionPerformed(evt);
            }
        });
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Across jPanel1: the source column at its preferred width, 18 px, the button column, 22
        // px, then the dest column, which absorbs extra width. The false flag keeps the button
        // group from resizing, so both buttons share one width.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(btnTextCompare, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnXmlCompare, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(22, 22, 22)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The buttons start 82 px below the top and sit 18 px apart, independent of the two
        // columns' height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(82, 82, 82)
                        .add(btnTextCompare)
                        .add(18, 18, 18)
                        .add(btnXmlCompare)))
                .addContainerGap())
        );
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        jPanel6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // The status label is a fixed 557 px wide after a 26 px indent, so long messages are cut
        // off rather than widening the bar.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(26, 26, 26)
                .add(lblStatus, GroupLayout.PREFERRED_SIZE, 557, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(164, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblStatus, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Close is placed 358 px from the left edge; the panels span the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(358, 358, 358)
                .add(btnClose)
                .addContainerGap(334, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(btnClose)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the frame to the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Any failure, including no queue selected in a list, ends up in an FrmError frame rather than
     * propagating to Swing.
     */
    private void btnXmlCompareActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnXmlCompareActionPerformed
    {//GEN-HEADEREND:event_btnXmlCompareActionPerformed
        try
        {
            compareQueues(true);
        }
        catch(Exception e)
        {
            FrmError f = new FrmError(e);
            this.getParent().add(f);
            f.setVisible(true);
        }
    }//GEN-LAST:event_btnXmlCompareActionPerformed

    private void btnDestQueueRefreshActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDestQueueRefreshActionPerformed
    {//GEN-HEADEREND:event_btnDestQueueRefreshActionPerformed
        try
        {
            // With an empty combo getSelectedIndex returns -1, and the get call throws, which is
            // caught below.
            MqQueueManager qm = qManagers.get(cboDestQM.getSelectedIndex());
            loadQueues(qm, lstDestQueues);
        }
        catch (Exception e)
        {
            FrmError f = new FrmError(e);
            this.getParent().add(f);
            f.setVisible(true);
        }
    }//GEN-LAST:event_btnDestQueueRefreshActionPerformed

    private void btnSrcQueueRefreshActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSrcQueueRefreshActionPerformed
    {//GEN-HEADEREND:event_btnSrcQueueRefreshActionPerformed
        try
        {
            MqQueueManager qm = qManagers.get(cboSrcQM.getSelectedIndex());
            loadQueues(qm, lstSrcQueues);
        }
        catch (Exception e)
        {
            FrmError f = new FrmError(e);
            this.getParent().add(f);
            f.setVisible(true);            
        }
    }//GEN-LAST:event_btnSrcQueueRefreshActionPerformed

    private void btnCloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCloseActionPerformed
    {//GEN-HEADEREND:event_btnCloseActionPerformed
        // Closes this frame; queue managers and lists are not touched.
        this.dispose();
    }//GEN-LAST:event_btnCloseActionPerformed

    private void btnTextCompareActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnTextCompareActionPerformed
    {//GEN-HEADEREND:event_btnTextCompareActionPerformed
        try
        {
            compareQueues(false);
        }
        catch(Exception e)
        {
            FrmError f = new FrmError(e);
            this.getParent().add(f);
            f.setVisible(true);
        }
    }//GEN-LAST:event_btnTextCompareActionPerformed
    
    /**
     * Looks up both queue managers by combo index, takes the selected queue name from each list
     * and runs the text or XML comparison in MqUtil, passing this frame as well. Exceptions go to
     * the calling button handler.
     */
    private void compareQueues(boolean isXml)
        throws Exception
    {
        MqQueueManager srcQM = qManagers.get(cboSrcQM.getSelectedIndex());
        MqQueueManager destQM = qManagers.get(cboDestQM.getSelectedIndex());
        
        // If either list has no selection getSelectedValue returns null and toString throws, so
        // both lists need a selection before comparing.
        String srcQueue = lstSrcQueues.getSelectedValue().toString();
        String destQueue = lstDestQueues.getSelectedValue().toString();
        
        int result = 0;
        
        if (isXml)
        {
            result = MqUtil.compareXmlQueues(srcQM, destQM, srcQueue, destQueue, this);
        }
        else
        {
            result = MqUtil.compareQueues(srcQM, destQM, srcQueue, destQueue, this);            
        }
        
        // A negative result leaves the status label unchanged. For example, a result of 12 shows
        // "All 12 messages compared successfully."
        if (result >= 0)
        {
            lblStatus.setText("All " + Integer.toString(result) + " messages compared successfully.");
        }
    }
}
