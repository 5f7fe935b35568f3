package com.daldatia.forum.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldatia.forum.R;

/**
 * Covers a screen's content while it loads, or after a failure with a text that retries when
 * tapped. With transparent, the content stays visible underneath.
 */
public class StatusLayout extends FrameLayout {

    private final TextView failedView;

    public StatusLayout(Context context) {
        super(context);
        inflate(context, R.layout.view_status, this);
        failedView = (TextView) findViewById(R.id.tv_failed);
        // A clickable cover takes the touches, so they do not reach the content underneath.
        setClickable(true);
        // The layout stays hidden until a show call.
        setVisibility(GONE);
    }

    public void showLoading(boolean transparent) {
        // 0 stands for no text, so show() picks the spinner.
        show(transparent, 0);
    }

    public void showFailed(boolean transparent) {
        show(transparent, R.string.status_failed);
    }

    /**
     * This is always opaque, and uses its own text rather than status_failed.
     */
    public void showServerError() {
        show(false, R.string.status_server_error);
    }

    public void showError() {
        showServerError();
    }

    public void setOnFailedClickListener(OnClickListener listener) {
        failedView.setOnClickListener(listener);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void dismissLoading() {
        dismiss();
    }

    /** Shows the failed text when text is a string id, else the loading spinner. */
    private void show(boolean transparent, int text) {
        setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        findViewById(R.id.pb_loading).setVisibility(text == 0 ? VISIBLE : GONE);
        failedView.setVisibility(text == 0 ? GONE : VISIBLE);
        // 0 is never a string id, so it must not reach setText.
        if (text != 0) failedView.setText(text);
        setVisibility(VISIBLE);
    }
}
