/*
 * Lists rooms for one client tab and opens the room that is tapped. The "roomTabIndex" argument
 * picks one adapter and list pair: 1 uses NewLvsRoomAdapter over dataList with banners, 2 uses
 * LvsRoomListAdapter over roomList, and any other value uses LvsMultiRoomListAdapter over
 * multiList. A pull to refresh, started once automatically on creation, requests the room list and
 * banners through RoomService on an IO thread and updates the chosen list on the main thread. Taps
 * go through the adapter listener to handlers that start an audience activity or show a dialog,
 * and each handler reads the same list the adapter displays.
 */
package cn.calvera.love.lvs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.home.RemindAvatarInfo;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.data.room.RoomListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.lvs.LvsItemInfo;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.activity.PrivateAudienceActivity;
import cn.calvera.love.lvs.activity.PrivateTwoAnchorAudienceActivity;
import cn.calvera.love.lvs.activity.PublicTwoAnchorAudienceActivity;
import cn.calvera.love.lvs.activity.SevenAnchorAudienceActivity;
import cn.calvera.love.lvs.adapter.LvsMultiRoomListAdapter;
import cn.calvera.love.lvs.adapter.LvsRoomListAdapter;
import cn.calvera.love.lvs.adapter.NewLvsRoomAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRoomListFragment extends Fragment {
    /**
     * Index in dataList where the banner placeholder is inserted, so that it follows the first
     * four rooms.
     */
    public static final int ITEMS_PER_AD = 4;

    private static final String TAG = "NewRoomListFragment";

    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private NewLvsRoomAdapter adapter;
    private LvsRoomListAdapter roomAdapter;
    private LvsMultiRoomListAdapter multiAdapter;
    private RoomService roomService;

    /**
     * Filled only when roomTabIndex is 1; roomList serves tab 2 and multiList every other tab, and
     * all three are cleared on each successful refresh.
     */
    private List<LvsItemInfo> dataList = new ArrayList<>();
    private List<LvsItemInfo> multiList = new ArrayList<>();
    private List<BannerResponse.Banners> banners = new ArrayList<>();
    private List<LvsItemInfo> roomList = new ArrayList<>();

    /**
     * A large limit so that one request returns the whole list, since load more is disabled in
     * initRefreshLayout.
     */
    private static final int PAGE_SIZE = 10000;

    //对应客户端上的tab index
    private int roomTabIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_room_list, container, false);
        ButterKnife.bind(this, view);
        // The service is built before autoRefresh, because the refresh listener uses it right
        // away.
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when arguments exist without this key, which selects the multi-room
            // branch; with no arguments at all, the default of 1 stays.
            roomTabIndex = bundle.getInt("roomTabIndex");
        }
        initRecycleView();
        initRefreshLayout();
        // autoRefresh fires the listener registered in initRefreshLayout, so that call must come
        // first; this starts the first load.
        refreshLayout.autoRefresh();
        return view;
    }

    private void initRecycleView() {
        // Flexbox rows laid out from the start edge let items wrap onto new lines.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        // Each adapter is given the same list object that loadRoomList later clears and refills,
        // so notifyDataSetChanged is enough to show new data.
        if (roomTabIndex == 2) {
            roomAdapter = new LvsRoomListAdapter();
            roomAdapter.setActivity(getActivity());
            // viewType -1 opens the room and 1 shows the item's popUp text; any other value is
            // ignored.
            roomAdapter.setListener((position, viewType, view) -> {
                if (viewType == -1) {
                    onVipRoomClicked(position);
                } else if (viewType == 1) {
                    showAgencyDialog(roomList.get(position).popUp);
                }
            });
            roomAdapter.setItemList(roomList);
            recyclerView.setAdapter(roomAdapter);
        } else if (roomTabIndex == 1) {
            adapter = new NewLvsRoomAdapter();
            adapter.setActivity(getActivity());
            adapter.setListener((position, viewType, view) -> {
                // Rooms of type 1 or 6 go through the avatar check in onFreeRoomItemClicked, types
                // 2 and 7 go to onVipRoomClicked, and any other type does nothing.
                LvsItemInfo info = dataList.get(position);
                if (viewType == -1) {
                    if (dataList.get(position).roomType == 1 || dataList.get(position).roomType == 6) {
                        onFreeRoomItemClicked(position);
                    } else if (dataList.get(position).roomType == 2 || dataList.get(position).roomType == 7) {
                        onVipRoomClicked(position);
                    }
                } else if (viewType == 1) {
                    showAgencyDialog(info.popUp);
                }
            });
            adapter.setItemList(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            multiAdapter = new LvsMultiRoomListAdapter();
            multiAdapter.setActivity(getActivity());
            multiAdapter.setListener((position, viewType, view) -> {
                if (viewType == -1) {
                    onMultiRoomClick(position);
                } else if (viewType == 1) {
                    showAgencyDialog(multiList.get(position).popUp);
                }
            });
            multiAdapter.setItemList(multiList);
            recyclerView.setAdapter(multiAdapter);
        }
    }

    private void initRefreshLayout() {
        // With load more off, a refresh is the only way the list changes.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Rooms and banners are requested together and can finish in either order; on tab
                // 1 both end in notifyDataSetChanged on the same adapter.
                loadRoomList(true, false);
                getBanner();
            }
        });
    }

    private void loadRoomList(boolean isRefresh, boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        // skip stays 0 unless isLoadMore is set, in which case it becomes the current dataList
        // size so the next page is requested.
        int skip = 0;
        if (isLoadMore) {
            skip = dataList.size();
        }
        map.put("type", roomTabIndex);
        map.put("skip", skip);
        map.put("limit", PAGE_SIZE);

        // The request runs on an IO thread and its result arrives on the main thread, where views
        // and lists may be touched.
        roomService.getRoomList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoomListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoomListResponse response) {
                        // The refresh indicator is stopped before the result code is checked, so a
                        // server error still ends the refresh.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
                        } else {
                            // The lists change only when isRefresh is true: all three are cleared
                            // and the current tab's list is rebuilt from response.data.
                            if (isRefresh) {
                                dataList.clear();
                                roomList.clear();
                                multiList.clear();
                                LvsItemInfo info = new LvsItemInfo();
                                // 占位项，用于在列表中插入 banner
                                info.specFlag = -1;
                                // With no rooms, tab 1 still gets the placeholder as its only
                                // item, so its banner slot remains, while tabs 2 and 3 are left
                                // empty.
                                if (response.data == null || response.data.size() == 0) {
                                    emptyLay.setVisibility(View.VISIBLE);
                                    if (roomTabIndex == 1) {
                                        dataList.add(info);
                                        adapter.notifyDataSetChanged();
                                    } else if (roomTabIndex == 2) {
                                        roomAdapter.notifyDataSetChanged();
                                    } else {
                                        multiAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    emptyLay.setVisibility(View.GONE);
                                    if (roomTabIndex == 1) {
                                        dataList.addAll(response.data);
                                        // Worked example: 6 rooms make dataList size 6, which is
                                        // above 4, so the placeholder is inserted at index 4 and
                                        // the list reads rooms 0 to 3, then the placeholder, then
                                        // rooms 4 and 5. With 3 rooms it is appended at index 3.
                                        // Positions passed to the click listener count the
                                        // placeholder.
                                        if (dataList.size() <= ITEMS_PER_AD) {
                                            dataList.add(info);
                                        } else {
                                            dataList.add(ITEMS_PER_AD, info);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else if (roomTabIndex == 2) {
                                        roomList.addAll(response.data);
                                        roomAdapter.notifyDataSetChanged();
                                    } else {
                                        multiList.addAll(response.data);
                                        multiAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(getContext(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        // Whichever indicator was started is finished, so it does not keep
                        // spinning after a failed request.
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        }

                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    private void getBanner() {
        Map<String, Object> map = new HashMap<>();
        // The map is empty, so the banner request sends no parameters.
        roomService.getBanner(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BannerResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BannerResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
                        } else {
                            // Only tab 1 shows banners; on other tabs, or when the list comes back
                            // empty, the earlier banners stay as they were.
                            if (response.data != null && response.data.size() != 0) {
                                if (roomTabIndex == 1) {
                                    banners.clear();
                                    banners.addAll(response.data);
                                    adapter.setBanners(banners);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(getContext(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                    }
                });
    }

    /**
     * Opens a public room unless the avatar reminder is due. A status of PROCESSING or SUCCESS
     * goes straight in. Otherwise the room opens when the stored reminder belongs to this account
     * and DateTimeUtil.isYesterday on its time returns non-zero. Failing both, the current time
     * and account id are stored and the upload dialog is shown instead of entering, so the next
     * tap is judged against the new stamp.
     */
    private void onFreeRoomItemClicked(int position) {
        LvsItemInfo info;
        if (roomTabIndex == 1) {
            info = dataList.get(position);
        } else if (roomTabIndex == 2) {
            info = roomList.get(position);
        } else {
            info = null;
        }

        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // A ParseException from isYesterday is only printed, and the tap then neither opens a room
        // nor shows the dialog.
        try {
            //当状态为审核中或者已通过时，直接跳转到公开房
            //当状态为没上传或者驳回时，判断是否需要提示上传
            RemindAvatarInfo oldRemindInfo = PreferenceUtil.getInstance().getRemindAvatarStamp(getContext());
            if ("PROCESSING".equals(accountInfo.avatarVerifyStatus) || "SUCCESS".equals(accountInfo.avatarVerifyStatus)) {
                toPublicRoom(info);
            } else if (oldRemindInfo != null && oldRemindInfo.accountId == accountInfo.accountId && DateTimeUtil.isYesterday(oldRemindInfo.time) != 0) {
                toPublicRoom(info);
            } else {
                RemindAvatarInfo remindAvatarInfo = new RemindAvatarInfo();
                remindAvatarInfo.time = System.currentTimeMillis();
                remindAvatarInfo.accountId = accountInfo.accountId;
                PreferenceUtil.getInstance().storeRemindAvatarStamp(getContext(), remindAvatarInfo);
                AlertDialogUtil.showUploadAvatarDialog(getContext());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room type 1 opens LiveAudienceActivity and type 6 opens PublicTwoAnchorAudienceActivity; any
     * other type starts nothing. The room id is passed as "hostRoomId".
     */
    private void toPublicRoom(LvsItemInfo info) {
        Intent intent = null;
        if (info.roomType == 1) {
            intent = new Intent(getActivity(), LiveAudienceActivity.class);
        } else if (info.roomType == 6) {
            intent = new Intent(getActivity(), PublicTwoAnchorAudienceActivity.class);
        }
        if (intent != null) {
            intent.putExtra("hostRoomId", info.roomId);
            startActivity(intent);
        }
    }

    /**
     * Admin level 1 enters the room directly, with "enterAsAdmin" set to true, the host account id
     * as "teamId" and the room type; in that case room types other than 2 and 7 start nothing. Any
     * other admin level shows the join request dialog for the room instead.
     */
    private void onVipRoomClicked(int position) {
        int adminLevel = CacheData.getInstance().getAccountInfo().adminLevel;
        LvsItemInfo info = null;
        String roomId;
        if (adminLevel == 1) {
            // Returning here avoids building intents while the fragment is detached.
            if (getActivity() == null) return;
            if (roomTabIndex == 1) {
                info = dataList.get(position);
            } else if (roomTabIndex == 2) {
                info = roomList.get(position);
            }
            roomId = info.roomId;

            if (info.roomType == 2) {
                Intent intent = new Intent(getActivity(), PrivateAudienceActivity.class);
                intent.putExtra("enterAsAdmin", true);
                intent.putExtra("hostRoomId", roomId);
                intent.putExtra("teamId", info.hostAccountId);
                intent.putExtra("roomType", info.roomType);
                startActivity(intent);
            } else if (info.roomType == 7) {
                Intent intent = new Intent(getActivity(), PrivateTwoAnchorAudienceActivity.class);
                intent.putExtra("enterAsAdmin", true);
                intent.putExtra("hostRoomId", roomId);
                intent.putExtra("teamId", info.hostAccountId);
                intent.putExtra("roomType", info.roomType);
                startActivity(intent);
            }
        } else {
            if (roomTabIndex == 1) {
                info = dataList.get(position);
            } else if (roomTabIndex == 2) {
                info = roomList.get(position);
            }
            roomId = info.roomId;
            AlertDialogUtil.showOnRequestJoinPrivateRoom(getActivity(), roomId, info.roomType, 1);
        }
    }

    /**
     * Multi rooms always open SevenAnchorAudienceActivity with roomType fixed at 3, whatever the
     * item's own roomType is.
     */
    private void onMultiRoomClick(int position) {
        String roomId = multiList.get(position).roomId;
        Intent intent = new Intent(getActivity(), SevenAnchorAudienceActivity.class);
        intent.putExtra("hostRoomId", roomId);
        intent.putExtra("roomType", 3);
        startActivity(intent);
    }

    /**
     * Shows nothing when the fragment is detached or when StringUtil.isEmpty reports popUp as
     * empty; otherwise showNow adds the dialog at once under the tag "showAgencyDialog".
     */
    private void showAgencyDialog(String popUp) {
        if (getActivity() != null && !StringUtil.isEmpty(popUp)) {
            ShowAgencyDialog dialog = new ShowAgencyDialog(getActivity(), popUp);
            dialog.showNow(getActivity().getSupportFragmentManager(), "showAgencyDialog");
        }
    }
}
