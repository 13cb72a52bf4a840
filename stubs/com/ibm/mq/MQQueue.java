/*
 * Stand-in for the IBM MQ client's MQQueue, part of the stand-in queue manager in stubs/.
 * A queue is a folder and each message a file in it, named so that put order is name order.
 * A message file holds the MQMD fields and then the whole body. Only the members that the
 * project calls are here; everything else comes from the real jar.
 */
package com.ibm.mq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

public class MQQueue {

    private static final List<MQQueue> openHandles = new ArrayList<MQQueue>();
    private static final int INPUT_OPTIONS = MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_INPUT_SHARED | MQC.MQOO_INPUT_EXCLUSIVE;

    private final MQQueueManager mgr;
    private final File folder;
    private final int openOptions;
    /** Name of the message file last browsed on this handle. */
    private String cursor = null;
    private boolean open = true;

    MQQueue(MQQueueManager mgr, String queueName, int openOptions) throws MQException {
        this.mgr = mgr;
        this.folder = new File(mgr.getFolder(), queueName.trim());
        this.openOptions = openOptions;
        if (!folder.isDirectory()) {
            throw failed(MQException.MQRC_UNKNOWN_OBJECT_NAME);
        }
        synchronized (openHandles) {
            openHandles.add(this);
        }
    }

    static void closeAll(MQQueueManager mgr) throws MQException {
        synchronized (openHandles) {
            for (MQQueue q : new ArrayList<MQQueue>(openHandles)) {
                if (q.mgr == mgr) {
                    q.close();
                }
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws MQException {
        open = false;
        synchronized (openHandles) {
            openHandles.remove(this);
        }
    }

    /**
     * Every queue reports as local in this stub, whatever it is, while IBM MQ gives the queue's
     * own type, such as alias or remote.
     */
    public int getQueueType() throws MQException {
        return MQC.MQQT_LOCAL;
    }

    public int getCurrentDepth() throws MQException {
        return messageFiles().length;
    }

    public int getOpenInputCount() throws MQException {
        return countHandles(INPUT_OPTIONS);
    }

    public int getOpenOutputCount() throws MQException {
        return countHandles(MQC.MQOO_OUTPUT);
    }

    /**
     * Only handles opened in this process are counted here, whereas IBM MQ counts the handles of
     * every application connected to the queue manager.
     */
    private int countHandles(int options) {
        int count = 0;
        synchronized (openHandles) {
            for (MQQueue q : openHandles) {
                if (q.folder.equals(folder) && (q.openOptions & options) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Stores the message after the last one. Like a queue manager it gives a new message id where
     * none is set, sets the put date and time, and pads the MQMD's fields to their lengths, in the
     * caller's message too.
     */
    public synchronized void put(MQMessage msg) throws MQException {
        // The open options are not checked, so a put goes through on any open handle, unlike IBM
        // MQ, which fails a put on a handle not opened for output.
        checkOpen();
        if (Arrays.equals(msg.messageId, MQC.MQMI_NONE)) {
            UUID uuid = UUID.randomUUID();
            msg.messageId = ByteBuffer.allocate(24).putLong(uuid.getMostSignificantBits())
                    .putLong(uuid.getLeastSignificantBits()).putLong(System.currentTimeMillis()).array();
        }
        msg.putDateTime = new GregorianCalendar();
        msg.messageId = Arrays.copyOf(msg.messageId, 24);
        msg.correlationId = Arrays.copyOf(msg.correlationId, 24);
        msg.accountingToken = Arrays.copyOf(msg.accountingToken, 32);
        msg.groupId = Arrays.copyOf(msg.groupId, 24);
        msg.format = pad(msg.format, 8);
        msg.replyToQueueName = pad(msg.replyToQueueName, 48);
        msg.replyToQueueManagerName = pad(msg.replyToQueueManagerName, 48);
        msg.userId = pad(msg.userId, 12);
        msg.applicationIdData = pad(msg.applicationIdData, 32);
        msg.putApplicationName = pad(msg.putApplicationName, 28);
        msg.applicationOriginData = pad(msg.applicationOriginData, 4);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(msg.messageId);
            out.write(msg.correlationId);
            out.write(msg.accountingToken);
            out.write(msg.groupId);
            for (String s : new String[] {msg.format, msg.replyToQueueName, msg.replyToQueueManagerName, msg.userId,
                    msg.applicationIdData, msg.putApplicationName, msg.applicationOriginData}) {
                out.writeUTF(s);
            }
            for (int i : new int[] {msg.report, msg.messageType, msg.expiry, msg.feedback, msg.encoding, msg.characterSet,
                    msg.priority, msg.persistence, msg.backoutCount, msg.putApplicationType, msg.messageSequenceNumber,
                    msg.offset, msg.messageFlags, msg.originalLength}) {
                out.writeInt(i);
            }
            out.writeLong(msg.putDateTime.getTimeInMillis());
            int position = msg.getDataOffset();
            byte[] body = new byte[msg.getTotalMessageLength()];
            msg.seek(0);
            msg.readFully(body);
            msg.seek(position);
            out.writeInt(body.length);
            out.write(body);

            File tmp = File.createTempFile("put", ".tmp", folder);
            Files.write(tmp.toPath(), bytes.toByteArray());
            long n = System.currentTimeMillis() * 1000;
            File[] files = messageFiles();
            if (files.length > 0) {
                n = Math.max(n, Long.parseLong(files[files.length - 1].getName().replace(".msg", "")) + 1);
            }
            while (true) {
                try {
                    Files.move(tmp.toPath(), new File(folder, String.format("%019d.msg", n)).toPath());
                    return;
                } catch (FileAlreadyExistsException e) {
                    n++;
                }
            }
        } catch (IOException e) {
            throw new MQException(MQException.MQCC_FAILED, MQException.MQRC_RESOURCE_PROBLEM, this, e);
        }
    }

    public void get(MQMessage msg) throws MQException {
        get(msg, new MQGetMessageOptions());
    }

    /**
     * Gives the first message that matches the message and correlation ids asked for; browse
     * options leave it on the queue and move this handle's cursor, others remove it. Nothing waits:
     * where no message is left, reason 2033 comes at once. Gets under syncpoint count as committed.
     */
    public synchronized void get(MQMessage msg, MQGetMessageOptions gmo) throws MQException {
        // Input and browse open options are not checked here, while IBM MQ fails a get or browse
        // on a handle opened without them.
        checkOpen();
        boolean browse = (gmo.options & (MQC.MQGMO_BROWSE_FIRST | MQC.MQGMO_BROWSE_NEXT)) != 0;
        String after = (gmo.options & MQC.MQGMO_BROWSE_NEXT) != 0 ? cursor : null;
        // Messages come strictly in put order, and priority and expiry are never looked at,
        // whereas IBM MQ by default gives higher priority first and never hands out an expired
        // message.
        for (File f : messageFiles()) {
            if (after != null && f.getName().compareTo(after) <= 0) {
                continue;
            }
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
                byte[] messageId = readBytes(in, 24);
                byte[] correlationId = readBytes(in, 24);
                // The get options' match options are ignored, and any id that is set is compared.
                // That equals IBM MQ only under its default of matching both message id and
                // correlation id.
                if (!matches(msg.messageId, messageId) || !matches(msg.correlationId, correlationId)) {
                    continue;
                }
                if (browse) {
                    cursor = f.getName();
                } else if (!f.delete()) {
                    continue;
                }
                msg.clearMessage();
                msg.messageId = messageId;
                msg.correlationId = correlationId;
                msg.accountingToken = readBytes(in, 32);
                msg.groupId = readBytes(in, 24);
                msg.format = in.readUTF();
                msg.replyToQueueName = in.readUTF();
                msg.replyToQueueManagerName = in.readUTF();
                msg.userId = in.readUTF();
                msg.applicationIdData = in.readUTF();
                msg.putApplicationName = in.readUTF();
                msg.applicationOriginData = in.readUTF();
                msg.report = in.readInt();
                msg.messageType = in.readInt();
                msg.expiry = in.readInt();
                msg.feedback = in.readInt();
                msg.encoding = in.readInt();
                msg.characterSet = in.readInt();
                msg.priority = in.readInt();
                msg.persistence = in.readInt();
                msg.backoutCount = in.readInt();
                msg.putApplicationType = in.readInt();
                msg.messageSequenceNumber = in.readInt();
                msg.offset = in.readInt();
                msg.messageFlags = in.readInt();
                msg.originalLength = in.readInt();
                msg.putDateTime = new GregorianCalendar();
                msg.putDateTime.setTimeInMillis(in.readLong());
                msg.write(readBytes(in, in.readInt()));
                msg.seek(0);
                return;
            } catch (IOException e) {
                // another handle took this message first
            }
        }
        throw failed(MQException.MQRC_NO_MSG_AVAILABLE);
    }

    private static boolean matches(byte[] wanted, byte[] actual) {
        return Arrays.equals(wanted, MQC.MQMI_NONE) || Arrays.equals(Arrays.copyOf(wanted, 24), actual);
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    private static String pad(String s, int length) {
        return String.format("%-" + length + "s", s == null ? "" : s).substring(0, length);
    }

    private File[] messageFiles() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".msg"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void checkOpen() throws MQException {
        if (!open) {
            throw failed(MQException.MQRC_HOBJ_ERROR);
        }
    }

    private MQException failed(int reason) {
        return new MQException(MQException.MQCC_FAILED, reason, this);
    }
}
