/*
 * Shows the members of one chat group in a pull-to-refresh list with a search box. onCreate reads
 * the group passed in the intent under "group", then sets up search, refresh and list; the first
 * load comes from autoRefresh, whose listener calls loadMembers. loadMembers asks ChatService for
 * the group's members, optionally filtered by nickname, and replaces the contents of dataList, the
 * list the adapter was built on. A delete action on a row calls deleteGroup, which removes that
 * user on the server and reloads on success, while tapping a row opens that member's account
 * details.
 */
package cn.calvera.love.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.adapter.GroupMemberAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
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

public class GroupMemberActivity extends BaseActivity {

  private static final String TAG = "GroupMemberActivity";

  @BindView(R.id.closeBtn)
  FrameLayout closeBtn;

  @BindView(R.id.titleView)
  TextView titleView ;

  @BindView(R.id.rightTxtView)
  TextView rightTxtView;

  @BindView(R.id.sepLineView)
  View sepLineView;

  @BindView(R.id.searchView)
  SearchView searchView;

  @BindView(R.id.cancelView)
  TextView cancelView;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  private GroupMemberAdapter groupMemberAdapter;

  private List<GroupMemberResponse.GroupMember> dataList;

  private ChatService chatService;

  /**
   * The group passed in by the caller; its txGroupId keys every request, and its owner is handed
   * to the adapter.
   */
  private GroupListResponse.Group groupData;

  /**
   * The current nickname filter. It is set on submit and cleared by the cancel view, then read by
   * loadMembers; when empty, no filter is sent.
   */
  private String searchText;

  /**
   * The SearchView's inner text field, found by id so its text size, background and content can be
   * changed directly.
   */
  private SearchView.SearchAutoComplete searchTextArea;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_member);
    ButterKnife.bind(this);
    DisplayUtil.setStatusBarBackground(this, Color.WHITE);
    DisplayUtil.setStatusBarTheme(this, true);
    sepLineView.setVisibility(View.GONE);
    titleView.setText("群成员");
    chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
    groupData = (GroupListResponse.Group)getIntent().getSerializableExtra("group");
    // Without a group there is nothing to query, so setup stops here and none of the search,
    // refresh or list wiring happens.
    if(groupData == null) {
      return ;
    }

    // The order matters: initRecyclerView creates dataList and the adapter, and initRefreshLayout
    // installs the listener that autoRefresh below relies on.
    initSearchView();
    initRefreshLayout();
    initRecyclerView();
    // dataList was just created empty, so this starts the refresh animation and, through the
    // refresh listener, the first loadMembers call.
    if(dataList.size() <= 0){
      refreshLayout.autoRefresh();
    }
  }

  private void initSearchView() {
    searchView.setQueryHint("搜索");
    searchView.setIconifiedByDefault(false);
    // The field starts unfocused, so the cancel view stays hidden until the user taps it.
    searchView.setFocusable(false);
    searchView.clearFocus();
    searchTextArea =  searchView.findViewById(R.id.search_src_text);
    searchTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
    searchTextArea.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));
    searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));

    // Only a submitted query reloads the list, since typing alone does nothing; returning false
    // lets SearchView also run its default submit handling.
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        searchText = query;
        searchView.clearFocus();
        loadMembers();
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        return false;
      }
    });
    // These are two layouts for the search view. With focus it keeps a 45 dp end margin, converted
    // to pixels, to make room for the cancel view; without focus it spans the full width.
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    params.setMarginEnd((int) DisplayUtil.dp2px(CYApplication.getInstance(), 45));
    final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    params1.setMarginEnd(0);
    searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
      if(hasFocus) {
        searchView.setLayoutParams(params);
        cancelView.setVisibility(View.VISIBLE);
      } else {
        searchView.setLayoutParams(params1);
        cancelView.setVisibility(View.GONE);
      }
    });

    // Cancel empties both the visible text and searchText before reloading, so the reload sends no
    // nickname filter.
    cancelView.setOnClickListener((v)->{
      searchTextArea.setText("");
      searchText = "";
      searchView.clearFocus();
      loadMembers();
    });
  }

  private void initRefreshLayout(){
    // Only a refresh listener is installed here; loadMembers sends no paging parameter.
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        loadMembers();
      }
    });
  }

  private void initRecyclerView() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    dataList = new ArrayList<>();
    // The adapter holds the same list object as dataList, so loadMembers updates it in place with
    // clear and addAll instead of swapping the reference. The cast holds because dataList was
    // created as an ArrayList on the line before.
    groupMemberAdapter = new GroupMemberAdapter((ArrayList<GroupMemberResponse.GroupMember>) dataList, groupData.owner);
    // action -1: delete button, 1: item content
    groupMemberAdapter.setClickedListener((pos, action, data) -> {
      // pos indexes dataList, so it must match the adapter's current positions. A delete sends
      // that member's txUserId, and a content tap opens their details by accountId.
      if(action == -1) {
        deleteGroup(dataList.get(pos).txUserId);
      } else if(action == 1) {
        Intent intent = new Intent(this, AccountDetailsActivity.class);
        intent.putExtra("accountId", dataList.get(pos).accountId);
        startActivity(intent);
      }
    });
    recyclerView.setAdapter(groupMemberAdapter);
  }

  @OnClick({R.id.closeBtn })
  public void onClick(View view) {
    // closeBtn is the only view bound to this handler.
    if(view.getId() == R.id.closeBtn){
      finish();
    }
  }

  private void loadMembers() {
    Map<String, Object> param = new HashMap<>();
    // With no search text, only txGroupId is sent.
    if(!StringUtil.isEmpty(searchText)) {
      //有搜索参数
      param.put("nickName", searchText);
      Log.w(TAG,"refresh friend list with search text: "+searchText);
    }
    param.put("txGroupId", groupData.txGroupId);
    chatService.getMember(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<GroupMemberResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(GroupMemberResponse resp) {
            // A non-zero resultCode counts as failure: the list is left unchanged and only the
            // refresh indicator is stopped.
            if(resp.resultCode != 0) {
              ToastUtil.showToast(CYApplication.getInstance(),"请求服务器失败："+resp.errorMsg);
              refreshLayout.finishRefresh();
              return;
            };
            // Each success replaces the whole list rather than appending to it.
            dataList.clear();
            dataList.addAll(resp.data);
            groupMemberAdapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(CYApplication.getInstance(),"请求服务器失败");
            Log.e(TAG, "error: ", e);
            // finishRefresh is called on each path of this observer (success, failure code and
            // error), so the indicator started by autoRefresh or a pull is always ended.
            refreshLayout.finishRefresh();
          }
        });
  }

  /**
   * Removes one user, by txUserId, from this group on the server. Nothing is removed locally; the
   * list changes only through the loadMembers call on success.
   */
  private void deleteGroup(String txUserId) {
    Map<String, Object> param = new HashMap<>();
    param.put("txGroupId", groupData.txGroupId);
    param.put("txUserId", txUserId);
    chatService.deleteMember(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<CommonResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(CommonResponse resp) {
            // On a failure code the list is not reloaded and still shows the member.
            if(resp.resultCode != 0) {
              ToastUtil.showToast(CYApplication.getInstance(),"请求服务器失败："+resp.errorMsg);
              return;
            };
            loadMembers();
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(CYApplication.getInstance(),"请求服务器失败");
            Log.e(TAG, "error: ", e);
            // Stops any running refresh indicator, since no reload follows an error.
            refreshLayout.finishRefresh();
          }
        });
  }

}
