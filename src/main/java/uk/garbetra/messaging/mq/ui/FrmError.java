/*
 * Shows an exception as its class name and message in a read-only, wrapped text area, with a Close
 * button that disposes the frame. The frame is also closable and resizable, so long messages can
 * be read in full.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Internal frame that shows an error's class and message.
 */
public class FrmError extends JInternalFrame {

    private JButton btnClose;
    private JScrollPane jScrollPane1;
    private JTextArea txtError;

    /** Creates new form FrmError */
    public FrmError(Exception e) {
        initComponents();
        // The text is set after initComponents because txtError is created there; a null message
        // shows as the word null after the colon.
        txtError.setText(e.getClass().getName() + ": " + e.getMessage());
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        txtError = new JTextArea();
        btnClose = new JButton();

        setClosable(true);
        setResizable(true);
        setTitle("Error");

        txtError.setEditable(false);
        txtError.setColumns(40);
        txtError.setRows(5);
        // Wrapping at word boundaries within the 40 columns keeps long messages from widening the
        // frame; the scroll pane takes lines beyond the five rows.
        txtError.setLineWrap(true);
        txtError.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtError);

        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The CENTER group centres the Close button under the text area.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.CENTER)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(btnClose)
        );
        // Only the scroll pane stretches vertically, so resizing gives the extra height to the
        // text.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnClose)
                .addContainerGap())
        );

        pack();
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

}
