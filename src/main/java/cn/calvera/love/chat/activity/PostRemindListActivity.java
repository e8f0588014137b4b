/*
 * Shows my post reminders a page at a time. loadReminders asks ZoneService.getReminders for
 * PAGE_SIZE items from an offset and fills itemList, which the adapter shares; pull to refresh
 * replaces the list and load more appends to it. Tapping a row opens PostDetailActivity with the
 * reminder's identifying fields, and on return the list reloads. The delete button sends the same
 * fields to ChatService.delPostReminder and removes the row once the server accepts it.
 */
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

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.PostRemindListAdapter;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.PostReminderResponse;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.activity.PostDetailActivity;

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
 * 动态提醒列表：别人对我的动态的点赞和评论。点击进入动态详情，删除按钮移除该条提醒。
 */
public class PostRemindListActivity extends BaseActivity {

    private static final String TAG = "PostRemindListActivity";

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
    @BindView(R.id.postRcv)
    RecyclerView postRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ZoneService zoneService;
    private ChatService chatService;

    /**
     * Created in initRecyclerView and handed to the adapter, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<PostReminderResponse.Reminder> itemList;

    private PostRemindListAdapter postRemindListAdapter;

    /**
     * Pages hold 10 reminders. A shorter page marks the end of the data.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_remind_list);
        // Must follow setContentView: the @BindView fields are looked up in the inflated layout
        // and are null before this call.
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        closeBtn.setOnClickListener(v -> finish());
        titleView.setText("动态提醒");

        // The list must exist before the refresh listener can run, and autoRefresh then fires
        // onRefresh for the first page.
        initRecyclerView();
        initRefreshLayout();

        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Vertical is also LinearLayoutManager's default.
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        postRcv.setLayoutManager(layoutManager);

        itemList = new ArrayList<>();
        postRemindListAdapter = new PostRemindListAdapter(itemList, this);
        postRemindListAdapter.setClickedListener((position, subPosition, clickedView) -> {
            // The adapter is built on itemList, so the position indexes it directly.
            PostReminderResponse.Reminder reminder = itemList.get(position);
            // The post is my own; the reminder's account, type and date tell the server which
            // reminder was read, and type 1 (a like) opens the likes tab.
            Intent intent = new Intent(this, PostDetailActivity.class);
            intent.putExtra("postAccId", CacheData.getInstance().getAccountInfo().accountId);
            intent.putExtra("postId", reminder.zoneId);
            intent.putExtra("type", reminder.type);
            // accountId and updateDate are boxed and may be null; each extra is added only when
            // present and unboxed with longValue().
            if (reminder.accountId != null) {
                intent.putExtra("postReminderId", reminder.accountId.longValue());
            }
            if (reminder.updateDate != null) {
                intent.putExtra("updateDate", reminder.updateDate.longValue());
            }
            // Request code 1 reloads the list on return, so the read state is shown.
            startActivityForResult(intent, 1);
        });
        // The tapped view is passed on so deleteItem can disable it while its request runs.
        postRemindListAdapter.setDeleteItemListener((position, clickedView) -> deleteItem(position, clickedView));
        postRcv.setAdapter(postRemindListAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The two flags are exclusive here: refresh sends (true, false) and load more
                // (false, true).
                loadReminders(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadReminders(false, true);
            }
        });
    }

    /**
     * isRefresh decides whether the list is cleared on success and which indicator stops;
     * isLoadMore decides the offset.
     */
    private void loadReminders(boolean isRefresh, boolean isLoadMore) {
        Map<String, Object> params = new HashMap<>();
        // Load-more continues from the count already shown. A refresh starts again from 0.
        params.put("skip", isLoadMore ? itemList.size() : 0);
        // Example: with 20 rows shown, load more asks for skip 20 and limit 10.
        params.put("limit", PAGE_SIZE);
        zoneService.getReminders(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PostReminderResponse>() {
                    // The Disposable is not kept, so the request is never cancelled when the
                    // screen closes.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PostReminderResponse response) {
                        // Both indicators stop before the result code is checked, so a server
                        // error also ends the spinner.
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                        if (response.resultCode != 0) {
                            // A refused page keeps the current rows; the server's message is shown
                            // instead.
                            ToastUtil.showToast(PostRemindListActivity.this, "请求服务器失败：" + response.errorMsg);
                            return;
                        }
                        // A reply without data or reminders counts as an empty page, which also
                        // ends paging below.
                        List<PostReminderResponse.Reminder> reminders = new ArrayList<>();
                        if (response.data != null && response.data.reminders != null) {
                            reminders = response.data.reminders;
                        }
                        // The old rows are dropped only after a successful refresh; a failed one
                        // leaves them on screen.
                        if (isRefresh) {
                            itemList.clear();
                        }
                        itemList.addAll(reminders);
                        postRemindListAdapter.notifyDataSetChanged();
                        // The empty view follows the whole list, not just this page.
                        emptyLay.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
                        // Example: with a page size of 10, a page of 7 ends paging.
                        if (reminders.size() < PAGE_SIZE) {
                            // This also runs after a refresh, so a short first page shows the
                            // no-more-data footer at once.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(PostRemindListActivity.this, "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        // On failure the list keeps its rows and only the running indicator stops.
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    private void deleteItem(int position, View clickedView) {
        // The button stays disabled while the request runs, so repeated taps send one delete.
        clickedView.setEnabled(false);

        // Captured now because the response handler removes this object, not the position, which
        // may point elsewhere once the list changes.
        PostReminderResponse.Reminder reminder = itemList.get(position);

        // The same fields that identify the reminder when its post is opened.
        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", reminder.zoneId);
        params.put("accountId", reminder.accountId);
        params.put("type", reminder.type);
        params.put("updateDate", reminder.updateDate);
        chatService.delPostReminder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Re-enabled on every outcome, so a failed delete can be tried again.
                        clickedView.setEnabled(true);
                        if (commonResponse.resultCode == 0) {
                            itemList.remove(reminder);
                            postRemindListAdapter.notifyDataSetChanged();
                            // Deleting the last row shows the empty view.
                            emptyLay.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // On a refusal the row stays and the server's message is shown.
                            ToastUtil.showToast(PostRemindListActivity.this, "操作失败：" + commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        clickedView.setEnabled(true);
                        ToastUtil.showToast(PostRemindListActivity.this, "请求服务器失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so coming back with the back button also reloads.
        if (requestCode == 1) {
            refreshLayout.autoRefresh();
        }
    }
}
