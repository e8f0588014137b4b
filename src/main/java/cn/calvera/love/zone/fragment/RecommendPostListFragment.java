/*
 * Shows a server-recommended feed: a horizontal strip of topics above a vertical, paged list of
 * posts, both filled from one getRecommendTopicsAndPosts call. onCreateView creates the Retrofit
 * service, the post adapter and PostItemHelper before the init methods wire the views, because
 * initPostRecycleView reads the helper's listeners. The first onResume with an empty post list
 * starts a pull-to-refresh. If no cached coordinates exist, it first fetches a Baidu location in
 * the background so the request can carry longitude and latitude. A refresh replaces both lists,
 * load-more appends posts using the current list size as the skip offset, and EventBus events keep
 * single posts in sync between onCreate and onDestroy.
 */
package cn.calvera.love.zone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.BaiduLocationResponse;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.data.post.TopicsPostsResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.event.PostItemUpdatedEvent;
import cn.calvera.love.listener.NeedAddPostListener;
import cn.calvera.love.service.LocationService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.activity.TopicPostListActivity;
import cn.calvera.love.zone.adapter.PostListAdapter;
import cn.calvera.love.zone.adapter.PostTopicAdapter;
import cn.calvera.love.zone.helper.PostItemHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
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

/**
 * @PackagerName cn.calvera.love.zone.fragment
 * @ClassName RecommendPostListFragment
 * @Description 服务器推荐的动态列表
 */
public class RecommendPostListFragment extends Fragment {

    private static final String TAG = "RecommendPostList";

    /**
     * Set by the host through setNeedAddPostListener. While it is null the add-post button only
     * hides the input layout. It is cleared in onDestroy.
     */
    private NeedAddPostListener needAddPostListener;

    private ZoneService zoneService;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.topicRecyclerView)
    RecyclerView topicRecyclerView;

    @BindView(R.id.postRecyclerView)
    RecyclerView postRecyclerView;

    @BindView(R.id.emptyLayout)
    View emptyLayout;

    /**
     * Shared with PostItemHelper and hidden before leaving for another screen or the add-post
     * flow.
     */
    @BindView(R.id.inputLayout)
    InputLayout inputLayout;

    private PostItemHelper postItemHelper;

    /**
     * Handed to PostTopicAdapter by reference, so loadPosts changes it in place and then notifies
     * the adapter.
     */
    private List<PostTopic> topicList = new ArrayList<>();
    private PostTopicAdapter postTopicAdapter;

    /**
     * Shared with PostListAdapter the same way. Its size doubles as the load-more skip offset and
     * as the "nothing loaded yet" signal in onResume.
     */
    private List<ZoneData> postList = new ArrayList<>();
    private PostListAdapter postListAdapter;

    public RecommendPostListFragment() {

    }

    public void setNeedAddPostListener(NeedAddPostListener listener) {
        this.needAddPostListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so update events still arrive while the
        // fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_post_list, container, false);
        ButterKnife.bind(this, view);

        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);

        postListAdapter = new PostListAdapter();
        // Must exist before initPostRecycleView, which takes its click and preview listeners.
        postItemHelper = new PostItemHelper(getActivity(), postListAdapter, inputLayout);

        initTopicRecycleView();
        initPostRecycleView();
        initRefreshLayout();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 初次才刷新最新列表
        if (postList.size() == 0) {
            // 确保经纬度信息可用，不可用则先获取一遍
            LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
            // A cached location counts only if both coordinates are non-empty. Otherwise the
            // refresh waits for getLocationInfo, which calls autoRefresh itself once a location
            // arrives.
            if (locationInfo == null || StringUtil.isEmpty(locationInfo.longitude) || StringUtil.isEmpty(locationInfo.latitude)) {
                Log.w(TAG, "location info not available, trying to get one by baidu api, then load posts");
                getLocationInfo();
            } else {
                // autoRefresh shows the header animation and fires the OnRefreshListener, which
                // runs loadPosts(true, false).
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null-checked because the helper is created in onCreateView, which may not have run.
        if (postItemHelper != null) {
            postItemHelper.detach();
        }
        needAddPostListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostItemUpdated(PostItemUpdatedEvent event) {
        // Linear scan by id. Only the first match is updated, and an event for a post not in the
        // list is ignored.
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).id == event.zoneData.id) {
                postListAdapter.updateItemThenRefresh(i, event.zoneData);
                return;
            }
        }
    }

    @OnClick(R.id.addPostBtn)
    void addPost() {
        // Closes the keyboard and any comment input opened from a post before handing off to the
        // host.
        inputLayout.hideSoftInput();
        // 关闭所有可能在前面打开的输入框
        inputLayout.setVisibility(View.GONE);
        if (needAddPostListener != null) {
            needAddPostListener.needAddPost();
        }
    }

    public void refreshContent() {
        // Entry point for the host: scrolls to the top and reloads from the first page.
        postRecyclerView.smoothScrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    private void initTopicRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        topicRecyclerView.setLayoutManager(layoutManager);

        postTopicAdapter = new PostTopicAdapter();
        postTopicAdapter.setItemList(topicList);

        // 点击话题进入该话题的帖子列表
        postTopicAdapter.setItemClickedListener((position, type, view) -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            inputLayout.hideSoftInput();
            inputLayout.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), TopicPostListActivity.class);
            // position indexes topicList directly, which matches the adapter because both use the
            // same list.
            intent.putExtra("topicId", topicList.get(position).id);
            startActivity(intent);
        });

        topicRecyclerView.setAdapter(postTopicAdapter);
    }

    private void initPostRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        postRecyclerView.setLayoutManager(layoutManager);

        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // Without account info the adapter gets -1L as the current account id, and the user sees a
        // toast.
        if (accountInfo == null) {
            ToastUtil.showToast(CYApplication.getInstance(), "用户状态信息异常");
            postListAdapter.setItemList(postList, -1L);
        } else {
            postListAdapter.setItemList(postList, accountInfo.accountId);
        }

        postListAdapter.setClickedListener(postItemHelper.getItemClickedListener());
        postListAdapter.setPreviewListener(postItemHelper.getPreviewListener());

        postRecyclerView.setAdapter(postListAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each listener sets exactly one flag, so loadPosts runs either as a refresh or as
                // a load-more, never both.
                loadPosts(true, false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPosts(false, true);
            }
        });
    }

    private void loadPosts(boolean isRefresh, boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        // Example: with 20 posts shown, load-more asks for skip 20 and limit 10, while a refresh
        // always starts at 0.
        map.put("skip", isLoadMore ? postList.size() : 0);
        map.put("limit", 10);
        // 有经纬度信息时才带上
        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
        // Coordinates are optional; the request is still sent without them.
        if (locationInfo != null && !StringUtil.isEmpty(locationInfo.longitude) && !StringUtil.isEmpty(locationInfo.latitude)) {
            map.put("longitude", locationInfo.longitude);
            map.put("latitude", locationInfo.latitude);
        }

        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // callbacks can touch views and the shared lists directly.
        zoneService.getRecommendTopicsAndPosts(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TopicsPostsResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TopicsPostsResponse response) {
                        // Drops the result if the fragment is being removed or is detached, so no
                        // lists or views are changed afterwards.
                        if (isRemoving() || isDetached()) {
                            return;
                        }

                        if (response.resultCode == 0) {
                            if (isLoadMore) {
                                if (response.data.datas != null) {
                                    postList.addAll(response.data.datas);
                                    postListAdapter.notifyDataSetChanged();

                                    // A page shorter than the limit of 10 ends paging. For
                                    // example, 7 items marks no more data, while exactly 10 keeps
                                    // load-more open.
                                    if (response.data.datas.size() < 10) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }

                            if (isRefresh) {
                                // An empty first page shows the empty layout and disables
                                // load-more. It also clears any posts still shown from an earlier
                                // refresh.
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

                                // 有话题时才显示话题栏
                                if (response.data.topics != null && response.data.topics.size() > 0) {
                                    // Topics are replaced only on refresh. Load-more responses
                                    // leave the topic strip untouched.
                                    topicRecyclerView.setVisibility(View.VISIBLE);
                                    topicList.clear();
                                    topicList.addAll(response.data.topics);
                                    postTopicAdapter.notifyDataSetChanged();
                                } else {
                                    topicRecyclerView.setVisibility(View.GONE);
                                }

                                // Called after either branch, so the header animation always stops
                                // on a successful refresh.
                                refreshLayout.finishRefresh();
                            }

                            // Returns early on success. The code below handles a non-zero
                            // resultCode.
                            return;
                        }

                        // 请求失败
                        if (isRefresh) {
                            // Both flags are checked so whichever animation was started is stopped
                            // before the error toast.
                            refreshLayout.finishRefresh();
                        }
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same guard as onSuccess. After that, the error is logged and the running
                        // animation is stopped.
                        if (isRemoving() || isDetached()) {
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
                });
    }

    private void getLocationInfo() {
        LocationService locationService = new LocationService();
        Observable.create(new ObservableOnSubscribe<BaiduLocationResponse>() {
            @Override
            public void subscribe(ObservableEmitter<BaiduLocationResponse> observableEmitter) throws Exception {
                // Runs the blocking Baidu lookup on an IO thread and emits its single result. If
                // the lookup throws, the exception goes to onError, which does nothing, so no
                // refresh follows.
                BaiduLocationResponse response = locationService.getLocationInfoByBaidu();
                observableEmitter.onNext(response);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaiduLocationResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaiduLocationResponse response) {
                        // Ignores the result if the host activity is gone or finishing.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }

                        // A non-zero status returns without refreshing. The list stays empty, so
                        // the next onResume tries the lookup again.
                        if (response.status != 0) {
                            return;
                        }
                        // Builds a LocationInfo from the response, using point.x as longitude and
                        // point.y as latitude.
                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.city = response.content.address_detail.city;
                        locationInfo.province = response.content.address_detail.province;
                        locationInfo.longitude = response.content.point.x;
                        locationInfo.latitude = response.content.point.y;

                        // 只在未设置地址时才采用
                        if (CacheData.getInstance().getLocationInfo() == null) {
                            // The new location is saved in memory and in preferences only when
                            // nothing is cached. An existing entry, even one with empty
                            // coordinates, is kept, and the refresh below then runs without
                            // coordinates.
                            Log.w(TAG, "location info is set, skip baidu location");
                            // 内存里保存一份
                            CacheData.getInstance().setLocationInfo(locationInfo);
                            // 本地保存一份
                            PreferenceUtil.getInstance().storeLocationInfo(CYApplication.getInstance(), locationInfo);
                        }

                        // 重新刷新列表
                        refreshLayout.autoRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
