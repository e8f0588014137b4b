/*
 * Shows topics fetched from the server and returns the tapped one to the caller as an activity
 * result. The list starts with a placeholder PostTopic whose id is -1, and fetched topics are
 * appended after it. A tap puts the chosen PostTopic under "topic" in the launching Intent, sets
 * RESULT_OK and finishes. The close button only calls onBackPressed, so no result is set on that
 * path.
 */
package cn.calvera.love.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.adapter.TopicAdapter;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.TopicListResponse;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.DisplayUtil;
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

public class TopicActivity extends BaseActivity {

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ZoneService zoneService;

    private TopicAdapter topicAdapter;
    private List<PostTopic> topicList;

    @Override
    protected void onCreate(
        Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        titleView.setText("添加话题");

        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new TopicAdapter();
        topicAdapter.setOnViewClickListener(new OnViewClickListener<PostTopic>() {
            @Override
            public void onItemClick(
                PostTopic postTopic) {
                // The launching Intent is reused, so any extras the caller passed come back
                // together with "topic". PostTopic must be Serializable or Parcelable for putExtra
                // to accept it.
                Intent intent = TopicActivity.this.getIntent();
                intent.putExtra("topic", postTopic);
                TopicActivity.this.setResult(Activity.RESULT_OK, intent);
                TopicActivity.this.finish();
            }
        });
        recyclerView.setAdapter(topicAdapter);

        topicList = new ArrayList<>();
        PostTopic postTopic = new PostTopic();
        // The placeholder with id -1 always stays at index 0. The adapter receives the list only
        // after a successful fetch, so on failure nothing is shown.
        postTopic.id = -1L;
        topicList.add(postTopic);

        getData();
    }

    @OnClick(R.id.closeBtn)
    void onClose() {
        onBackPressed();
    }

    /**
     * Sends an empty parameter map and runs the request on a new thread, delivering the result on
     * the main thread.
     */
    void getData() {
        Map<String, Object> params = new HashMap<>();
        zoneService.getTopics(params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<TopicListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(
                    TopicListResponse response) {
                    if (response.resultCode == 0) {
                        if (response.data != null && response.data.datas != null) {
                            // addAll appends, so calling getData a second time would add the
                            // topics again after the earlier ones.
                            topicList.addAll(response.data.datas);
                            topicAdapter.setItemList(topicList);
                            topicAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A nonzero resultCode shows the server's message and leaves the list
                        // unchanged.
                        ToastUtil.showToastSyncServerErr(TopicActivity.this, response.errorMsg);
                    }
                }

                @Override
                public void onError(
                    Throwable e) {
                    Log.w("NetError", String.valueOf(e.getMessage()));
                    // A network failure is logged and shown as a generic toast, and the list stays
                    // empty.
                    ToastUtil.showToastNetError(TopicActivity.this);
                }
            });
    }
}
