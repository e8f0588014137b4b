/*
 * Shows recent visitors in a pull-to-refresh list whose access depends on the vip flag returned
 * with each page. onCreate builds the views and ChatService, creates itemList and the adapter,
 * wires refresh and load-more, then starts a refresh because the list begins empty. loadMemberList
 * stores the response data in visitorListData, which the row and avatar tap handlers read to
 * decide whether to open a profile, and uses the same flag to toggle the dim overlay and both pull
 * gestures. Deleting a row asks the server first and removes it locally only on success; returning
 * from the VIP screen reloads the list.
 */
package cn.calvera.love.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.VisitorsAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.VisitorListResponse;
import cn.calvera.love.entity.chat.VisitorListItem;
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

public class VisitorActivity extends BaseActivity {

  private static final String TAG = "VisitorActivity";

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
  @BindView(R.id.emptyLay)
  LinearLayout emptyLay;

  private ChatService chatService;

  /**
   * Visitors shown so far; its size is the skip offset for the next load-more page.
   */
  private List<VisitorListItem> itemList;

  private LinearLayoutManager layoutManager;

  private VisitorsAdapter visitorsAdapter;

  /**
   * Latest successful response data; the tap handlers read its vip flag, and it stays null until
   * the first successful fetch.
   */
  private VisitorListResponse.VisitorListData visitorListData;

  /**
   * Sent as the limit; a page shorter than this marks the end of the data.
   */
  private static final int PAGE_SIZE = 10;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_visitor);
    ButterKnife.bind(this);

    DisplayUtil.setStatusBarBackground(this, Color.WHITE);
    DisplayUtil.setStatusBarTheme(this, true);

    chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

    closeBtn.setOnClickListener(v -> finish());
    titleView.setText("最近访客");

    initRecyclerView();
    initRefreshLayout();

    // Always true on create since itemList is new, so autoRefresh fires the refresh listener for
    // the first fetch.
    if (itemList.size() <= 0) {
      refreshLayout.autoRefresh();
    }

    vipBtn.setOnClickListener(v -> {
      Intent intent = new Intent(this, VipActivity.class);
      // Request code 1 is the only one started here; onActivityResult reloads for any positive
      // request code.
      startActivityForResult(intent, 1);
    });
  }

  private void initRecyclerView() {
    // The list starts disabled and is enabled only after a response reports vip.
    recyclerView.setEnabled(false);
    // canScrollVertically is overridden to return true regardless of content or state.
    layoutManager = new LinearLayoutManager(this) {
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    };
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    itemList = new ArrayList<>();
    visitorsAdapter = new VisitorsAdapter();
    visitorsAdapter.setItemList(itemList);
    // Row taps and avatar taps both open AccountDetailsActivity with the visitor's accountId, and
    // only when the last response had vip set; otherwise they do nothing.
    visitorsAdapter.setClickedListener((position, subPosition, clickView) -> {
      if (visitorListData.vip) {
        VisitorListItem visitorListItem = itemList.get(position);

        Intent intent = new Intent(this, AccountDetailsActivity.class);
        intent.putExtra("accountId", visitorListItem.accountId);
        startActivity(intent);
      }
    });
    visitorsAdapter.setAvatarClickedListener(new AvatarClickedListener() {
      @Override
      public void onAvatarClicked(int position, int subPosition) {
        if (visitorListData.vip) {
          VisitorListItem visitorListItem = itemList.get(position);

          Intent intent = new Intent(VisitorActivity.this, AccountDetailsActivity.class);
          intent.putExtra("accountId", visitorListItem.accountId);
          VisitorActivity.this.startActivity(intent);
        }
      }
    });
    // The clicked view is passed on so deleteItem can disable it while the request runs.
    visitorsAdapter.setDeleteItemListener((position, clickedView) -> {
      deleteItem(position, clickedView);
    });
    recyclerView.setAdapter(visitorsAdapter);
  }

  /**
   * Each listener calls loadMemberList with exactly one flag set, which chooses the skip offset
   * and which indicator gets finished.
   */
  private void initRefreshLayout() {
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadMemberList(true, false);
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadMemberList(false, true);
      }
    });
  }

  /**
   * skip is itemList.size() for load-more and 0 for refresh; with 20 visitors loaded, load-more
   * asks for skip 20 limit 10 and refresh asks for skip 0 limit 10.
   */
  private void loadMemberList(boolean isRefresh, boolean isLoadMore) {
    Map<String, Object> params = new HashMap<>();
    params.put("skip", isLoadMore ? itemList.size() : 0);
    params.put("limit", PAGE_SIZE);
    chatService.getRecentVisitors(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<VisitorListResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(VisitorListResponse response) {
            if (response.resultCode != 0) {
              ToastUtil.showToast(VisitorActivity.this, "请求服务器失败："
                  + response.errorMsg);
              if (isLoadMore) {
                refreshLayout.finishLoadMore();
              }
              if (isRefresh) {
                refreshLayout.finishRefresh();
              }
              return;
            }
            visitorListData = response.data;
            // A vip response enables the list and both gestures and hides the dim overlay;
            // otherwise both gestures are turned off and the overlay shown, while the list's
            // enabled state is left as it was.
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
            // A null visitor list finishes both indicators and returns without touching the list.
            if (response.data.visitors == null) {
              if (isLoadMore) {
                refreshLayout.finishLoadMore();
              }
              if (isRefresh) {
                refreshLayout.finishRefresh();
              }
              return;
            }
            if (isLoadMore) {
              itemList.addAll(response.data.visitors);
              visitorsAdapter.notifyDataSetChanged();
              // A short page ends paging: 7 visitors with a page size of 10 calls
              // finishLoadMoreWithNoMoreData, while exactly 10 leaves load-more open.
              if (response.data.visitors.size() < PAGE_SIZE) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              } else {
                refreshLayout.finishLoadMore();
              }
            }
            // Refresh clears the list and refills it with the first page, or shows emptyLay when
            // that page is empty; emptyLay is only updated on refresh.
            if (isRefresh) {
              itemList.clear();
              refreshLayout.finishRefresh();
              if (response.data.visitors == null || response.data.visitors.size() == 0) {
                emptyLay.setVisibility(View.VISIBLE);
              } else {
                emptyLay.setVisibility(View.GONE);
                itemList.addAll(response.data.visitors);
              }
              visitorsAdapter.notifyDataSetChanged();
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(VisitorActivity.this, "请求服务器失败");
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

  /**
   * The clicked view is disabled so it cannot be pressed again during the request; it is
   * re-enabled on a failed result or error and stays disabled on success, when its row is removed.
   */
  private void deleteItem(int position, View clickedView) {
    clickedView.setEnabled(false);

    VisitorListItem visitorListItem = itemList.get(position);

    Map<String, Object> params = new HashMap<>();
    params.put("memberId", visitorListItem.accountId);
    chatService.deleteRecentVisitor(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<CommonResponse>() {
          @Override
          public void onSubscribe(Disposable d) {}

          @Override
          public void onSuccess(CommonResponse commonResponse) {
            if (commonResponse.resultCode == 0) {
              // Removal looks up the clicked item itself, not the position captured at click time.
              itemList.remove(visitorListItem);
              visitorsAdapter.notifyDataSetChanged();
            } else {
              clickedView.setEnabled(true);
              ToastUtil.showToast(VisitorActivity.this, "操作失败："+commonResponse.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
            // Errors re-enable the button without a toast, so the user can retry.
            clickedView.setEnabled(true);
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any positive request code triggers a refresh regardless of resultCode, so returning from the
    // VIP screen re-reads the vip flag and the first page.
    if (requestCode > 0) {
      loadMemberList(true, false);
    }
  }
}
