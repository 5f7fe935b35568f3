/*
 * Binds ChatAllHistoryFragment's view fields from its inflated layout and clears them again. The
 * constructor looks up each view by id and assigns it to the matching field, and Butter Knife's
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind nulls every
 * field and drops the target.
 */
package com.daldatia.forum.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.daldatia.forum.R;
import com.daldatia.forum.wedgit.DoubleTapTextView;

/**
 * T is the fragment type whose fields are written directly, so those fields must not be private.
 */
public class ChatAllHistoryFragment_ViewBinding<T extends ChatAllHistoryFragment> implements Unbinder {
    protected T target;

    /**
     * source is the inflated root view; each id must exist under it.
     */
    public ChatAllHistoryFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", DoubleTapTextView.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.errorItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_error_item, "field 'errorItemContainer'", LinearLayout.class);
        target.tv_connect_errormsg = Utils.findRequiredViewAsType(source, R.id.tv_connect_errormsg, "field 'tv_connect_errormsg'", TextView.class);
        target.rel_nologin = Utils.findRequiredViewAsType(source, R.id.rel_nologin, "field 'rel_nologin'", RelativeLayout.class);
        target.btn_gologin = Utils.findRequiredViewAsType(source, R.id.btn_gologin, "field 'btn_gologin'", Button.class);
        target.imb_contacts = Utils.findRequiredViewAsType(source, R.id.img_contacts, "field 'imb_contacts'", SimpleDraweeView.class);
        target.sdv_icon = Utils.findRequiredViewAsType(source, R.id.sdv_icon, "field 'sdv_icon'", SimpleDraweeView.class);
        target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
        target.fragment_Chat = Utils.findRequiredViewAsType(source, R.id.fragment_Chat, "field 'fragment_Chat'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.swiperefreshlayout = null;
        target.recyclerView = null;
        target.errorItemContainer = null;
        target.tv_connect_errormsg = null;
        target.rel_nologin = null;
        target.btn_gologin = null;
        target.imb_contacts = null;
        target.sdv_icon = null;
        target.tool_bar = null;
        target.fragment_Chat = null;

        // Dropping the target stops this binding from keeping the fragment reachable.
        this.target = null;
    }
}
