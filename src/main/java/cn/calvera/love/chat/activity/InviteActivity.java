/*
 * Shows two selectable lists, recent contacts and friends, for inviting people into the group
 * whose id arrives in the "groupId" intent extra, then sends the chosen user ids to the server.
 * Pull-to-refresh fetches one or both lists through ChatService, depending on tabPos. Each
 * successful reply replaces its list, notifies that list's adapter and re-runs judgList. The
 * adapters' click callbacks also call judgList, which reads every item's isCheck and keeps
 * hasMember and the confirm button's background in step. The confirm button sends the invite only
 * while hasMember is true, and a send with result code 0 closes the screen.
 */
package cn.calvera.love.chat.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.FriendsAdapter;
import cn.calvera.love.chat.adapter.RecentAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.FriendListResponse;
import cn.calvera.love.entity.chat.FriendListItem;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private static final String TAG = "InviteActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.recentRcv)
    RecyclerView recentRcv;
    @BindView(R.id.friendRcv)
    RecyclerView friendRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.confirmBtn)
    LinearLayout confirmBtn;

    /**
     * The array length sets the tab count, so index 0 is the recent list and index 1 the friend
     * list, matching the tabPos checks in the refresh listener and in onTabSelected.
     */
    private String[] tabTextArray = {"最近联系人","我的好友"};

    private ChatService chatService;
    private String groupId;
    /**
     * Starts at 2, which no tab has, so the refresh fired from onCreate takes the branch that
     * loads both lists. After that it holds the last position reported to onTabSelected.
     */
    private int tabPos = 2;

    private RecentAdapter recentAdapter;
    private FriendsAdapter friendsAdapter;

    /**
     * These two lists are handed to the adapters in initRecycleView and only ever refilled with
     * clear and addAll, never reassigned. As a result, the objects given to the adapters stay the
     * ones that judgList and applyFriends read.
     */
    private List<FriendListItem> recentList = new ArrayList<>();
    private List<FriendListItem> friendsList = new ArrayList<>();

    /**
     * Rebuilt from scratch on each applyFriends call and sent as txUserIds.
     */
    private List<String> addMemberList = new ArrayList<>();

    /**
     * Written only by judgList; onClick reads it to decide whether the confirm tap sends anything.
     */
    boolean hasMember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The annotated view fields stay null until this bind runs, so it must come before any of
        // them is touched below.
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(InviteActivity.this, true);

        titleView.setText("邀请加群");

        // The tabs are created before this activity is registered as the listener, so any
        // selection made while the tabs are built never reaches onTabSelected and tabPos keeps its
        // starting value.
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_16);
        tabHost.addOnTabSelectedListener(this);

        // Must exist before initRefreshLayout and autoRefresh, because the refresh callback calls
        // getRecent and getFriends, which use it.
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        // Null if the intent lacks the extra; the value is sent as txGroupId in all three
        // requests.
        groupId = getIntent().getStringExtra("groupId");

        initRefreshLayout();
        initRecycleView();

        // friendsList is still the empty list from its field initializer here, so this autoRefresh
        // runs on every create, and with tabPos at 2 it loads both lists.
        if (friendsList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Gives both RecyclerViews a vertical layout manager and an adapter over the shared lists. It
     * routes both adapters' item clicks to judgList, so a change of check marks in either list
     * updates the confirm button.
     */
    private void initRecycleView(){
        //recentRcv
        LinearLayoutManager layoutManager = new LinearLayoutManager(InviteActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recentRcv.setLayoutManager(layoutManager);

        recentAdapter = new RecentAdapter(recentList);
        recentRcv.setAdapter(recentAdapter);

        recentAdapter.setClickedListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int position, int subPosition, View clickedView) {
                judgList();
            }
        });

        //friendRcv
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(InviteActivity.this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        friendRcv.setLayoutManager(layoutManager1);

        friendsAdapter = new FriendsAdapter(friendsList);
        friendRcv.setAdapter(friendsAdapter);

        friendsAdapter.setClickedListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int position, int subPosition, View clickedView) {
                judgList();
            }
        });
    }

    /**
     * Returns true at the first checked item found, searching recent then friends. Example:
     * nothing checked among recent and one checked friend gives live_btn_changeable_2, hasMember
     * true and a return of true.
     */
    private boolean judgList(){
        for(FriendListItem item : recentList){
            if(item.isCheck){
                confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable_2);
                hasMember = true;
                return true;
            }
        }
        for(FriendListItem item : friendsList){
            if(item.isCheck){
                confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable_2);
                hasMember = true;
                return true;
            }
        }
        // Reached only when no item in either list is checked, which includes both lists being
        // empty.
        hasMember = false;
        confirmBtn.setBackgroundResource(R.mipmap.img_b6);
        return hasMember;
    }

    @OnClick({R.id.closeBtn, R.id.confirmBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn: {
                finish();
                break;
            }
            case R.id.confirmBtn: {
                // With nothing checked the tap does nothing, and the button keeps the img_b6
                // background that judgList set.
                if(hasMember) {
                    applyFriends();
                }
                break;
            }
        }
    }

    private void initRefreshLayout() {
        // Only pull-to-refresh is offered, since each request returns a whole list rather than a
        // page.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (tabPos == 0){                           //recent
                    getRecent(false, true);
                }else if(tabPos == 1){                      //friend
                    getFriends(false, true);
                }else{                                      //全部
                    // Each reply calls finishRefresh on its own, so in this both-lists branch the
                    // indicator stops when the first of the two replies arrives.
                    getRecent(false, true);
                    getFriends(false, true);
                }

            }
        });
    }

    /**
     * Requests the recent contacts for groupId and, on result code 0, replaces recentList with the
     * reply's data.
     */
    private void getRecent(boolean isRefresh, boolean isLoadMore){

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("txGroupId", groupId);
        chatService.getRecent(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FriendListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FriendListResponse friendListResponse) {
                        // On a non-zero result code the list keeps its old contents and the
                        // refresh indicator is still finished.
                        if (friendListResponse.resultCode == 0) {
                            // judgList runs after the swap because check marks on the old items
                            // disappear with them, so the button state must be recomputed from the
                            // new items.
                            recentList.clear();
                            recentList.addAll(friendListResponse.data);
                            recentAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            judgList();
                        } else {
                            refreshLayout.finishRefresh();
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + friendListResponse.errorMsg);
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure leaves recentList as it was and only stops
                        // the refresh indicator.
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Same flow as getRecent, but calls getFriendList and fills friendsList and friendsAdapter.
     */
    private void getFriends(boolean isRefresh, boolean isLoadMore){

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("txGroupId", groupId);
        chatService.getFriendList(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FriendListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FriendListResponse friendListResponse) {
                        if (friendListResponse.resultCode == 0) {
                            friendsList.clear();
                            friendsList.addAll(friendListResponse.data);
                            friendsAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            judgList();
                        } else {
                            refreshLayout.finishRefresh();
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + friendListResponse.errorMsg);
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Collects the txUserId of every checked item and posts the invite. Example: recent has A
     * checked and friends has A and B checked, so txUserIds is [A, B].
     */
    private void applyFriends(){
        addMemberList.clear();
        // Both lists are read whatever the visible tab, matching what judgList counts; a friend
        // also checked among the recent ones is added once.
        for(FriendListItem item : recentList){          //recent
            if(item.isCheck){
                addMemberList.add(item.txUserId);
            }
        }
        for(FriendListItem item : friendsList){         //friend
            if(item.isCheck && !addMemberList.contains(item.txUserId)){
                addMemberList.add(item.txUserId);
            }
        }

        // The payload carries txGroupId, the collected txUserIds and a fixed type of
        // INVITE_TO_GROUP for sendmsg.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("txGroupId", groupId);
        hashMap.put("txUserIds", addMemberList);
        hashMap.put("type", "INVITE_TO_GROUP");

        chatService.sendmsg(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // On result code 0 the screen closes; otherwise the server message is
                        // shown and the screen stays open, with the check marks intact, so the
                        // user can tap confirm again.
                        if (commonResponse.resultCode == 0) {
                            finish();
                        } else {
                            ToastUtil.showToastSyncServerErr(InviteActivity.this, commonResponse.errorMsg);
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // tabPos is updated for any position, but only positions 0 and 1 change which list is
        // visible; with two tabs no other position occurs.
        int pos = tab.getPosition();
        tabPos = pos;
        if (pos == 0) {
            recentRcv.setVisibility(View.VISIBLE);
            friendRcv.setVisibility(View.GONE);
        } else if (pos == 1) {
            recentRcv.setVisibility(View.GONE);
            friendRcv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing to undo on deselection, since onTabSelected sets the visibility of both lists
     * itself.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
