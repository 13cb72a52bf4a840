/*
 * Drives FrmMove from APP.IN on QM1, which each test fills with a, b and c, to APP.IN on QM2,
 * confirming through FrmConfirmMove with a message count and a copy flag. Results are read from
 * the status label and by browsing both queues.
 */
package uk.garbetra.messaging.mq.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import uk.garbetra.messaging.mq.MqTextMessage;
import uk.garbetra.messaging.mq.StandInTest;

public class FrmMoveTest extends StandInTest {

    private JDesktopPane desktop = new JDesktopPane();
    private FrmMove frame = null;

    @Before
    public void openFrame() throws Exception {
        frame = new FrmMove();
        desktop.add(frame);
        frame.setVisible(true);
        put(qm1, "APP.IN", "a", "b", "c");
    }

    /**
     * Clicks Move, fills in the confirm frame's count and copy box, presses OK, and returns the
     * confirm frame so a test can dispose it.
     */
    private FrmConfirmMove confirm(String count, boolean copy) throws Exception {
        ((JButton) field(frame, "btnMoveMessages")).doClick();
        FrmConfirmMove confirm = frameOf(desktop, FrmConfirmMove.class);
        ((JTextField) field(confirm, "txtCount")).setText(count);
        ((JCheckBox) field(confirm, "chkCopy")).setSelected(copy);
        ((JButton) field(confirm, "btnOK")).doClick();
        return confirm;
    }

    private String status() throws Exception {
        return ((JLabel) field(frame, "lblStatus")).getText();
    }

    @Test
    public void moveTakesEveryMessageWithItsId() throws Exception {
        ArrayList<MqTextMessage> before = browse(qm1, "APP.IN");
        chooseQueues(frame, true, true);
        // An empty count moves all three messages.
        confirm("", false);
        assertEquals("3 messages moved successfully.", status());
        assertEquals(0, browse(qm1, "APP.IN").size());
        ArrayList<MqTextMessage> after = browse(qm2, "APP.IN");
        assertEquals(Arrays.asList("a", "b", "c"), texts(qm2, "APP.IN"));
        for (int i = 0; i < 3; i++) {
            // Message ids survive the move, compared byte for byte in queue order.
            assertArrayEquals(before.get(i).getMQMessage().messageId, after.get(i).getMQMessage().messageId);
        }
    }

    @Test
    public void copyLeavesTheSourceAsItWas() throws Exception {
        chooseQueues(frame, true, true);
        // A count of 2 with copy set takes the first two messages and leaves all three on the
        // source.
        confirm("2", true);
        assertEquals("2 messages copied successfully.", status());
        assertEquals(Arrays.asList("a", "b", "c"), texts(qm1, "APP.IN"));
        assertEquals(Arrays.asList("a", "b"), texts(qm2, "APP.IN"));
    }

    @Test
    public void noDestinationOrABadCountLosesNoMessage() throws Exception {
        // With no destination selected, the move reports an error.
        chooseQueues(frame, true, false);
        FrmConfirmMove confirm = confirm("", false);
        assertNotNull(frameOf(desktop, FrmError.class));
        frameOf(desktop, FrmError.class).dispose();
        confirm.dispose();

        chooseQueues(frame, true, true);
        // A non-numeric count also ends in FrmError, with an empty status and no message taken
        // from the source.
        confirm("abc", false);
        assertNotNull(frameOf(desktop, FrmError.class));
        assertEquals("", status());
        assertEquals(3, texts(qm1, "APP.IN").size());
        assertTrue(texts(qm2, "APP.IN").isEmpty());
    }

}
