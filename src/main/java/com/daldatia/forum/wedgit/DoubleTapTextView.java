/*
 * Feeds each touch on the view to a GestureDetector and calls the registered listener when the
 * detector reports a double tap. With no listener set, the tap is still consumed.
 */
package com.daldatia.forum.wedgit;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A TextView that tells its listener of a double tap on it.
 */
public class DoubleTapTextView extends AppCompatTextView {

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    private OnDoubleTapListener onDoubleTapListener;
    private final GestureDetector detector;

    public DoubleTapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The view returns the detector's answer as its own, so claiming the down event is
                // what lets the rest of the gesture arrive. Returning false here would stop the
                // detector from ever seeing the second tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) onDoubleTapListener.onDoubleTap();
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass touch handling is never called, so touches on this view do not fire
        // ordinary click listeners.
        return detector.onTouchEvent(event);
    }
}
