package uk.garbetra.messaging.mq;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The program's settings, loaded once from a plain file (system property mq.preferences, by
 * default preferences.txt in the working directory) that names one queue manager a line.
 */
public class Preferences {

    private static Preferences instance = null;

    private ArrayList<String> qManagerNames = new ArrayList<String>();

    private Preferences() throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("mq.preferences", "preferences.txt")))) {
            if (!line.trim().isEmpty()) {
                qManagerNames.add(line.trim());
            }
        }
    }

    public static synchronized Preferences getInstance() throws IOException {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    /**
     * A new list of the queue managers, in the file's order.
     */
    public ArrayList<MqQueueManager> getQueueManagers() {
        ArrayList<MqQueueManager> qManagers = new ArrayList<MqQueueManager>();
        for (String name : qManagerNames) {
            qManagers.add(new MqQueueManager(name));
        }
        return qManagers;
    }

}
