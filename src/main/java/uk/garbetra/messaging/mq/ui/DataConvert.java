package uk.garbetra.messaging.mq.ui;

import java.util.Arrays;

/**
 * Conversions between ints, strings and the byte arrays of MQ headers.
 */
public class DataConvert {

	/**
	 * 4 bytes, most significant first.
	 */
	public static byte[] intToArr(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * 4 bytes, least significant first.
	 */
	public static byte[] intToArrR(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	/**
	 * The int in the 4 bytes at offset, most significant first.
	 */
	public static int arrToInt(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	public static String arrToString(byte[] data, int offset, int length) {
		return new String(data, offset, length);
	}

	/**
	 * The string's bytes, cut or padded with blanks to length.
	 */
	public static byte[] stringToArr(String value, int length) {
		byte[] data = value.getBytes();
		byte[] result = Arrays.copyOf(data, length);
		if (data.length < length) {
			Arrays.fill(result, data.length, length, (byte) ' ');
		}
		return result;
	}

}
