package uk.garbetra.messaging.mq;

import com.ibm.mq.pcf.CMQC;

import java.util.HashMap;

import uk.garbetra.messaging.Queue;

/**
 * A queue and the PCF attributes read for it, kept by parameter id.
 */
public class MqQueue implements Queue {

    private HashMap<Integer, Object> parameters = new HashMap<Integer, Object>();

    public void setQName(String queueName) {
        parameters.put(CMQC.MQCA_Q_NAME, queueName);
    }

    public void setParameter(int id, Object value) {
        parameters.put(id, value);
    }

    /**
     * The name without the trailing blanks that MQ pads it with.
     */
    public String getQueueName() {
        return ((String) parameters.get(CMQC.MQCA_Q_NAME)).trim();
    }

}
