/*
 * Drives FrmCompare through its buttons, with APP.IN on QM1 as the source and APP.IN on QM2 as the
 * destination. Results are read from the frame's private components and from the FrmDifferences
 * and FrmError frames that it adds to the same desktop. Text comparison matches messages position
 * by position, and XML comparison is expected to ignore indentation and attribute order but not
 * content.
 */
package uk.garbetra.messaging.mq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Test;

import uk.garbetra.messaging.mq.StandInTest;

public class FrmCompareTest extends StandInTest {

    private JDesktopPane desktop = new JDesktopPane();
    private FrmCompare frame = null;

    @Before
    public void openFrame() {
        // The frame sits in a desktop so that the frames it opens land where frameOf looks for
        // them.
        frame = new FrmCompare();
        desktop.add(frame);
        frame.setVisible(true);
    }

    /**
     * Selects both queues, clicks the named compare button and returns the status label, which
     * stays empty when a differences frame opens instead.
     */
    private String compare(String button) throws Exception {
        chooseQueues(frame, true, true);
        ((JButton) field(frame, button)).doClick();
        return ((JLabel) field(frame, "lblStatus")).getText();
    }

    private static String text(Object frame, String name) throws Exception {
        return ((JLabel) field(frame, name)).getText();
    }

    /**
     * Returns the text of the JTextPane shown in the named scroll pane.
     */
    private static String shown(FrmDifferences differences, String scrollPane) throws Exception {
        return ((JTextPane) ((JScrollPane) field(differences, scrollPane)).getViewport().getView()).getText();
    }

    @Test
    public void sameTextsCompareSuccessfully() throws Exception {
        put(qm1, "APP.IN", "a", "b", "c");
        put(qm2, "APP.IN", "a", "b", "c");
        assertEquals("All 3 messages compared successfully.", compare("btnTextCompare"));
        assertNull(frameOf(desktop, FrmDifferences.class));
    }

    @Test
    public void differingTextsOpenTheDifferences() throws Exception {
        put(qm1, "APP.IN", "a", "b", "c");
        put(qm2, "APP.IN", "a", "B", "C");
        // Messages 2 and 3 differ, and the differences frame opens on message 2, with the source
        // text in jScrollPane1 and the destination text in jScrollPane2.
        assertEquals("", compare("btnTextCompare"));
        FrmDifferences differences = frameOf(desktop, FrmDifferences.class);
        assertEquals("Msg: 2", text(differences, "lblMsgIndex"));
        assertEquals("2 messages out of 3 failed comparison.", text(differences, "lblStatus"));
        assertEquals("b", shown(differences, "jScrollPane1"));
        assertEquals("B", shown(differences, "jScrollPane2"));
        ((JButton) field(differences, "btnNext")).doClick();
        assertEquals("Msg: 3", text(differences, "lblMsgIndex"));
        assertEquals("C", shown(differences, "jScrollPane2"));
        ((JButton) field(differences, "btnPrevious")).doClick();
        assertEquals("Msg: 2", text(differences, "lblMsgIndex"));
    }

    @Test
    public void xmlCompareIgnoresIndentationAndAttributeOrderOnly() throws Exception {
        put(qm1, "APP.IN", "<order id=\"1\" type=\"new\"><item>pen</item></order>", "<a><b>1</b></a>");
        put(qm2, "APP.IN", "<order type=\"new\" id=\"1\">\n  <item>pen</item>\n</order>", "<a><b>2</b></a>");
        // Message 1 differs only in attribute order and whitespace and passes, while message 2
        // differs in element text and fails, giving 1 of 2.
        assertEquals("", compare("btnXmlCompare"));
        FrmDifferences differences = frameOf(desktop, FrmDifferences.class);
        assertEquals("Msg: 2", text(differences, "lblMsgIndex"));
        assertEquals("1 messages out of 2 failed comparison.", text(differences, "lblStatus"));
        differences.dispose();

        // When the destination is not XML, the parse failure stops the comparison: FrmError shows
        // the SAXParseException and no differences frame opens.
        put(qm1, "APP.IN", "<c/>");
        put(qm2, "APP.IN", "not xml");
        compare("btnXmlCompare");
        assertNull(frameOf(desktop, FrmDifferences.class));
        assertTrue(((JTextArea) field(frameOf(desktop, FrmError.class), "txtError")).getText().contains("SAXParseException"));
    }

    @Test
    public void extraMessageFailsAgainstAnEmptySide() throws Exception {
        // The source has 2 messages and the destination 3, so the missing third source message
        // shows as empty text and is the only failure of 3.
        put(qm1, "APP.IN", "a", "b");
        put(qm2, "APP.IN", "a", "b", "c");
        compare("btnTextCompare");
        FrmDifferences differences = frameOf(desktop, FrmDifferences.class);
        assertEquals("Msg: 3", text(differences, "lblMsgIndex"));
        assertEquals("1 messages out of 3 failed comparison.", text(differences, "lblStatus"));
        assertEquals("", shown(differences, "jScrollPane1"));
    }

    @Test
    public void noQueueSelectedShowsAnError() throws Exception {
        put(qm1, "APP.IN", "a");
        // Only the source list gets a selection.
        chooseQueues(frame, true, false);
        ((JButton) field(frame, "btnTextCompare")).doClick();
        assertTrue(frameOf(desktop, FrmError.class) != null);
        assertNull(frameOf(desktop, FrmDifferences.class));
        // The status stays empty because no comparison ran.
        assertEquals("", text(frame, "lblStatus"));
    }

}
