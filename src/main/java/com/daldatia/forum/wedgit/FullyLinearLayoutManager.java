package com.daldatia.forum.wedgit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for a list that measures all of its rows; with auto-measure enabled the
 * support library does that measuring.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * This adds nothing to LinearLayoutManager; the arguments are passed on as given.
     */
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
