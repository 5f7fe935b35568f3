package com.daldatia.forum.event.upload;

/**
 * The unsent post at position (in the list of local posts) was published as thread tid.
 */
public class UploadSuccessEvent {

    /**
     * This is an index into the local-post list at the time it was posted. tid is the server's new
     * thread id, kept as a string.
     */
    private final int position;
    private final String tid;

    public UploadSuccessEvent(int position, String tid) {
        this.position = position;
        this.tid = tid;
    }

    public int getPosition() {
        return position;
    }

    public String getTid() {
        return tid;
    }
}
