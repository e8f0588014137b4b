/*
 * Lists the user's relationship records: the master and referrer, the apprentices, or the
 * matchmakers this user recommended, chosen by an int type passed in the intent. onCreate sets the
 * title from type, wires the refresh layout and the RecyclerView, and then starts an automatic
 * refresh. Each refresh calls getMasterList, which requests AccountService.getRelationShip with
 * that type on a new thread and replaces masterList on the main thread. masterList is shared with
 * MasterAdapter, which also receives type, so the list is only cleared and refilled in place.
 */
package cn.calvera.love.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.RelationShipResponse;
import cn.calvera.love.mine.adapter.MasterAdapter;
import cn.calvera.love.service.AccountService;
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
 * @Description: 拜师记录和推荐用户页面
 */
public class MasterAndRecommendActivity extends BaseActivity {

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
    @BindView(R.id.masterRcv)
    RecyclerView masterRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private AccountService accountService;
    //1：师傅，2: 徒弟
    private int type;

    private MasterAdapter adapter;
    private List<RelationShipResponse.RelationShip> masterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_and_recommend);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackgroundTranslate(this);
        DisplayUtil.setStatusBarTheme(this, true);

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // A missing extra gives -1 and setup stops here, leaving the refresh layout, the list and
        // the close button without handlers. Any value other than 1 or 2 gets the
        // recommended-matchmakers title.
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            return;
        }
        if (type == 1) {
            titleView.setText("师傅及推荐人");
        } else if (type == 2) {
            titleView.setText("徒弟");
        } else {
            titleView.setText("我推荐的红娘");
        }

        initRefreshLayout();
        // This has to run after type is read, because the adapter is built with it.
        initRecycleView();


        closeBtn.setOnClickListener(view -> finish());

        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        // Load-more is switched off, so only the refresh listener fires, and each response carries
        // the whole list with no paging parameters.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMasterList(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMasterList(false, true);
            }
        });
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        masterRcv.setLayoutManager(layoutManager);

        adapter = new MasterAdapter(this, masterList, type);
        masterRcv.setAdapter(adapter);
    }

    /**
     * Every call sends only relationshipType and replaces masterList with the full result.
     */
    private void getMasterList(boolean isRefresh, boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("relationshipType", type);
        accountService.getRelationShip(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RelationShipResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RelationShipResponse resp) {
                        // The spinner is stopped first so it also ends when the result-code check
                        // below returns early; on a nonzero code the list and empty view stay as
                        // they were.
                        refreshLayout.finishRefresh();
                        if (resp.resultCode != 0) {
                            return;
                        }
                        masterList.clear();
                        // Null or empty data leaves the list cleared and shows emptyLay, and the
                        // adapter is still notified so previously shown rows disappear.
                        if(resp.data == null || resp.data.size() == 0) {
                            emptyLay.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        emptyLay.setVisibility(View.GONE);

                        masterList.addAll(resp.data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        // The toast uses the application instance as its context rather than this
                        // activity.
                        ToastUtil.showToast(CYApplication.getInstance(),"网络异常，无法获取用户余额");
                    }
                });
    }
}
