package uk.garbetra.messaging.example;

import uk.garbetra.messaging.QueueSender;
import uk.garbetra.messaging.mq.MqQueueManager;
import uk.garbetra.messaging.mq.MqSession;
import uk.garbetra.messaging.mq.MqTextMessage;

/**
 * Example: puts each text after the queue manager and queue names on that queue as a message.
 * Usage: PutMessages QM QUEUE TEXT...
 */
public class PutMessages {

    public static void main(String[] args) throws Exception {
        MqSession session = new MqSession(new MqQueueManager(args[0]));
        try {
            QueueSender sender = session.createSender(args[1]);
            for (int i = 2; i < args.length; i++) {
                sender.send(new MqTextMessage(args[i].getBytes()));
            }
            System.out.println("Put " + (args.length - 2) + " messages on " + args[1] + ".");
        } finally {
            session.close();
        }
    }

}
