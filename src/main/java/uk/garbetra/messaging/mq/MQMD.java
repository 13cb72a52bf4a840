/*
 * Serialises the message descriptor of an IBM MQ MQMessage into a fixed 364-byte block. Fields are
 * copied one by one at fixed offsets: integers through DataConvert.intToArrR, strings as
 * default-charset bytes, byte arrays raw, and the put date and time as text. The constructors do
 * nothing; all of the work is done by the static getMQMDHeader.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQMessage;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import uk.garbetra.messaging.mq.ui.DataConvert;

public class MQMD {

	public MQMD() {
	}

	public MQMD(MQMessage message) {

	}

	private MQMD(byte[] data) {

	}

	public static byte[] getMQMDHeader(MQMessage message) {

		// 364 is where the last field ends, since originalLength fills bytes 360 to 363.
		byte[] hdr = new byte[364];

		// The put time is written as yyyyMMdd (8 bytes) and HHmmss with hundredths (the first 8
		// bytes of HHmmssSSS), using the default time zone.
		GregorianCalendar cal = message.putDateTime;
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat formatTime = new SimpleDateFormat("HHmmssSSS");

		String sDate = formatDate.format(cal.getTime());
		String sTime = formatTime.format(cal.getTime());

		System.arraycopy("MD  ".getBytes(), 0, hdr, 0, 4);
		System.arraycopy(DataConvert.intToArrR(message.getVersion()), 0, hdr, 4, 4);
		System.arraycopy(DataConvert.intToArrR(message.report), 0, hdr, 8, 4);
		System.arraycopy(DataConvert.intToArrR(message.messageType), 0, hdr, 12, 4);
		System.arraycopy(DataConvert.intToArrR(message.expiry), 0, hdr, 16, 4);
		System.arraycopy(DataConvert.intToArrR(message.feedback), 0, hdr, 20, 4);
		System.arraycopy(DataConvert.intToArrR(message.encoding), 0, hdr, 24, 4);
		System.arraycopy(DataConvert.intToArrR(message.characterSet), 0, hdr, 28, 4);
		// arraycopy takes exactly the slot length, so every string here must yield at least that
		// many bytes (8 for format, 48 for each reply-to name, 12 for userId, and so on); longer
		// values are cut to the slot.
		System.arraycopy(message.format.getBytes(), 0, hdr, 32, 8);
		System.arraycopy(DataConvert.intToArrR(message.priority), 0, hdr, 40, 4);
		System.arraycopy(DataConvert.intToArrR(message.persistence), 0, hdr, 44, 4);
		// messageId, correlationId and groupId are copied as 24 raw bytes and accountingToken as
		// 32, so each array must be at least that long.
		System.arraycopy(message.messageId, 0, hdr, 48, 24);
		System.arraycopy(message.correlationId, 0, hdr, 72, 24);
		System.arraycopy(DataConvert.intToArrR(message.backoutCount), 0, hdr, 96, 4);
		System.arraycopy(message.replyToQueueName.getBytes(), 0, hdr, 100, 48);
		System.arraycopy(message.replyToQueueManagerName.getBytes(), 0, hdr, 148, 48);
		System.arraycopy(message.userId.getBytes(), 0, hdr, 196, 12);
		System.arraycopy(message.accountingToken, 0, hdr, 208, 32);
		System.arraycopy(message.applicationIdData.getBytes(), 0, hdr, 240, 32);
		System.arraycopy(DataConvert.intToArrR(message.putApplicationType), 0, hdr, 272, 4);
		System.arraycopy(message.putApplicationName.getBytes(), 0, hdr, 276, 28);
		System.arraycopy(sDate.getBytes(), 0, hdr, 304, 8);
		// For example, a put at 14:30:05.123 formats as "143005123", of which "14300512" is
		// copied.
		System.arraycopy(sTime.getBytes(), 0, hdr, 312, 8);
		// Only the first 4 bytes of applicationOriginData are kept.
		System.arraycopy(message.applicationOriginData.getBytes(), 0, hdr, 320, 4);
		System.arraycopy(message.groupId, 0, hdr, 324, 24);
		System.arraycopy(DataConvert.intToArrR(message.messageSequenceNumber), 0, hdr, 348, 4);
		System.arraycopy(DataConvert.intToArrR(message.offset), 0, hdr, 352, 4);
		System.arraycopy(DataConvert.intToArrR(message.messageFlags), 0, hdr, 356, 4);
		System.arraycopy(DataConvert.intToArrR(message.originalLength), 0, hdr, 360, 4);

		return hdr;

	}

}
