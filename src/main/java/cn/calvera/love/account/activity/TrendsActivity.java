/*
 * Lists the current user's posts a page at a time. onCreate hands postList to the adapter and
 * wires the refresh and load-more listeners to loadPosts, which asks ZoneService.zoneList for one
 * page and appends it, or replaces the list on a refresh. Rows are then updated in place: a
 * successful return from AddPostActivity scrolls up and refreshes, and a PostItemUpdatedEvent
 * swaps in the edited post. postItemHelper serves the row clicks and previews and is detached in
 * onDestroy.
 */
package cn.calvera.love.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.PostListResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.PostItemUpdatedEvent;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.activity.AddPostActivity;
import cn.calvera.love.zone.adapter.PostListAdapter;
import cn.calvera.love.zone.helper.PostItemHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * My posts, in pages of PAGE_SIZE with pull to refresh and load more. The rows act as in the zone
 * lists (PostItemHelper), and the add button opens AddPostActivity; a post published there shows
 * after the list refreshes.
 */
public class TrendsActivity extends BaseActivity {

    private static final String TAG = "TrendsActivity";
    private static final int PAGE_SIZE = 10;
    /**
     * Request code for AddPostActivity; onActivityResult acts only on this code.
     */
    private static final int REQ_ADD_POST = 1000;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView postRecyclerView;
    /**
     * Shown only while postList is empty after a successful load.
     */
    private View emptyLayout;

    private ZoneService zoneService;
    private PostListAdapter postListAdapter;
    private PostItemHelper postItemHelper;
    /**
     * Shared with the adapter, so it is changed in place and followed by a notify call.
     */
    private List<ZoneData> postList = new ArrayList<>();
    /**
     * Read once in onCreate and must be non-null there: accountId goes to the adapter and txUserId
     * is the filter of every page request.
     */
    private AccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        TextView titleView = findViewById(R.id.titleView);
        titleView.setText("我的动态");
        refreshLayout = findViewById(R.id.refreshLayout);
        postRecyclerView = findViewById(R.id.postRecyclerView);
        emptyLayout = findViewById(R.id.emptyLayout);
        // Only handed to postItemHelper; the activity keeps no reference to it.
        InputLayout inputLayout = findViewById(R.id.inputLayout);
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        findViewById(R.id.addPostBtn).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AddPostActivity.class), REQ_ADD_POST));

        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        accountInfo = CacheData.getInstance().getAccountInfo();
        postListAdapter = new PostListAdapter();
        // The adapter is built first because the helper takes it.
        postItemHelper = new PostItemHelper(this, postListAdapter, inputLayout);

        postRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        postListAdapter.setItemList(postList, accountInfo.accountId);
        postListAdapter.setClickedListener(postItemHelper.getItemClickedListener());
        postListAdapter.setPreviewListener(postItemHelper.getPreviewListener());
        postRecyclerView.setAdapter(postListAdapter);

        // Load more starts enabled; each refresh then turns it on or off from the size of its
        // first page.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPosts(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPosts(false);
            }
        });
        // Fires onRefresh, so the first page comes from loadPosts(true) and the header shows while
        // it loads.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postItemHelper.detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add leaves the list alone; only RESULT_OK reloads.
        if (requestCode == REQ_ADD_POST && resultCode == RESULT_OK) {
            // Jumps to the first row because the refresh that follows clears the list and refills
            // it from offset 0.
            postRecyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Edits made on the detail page replace the post with the same id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostItemUpdated(PostItemUpdatedEvent event) {
        // Linear search that stops at the first match; a post that is not loaded in postList is
        // ignored.
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).id == event.zoneData.id) {
                postListAdapter.updateItemThenRefresh(i, event.zoneData);
                break;
            }
        }
    }

    /**
     * Offset paging by my txUserId: a refresh asks from 0, load more from the number of posts
     * shown.
     */
    private void loadPosts(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        // Example: with 23 posts shown, load more sends skip 23 and limit 10; a refresh always
        // sends skip 0.
        params.put("skip", isRefresh ? 0 : postList.size());
        params.put("limit", PAGE_SIZE);
        params.put("txAudienceId", accountInfo.txUserId);
        zoneService.zoneList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PostListResponse>() {
                    // The Disposable is not kept, so a request still in flight completes after the
                    // screen closes; both callbacks check isSelfFinishing() before touching views.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PostListResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            // A missing data block counts as an empty page.
                            List<ZoneData> datas = response.data == null ? null : response.data.datas;
                            // Cleared only here, after a successful reply, so a failed refresh
                            // keeps the old rows.
                            if (isRefresh) {
                                postList.clear();
                            }
                            if (datas != null) {
                                postList.addAll(datas);
                            }
                            postListAdapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(postList.size() == 0 ? View.VISIBLE : View.GONE);
                            // A page shorter than PAGE_SIZE is the last one.
                            boolean noMore = datas == null || datas.size() < PAGE_SIZE;
                            // A refresh turns load more off entirely instead of marking no more
                            // data: a first page of 10 keeps it on, a first page of 6 turns it
                            // off. A load-more page of 4 switches the footer to its no-more-data
                            // state.
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setEnableLoadMore(!noMore);
                            } else if (noMore) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            // A server error only stops the indicator and leaves postList as it
                            // was.
                            finishSmartRefresh(isRefresh);
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        Log.e(TAG, "error: ", e);
                        // Same on a network failure: the rows stay and only the running indicator
                        // stops.
                        finishSmartRefresh(isRefresh);
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                    }
                });
    }

    /**
     * Stops whichever indicator matches the request, so neither is left spinning after a failure.
     */
    private void finishSmartRefresh(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
