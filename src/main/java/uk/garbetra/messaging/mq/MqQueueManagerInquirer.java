/*
 * Lists a queue manager's queues and their attributes by sending PCF commands through an agent
 * taken from a session this object creates for itself. getQList and getQDetailsList() first ask
 * for every queue name and drop names in the AMQ., MQAI. and SYSTEM. families. They then either
 * return the names or fetch each queue's attributes through getQAttributes. getQDetailsList with a
 * given list of names skips the name query and the filter and leaves the agent and session open.
 * PCF replies are read in sequence from the first response message: a header, then its parameters.
 */
package uk.garbetra.messaging.mq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.pcf.CMQC;
import com.ibm.mq.pcf.CMQCFC;
import com.ibm.mq.pcf.MQCFH;
import com.ibm.mq.pcf.MQCFIL;
import com.ibm.mq.pcf.MQCFIN;
import com.ibm.mq.pcf.MQCFSL;
import com.ibm.mq.pcf.MQCFST;
import com.ibm.mq.pcf.PCFAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.IOException;
import java.util.ArrayList;

import uk.garbetra.messaging.MessagingException;
import uk.garbetra.messaging.Queue;
import uk.garbetra.messaging.QueueManagerInquirer;

public class MqQueueManagerInquirer implements QueueManagerInquirer {

    private PCFAgent agent = null;
    private MqSession session = null;

    /**
     * Initialise the QueueManagerInquirer using the specified QueueManager
     * object.
     *
     * @param qm Reference to QueueManager
     * @throws MessagingException
     */
    public MqQueueManagerInquirer(MqQueueManager qm) throws MessagingException {
        try {
            // The session and its PCF agent are created once here and shared by every later call
            // on this inquirer.
            this.session = new MqSession(qm);
            agent = this.session.getPCFAgent();
        } catch (MQException e) {
            throw new MqMessagingException(e);
        }
    }

    @Override
    public ArrayList<Queue> getQDetailsList() throws MessagingException {
        // Name pattern * with type MQQT_ALL asks for the names of queues of every type.
        PCFParameter[] parameters = {
                new MQCFST(CMQC.MQCA_Q_NAME, "*"),
                new MQCFIN(CMQC.MQIA_Q_TYPE, CMQC.MQQT_ALL)
        };
        ArrayList<Queue> queues = new ArrayList<Queue>();
        try {
            String sQName = null;
            MQMessage[] responses = agent.send(CMQCFC.MQCMD_INQUIRE_Q_NAMES, parameters);
            // Building MQCFH reads the header from responses[0], so later parameter reads continue
            // from just after it.
            MQCFH cfh = new MQCFH(responses[0]);
            // A nonzero reason means the command failed; the parameters following the header are
            // read and appended to the error text, one per line.
            if (cfh.reason != 0) {
                StringBuffer str = new StringBuffer();
                for (int i = 0; i < cfh.parameterCount; i++) {
                    str.append(PCFParameter.nextParameter(responses[0]) + "\n");
                }
                throw new MqMessagingException("Error in generating MQ parameters, reason=" + Integer.toString(cfh.reason) +
                        ". " + str.toString());
            }
            // On success the names arrive as one string-list parameter after the header.
            MQCFSL cfsl = new MQCFSL(responses[0]);
            for (int i = 0; i < cfsl.strings.length; i++) {
                sQName = cfsl.strings[i];

                // Names starting AMQ., MQAI. or SYSTEM. are skipped, so SYSTEM.X is left out while
                // a name such as ORDERS.IN is kept and its attributes fetched.
                if (!sQName.startsWith("AMQ.") && !sQName.startsWith("MQAI.") && !sQName.startsWith("SYSTEM.")) {
                    queues.add(getQAttributes(sQName));
                }
            }
        } catch (IOException e) {
            throw new MqMessagingException(e);
        } catch (MQException e) {
            throw new MqMessagingException(e);
        } finally {
            try {
                // The agent is disconnected and the session closed after each call, so the same
                // inquirer should not be used for another PCF call afterwards.
                agent.disconnect();
                session.close();
            } catch (MQException e) {
                throw new MqMessagingException(e);
            }
        }
        return queues;
    }

    @Override
    public ArrayList<Queue> getQDetailsList(ArrayList<String> selectedQueues) throws MessagingException {
        ArrayList<Queue> queues = new ArrayList<Queue>();
        try {
            String sQName = null;
            // Names are used as given, with no prefix filter, and results keep the list's order;
            // the first queue that fails aborts the call and the queues gathered so far are
            // discarded.
            for (int i = 0; i < selectedQueues.size(); i++) {
                sQName = selectedQueues.get(i);
                queues.add(getQAttributes(sQName));
            }
        } catch (IOException e) {
            throw new MqMessagingException(e);
        } catch (MQException e) {
            throw new MqMessagingException(e);
        }
        return queues;
    }

    private MqQueue getQAttributes(String qName) throws MQException, IOException, MqMessagingException {
        // MQIACF_ALL asks for every attribute of the queue in a single reply.
        int[] attrs = {CMQCFC.MQIACF_ALL};
        PCFParameter[] parameters = {
                new MQCFST(CMQC.MQCA_Q_NAME, qName),
                new MQCFIL(CMQCFC.MQIACF_Q_ATTRS, attrs)
        };
        MqQueue q = new MqQueue();

        MQMessage[] responses = agent.send(CMQCFC.MQCMD_INQUIRE_Q, parameters);
        MQCFH cfh = new MQCFH(responses[0]);
        if (cfh.reason == 0) {
            // Each parameter after the header is copied onto the MqQueue by its id and value, so q
            // ends up with whatever attributes the reply carried.
            for (int i = 0; i < cfh.parameterCount; i++) {
                PCFParameter p = PCFParameter.nextParameter(responses[0]);
                q.setParameter(p.getParameter(), p.getValue());
            }
            return q;
        } else {
            // On failure the reply's parameters are concatenated after the "PCF error:" line with
            // no separator between them.
            StringBuffer str = new StringBuffer("PCF error:\n");
            for (int i = 0; i < cfh.parameterCount; i++) {
                str.append(PCFParameter.nextParameter(responses[0]));
            }
            throw new MqMessagingException("Error in generating MQ attributes, reason=" + Integer.toString(cfh.reason) +
                    ". " + str.toString());
        }
    }

    @Override
    public ArrayList<String> getQList() throws MessagingException {
        PCFParameter[] parameters = {
                new MQCFST(CMQC.MQCA_Q_NAME, "*"),
                new MQCFIN(CMQC.MQIA_Q_TYPE, CMQC.MQQT_ALL)
        };
        ArrayList<String> queues = new ArrayList<String>();
        try {
            String sQName = null;
            MQMessage[] responses = agent.send(CMQCFC.MQCMD_INQUIRE_Q_NAMES, parameters);
            MQCFH cfh = new MQCFH(responses[0]);
            if (cfh.reason != 0) {
                StringBuffer str = new StringBuffer();
                for (int i = 0; i < cfh.parameterCount; i++) {
                    str.append(PCFParameter.nextParameter(responses[0]) + "\n");
                }
                throw new MqMessagingException("Error in generating MQ parameters, reason=" + Integer.toString(cfh.reason) +
                        ". " + str.toString());
            }
            MQCFSL cfsl = new MQCFSL(responses[0]);
            for (int i = 0; i < cfsl.strings.length; i++) {
                sQName = cfsl.strings[i];

                // Same prefix filter as getQDetailsList(), but only the names are collected.
                if (!sQName.startsWith("AMQ.") && !sQName.startsWith("MQAI.") && !sQName.startsWith("SYSTEM.")) {
                    queues.add(sQName);
                }
            }
        } catch (MQException e) {
            throw new MqMessagingException(e);
        } catch (IOException e) {
            throw new MqMessagingException(e);
        } finally {
            try {
                agent.disconnect();
                session.close();
            } catch (MQException e) {
                throw new MqMessagingException(e);
            }
        }
        return queues;
    }


}
