/*
 * Drives FrmSaveQueue on APP.IN of QM1, writing saved.dat in the test folder, and checks the exact
 * bytes written. Each saved message appears as an optional 364-byte MQMD image, then the body with
 * or without its RFH2 header, then the platform line separator. The saved messages stay on the
 * queue.
 */
package uk.garbetra.messaging.mq.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import uk.garbetra.messaging.mq.MQMD;
import uk.garbetra.messaging.mq.MQRFH2;
import uk.garbetra.messaging.mq.MqSession;
import uk.garbetra.messaging.mq.MqTextMessage;
import uk.garbetra.messaging.mq.StandInTest;
import uk.garbetra.messaging.mq.UserData;

public class FrmSaveQueueTest extends StandInTest {

    /**
     * Platform line separator bytes, expected after every saved message.
     */
    private static final byte[] SEPARATOR = System.lineSeparator().getBytes();

    private JDesktopPane desktop = new JDesktopPane();
    private FrmSaveQueue frame = null;
    private File file = null;

    @Before
    public void openFrame() throws Exception {
        frame = new FrmSaveQueue(qm1, "APP.IN", data.getRoot().getPath());
        desktop.add(frame);
        frame.setVisible(true);
        file = new File(data.getRoot(), "saved.dat");
        ((JTextField) field(frame, "txtFileName")).setText(file.getPath());
    }

    /**
     * Fills in start position, count and both checkboxes, clicks Save, and returns the file's
     * bytes, or null if no file was written.
     */
    private byte[] save(String startPos, String count, boolean inclMQMD, boolean inclHeaders) throws Exception {
        ((JTextField) field(frame, "txtStartPos")).setText(startPos);
        ((JTextField) field(frame, "txtCount")).setText(count);
        ((JCheckBox) field(frame, "chkMQMD")).setSelected(inclMQMD);
        ((JCheckBox) field(frame, "chkHeaders")).setSelected(inclHeaders);
        ((JButton) field(frame, "btnSave")).doClick();
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] join(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    @Test
    public void savesEveryMessageWithItsMqmdAndLeavesThemOnTheQueue() throws Exception {
        put(qm1, "APP.IN", "one", "two", "three");
        byte[] saved = save("1", "", true, true);
        assertEquals("QM1 Written 3 messages.", ((JLabel) field(frame, "lblStatus")).getText());
        // Three MQMD images with separators plus 11 body bytes: "one", "two" and "three" are 3, 3
        // and 5 bytes.
        assertEquals(3 * (364 + SEPARATOR.length) + 11, saved.length);
        int at = 0;
        // Walks the file one message at a time, each slice being MQMD, body, separator.
        for (MqTextMessage msg : browse(qm1, "APP.IN")) {
            byte[] mqmd = MQMD.getMQMDHeader(msg.getMQMessage());
            assertArrayEquals(join(mqmd, msg.getBytes(), SEPARATOR), Arrays.copyOfRange(saved, at, at + 364 + msg.getBytes().length + SEPARATOR.length));
            at += 364 + msg.getBytes().length + SEPARATOR.length;
        }
        assertEquals(3, texts(qm1, "APP.IN").size());
    }

    @Test
    public void startPositionAndCountPickTheMessages() throws Exception {
        put(qm1, "APP.IN", "one", "two", "three");
        // The start position counts from one: start 2 with count 1 saves only "two".
        assertArrayEquals(join("two".getBytes(), SEPARATOR), save("2", "1", false, true));
    }

    @Test
    public void rfh2HeaderIsLeftOutUnlessHeadersAreIncluded() throws Exception {
        // Builds a body that starts with an RFH2 header.
        MQRFH2 rfh2 = new MQRFH2();
        rfh2.setUserData("usr", new UserData("<usr><color>red</color></usr>"));
        byte[] body = join(rfh2.getRFH2Header(), "payload".getBytes());
        MqSession session = new MqSession(qm1);
        session.createSender("APP.IN").send(new MqTextMessage(body));
        session.close();
        // Without headers the RFH2 is removed, leaving "payload"; with headers the whole body is
        // written, and the second save replaces the first file rather than appending to it.
        assertArrayEquals(join("payload".getBytes(), SEPARATOR), save("1", "", false, false));
        assertArrayEquals(join(body, SEPARATOR), save("1", "", false, true));
    }

    @Test
    public void browsePicksTheFileName() throws Exception {
        ((JButton) field(frame, "btnBrowse")).doClick();
        // Browse opens FrmFileAccess with its chooser in save mode; approving a file copies its
        // path into the name field and hides the frame.
        FrmFileAccess access = frameOf(desktop, FrmFileAccess.class);
        JFileChooser chooser = field(access, "fileChooser");
        assertEquals(JFileChooser.SAVE_DIALOG, chooser.getDialogType());
        File picked = new File(data.getRoot(), "picked.dat");
        chooser.setSelectedFile(picked);
        chooser.approveSelection();
        assertEquals(picked.getPath(), ((JTextField) field(frame, "txtFileName")).getText());
        assertFalse(access.isVisible());
    }

    @Test
    public void badStartPositionOrCountIsRefused() throws Exception {
        JTextField txtStartPos = field(frame, "txtStartPos");
        txtStartPos.setText("x");
        AtomicBoolean accepted = new AtomicBoolean(true);
        // The verifier's message dialog is modal and blocks, so it runs later on the event thread
        // while this thread polls up to 100 times, 100 ms apart, for the showing dialog.
        SwingUtilities.invokeLater(() -> accepted.set(txtStartPos.getInputVerifier().verify(txtStartPos)));
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog = (JDialog) w;
                }
            }
        }
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        assertEquals("Field must be numeric.", pane.getMessage());
        // Disposing the dialog lets verify return, and the empty invokeAndWait waits for the
        // result to be stored.
        SwingUtilities.invokeAndWait(dialog::dispose);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(accepted.get());

        put(qm1, "APP.IN", "one");
        // setText does not run the verifier, so the bad count reaches Save, which reports a
        // NumberFormatException in FrmError and leaves the status empty.
        save("1", "many", true, true);
        JTextArea error = field(frameOf(desktop, FrmError.class), "txtError");
        assertTrue(error.getText().contains("NumberFormatException"));
        assertEquals("", ((JLabel) field(frame, "lblStatus")).getText());
    }

}
