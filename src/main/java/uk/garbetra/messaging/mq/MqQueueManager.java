package uk.garbetra.messaging.mq;

import uk.garbetra.messaging.QueueManager;

/**
 * An MQ queue manager known by its name, which is all the state it keeps.
 */
public class MqQueueManager implements QueueManager {

    private String qManagerName = null;

    public MqQueueManager(String qManagerName) {
        this.qManagerName = qManagerName;
    }

    public String getQManagerName() {
        return qManagerName;
    }

    public void setQManagerName(String qManagerName) {
        this.qManagerName = qManagerName;
    }

}
