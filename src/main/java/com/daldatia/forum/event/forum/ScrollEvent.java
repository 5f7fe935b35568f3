package com.daldatia.forum.event.forum;

/**
 * A forum list scrolled: state 0 while it moves, 1 when it stops.
 */
public class ScrollEvent {

    /**
     * The value is stored as given; values other than 0 and 1 are not rejected.
     */
    private int state;

    public void setState(int state) {
        this.state = state;
    }
}
