/*
 * Hosts the post tabs: a TabLayout linked to a ViewPager that shows a recommended-posts list and a
 * friend-posts list. onCreateView builds the child fragments, gives each the same
 * NeedAddPostListener, and installs a pager adapter that reapplies that listener to whichever
 * fragment instance the FragmentManager supplies. Tapping add in any list opens AddPostActivity
 * for a result, and a successful result refreshes the recommended list.
 */
package cn.calvera.love.zone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.listener.NeedAddPostListener;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;
import cn.calvera.love.zone.activity.AddPostActivity;

import com.google.android.material.tabs.TabLayout;

public class PostMainFragment extends Fragment {
    private static final int REQ_ADD_POST = 1000;

    @BindView(R.id.tabHost)
    TabLayout tabHost;

    @BindView(R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    /**
     * Tab titles, in the same order as fragmentArray.
     */
    private String[] tabTextArray = new String[]{"推荐", "好友"};

    private Fragment[] fragmentArray;

    private NeedAddPostListener needAddPostListener;

    private RecommendPostListFragment recommendPostListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_main, container, false);
        ButterKnife.bind(this, view);
        // One listener shared by all child lists, so adding a post from any tab goes through this
        // fragment's addPost.
        needAddPostListener = new NeedAddPostListener() {
            @Override
            public void needAddPost() {
                addPost();
            }
        };

        recommendPostListFragment = new RecommendPostListFragment();
        recommendPostListFragment.setNeedAddPostListener(needAddPostListener);

        NormalPostListFragment friendListFragment = new NormalPostListFragment();
        friendListFragment.setNeedAddPostListener(needAddPostListener);
        Bundle friendArgs = new Bundle();
        friendArgs.putInt("type", 1);
        friendListFragment.setArguments(friendArgs);

        NormalPostListFragment contactListFragment = new NormalPostListFragment();
        contactListFragment.setNeedAddPostListener(needAddPostListener);
        Bundle contactArgs = new Bundle();
        contactArgs.putInt("type", 2);
        contactListFragment.setArguments(contactArgs);

        fragmentArray = new Fragment[]{recommendPostListFragment, friendListFragment};

        // With this behaviour only the visible page reaches the resumed state; the other page
        // stops at started.
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentArray[position];
            }

            @Override
            public int getCount() {
                return fragmentArray.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem may return a fragment the child FragmentManager restored
                // instead of the one from getItem, so the listener and the stored references are
                // reapplied here; otherwise onActivityResult would refresh a stale instance.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof RecommendPostListFragment) {
                    recommendPostListFragment = (RecommendPostListFragment) fragment;
                    recommendPostListFragment.setNeedAddPostListener(needAddPostListener);
                } else if (fragment instanceof NormalPostListFragment) {
                    ((NormalPostListFragment) fragment).setNeedAddPostListener(needAddPostListener);
                }
                fragmentArray[position] = fragment;
                return fragment;
            }
        });
        // A limit of 2 covers both pages, so neither list's view is destroyed when switching tabs.
        contentPanel.setOffscreenPageLimit(2);
        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // setupWithViewPager rebuilds the tabs from the adapter, so the text styling must be
        // applied after it.
        tabHost.setupWithViewPager(contentPanel);
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_18);
        return view;
    }

    private void addPost() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), AddPostActivity.class);
        startActivityForResult(intent, REQ_ADD_POST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADD_POST && resultCode == Activity.RESULT_OK) {
            // The refresh is skipped when the recommended fragment is not currently added.
            if (recommendPostListFragment.isAdded()) {
                recommendPostListFragment.refreshContent();
            }
        }
    }

    /**
     * Selecting the tab also moves the pager through the setupWithViewPager link; an out-of-range
     * position gives a null tab and is ignored.
     */
    public void setCurrentItem(int position) {
        if (tabHost.getTabAt(position) != null) {
            tabHost.getTabAt(position).select();
        }
    }
}
