/*
 * Holds one live MQQueueManager connection, opened by name, that hands out queues and PCF agents
 * until close disconnects it.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.pcf.PCFAgent;

/**
 * One connection to a queue manager, made by its name.
 */
public class MqConnection {

    private MQQueueManager _qMgr = null;

    public MqConnection(MqQueueManager qm) throws MQException {
        // Connecting happens here, so a queue manager that cannot be reached fails the constructor
        // with MQException.
        _qMgr = new MQQueueManager(qm.getQManagerName());
    }

    public MQQueue connectQueue(String queueName, int openOptions) throws MQException {
        return _qMgr.accessQueue(queueName, openOptions);
    }

    public PCFAgent getPCFAgent() throws MQException {
        return new PCFAgent(_qMgr);
    }

    public void close() throws MQException {
        _qMgr.disconnect();
    }

}
