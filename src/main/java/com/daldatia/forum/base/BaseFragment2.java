/*
 * Maps BaseFragment's hooks onto onInitEvents and loadData, and exposes the status layout as
 * statusView.
 */
package com.daldatia.forum.base;

import com.daldatia.forum.wedgit.StatusLayout;

/**
 * A BaseFragment whose hooks are onInitEvents() and then loadData().
 */
public abstract class BaseFragment2 extends BaseFragment {

    protected StatusLayout statusView;

    protected abstract void onInitEvents();

    public abstract void loadData();

    @Override
    protected void init() {
        // Assigned before onInitEvents so that hook can use it.
        statusView = statusLayout;
        onInitEvents();
    }

    @Override
    protected void initData() {
        loadData();
    }
}
