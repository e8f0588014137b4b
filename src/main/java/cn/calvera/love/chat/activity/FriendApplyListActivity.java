/*
 * Shows a screen with two tabs, friend requests received and the user's own requests, each backed
 * by a fragment in a paging view. onCreate inflates the layout, then ButterKnife binds the fields,
 * which must happen before any of them is used, and the status bar is made white with its matching
 * theme. The pager adapter serves the fragments built once in onCreate, and the tab strip is
 * attached to the pager before the tab text is set, since the tabs only exist after
 * setupWithViewPager creates them from the adapter.
 */
package cn.calvera.love.chat.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.fragment.FriendApplyingListFragment;
import cn.calvera.love.chat.fragment.SelfApplyingListFragment;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * @description 新朋友
 */
public class FriendApplyListActivity extends BaseActivity {
    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    /**
     * Index-aligned with fragmentArray; the tab count passed below comes from this array while the
     * page count comes from fragmentArray, so their lengths must match.
     */
    private String[] tabTextArray = {"好友申请", "我的申请"};
    private Fragment[] fragmentArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_apply_list);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        closeBtn.setOnClickListener(view -> finish());
        titleView.setText("新朋友");
        sepLineView.setVisibility(View.GONE);

        fragmentArray = new Fragment[]{new FriendApplyingListFragment(),
                new SelfApplyingListFragment()};
        // With this behavior only the visible page's fragment reaches the resumed state; the other
        // stays at most started.
        contentPanel.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the same prebuilt instances, so position is only ever 0 or 1.
                return fragmentArray[position];
            }

            @Override
            public int getCount() {
                return fragmentArray.length;
            }
        });
        tabHost.setupWithViewPager(contentPanel);
        // Labels each tab with its text from tabTextArray at the R.dimen.sp_16 text size.
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_16);
    }
}
