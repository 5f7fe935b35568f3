/*
 * Binds the fragment's refresh layout and list by id from a source view, and fails if either view
 * is missing or has another type. unbind clears both fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.daldatia.forum.activity.Forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldatia.forum.R;

public class ForumListLatestReplyFragment_ViewBinding<T extends ForumListLatestReplyFragment> implements Unbinder {
  protected T target;

  public ForumListLatestReplyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swiperefreshlayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
