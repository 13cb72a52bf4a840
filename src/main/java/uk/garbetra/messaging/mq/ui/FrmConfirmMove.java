/*
 * Asks the user, in a small internal frame, how many messages FrmMove should move and whether to
 * copy them instead. Pressing OK reads the count field and the copy box and calls back into the
 * FrmMove given at construction. The frame closes only after that call returns without error, so a
 * bad count or a failed move leaves it open for another try. Cancel closes it without calling
 * FrmMove.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Internal frame that asks how many messages to move (empty: all) and whether to copy them
 * instead, then hands that back to the FrmMove that opened it.
 */
public class FrmConfirmMove extends JInternalFrame {

    /**
     * The frame that does the work; OK calls its moveMessages, so it must not be null.
     */
    private FrmMove frmMove = null;

    private JButton btnCancel;
    private JButton btnOK;
    /**
     * When ticked, the second argument to moveMessages is true.
     */
    private JCheckBox chkCopy;
    private JLabel jLabel1;
    private JPanel jPanel1;
    /**
     * Parsed only when OK is pressed, so nothing checks the text as it is typed.
     */
    private JTextField txtCount;

    /** Creates new form FrmConfirmMove */
    public FrmConfirmMove(FrmMove frmMove) {
        this.frmMove = frmMove;
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtCount = new JTextField();
        chkCopy = new JCheckBox();
        btnOK = new JButton();
        btnCancel = new JButton();

        setClosable(true);
        setTitle("Confirm Move");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setText("Messages (empty: all):");

        chkCopy.setText("Copy, leaving the source as it is");

        // The count's label and field share a baseline row, with the copy box beneath them.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCount, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .add(chkCopy))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkCopy)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // The bordered panel fills the width, and Cancel and OK sit right-aligned below it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnCancel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOK)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOK)
                    .add(btnCancel))
                .addContainerGap())
        );

        pack();
    }

    /**
     * An empty count moves all the messages; a count that is not a number, or no queue selected
     * in FrmMove, is shown in an error frame and moves nothing.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        try {
            // Only an exactly empty field means all; a field holding just blanks goes to parseInt
            // and fails.
            int maxCount = -1;
            if (!txtCount.getText().equals("")) {
                // parseInt accepts an optional sign and digits only, so "12" gives 12 while " 12"
                // or "12.0" throw NumberFormatException before moveMessages is reached; "0" or a
                // negative number is passed on unchanged.
                maxCount = Integer.parseInt(txtCount.getText());
            }
            // dispose follows the call, so any exception from moveMessages skips it and the frame
            // stays open.
            frmMove.moveMessages(maxCount, chkCopy.isSelected());
            dispose();
        } catch (Exception e) {
            // The error frame goes into this frame's container, so it shows beside this frame
            // rather than inside it.
            FrmError f = new FrmError(e);
            getParent().add(f);
            f.setVisible(true);
        }
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        // Cancel hands nothing back; FrmMove is not called.
        dispose();
    }

}
