/*
 * Starts the program on the event dispatch thread and builds a main window whose desktop holds the
 * internal frames it opens. The constructor reads the queue managers from Preferences and inserts
 * one File menu item per name; choosing one opens a queue list frame for it. The Tools items open
 * the compare and move frames. The Queue menu, disabled until a queue list turns it on, forwards
 * Save Queue to whichever frame is active. Errors are shown as FrmError frames on the same
 * desktop.
 */
package uk.garbetra.messaging.mq.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

import uk.garbetra.messaging.mq.MqQueueManager;
import uk.garbetra.messaging.mq.Preferences;

/**
 * The program's main window: a desktop for the internal frames, with a menu item for each queue
 * manager of the preferences, the compare and move tools, and a Queue menu that acts on the queues
 * selected in the active queue list.
 */
public class FrmMain extends JFrame {

    private JDesktopPane desktop;
    private JMenuBar mnuBar;
    private JMenu mnuFile;
    private JMenu mnuTools;
    private JMenu mnuQueue;
    private JMenuItem mnuCompare;
    private JMenuItem mnuMove;
    private JMenuItem mnuExit;
    private JMenuItem mnuSaveQueue;

    /** Creates new form FrmMain */
    public FrmMain() {
        // The menus must exist before the loop adds queue manager items to mnuFile.
        initComponents();
        try {
            ArrayList<MqQueueManager> qManagers = Preferences.getInstance().getQueueManagers();
            for (int i = 0; i < qManagers.size(); i++) {
                // Each listener captures its own final qm, so every item opens the queue manager
                // it is named after.
                final MqQueueManager qm = qManagers.get(i);
                JMenuItem mnuQM = new JMenuItem(qm.getQManagerName());
                mnuQM.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        mnuQMActionPerformed(qm);
                    }
                });
                // Inserting at index i keeps the file's order above the separator and Exit: with
                // two names they take places 0 and 1, the separator 2 and Exit 3.
                mnuFile.add(mnuQM, i);
            }
        } catch (Exception e) {
            // A missing or unreadable preferences file is shown as an error, and the window still
            // opens with only the separator and Exit in File.
            showError(e);
        }
    }

    /**
     * The queue list frames turn the Queue menu on while queues are selected in them.
     */
    public void setMenuQueue(boolean enabled) {
        mnuQueue.setEnabled(enabled);
    }

    private void initComponents() {
        desktop = new JDesktopPane();
        mnuBar = new JMenuBar();
        mnuFile = new JMenu();
        mnuExit = new JMenuItem();
        mnuTools = new JMenu();
        mnuCompare = new JMenuItem();
        mnuMove = new JMenuItem();
        mnuQueue = new JMenu();
        mnuSaveQueue = new JMenuItem();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("MQ Queues");

        mnuFile.setText("File");
        mnuFile.add(new JSeparator());
        mnuExit.setText("Exit");
        mnuExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuExitActionPerformed(evt);
            }
        });
        mnuFile.add(mnuExit);
        mnuBar.add(mnuFile);

        mnuTools.setText("Tools");
        mnuCompare.setText("Compare Queues");
        mnuCompare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCompareActionPerformed(evt);
            }
        });
        mnuTools.add(mnuCompare);
        mnuMove.setText("Move Messages");
        mnuMove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuMoveActionPerformed(evt);
            }
        });
        mnuTools.add(mnuMove);
        mnuBar.add(mnuTools);

        mnuQueue.setText("Queue");
        // Starts disabled, so Save Queue cannot run before a queue list enables it.
        mnuQueue.setEnabled(false);
        mnuSaveQueue.setText("Save Queue");
        mnuSaveQueue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuSaveQueueActionPerformed(evt);
            }
        });
        mnuQueue.add(mnuSaveQueue);
        mnuBar.add(mnuQueue);

        setJMenuBar(mnuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The desktop prefers 1000 by 700 pixels and grows with the window.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(desktop, GroupLayout.DEFAULT_SIZE, 1000, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(desktop, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );

        pack();
    }

    private void mnuQMActionPerformed(MqQueueManager qm) {
        try {
            // A failure while building the queue list is shown as an error frame instead.
            showFrame(new FrmMQList(this, qm));
        } catch (Exception e) {
            showError(e);
        }
    }

    private void mnuCompareActionPerformed(ActionEvent evt) {
        showFrame(new FrmCompare());
    }

    private void mnuMoveActionPerformed(ActionEvent evt) {
        showFrame(new FrmMove());
    }

    /**
     * Runs the Save Queue action of the active queue list, as its popup does.
     */
    private void mnuSaveQueueActionPerformed(ActionEvent evt) {
        JInternalFrame f = desktop.getSelectedFrame();
        // With no active frame, or one that is not a queue list, the menu item does nothing; the
        // null from getSelectedFrame fails instanceof.
        if (f instanceof FrmBaseQueueEnquire) {
            ((FrmBaseQueueEnquire) f).saveQueue();
        }
    }

    private void mnuExitActionPerformed(ActionEvent evt) {
        // Ends the JVM at once, as closing the window does through EXIT_ON_CLOSE.
        System.exit(0);
    }

    private void showFrame(JInternalFrame f) {
        desktop.add(f);
        f.setVisible(true);
    }

    private void showError(Exception e) {
        showFrame(new FrmError(e));
    }

    public static void main(String[] args) {
        // Building the window on the event dispatch thread keeps its Swing calls on the thread
        // Swing expects.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new FrmMain().setVisible(true);
            }
        });
    }

}
