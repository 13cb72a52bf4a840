/*
 * Holds one connection to a queue manager and hands it out: senders, receivers and browsers
 * created here open their queue handles through connectQueue, and PCF agents come from the same
 * connection. MQ exceptions from connecting, opening and closing are rethrown as
 * MqMessagingException. getPCFAgent is the exception, passing MQException straight through.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.pcf.PCFAgent;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueReceiver;
import uk.garbetra.messaging.QueueSender;
import uk.garbetra.messaging.Session;

public class MqSession implements Session {

    private MqQueueManager qm = null;
    private MqConnection conn = null;

    public MqSession(MqQueueManager qm) throws MessagingException {
        try {
            this.qm = qm;
            // The connection is opened here, so building a session already connects; a failure
            // becomes a MessagingException.
            this.conn = new MqConnection(qm);
        } catch (MQException e) {
            throw new MqMessagingException(e);
        }
    }

    public QueueSender createSender(String queueName) throws MessagingException {
        try {
            return new MqQueueSender(this, queueName);
        } catch (MQException e) {
            throw new MqMessagingException(e);
        }
    }

    public QueueReceiver createReceiver(String queueName) {
        return new MqQueueReceiver(this, queueName);
    }

    public MqQueueBrowser createBrowser(String queueName, String messageSelector) throws MessagingException {
        return new MqQueueBrowser(this, queueName, messageSelector);
    }

    public MQQueue connectQueue(String queueName, int openOptions) throws MessagingException {
        try {
            return conn.connectQueue(queueName, openOptions);
        } catch (MQException e) {
            throw new MqMessagingException(e);
        }
    }

    protected PCFAgent getPCFAgent() throws MQException {
        return conn.getPCFAgent();
    }

    /**
     * Every sender, receiver and browser created from this session opens its queues through this
     * same connection.
     */
    public void close() throws MessagingException {
        try {
            conn.close();
        } catch (MQException e) {
            throw new MqMessagingException(e);
        }
    }

    @Override
    public void finalize() throws Exception {
        close();
    }

}
