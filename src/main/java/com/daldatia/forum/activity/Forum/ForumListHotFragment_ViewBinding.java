/*
 * ButterKnife binding that fills ForumListHotFragment's swipe layout and RecyclerView fields from
 * a root view, and clears them again on unbind. The constructor fails if either id is missing or
 * has the wrong type. unbind may run once; a second call throws because target is already null.
 */
package com.daldatia.forum.activity.Forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldatia.forum.R;

public class ForumListHotFragment_ViewBinding<T extends ForumListHotFragment> implements Unbinder {
  protected T target;

  public ForumListHotFragment_ViewBinding(T target, View source) {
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
