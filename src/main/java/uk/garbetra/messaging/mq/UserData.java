package uk.garbetra.messaging.mq;

import uk.garbetra.messaging.mq.ui.DataConvert;

/**
 * One folder of an MQRFH2 header, such as "<usr><color>red</color></usr>".
 */
public class UserData {

	private String type;
	private byte[] bytes;

	public UserData(String folder) {
		this.type = folder.substring(folder.indexOf('<') + 1, folder.indexOf('>'));
		// RFH2 folders are padded with blanks to a multiple of 4 bytes.
		this.bytes = DataConvert.stringToArr(folder, (folder.getBytes().length + 3) / 4 * 4);
	}

	/**
	 * The folder's name, such as "usr".
	 */
	public String getType() {
		return this.type;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	public int getBytesLength() {
		return this.bytes.length;
	}

}
