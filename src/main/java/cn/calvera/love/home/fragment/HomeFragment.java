/*
 * Hosts a two-tab pager of RecommendListFragment pages, built with type 0 and type 1, and keeps
 * the recommendation filter in step with the server. Each view creation, each refresh call and
 * each return from the filter screen fetches the filter conditions through AccountService. A
 * success updates the province label, merges province and age bounds into the cached
 * RecommendInfo, persists it and refreshes the page of the current tab. Selecting a tab records
 * its position, shows the filter button only on the first tab and refreshes that tab's page.
 * Server and network failures are shown as toasts.
 */
package cn.calvera.love.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.RecommendInfo;
import cn.calvera.love.data.account.ConditionResponse;
import cn.calvera.love.home.activity.RecommendOptionalsActivity;
import cn.calvera.love.listener.ViewPagerNeedScrollListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    @BindView(R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    @BindView(R.id.chooserBtn)
    View chooserBtn;

    @BindView(R.id.choiceTextView)
    TextView choiceTextView;

    @BindView(R.id.tabHost)
    TabLayout tabHost;

    private AccountService accountService;

    /**
     * Created in onCreateView, then replaced by instantiateItem with the page the pager actually
     * shows, which may be a restored instance rather than the one made here.
     */
    private RecommendListFragment recommendListFragment1;
    private RecommendListFragment recommendListFragment2;

    /**
     * Indexed by pager position. Its length gives the page count.
     */
    private Fragment[] fragmentArray;
    private String[] tabTextArray = {"推荐", "同城"};

    private ViewPagerNeedScrollListener scrollListener;

    /**
     * Position of the selected tab, read by getOption to choose which page to refresh. It starts
     * at 0, the first tab.
     */
    private int tabPos = 0;

    public void setScrollListener(ViewPagerNeedScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Follows the same path as the initial load: fetch the conditions, then refresh the current
     * tab's page.
     */
    public void refresh() {
        getOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        recommendListFragment1 = new RecommendListFragment();
        recommendListFragment2 = new RecommendListFragment();
        fragmentArray = new Fragment[]{recommendListFragment1, recommendListFragment2};
        // With this behavior only the current page is resumed. getItem is asked only for a page the
        // child fragment manager has not restored; instantiateItem hands back the page that is shown
        // either way, so the fields and the refresh calls below follow it.
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Type 0 goes to position 0 and type 1 to every other position. The arguments are
                // set on the pre-built instance just before it is handed to the pager.
                Bundle bundle = new Bundle();
                if (position == 0) {
                    bundle.putSerializable("type", 0);
                } else {
                    bundle.putSerializable("type", 1);
                }
                fragmentArray[position].setArguments(bundle);
                return fragmentArray[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecommendListFragment page = (RecommendListFragment) super.instantiateItem(container, position);
                if (position == 0) recommendListFragment1 = page; else recommendListFragment2 = page;
                return page;
            }

            @Override
            public int getCount() {
                return fragmentArray.length;
            }
        });
        tabHost.setupWithViewPager(contentPanel);
        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before the refresh so that a later fetch success refreshes the same page.
                tabPos = tab.getPosition();
                if (tab.getPosition() == 0) {
                    chooserBtn.setVisibility(View.VISIBLE);
                    // Tab selection always uses refresh(false), while a fetch success on the first
                    // tab uses refresh(true).
                    recommendListFragment1.refresh(false);
                } else {
                    chooserBtn.setVisibility(View.GONE);
                    recommendListFragment2.refresh(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        Context context = getContext();
        // Labels the tabs with plain text from tabTextArray at the given size. It runs after
        // setupWithViewPager, so the tabs already exist.
        TabLayoutUtil.initTabsWithSimpleText(context, tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_17);
        chooserBtn.setOnClickListener((clickedView) -> {
            Intent intent = new Intent(getActivity(), RecommendOptionalsActivity.class);
            // Request code 1 is matched in onActivityResult, which re-fetches the conditions
            // whatever the result code is.
            startActivityForResult(intent, 1);
        });
        getOption();
        return view;
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, where the
     * views and child pages are touched.
     */
    private void getOption() {
        if (accountService == null)
            accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        accountService.getConditionInfo(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConditionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ConditionResponse response) {
                        // A resultCode of 0 is success. Any other code logs and shows the server's
                        // errorMsg in a toast.
                        if (response.resultCode == 0) {
                            ConditionResponse.Condition condition = response.data;
                            if (condition == null) return;
                            // An empty province leaves the label as it was. The string "0" shows
                            // the no-limit label, and any other value is shown as is.
                            if (!StringUtil.isEmpty(condition.province)) {
                                if (!"0".equals(condition.province)) {
                                    choiceTextView.setText(condition.province);
                                } else {
                                    choiceTextView.setText("不限");
                                }
                            }
                            // Starts from the cached info so fields not set here keep their
                            // values. A new RecommendInfo is made when nothing is cached.
                            RecommendInfo recommendInfo = CacheData.getInstance().getRecommendInfo();
                            if (recommendInfo == null) {
                                recommendInfo = new RecommendInfo();
                            }
                            // The province is always copied, even when it is null or "0". An age
                            // bound is copied only when present and not -1, so a maxAge of -1
                            // keeps the cached upper bound.
                            recommendInfo.province = condition.province;
                            if (condition.maxAge != null && condition.maxAge != -1)
                                recommendInfo.maxAge = condition.maxAge;
                            if (condition.minAge != null && condition.minAge != -1)
                                recommendInfo.minAge = condition.minAge;
                            // Written to both the in-memory cache and preferences before the page
                            // refresh runs.
                            CacheData.getInstance().setRecommendInfo(recommendInfo);
                            PreferenceUtil.getInstance().storeRecommendInfo(CYApplication.getInstance(), recommendInfo);
                            // The first tab's page is refreshed with true and the second's with
                            // false. tabPos picks which.
                            if (tabPos == 0)
                                recommendListFragment1.refresh(true);
                            else
                                recommendListFragment2.refresh(false);
                        } else if (response.resultCode != 0) {
                            Log.e(TAG, "获取基础资料失败");
                            ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors only log and toast, leaving the label and cache
                        // unchanged.
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(getContext());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from the filter button, triggers a re-fetch.
        if (requestCode == 1) {
            getOption();
        }
    }

    public void setCurrentItem(int pos) {
        // A position outside the tab range gives null from getTabAt and is ignored. Selecting a
        // different tab goes through onTabSelected, so it also refreshes that tab's page.
        if (tabHost.getTabAt(pos) != null)
            tabHost.getTabAt(pos).select();
    }

}
