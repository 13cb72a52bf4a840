/*
 * Internal window that steps through the messages that failed a queue comparison, showing each
 * pair side by side. The constructor receives three parallel lists: the text panes for the first
 * and second message of each failed pair, and each pair's zero-based message position. currIndex
 * selects one entry from all three at once; Previous and Next move it by one within bounds and
 * swap the panes shown in the two scroll panes. The status line reports how many of the compared
 * messages failed.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmDifferences extends JInternalFrame
{
    /**
     * Entry i of msgDiffs1, msgDiffs2 and indexes describes the same failed message, so the three
     * lists must have the same length; msgDiffs1's size is the only bound checked.
     */
    private ArrayList<JTextPane> msgDiffs1 = null;
    private ArrayList<JTextPane> msgDiffs2 = null;
    private ArrayList<Integer> indexes = null;
    /**
     * Position in the three lists of the pair on screen, kept between 0 and msgDiffs1.size() - 1
     * by the navigation handlers.
     */
    private int currIndex = 0;
    
    private JButton btnClose;
    private JButton btnNext;
    private JButton btnPrevious;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextPane jTextPane1;
    private JLabel lblMsgIndex;
    private JLabel lblStatus;

    /**
     * count is the total number of messages compared and is used only in the status text. The
     * lists must be non-empty: with empty lists the get calls throw out of the constructor, which
     * has no handler.
     */
    public FrmDifferences(ArrayList<Integer> indexes, ArrayList<JTextPane> msgDiffs1, ArrayList<JTextPane> msgDiffs2, int count)
    {
        initComponents();
        this.msgDiffs1 = msgDiffs1;
        this.msgDiffs2 = msgDiffs2;
        this.indexes = indexes;
        
        JTextPane msg1 = msgDiffs1.get(currIndex);
        JTextPane msg2 = msgDiffs2.get(currIndex);
        // Reads position 0 directly, which equals currIndex at this point.
        int index = indexes.get(0);
        
        // Replaces the placeholder panes set up by initComponents with the first failed pair.
        jScrollPane1.setViewportView(msg1);
        jScrollPane2.setViewportView(msg2);
        // The stored position is zero-based and shown one-based; indexes [4, 9] shows "Msg: 5"
        // first.
        lblMsgIndex.setText("Msg: " + Integer.toString(index + 1));
        // For example, two failed pairs out of ten compared gives "2 messages out of 10 failed
        // comparison."
        lblStatus.setText(Integer.toString(msgDiffs1.size()) + " messages out of " + Integer.toString(count) + " failed comparison.");
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds two etched panels side by side for the message pair, the message label above
        // them, and the status label with Close, Previous and Next below.
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        // Placeholder view only; the constructor replaces it before the frame is shown.
        jTextPane1 = new JTextPane();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        lblMsgIndex = new JLabel();
        lblStatus = new JLabel();
        btnNext = new JButton();
        btnClose = new JButton();
        btnPrevious = new JButton();

        setClosable(true);
        setTitle("Differences");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jScrollPane1.setViewportView(jTextPane1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE));
        // The left scroll pane's height is fixed at 403 px, so it does not grow with the frame.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 403, GroupLayout.PREFERRED_SIZE));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 405, GroupLayout.PREFERRED_SIZE));
        // Default text, overwritten by the constructor with the first failed message's number.
        lblMsgIndex.setText("Msg: 1");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblMsgIndex, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(20, Short.MAX_VALUE)
                .add(lblMsgIndex)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(GroupLayout.TRAILING, jPanel3, 0, 407, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        btnNext.setText("Next");
        btnNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        btnPrevious.setText("Previous");
        btnPrevious.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblStatus, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(btnClose)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnPrevious)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnNext)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblStatus)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnNext)
                        .add(btnPrevious)
                        .add(btnClose)))
                .addContainerGap())
        );
        // Sizes the frame to the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnPreviousActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnPreviousActionPerformed
    {//GEN-HEADEREND:event_btnPreviousActionPerformed
        try
        {
            // At the first pair the click does nothing.
            if (currIndex > 0)
            {
                currIndex--;
                int index = indexes.get(currIndex);
                
                JTextPane msg1 = msgDiffs1.get(currIndex);
                JTextPane msg2 = msgDiffs2.get(currIndex);

                // Swapping the viewport view shows the stored pane itself, so its contents and
                // styling are exactly as supplied.
                jScrollPane1.setViewportView(msg1);
                jScrollPane2.setViewportView(msg2);
                lblMsgIndex.setText("Msg: " + Integer.toString(index + 1));
            }
        }
        catch(Exception e)
        {
            FrmError f = new FrmError(e);
            this.getParent().add(f);
            f.setVisible(true);
        }
    }//GEN-LAST:event_btnPreviousActionPerformed

    private void btnCloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCloseActionPerformed
    {//GEN-HEADEREND:event_btnCloseActionPerformed
        this.dispose();
    }//GEN-LAST:event_btnCloseActionPerformed

    private void btnNextActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNextActionPerformed
    {//GEN-HEADEREND:event_btnNextActionPerformed
        try
        {
            // At the last pair the click does nothing; with three pairs and currIndex 2, 2 < 2
            // fails.
            if (currIndex < (msgDiffs1.size() - 1))
            {
                currIndex++;
                int index = indexes.get(currIndex);

                JTextPane msg1 = msgDiffs1.get(currIndex);
                JTextPane msg2 = msgDiffs2.get(currIndex);
    
                jScrollPane1.setViewportView(msg1);
                jScrollPane2.setViewportView(msg2);
                lblMsgIndex.setText("Msg: " + Integer.toString(index + 1));
            }
        }
        catch(Exception e)
        {
            // Any failure while switching pairs is shown in an FrmError frame added to this
            // frame's parent.
            FrmError f = new FrmError(e);
            this.getParent().add(f);
            f.setVisible(true);
        }
    }//GEN-LAST:event_btnNextActionPerformed
}
