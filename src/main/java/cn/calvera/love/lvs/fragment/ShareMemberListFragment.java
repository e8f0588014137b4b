/*
 * Bottom-popup dialog that lets the user pick members from tabbed lists and send them an
 * invitation to the room given by the hostRoomId argument. onCreateView reads the arguments, sets
 * up the list and refresh layout, then fetches the tabs. A successful tab load fills the TabLayout
 * and starts an auto refresh, whose listener loads members for the current type. Selecting a tab
 * changes type and reloads the same shared itemList, which the adapter displays and item clicks
 * mark as checked. The confirm button counts checked items, collects their non-empty txUserIds and
 * posts one invitation request, closing the dialog on success.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.InviteMemberResponse;
import cn.calvera.love.data.room.TabResponse;
import cn.calvera.love.entity.lvs.ShareMemberItem;
import cn.calvera.love.lvs.adapter.ShareMemberListAdapter;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShareMemberListFragment extends DialogFragment  implements TabLayout.OnTabSelectedListener{

    private static final String TAG = "ShareMemberListFragment";

    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    private ChatService chatService;
    private RoomService roomService;
    private ShareMemberListAdapter adapter;
    /**
     * Handed to the adapter once in initRecycleView. Later loads clear and refill this same list
     * and then call notifyDataSetChanged, and the confirm button reads the isChecked flags from
     * it.
     */
    private List<ShareMemberItem> itemList = new ArrayList<>();

    private String[] tabTextArray;
    /**
     * Holds the tabs in the order their titles were added to the TabLayout, so a tab's position
     * indexes its entry here in onTabSelected.
     */
    private List<TabResponse.Tab> tabList = new ArrayList<>();
    /**
     * Sent as tabType by getInviteMemberList. It starts at 1 and changes only when onTabSelected
     * picks a tab.
     */
    private int type = 1;

    /**
     * Read from the arguments. It stays 0 when the arguments are absent or lack the key, and
     * sendInviteMessage treats 0 as a non-audio room.
     */
    private int roomType;
    private String hostRoomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme has to be set here, before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_member_list, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null){
            roomType = bundle.getInt("roomType");
            hostRoomId = bundle.getString("hostRoomId");
        }

        titleView.setVisibility(View.GONE);

        // This only warns: setup still continues, and a later invitation would send the empty or
        // null hostRoomId as it is.
        if (StringUtil.isEmpty(hostRoomId)){
            ToastUtil.showToast(CYApplication.getInstance(), "参数异常，无效的直播间ID");
        }

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        tabHost.addOnTabSelectedListener(this);
        initRecycleView();//初始化
        initRefreshLayout();
        getTabs();

        // Starts disabled; updateConfirmBtnText enables it once at least one item is checked.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(view1 -> {

            // Checked items are counted apart from the ID list so that two toasts can tell
            // "nothing checked" from "every checked user lacks a txUserId". For example, two
            // checked items, one with an empty txUserId, send a one-ID list.
            int selectionCount = 0;
            List<String> selectionUserIds = new ArrayList<>();
            for (ShareMemberItem item: itemList){
                if (item.isChecked){
                    selectionCount++;

                    if (!StringUtil.isEmpty(item.txUserId)){
                        selectionUserIds.add(item.txUserId);
                    }
                }
            }

            if (selectionCount == 0){
                ToastUtil.showToast(CYApplication.getInstance(), "未选中");
                return;
            }else if (selectionUserIds.size() == 0){
                ToastUtil.showToast(CYApplication.getInstance(), "没有有效用户ID");
                return;
            }

            sendInviteMessage(selectionUserIds);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the bottom-popup window attributes each time the dialog resumes, when its window
        // exists.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    private void initRecycleView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ShareMemberListAdapter();
        adapter.setItemList(itemList);
        // An item click only recomputes the confirm button; the checked state itself lives on the
        // items in itemList.
        adapter.setClickedListener((position, id, itemView) -> updateConfirmBtnText());
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout(){
        // Pull-to-refresh only, with no paging: each refresh reloads the whole list for the
        // current type.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> getInviteMemberList());
    }

    /**
     * Counts checked items in itemList. Zero disables the button and restores the plain label;
     * otherwise the count is appended, so three checked items give 发送邀请（3）.
     */
    private void updateConfirmBtnText(){
        int count = 0;
        for (ShareMemberItem item: itemList){
            if (item.isChecked){
                count++;
            }
        }

        if (count == 0){
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.mipmap.img_b6);
            confirmBtn.setText("发送邀请");
        }else{
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.mipmap.img_button1);
            confirmBtn.setText(String.format(Locale.CHINA, "发送邀请（%d）", count));
        }
    }

    /**
     * 查询标签列表
     */
    private void getTabs(){
        Map<String, Object> params = new HashMap<>();
        // Requested with an empty parameter map.
        roomService.getTabs(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TabResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TabResponse response) {
                        // A non-zero resultCode shows the server's errorMsg and leaves the tabs
                        // unchanged.
                        if (response.resultCode != 0){
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                            return;
                        }

                        // With no tabs there is no type to query, so the empty layout is shown and
                        // no member load starts.
                        if (response.data == null || response.data.size() == 0){
                            emptyLay.setVisibility(View.VISIBLE);
                            return;
                        }

                        itemList.clear();
                        tabList.clear();
                        tabList.addAll(response.data);

                        List<String> tabs = new ArrayList<>();
                        for (TabResponse.Tab tab: response.data){
                            tabs.add(tab.name);
                        }

                        // The titles keep the same order as tabList, so TabLayout positions line
                        // up with tabList entries.
                        tabTextArray = tabs.toArray(new String[tabs.size()]);
                        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_14);

                        // itemList was cleared just above, so this branch always runs. autoRefresh
                        // fires the refresh listener, which calls getInviteMemberList for the
                        // first member load.
                        if (itemList.size() == 0){
                            refreshLayout.autoRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);

                        // Stops any refresh indicator that is still running.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 查询当前标签下可邀请的成员
     */
    private void getInviteMemberList(){
        Map<String, Object> params = new HashMap<>();
        params.put("tabType", type);
        roomService.getInviteMemberList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<InviteMemberResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(InviteMemberResponse inviteMemberResponse) {
                        // The refresh animation is ended first, so it stops whatever the result
                        // code is.
                        refreshLayout.finishRefresh();
                        if (inviteMemberResponse.resultCode != 0){
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + inviteMemberResponse.errorMsg);
                            return;
                        }

                        // Old rows and their check states are dropped before the refill, so
                        // refreshing or switching tabs clears every selection.
                        itemList.clear();
                        if (inviteMemberResponse.data == null || inviteMemberResponse.data.size() == 0){
                            emptyLay.setVisibility(View.VISIBLE);
                        }else{
                            emptyLay.setVisibility(View.GONE);
                            // Each member becomes an unchecked item that copies account ID,
                            // nickname, avatar and the txUserId later used for the invitation.
                            for (InviteMemberResponse.InviteMember inviteMember: inviteMemberResponse.data){
                                ShareMemberItem item = new ShareMemberItem();
                                item.accountId = inviteMember.accountId;
                                item.nickname = inviteMember.nickname;
                                item.avatar = inviteMember.avatar;
                                item.txUserId = inviteMember.txUserId;
                                item.isChecked = false;

                                itemList.add(item);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike onSuccess, this path leaves the current list and empty-layout
                        // state as they were.
                        ToastUtil.showToastNetError(getContext());

                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 向选中的用户发送直播间邀请消息
     * @param txUserIds
     */
    private void sendInviteMessage(List<String> txUserIds){
        Map<String, Object> params = new HashMap<>();
        // roomType values 4, 5 and 8 select the audio invitation type. Every other value,
        // including the default 0, uses INVITE_TO_LVS.
        if (roomType == 4 || roomType == 5 || roomType == 8){//推送音频直播间邀请
            params.put("type", "INVITE_TO_AUDIO_LVS");
        }else{
            params.put("type", "INVITE_TO_LVS");
        }

        // The IDs are put in as one List value, next to the room type and the host room ID.
        params.put("txUserIds", txUserIds);
        params.put("roomType", roomType);
        params.put("hostRoomId", hostRoomId);
        chatService.sendInvitationMsg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode == 0){
                            ToastUtil.showToast(CYApplication.getInstance(), "操作成功");
                            // The dialog closes only on success. dismissAllowingStateLoss does not
                            // throw if the fragment state was already saved when the response
                            // arrives.
                            dismissAllowingStateLoss();
                        }else{
                            // On failure the dialog stays open with its selections kept, so the
                            // user can send again.
                            ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Skips a null tab, an empty tabList, or a position beyond tabList, for example a
        // selection event that fires before the tabs have loaded.
        if (tab != null && !StringUtil.isListEmpty(tabList) && tab.getPosition() < tabList.size()){
            type = tabList.get(tab.getPosition()).type;

            // Reloads without the refresh animation, replacing the list with members of the new
            // type.
            getInviteMemberList();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
