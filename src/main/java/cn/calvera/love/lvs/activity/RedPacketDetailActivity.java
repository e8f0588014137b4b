/*
 * Shows the breakdown of one red packet. onCreate reads the packet id from the launching intent,
 * binds the views, attaches a vertical list backed by detailList and sends a single detail
 * request. The request runs on a new thread and its result is handled on the main thread. A
 * successful response fills the header: the sender's name with a title that depends on the packet
 * type, the avatar, the total count, the total amount and the received count. It then replaces the
 * contents of detailList and tells the adapter to redraw.
 */
package cn.calvera.love.lvs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.room.RedPacketDetailResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.RedPacketDetailAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketDetailActivity extends BaseActivity {

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.avatarView)
    RoundedImageView avatarView;
    @BindView(R.id.packetNameTv)
    TextView packetNameTv;
    @BindView(R.id.totalNumTv)
    TextView totalNumTv;
    @BindView(R.id.totalRoseNumTv)
    TextView totalRoseNumTv;
    @BindView(R.id.getPacketNumTv)
    TextView getPacketNumTv;
    @BindView(R.id.getRecyclerView)
    RecyclerView getRecyclerView;
    /**
     * The adapter is given detailList itself. Rows change by mutating that list and then calling
     * notifyDataSetChanged.
     */
    private RedPacketDetailAdapter adapter;

    /**
     * Packet id read from the intent extra "id". It is -1 when the extra is absent.
     */
    private Long id;
    private RoomService roomService;
    private List<RedPacketDetailResponse.PacketDetail> detailList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. Until this call every @BindView field is null.
        ButterKnife.bind(this);
        // 透明状态栏
        DisplayUtil.setStatusBarTransparent(this);
        // 状态栏字体
        DisplayUtil.setStatusBarTheme(this, false);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        id = getIntent().getLongExtra("id", -1);
        // With no "id" extra, onCreate stops here. The title, list, request and close-button
        // listener are never set up, so the screen stays blank.
        if (id == -1){
            return;
        }

        titleView.setText("红包详情");

        initRecycleView();
        getSendPacketRecord();

        closeBtn.setOnClickListener(view->finish());
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        getRecyclerView.setLayoutManager(layoutManager);
        adapter = new RedPacketDetailAdapter(this, detailList);
        // The row listener is empty, so tapping a detail row does nothing.
        adapter.setListener((int position, int type, View parent) -> {

        });
        getRecyclerView.setAdapter(adapter);
    }

    private void getSendPacketRecord() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        // The request runs on a fresh background thread. observeOn moves the callbacks to the main
        // thread, because the TextViews and the adapter may only be touched there.
        roomService.getPacketDetail(parameters).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RedPacketDetailResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RedPacketDetailResponse resp) {
                        // A non-zero resultCode is a server-side failure. The server's errorMsg is
                        // toasted and every view keeps its current state.
                        if (resp.resultCode != 0) {
                            ToastUtil.showToast(RedPacketDetailActivity.this, "请求服务器失败：" + resp.errorMsg);
                            return;
                        }
                        if (resp.data != null) {
                            // packageType 1 selects the luck-based ("拼手气") title. Any other value
                            // gets the ordinary-packet title.
                            if (resp.data.statis.packageType == 1){
                                packetNameTv.setText(resp.data.statis.nickname + "的拼手气红包");
                            }else {
                                packetNameTv.setText(resp.data.statis.nickname + "的普通红包");
                            }
                            // An empty avatar string shows the bundled img_kong placeholder
                            // instead of starting a Glide load.
                            if(!StringUtil.isEmpty(resp.data.statis.avatar)){
                                GlideUtil.loadNormalPic(RedPacketDetailActivity.this, resp.data.statis.avatar, avatarView);
                            }else{
                                avatarView.setImageResource(R.mipmap.img_kong);
                            }
                            totalNumTv.setText(String.valueOf(resp.data.statis.num));
                            totalRoseNumTv.setText(String.valueOf(resp.data.statis.amount));
                            getPacketNumTv.setText(String.valueOf(resp.data.statis.receiveNum));
                            // The list is cleared before refilling, so a repeated response
                            // replaces the rows rather than appending them. An empty list from the
                            // server leaves no rows.
                            detailList.clear();
                            if (resp.data.list.size() > 0){
                                detailList.addAll(resp.data.list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing error only a toast is shown, and the views stay
                        // as they were. The application instance is used as the toast's context.
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，获取记录失败");
                    }
                });
    }
}
