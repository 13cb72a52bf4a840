package uk.garbetra.messaging.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.pcf.CMQC;
import com.ibm.mq.pcf.CMQCFC;
import com.ibm.mq.pcf.MQCFH;
import com.ibm.mq.pcf.MQCFST;
import com.ibm.mq.pcf.PCFAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueReceiver;
import uk.garbetra.messaging.TextMessage;

public class MqQueueReceiver implements QueueReceiver {

    private MqSession _session = null;
    private String _queueName = null;

    MqQueueReceiver(MqSession session, String queueName) {
        _session = session;
        _queueName = queueName;
    }

    /**
     * Destructively gets one message, opening and closing the queue on each call; null when the
     * queue is empty.
     */
    @Override
    public TextMessage readMessage() throws MessagingException, IOException {
        byte[] result = null;
        int openOptions = MQC.MQOO_INPUT_SHARED;
        MQQueue queue = _session.connectQueue(_queueName, openOptions);
        MQMessage msg = new MQMessage();
        MqTextMessage mqMsg = null;
        msg.clearMessage();
        msg.correlationId = MQC.MQCI_NONE;
        msg.messageId = MQC.MQMI_NONE;
        try {
            // No get options, so the call does not wait for a message to arrive.
            queue.get(msg);
            int strlen = msg.getDataLength();
            result = new byte[strlen];
            msg.readFully(result, 0, strlen);
            mqMsg = new MqTextMessage(msg, result);
        } catch (MQException e) {
            if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                throw new MqMessagingException(e);
            }
        } finally {
            try {
                queue.close();
            } catch (MQException e) {
                throw new MqMessagingException(e);
            }
        }
        return mqMsg;
    }

    /**
     * remove all messages from this receiver's Q
     *
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws InvalidClassException
     * @throws StreamCorruptedException
     * @throws OptionalDataException
     * @throws MessagingException
     */
    @Override
    public void clearQ() throws MessagingException,
            IOException,
            OptionalDataException,
            StreamCorruptedException,
            InvalidClassException,
            ClassNotFoundException {
        clearQ(_queueName);
    }

    /**
     * remove all messages from the named Q
     *
     * @param queueName  the q to be emptied
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws InvalidClassException
     * @throws StreamCorruptedException
     * @throws OptionalDataException
     * @throws MessagingException
     */
    @Override
    public void clearQ(String queueName) throws MessagingException,
            IOException,
            OptionalDataException,
            StreamCorruptedException,
            InvalidClassException,
            ClassNotFoundException {
        // Exclusive open fails while any other application has the queue open for input.
        int openOptions = MQC.MQOO_INPUT_EXCLUSIVE;
        MQQueue queue = null;
        try {
            queue = _session.connectQueue(queueName, openOptions);
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            // Gets are under syncpoint and no commit or backout is issued here, so whether the
            // removals last depends on how the connection ends the unit of work.
            gmo.options = MQC.MQGMO_SYNCPOINT;
            MQMessage msg = new MQMessage();
            // Repeats until the queue is empty, which ends the loop with MQRC_NO_MSG_AVAILABLE.
            while (true) {
                msg.clearMessage();
                msg.correlationId = MQC.MQCI_NONE;
                msg.messageId = MQC.MQMI_NONE;
                queue.get(msg, gmo);
            }
        } catch (MQException e) {
            if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                throw new MqMessagingException(e);
            }
        } finally {
            // The queue is closed after an error as well as after an empty-queue exit; it is null
            // when connectQueue failed.
            if (queue != null) {
                try {
                    queue.close();
                } catch (MQException e1) {
                    throw new MqMessagingException(e1);
                }
            }
        }
    }

    /**
     * empty the queue
     *
     * @throws IOException
     * @throws MQException
     */
    @Override
    public void truncateQueue() throws MQException, IOException {
        truncateQueue(_queueName);
    }

    /**
     * empty the named queue
     *
     * @param queueName name of the Q
     * @throws MQException
     * @throws IOException
     */
    @Override
    public void truncateQueue(String queueName) throws MQException, IOException {
        // issue a PCF Clear Queue command for the named queue
        PCFAgent agent = _session.getPCFAgent();
        // Clears the queue with one PCF Clear Queue command instead of getting each message.
        PCFParameter parameters[] = {new MQCFST(CMQC.MQCA_Q_NAME, queueName)};
        try {
            MQCFH cfh = new MQCFH(agent.send(CMQCFC.MQCMD_CLEAR_Q, parameters)[0]);
            // A clear that fails, of an unknown queue say, comes back as the response's reason.
            if (cfh.reason != 0) {
                throw new MQException(cfh.compCode, cfh.reason, agent);
            }
        } finally {
            agent.disconnect();
        }
    }

}
