/*
 * Shows the paged list of people who liked the current account and lets a VIP user open chats or
 * profiles from it, or delete entries. onCreate binds the views, builds the adapter and refresh
 * listeners, then starts a refresh. Pull-to-refresh and load-more both lead into loadMemberList,
 * which calls ChatService.getFavorMeList on the io scheduler and then updates itemList, the
 * adapter and the refresh indicators on the main thread. The vip flag of the latest successful
 * response is kept in favorMeListData and decides whether rows react to taps and whether the dim
 * overlay and paging are on. Returning from VipActivity reloads the first page.
 */
package cn.calvera.love.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.FavorMemberListAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.FavorMeListResponse;
import cn.calvera.love.entity.chat.FavorMemberItem;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.mine.activity.VipActivity;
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
 * 喜欢我的人列表页面
 */
public class PeopleFavorMeActivity extends BaseActivity {

    private static final String TAG = "PeopleFavorMeActivity";
    
    /**
     * Number of rows asked for per request; a page with fewer rows than this marks the end of the
     * list.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.dimView)
    View dimView;
    @BindView(R.id.vipBtn)
    View vipBtn;

    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    
    /** 空页面视图 **/
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    
    /**
     * Data from the most recent successful list response; its vip flag gates row and avatar
     * clicks. It stays null until the first successful response is assigned.
     */
    private FavorMeListResponse.FavorMeListData favorMeListData;
    
    private LinearLayoutManager layoutManager;
    /**
     * Rows behind the adapter: load-more appends to it, refresh replaces its contents, and
     * deleteItem removes from it, each followed by notifyDataSetChanged.
     */
    private List<FavorMemberItem> itemList;
    private FavorMemberListAdapter favorMemberListAdapter;

    private ChatService chatService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_favor_me);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        // One Retrofit proxy shared by loadMemberList and deleteItem.
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        closeBtn.setOnClickListener((view) -> finish());
        titleView.setText("喜欢我的人");
        // initRecyclerView must run before the size check below, because it is what creates
        // itemList.
        initRecyclerView();
        initRefreshLayout();
        // itemList was just created empty, so every onCreate starts an automatic refresh, which
        // reaches loadMemberList(true, false) through the OnRefreshListener.
        if (itemList.size() <= 0) {
            refreshLayout.autoRefresh();
        }

        vipBtn.setOnClickListener((view) -> {
            Intent intent = new Intent(this, VipActivity.class);
            // Request code 1 is positive, so onActivityResult reloads the first page whenever
            // VipActivity returns, whatever its result code.
            startActivityForResult(intent, 1);
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        
        // Only turned on by a response whose vip flag is true; a non-VIP response does not change
        // it.
        recyclerView.setEnabled(false);

        // Overrides canScrollVertically to return true in every case.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        itemList = new ArrayList<>();

        favorMemberListAdapter = new FavorMemberListAdapter();
        favorMemberListAdapter.setItemList(itemList);
        // Opening a chat happens only when the last response marked the user as VIP; otherwise the
        // tap does nothing. position indexes itemList and subPosition is not read.
        favorMemberListAdapter.setClickedListener((position, subPosition, view) -> {
            if (favorMeListData.vip) {
                FavorMemberItem item = itemList.get(position);

                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("conversationType", 1);
                intent.putExtra("targetId", item.accountId);
                intent.putExtra("targetTxId", item.txUserId);
                intent.putExtra("conversationName", item.nickname);
                intent.putExtra("avatar", item.avatar);
                startActivity(intent);
            }
        });
        // deleteItem receives the row position and the tapped view.
        favorMemberListAdapter.setDeleteItemListener(this::deleteItem);
        // Only index1 is read, as the row index into itemList; opening the profile is VIP-only
        // like the row tap.
        favorMemberListAdapter.setAvatarClickedListener(new AvatarClickedListener() {
            @Override
            public void onAvatarClicked(int index1, int index2) {
                if (favorMeListData.vip) {
                    Intent intent = new Intent(PeopleFavorMeActivity.this, AccountDetailsActivity.class);
                    intent.putExtra("accountId", itemList.get(index1).accountId);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(favorMemberListAdapter);

    }

    /**
     * 初始化刷新组件
     */
    private void initRefreshLayout() {
        // Load-more starts enabled; each successful response then turns refresh and load-more both
        // on or both off according to vip.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PeopleFavorMeActivity.this.loadMemberList(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                PeopleFavorMeActivity.this.loadMemberList(false, true);
            }
        });
    }

    /**
     * 读取喜欢我的人的列表
     * @param needClear 是否需要清空之前的列表
     * @param loadMore 是否加载更多
     */
    private void loadMemberList(boolean needClear, boolean loadMore) {
        // Paging is offset-based: load-more skips the rows already held and a refresh starts at 0.
        // For example, with 20 rows loaded, load-more sends skip=20, limit=10; a reply of 7 rows
        // brings the list to 27 and calls finishLoadMoreWithNoMoreData.
        Map<String, Object> map = new HashMap<>();
        int skipValue;
        if (loadMore) {
            skipValue = itemList.size();
        } else {
            skipValue = 0;
        }
        map.put("skip", skipValue);
        map.put("limit", PAGE_SIZE);

        chatService.getFavorMeList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<FavorMeListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(FavorMeListResponse response) {
                if (response.resultCode == 0) {
                    favorMeListData = response.data;
                    // Non-VIP users get the dim overlay and lose pull-to-refresh and load-more,
                    // yet the rows below are still filled in.
                    if (response.data.vip) {
                        recyclerView.setEnabled(true);
                        refreshLayout.setEnableRefresh(true);
                        refreshLayout.setEnableLoadMore(true);
                        dimView.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                        dimView.setVisibility(View.VISIBLE);
                    }
                    // A null likeme on load-more only closes the footer; on refresh, null is
                    // treated as an empty page further down.
                    if (response.data.likeme == null && loadMore) {
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    if (loadMore) {
                        itemList.addAll(response.data.likeme);
                        favorMemberListAdapter.notifyDataSetChanged();
                        if (response.data.likeme.size() < PAGE_SIZE) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                    // Refresh clears before adding so the first page replaces the old rows instead
                    // of joining them; the empty view appears when that page has no rows.
                    if (needClear) {
                        itemList.clear();
                        refreshLayout.finishRefresh();
                        if (response.data.likeme == null || response.data.likeme.size() == 0) {
                            emptyLay.setVisibility(View.VISIBLE);
                        } else {
                            emptyLay.setVisibility(View.GONE);
                            itemList.addAll(response.data.likeme);
                        }
                        favorMemberListAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(PeopleFavorMeActivity.this, "请求服务器失败：" + response.errorMsg);
                    // A non-zero resultCode must still close whichever indicator this call
                    // started, or the refresh header or load-more footer would keep spinning.
                    if (loadMore) {
                        refreshLayout.finishLoadMore();
                    }
                    if (needClear) {
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures show a generic toast, log the throwable and leave itemList
                // unchanged, while still closing the active indicator.
                ToastUtil.showToast(PeopleFavorMeActivity.this, "请求服务器失败");
                Log.e(TAG, "error: ", e);
                if (loadMore) {
                    refreshLayout.finishLoadMore();
                }
                if (needClear) {
                    refreshLayout.finishRefresh();
                }
            }
        });


    }

    /**
     * 删除对方
     * @param position 位置索引
     * @param view 触发视图
     */
    private void deleteItem(int position, View view) {
        // The tapped view is disabled until the delete call finishes, so the same row cannot be
        // sent twice; success, server error and network error all enable it again.
        view.setEnabled(false);
        FavorMemberItem item = itemList.get(position);
        Map<String, Object> map = new HashMap<>();
        // The server identifies the entry by the row's accountId, sent as memberId.
        map.put("memberId", item.accountId);
        chatService.deleteLikeMe(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(CommonResponse response) {
                    if (response.resultCode == 0) {
                        // item is the row captured when it was tapped. The row is
                        // removed locally only after the server accepts the delete.
                        itemList.remove(item);
                        favorMemberListAdapter.notifyDataSetChanged();
                        view.setEnabled(true);
                    } else {
                        view.setEnabled(true);
                        ToastUtil.showToast(PeopleFavorMeActivity.this, "操作失败：" + response.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On a network error the row stays in place and no message is shown.
                    view.setEnabled(true);
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive request code causes a full first-page reload; VipActivity is the only
        // activity this class starts for a result.
        if (requestCode > 0) {
            loadMemberList(true, false);
        }
    }

}
