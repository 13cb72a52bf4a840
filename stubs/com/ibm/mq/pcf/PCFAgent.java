/*
 * Stand-in for the IBM MQ client's PCFAgent, part of the stand-in queue manager in stubs/.
 * It carries out the PCF commands that the project sends (inquire queue names, inquire queue,
 * clear queue) on the stand-in's folders, and answers with PCF response messages written with
 * the real jar's MQCFH, MQCFST, MQCFIN and MQCFSL. Only the members that the project calls are here.
 */
package com.ibm.mq.pcf;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PCFAgent {

    private final MQQueueManager qmanager;

    public PCFAgent(MQQueueManager qmanager) throws MQException {
        this.qmanager = qmanager;
    }

    public MQMessage[] send(int command, PCFParameter[] parameters) throws MQException, IOException {
        String name = "";
        for (PCFParameter p : parameters) {
            if (p.getParameter() == CMQC.MQCA_Q_NAME) {
                name = ((String) p.getValue()).trim();
            }
        }
        List<PCFParameter> answer = new ArrayList<PCFParameter>();
        int reason = 0;
        MQQueue queue = null;
        try {
            switch (command) {
            case CMQCFC.MQCMD_INQUIRE_Q_NAMES:
                String[] folders = qmanager.getFolder().list((dir, f) -> new File(dir, f).isDirectory());
                Arrays.sort(folders);
                List<String> names = new ArrayList<String>();
                for (String f : folders) {
                    if (name.endsWith("*") ? f.startsWith(name.substring(0, name.length() - 1)) : f.equals(name)) {
                        names.add(String.format("%-48s", f));
                    }
                }
                answer.add(new MQCFSL(CMQCFC.MQCACF_Q_NAMES, names.toArray(new String[0])));
                break;
            case CMQCFC.MQCMD_INQUIRE_Q:
                queue = qmanager.accessQueue(name, MQC.MQOO_INQUIRE);
                answer.add(new MQCFST(CMQC.MQCA_Q_NAME, String.format("%-48s", name)));
                answer.add(new MQCFIN(CMQC.MQIA_Q_TYPE, queue.getQueueType()));
                answer.add(new MQCFIN(CMQC.MQIA_CURRENT_Q_DEPTH, queue.getCurrentDepth()));
                answer.add(new MQCFIN(CMQC.MQIA_OPEN_INPUT_COUNT, queue.getOpenInputCount()));
                answer.add(new MQCFIN(CMQC.MQIA_OPEN_OUTPUT_COUNT, queue.getOpenOutputCount()));
                break;
            case CMQCFC.MQCMD_CLEAR_Q:
                queue = qmanager.accessQueue(name, MQC.MQOO_INPUT_SHARED);
                try {
                    while (true) {
                        queue.get(new MQMessage());
                    }
                } catch (MQException e) {
                    if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
                        throw e;
                    }
                }
                break;
            default:
                reason = CMQCFC.MQRCCF_COMMAND_FAILED;
            }
        } catch (MQException e) {
            reason = e.reasonCode;
            answer.clear();
        } finally {
            if (queue != null) {
                queue.close();
            }
        }
        MQMessage response = new MQMessage();
        MQCFH header = new MQCFH(command, answer.size());
        header.setType(CMQCFC.MQCFT_RESPONSE);
        header.setReason(reason);
        header.setCompCode(reason == 0 ? MQException.MQCC_OK : MQException.MQCC_FAILED);
        header.write(response);
        for (PCFParameter p : answer) {
            p.write(response);
        }
        response.seek(0);
        return new MQMessage[] {response};
    }

    /** The agent holds nothing of its own to release. */
    public void disconnect() throws MQException {
    }
}
