/*
 * Mutable snapshot of one queue's state. The name is fixed by the constructor, while the type,
 * depth and input and output counts are set afterwards through setters.
 */
package uk.garbetra.messaging;

public class QueueStatus {
	
	public QueueStatus(String queueName) {
		this.queueName = queueName;
	}
	
	public String getQueueName() {
		return queueName;
	}
	
	public int getQueueType() {
		return queueType;
	}
	
	public void setQueueType(int queueType) {
		this.queueType = queueType;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public int getInputCount() {
		return inputCount;
	}

	public void setInputCount(int inputCount) {
		this.inputCount = inputCount;
	}

	public int getOutputCount() {
		return outputCount;
	}

	public void setOutputCount(int outputCount) {
		this.outputCount = outputCount;
	}

	/**
	 * Set only by the constructor, so it is null exactly when null was passed.
	 */
	private String queueName = null;
	/**
	 * Each int stays zero until its setter is called, so zero also means not yet filled in.
	 */
	private int    queueType = 0;
	private int    depth = 0;
	private int    inputCount = 0;
	private int    outputCount = 0;

}
