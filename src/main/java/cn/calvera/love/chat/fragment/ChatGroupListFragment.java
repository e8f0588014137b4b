/*
 * Shows two lists filled by a single group-list request: the user's own groups and recommended
 * groups, with a search box that filters that request by nickname. Initial auto refresh,
 * pull-to-refresh, resume, search submit, search cancel and return from a started screen all end
 * in getMyGroups. It sends the current searchText, then clears and refills both backing lists on
 * the main thread, and stops the refresh spinner. The adapters hold the same list objects the
 * fragment refills, so the lists are never reassigned. Tapping a row opens the chat screen for one
 * of the user's groups, or the detail screen for a recommended group.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.chat.activity.GroupDetailActivity;
import cn.calvera.love.chat.adapter.GroupListAdapter;
import cn.calvera.love.chat.adapter.RecommondAdapter;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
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

public class ChatGroupListFragment extends Fragment {

    /**
     * Log tag, taken from the class name.
     */
    private static final String CLASS_NAME = ChatGroupListFragment.class.getSimpleName();

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.cancelView)
    TextView cancelView;
    @BindView(R.id.groupRcv)
    RecyclerView groupRcv;
    @BindView(R.id.recommondRcv)
    RecyclerView recommondRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The SearchView's inner text field, found by id so its size and background can be styled and
     * its text cleared on cancel.
     */
    private SearchView.SearchAutoComplete searchTextArea;
    /**
     * Last submitted query: null before the first submit and "" after cancel. getMyGroups adds a
     * filter only when it is non-empty, so every later refresh keeps the filter until cancel.
     */
    private String searchText;

    /**
     * The same instance is handed to groupAdapter, so it is cleared and refilled, never replaced.
     * Click handlers index into it by adapter position.
     */
    private List<GroupListResponse.Group> groupList;
    /**
     * Shared with recommondAdapter in the same way as groupList: refilled in place on each
     * successful load.
     */
    private List<GroupListResponse.Group> recommondList;
    private GroupListAdapter groupAdapter;
    private RecommondAdapter recommondAdapter;

    /**
     * Created in onCreateView before autoRefresh, because every getMyGroups call goes through it.
     */
    private ChatService chatService;

    /**
     * Inside ChatMainPanelFragment's pager only the visible page is resumed, so this reloads and
     * scrolls to the top whenever the group tab is shown or the app returns to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        scrollView.scrollTo(0,0);
        getMyGroups();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The views must be bound before the init methods below run, since each one touches bound
        // fields.
        View rootView = inflater.inflate(R.layout.fragment_chat_group_list, container, false);
        ButterKnife.bind(this, rootView);

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        initSearchView();
        initRecyclerView();
        initRefreshLayout();

        // autoRefresh fires the OnRefreshListener set in initRefreshLayout, which calls
        // getMyGroups. That listener must therefore be set first, and chatService must already
        // exist.
        refreshLayout.autoRefresh();
        return rootView;
    }

    private void initRefreshLayout() {
        // Load more is turned off, so only pulling down refreshes. Each request fetches the whole
        // list with no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMyGroups();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMyGroups();
            }
        });
    }

    private void initSearchView() {
        searchView.setQueryHint("搜索");   //设置搜索框预设值的hint提示文字
        searchView.setIconifiedByDefault(false);    //设置交互模式
        // Stops the search box from grabbing focus, and with it the keyboard, when the page first
        // appears.
        searchView.setFocusable(false);
        searchView.clearFocus();

        //找到文本编辑框
        searchTextArea = searchView.findViewById(R.id.search_src_text);
        // getDimensionPixelSize already turns the sp dimension into pixels, so the size is passed
        // as COMPLEX_UNIT_PX to avoid scaling it twice.
        searchTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        searchTextArea.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));

        //设置背景
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));


        //设置搜索事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query is stored so later refreshes reuse it. Returning false leaves the
                // SearchView's default submit handling in place.
                searchText = s;
                searchView.clearFocus();
                getMyGroups();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone sends no request; only a submit or a cancel does.
                return false;
            }
        });

        //键盘事件
        final ViewGroup.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) layoutParams1).setMarginEnd((int) DisplayUtil.dp2px(CYApplication.getInstance(), 45));

        // Two fixed layouts swapped on focus: the one above leaves a 45dp end margin for the
        // cancel button, and this one fills the full width. Both are FrameLayout params, so the
        // SearchView is expected to sit in a FrameLayout.
        final ViewGroup.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) layoutParams2).setMarginEnd(0);

        // Gaining focus narrows the box and shows cancel; losing focus restores the full width and
        // hides it again.
        searchView.setOnQueryTextFocusChangeListener((view, b) -> {
            if (b) {
                searchView.setLayoutParams(layoutParams1);
                cancelView.setVisibility(View.VISIBLE);
            } else {
                searchView.setLayoutParams(layoutParams2);
                cancelView.setVisibility(View.GONE);
            }
        });

        // Clears both the visible text and the stored query. clearFocus then hides the cancel
        // button through the focus listener, and the list reloads with no filter.
        cancelView.setOnClickListener(view -> {
            searchTextArea.setText("");
            searchText = "";
            searchView.clearFocus();
            getMyGroups();
        });
    }

    private void initRecyclerView() {
        // Vertical scrolling is refused so this list does not scroll on its own; the outer
        // ScrollView moves both lists together.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        groupRcv.setLayoutManager(layoutManager1);
        groupList = new ArrayList<>();
        // The cast holds because groupList was just created as an ArrayList.
        groupAdapter = new GroupListAdapter((ArrayList<GroupListResponse.Group>) groupList);
        // index is the row's position in groupList; the row's txGroupId, nickName and accountId go
        // to ChatActivity with conversationType 2.
        groupAdapter.setClickedListener((index, sectionId, viewType) -> {
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("conversationType", 2);
            intent.putExtra("targetTxId", groupList.get(index).txGroupId);
            intent.putExtra("conversationName", groupList.get(index).nickName);
            intent.putExtra("targetId", groupList.get(index).accountId);
            // Request code 1 makes onActivityResult reload the lists when the chat screen returns.
            startActivityForResult(intent, 1);
        });
        groupRcv.setAdapter(groupAdapter);

        // Same non-scrolling setup as the first list, for the recommended groups.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recommondRcv.setLayoutManager(layoutManager2);
        recommondList = new ArrayList<>();
        recommondAdapter = new RecommondAdapter((ArrayList<GroupListResponse.Group>) recommondList);
        // A recommended group opens its detail screen with isGroup false, under request code 2, so
        // the lists reload on return.
        recommondAdapter.setClickedListener((index, sectionId, viewType) -> {
            Intent intent = new Intent();
            intent.putExtra("groupId", recommondList.get(index).txGroupId);
            intent.putExtra("isGroup", false);
            intent.setClass(getContext(), GroupDetailActivity.class);
            startActivityForResult(intent, 2);
        });
        recommondRcv.setAdapter(recommondAdapter);
    }

    /**
     * Builds an empty parameter map and adds nickName only for a non-empty searchText. For example
     * "abc" sends {nickName=abc}, while null or "" sends {}.
     */
    private void getMyGroups() {
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(searchText)) {
            params.put("nickName", searchText);
            Log.w(CLASS_NAME, "refresh group list with search text: " + searchText);
        }
        // The request runs on the io scheduler, and the result is delivered on the main thread
        // because the callbacks change adapters and views.
        chatService.getGroupList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GroupListResponse response) {
                        // A resultCode of 0 is taken as success. Any other code shows the server's
                        // errorMsg and leaves both lists as they were.
                        if (response.resultCode == 0) {
                            // With no data the old rows stay on screen; only the spinner is
                            // stopped.
                            if (response.data == null) {
                                refreshLayout.finishRefresh();
                                return;
                            }
                            // Both lists are cleared and refilled before notifying their adapters,
                            // so each list shows exactly the latest response.
                            groupList.clear();
                            GroupListResponse.Groups groups = response.data;
                            groupList.addAll(groups.myGroup);
                            groupAdapter.notifyDataSetChanged();

                            recommondList.clear();
                            recommondList.addAll(groups.recommendGroup);
                            recommondAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                        }
                        // The spinner is stopped on every path, success or server error alike.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure a toast is shown, the lists are kept and the
                        // spinner is stopped.
                        ToastUtil.showToastNetError(getContext());
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This fragment only uses request codes 1 and 2, so a return from either screen reloads
        // the lists whatever the result code or data.
        if (requestCode > 0) {
            getMyGroups();
        }
    }
}
