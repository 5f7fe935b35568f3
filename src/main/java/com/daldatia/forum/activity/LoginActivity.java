package com.daldatia.forum.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.qianfanyun.base.base.BaseActivity;

/**
 * The sign-in screen. Signing in is not part of this code, so it shows its title.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
