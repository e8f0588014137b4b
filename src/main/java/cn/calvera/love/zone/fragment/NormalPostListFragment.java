/*
 * Shows a paged, pull-to-refresh list of posts, loading friend posts or contact posts depending on
 * the "type" argument. onCreateView binds the views, builds the adapter and PostItemHelper, wires
 * the refresh layout, and refreshes automatically while the list is empty. Both refresh and
 * load-more go through loadPosts, which asks for ten posts starting at an offset. onRequestSucc or
 * onRequestFail then update the shared postList, the adapter and the refresh layout on the main
 * thread. An EventBus subscription swaps one edited post in place, and the add-post button hands
 * off to a listener set by the parent.
 */
package cn.calvera.love.zone.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.PostListResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.PostItemUpdatedEvent;
import cn.calvera.love.listener.NeedAddPostListener;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.adapter.PostListAdapter;
import cn.calvera.love.zone.helper.PostItemHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NormalPostListFragment extends Fragment {
    private static final String TAG = "NormalPostListFragment";

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.postRecyclerView)
    RecyclerView postRecyclerView;

    @BindView(R.id.emptyLayout)
    View emptyLayout;
    @BindView(R.id.inputLayout)
    InputLayout inputLayout;
    private PostItemHelper postItemHelper;

    private ZoneService zoneService;

    /**
     * Defaults to 1 when the fragment has no arguments; loadPosts sends a request only for 1 or 2.
     */
    private int type = 1;// 1=好友, 2=联系人

    /**
     * Handed to the adapter in initPostRecycleView and changed in place here before each
     * notifyDataSetChanged, so it must only be touched on the main thread.
     */
    private List<ZoneData> postList = new ArrayList<>();
    private PostListAdapter postListAdapter;
    private NeedAddPostListener needAddPostListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, across view recreation, so
        // onPostItemUpdated can run while the fragment has no view.
        EventBus.getDefault().register(this);
    }

    /**
     * The parent calls this before attachment and again whenever its pager re-instantiates this
     * fragment; onDestroy clears it.
     */
    public void setNeedAddPostListener(NeedAddPostListener needAddPostListener) {
        this.needAddPostListener = needAddPostListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_post_list, container, false);
        ButterKnife.bind(this, view);
        // If arguments exist without a "type" key, Bundle.getInt yields 0, which matches neither
        // branch in loadPosts.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        postListAdapter = new PostListAdapter();
        // Must be built before initPostRecycleView, which takes its click and preview listeners.
        postItemHelper = new PostItemHelper(getActivity(), postListAdapter, inputLayout);
        initPostRecycleView();
        initRefreshLayout();
        // postList is a field and survives view recreation, so a recreated view reuses loaded
        // posts and only an empty list triggers the automatic refresh.
        if (postList.size() == 0) {
            refreshLayout.autoRefresh();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // postItemHelper is set only in onCreateView, so it is still null if no view was ever
        // created.
        if (postItemHelper != null) {
            postItemHelper.detach();
        }
        needAddPostListener = null;
    }

    /**
     * Matches by id and updates only the first match; an event for a post not in this list is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostItemUpdated(PostItemUpdatedEvent event) {
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).id == event.zoneData.id) {
                postListAdapter.updateItemThenRefresh(i, event.zoneData);
                return;
            }
        }
    }

    @OnClick(R.id.addPostBtn)
    void addPost() {
        // The keyboard and input bar are hidden before the parent takes over, so they are not left
        // open behind the next screen.
        inputLayout.hideSoftInput();
        inputLayout.setVisibility(View.GONE);
        if (needAddPostListener != null) {
            needAddPostListener.needAddPost();
        }
    }

    private void initPostRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        postRecyclerView.setLayoutManager(layoutManager);
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // The adapter gets the current account id together with the list, so a cached AccountInfo
        // must exist before this runs.
        postListAdapter.setItemList(postList, accountInfo.accountId);
        postListAdapter.setClickedListener(postItemHelper.getItemClickedListener());
        postListAdapter.setPreviewListener(postItemHelper.getPreviewListener());
        postRecyclerView.setAdapter(postListAdapter);
    }

    private void initRefreshLayout() {
        // Starts enabled; a refresh that returns no posts turns it off, and a refresh with posts
        // turns it back on.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPosts(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPosts(false, true);
            }
        });
    }

    /**
     * The offset is 0 on refresh and the current list size on load-more; for example, with 20
     * posts loaded, load-more sends skip=20, limit=10. The request runs on the IO scheduler and
     * results arrive on the main thread.
     */
    private void loadPosts(final boolean isRefresh, final boolean isLoadMore) {
        Map<String, Object> args = new HashMap<>();
        int skip = 0;
        if (isLoadMore) {
            skip = postList.size();
        }
        args.put("skip", skip);
        // Page size of 10, matched by the size < 10 end-of-data check in onRequestSucc.
        args.put("limit", 10);
        if (type == 1) {
            zoneService.getFriendPosts(args).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<PostListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(PostListResponse response) {
                    onRequestSucc(response, isRefresh, isLoadMore);
                }

                @Override
                public void onError(Throwable e) {
                    onRequestFail(e, isRefresh, isLoadMore);
                }
            });
        } else if (type == 2) {
            zoneService.getContactPosts(args).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<PostListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(PostListResponse response) {
                    onRequestSucc(response, isRefresh, isLoadMore);
                }

                @Override
                public void onError(Throwable e) {
                    onRequestFail(e, isRefresh, isLoadMore);
                }
            });
        }

    }

    private void onRequestSucc(PostListResponse response, boolean isRefresh, boolean isLoadMore) {
        // UI updates are skipped once the fragment is being removed or is detached.
        if (NormalPostListFragment.this.isRemoving() || NormalPostListFragment.this.isDetached()) {
            return;
        }
        // A resultCode of 0 counts as success; any other code ends the running animations and
        // shows the server's errorMsg.
        if (response.resultCode == 0) {
            if (isLoadMore) {
                if (response.data.datas != null) {
                    postList.addAll(response.data.datas);
                    postListAdapter.notifyDataSetChanged();
                    // A short page marks the end; for example, 7 posts returned means no further
                    // load-more is offered.
                    if (response.data.datas.size() < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // A null page ends the load-more animation without marking the end of data, so
                    // the user can try again.
                    refreshLayout.finishLoadMore();
                }
            }
            if (isRefresh) {
                // A non-empty refresh replaces the whole list; an empty or null one shows the
                // empty layout, disables load-more and clears any old posts.
                if (response.data.datas != null && response.data.datas.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    postList.clear();
                    postList.addAll(response.data.datas);
                    postListAdapter.notifyDataSetChanged();
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableLoadMore(false);
                    if (postList.size() > 0) {
                        postList.clear();
                        postListAdapter.notifyDataSetChanged();
                    }
                }
                refreshLayout.finishRefresh();
            }
        } else {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            if (isLoadMore) {
                refreshLayout.finishLoadMore();
            }
            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
        }
    }

    /**
     * Handles network or parsing errors: shows a generic toast, logs the cause and ends whichever
     * animation started the request.
     */
    private void onRequestFail(Throwable e, boolean isRefresh, boolean isLoadMore) {
        if (NormalPostListFragment.this.isRemoving() || NormalPostListFragment.this.isDetached()) {
            return;
        }
        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
        Log.e(TAG, "error: ", e);
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        }
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }
    }
}
