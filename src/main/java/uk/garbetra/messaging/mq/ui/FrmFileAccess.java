/*
 * Wraps a JFileChooser in an internal frame and reports an approved choice, as a path string, to
 * the FileAccess given at construction. Either chooser button closes the frame; closing it by its
 * title bar calls nothing.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;

import org.jdesktop.layout.GroupLayout;

/**
 * Internal frame holding a file chooser. Approving hands the chosen path to the FileAccess frame;
 * either button closes this frame.
 */
public class FrmFileAccess extends JInternalFrame {

    private FileAccess fileAccess = null;

    private JFileChooser fileChooser;

    /** Creates new form FrmFileAccess */
    public FrmFileAccess(FileAccess fileAccess) {
        this.fileAccess = fileAccess;
        initComponents();
    }

    /**
     * Call before showing the frame, for example with JFileChooser.SAVE_DIALOG, to change the
     * chooser from the default open dialog.
     */
    public void setDialogType(int dialogType) {
        fileChooser.setDialogType(dialogType);
    }

    private void initComponents() {
        fileChooser = new JFileChooser();

        setClosable(true);
        setResizable(true);
        setTitle("Select File");

        fileChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileChooserActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(fileChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(fileChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    private void fileChooserActionPerformed(ActionEvent evt) {
        // Cancel fires CANCEL_SELECTION, so only approval reaches setSelectedFile.
        if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand())) {
            fileAccess.setSelectedFile(fileChooser.getSelectedFile().getPath());
        }
        // Runs for approve and cancel alike, closing the frame after any callback.
        dispose();
    }

}
