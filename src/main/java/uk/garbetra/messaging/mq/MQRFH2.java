/*
 * Parses and builds an MQ RFH2 header: a 36-byte fixed part followed by user data folders, each
 * stored as a 4-byte length and then its bytes. The byte-array constructor reads the fixed fields
 * and walks the folders, keying each by UserData.getType in a LinkedHashMap. getRFH2Header writes
 * the folders back in that map's insertion order. setUserData replaces a folder and calls
 * setLengths, which recomputes strucLength so that the written length matches the folders.
 */
package uk.garbetra.messaging.mq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import uk.garbetra.messaging.mq.ui.DataConvert;

/**
 * A cheeky class to create RFH2 headers ;)
 */
public class MQRFH2 {
	/**
	 * Seven 4-byte fields plus the 8-byte format: 7 * 4 + 8 = 36.
	 */
	private static final int INIT_STRUC_LENGTH = 36;
	private static final int INT_BYTESIZE = 4;
	private String strucId = "RFH ";
	private int version = 2;
	private int strucLength = INIT_STRUC_LENGTH;
	private int encoding = 273;
	private int codedCharSetId = 0;
	private String format = "        ";
	private int flags = 0;
	private int nameValueCCSID;
	/**
	 * Package-private; changes made directly to this map leave strucLength untouched, which only
	 * setUserData recomputes.
	 */
	LinkedHashMap<String, UserData> userDataMap = new LinkedHashMap<String, UserData>();

	/**
	 * Recognises the header from its first four bytes alone.
	 */
	public static boolean hasRfh2Header(byte[] data) {

		String test = DataConvert.arrToString(data, 0, 4);
		return test.equals("RFH ");

	}

	public MQRFH2(byte[] data) {

		// Data without the header leaves every field at its default and the folder map empty.
		if (hasRfh2Header(data)) {
			int userStartPos = INIT_STRUC_LENGTH;
			strucId = DataConvert.arrToString(data, 0, 4);
			version = DataConvert.arrToInt(data, 4);
			strucLength = DataConvert.arrToInt(data, 8);
			encoding = DataConvert.arrToInt(data, 12);
			codedCharSetId = DataConvert.arrToInt(data, 16);
			format = DataConvert.arrToString(data, 20, 8);
			flags = DataConvert.arrToInt(data, 28);
			nameValueCCSID = DataConvert.arrToInt(data, 32);

			int len;
			// Bounding by the array length as well means a strucLength larger than the data cannot
			// make parsing read past the array.
			int end = Math.min(strucLength, data.length);

			// Another folder is read only while more than its 4 length bytes remain before end.
			while (userStartPos + 4 < end) {
				// each user data folder is preceded by its length
				len = DataConvert.arrToInt(data, userStartPos);

				// A negative length or one running past end stops parsing and keeps the folders
				// read so far; e.g. end 100, cursor 36, len 70 exceeds 100 - 36 - 4 = 60.
				if (len < 0 || len > end - userStartPos - 4) {
					break;
				}

				byte[] tmpData = new byte[len];
				System.arraycopy(data, userStartPos + 4, tmpData, 0, len);

				// convert byte to string
				UserData d = new UserData(new String(tmpData));
				// A repeated type keeps only the later folder, but at the earlier one's position,
				// since re-putting a key does not change LinkedHashMap order.
				userDataMap.put(d.getType(), d);

				// For example, a 20-byte folder at 36 moves the cursor to 36 + 4 + 20 = 60.
				userStartPos = userStartPos + 4 + len;
			}
		}

	}

	public MQRFH2() {

	}

	public void setStrucId(String val) {
		this.strucId = val;
	}

	public String getStrucId() {
		return this.strucId;
	}

	public void setVersion(int val) {
		this.version = val;
	}

	public int getVersion() {
		return this.version;
	}

	public int getStrucLength() {
		return this.strucLength;
	}

	public void setEncoding(int val) {
		this.encoding = val;
	}

	public int getEncoding() {
		return this.encoding;
	}

	public void setCodedCharSetId(int val) {
		this.codedCharSetId = val;
	}

	public int getCodedCharSetId() {
		return this.codedCharSetId;
	}

	public void setFormat(String val) {
		this.format = val;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFlags(int val) {
		this.flags = val;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setNameValueCCSID(int val) {
		this.nameValueCCSID = val;
	}

	public int getNameValueCCSID() {
		return this.nameValueCCSID;
	}

	/**
	 * Throws NullPointerException when no folder is stored under key.
	 */
	public int getUserDataLength(String key) {
		return this.userDataMap.get(key).getBytesLength();
	}

	public void setUserData(String key, UserData val) {
		// Removing first moves a replaced folder to the end of the insertion order, so
		// getRFH2Header writes it last.
		this.userDataMap.remove(key);
		this.userDataMap.put(key, val);
		setLengths();
	}

	public UserData getUserData(String key) {
		return this.userDataMap.get(key);
	}

	/**
	 * Writes the fields in the order the constructor reads them; strucLength is written as stored,
	 * not recomputed here.
	 */
	public byte[] getRFH2Header() throws IOException {

		int userStartPos = INIT_STRUC_LENGTH;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();

		bStream.write(strucId.getBytes(), 0, INT_BYTESIZE);
		bStream.write(DataConvert.intToArr(version), 0, INT_BYTESIZE);
		bStream.write(DataConvert.intToArr(strucLength), 0, INT_BYTESIZE);
		bStream.write(DataConvert.intToArr(encoding), 0, INT_BYTESIZE);
		bStream.write(DataConvert.intToArr(codedCharSetId), 0, INT_BYTESIZE);
		// Format goes through stringToArr with width 8 to fill its 8-byte slot.
		bStream.write(DataConvert.stringToArr(format, 8));
		bStream.write(DataConvert.intToArr(flags), 0, INT_BYTESIZE);
		bStream.write(DataConvert.intToArr(nameValueCCSID), 0, INT_BYTESIZE);

		Iterator<UserData> it = userDataMap.values().iterator();
		UserData d;

		while (it.hasNext()) {
			d = it.next();
			bStream.write(DataConvert.intToArr(d.getBytesLength()), 0, INT_BYTESIZE);
			bStream.write(d.getBytes(), 0, d.getBytesLength());
			userStartPos += (d.getBytesLength() + INT_BYTESIZE);
		}

		return bStream.toByteArray();

	}

	// this is a private method that is called by
	// setUserData to ensure that all of the lengths are
	// updated when this method is dynamically called
	private void setLengths() {
		// note that rfh2 header struc (36 bytes) included in total
		this.strucLength = INIT_STRUC_LENGTH;

		// For example, a single 20-byte folder gives 36 + 20 + 4 = 60.
		Iterator<UserData> it = userDataMap.values().iterator();
		UserData d;

		while (it.hasNext()) {
			d = it.next();
			this.strucLength += (d.getBytesLength() + INT_BYTESIZE);
		}

	}

}
