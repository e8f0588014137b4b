/*
 * Shows, as a bottom dialog, the room's list of users who have asked to go on mic. onCreateView
 * binds the views, reads hostRoomId from the arguments, builds the Retrofit RoomService, sets up
 * the list and the refresh layout, and triggers a refresh when nothing is loaded yet. Each refresh
 * calls loadReqAnchors, which fetches the whole list in one request and hands a successful
 * response to onRequestSucc. That method replaces the contents of dataList, which the adapter
 * shares. Avatar taps post a NeedAccountInfoCardEvent for the tapped user, and the apply button
 * calls the ApplyListener.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.room.MemberListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.lvs.adapter.AnchorApplyListAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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

public class AnchorApplyListFragment extends DialogFragment {
  private static final String TAG = "AnchorApplyList";
  /**
   * With skip fixed at 0, this limit makes one request fetch up to 5000 applicants, so there is no
   * paging.
   */
  private static final int PAGE_SIZE = 5000;

  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
  @BindView(R.id.applyBtn) TextView applyBtn;

  private String hostRoomId;
  private AnchorApplyListAdapter adapter;
  /**
   * The adapter holds this same instance, so it is updated in place and never reassigned.
   */
  private List<AccountInfo> dataList = new ArrayList<>();
  private RoomService roomService;

  private ApplyListener listener;

  public void setOnApplyListener(ApplyListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs in onCreate so that the style applies when the dialog is created.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.w(TAG, "onresume");
    Dialog dialog = getDialog();
    //判空不能掉
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        // Makes the dialog full width, tall enough for its content, anchored at the bottom, with a
        // bottom-sheet animation.
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(attributes);
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_anchor_apply_list, container, false);
    ButterKnife.bind(this, view);

    Bundle arguments = getArguments();
    // Without arguments, hostRoomId stays null and is sent as the roomId.
    if (arguments != null){
      hostRoomId = arguments.getString("hostRoomId");
    }

    roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

    initRecycleView();
    initRefreshLayout();

    //第一次加载,主动调用自动刷新
    if (dataList.size() <= 0) {
      refreshLayout.autoRefresh();
    }

    applyBtn.setOnClickListener( view1 -> {
      if (listener != null){
        listener.apply();
      }
    });
    return view;
  }

  private void initRecycleView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new AnchorApplyListAdapter();
    adapter.setActivity(getActivity());
    // position indexes dataList directly because the adapter displays that same list; objectId is
    // not used.
    adapter.setAvatarClickedListener((position, objectId) -> {
      AccountInfo info = dataList.get(position);
      EventBus.getDefault().post(new NeedAccountInfoCardEvent(info.txUserId, hostRoomId));
    });
    adapter.setItemList(dataList);
    recyclerView.setAdapter(adapter);

  }

  private void initRefreshLayout() {
    // Load-more is off because a single request returns the whole list.
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadReqAnchors();
      }
    });
  }

  /**
   * 请求申请上麦的用户列表
   */
  private void loadReqAnchors() {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", hostRoomId);
    params.put("skip", 0);
    params.put("limit", PAGE_SIZE);
    //加载数据
    roomService.getRoomAnchorRequestList(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<MemberListResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(MemberListResponse response) {
            // resultCode 0 means success; any other code shows the server's errorMsg in a toast.
            if (response.resultCode == 0) {
              onRequestSucc(response);
            } else {
              // Every outcome, success included, calls finishRefresh so the spinner stops.
              refreshLayout.finishRefresh();
              ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(getContext(), "请求服务器失败");
            Log.e(TAG, "error: ", e);
            refreshLayout.finishRefresh();
          }
        });
  }

  /**
   * 申请上麦用户列表请求成功后的处理
   */
  private void onRequestSucc(MemberListResponse response) {
    // Replaces rather than appends, because each refresh fetches from the start of the list.
    dataList.clear();
    dataList.addAll(response.data);
    adapter.notifyDataSetChanged();//刷新列表

    refreshLayout.finishRefresh();
  }

  /**
   * Lets the host react to the apply button without this fragment knowing what applying does.
   */
  public interface ApplyListener {
    void apply();
  }
}
