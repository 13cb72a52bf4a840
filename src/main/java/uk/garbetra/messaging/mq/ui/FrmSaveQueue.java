/*
 * Saves the messages of one queue on a given queue manager to a file. The constructor keeps the
 * manager and shows the queue name in a read-only field, so every save uses the queue the frame
 * was opened for. Browse opens an FrmFileAccess with this frame as its FileAccess target, and the
 * chosen path comes back through setSelectedFile into the file name field. Save parses the start
 * position and the optional count, calls MqUtil.saveMessages with the file name and the two
 * include flags, and reports the number written in the status bar; failures open an FrmError in
 * the parent container.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import uk.garbetra.messaging.mq.MqQueueManager;
import uk.garbetra.messaging.mq.MqUtil;

public class FrmSaveQueue extends JInternalFrame implements FileAccess{
    /**
     * The queue manager used by every save, set once by the constructor.
     */
    MqQueueManager qm = null;

    private JButton btnBrowse;
    private JButton btnClose;
    private JButton btnSave;
    private JCheckBox chkHeaders;
    private JCheckBox chkMQMD;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblStatus;
    private JTextField txtCount;
    private JTextField txtFileName;
    private JTextField txtQueueName;
    private JTextField txtStartPos;
    
    
    /** Creates new form FrmSaveQueue */
    public FrmSaveQueue(MqQueueManager qm, String queue, String dir) {
        try {
           
            // qm is assigned before initComponents, although initComponents does not read it.
            this.qm = qm;
            initComponents();
            // The queue field is not editable, so this value is the one Save always uses.
            txtQueueName.setText(queue);
            
            
            
        } catch (Exception exception) {
           // A failure here is only printed; the constructor still returns normally, possibly with
           // the form only partly built.
           exception.printStackTrace();
        }
       
    }
    
    /**
     * Builds and lays out the form: a column of labels beside the queue name, file name, start
     * position and count fields, a Browse button, the two include check boxes, Save and Close
     * buttons, and a raised status bar holding lblStatus.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        txtFileName = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtQueueName = new JTextField();
        txtStartPos = new JTextField();
        txtCount = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        btnBrowse = new JButton();
        chkMQMD = new JCheckBox();
        chkHeaders = new JCheckBox();
        btnSave = new JButton();
        btnClose = new JButton();
        jPanel2 = new JPanel();
        lblStatus = new JLabel();

        setClosable(true);
        setTitle("Save Queue");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setText("File name:");

        jLabel2.setText("Queue name:");

        txtQueueName.setEditable(false);

        // Start position defaults to 1 and gets an integer verifier; Swing consults an
        // InputVerifier when focus tries to leave the field. Count has no verifier, so a
        // non-numeric count is only caught when Save parses it.
        txtStartPos.setText("1");
        txtStartPos.setInputVerifier(new IsIntegerValidator(this,txtStartPos,"Field must be numeric."));

        jLabel3.setText("Start position:");

        jLabel4.setText("Count:");

        btnBrowse.setText("Browse");
        btnBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBrowseActionPerformed(evt);
            }
        });

        // Both include options start selected, so unless the user clears them, saveMessages
        // receives true for both flags.
        chkMQMD.setSelected(true);
        chkMQMD.setText("Incl MQMD");
        chkMQMD.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkMQMD.setMargin(new Insets(0, 0, 0, 0));

        chkHeaders.setSelected(true);
        chkHeaders.setText("Incl Headers");
        chkHeaders.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkHeaders.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(jLabel4))
                .add(23, 23, 23)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, txtQueueName)
                    .add(GroupLayout.LEADING, txtFileName, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, txtStartPos, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.LEADING, txtCount, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(btnBrowse))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkHeaders)
                            .add(chkMQMD))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(26, 26, 26)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtQueueName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(28, 28, 28)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(btnBrowse))
                    .add(jLabel1))
                .add(30, 30, 30)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtStartPos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(chkMQMD)))
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel4)
                            .add(txtCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(19, 19, 19)
                        .add(chkHeaders)))
                .addContainerGap(23, Short.MAX_VALUE))
        );

        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(24, 24, 24)
                .add(lblStatus, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(176, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap(22, Short.MAX_VALUE)
                .add(lblStatus))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(143, 143, 143)
                .add(btnClose)
                .add(16, 16, 16)
                .add(btnSave)
                .addContainerGap(167, Short.MAX_VALUE))
            .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnClose, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnSave))
                .addPreferredGap(LayoutStyle.RELATED, 33, Short.MAX_VALUE)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    /**
     * Opens a save-type file dialog frame. Passing this frame as the FileAccess lets the dialog
     * report the chosen path through setSelectedFile instead of returning a value here.
     */
    private void btnBrowseActionPerformed(ActionEvent evt) {
        try{
            FrmFileAccess f = new FrmFileAccess(this);
            f.setDialogType(JFileChooser.SAVE_DIALOG);
            getParent().add(f);
            f.setVisible(true);
        
        
        } catch (Exception e) {
            FrmError f = new FrmError(e);
            getParent().add(f);
            f.setVisible(true);
        }
       
    }

    /**
     * Called back with the chosen path. It only sets the text field, so a path typed by hand works
     * the same way, and Save reads whatever the field holds when it is clicked.
     */
    public void setSelectedFile(String filename){
        txtFileName.setText(filename);
    }

    private void btnCloseActionPerformed(ActionEvent evt) {    
        this.dispose();
    }

    /**
     * Runs the save under a wait cursor and restores the default cursor after the try/catch, so
     * the cursor is reset on success and on failure.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        setCursor(hourglassCursor);
        // -1 is passed when Count is empty, for example an empty field gives -1 and "10" gives 10.
        // Only an exactly empty string counts as blank: a single space reaches parseInt and throws
        // NumberFormatException, which the catch reports.
        int maxCount = -1;
        try {
            MqUtil mqUtil = new MqUtil(qm);
            if (! txtCount.getText().equals("")){ 
                maxCount = Integer.parseInt(txtCount.getText());
            }
            // The start position is parsed here as well, so a non-numeric value that got past the
            // field's verifier also ends in the catch below. The queue name, file name, start,
            // count and flags are passed in that order.
            int count = mqUtil.saveMessages(txtQueueName.getText(), txtFileName.getText(), 
                    Integer.parseInt(txtStartPos.getText()), maxCount,
                    chkMQMD.isSelected(), chkHeaders.isSelected());
            // For example, five messages written gives the manager's name followed by " Written 5
            // messages.".
            lblStatus.setText(qm.getQManagerName() + " Written " + Integer.toString(count) + " messages.");
        } catch (Exception e) {
            // The failure is both printed and shown in an error frame; the status label keeps its
            // earlier text.
            e.printStackTrace();
            FrmError f = new FrmError(e);
            getParent().add(f);
            f.setVisible(true);
        }
        // Placed after the try/catch so the cursor goes back to normal on both paths, since the
        // catch does not return.
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        setCursor(normalCursor);
    }

}
