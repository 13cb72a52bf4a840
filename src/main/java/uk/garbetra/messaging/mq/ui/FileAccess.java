package uk.garbetra.messaging.mq.ui;

/**
 * A frame that takes the path of a file chosen in FrmFileAccess.
 */
public interface FileAccess {

    void setSelectedFile(String filename);

}
