/*
 * Builds the video room tabs: three NewRoomListFragment pages in a ViewPager, with a TabLayout on
 * top and a search button that opens SearchUserActivity. onCreateView creates the pages with their
 * roomTabIndex argument, sets the adapter, links the tabs, and then applies any page that was
 * requested earlier. setCurrentItem can be called at any time. Before the view exists it only
 * records the request in pendingItem, and onCreateView selects that page once the adapter is set.
 */
package cn.calvera.love.lvs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.lvs.activity.SearchUserActivity;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * "视频" page of the live tab: one NewRoomListFragment per room list, with the search button on
 * top. Page i shows the server list with roomTabIndex i + 1: 1 the dating rooms with banners, 2
 * the exclusive rooms, 3 the seven-seat rooms.
 */
public class VideoRoomStreamListFragment extends Fragment {

    /**
     * This field and the two below are filled by ButterKnife.bind in onCreateView, so they are
     * null before the view is created.
     */
    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.searchImv)
    ImageView searchImv;
    @BindView(R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    /**
     * Order must match the roomTabIndex each page is given below.
     */
    private String tabTextArray[] = new String[]{"相亲", "专属", "多人"};
    /**
     * Rebuilt each time the view is created; the adapter and setCurrentItem read its length, so it
     * must always be as long as tabTextArray.
     */
    private Fragment[] fragmentArray;

    /**
     * A page asked for before the view exists; it is selected once the pages are set up.
     */
    private int pendingItem = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_room_stream_list, container, false);
        ButterKnife.bind(this, view);

        fragmentArray = new Fragment[tabTextArray.length];
        for (int i = 0; i < tabTextArray.length; i++) {
            NewRoomListFragment roomListFragment = new NewRoomListFragment();
            Bundle args = new Bundle();
            // For example, page 0 gets roomTabIndex 1 and page 2 gets roomTabIndex 3.
            args.putInt("roomTabIndex", i + 1);
            roomListFragment.setArguments(args);
            fragmentArray[i] = roomListFragment;
        }
        // All pages stay alive once created, so switching tabs does not reload the lists.
        contentPanel.setOffscreenPageLimit(fragmentArray.length);
        // With this behavior only the visible page is resumed, and the other cached pages stay
        // started, so a page's onResume marks when it becomes visible.
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentArray[position];
            }

            @Override
            public int getCount() {
                return fragmentArray.length;
            }
        });
        // Setting up with the ViewPager rebuilds the tabs, so the tab text is applied afterwards.
        tabHost.setupWithViewPager(contentPanel);
        // Custom tab views with the given text and size are applied after setupWithViewPager,
        // which has already created one tab per page.
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_16);

        searchImv.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchUserActivity.class)));

        // For example, setCurrentItem(2) called before the view existed stored 2; the third page
        // is selected here, and the request is cleared to -1 so it is not applied again.
        if (pendingItem >= 0) {
            setCurrentItem(pendingItem);
            pendingItem = -1;
        }
        return view;
    }

    /**
     * Shows the room list at the given page; positions outside the pages are ignored.
     */
    public void setCurrentItem(int item) {
        // A null pager means the view is not created yet; any value is stored, and a negative one
        // is skipped later by the pendingItem >= 0 check.
        if (contentPanel == null) {
            pendingItem = item;
            return;
        }
        // A page outside 0..length-1, or the page already shown, is ignored, so the scroll
        // animation does not replay.
        if (item < 0 || item >= fragmentArray.length || item == contentPanel.getCurrentItem()) {
            return;
        }
        contentPanel.setCurrentItem(item, true);
    }
}
