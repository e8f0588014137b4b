/*
 * Shows a bottom-anchored dialog whose pager holds one member-list page per tab: guests, audience
 * (left out for room types 2, 5 and 7) and banned users. Each page is set up with the room id, the
 * room type and its tab type. All pages share one listener, and its callback pushes into a
 * debounced subject. After 300 ms of quiet, the panel requests the room's member counts and
 * rewrites the tab titles with them. One count request is also queued when the view is built, and
 * the subject's subscription is disposed when the dialog is dismissed.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.MemberCountsResponse;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 房间成员面板
 */
public class RoomMembersPanelFragment extends DialogFragment {
    private static final String TAG = "RoomMembersPanel";

    /**
     * These values are passed to the pages as "tabType" and are not pager positions: the guest
     * page always sits at position 0 and the banned page is always last.
     */
    public static final int TAB_AUDIENCE = 0;
    public static final int TAB_ANCHOR = 1;
    public static final int TAB_BLACKLIST = 2;

    private View dialogView;
    private ScrollControlledViewPager contentPanel;
    private TabLayout tabHost;

    private List<Fragment> fragmentArray;
    private String[] tabTextArray;

    private RoomService roomService;
    private int roomType; // 房间类型

    /**
     * Collects refresh signals. The emitted string is ignored and only the timing matters. It is
     * created in onCreateView, and its subscription is held in refreshTitleSubjectDisposable.
     */
    private PublishSubject<String> refreshTitleSubject;
    private Disposable refreshTitleSubjectDisposable;
    private RefreshDataListener refreshDataListener;

    private String hostRoomId;

    /**
     * Latest totals from the member-count response, kept so resetTabTitle can format them. They
     * stay zero until the first successful response.
     */
    private int anchorCount;
    private int audienceCount;
    private int blackCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView called");

        dialogView = inflater.inflate(R.layout.fragment_room_members_panel, null, false);
        tabHost = dialogView.findViewById(R.id.tabHost);
        contentPanel = dialogView.findViewById(R.id.contentPanel);

        // Without arguments, roomType stays 0, which gives the three-tab layout, and hostRoomId
        // stays null, which is then sent as the room id in count requests and handed to every
        // page.
        Bundle argument = getArguments();
        if (argument != null) {
            roomType = argument.getInt("roomType");
            hostRoomId = argument.getString("hostRoomId");
        }

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        // When the dialog and its window exist, the window is stretched to full width, sized to
        // its content and anchored to the bottom with the bottom-dialog animation.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }

        refreshTitleSubject = PublishSubject.create();
        // debounce drops any signal followed by another within 300 ms. For example, three pages
        // refreshing 100 ms apart cause a single count request 300 ms after the last one. The
        // callback runs on the debounce timer thread, and updateAudienceNumber switches to the io
        // and main schedulers itself.
        refreshTitleSubjectDisposable = refreshTitleSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.e(TAG, "updating member list count title...");
                        updateAudienceNumber();
                    }
                });

        // The same instance is given to every page, so any of them calling onDataRefreshed
        // schedules a title refresh for the whole panel.
        refreshDataListener = new RefreshDataListener() {
            @Override
            public void onDataRefreshed() {
                refreshTitleSubject.onNext("NA");
            }
        };

        // 房间类型 2、5、7 没有观众页
        if (roomType == 2 ||
                roomType == 5 ||
                roomType == 7) {
            // The title array must match the pages added below in count and order. For example,
            // room type 5 gives two pages, guests then banned.
            tabTextArray = new String[]{"嘉宾", "禁入/言"};
        } else {
            tabTextArray = new String[]{"嘉宾", "观众", "禁入/言"};
        }

        fragmentArray = new ArrayList<>();
        RoomMemberListFragment anchorListFragment = new RoomMemberListFragment();
        Bundle anchorArgs = new Bundle();
        anchorArgs.putInt("tabType", TAB_ANCHOR);
        anchorArgs.putString("hostRoomId", hostRoomId);
        anchorArgs.putInt("roomType", roomType);
        anchorListFragment.setArguments(anchorArgs);
        anchorListFragment.setListener(refreshDataListener);
        fragmentArray.add(anchorListFragment);

        // This is the same room-type test used for the titles above and in resetTabTitle. All
        // three must agree, or titles and pages fall out of step.
        if (roomType != 2 &&
                roomType != 5 &&
                roomType != 7) {
            RoomMemberListFragment audienceListFragment = new RoomMemberListFragment();
            Bundle audienceArgs = new Bundle();
            audienceArgs.putInt("tabType", TAB_AUDIENCE);
            audienceArgs.putString("hostRoomId", hostRoomId);
            audienceArgs.putInt("roomType", roomType);
            audienceListFragment.setArguments(audienceArgs);
            audienceListFragment.setListener(refreshDataListener);
            fragmentArray.add(audienceListFragment);
        }

        RoomMemberListFragment blackListFragment = new RoomMemberListFragment();
        Bundle blackListArgs = new Bundle();
        blackListArgs.putInt("tabType", TAB_BLACKLIST);
        blackListArgs.putString("hostRoomId", hostRoomId);
        blackListArgs.putInt("roomType", roomType);
        blackListFragment.setArguments(blackListArgs);
        blackListFragment.setListener(refreshDataListener);
        fragmentArray.add(blackListFragment);

        // There are at most three pages, so a limit of 2 keeps every page alive while swiping.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves only the visible page resumed.
        contentPanel.setOffscreenPageLimit(2);
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentArray.get(position);
            }

            @Override
            public int getCount() {
                return fragmentArray.size();
            }
        });

        // setupWithViewPager creates one tab per page, and the helper then labels those tabs from
        // tabTextArray. resetTabTitle later finds these tabs again by index.
        tabHost.setupWithViewPager(contentPanel);
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), fragmentArray.size(),
                tabHost, tabTextArray, R.dimen.sp_16);

        // The initial signal makes the counts load once on open, after the same 300 ms debounce.
        refreshTitleSubject.onNext("NA");

        return dialogView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.w(TAG, "onCreateDialog called");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        Log.w(TAG, "onCreateDialog called");

        super.onDismiss(dialog);
        // This ends only the debounced title stream. Responses that arrive later are guarded by
        // the null-activity checks in updateAudienceNumber.
        if (refreshTitleSubjectDisposable != null) {
            refreshTitleSubjectDisposable.dispose();
        }
    }

    /**
     * Fetches the guest, audience and banned totals for hostRoomId on an io thread and handles the
     * result on the main thread.
     */
    private void updateAudienceNumber() {
        Log.w(TAG, "updating audience number info...");
        Map<String, Object> argumentsMap = new HashMap<>();
        argumentsMap.put("roomId", hostRoomId);

        roomService.getRoomMemberCounts(argumentsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MemberCountsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MemberCountsResponse memberCountsResponse) {
                        // If the response arrives after the fragment has left its activity, there
                        // is nothing to update or toast, so it is dropped.
                        if (getActivity() == null) return;

                        // resultCode 0 means success. Any other code shows the server's errorMsg
                        // and leaves the current titles unchanged.
                        if (memberCountsResponse.resultCode == 0) {
                            anchorCount = memberCountsResponse.data.guestTotal;
                            audienceCount = memberCountsResponse.data.audienceTotal;
                            blackCount = memberCountsResponse.data.blackListTotal;

                            resetTabTitle();
                        } else {
                            ToastUtil.showToast(getActivity(), "请求失败：" + memberCountsResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) return;

                        // On failure, a generic network-error toast is shown and the tab titles
                        // stay as they were.
                        ToastUtil.showToastNetError(getActivity());
                    }
                });
    }

    /**
     * Rebuilds every tab title from the stored counts. For example, counts 3, 12 and 1 in a
     * three-tab room give "嘉宾(3)", "观众(12)" and "禁入/言(1)". Locale.CHINA fixes how the numbers are
     * formatted.
     */
    private void resetTabTitle() {
        String[] titles;
        if (roomType == 2 ||
                roomType == 5 ||
                roomType == 7) {
            titles = new String[]{String.format(Locale.CHINA, "嘉宾(%d)", anchorCount),
                    String.format(Locale.CHINA, "禁入/言(%d)", blackCount)};
        } else {
            titles = new String[]{String.format(Locale.CHINA, "嘉宾(%d)", anchorCount),
            String.format(Locale.CHINA, "观众(%d)", audienceCount),
                    String.format(Locale.CHINA, "禁入/言(%d)", blackCount)};
        }

        // Titles are matched to tabs by index. A missing tab, or a tab with no custom view, is
        // left unchanged.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabHost.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = (TextView) tab.getCustomView();

                if (tabTextView != null) {
                    tabTextView.setText(titles[i]);
                }
            }
        }
    }
}
