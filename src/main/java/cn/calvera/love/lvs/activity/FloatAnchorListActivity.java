/*
 * Shows a vertical list of anchors fetched from the room service and keeps it fresh while the
 * screen is started. onStart starts an RxJava timer that calls refreshAnchorList at once and then
 * every four seconds, and onStop disposes it. Pull-to-refresh calls the same method. Each
 * successful response refills the shared anchorItemList in place and notifies the adapter. Tapping
 * a row opens a room screen chosen by the anchor's roomType. The "more" button closes the screen
 * with RESULT_OK.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.room.FloatAnchorInfoListResponse;
import cn.calvera.love.entity.lvs.FloatAnchorInfo;
import cn.calvera.love.lvs.adapter.FloatAnchorAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FloatAnchorListActivity extends BaseActivity {
    private static final String TAG = "FloatAnchorListActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.jia_rv)
    RecyclerView jiaRv;
    @BindView(R.id.anchorMoreBtn)
    LinearLayout anchorMoreBtn;
    @BindView(R.id.anchorRefreshLayout)
    SmartRefreshLayout anchorRefreshLayout;

    /**
     * Created in onCreate, before onStart can start the timer, so every refreshAnchorList call
     * finds it set.
     */
    private RoomService roomService;

    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<FloatAnchorInfo> anchorItemList = new ArrayList<>();
    private FloatAnchorAdapter adapter;

    /**
     * The live polling subscription: replaced in startAnchorFloatingPanelTimer and disposed in
     * onStop.
     */
    private Disposable floatingPanelTimerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_anchor);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        startAnchorFloatingPanelTimer();
    }

    private void startAnchorFloatingPanelTimer() {
        // Any earlier timer is disposed first, so repeated onStart calls never leave two polling
        // loops running.
        if (floatingPanelTimerDisposable != null) {
            floatingPanelTimerDisposable.dispose();
        }

        // Without startWith the first load would wait four seconds; with it the ticks are 0 at
        // once, then 0, 1, 2… at 4 s, 8 s, 12 s.
        floatingPanelTimerDisposable = Observable.interval(4, TimeUnit.SECONDS)
                .startWith(0L).subscribe(aLong -> refreshAnchorList());
    }

    private void refreshAnchorList() {
        Map<String, Object> params = new HashMap<>();
        // Each tick sends a new request on the io scheduler and handles the result on the main
        // thread. The request's Disposable is not kept, so stopping the timer stops new requests
        // but not one already sent.
        roomService.getFloatAnchorList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FloatAnchorInfoListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(FloatAnchorInfoListResponse response) {
                // A reply can arrive after the screen has started finishing, so views are not
                // touched in that case.
                if (isSelfFinishing()) {
                    return;
                }
                // The refresh indicator is stopped before the visibility check, so a
                // pull-to-refresh always ends even when the list is left as it was.
                anchorRefreshLayout.finishRefresh();
                if (!isVisible()) {
                    return;
                }
                // The list is cleared before the result code is checked, so a nonzero resultCode
                // or null data/users leaves an empty list on screen.
                anchorItemList.clear();
                if (response.resultCode == 0) {
                    if (response.data != null && response.data.users != null) {
                        anchorItemList.addAll(response.data.users);
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                // On failure the old rows stay and only the indicator stops.
                anchorRefreshLayout.finishRefresh();
                Log.w(TAG, "refreshAnchorList->onError", e);
            }
        });
    }

    private void init() {
        titleView.setText("交友动态");
        initRefreshLayout();
        adapter = new FloatAnchorAdapter(anchorItemList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jiaRv.setLayoutManager(layoutManager);
        jiaRv.setAdapter(adapter);
        // Only position is used, and it indexes the shared list. For example, roomType 4 opens
        // AudioAudienceRoomActivity with that row's roomId and roomType 4. A roomType not matched
        // below, such as 0, does nothing.
        adapter.setClickedListener((position, index, clickedView) -> {
            int roomType = anchorItemList.get(position).roomType;
            if (roomType == 1) {
                Intent intent = new Intent(FloatAnchorListActivity.this, LiveAudienceActivity.class);
                intent.putExtra("hostRoomId", anchorItemList.get(position).roomId);
                startActivity(intent);
            } else if (roomType == 6) {
                Intent intent = new Intent(FloatAnchorListActivity.this, PublicTwoAnchorAudienceActivity.class);
                intent.putExtra("hostRoomId", anchorItemList.get(position).roomId);
                startActivity(intent);
            } else if (roomType == 3) {
                onSevenRoomClicked(anchorItemList.get(position).roomId);
            } else if (roomType == 4) {
                Intent intent = new Intent(FloatAnchorListActivity.this, AudioAudienceRoomActivity.class);
                intent.putExtra("hostRoomId", anchorItemList.get(position).roomId);
                intent.putExtra("roomType", 4);
                startActivity(intent);
            } else if (roomType == 8) {
                Intent intent = new Intent(FloatAnchorListActivity.this, AudioUnionRoomActivity.class);
                intent.putExtra("hostRoomId", anchorItemList.get(position).roomId);
                intent.putExtra("roomType", 8);
                startActivity(intent);
            } else if (roomType == 2 || roomType == 7 || roomType == 5) {
                AlertDialogUtil.showOnRequestJoinPrivateRoom(FloatAnchorListActivity.this, anchorItemList.get(position).roomId, roomType, 1);
            }
        });

        closeBtn.setOnClickListener(view -> finish());
        // Unlike closeBtn, which finishes with the default result, this path returns RESULT_OK
        // with an empty Intent.
        anchorMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is enabled, and it reloads the whole list rather than paging.
        anchorRefreshLayout.setEnableLoadMore(false);
        anchorRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAnchorList();
            }
        });
    }

    /**
     * roomType 3 lands here and opens SevenAnchorAudienceActivity with roomType 3.
     */
    private void onSevenRoomClicked(String hostRoomId) {
        Intent intent = new Intent(FloatAnchorListActivity.this, SevenAnchorAudienceActivity.class);
        intent.putExtra("hostRoomId", hostRoomId);
        intent.putExtra("roomType", 3);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with onStart, so polling runs only while the screen is started.
        stopAnchorFloatingPanelTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void stopAnchorFloatingPanelTimer() {
        // The field is not cleared; startAnchorFloatingPanelTimer checks it for null and disposes
        // it again before replacing it.
        if (floatingPanelTimerDisposable != null) {
            floatingPanelTimerDisposable.dispose();
        }
    }
}
