/*
 * Shows the user's recharge history and spending history in two tabs, each with its own list,
 * adapter and RecyclerView inside one pull-to-refresh layout. onCreate binds the views, creates
 * the network service, and sets up the tabs, lists and refresh layout before starting an automatic
 * refresh. Pull-to-refresh, load-more and tab selection all check tabPos to choose between
 * getRechargeRecord and getShopRecord. Each of those requests one page of PAGE_SIZE records at a
 * skip offset, runs the call on an IO thread, and on the main thread replaces or extends the
 * matching list, switches which list or the empty view shows, and ends the refresh or load-more
 * animation. Pending requests are collected in a CompositeDisposable that onDestroy disposes.
 */
package cn.calvera.love.mine.activity;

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
import butterknife.Unbinder;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.RechargeRecordResponse;
import cn.calvera.love.data.account.ShopRecordResponse;
import cn.calvera.love.mine.adapter.RechargeRecordAdapter;
import cn.calvera.love.mine.adapter.ShopRecordAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

  private static final String TAG = "RechargeRecordActivity";
  /**
   * Sent as the limit of each page request; a returned page shorter than this ends load-more for
   * that list.
   */
  private static final int PAGE_SIZE = 12;
  @BindView(R.id.closeBtn) FrameLayout closeBtn;
  @BindView(R.id.titleView) TextView titleView;
  @BindView(R.id.rightTxtView) TextView rightTxtView;
  @BindView(R.id.tabHost) TabLayout tabHost;
  @BindView(R.id.rechargeRcv) RecyclerView rechargeRcv;
  @BindView(R.id.shopRcv) RecyclerView shopRcv;
  @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
  @BindView(R.id.emptyLay) LinearLayout emptyLay;
  private Unbinder unbinder;
  /**
   * Tab order matches tabPos: index 0 is recharge records and index 1 is spending records.
   */
  private String[] tabTextArray = {"充值记录", "消费记录"};
  /**
   * Selected tab index; the refresh and load-more listeners treat 0 as recharge and any other
   * value as spending.
   */
  private int tabPos = 0;
  private AccountService accountService;
  private RechargeRecordAdapter rechargeRecordAdapter;
  private ShopRecordAdapter shopRecordAdapter;
  /**
   * The adapters hold these same list instances, so the lists are changed in place with clear and
   * addAll and then the adapter is notified, never reassigned.
   */
  private List<RechargeRecordResponse.Recharge> rechargeList = new ArrayList<>();
  private List<ShopRecordResponse.Shop> shopList = new ArrayList<>();
  /**
   * Collects every request's Disposable so onDestroy can cancel any that are still running.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_recharge_record);
    // Must come after setContentView, because binding looks up the views in the content just set.
    unbinder = ButterKnife.bind(this);
    DisplayUtil.setStatusBarBackground(this, Color.WHITE);
    DisplayUtil.setStatusBarTheme(this, true);

    accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
    titleView.setText("我的记录");
    TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_16);
    tabHost.addOnTabSelectedListener(this);
    initRecycleView();
    initRefreshLayout();
    // Must follow initRefreshLayout: the automatic refresh calls the OnRefreshListener set there,
    // so the first load runs for tabPos 0, the recharge list.
    refreshLayout.autoRefresh();
  }

  private void initRecycleView() {
    // 初始化充值rv
    LinearLayoutManager layout = new LinearLayoutManager(this);
    layout.setOrientation(RecyclerView.VERTICAL);
    rechargeRcv.setLayoutManager(layout);

    // The adapter is given the activity's own list, so later changes to rechargeList appear once
    // notifyDataSetChanged is called.
    rechargeRecordAdapter = new RechargeRecordAdapter(this, rechargeList);
    rechargeRcv.setAdapter(rechargeRecordAdapter);

    // 初始化消费rv
    LinearLayoutManager shopLayout = new LinearLayoutManager(this);
    shopLayout.setOrientation(RecyclerView.VERTICAL);
    shopRcv.setLayoutManager(shopLayout);
    shopRecordAdapter = new ShopRecordAdapter(this, shopList);
    shopRcv.setAdapter(shopRecordAdapter);
  }

  @OnClick({R.id.closeBtn})
  public void onClick(View v) {
    // Only the close button is wired to this handler, and clicking it closes the screen.
    if (v.getId() == R.id.closeBtn) {
      finish();
    }
  }

  private void initRefreshLayout() {
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both listeners route by tabPos, passing the flags as refresh or load-more so the fetch
        // method knows whether to replace or append.
        if (tabPos == 0) {
          getRechargeRecord(false, true);
        } else {
          getShopRecord(false, true);
        }
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (tabPos == 0) {
          getRechargeRecord(true, false);
        } else {
          getShopRecord(true, false);
        }
      }
    });
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Switching tabs reloads the new tab from its first page in refresh mode.
    tabPos = tab.getPosition();
    if (tabPos == 0) {
      getRechargeRecord(false, true);
    } else if (tabPos == 1) {
      getShopRecord(false, true);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  /**
   * Every caller sets exactly one of isLoadMore and isRefresh. The skip offset is the count
   * already loaded: with 24 recharge records shown, load-more asks for skip 24, limit 12, while a
   * refresh asks for skip 0.
   */
  private void getRechargeRecord(boolean isLoadMore, boolean isRefresh) {
    Map<String, Object> map = new HashMap<>();
    int skip = isLoadMore ? rechargeList.size() : 0;
    map.put("skip", skip);
    map.put("limit", PAGE_SIZE);
    accountService.getRechargeRecord(map).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RechargeRecordResponse>() {

          @Override
          public void onSubscribe(Disposable d) {
            disposables.add(d);
          }

          @Override
          public void onSuccess(RechargeRecordResponse response) {
            // Drops the result if the activity is closing, so no views or lists are touched during
            // teardown.
            if (isFinishing()) {
              return;
            }
            // Hides the spending list as soon as a recharge response arrives, even a failed one.
            shopRcv.setVisibility(View.GONE);
            // A nonzero resultCode is a server-reported failure: only the animation that was
            // started is ended, and the list stays as it was.
            if (response.resultCode != 0) {
              ToastUtil.showToast(RechargeRecordActivity.this, "请求服务器失败：" + response.errorMsg);
              if (isLoadMore) {
                refreshLayout.finishLoadMore();
              }
              if (isRefresh) {
                refreshLayout.finishRefresh();
              }
              return;
            }
            if (isLoadMore) {
              rechargeList.addAll(response.data);
              rechargeRecordAdapter.notifyDataSetChanged();
              checkRechargeList();
              // A short page means the end is reached: if 7 records come back against PAGE_SIZE
              // 12, the layout is marked as having no more data.
              if (response.data.size() < PAGE_SIZE) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              } else {
                refreshLayout.finishLoadMore();
              }
            }
            if (isRefresh) {
              // A refresh replaces the whole list with the first page instead of appending to it.
              rechargeList.clear();
              rechargeList.addAll(response.data);
              checkRechargeList();
              rechargeRecordAdapter.notifyDataSetChanged();
              refreshLayout.finishRefresh();
            }
          }

          @Override
          public void onError(Throwable e) {
            // Network or parsing failure: shows a generic message, logs the exception and ends
            // whichever animation was running.
            ToastUtil.showToast(RechargeRecordActivity.this, "请求服务器失败");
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

  /**
   * Same paging as getRechargeRecord against the spending list; here the visibility changes are
   * left entirely to checkShopList.
   */
  private void getShopRecord(boolean isLoadMore, boolean isRefresh) {
    Map<String, Object> map = new HashMap<>();
    int skip = isLoadMore ? shopList.size() : 0;
    map.put("limit", PAGE_SIZE);
    map.put("skip", skip);
    accountService.getShopRecord(map).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<ShopRecordResponse>() {

          @Override
          public void onSubscribe(Disposable d) {
            disposables.add(d);
          }

          @Override
          public void onSuccess(ShopRecordResponse response) {
            if (isFinishing()) {
              return;
            }
            if (response.resultCode != 0) {
              ToastUtil.showToast(RechargeRecordActivity.this, "请求服务器失败：" + response.errorMsg);
              if (isLoadMore) {
                refreshLayout.finishLoadMore();
              }
              if (isRefresh) {
                refreshLayout.finishRefresh();
              }
              return;
            }
            if (isLoadMore) {
              // Appends the next page after the records already shown, matching the skip offset
              // sent with the request.
              shopList.addAll(response.data);
              shopRecordAdapter.notifyDataSetChanged();
              checkShopList();
              if (response.data.size() < PAGE_SIZE) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              } else {
                refreshLayout.finishLoadMore();
              }
            }
            if (isRefresh) {
              shopList.clear();
              shopList.addAll(response.data);
              shopRecordAdapter.notifyDataSetChanged();
              checkShopList();
              refreshLayout.finishRefresh();
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(RechargeRecordActivity.this, "请求服务器失败");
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

  /**
   * An empty list shows only the empty view and leaves both RecyclerViews as they were; a
   * non-empty list shows the recharge list and hides the spending list and the empty view.
   */
  private void checkRechargeList() {
    if (rechargeList == null || rechargeList.size() == 0) {
      emptyLay.setVisibility(View.VISIBLE);
    } else {
      rechargeRcv.setVisibility(View.VISIBLE);
      shopRcv.setVisibility(View.GONE);
      emptyLay.setVisibility(View.GONE);
    }
  }

  /**
   * An empty list hides the recharge list and shows the empty view; a non-empty list shows the
   * spending list and hides the other two.
   */
  private void checkShopList() {
    if (shopList == null || shopList.size() == 0) {
      rechargeRcv.setVisibility(View.GONE);
      emptyLay.setVisibility(View.VISIBLE);
    } else {
      shopRcv.setVisibility(View.VISIBLE);
      rechargeRcv.setVisibility(View.GONE);
      emptyLay.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing cancels requests still in flight, so their callbacks do not reach views that
    // unbind is about to clear.
    disposables.dispose();
    // Clears the bound view fields through the binding created in onCreate.
    unbinder.unbind();
  }
}
