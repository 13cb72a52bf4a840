/*
 * Text message with a body and a format, plus metadata: message id, timestamp, correlation id
 * (readable as bytes or string), expiration and priority. Every metadata accessor may throw
 * MessagingException, while the text and format accessors do not.
 */
package uk.garbetra.messaging;

public interface TextMessage {

	public String getText();

	public void clearBody();

	public String getFormat();

	public String getMessageID() throws MessagingException;

	public long getTimestamp() throws MessagingException;

	public byte[] getCorrelationIDAsBytes() throws MessagingException;

	public void setCorrelationIDAsBytes(byte[] correlationId) throws MessagingException;

	public void setCorrelationID(String correlationId) throws MessagingException;

	public String getCorrelationID() throws MessagingException;

	public long getExpiration() throws MessagingException;

	public void setExpiration(long expiration) throws MessagingException;

	public int getPriority() throws MessagingException;

	public void setPriority(int priority) throws MessagingException;

}
