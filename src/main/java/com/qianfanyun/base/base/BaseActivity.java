package com.qianfanyun.base.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.qianfanyun.base.R;

/**
 * Base of the app's screens: onCreate applies the theme with setAppTheme() and then hands on to
 * init(). After setSlideBack(), a swipe from the left edge finishes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean slideBack = false;
    /** Where the current touch went down at the left edge, or -1 when it went down elsewhere. */
    private float slideStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, once the window exists, and before init, so subclasses
        // set up views on an already-coloured screen.
        setAppTheme();
        init(savedInstanceState);
    }

    public abstract void init(Bundle savedInstanceState);

    /**
     * Colours the status bar with the app's dark main colour.
     */
    public void setAppTheme() {
        // setStatusBarColor exists only from API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_main_dark));
        }
    }

    public void setSlideBack() {
        slideBack = true;
    }

    /**
     * A touch that goes down within 24dp of the left edge and comes up more than a third of the
     * screen further right finishes the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideBack) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 24dp in pixels: at density 3 that is 72px. -1 marks a touch that did not start
                // at the edge.
                slideStartX = ev.getX() < 24 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && slideStartX >= 0
                    && ev.getX() - slideStartX > getWindow().getDecorView().getWidth() / 3) {
                // The threshold uses integer division: a 1080px-wide window needs more than 360px.
                // The up event is consumed, so views below never see it.
                finish();
                return true;
            }
        }
        // Moves, and touches outside a slide, always pass on unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
