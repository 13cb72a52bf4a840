/*
 * Stand-in for the IBM MQ client's MQQueueManager, part of the stand-in queue manager in stubs/.
 * No queue manager can run on these machines, so a queue manager is a folder under the data
 * folder (system property mqstub.data, by default ./mqdata) and each queue a folder inside it.
 * Only the members that the project calls are here; everything else comes from the real jar.
 */
package com.ibm.mq;

import java.io.File;

public class MQQueueManager {

    private final File folder;

    public MQQueueManager(String queueManagerName) throws MQException {
        folder = new File(System.getProperty("mqstub.data", "mqdata"), queueManagerName.trim());
        if (!folder.isDirectory()) {
            throw new MQException(MQException.MQCC_FAILED, MQException.MQRC_Q_MGR_NAME_ERROR, this);
        }
    }

    /** The stand-in's own: the folder that holds this queue manager's queues. */
    public File getFolder() {
        return folder;
    }

    public synchronized MQQueue accessQueue(String queueName, int openOptions) throws MQException {
        return new MQQueue(this, queueName, openOptions);
    }

    /** Closes every handle that this connection opened. */
    public synchronized void disconnect() throws MQException {
        MQQueue.closeAll(this);
    }
}
