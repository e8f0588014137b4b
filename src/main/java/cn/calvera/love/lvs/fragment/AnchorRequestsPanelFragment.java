/*
 * Bottom-anchored dialog that pages between two request lists, female first and male second, for
 * the room given in the hostRoomId argument. Each child AnchorRequestListFragment receives the
 * room id, its sex code and one shared RefreshDataListener. Whenever either list refreshes or
 * removes a row, that listener fetches the per-sex totals again and writes them into the tab
 * titles. Totals are also fetched once when the view is created. The dialog window is sized and
 * pinned to the bottom on every resume.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.AnchorCountsResponse;
import cn.calvera.love.listener.RefreshDataListener;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnchorRequestsPanelFragment extends DialogFragment {

    private static final String TAG = "AnchorRequestsPanel";

    @BindView(R.id.tabHost) TabLayout tabHost;
    @BindView(R.id.contentPanel) ScrollControlledViewPager contentPanel;
    private Fragment[] fragmentArray;
    /**
     * Initial tab labels without counts, in the same order as fragmentArray; resetTabTitle builds
     * its own labels with the totals.
     */
    private String[] tabTextArray = new String[]{"女嘉宾", "男嘉宾"};
    private String hostRoomId;

    private RoomService roomService;
    /**
     * Last totals from the server. They are written only on a successful counts response and stay
     * 0 until then.
     */
    private int femaleCount;
    private int maleCount;

    private RefreshDataListener refreshDataListener;

    public AnchorRequestsPanelFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme; setStyle only takes effect when called before the dialog is
        // created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_anchor_requests_panel, container, false);
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            hostRoomId = bundle.getString("hostRoomId");
        }
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        // One listener shared by both lists, so a change in either one fetches both totals in a
        // single call.
        refreshDataListener = new RefreshDataListener() {
            @Override
            public void onDataRefreshed() {
                updateAudienceNumber();
            }
        };
        // sex: 2 = female, 1 = male
        AnchorRequestListFragment femaleFragment = new AnchorRequestListFragment();
        Bundle femaleData = new Bundle();
        femaleData.putInt("sex", 2);
        femaleData.putString("hostRoomId", hostRoomId);
        femaleFragment.setArguments(femaleData);
        femaleFragment.setListener(refreshDataListener);

        AnchorRequestListFragment maleFragment = new AnchorRequestListFragment();
        Bundle maleData = new Bundle();
        maleData.putInt("sex", 1);
        maleData.putString("hostRoomId", hostRoomId);
        maleFragment.setArguments(maleData);
        maleFragment.setListener(refreshDataListener);

        // Position 0 is female and position 1 is male; tabTextArray and resetTabTitle assume this
        // order.
        fragmentArray = new Fragment[] {
                femaleFragment,
                maleFragment,
        };

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, while the other page stays started.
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
        // Must run after the adapter is set, so the tabs are created from the adapter's two pages
        // before TabLayoutUtil styles them.
        tabHost.setupWithViewPager(contentPanel);

        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), fragmentArray.length, tabHost, tabTextArray, R.dimen.sp_16);

        // Fetches totals right away; each list's own first refresh calls this again through the
        // listener.
        updateAudienceNumber();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onresume");
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // MATCH_PARENT width with FILL_HORIZONTAL gravity stretches the dialog across the
                // screen, and BOTTOM pins it to the lower edge with its height following the
                // content.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                lp.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(lp);
            }
        }
    }

    private void updateAudienceNumber() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("roomId", hostRoomId);
        roomService.getRoomAnchorCounts(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AnchorCountsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AnchorCountsResponse resp) {
                        // The response may arrive after the fragment has detached; in that case it
                        // is dropped without touching any views.
                        if (getActivity() == null) return;
                        if (resp.resultCode == 0) {
                            femaleCount = resp.data.femaleTotal;
                            maleCount = resp.data.maleTotal;
                            resetTabTitle();
                        } else {
                            ToastUtil.showToast(getActivity(), "请求失败：" + resp.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            ToastUtil.showToastNetError(getActivity());
                        }
                    }
                });
    }

    private void resetTabTitle() {
        // For example, femaleCount 3 and maleCount 0 give "女嘉宾(3)" and "男嘉宾(0)"; Locale.CHINA
        // keeps the digit formatting the same whatever the device locale.
        String[] tabTextArray = new String[] {
                String.format(Locale.CHINA, "女嘉宾(%d)", femaleCount),
                String.format(Locale.CHINA, "男嘉宾(%d)", maleCount),
        };
        for (int i=0; i<2; i++) {
            TabLayout.Tab tab = tabHost.getTabAt(i);
            if (tab != null) {
                // The title goes into the tab's custom view, which is cast to TextView; a tab
                // without a custom view keeps its old text.
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setText(tabTextArray[i]);
                }
            }
        }
    }
}
