/*
 * Puts text messages on one named queue, opening an output handle through the session on each send
 * and closing it once the put is done.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueSender;
import uk.garbetra.messaging.TextMessage;

public class MqQueueSender implements QueueSender {

    private MqSession _session = null;
    private String _queueName = null;

    MqQueueSender(MqSession session, String queueName) throws MQException {
        _session = session;
        _queueName = queueName;
    }

    /**
     * Replaces the session used by later send calls; the queue name stays the same.
     */
    protected void setSession(MqSession session) {
        _session = session;
    }

    @Override
    public void send(TextMessage msg) throws MessagingException {
        try {
            int openOptions = MQC.MQOO_OUTPUT;
            MQQueue queue = _session.connectQueue(_queueName, openOptions);
            // msg must be an MqTextMessage or the cast fails. The queue handle opened here is
            // closed after the put.
            try {
                queue.put(((MqTextMessage) msg).getMQMessage());
            } finally {
                queue.close();
            }
        } catch (MQException e) {
            // MQ failures from opening, putting or closing all come out as MqMessagingException.
            throw new MqMessagingException(e);
        }
    }

}
