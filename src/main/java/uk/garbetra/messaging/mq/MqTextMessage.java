package uk.garbetra.messaging.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import uk.garbetra.messaging.TextMessage;

/**
 * A text message: the MQMessage that carries its descriptor, and its body as bytes.
 */
public class MqTextMessage implements TextMessage {

    private MQMessage _msg = null;
    private byte[] _data = null;

    /**
     * A message read from a queue, with the body already read out of it.
     */
    public MqTextMessage(MQMessage msg, byte[] data) {
        _msg = msg;
        _data = data;
    }

    /**
     * A new message in MQSTR format whose body is data, ready to be sent.
     */
    public MqTextMessage(byte[] data) throws IOException {
        _msg = new MQMessage();
        _msg.format = MQC.MQFMT_STRING;
        _msg.write(data);
        _data = data;
    }

    public MQMessage getMQMessage() {
        return _msg;
    }

    public byte[] getBytes() {
        return _data;
    }

    public boolean contains(String search) {
        return getText().contains(search);
    }

    public String getText() {
        return new String(_data);
    }

    public void clearBody() {
        try {
            _msg.clearMessage();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        _data = new byte[0];
    }

    public String getFormat() {
        return _msg.format;
    }

    /**
     * The 24-byte message id in hex.
     */
    public String getMessageID() {
        StringBuilder hex = new StringBuilder();
        for (byte b : _msg.messageId) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * The put time in milliseconds.
     */
    public long getTimestamp() {
        return _msg.putDateTime.getTimeInMillis();
    }

    public byte[] getCorrelationIDAsBytes() {
        return _msg.correlationId;
    }

    public void setCorrelationIDAsBytes(byte[] correlationId) {
        _msg.correlationId = correlationId;
    }

    /**
     * Stores the string's bytes in the 24-byte correlation id, padded with nulls.
     */
    public void setCorrelationID(String correlationId) {
        _msg.correlationId = Arrays.copyOf(correlationId.getBytes(), 24);
    }

    /**
     * The correlation id as a string, without the nulls that pad it.
     */
    public String getCorrelationID() {
        byte[] id = _msg.correlationId;
        int length = id.length;
        while (length > 0 && id[length - 1] == 0) {
            length--;
        }
        return new String(id, 0, length);
    }

    public long getExpiration() {
        return _msg.expiry;
    }

    public void setExpiration(long expiration) {
        _msg.expiry = (int) expiration;
    }

    public int getPriority() {
        return _msg.priority;
    }

    public void setPriority(int priority) {
        _msg.priority = priority;
    }

}
