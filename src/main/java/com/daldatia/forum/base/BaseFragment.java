/*
 * Builds each fragment's view as a FrameLayout holding the subclass layout with a StatusLayout
 * stacked on top. It binds ButterKnife fields against that view, then runs init and initData in
 * that order. The binding is released in onDestroyView.
 */
package com.daldatia.forum.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldatia.forum.wedgit.StatusLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: shows getLayoutId() under a StatusLayout, binds its views with
 * ButterKnife, then calls init() and initData().
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected StatusLayout statusLayout;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    protected void init() {
    }

    protected void initData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, so it is available to the hooks, which run later in onCreateView.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(inflater.inflate(getLayoutId(), root, false));
        statusLayout = new StatusLayout(inflater.getContext());
        // Added second, so it draws above the content.
        root.addView(statusLayout);
        // Must come before init so subclass hooks see their bound views. After onDestroyView those
        // fields are cleared.
        unbinder = ButterKnife.bind(this, root);
        init();
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
