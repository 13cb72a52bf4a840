package uk.garbetra.messaging.mq;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JTextPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueReceiver;
import uk.garbetra.messaging.QueueSender;
import uk.garbetra.messaging.mq.ui.FrmDifferences;

/**
 * Whole-queue work for the frames: saving, comparing, copying and moving messages.
 */
public class MqUtil {

    private MqQueueManager qm = null;

    public MqUtil(MqQueueManager qm) {
        this.qm = qm;
    }

    /**
     * Browses the queue from message startPos (1 is the first) and writes up to maxCount messages
     * (-1: all) to the file, each as its MQMD image when inclMQMD, then its body, less a leading
     * RFH2 header unless inclHeaders, then a line separator. The messages stay on the queue.
     *
     * @return how many messages were written
     */
    public int saveMessages(String queueName, String fileName, int startPos, int maxCount,
            boolean inclMQMD, boolean inclHeaders) throws MessagingException, IOException {
        int count = 0;
        MqSession session = new MqSession(qm);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            MqQueueBrowser browser = session.createBrowser(queueName, "");
            for (MqTextMessage msg = browser.getMessage(startPos - 1); msg != null && count != maxCount; msg = browser.browseNext()) {
                if (inclMQMD) {
                    out.write(MQMD.getMQMDHeader(msg.getMQMessage()));
                }
                byte[] body = msg.getBytes();
                int start = 0;
                if (!inclHeaders && body.length >= 4 && MQRFH2.hasRfh2Header(body)) {
                    start = new MQRFH2(body).getStrucLength();
                }
                out.write(body, start, body.length - start);
                out.write(System.lineSeparator().getBytes());
                count++;
            }
        } finally {
            session.close();
        }
        return count;
    }

    /**
     * Compares the texts of the two queues' messages, message i with message i.
     *
     * @return the number compared when all match; otherwise -1, with FrmDifferences opened in the
     *         frame's parent
     */
    public static int compareQueues(MqQueueManager srcQM, MqQueueManager destQM, String srcQueue, String destQueue,
            JInternalFrame frame) throws Exception {
        return compare(srcQM, destQM, srcQueue, destQueue, frame, false);
    }

    /**
     * As compareQueues, but two messages match when they hold the same XML elements, attributes
     * and text, whatever the blanks between elements and the order of attributes.
     */
    public static int compareXmlQueues(MqQueueManager srcQM, MqQueueManager destQM, String srcQueue, String destQueue,
            JInternalFrame frame) throws Exception {
        return compare(srcQM, destQM, srcQueue, destQueue, frame, true);
    }

    private static int compare(MqQueueManager srcQM, MqQueueManager destQM, String srcQueue, String destQueue,
            JInternalFrame frame, boolean isXml) throws Exception {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<JTextPane> panes1 = new ArrayList<JTextPane>();
        ArrayList<JTextPane> panes2 = new ArrayList<JTextPane>();
        int count = 0;
        MqSession srcSession = new MqSession(srcQM);
        MqSession destSession = new MqSession(destQM);
        try {
            MqQueueBrowser src = srcSession.createBrowser(srcQueue, "");
            MqQueueBrowser dest = destSession.createBrowser(destQueue, "");
            MqTextMessage msg1 = src.browseFirst();
            MqTextMessage msg2 = dest.browseFirst();
            while (msg1 != null || msg2 != null) {
                // A message with no partner fails against an empty side.
                String text1 = msg1 == null ? "" : msg1.getText();
                String text2 = msg2 == null ? "" : msg2.getText();
                if (msg1 == null || msg2 == null || !(isXml ? xmlEquals(text1, text2) : text1.equals(text2))) {
                    indexes.add(count);
                    panes1.add(textPane(text1));
                    panes2.add(textPane(text2));
                }
                count++;
                msg1 = src.browseNext();
                msg2 = dest.browseNext();
            }
        } finally {
            srcSession.close();
            destSession.close();
        }
        if (indexes.isEmpty()) {
            return count;
        }
        FrmDifferences f = new FrmDifferences(indexes, panes1, panes2, count);
        frame.getParent().add(f);
        f.setVisible(true);
        return -1;
    }

    private static JTextPane textPane(String text) {
        JTextPane pane = new JTextPane();
        pane.setText(text);
        return pane;
    }

    private static boolean xmlEquals(String xml1, String xml2) throws Exception {
        return parseXml(xml1).isEqualNode(parseXml(xml2));
    }

    private static Node parseXml(String xml) throws Exception {
        Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        removeBlankText(root);
        return root;
    }

    /**
     * Drops the text nodes that hold only the indentation between elements.
     */
    private static void removeBlankText(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                removeBlankText(child);
            }
            child = next;
        }
    }

    /**
     * Puts up to maxCount messages (-1: all) from the head of srcQueue onto destQueue with their
     * message descriptors, leaving the source as it was.
     *
     * @return how many messages were copied
     */
    public static int copy(MqQueueManager srcQM, MqQueueManager destQM, String srcQueue, String destQueue, int maxCount)
            throws MessagingException, IOException {
        int count = 0;
        MqSession srcSession = new MqSession(srcQM);
        MqSession destSession = new MqSession(destQM);
        try {
            MqQueueBrowser browser = srcSession.createBrowser(srcQueue, "");
            QueueSender sender = destSession.createSender(destQueue);
            for (MqTextMessage msg = browser.browseFirst(); msg != null && count != maxCount; msg = browser.browseNext()) {
                sender.send(msg);
                count++;
            }
        } finally {
            srcSession.close();
            destSession.close();
        }
        return count;
    }

    /**
     * As copy, then removes the copied messages from the head of srcQueue, so that a failed copy
     * loses none.
     *
     * @return how many messages were moved
     */
    public static int move(MqQueueManager srcQM, MqQueueManager destQM, String srcQueue, String destQueue, int maxCount)
            throws MessagingException, IOException {
        int count = copy(srcQM, destQM, srcQueue, destQueue, maxCount);
        MqSession session = new MqSession(srcQM);
        try {
            QueueReceiver receiver = session.createReceiver(srcQueue);
            for (int i = 0; i < count; i++) {
                receiver.readMessage();
            }
        } finally {
            session.close();
        }
        return count;
    }

}
