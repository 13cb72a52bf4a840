/*
 * Reads messages from one queue without removing them, through a handle opened for browsing when
 * the object is built. browseFirst moves that handle's browse cursor to the head of the queue and
 * browseNext advances it, so results depend on the order of these calls; getMessage(int) and
 * getNextMessage build on the same cursor. Each read copies the whole body into a byte array
 * wrapped in an MqTextMessage. When no message is available, the result is null or an empty list
 * rather than an exception. close and finalize release the handle.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;

import java.io.IOException;
import java.util.ArrayList;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.Queue;
import uk.garbetra.messaging.QueueBrowser;

public class MqQueueBrowser implements QueueBrowser {

    private MqSession _session = null;
    private String _queueName = null;
    private MQQueue _queue = null;
    private String messageSelector = "";

    MqQueueBrowser(MqSession session, String queueName, String messageSelector) throws MessagingException {
        _session = session;
        _queueName = queueName;
        this.messageSelector = messageSelector;
        int openOptions = MQC.MQOO_BROWSE;
        // The handle is opened once here and kept in _queue, and every browse method below reads
        // through it, so a failure to connect surfaces from the constructor as a
        // MessagingException.
        _queue = _session.connectQueue(_queueName, openOptions);
    }

    /**
     * browse (not pop) the oldest message from the head of the Q
     *
     * @return the first message or null if there are no messages
     * @throws IOException
     * @throws MessagingException
     */
    @Override
    public MqTextMessage browseFirst() throws IOException, MessagingException {
        byte[] result = null;
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_BROWSE_FIRST;
        MQMessage msg = new MQMessage();
        MqTextMessage mqMsg = null;
        try {
            msg.clearMessage();
            // Both ids are reset to NONE so the get matches any message; get fills them with the
            // fetched message's ids, and leaving those in place would make a later get look only
            // for that one message.
            msg.correlationId = MQC.MQCI_NONE;
            msg.messageId = MQC.MQMI_NONE;
            _queue.get(msg, gmo);
            int strlen = msg.getDataLength();
            result = new byte[strlen];
            // readFully copies the full body, getDataLength bytes, into result; a zero-length body
            // gives an empty array.
            msg.readFully(result, 0, strlen);
            mqMsg = new MqTextMessage(msg, result);
        } catch (MQException e) {
            // Only "no message available" is swallowed, leaving mqMsg null; every other MQ reason
            // is rethrown wrapped.
            if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                throw new MqMessagingException(e);
            }
        }
        return mqMsg;
    }

    /**
     * browse (not pop) the next message from the Q
     *
     * @return the next message or null if no more messages
     * @throws IOException
     * @throws MessagingException
     */
    @Override
    public MqTextMessage browseNext() throws IOException, MessagingException {
        byte[] result = null;
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // BROWSE_NEXT moves past the message the cursor last returned, so calling this after
        // browseFirst gives the second message, then the third, and so on.
        gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_BROWSE_NEXT;
        MQMessage msg = new MQMessage();
        MqTextMessage mqMsg = null;
        try {
            msg.clearMessage();
            msg.correlationId = MQC.MQCI_NONE;
            msg.messageId = MQC.MQMI_NONE;
            _queue.get(msg, gmo);
            int strlen = msg.getDataLength();
            result = new byte[strlen];
            msg.readFully(result, 0, strlen);
            mqMsg = new MqTextMessage(msg, result);
        } catch (MQException e) {
            if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                throw new MqMessagingException(e);
            }
        }
        return mqMsg;
    }

    @Override
    public ArrayList<MqTextMessage> getNextMessage(String search) throws MessagingException, IOException {
        ArrayList<MqTextMessage> array = new ArrayList<MqTextMessage>();
        byte[] result = null;
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // The loop ends normally only when get reports no message available, caught below; it
        // starts from the current browse position, so messages already passed by earlier browse
        // calls are not revisited.
        gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_BROWSE_NEXT;
        MQMessage msg = new MQMessage();
        MqTextMessage mqMsg = null;
        try {
            while (true) {
                msg.clearMessage();
                msg.correlationId = MQC.MQCI_NONE;
                msg.messageId = MQC.MQMI_NONE;
                _queue.get(msg, gmo);
                int strlen = msg.getDataLength();
                result = new byte[strlen];
                msg.readFully(result, 0, strlen);
                // Built from the body bytes alone, whereas the browse methods also hand over the
                // MQMessage.
                mqMsg = new MqTextMessage(result);

                //Keep the messages that contain the search string
                if (mqMsg.contains(search)) {
                    array.add(mqMsg);
                }
            }
        } catch (MQException e) {
            if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                throw new MqMessagingException(e);
            }
        } finally {
            // The handle is closed whether the loop ended normally or with an error, so this
            // browser's queue is no longer open after this returns.
            if (_queue.isOpen()) {
                try {
                    _queue.close();
                } catch (MQException e) {
                    throw new MqMessagingException(e);
                }
            }
        }
        return array;
    }

    @Override
    public MqTextMessage getMessage(int index) throws MessagingException, IOException {
        // index counts from zero: index 2 means browseFirst and then two browseNext calls, giving
        // the third message; if the queue holds fewer, browseNext returns null and null is
        // returned.
        MqTextMessage msg = this.browseFirst();
        for (int i = 0; i < index; i++) {
            msg = this.browseNext();
        }
        return msg;
    }

    @Override
    public MqTextMessage getMessage(byte[] msgId, Integer index) throws MessagingException, IOException {
        byte[] result = null;
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_BROWSE_FIRST;
        MQMessage msg = new MQMessage();
        MqTextMessage mqMsg = null;
        try {
            msg.clearMessage();
            msg.correlationId = MQC.MQCI_NONE;
            // Setting messageId makes the get match that id while correlationId NONE matches any,
            // so BROWSE_FIRST returns the first message carrying msgId, or null when none does.
            msg.messageId = msgId;
            _queue.get(msg, gmo);
            int strlen = msg.getDataLength();
            result = new byte[strlen];
            msg.readFully(result, 0, strlen);
            mqMsg = new MqTextMessage(msg, result);
            index = 0;
        } catch (MQException e) {
            if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                throw new MqMessagingException(e);
            }
        }
        return mqMsg;
    }

    /**
     * close the connection to the Q
     *
     * @throws MQException
     */
    @Override
    public void close() throws MQException {
        // Checks both null and isOpen, so close can run again, including from finalize, after the
        // handle is already closed.
        if (_queue != null) {
            if (_queue.isOpen()) {
                _queue.close();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
    }

    @Override
    public Queue getQueue() {
        // Returns a new MqQueue carrying only the queue name, with no live queue state.
        MqQueue q = new MqQueue();
        q.setQName(_queueName);
        return q;
    }

    @Override
    public String getMessageSelector() {
        return this.messageSelector;
    }

}
