package cn.calvera.love.chat.activity;

import android.content.Intent;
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

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.MemberInfoListAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.FriendApplyListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 新朋友 -> 好友申请列表
 */
public class FriendApplyActivity extends BaseActivity {
    private static final String TAG = "FriendApplyActivity";
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.applyRcv)
    RecyclerView applyRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ChatService chatService;

    private List<AccountInfo> itemList = new ArrayList<>();
    private MemberInfoListAdapter memberInfoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_apply);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        titleView.setText("好友请求");

        initRecyclerView();
        initRefreshLayout();
        closeBtn.setOnClickListener(view -> finish());
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        applyRcv.setLayoutManager(layoutManager);
        memberInfoListAdapter = new MemberInfoListAdapter();
        memberInfoListAdapter.setShowActionBtn(true);
        memberInfoListAdapter.setItemList(itemList);
        memberInfoListAdapter.setFrom(1);
        memberInfoListAdapter.setAgreeFriendApplyListener((action, position, userId) -> {
            agreeFriendApply(action,position,userId);
        });
        applyRcv.setAdapter(memberInfoListAdapter);
    }

    private void initRefreshLayout(){
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFriendApplying(true,false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadFriendApplying(false,true);
            }
        });
    }

    private void agreeFriendApply(int action, int position, String userId){
        AccountInfo item = itemList.get(position);
        if(action==0){
            // 同意添加
            Map<String,Object> requestMap = new HashMap<>();
            requestMap.put("memberTxUserId",userId);
            chatService.agreeAddFriend(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            if(commonResponse.resultCode==0){
                                if(itemList.contains(item)){
                                    ToastUtil.showToast(CYApplication.getInstance(),"操作成功");
                                    itemList.remove(item);
                                    memberInfoListAdapter.notifyDataSetChanged();

                                    if(itemList==null || itemList.size()==0){
                                        emptyLay.setVisibility(View.VISIBLE);
                                    }
                                }

                            }else{
                                ToastUtil.showToast(CYApplication.getInstance(),"操作失败："+commonResponse.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.w(TAG,"net error",e);
                            ToastUtil.showToast(CYApplication.getInstance(),"操作失败：网络异常");
                        }
                    });

        }else if(action==1){
            // 拒绝添加
            Map<String,Object> requestMap = new HashMap<>();
            requestMap.put("memberTxUserId",userId);
            chatService.refuseAddFriend(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            if(commonResponse.resultCode==0){
                                if(itemList.contains(item)){
                                    ToastUtil.showToast(CYApplication.getInstance(),"操作成功");
                                    itemList.remove(item);
                                    memberInfoListAdapter.notifyDataSetChanged();

                                    if(itemList==null || itemList.size()==0){
                                        emptyLay.setVisibility(View.VISIBLE);
                                    }
                                }

                            }else{
                                ToastUtil.showToast(CYApplication.getInstance(),"操作失败："+commonResponse.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.w(TAG,"net error",e);
                            ToastUtil.showToast(CYApplication.getInstance(),"操作失败：网络异常");
                        }
                    });

        }else{
            // 跳转账户详情页
            Intent intent = new Intent(this, AccountDetailsActivity.class);
            intent.putExtra("accountId",itemList.get(position).accountId);
            startActivity(intent);
        }
    }

    private void loadFriendApplying(boolean post, boolean loadMore){
        Map<String,Object> requestMap = new HashMap<>();
        requestMap.put("skip",loadMore?itemList.size():0);
        requestMap.put("limit",PAGE_SIZE);
        chatService.friendApplyList(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FriendApplyListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FriendApplyListResponse response) {
                        if(loadMore){
                            refreshLayout.finishLoadMore();
                        }
                        if(post){
                            refreshLayout.finishRefresh();
                        }

                        if(response.resultCode==0){
                            if(loadMore){
                                itemList.addAll(response.data);
                                memberInfoListAdapter.notifyDataSetChanged();
                                if(response.data.size()<PAGE_SIZE){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }
                            }
                            if(post){
                                if(response.data==null || response.data.size()==0){
                                    emptyLay.setVisibility(View.VISIBLE);
                                }else{
                                    emptyLay.setVisibility(View.GONE);
                                }

                                itemList.clear();
                                if(response.data!=null){
                                    itemList.addAll(response.data);
                                }
                                memberInfoListAdapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            }
                        }else{
                            ToastUtil.showToast(CYApplication.getInstance(),"请求服务器失败："+response.errorMsg);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(),"请求服务器失败");
                        Log.e(TAG, "error: ",e);
                        if(loadMore){
                            refreshLayout.finishLoadMore();
                        }
                        if(post){
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }
}
