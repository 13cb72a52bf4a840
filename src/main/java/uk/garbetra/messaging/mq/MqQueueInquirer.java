/*
 * Reports the type of a named queue and, for local queues, its depth and open input and output
 * counts, by opening a fresh inquire-only handle through the session on each call and closing it
 * before returning.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.QueueInquirer;
import uk.garbetra.messaging.QueueStatus;

public class MqQueueInquirer implements QueueInquirer {

    private MqSession _session = null;

    public MqQueueInquirer(MqSession session) {
        _session = session;
    }

    /**
     * get the details of the named Q
     *
     * @param queueName the name of the Q
     * @return the QueueStatus for the named Q
     * @throws MessagingException
     */
    @Override
    public QueueStatus getQStatus(String queueName) throws MessagingException {
        int openOptions = MQC.MQOO_INQUIRE;
        QueueStatus status = new QueueStatus(queueName);
        MQQueue queue = null;
        try {
            queue = _session.connectQueue(queueName, openOptions);
            int qType = queue.getQueueType();
            status.setQueueType(qType);
            // Depth and open counts are read only for local queues; for other queue types those
            // fields of the status are left unset.
            if (qType == MQC.MQQT_LOCAL) {
                status.setDepth(queue.getCurrentDepth());
                status.setInputCount(queue.getOpenInputCount());
                status.setOutputCount(queue.getOpenOutputCount());
            }
        } catch (MQException e) {
            throw new MqMessagingException(e);
        } finally {
            // queue is still null when connectQueue failed, so there is nothing to close.
            if (queue != null) {
                try {
                    queue.close();
                } catch (MQException e) {
                    throw new MqMessagingException(e);
                }
            }
        }
        return status;

    }

}
