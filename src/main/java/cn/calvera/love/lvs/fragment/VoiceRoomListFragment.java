/*
 * Shows voice rooms in a three-column grid loaded by one server request, and opens the right room
 * screen when a room is tapped. onCreateView binds the views, creates the request service, sets up
 * the grid, pull-to-refresh and search box, then starts an automatic refresh. That refresh calls
 * loadRoomList, whose callback fills the shared roomList that the adapter draws and then stops the
 * refresh indicator. Taps read the same list by index, so it must match what the grid shows.
 * Private rooms go through onVoicePrivateRoomClicked, which lets admins in directly and sends
 * other users to a join request.
 */
package cn.calvera.love.lvs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.room.RoomListResponse;
import cn.calvera.love.entity.lvs.LvsItemInfo;
import cn.calvera.love.lvs.activity.AudioAudienceRoomActivity;
import cn.calvera.love.lvs.activity.AudioUnionRoomActivity;
import cn.calvera.love.lvs.activity.SearchUserActivity;
import cn.calvera.love.lvs.adapter.VoiceRoomListAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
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

public class VoiceRoomListFragment extends Fragment {
  /**
   * Sent as the limit of each request; a load-more page shorter than this is treated as the last
   * one.
   */
  private static final int PAGE_SIZE = 10000;
  private static final String TAG = "VoiceRoomListFragment";

  @BindView(R.id.searchView)
  SearchView searchView;
  @BindView(R.id.searchLay)
  LinearLayout searchLay;
  @BindView(R.id.emptyLay)
  LinearLayout emptyLay;
  @BindView(R.id.recycleView)
  RecyclerView recycleView;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  private SearchView.SearchAutoComplete searchTextArea;
  private VoiceRoomListAdapter adapter;
  private RoomService roomService;

  /**
   * Handed to the adapter as its item list, so every change here must be followed by
   * notifyDataSetChanged for the grid to match.
   */
  private List<LvsItemInfo> roomList = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_voice_room_list, container, false);
    ButterKnife.bind(this, root);
    // Must exist before autoRefresh below, because the refresh listener uses it to send the
    // request.
    roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
    initRecycleView();
    initRefreshLayout();
    initSearchView();
    // Fires the refresh listener set in initRefreshLayout, which loads the first page with
    // isRefresh true.
    refreshLayout.autoRefresh();
    return root;
  }

  private void initSearchView() {
    searchView.setQueryHint("输入用户ID/昵称搜索");
    searchView.setIconifiedByDefault(false);
    // The box stays unfocused and cannot be edited here; tapping its text field opens the user
    // search screen instead.
    searchView.setFocusable(false);
    searchView.clearFocus();
    searchTextArea = searchView.findViewById(R.id.search_src_text);
    searchTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
    searchTextArea.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));
    searchTextArea.setFocusableInTouchMode(false);
    searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));
    searchTextArea.setOnClickListener((v) -> {
      startActivity(new Intent(getActivity(), SearchUserActivity.class));
    });
  }

  private void initRecycleView() {
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    recycleView.setLayoutManager(layoutManager);

    adapter = new VoiceRoomListAdapter();
    adapter.setActivity(getActivity());
    // Only type -1 is handled: rooms of type 4 and 8 open the audience or union room screen with
    // their room id, type 5 goes through the private-room check, and any other room type does
    // nothing.
    adapter.setListener((index, type, view) -> {
      if (type == -1)
      {
        if (roomList.get(index).roomType == 4)
        {
          Intent intent = new Intent(getActivity(), AudioAudienceRoomActivity.class);
          intent.putExtra("hostRoomId", roomList.get(index).roomId);
          intent.putExtra("roomType", 4);
          startActivity(intent);
        }
        else if (roomList.get(index).roomType == 5)
        {
          onVoicePrivateRoomClicked(index);
        }
        else if (roomList.get(index).roomType == 8)
        {
          Intent intent = new Intent(getActivity(), AudioUnionRoomActivity.class);
          intent.putExtra("hostRoomId", roomList.get(index).roomId);
          intent.putExtra("roomType", 8);
          startActivity(intent);
        }
      }
    });
    adapter.setItemList(roomList);
    recycleView.setAdapter(adapter);
  }

  private void initRefreshLayout() {
    // With load-more off, the load-more listener below is not triggered by the pull gesture while
    // this stays false.
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        loadRoomList(true, false);
      }
    });

    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        loadRoomList(false, true);
      }
    });
  }

  private void loadRoomList(final boolean isRefresh, final boolean isLoadMore) {
    Map<String, Object> params = new HashMap<>();
    // A refresh always starts at zero, while load-more skips the rooms already held; for example,
    // 25 loaded rooms gives skip 25.
    int skip = 0;
    if (isLoadMore)
    {
      skip = roomList.size();
    }
    params.put("type", 4);
    params.put("skip", skip);
    params.put("limit", PAGE_SIZE);
    roomService.getRoomList(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RoomListResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(RoomListResponse response) {
            // On a nonzero result code the list is left unchanged and only the matching indicator
            // is stopped.
            if (response.resultCode != 0)
            {
              ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
              if (isLoadMore)
              {
                refreshLayout.finishLoadMore();
              }
              if (isRefresh)
              {
                refreshLayout.finishRefresh();
              }
              return;
            }

            // Appends after the current items; with PAGE_SIZE 10000, a returned page of 30 items
            // is shorter, so the list is marked as complete.
            if (isLoadMore)
            {
              roomList.addAll(response.data);
              adapter.notifyDataSetChanged();
              if (response.data.size() < PAGE_SIZE)
              {
                refreshLayout.finishLoadMoreWithNoMoreData();
              }
              else
              {
                refreshLayout.finishLoadMore();
              }
            }

            // The list is cleared first, so an empty or null result leaves the grid empty and
            // shows the empty layout.
            if (isRefresh)
            {
              refreshLayout.finishRefresh();
              roomList.clear();
              if (response.data == null || response.data.size() == 0)
              {
                emptyLay.setVisibility(View.VISIBLE);
              }
              else
              {
                emptyLay.setVisibility(View.GONE);
                roomList.addAll(response.data);
              }
              adapter.notifyDataSetChanged();
            }
          }

          @Override
          public void onError(Throwable e) {
            // As with a nonzero result code, a failed request keeps the current list and only
            // stops the indicator that started the request.
            ToastUtil.showToast(getContext(), "请求服务器失败");
            Log.e(TAG, "error: ", e);
            if (isLoadMore)
            {
              refreshLayout.finishLoadMore();
            }

            if (isRefresh)
            {
              refreshLayout.finishRefresh();
            }
          }
        });
  }

  private void onVoicePrivateRoomClicked(int pos) {
    // 管理员直接进入私密房；其他用户需要发起申请
    if (CacheData.getInstance().getAccountInfo().adminLevel == 1)
    {
      Intent intent = new Intent(getActivity(), AudioAudienceRoomActivity.class);
      intent.putExtra("hostRoomId", roomList.get(pos).roomId);
      intent.putExtra("roomType", 5);
      // Only this branch passes enterAsAdmin; the dialog branch below gets the room id and type 5
      // without it.
      intent.putExtra("enterAsAdmin", true);
      startActivity(intent);
    }
    else
    {
      AlertDialogUtil.showOnRequestJoinPrivateRoom(getActivity(), roomList.get(pos).roomId,
          5, 1);
    }
  }
}
