/*
 * Shows the user's friend list with a search box, pull-to-refresh, and a count of pending friend
 * requests. Both lists come from a ChatService built on the shared Retrofit instance, and results
 * are delivered on the main thread. The friend list refills dataList in place and notifies the
 * adapter, while the count fills newNumView. The friend list reloads on every resume, refresh,
 * search submit and cancel, and a non-empty searchText is sent as the nickname filter.
 * onCreateView must run before onResume, because it binds the views and creates the service, list
 * and adapter that the later calls use.
 */
package cn.calvera.love.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.activity.FriendApplyListActivity;
import cn.calvera.love.chat.adapter.FriendListAdapter;
import cn.calvera.love.data.chat.ApplyFriendsNumResponse;
import cn.calvera.love.data.chat.FriendListResponse;
import cn.calvera.love.entity.chat.FriendListItem;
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

/**
 * 聊天好友列表
 */
public class ChatFriendListFragment extends Fragment {
    private static final String TAG = "ChatFriendListFragment";

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.cancelView)
    TextView cancelView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.newFriendBtn)
    View newFriendBtn;
    @BindView(R.id.newNumView)
    TextView newNumView;        // 好友申请数量

    /**
     * The SearchView's inner text field, found by its AppCompat id so that its size and background
     * can be changed.
     */
    private SearchView.SearchAutoComplete searchTextArea;
    private FriendListAdapter friendListAdapter;
    /**
     * This same object is handed to the adapter, so it is cleared and refilled rather than
     * replaced; a new list would leave the adapter showing the old one.
     */
    private List<FriendListItem> dataList;

    private ChatService chatService;

    /**
     * Null before the first search and empty after cancel; in both cases no filter is sent.
     */
    private String searchText;

    public ChatFriendListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including the first display, so the list and the
        // request count are refreshed each time.
        recyclerView.scrollToPosition(0);
        loadFriends();
        getApplyNum();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_friend_list, container, false);
        // Must come before the init methods and the listeners below, which all use the bound
        // fields.
        ButterKnife.bind(this, v);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        initSearchView();
        initRecyclerView();
        initRefreshLayout();
        newFriendBtn.setOnClickListener(v1 -> {
            Intent intent = new Intent(getContext(), FriendApplyListActivity.class);
            // Request code 1 is matched in onActivityResult to refresh after the request list
            // closes.
            startActivityForResult(intent, 1);
        });
        getApplyNum();
        // initRecyclerView has just created dataList, so it is empty here and autoRefresh runs on
        // each view creation; the refresh listener then loads both friends and the count.
        if (dataList.size() <= 0) {
            // 触发刷新
            refreshLayout.autoRefresh();
        }
        return v;
    }

    private void initSearchView() {
        searchView.setQueryHint("搜索");
        // Keeps the text field expanded, while non-focusable plus clearFocus stops the keyboard
        // from opening as soon as the view is shown.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(false);
        searchView.clearFocus();

        searchTextArea = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // getDimensionPixelSize already returns pixels, so the size is given in PX to avoid
        // scaling it a second time.
        searchTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.sp_14));
        searchTextArea.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));

        // 设置搜索框背景
        View searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 文本提交
                searchText = query;

                // Dropping focus also hides the cancel view through the focus listener below;
                // returning false leaves SearchView's default submit handling in place.
                searchView.clearFocus();
                loadFriends();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // 文本发生改变
                return false;
            }
        });

        // Both parameter sets are built once. With focus, a 45 dp end margin leaves room for the
        // cancel view; without focus, the margin returns to 0.
        FrameLayout.LayoutParams layoutParamsLen
            = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsLen.setMarginEnd((int)DisplayUtil.dp2px(CYApplication.getInstance(), 45));

        FrameLayout.LayoutParams layoutParamsDef
            = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsDef.setMarginEnd(0);

        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // 获得焦点
                searchView.setLayoutParams(layoutParamsLen);
                cancelView.setVisibility(View.VISIBLE);
            }
            else {
                // 失去焦点
                searchView.setLayoutParams(layoutParamsDef);
                cancelView.setVisibility(View.GONE);
            }
        });

        // Clears both the field and searchText, drops focus (which hides the cancel view), then
        // reloads the unfiltered list.
        cancelView.setOnClickListener(view -> {
            // 清空
            searchTextArea.setText("");
            searchText = "";
            searchView.clearFocus();
            loadFriends();
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        dataList = new ArrayList<>();
        friendListAdapter = new FriendListAdapter();
        friendListAdapter.setItemList(dataList);
        // Item and avatar taps both open the account details with the item's accountId. The
        // position indexes dataList, which is the adapter's own list.
        friendListAdapter.setClickedListener((position, flag, view) -> {
            // 进入账号详情
            FriendListItem item = dataList.get(position);
            Intent intent = new Intent(getContext(), AccountDetailsActivity.class);
            intent.putExtra("accountId", item.accountId);
            startActivity(intent);
        });
        friendListAdapter.setAvatarClickedListener((position, flag) -> {
            // 进入账号详情
            FriendListItem item = dataList.get(position);
            Intent intent = new Intent(getContext(), AccountDetailsActivity.class);
            intent.putExtra("accountId", item.accountId);
            startActivity(intent);
        });
        recyclerView.setAdapter(friendListAdapter);
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is offered; the list is loaded whole, without paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 刷新
                loadFriends();
                getApplyNum();
            }
        });
    }

    /**
     * 查询好友申请数量
     */
    private void getApplyNum() {
        // No parameters are put in the map, so the request carries no filters.
        Map<String, Object> params = new HashMap<>();
        chatService.getApplyNum(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<ApplyFriendsNumResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(ApplyFriendsNumResponse response) {
                    if (response.resultCode != 0) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                        return;
                    }

                    // A count of 3 shows "3个", while zero clears the text instead of showing "0个".
                    if (response.data != 0) {
                        newNumView.setText(String.valueOf(response.data) + "个");
                    }
                    else {
                        newNumView.setText("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                    Log.e(TAG, "error: ", e);
                    // The refresh spinner is also stopped here on error; the success path leaves
                    // that to loadFriends.
                    refreshLayout.finishRefresh();
                }
            });
    }

    private void loadFriends() {
        Map<String, Object> params = new HashMap<>();
        // The nickname filter is added only for non-empty text, so an empty or null search fetches
        // every friend.
        if (!StringUtil.isEmpty(searchText)) {
            // 有搜索文本
            params.put("nickname", searchText);
            Log.w(TAG, "refresh friend list with search text: " + searchText);
        }
        chatService.getFriendList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<FriendListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(FriendListResponse response) {
                    if (response.resultCode != 0) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                        refreshLayout.finishRefresh();
                        return;
                    }

                    // Clear then addAll keeps the adapter's list object, and notifyDataSetChanged
                    // redraws every row.
                    dataList.clear();
                    dataList.addAll(response.data);
                    friendListAdapter.notifyDataSetChanged();

                    // finishRefresh is called on every outcome (success, a non-zero resultCode, or
                    // an error), so the pull-to-refresh indicator always stops.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                    Log.e(TAG, "error: ", e);
                    refreshLayout.finishRefresh();
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever resultCode the request list returns, so closing it always reloads friends
        // and the count.
        if (requestCode == 1) {
            // 好友申请列表
            refreshLayout.autoRefresh();
        }
    }
}
