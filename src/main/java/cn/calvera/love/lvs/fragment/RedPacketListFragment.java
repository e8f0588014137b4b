/*
 * Shows a bottom dialog with a two-column grid of the red packets coming in one room. When the
 * view is built, it fetches a single page of up to PAGE_SIZE entries for the roomId and sequence
 * id it was given. It drops the first entry of the reply and refills a list that the adapter
 * shares. The record link opens RedPacketRecordActivity and closes the dialog, and the close
 * button only closes it.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.RedPacketComingListResponse;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.activity.RedPacketRecordActivity;
import cn.calvera.love.lvs.adapter.RedPacketListAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间内的红包列表
 */
public class RedPacketListFragment extends DialogFragment {

    /**
     * Only one request is made, at skip 0, so at most this many entries are ever fetched.
     */
    private static final int PAGE_SIZE = 100;

    private static final String TAG = "RedPacketListFragment";
    @BindView(R.id.packetRecordTv)
    TextView packetRecordTv;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.packetListRcv)
    RecyclerView packetListRcv;

    private RedPacketListAdapter adapter;
    /**
     * The adapter receives this exact list instance, so updates must change it in place (clear and
     * addAll) rather than replace it, or the adapter would keep showing the old list.
     */
    private List<RedPacketComingListResponse.Coming> redPacketList = new ArrayList<>();
    private RoomService roomService;
    private String roomId;
    private String roomSeqId;

    public RedPacketListFragment() {
    }

    /**
     * Room identifiers come through this constructor and are also kept in a Bundle, so a
     * framework-recreated instance (no-arg path) gets them back in onCreate.
     */
    public RedPacketListFragment(String roomId, String roomSeqId) {
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("roomSeqId", roomSeqId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Each argument falls back to the value already held, so a missing key does not erase
            // a value set by the constructor.
            roomId = args.getString("roomId", roomId);
            roomSeqId = args.getString("roomSeqId", roomSeqId);
        }
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onresume");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // Full width, content height and bottom gravity make the dialog sit as a sheet
                // along the bottom edge; the settings are applied again on each resume.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.red_packet_list_fragment, container, false);
        ButterKnife.bind(this, view);
        // The service must exist before getComingPacketList runs just below.
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        initRecycleView();
        getComingPacketList();

        // The dialog closes after the record screen starts, so going back does not show this
        // dialog again.
        packetRecordTv.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), RedPacketRecordActivity.class);
            startActivity(i);
            dismiss();
        });
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    private void initRecycleView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        packetListRcv.setLayoutManager(gridLayoutManager);
        adapter = new RedPacketListAdapter(getContext(), redPacketList);
        // Item taps are received but do nothing.
        adapter.setListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int resId, int pos, View view) {
            }
        });
        packetListRcv.setAdapter(adapter);
    }

    protected void getComingPacketList() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", PAGE_SIZE);
        params.put("skip", 0);
        params.put("roomId", roomId);
        params.put("sequenceId", roomSeqId);
        roomService.getComingList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RedPacketComingListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(RedPacketComingListResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "获取红包列表失败："+response.errorMsg);
                    return;
                }

                // An empty or null list leaves the current entries on screen; otherwise the first
                // entry is removed before display, so a reply of 3 entries shows 2 and a reply of
                // 1 shows none.
                if (response.data != null && response.data.size() > 0) {
                    response.data.remove(0);
                    redPacketList.clear();
                    redPacketList.addAll(response.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure is only logged; the user sees no message and the list keeps
                // its current contents.
                Log.e(TAG, "fail to notify room created", e);
            }
        });
    }
}
