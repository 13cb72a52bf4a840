/*
 * Checked exception whose code, message and linked cause are plain fields that subclasses set
 * directly; getMessage returns that field rather than Exception's own message.
 */
package uk.garbetra.messaging;

public class MessagingException extends Exception {
	
	protected int errorCode;
	protected String message;
	protected Exception linkedException;		

	public void setLinkedexception(Exception exception) {
		this.linkedException = exception;
	}

	public Exception getLinkedException() {
		return this.linkedException;
	}
	
	public int getErrorCode() { return errorCode; }

	@Override
	public String getMessage() { return message; }

}
