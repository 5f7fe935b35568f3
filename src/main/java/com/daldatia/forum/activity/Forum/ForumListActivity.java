/*
 * Shows one forum as a header over a tab pager. init inflates the layout, reads the fid extra and
 * gives the pager an adapter whose tab titles come from R.array.forum_tabs. setHeadInfo fills the
 * header later, once a forum entry is at hand.
 */
package com.daldatia.forum.activity.Forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.daldatia.forum.R;
import com.daldatia.forum.entity.forum.ForumListActivityEntity;
import com.qianfanyun.base.base.BaseActivity;

/**
 * One forum, by the intent extra "fid": its name in the header, over the latest-reply,
 * latest-publish and hot tabs, each given that fid.
 */
public class ForumListActivity extends BaseActivity {

    private TextView forumName;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_list);
        // Kept in a field because setHeadInfo runs after init and writes to it, so setHeadInfo
        // must not be called before init.
        forumName = (TextView) findViewById(R.id.tv_forum_name);
        // This is null when the intent has no fid extra, and each tab then gets a null fid.
        final String fid = getIntent().getStringExtra("fid");
        final String[] titles = getResources().getStringArray(R.array.forum_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is latest reply and 1 is latest publish. Every later position gets a
                // hot tab, and there are as many positions as the array has titles.
                Fragment fragment = position == 0 ? new ForumListLatestReplyFragment()
                        : position == 1 ? new ForumListLatestPublishFragment() : new ForumListHotFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fid", fid);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    public void setHeadInfo(ForumListActivityEntity.DataEntity.ForumEntity forum) {
        forumName.setText(forum.getName());
    }
}
