package com.daldatia.forum.event.upload;

/**
 * The upload of the unsent post at position (in the list of local posts) failed.
 */
public class UploadFailedEvent {

    /**
     * This is an index into the local-post list, not a thread id.
     */
    private final int position;

    public UploadFailedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
