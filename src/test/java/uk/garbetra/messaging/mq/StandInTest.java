package uk.garbetra.messaging.mq;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: a new data folder for the stand-in queue manager, holding QM1 with APP.IN,
 * APP.OUT and SYSTEM.DEF, and QM2 with APP.IN.
 */
public abstract class StandInTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    protected MqQueueManager qm1 = new MqQueueManager("QM1");
    protected MqQueueManager qm2 = new MqQueueManager("QM2");

    @Before
    public void makeQueues() {
        System.setProperty("mqstub.data", data.getRoot().getPath());
        for (String queue : new String[] {"QM1/APP.IN", "QM1/APP.OUT", "QM1/SYSTEM.DEF", "QM2/APP.IN"}) {
            new File(data.getRoot(), queue).mkdirs();
        }
    }

    protected void put(MqQueueManager qm, String queue, String... texts) throws Exception {
        MqSession session = new MqSession(qm);
        try {
            for (String text : texts) {
                session.createSender(queue).send(new MqTextMessage(text.getBytes()));
            }
        } finally {
            session.close();
        }
    }

    protected ArrayList<MqTextMessage> browse(MqQueueManager qm, String queue) throws Exception {
        ArrayList<MqTextMessage> messages = new ArrayList<MqTextMessage>();
        MqSession session = new MqSession(qm);
        try {
            MqQueueBrowser browser = session.createBrowser(queue, "");
            for (MqTextMessage msg = browser.browseFirst(); msg != null; msg = browser.browseNext()) {
                messages.add(msg);
            }
        } finally {
            session.close();
        }
        return messages;
    }

    protected ArrayList<String> texts(MqQueueManager qm, String queue) throws Exception {
        ArrayList<String> texts = new ArrayList<String>();
        for (MqTextMessage msg : browse(qm, queue)) {
            texts.add(msg.getText());
        }
        return texts;
    }

    /** The first frame of that type in the desktop, or null. */
    protected static <T> T frameOf(JDesktopPane desktop, Class<T> type) {
        for (JInternalFrame f : desktop.getAllFrames()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * In FrmCompare or FrmMove: source QM1, destination QM2, both lists refreshed, and APP.IN
     * selected in those lists that are asked for.
     */
    protected static void chooseQueues(JInternalFrame frame, boolean src, boolean dest) throws Exception {
        ((JComboBox<?>) field(frame, "cboDestQM")).setSelectedIndex(1);
        ((JButton) field(frame, "btnSrcQueueRefresh")).doClick();
        ((JButton) field(frame, "btnDestQueueRefresh")).doClick();
        if (src) {
            ((JList<?>) field(frame, "lstSrcQueues")).setSelectedIndex(0);
        }
        if (dest) {
            ((JList<?>) field(frame, "lstDestQueues")).setSelectedIndex(0);
        }
    }

    /** A frame's private component, by its field name. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

}
