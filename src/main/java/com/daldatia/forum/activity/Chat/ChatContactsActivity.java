package com.daldatia.forum.activity.Chat;

import android.os.Bundle;
import android.widget.TextView;

import com.qianfanyun.base.base.BaseActivity;

/**
 * The chat contacts screen. The contacts are not part of this code, so it shows its title.
 */
public class ChatContactsActivity extends BaseActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        // getTitle gives the activity's label, so the screen's only view is that text.
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
