/*
 * Checks the MQ messaging layer against the queue-manager folders that StandInTest creates.
 * Messages are put with MqSession senders and then read back through browsers, receivers and
 * inquirers, to check their text, descriptor fields and the state of the queue. The put, browse
 * and texts helpers each open and close their own session. Further tests check the error reason
 * codes and the byte layouts of RFH2 and MQMD headers.
 */
package uk.garbetra.messaging.mq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.Queue;
import uk.garbetra.messaging.QueueReceiver;
import uk.garbetra.messaging.QueueSender;
import uk.garbetra.messaging.QueueStatus;
import uk.garbetra.messaging.Session;
import uk.garbetra.messaging.TextMessage;

public class MessagingLayerTest extends StandInTest {

    @Test
    public void sentMessagesBrowseBackWithTheirValues() throws Exception {
        Session session = new MqSession(qm1);
        QueueSender sender = session.createSender("APP.IN");
        // Message i gets priority i+3 and expiry 600*i, so the two messages carry distinct values
        // (4 and 600, then 5 and 1200) that the checks below match by position.
        for (int i = 1; i <= 2; i++) {
            MqTextMessage msg = new MqTextMessage(("order " + i).getBytes());
            msg.setCorrelationID("CORREL" + i);
            msg.setPriority(i + 3);
            msg.setExpiration(600 * i);
            sender.send(msg);
        }
        session.close();

        // Browse order is expected to follow send order, so index i-1 holds message i.
        ArrayList<MqTextMessage> got = browse(qm1, "APP.IN");
        assertEquals(2, got.size());
        for (int i = 1; i <= 2; i++) {
            TextMessage msg = got.get(i - 1);
            assertEquals("order " + i, msg.getText());
            assertEquals("CORREL" + i, msg.getCorrelationID());
            assertEquals(i + 3, msg.getPriority());
            assertEquals(600 * i, msg.getExpiration());
            assertEquals(MQC.MQFMT_STRING, msg.getFormat());
            // The id shows as 48 characters, twice the 24-byte id that the MQMD test reads from
            // offsets 48 to 72.
            assertEquals(48, msg.getMessageID().length());
            // The put timestamp only has to be within a minute of now, not an exact match.
            assertTrue(Math.abs(System.currentTimeMillis() - msg.getTimestamp()) < 60000);
        }
    }

    @Test
    public void readMessageTakesTheOldestAndThenGivesNull() throws Exception {
        put(qm1, "APP.IN", "first", "second");
        Session session = new MqSession(qm1);
        QueueReceiver receiver = session.createReceiver("APP.IN");
        assertEquals("first", receiver.readMessage().getText());
        // After one read only "second" is left, so readMessage removes the message rather than
        // browsing it.
        assertEquals(Arrays.asList("second"), texts(qm1, "APP.IN"));
        assertEquals("second", receiver.readMessage().getText());
        // An empty queue gives null, not an exception.
        assertNull(receiver.readMessage());
        session.close();
    }

    @Test
    public void clearQAndTruncateQueueEmptyAQueue() throws Exception {
        put(qm1, "APP.IN", "a", "b");
        put(qm1, "APP.OUT", "c", "d");
        Session session = new MqSession(qm1);
        // clearQ empties the receiver's own queue, while truncateQueue takes a queue name, so a
        // receiver on APP.IN can empty APP.OUT.
        session.createReceiver("APP.IN").clearQ();
        session.createReceiver("APP.IN").truncateQueue("APP.OUT");
        session.close();
        assertTrue(texts(qm1, "APP.IN").isEmpty());
        assertTrue(texts(qm1, "APP.OUT").isEmpty());
    }

    @Test
    public void browserFindsMessagesByPositionIdAndText() throws Exception {
        put(qm1, "APP.IN", "red apple", "green pear", "red cherry");
        MqSession session = new MqSession(qm1);
        MqQueueBrowser browser = session.createBrowser("APP.IN", "");
        assertEquals("red apple", browser.browseFirst().getText());
        assertEquals("green pear", browser.browseNext().getText());
        assertEquals("red cherry", browser.browseNext().getText());
        assertNull(browser.browseNext());

        // getMessage counts from zero, so index 1 is the second message.
        MqTextMessage second = browser.getMessage(1);
        assertEquals("green pear", second.getText());
        assertEquals("red cherry", browser.getMessage(2).getText());
        byte[] id = second.getMQMessage().messageId;
        // Looks the message up again by its raw id bytes.
        assertEquals("green pear", browser.getMessage(id, 0).getText());
        assertEquals("APP.IN", browser.getQueue().getQueueName());

        // With the cursor back on "red apple", getNextMessage("red") finds only "red cherry", so
        // the search starts after the current message.
        browser.browseFirst();
        ArrayList<MqTextMessage> reds = browser.getNextMessage("red");
        assertEquals(1, reds.size());
        assertEquals("red cherry", reds.get(0).getText());
        browser.close();
        session.close();
        // Browsing does not remove messages: all three are still there after the browser closes.
        assertEquals(3, texts(qm1, "APP.IN").size());
    }

    @Test
    public void queueStatusGivesTypeDepthAndOpenCounts() throws Exception {
        put(qm1, "APP.IN", "one");
        MqSession session = new MqSession(qm1);
        session.createSender("APP.IN").send(new MqTextMessage("two".getBytes()));
        // The sender just used leaves the output count at 0.
        assertEquals(0, new MqQueueInquirer(session).getQStatus("APP.IN").getOutputCount());
        // Opens kept on the session, one shared input and one output, raise each count to 1.
        session.connectQueue("APP.IN", MQC.MQOO_INPUT_SHARED);
        session.connectQueue("APP.IN", MQC.MQOO_OUTPUT);
        QueueStatus status = new MqQueueInquirer(session).getQStatus("APP.IN");
        assertEquals(1, status.getQueueType());
        // A depth of 2 counts the helper's put and the session's send.
        assertEquals(2, status.getDepth());
        assertEquals(1, status.getInputCount());
        assertEquals(1, status.getOutputCount());
        session.close();
        // After close, a fresh session sees no input opens, so closing the session releases the
        // handles that connectQueue opened.
        assertEquals(0, new MqQueueInquirer(new MqSession(qm1)).getQStatus("APP.IN").getInputCount());
    }

    @Test
    public void queueManagerInquirerListsApplicationQueues() throws Exception {
        put(qm1, "APP.OUT", "x");
        // SYSTEM.DEF is not listed, so only the two APP queues come back; the names may be padded,
        // hence trim.
        ArrayList<String> names = new MqQueueManagerInquirer(qm1).getQList();
        assertEquals(2, names.size());
        assertEquals("APP.IN", names.get(0).trim());
        assertEquals("APP.OUT", names.get(1).trim());

        ArrayList<Queue> queues = new MqQueueManagerInquirer(qm1).getQDetailsList();
        assertEquals(2, queues.size());
        assertEquals("APP.IN", queues.get(0).getQueueName());

        // With an explicit list of names, the results follow the list's order.
        ArrayList<Queue> picked = new MqQueueManagerInquirer(qm1).getQDetailsList(new ArrayList<String>(Arrays.asList("APP.OUT", "APP.IN")));
        assertEquals("APP.OUT", picked.get(0).getQueueName());
        assertEquals("APP.IN", picked.get(1).getQueueName());
    }

    @Test
    public void unknownQueueAndQueueManagerGiveTheirReasons() throws Exception {
        try {
            // The inquirer reports reason 2085 in a MessagingException's text, while truncateQueue
            // passes the MQException through with the code in reasonCode.
            new MqQueueManagerInquirer(qm1).getQDetailsList(new ArrayList<String>(Arrays.asList("NO.SUCH.QUEUE")));
            fail();
        } catch (MessagingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("2085"));
        }
        try {
            new MqSession(qm1).createReceiver("APP.IN").truncateQueue("NO.SUCH.QUEUE");
            fail();
        } catch (MQException e) {
            assertEquals(2085, e.reasonCode);
        }
        try {
            // QM9 has no folder, so the constructor itself fails, with 2058 both as the error code
            // and in the message.
            new MqQueueManagerInquirer(new MqQueueManager("QM9"));
            fail();
        } catch (MessagingException e) {
            assertEquals(2058, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("2058"));
        }
    }

    @Test
    public void rfh2HeaderParsesBackToTheSameFolders() throws Exception {
        MQRFH2 rfh2 = new MQRFH2();
        rfh2.setUserData("mcd", new UserData("<mcd><Msd>jms_text</Msd></mcd>"));
        rfh2.setUserData("usr", new UserData("<usr><color>red</color></usr>"));
        byte[] header = rfh2.getRFH2Header();
        // The reported structure length must equal the size of the serialized header.
        assertEquals(header.length, rfh2.getStrucLength());
        // Folder data is padded to a multiple of four bytes.
        assertEquals(0, rfh2.getUserDataLength("usr") % 4);

        // Parsing the bytes back must give the same length and byte-identical folders.
        MQRFH2 parsed = new MQRFH2(header);
        assertEquals(rfh2.getStrucLength(), parsed.getStrucLength());
        assertEquals("usr", parsed.getUserData("usr").getType());
        assertArrayEquals(rfh2.getUserData("mcd").getBytes(), parsed.getUserData("mcd").getBytes());
        assertArrayEquals(rfh2.getUserData("usr").getBytes(), parsed.getUserData("usr").getBytes());
    }

    @Test
    public void mqmdImageOfAMessageFromAQueue() throws Exception {
        put(qm1, "APP.IN", "hello");
        MqTextMessage msg = browse(qm1, "APP.IN").get(0);
        // The MQMD image is 364 bytes: the "MD  " id at offset 0, the 8-byte format at 32, and the
        // 24-byte message id at 48.
        byte[] header = MQMD.getMQMDHeader(msg.getMQMessage());
        assertEquals(364, header.length);
        assertEquals("MD  ", new String(header, 0, 4));
        assertEquals("MQSTR   ", new String(header, 32, 8));
        assertArrayEquals(msg.getMQMessage().messageId, Arrays.copyOfRange(header, 48, 72));
    }

}
