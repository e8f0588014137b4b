/*
 * Shows the posts under one topic in a pull-to-refresh list, with a header holding the topic's
 * title, cover, blurred backdrop, description and participation count. onCreate reads the topic id
 * from the intent, binds views, wires the adapter and a PostItemHelper, then starts a refresh.
 * Refresh and load-more both go through loadPosts, whose Retrofit call runs on an io thread and
 * reports on the main thread to onRequestSucc or onRequestFail. postList backs the adapter, so
 * each change to it is followed by an adapter notification. Adding a post needs the topic from a
 * successful refresh, and a successful add triggers another refresh.
 */
package cn.calvera.love.zone.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.data.post.TopicPostsResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.event.PostItemUpdatedEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.adapter.PostListAdapter;
import cn.calvera.love.zone.helper.PostItemHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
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
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicPostListActivity extends BaseActivity {

    private static final String TAG = "TopicPostListActivity";
    /**
     * Request code matched in onActivityResult to reload the list after AddPostActivity returns
     * RESULT_OK.
     */
    private static final int REQ_ADD_POST = 1000;

    /**
     * Taken from the "topicId" extra, defaulting to 0 when the extra is missing, and sent
     * unchanged in every page request.
     */
    private long topicId;
    /**
     * Null until a refresh response carries a topic; addPost refuses to open the editor while it
     * is null.
     */
    private PostTopic topic;
    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.blurredBgImgView)
    ImageView blurredBgImgView;

    @BindView(R.id.coverImgView)
    RoundedImageView coverImgView;
    @BindView(R.id.topicNameView)
    TextView topicNameView;
    @BindView(R.id.topicDescView)
    TextView topicDescView;
    @BindView(R.id.topicUsedNumView)
    TextView topicUsedNumView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.postRecyclerView)
    RecyclerView postRecyclerView;
    @BindView(R.id.emptyLayout)
    View emptyLayout;
    @BindView(R.id.inputLayout)
    InputLayout inputLayout;

    private ZoneService zoneService;

    /**
     * 显示列表
     */
    private PostListAdapter postListAdapter;
    /**
     * The list handed to the adapter. A refresh replaces its contents, a load-more appends to it,
     * and its size is the skip offset for the next page.
     */
    private List<ZoneData> postList = new ArrayList<>();
    /**
     * Supplies the item click and preview listeners and works with the comment input; it is
     * detached in onDestroy.
     */
    private PostItemHelper postItemHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_post_list);
        // Must follow setContentView, because binding looks the views up in the decor view; it
        // also wires addPostBtn to addPost().
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        topicId = getIntent().getLongExtra("topicId", 0);
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);

        // The binding gives closeBtn no click method, so its listener is set here.
        closeBtn.setOnClickListener(v -> finish());

        postListAdapter = new PostListAdapter();
        // Created after the adapter because the helper receives it, and before
        // initPostRecycleView, which asks the helper for its listeners.
        postItemHelper = new PostItemHelper(this, postListAdapter, inputLayout);

        initPostRecycleView();
        initRefreshLayout();
        // Fires the refresh listener from initRefreshLayout, which requests the first page;
        // nothing is loaded before this.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper after the activity's own teardown has run.
        postItemHelper.detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == REQ_ADD_POST) && (resultCode == RESULT_OK)) {
            // Scrolls to the top and reloads the first page so the newly added post can appear.
            postRecyclerView.smoothScrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostItemUpdated(PostItemUpdatedEvent event) {
        for (int i=0; i<postList.size(); i++) {
            ZoneData zoneData = postList.get(i);
            if (zoneData.id == event.zoneData.id) {
                postListAdapter.updateItemThenRefresh(i, event.zoneData);
                break;
            }
        }
    }

    @OnClick(R.id.addPostBtn)
    void addPost() {
        // topic only arrives with a refresh response, so before then a wait message is shown
        // instead of opening the editor.
        if (topic == null) {
            ToastUtil.showToast(this, "尚未获取话题信息，请稍候");
            return;
        }

        Intent intent = new Intent(this, AddPostActivity.class);
        intent.putExtra("topic", topic);
        startActivityForResult(intent, REQ_ADD_POST);
    }

    private void initPostRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        postRecyclerView.setLayoutManager(linearLayoutManager);

        // Relies on cached account info being present; its accountId is passed to the adapter
        // together with the list.
        AccountInfo accountInfo =  CacheData.getInstance().getAccountInfo();
        postListAdapter.setItemList(postList, accountInfo.accountId);
        postListAdapter.setClickedListener(postItemHelper.getItemClickedListener());
        postListAdapter.setPreviewListener(postItemHelper.getPreviewListener());
        postRecyclerView.setAdapter(postListAdapter);
    }

    private void initRefreshLayout() {
        // Load-more starts enabled. A refresh with no posts turns it off, and a refresh with posts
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
     * Builds the page query. A refresh asks from offset 0 and a load-more from the current list
     * size, both with a page size of 10. For example, with 20 posts shown, a load-more sends
     * skip=20 and limit=10.
     */
    private void loadPosts(boolean isRefresh, boolean isLoadMore) {
        Map<String, Object> fields = new HashMap<>();

        final int skip = isLoadMore ? postList.size() : 0;
        fields.put("topicId", topicId);
        fields.put("skip", skip);
        fields.put("limit", 10);
        // Coordinates are added only when cached location exists and both longitude and latitude
        // are non-empty; otherwise the request carries neither.
        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
        if (locationInfo != null) {
            if (!StringUtil.isEmpty(locationInfo.longitude)
                    && !StringUtil.isEmpty(locationInfo.latitude)) {
                fields.put("longitude", locationInfo.longitude);
                fields.put("latitude", locationInfo.latitude);
            }
        }

        // The call runs on an io thread and delivers on the main thread, where views and postList
        // may be touched. onSubscribe ignores the Disposable; the handlers instead return early
        // when the activity is finishing.
        zoneService.getTopicPosts(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TopicPostsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TopicPostsResponse response) {
                        onRequestSucc(response, isRefresh, isLoadMore);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRequestFail(e, isRefresh, isLoadMore);
                    }
                });
    }

    private void onRequestSucc(TopicPostsResponse response, boolean isRefresh, boolean isLoadMore) {
        // A response can arrive after the activity began finishing; in that case the views and the
        // list are left alone.
        if (isSelfFinishing()) {
            return;
        }

        // resultCode 0 means success. Any other code ends whichever spinner is running and shows
        // the server's errorMsg.
        if (response.resultCode == 0) {
            if (isLoadMore) {
                if (response.data.datas != null) {
                    postList.addAll(response.data.datas);
                    postListAdapter.notifyDataSetChanged();

                    // A page shorter than 10 is taken as the last one. For example, 7 posts end
                    // load-more with no more data, while exactly 10 leave it available.
                    if (response.data.datas.size() < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // Null datas ends the spinner but keeps load-more available.
                    refreshLayout.finishLoadMore();
                }
            }

            if (isRefresh) {

                // A refresh without a topic keeps the previous topic and header.
                if (response.data.topic != null){
                    topic = response.data.topic;
                    titleView.setText(topic.title);

                    // An empty cover shows the placeholder image and skips the blur, so the
                    // backdrop keeps whatever it showed before.
                    if (StringUtil.isEmpty(topic.cover)) {
                        coverImgView.setImageResource(R.mipmap.img_kong);
                    } else {
                        GlideUtil.loadNormalPic(this, topic.cover, coverImgView);
                        // 加入模糊效果
                        Glide.with(this)
                                .asBitmap()
                                .load(topic.cover)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // The cover is loaded a second time as a bitmap; once
                                        // ready, it is blurred with radius 20 into the background
                                        // view.
                                        Blurry.with(TopicPostListActivity.this)
                                                .radius(20)
                                                .from(bitmap)
                                                .into(blurredBgImgView);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });
                    }

                    topicNameView.setText(topic.title);
                    topicDescView.setText(topic.description);
                    // Counts below 10000 are shown as an integer. Larger counts are shown in units
                    // of ten thousand with one decimal: 9999 gives "9999参与" and 12345 gives
                    // "1.2万参与".
                    if (topic.useNum < 10000) {
                        topicUsedNumView.setText(String.format(Locale.CHINA, "%d参与", topic.useNum));
                    } else {
                        topicUsedNumView.setText(String.format(Locale.CHINA, "%1.1f万参与", 1.0f * topic.useNum / 10000));
                    }
                }

                // A non-empty page replaces the whole list. An empty or missing page shows the
                // empty layout and disables load-more.
                if (response.data.datas != null && response.data.datas.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);

                    postList.clear();
                    postList.addAll(response.data.datas);
                    postListAdapter.notifyDataSetChanged();
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);

                    refreshLayout.setEnableLoadMore(false);
                }
                // The refresh spinner is finished last, after the header and the list are updated.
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
     * Handles network or parsing failures: it logs the error, shows a toast, and stops whichever
     * spinner the request started, leaving postList unchanged.
     */
    private void onRequestFail(Throwable e, boolean isRefresh, boolean isLoadMore) {
        if (isSelfFinishing()) {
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
