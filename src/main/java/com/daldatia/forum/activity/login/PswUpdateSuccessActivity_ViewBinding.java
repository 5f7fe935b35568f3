/*
 * Sets the two view fields of a PswUpdateSuccessActivity from the source view when constructed and
 * clears them in unbind. unbind may run only once.
 */
package com.daldatia.forum.activity.login;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldatia.forum.R;
import com.qianfanyun.base.wedgit.button.VariableStateButton;

/**
 * Binds the close area and the confirm button of the password-updated screen.
 */
public class PswUpdateSuccessActivity_ViewBinding<T extends PswUpdateSuccessActivity> implements Unbinder {
  protected T target;

  public PswUpdateSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or if the view is not of the named
    // class.
    target.rlFinish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rlFinish'", RelativeLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", VariableStateButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlFinish = null;
    target.btnConfirm = null;

    this.target = null;
  }
}
