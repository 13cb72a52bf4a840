/*
 * Serializable holder of a queue manager's name, settable after construction.
 */
package uk.garbetra.messaging;

import java.io.Serializable;

public interface QueueManager extends Serializable {
	
	public String getQManagerName();
	public void setQManagerName(String qManagerName);

}
