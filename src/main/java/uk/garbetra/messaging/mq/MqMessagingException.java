/*
 * Wraps an MQException or any other exception as a MessagingException. It copies MQ's reason code
 * into errorCode and keeps the completion code, message, stack trace and the original as the
 * linked exception.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQException;

import uk.garbetra.messaging.MessagingException;

public class MqMessagingException extends MessagingException {

	int completionCode;

	public MqMessagingException(MQException e) {
		this.errorCode = e.reasonCode;
		this.completionCode = e.completionCode;
		this.message = e.getMessage();
		this.setStackTrace(e.getStackTrace());
		this.linkedException = e;
	}

	/**
	 * Leaves errorCode and completionCode at zero and no linked exception.
	 */
	public MqMessagingException(String text) {
		this.message = text;
	}

	public MqMessagingException(Exception e) {
		this.message = e.getMessage();
		this.setStackTrace(e.getStackTrace());
		this.linkedException = e;
	}

	public int getCompletionCode() {
		return completionCode;
	}

}
