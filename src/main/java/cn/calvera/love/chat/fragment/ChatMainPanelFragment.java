/*
 * Creates the three child list fragments each time the view is built and serves them to the pager
 * in a fixed order: messages, friends, groups. The pager adapter resumes only the visible page, so
 * a child's onResume runs when its tab is shown. The TabLayout is linked to the pager and labelled
 * from tabTextArray, and each tab selection hides the soft keyboard. refreshMsgList and
 * setCurrentItem let the host drive the panel, and both need onCreateView to have run.
 */
package cn.calvera.love.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the message, friend and group lists as three tabs over a ViewPager.
 */
public class ChatMainPanelFragment extends Fragment {

    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    /**
     * Tab labels in page order; their count must match fragmentArray, because it is passed as the
     * number of tabs.
     */
    private String[] tabTextArray = new String[]{"消息", "好友", "群聊"};
    private Fragment[] fragmentArray;

    /**
     * Kept in its own field so refreshMsgList can reach the message list directly.
     */
    private ChatMessageListFragment messageListFragment;
    private ChatFriendListFragment friendListFragment;
    private ChatGroupListFragment groupListFragment;

    /**
     * messageListFragment is null until onCreateView has run.
     */
    public void refreshMsgList() {
        messageListFragment.refreshMsgList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_main_panel, container, false);
        ButterKnife.bind(this, rootView);


        messageListFragment = new ChatMessageListFragment();
        friendListFragment = new ChatFriendListFragment();
        groupListFragment = new ChatGroupListFragment();
        fragmentArray = new Fragment[] {
                messageListFragment,
                friendListFragment,
                groupListFragment,
        };
        // getItem returns the same prebuilt instances. FragmentPagerAdapter asks for an item only
        // when no fragment is attached yet for that position.
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentArray[position];
            }

            @Override
            public int getCount() {
                return fragmentArray.length;
            }
        });
        // A limit of 2 covers the other two pages, so no page's view is destroyed when switching tabs.
        contentPanel.setOffscreenPageLimit(2);

        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // peekDecorView returns null if the window has no decor view yet; in that case
                // there is no keyboard to hide.
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //关联TabLayout和ViewPager
        tabHost.setupWithViewPager(contentPanel);
        // Runs after setupWithViewPager, which creates one tab per page, so there are tabs for the
        // labels to go on.
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_18);
        return rootView;
    }

    /**
     * An index with no tab is ignored. Selecting a tab also moves the pager through the link set
     * up in onCreateView.
     */
    public void setCurrentItem(int index) {
        if (tabHost.getTabAt(index) != null) {
            tabHost.getTabAt(index).select();
        }
    }
}
