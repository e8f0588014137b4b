/*
 * Shows a paged list of records fetched with ChatService.getAnchorRecordList, ten per request.
 * Pull-to-refresh replaces the list and load-more appends to it. Tapping a row opens ChatActivity
 * for that record's account, and the two avatar callbacks open AccountDetailsActivity for the
 * record's accountId or matchmakerId. itemList is the one list that every callback indexes by
 * position. It is created in initRecyclerView, so that method must run before anything reads it.
 */
package cn.calvera.love.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.LvsAnchorRecordsAdapter;
import cn.calvera.love.data.chat.AnchorRecordListResponse;
import cn.calvera.love.entity.chat.AnchorRecordItem;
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

public class LvsAnchorRecordActivity extends BaseActivity {
    private static final String TAG = "LvsAnchorRecordActivity";

    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ChatService chatService;

    /**
     * Null until initRecyclerView creates it; after that it is only refilled in place, so the
     * adapter that received it in setItemList keeps the same list.
     */
    private List<AnchorRecordItem> itemList;

    private LvsAnchorRecordsAdapter lvsAnchorRecordsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lvs_anchor_record);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(LvsAnchorRecordActivity.this, true);

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        closeBtn.setOnClickListener(v -> finish());
        titleView.setText("相亲纪录");

        // The order matters: initRecyclerView creates itemList, which both the size check below
        // and the refresh callbacks use.
        initRecyclerView();
        initRefreshLayout();

        // itemList was created empty a moment ago, so the first page is always requested when the
        // activity is created.
        if (itemList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(LvsAnchorRecordActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        itemList = new ArrayList<>();
        lvsAnchorRecordsAdapter = new LvsAnchorRecordsAdapter();

        lvsAnchorRecordsAdapter.setItemList(itemList);

        recyclerView.setAdapter(lvsAnchorRecordsAdapter);

        // position indexes itemList directly, so the row's record supplies the account id, tx user
        // id, avatar and nickname put into the chat intent.
        lvsAnchorRecordsAdapter.setClickedListener((position, subPosition, clickedView) -> {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("conversationType", 1);
            intent.putExtra("targetId", itemList.get(position).accountId);
            intent.putExtra("targetTxId", itemList.get(position).txUserId);
            intent.putExtra("avatar", itemList.get(position).avatar);
            intent.putExtra("conversationName", itemList.get(position).nickname);
            intent.putExtra("avatar", itemList.get(position).avatar);
            startActivity(intent);
        });

        // The record's own avatar leads to its accountId, while the host avatar below leads to its
        // matchmakerId.
        lvsAnchorRecordsAdapter.setAvatarClickedListener((position, subPosition) -> {
            Intent intent1 = new Intent(LvsAnchorRecordActivity.this, AccountDetailsActivity.class);
            intent1.putExtra("accountId", itemList.get(position).accountId);
            startActivity(intent1);
        });

        lvsAnchorRecordsAdapter.setHostAvatarClickListener(position -> {
            Intent intent1 = new Intent(LvsAnchorRecordActivity.this, AccountDetailsActivity.class);
            intent1.putExtra("accountId", itemList.get(position).matchmakerId);
            startActivity(intent1);
        });
    }

    private void initRefreshLayout() {
        // Load-more stays enabled until a short page calls finishLoadMoreWithNoMoreData in
        // loadMsgList.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMsgList(true, false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMsgList(false, true);
            }
        });
    }

    /**
     * Builds one page request from skip and limit and applies the reply according to which flag is
     * set. The refresh and load-more listeners each pass exactly one of the two flags as true.
     */
    private void loadMsgList(boolean isRefresh, boolean isLoadMore){
        Map<String, Object> hashMap = new HashMap<>();
        int skip = 0;
        if(isLoadMore){
            // Load-more continues after what is already shown. Example: 23 items on screen sends
            // skip 23 and limit 10, while a refresh sends skip 0.
            skip = itemList.size();
        }

        hashMap.put("skip", skip);
        hashMap.put("limit", 10);
        chatService.getAnchorRecordList(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AnchorRecordListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AnchorRecordListResponse anchorRecordListResponse) {

                        if (anchorRecordListResponse.resultCode == 0) {
                            if (isLoadMore) {
                                itemList.addAll(anchorRecordListResponse.data);
                                lvsAnchorRecordsAdapter.notifyDataSetChanged();
                                // A reply of fewer than 4 items ends paging. Example: 3 items
                                // calls finishLoadMoreWithNoMoreData, while 4 to 10 items leave
                                // load-more available.
                                if(anchorRecordListResponse.data.size() < 4){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }
                            }
                            if (isRefresh) {
                                // A refresh discards every loaded page and keeps only the first
                                // page from the reply.
                                itemList.clear();
                                itemList.addAll(anchorRecordListResponse.data);
                                lvsAnchorRecordsAdapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            }

                        } else {
                            // On a non-zero result code only the indicator that started this
                            // request is stopped; the list is left as it was.
                            ToastUtil.showToast(LvsAnchorRecordActivity.this, "请求服务器失败：" + anchorRecordListResponse.errorMsg);
                            if (isLoadMore) {
                                refreshLayout.finishLoadMore();
                            }
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing failure the list is kept, and only the indicator
                        // for this request is stopped.
                        ToastUtil.showToast(LvsAnchorRecordActivity.this, "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

}
