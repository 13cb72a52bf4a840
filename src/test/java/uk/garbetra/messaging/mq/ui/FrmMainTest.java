/*
 * Checks the FrmMain window that the preferences build: its menus, the FrmMQList queue list opened
 * from a queue-manager item in the File menu, F5 refresh, error frames, and saving a selected
 * queue from the Queue menu or the list's popup. Components are reached by field name through
 * reflection. A main window created by a test is disposed after it. Some tests change the data
 * folder or reset the Preferences singleton to cause failures.
 */
package uk.garbetra.messaging.mq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import uk.garbetra.messaging.mq.Preferences;
import uk.garbetra.messaging.mq.StandInTest;

public class FrmMainTest extends StandInTest {

    private FrmMain main = null;

    @After
    public void closeMain() {
        if (main != null) {
            main.dispose();
        }
    }

    /**
     * JMenu.getItem returns null for entries that are not menu items, such as separators, hence
     * the null check.
     */
    private JMenuItem fileItem(String text) throws Exception {
        JMenu mnuFile = field(main, "mnuFile");
        for (int i = 0; i < mnuFile.getItemCount(); i++) {
            if (mnuFile.getItem(i) != null && text.equals(mnuFile.getItem(i).getText())) {
                return mnuFile.getItem(i);
            }
        }
        return null;
    }

    /**
     * Builds a new main window, clicks the QM1 item and returns the list frame that the click
     * opened.
     */
    private FrmMQList openQM1() throws Exception {
        main = new FrmMain();
        main.setVisible(true);
        fileItem("QM1").doClick();
        return frameOf(field(main, "desktop"), FrmMQList.class);
    }

    @Test
    public void startOpensTheMainWindowWithTheQueueManagersOfThePreferences() throws Exception {
        FrmMain.main(new String[0]);
        // The empty invokeAndWait lets whatever main queued on the event thread run before the
        // frames are searched.
        SwingUtilities.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames()) {
            if (f instanceof FrmMain && f.isVisible()) {
                main = (FrmMain) f;
            }
        }
        assertNotNull(main);
        assertEquals("File", main.getJMenuBar().getMenu(0).getText());
        assertEquals("Tools", main.getJMenuBar().getMenu(1).getText());
        // The third menu starts out disabled.
        assertFalse(main.getJMenuBar().getMenu(2).isEnabled());
        assertNotNull(fileItem("QM1"));
        assertNotNull(fileItem("QM2"));
        assertNotNull(fileItem("Exit"));
    }

    @Test
    public void queueListShowsApplicationQueuesAndF5RefreshesIt() throws Exception {
        put(qm1, "APP.IN", "a", "b");
        FrmMQList list = openQM1();
        JTable table = field(list, "tblQueues");
        assertEquals(2, table.getRowCount());
        // Row 0 holds the queue name, which may be padded, then values shown as strings: a depth
        // of 2, then 0 and 0; SYSTEM.DEF is not listed.
        assertEquals("APP.IN", table.getValueAt(0, 0).toString().trim());
        assertEquals("2", table.getValueAt(0, 1));
        assertEquals("0", table.getValueAt(0, 2));
        assertEquals("0", table.getValueAt(0, 3));
        assertEquals("APP.OUT", table.getValueAt(1, 0).toString().trim());

        put(qm1, "APP.IN", "c");
        // An F5 key press on the table refreshes it and picks up the third message.
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
        assertEquals("3", table.getValueAt(0, 1));
    }

    @Test
    public void failedRefreshKeepsTheSelectedRowsOnTheQueuesShown() throws Exception {
        FrmMQList list = openQM1();
        JTable table = field(list, "tblQueues");
        // After adding a queue folder whose name ends in a space, the refresh fails and FrmError
        // opens; row 1 must still give APP.OUT, so the shown rows and the selection stay in step.
        new File(data.getRoot(), "QM1/APP.MID ").mkdir();
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
        assertNotNull(frameOf(field(main, "desktop"), FrmError.class));
        table.setRowSelectionInterval(1, 1);
        assertEquals("APP.OUT", list.getSelectedQueues().get(0).trim());
    }

    @Test
    public void unreadablePreferencesAreShownByEachTool() throws Exception {
        // Points the preferences at a file that does not exist and clears the singleton so it is
        // read again; the finally block undoes both so later tests load normally.
        System.setProperty("mq.preferences", new File(data.getRoot(), "none.txt").getPath());
        Field instance = Preferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            main = new FrmMain();
            JDesktopPane desktop = field(main, "desktop");
            for (String tool : new String[] {"mnuCompare", "mnuMove"}) {
                // Each earlier error frame is disposed first, starting with the one raised while
                // constructing FrmMain, so frameOf then finds the error raised by this tool.
                frameOf(desktop, FrmError.class).dispose();
                JMenuItem item = field(main, tool);
                // The click runs on the event thread, and the second empty invokeAndWait lets
                // anything it queued finish before the check.
                SwingUtilities.invokeAndWait(() -> item.doClick());
                SwingUtilities.invokeAndWait(() -> { });
                assertNotNull(tool, frameOf(desktop, FrmError.class));
            }
            // Both tools still open despite the preferences error.
            assertNotNull(frameOf(desktop, FrmCompare.class));
            assertNotNull(frameOf(desktop, FrmMove.class));
        } finally {
            System.clearProperty("mq.preferences");
            instance.set(null, null);
        }
    }

    @Test
    public void queueManagerWithoutAFolderShowsReason2058() throws Exception {
        // The queue folder goes first because Files.delete needs an empty directory; without a QM2
        // folder, opening QM2 gives reason 2058 in FrmError instead of a list.
        Files.delete(new File(data.getRoot(), "QM2/APP.IN").toPath());
        Files.delete(new File(data.getRoot(), "QM2").toPath());
        main = new FrmMain();
        fileItem("QM2").doClick();
        JDesktopPane desktop = field(main, "desktop");
        assertNull(frameOf(desktop, FrmMQList.class));
        JTextArea text = field(frameOf(desktop, FrmError.class), "txtError");
        assertTrue(text.getText(), text.getText().contains("2058"));
    }

    @Test
    public void selectedQueueEnablesTheQueueMenuAndSavesFromItOrThePopup() throws Exception {
        FrmMQList list = openQM1();
        JDesktopPane desktop = field(main, "desktop");
        JTable table = field(list, "tblQueues");
        table.setRowSelectionInterval(1, 1);
        // A right-button click on the table shows the popup.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON3));
        JMenu mnuQueue = field(main, "mnuQueue");
        assertTrue(mnuQueue.isEnabled());
        JPopupMenu popup = field(list, "popupQueueOptions");
        assertTrue(popup.isVisible());

        ((JMenuItem) popup.getComponent(0)).doClick();
        FrmSaveQueue save = frameOf(desktop, FrmSaveQueue.class);
        assertEquals("APP.OUT", ((JTextField) field(save, "txtQueueName")).getText().trim());
        save.dispose();

        // The list frame is selected so that the main window's Save Queue item acts on it.
        list.setSelected(true);
        ((JMenuItem) field(main, "mnuSaveQueue")).doClick();
        save = frameOf(desktop, FrmSaveQueue.class);
        assertEquals("APP.OUT", ((JTextField) field(save, "txtQueueName")).getText().trim());
    }

}
