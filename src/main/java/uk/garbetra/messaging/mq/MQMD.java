package uk.garbetra.messaging.mq;

import com.ibm.mq.MQMessage;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import uk.garbetra.messaging.mq.ui.DataConvert;

public class MQMD {

	public MQMD() {
	}

	public MQMD(MQMessage MQMessage) {

	}

	private MQMD(byte[] data) {

	}

	/**
	 * Builds a 364-byte MQMD image from the message fields at fixed offsets, with integers in
	 * reverse byte order. Every string and byte field must be at least as long as its slot, or
	 * arraycopy throws.
	 */
	public static byte[] getMQMDHeader(MQMessage MQMessage) {

		byte[] hdr = new byte[364];

		String sTmp = "";
		byte[] tmp = null;

		// The put time is written as yyyyMMdd (8 bytes) and HHmmss with hundredths (the first 8
		// bytes of HHmmssSSS), using the default time zone.
		GregorianCalendar cal = MQMessage.putDateTime;
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat formatTime = new SimpleDateFormat("HHmmssSSS");

		String sDate = formatDate.format(cal.getTime());
		String sTime = formatTime.format(cal.getTime());

		System.arraycopy("MD  ".getBytes(), 0, hdr, 0, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.getVersion()), 0, hdr, 4, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.report), 0, hdr, 8, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.messageType), 0, hdr, 12, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.expiry), 0, hdr, 16, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.feedback), 0, hdr, 20, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.encoding), 0, hdr, 24, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.characterSet), 0, hdr, 28, 4);
		// The format field takes exactly 8 bytes, so a shorter format string throws.
		System.arraycopy(MQMessage.format.getBytes(), 0, hdr, 32, 8);
		System.arraycopy(DataConvert.intToArrR(MQMessage.priority), 0, hdr, 40, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.persistence), 0, hdr, 44, 4);
		System.arraycopy(MQMessage.messageId, 0, hdr, 48, 24);
		System.arraycopy(MQMessage.correlationId, 0, hdr, 72, 24);
		System.arraycopy(DataConvert.intToArrR(MQMessage.backoutCount), 0, hdr, 96, 4);
		System.arraycopy(MQMessage.replyToQueueName.getBytes(), 0, hdr, 100, 48);
		System.arraycopy(MQMessage.replyToQueueManagerName.getBytes(), 0, hdr, 148, 48);
		System.arraycopy(MQMessage.userId.getBytes(), 0, hdr, 196, 12);
		System.arraycopy(MQMessage.accountingToken, 0, hdr, 208, 32);
		System.arraycopy(MQMessage.applicationIdData.getBytes(), 0, hdr, 240, 32);
		System.arraycopy(DataConvert.intToArrR(MQMessage.putApplicationType), 0, hdr, 272, 4);
		System.arraycopy(MQMessage.putApplicationName.getBytes(), 0, hdr, 276, 28);
		System.arraycopy(sDate.getBytes(), 0, hdr, 304, 8);
		System.arraycopy(sTime.getBytes(), 0, hdr, 312, 8);
		// Only the first 4 bytes of the origin data are kept.
		System.arraycopy(MQMessage.applicationOriginData.getBytes(), 0, hdr, 320, 4);
		System.arraycopy(MQMessage.groupId, 0, hdr, 324, 24);
		System.arraycopy(DataConvert.intToArrR(MQMessage.messageSequenceNumber), 0, hdr, 348, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.offset), 0, hdr, 352, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.messageFlags), 0, hdr, 356, 4);
		System.arraycopy(DataConvert.intToArrR(MQMessage.originalLength), 0, hdr, 360, 4);

		return hdr;

	}

}
