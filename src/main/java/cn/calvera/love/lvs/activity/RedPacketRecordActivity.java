/*
 * Shows the signed-in user's red packet history in two tabs: received (position 0) and sent.
 * onCreate binds the views, loads the avatar from cached account info, builds one RecyclerView per
 * tab, wires the pull-to-refresh layout and starts an automatic refresh. A refresh requests the
 * first page of both lists. Loading more fetches the next page only for the tab stored in type,
 * using the current list size as the skip offset. Responses update the summary counters and rows
 * on the main thread. Tapping a row opens RedPacketDetailActivity with that packet's id.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.room.ReceivePacketListResponse;
import cn.calvera.love.data.room.SendPacketListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.IncomePacketRecordAdapter;
import cn.calvera.love.lvs.adapter.SendPacketRecordAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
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

public class RedPacketRecordActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Sent as "limit" and also used as the end test. For example, with 10 rows loaded, loading
     * more asks for skip 10, limit 10. If only 4 rows come back, the list grows to 14 and loading
     * more is marked finished.
     */
    private static final int PAGE_SIZE = 10;


    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;


    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.incomeRecyclerView)
    RecyclerView incomeRecyclerView;
    @BindView(R.id.sendRecyclerView)
    RecyclerView sendRecyclerView;

    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.avatarView)
    RoundedImageView avatarView;

    private RoomService roomService;
    private AccountInfo accountInfo;
    /**
     * Backs IncomePacketRecordAdapter directly. Its size is also the skip offset for the next
     * received page.
     */
    private List<ReceivePacketListResponse.RedPackageReceive> receiveList = new ArrayList<>();
    private IncomePacketRecordAdapter adapter;
    /**
     * Position of the selected tab: 0 means received, any other value means sent. The load-more
     * listener uses it to choose which list to page. It starts at 0.
     */
    private int type;
    @BindView(R.id.receiveLay)
    LinearLayout receiveLay;
    @BindView(R.id.sendLay)
    LinearLayout sendLay;

    @BindView(R.id.sendNumTv)
    TextView sendNumTv;
    @BindView(R.id.receivedNumTv)
    TextView receivedNumTv;

    @BindView(R.id.sendRedPacketNumTv)
    TextView sendRedPacketNumTv;
    @BindView(R.id.redPacketNumTv)
    TextView redPacketNumTv;

    @BindView(R.id.luckiestNumLl)
    LinearLayout luckiestNumLl;
    @BindView(R.id.luckiestNumTv)
    TextView luckiestNumTv;

    @BindView(R.id.recordLl)
    LinearLayout recordLl;

    @BindView(R.id.sendRoseTypeTv)
    TextView sendRoseTypeTv;
    @BindView(R.id.receiveRoseTypeTv)
    TextView receiveRoseTypeTv;
    @BindView(R.id.operateTypeTv)
    TextView operateTypeTv;

    /**
     * Statistics from the latest successful refresh of each list. They supply the totals shown in
     * the summary counters.
     */
    private SendPacketListResponse.SendStatis sendData;
    private ReceivePacketListResponse.Statis receiveData;
    private SendPacketRecordAdapter sendAdapter;
    private List<SendPacketListResponse.RedPackageSend> sendList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
        // 透明状态栏
        DisplayUtil.setStatusBarTransparent(this);
        // 状态栏字体
        DisplayUtil.setStatusBarTheme(this, false);
        // This must run before any @BindView field is used, including the auto-size calls below.
        ButterKnife.bind(this);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        accountInfo = CacheData.getInstance().getAccountInfo();
        // Without cached account info, onCreate stops here. No listeners, lists or requests are
        // set up.
        if (accountInfo == null){
            return;
        }

        titleView.setText("红包记录");

        TextViewCompat.setAutoSizeTextTypeWithDefaults(sendNumTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform auto-sizing shrinks the text between 28 sp and 5 sp in 1 sp steps, so a long
        // total fits its view. The same setting is applied to all five counters.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(sendNumTv, 5, 28, 1, TypedValue.COMPLEX_UNIT_SP);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(sendRedPacketNumTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(sendRedPacketNumTv, 5, 28, 1, TypedValue.COMPLEX_UNIT_SP);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(receivedNumTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(receivedNumTv, 5, 28, 1, TypedValue.COMPLEX_UNIT_SP);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(redPacketNumTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(redPacketNumTv, 5, 28, 1, TypedValue.COMPLEX_UNIT_SP);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(luckiestNumTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(luckiestNumTv, 5, 28, 1, TypedValue.COMPLEX_UNIT_SP);

        if(!StringUtil.isEmpty(accountInfo.avatar)){
            GlideUtil.loadNormalPic(this, accountInfo.avatar, avatarView);
        }else{
            avatarView.setImageResource(R.mipmap.img_kong);
        }

        closeBtn.setOnClickListener(view->finish());
        tabHost.addOnTabSelectedListener(this);

        initRecycleView();

        initRefreshLayout();

        // Triggers the refresh listener installed by initRefreshLayout, which makes this the
        // initial load. It must therefore come after initRefreshLayout.
        refreshLayout.autoRefresh();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot
        // serve two RecyclerViews.
        incomeRecyclerView.setLayoutManager(layoutManager);
        adapter = new IncomePacketRecordAdapter(this, receiveList);
        adapter.setListener((int position, int type, View parent) -> {
            // Received rows open the detail screen with the item's redPackageId. Sent rows (below)
            // use the item's id.
            toDetailActivity(receiveList.get(position).redPackageId);
        });
        incomeRecyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        sendRecyclerView.setLayoutManager(layoutManager1);
        sendAdapter = new SendPacketRecordAdapter(this, sendList);
        sendAdapter.setListener((int position, int type, View parent) -> {
            toDetailActivity(sendList.get(position).id);
        });
        sendRecyclerView.setAdapter(sendAdapter);

    }

    private void initRefreshLayout() {
        // 设置是否开启上拉加载功能
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads both tabs from offset 0, whichever tab is showing, so
                // switching tabs afterwards shows fresh data. Each response calls finishRefresh,
                // so the indicator stops when the first one arrives.
                getReceivePacketRecord(true, false);
                getSendPacketRecord(true, false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more pages only the tab currently shown.
                if (type == 0){
                    getReceivePacketRecord(false, true);
                }else {
                    getSendPacketRecord(false, true);
                }
            }
        });
    }

    private void getSendPacketRecord(boolean isRefresh, boolean isMore) {
        Map<String, Object> parameters = new HashMap<>();
        int skip = 0;
        if (isMore){
            // Only paging uses the current list size as the offset. For example, after 20 sent
            // rows the request is skip 20, limit 10. A refresh always starts at 0.
            skip = sendList.size();
        }
        parameters.put("skip", skip);
        parameters.put("limit", PAGE_SIZE);
        roomService.getSendPacketList(parameters).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SendPacketListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SendPacketListResponse resp) {
                        if (resp.resultCode != 0) {
                            ToastUtil.showToast(RedPacketRecordActivity.this, "请求服务器失败：" + resp.errorMsg);
                            // On a server error, only the indicator this call started is stopped,
                            // so neither spinner is left running.
                            if (isMore){
                                refreshLayout.finishLoadMore();
                            }
                            if (isRefresh){
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                        if (isMore){
                            // A null or empty page ends paging for this tab. A page with rows is
                            // appended and shown right away.
                            if (resp.data != null && resp.data.list != null && resp.data.list.size() > 0){
                                sendList.addAll(resp.data.list);
                                sendAdapter.notifyDataSetChanged();
                                // A page shorter than PAGE_SIZE is treated as the last one. A full
                                // page of 10 leaves loading more enabled.
                                if (resp.data.list.size() < PAGE_SIZE){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        if (isRefresh){
                            refreshLayout.finishRefresh();
                            // The old rows are cleared only once the response has arrived, so they
                            // stay visible while the request is pending.
                            sendList.clear();
                            // With null data, the empty placeholder is shown and the recordLl
                            // block is hidden. Both refresh responses set these two views, so
                            // whichever arrives last decides what is visible.
                            if (resp.data == null){
                                emptyLay.setVisibility(View.VISIBLE);
                                recordLl.setVisibility(View.GONE);
                            }else{
                                emptyLay.setVisibility(View.GONE);
                                recordLl.setVisibility(View.VISIBLE);
                                sendData = resp.data.statis;
                                if (resp.data.list != null && resp.data.list.size() > 0){
                                    sendList.addAll(resp.data.list);
                                }
                                // The sent totals (amount and count) from statis fill the two sent
                                // counters.
                                sendNumTv.setText(String.valueOf(sendData.amount));
                                sendRedPacketNumTv.setText(String.valueOf(sendData.count));
                            }
                            sendAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error, the indicators are stopped and a toast is shown.
                        // sendList and its rows are left unchanged.
                        if (isMore){
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh){
                            refreshLayout.finishRefresh();
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，获取记录失败");
                    }
                });
    }

    private void getReceivePacketRecord(boolean isRefresh, boolean isMore) {
        Map<String, Object> parameters = new HashMap<>();
        int skip = 0;
        if (isMore){
            // Same offset rule for received rows. For example, 30 received rows loaded gives skip
            // 30.
            skip = receiveList.size();
        }
        parameters.put("skip", skip);
        parameters.put("limit", PAGE_SIZE);
        roomService.getReceivePacketList(parameters).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ReceivePacketListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ReceivePacketListResponse resp) {
                        if (resp.resultCode != 0) {
                            ToastUtil.showToast(RedPacketRecordActivity.this, "请求服务器失败：" + resp.errorMsg);
                            if (isMore){
                                refreshLayout.finishLoadMore();
                            }
                            if (isRefresh){
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                        if (isMore){
                            // A null or empty received page ends paging. Otherwise the rows are
                            // appended, with the same short-page test below.
                            if (resp.data != null && resp.data.list != null && resp.data.list.size() > 0){
                                receiveList.addAll(resp.data.list);
                                adapter.notifyDataSetChanged();
                                if (resp.data.list.size() < PAGE_SIZE){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        if (isRefresh){
                            refreshLayout.finishRefresh();
                            // Cleared after the response arrives, like the sent list, so the old
                            // rows remain until the new data is ready.
                            receiveList.clear();
                            if (resp.data == null){
                                emptyLay.setVisibility(View.VISIBLE);
                                recordLl.setVisibility(View.GONE);
                            }else{
                                emptyLay.setVisibility(View.GONE);
                                recordLl.setVisibility(View.VISIBLE);
                                // Received statistics also carry bestCount, which goes to
                                // luckiestNumTv along with amount and count.
                                receiveData = resp.data.statis;
                                if (resp.data.list != null && resp.data.list.size() > 0){
                                    receiveList.addAll(resp.data.list);
                                }
                                receivedNumTv.setText(String.valueOf(receiveData.amount));
                                redPacketNumTv.setText(String.valueOf(receiveData.count));
                                luckiestNumTv.setText(String.valueOf(receiveData.bestCount));
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error, the indicators are stopped and a toast is shown.
                        // receiveList and its rows are left unchanged.
                        if (isMore){
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh){
                            refreshLayout.finishRefresh();
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，获取记录失败");
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Views are swapped and the shared no-more-data state is cleared here; both lists are already loaded.
        type = tab.getPosition();
        // Without this reset, a tab that has not finished paging would stay blocked by the
        // end-of-data flag set by the other tab. A tab that had already reached its end gets an
        // empty page on its next load-more, which sets the flag again.
        refreshLayout.resetNoMoreData();
        // Position 0 shows the received list and summary and hides the sent ones. The label text
        // is updated to match.
        if (type == 0){
            //收到的
            incomeRecyclerView.setVisibility(View.VISIBLE);
            sendRecyclerView.setVisibility(View.GONE);
            receiveLay.setVisibility(View.VISIBLE);
            sendLay.setVisibility(View.GONE);
            operateTypeTv.setText("共收到的红包");
        }else{
            //发出的
            sendRecyclerView.setVisibility(View.VISIBLE);
            incomeRecyclerView.setVisibility(View.GONE);
            receiveLay.setVisibility(View.GONE);
            sendLay.setVisibility(View.VISIBLE);
            operateTypeTv.setText("共发出的红包");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The detail screen reads this extra with getLongExtra and a -1 default, which it treats as
     * "no packet".
     */
    private void toDetailActivity(Long id) {
        Intent intent = new Intent(this, RedPacketDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
