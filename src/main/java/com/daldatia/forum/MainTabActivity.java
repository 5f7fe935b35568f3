package com.daldatia.forum;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.qianfanyun.base.base.BaseActivity;

/**
 * The launcher: the chat conversation list, with a side drawer that shows the signed-in user.
 */
public class MainTabActivity extends BaseActivity {

    /**
     * Set in init; showshawdon fails if it is called before that.
     */
    private DrawerLayout drawerLayout;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_tab);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    protected void onResume() {
        // The name is read again on every resume, so a sign-in made on another screen shows here
        // on return.
        super.onResume();
        MyApplication app = MyApplication.getInstance();
        ((TextView) findViewById(R.id.tv_user_name)).setText(app.isLogin() ? app.getUserName() : getString(R.string.not_login));
    }

    /**
     * Opens the side drawer.
     */
    public void showshawdon() {
        // START follows the layout direction: the left side in a left-to-right layout.
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
