/*
 * Shows the system notification list in a pull-to-refresh RecyclerView and routes a tapped
 * notification by its sysMsgType to another screen or to an EventBus event. onCreate binds views
 * and builds the Retrofit ChatService, then initRecyclerView creates itemList and the adapter
 * before initRefreshLayout attaches the gesture listeners; the list must exist before onCreate
 * checks its size. Both gestures call loadMsgList, which fetches one page on an IO thread and
 * updates itemList and the adapter on the main thread. itemList is shared by the adapter setup,
 * the click handler and loadMsgList.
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
import cn.calvera.love.account.activity.GuardActivity;
import cn.calvera.love.account.activity.UploadAvatarActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.SystemNotifyListAdapter;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.chat.SystemNotifyListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.chat.SystemNotifyItem;
import cn.calvera.love.event.NotifyEvent;
import cn.calvera.love.mine.activity.BuyVipActivity;
import cn.calvera.love.mine.activity.RealNameCertifyActivity;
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

import org.greenrobot.eventbus.EventBus;

public class SystemNotificationActivity extends BaseActivity {

  private static final String TAG = "SystemNotification";

  /**
   * Created in onCreate from the shared Retrofit instance and used by every loadMsgList call.
   */
  private ChatService chatService;

  @BindView(R.id.closeBtn)
  View closeBtn;
  @BindView(R.id.titleView)
  TextView titleView;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  /**
   * Passed to the adapter in initRecyclerView; the click handler indexes it by adapter position,
   * and each change in loadMsgList is followed by notifyDataSetChanged.
   */
  private List<SystemNotifyItem> itemList;

  private SystemNotifyListAdapter adapter;

  /**
   * Sent as the limit parameter of every fetch.
   */
  private static final int PAGE_SIZE = 100;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_notification);
    ButterKnife.bind(this);

    DisplayUtil.setStatusBarBackground(this, Color.WHITE);
    DisplayUtil.setStatusBarTheme(this, true);

    chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

    closeBtn.setOnClickListener(v -> finish());
    titleView.setText("系统通知");

    initRecyclerView();
    initRefreshLayout();

    // itemList was just created empty, so this always holds on create and starts the first fetch
    // through the load-more listener.
    if (itemList.size() <= 0) {
      refreshLayout.autoLoadMore();
    }
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    // Account info is read once here and captured by the click lambda, so the ID-card branch sends
    // the values cached when the list was built, not at tap time.
    AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
    itemList = new ArrayList<>();
    adapter = new SystemNotifyListAdapter();
    adapter.setItemList(itemList);
    // Each branch compares sysMsgType with string constants, and a type matching none of them does
    // nothing. The three matchmaker types and both reward types post a NotifyEvent carrying the
    // type and then close this screen; both VIP expiry types open the purchase screen.
    adapter.setClickedListener((position, subPosition, clickView) -> {
      SystemNotifyItem systemNotifyItem = itemList.get(position);
      if ("IDCARD_VERIFY_FAIL".equals(systemNotifyItem.sysMsgType)) {
        Intent intent = new Intent();
        intent.putExtra("realNameStatus", accountInfo.idcardVerifyStatus);
        intent.putExtra("idCardStatus", accountInfo.realnameVerifyStatus);
        intent.setClass(this, RealNameCertifyActivity.class);
        startActivity(intent);
      } else if ("AVATAR_FAIL".equals(systemNotifyItem.sysMsgType)) {
        Intent intent = new Intent(this, UploadAvatarActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
      } else if ("MATCHMAKER_VERIFY_SUCCESS".equals(systemNotifyItem.sysMsgType)
          || "MATCHMAKER_JOB_REMIND_MID".equals(systemNotifyItem.sysMsgType)
          || "MATCHMAKER_JOB_REMIND_AFTER".equals(systemNotifyItem.sysMsgType)) {
        EventBus.getDefault().post(new NotifyEvent(systemNotifyItem.sysMsgType));
        finish();
      } else if ("USER_ACTIVE_PUSH_REWARDS".equals(systemNotifyItem.sysMsgType)) {
        EventBus.getDefault().post(new NotifyEvent(systemNotifyItem.sysMsgType));
        finish();
      } else if ("PERFECT_INFORMATION_PUSH_REWARDS".equals(systemNotifyItem.sysMsgType)) {
        EventBus.getDefault().post(new NotifyEvent(systemNotifyItem.sysMsgType));
        finish();
      } else if ("VIP_EXPIRED_NOTIFY".equals(systemNotifyItem.sysMsgType)) {
        toVipPurchase();
      } else if ("VIP_EXPIRED_BEFORE_3_DAY".equals(systemNotifyItem.sysMsgType)) {
        toVipPurchase();
      } else if ("GUARDED_NOTIFY".equals(systemNotifyItem.sysMsgType)
          || "CHANGE_GUARD".equals(systemNotifyItem.sysMsgType)) {
        // Guard notifications open GuardActivity only when optional is present, passing its
        // targetId as accountId; otherwise the tap is ignored.
        if (systemNotifyItem.optional != null) {
          Intent intent = new Intent(this, GuardActivity.class);
          intent.putExtra("accountId", systemNotifyItem.optional.targetId);
          startActivity(intent);
        }
      }
    });
    recyclerView.setAdapter(adapter);
  }

  private void toVipPurchase() {
    Intent intent = new Intent(this, BuyVipActivity.class);
    startActivity(intent);
  }

  /**
   * Refresh calls loadMsgList(true, false) and load-more calls loadMsgList(false, true), so each
   * request sets exactly one flag and finishes only the matching indicator.
   */
  private void initRefreshLayout() {
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadMsgList(true, false);
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadMsgList(false, true);
      }
    });
  }

  /**
   * Builds skip and limit parameters and requests one page. skip is itemList.size() for a refresh
   * and 0 for load-more; with 100 items shown, a refresh asks for skip 100 limit 100, while
   * load-more asks for skip 0 limit 100.
   */
  private void loadMsgList(boolean isRefresh, boolean isLoadMore) {
    Map<String, Object> params = new HashMap<>();
    params.put("skip", isRefresh ? itemList.size() : 0);
    params.put("limit", PAGE_SIZE);
    chatService.getSystemNotifyList(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<SystemNotifyListResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(SystemNotifyListResponse response) {
            // Any nonzero resultCode is shown as a toast and returns early, after finishing the
            // refresh or load-more indicator that started this request.
            if (response.resultCode != 0) {
              ToastUtil.showToast(SystemNotificationActivity.this, "请求服务器失败："
                  + response.errorMsg);
              if (isLoadMore) {
                refreshLayout.finishLoadMore();
              }
              if (isRefresh) {
                refreshLayout.finishRefresh();
              }
              return;
            }
            // Load-more replaces the whole list with the returned page and then scrolls to its
            // last entry; with 100 items returned it scrolls to position 99.
            if (isLoadMore) {
              itemList.clear();
              itemList.addAll(response.data);
              adapter.notifyDataSetChanged();
              refreshLayout.finishLoadMore();
              // If the page is empty there is no last item, so no scroll happens.
              if (itemList.size() > 0) {
                recyclerView.smoothScrollToPosition(itemList.size() - 1);
              }
            }
            // Refresh appends the returned page after the items already shown instead of replacing
            // them.
            if (isRefresh) {
              itemList.addAll(response.data);
              adapter.notifyDataSetChanged();
              refreshLayout.finishRefresh();
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(SystemNotificationActivity.this, "请求服务器失败");
            Log.e(TAG, "error: ",e);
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
