/*
 * Shows a confirmation screen after a password update and lets the user close it. init inflates
 * the layout, binds the views, and sends taps on the finish area and the confirm button to
 * onClick, which closes the activity for either one.
 */
package com.daldatia.forum.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qianfanyun.base.base.BaseActivity;
import com.qianfanyun.base.wedgit.button.VariableStateButton;
import com.daldatia.forum.R;

public class PswUpdateSuccessActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_finish)
    RelativeLayout rlFinish;
    @BindView(R.id.btn_confirm)
    VariableStateButton btnConfirm;
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_psw_update_success);
        // Binding must come after setContentView so the annotated views exist; otherwise rlFinish
        // would be null at the next listener call.
        ButterKnife.bind(this);
        setSlideBack();
        rlFinish.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both known ids lead to finish(); any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.btn_confirm:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void setAppTheme() {

    }
}
