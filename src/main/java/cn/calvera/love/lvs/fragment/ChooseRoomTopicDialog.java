/*
 * Shows a bottom-sheet dialog listing room topic tags fetched from the server, and reports the
 * tapped tag to a listener before closing itself. onCreateView binds the views, reads an optional
 * preselected topic and builds the list. It then starts an asynchronous request whose result fills
 * the shared topics list, on the main thread. Row 0 is always a "no tag" entry that reports an
 * empty string. The other rows are the server tags prefixed with "#". selectPos holds the
 * highlighted row, starts at 0, and is moved by a matching preselected topic or by a tap.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.RoomDefaultTagsResponse;
import cn.calvera.love.lvs.adapter.ChooseRoomTopicAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseRoomTopicDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the preselected topic.
     */
    private static final String PRE_SELECT_TOPIC = "pre_select_topic";

    @BindView(R.id.topicDialogClose)
    View topicDialogClose;
    @BindView(R.id.topicRecyclerView)
    RecyclerView topicRecyclerView;

    private int selectPos = 0;
    private ChooseRoomTopicAdapter topicAdapter;
    /**
     * The adapter is built on this same list instance, so clearing and refilling it followed by
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<String> topics = new ArrayList<>();

    private TopicSelectListener topicSelectListener;
    private String preSelectTopic;

    private RoomService roomService;

    public void setTopicSelectListener(TopicSelectListener topicSelectListener) {
        this.topicSelectListener = topicSelectListener;
    }

    public interface TopicSelectListener {
        void onTopicSelected(String topic);
    }

    /**
     * preSelect is compared against the displayed "#tag" strings, so it must include the "#" to
     * match anything.
     */
    public static ChooseRoomTopicDialog newInstance(String preSelect) {
        ChooseRoomTopicDialog dialog = new ChooseRoomTopicDialog();
        Bundle args = new Bundle();
        args.putString(PRE_SELECT_TOPIC, preSelect);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_room_topic_dialog, container, false);
        ButterKnife.bind(this, v);
        // Arguments are null only if the dialog was built without newInstance. preSelectTopic then
        // stays null and no row is preselected.
        if (getArguments() != null) {
            preSelectTopic = getArguments().getString(PRE_SELECT_TOPIC);
        }
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        topicDialogClose.setOnClickListener(vv -> ChooseRoomTopicDialog.this.dismissAllowingStateLoss());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        topicAdapter = new ChooseRoomTopicAdapter(R.layout.adapter_choose_room_topic, topics);
        topicRecyclerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping row 0 reports "", not the placeholder text. For example, with rows
                // [placeholder, "#music", "#chat"], tapping 2 reports "#chat".
                String topic = position == 0 ? "" : topics.get(position);
                if (topicSelectListener != null) {
                    topicSelectListener.onTopicSelected(topic);
                }
                selectPos = position;
                topicAdapter.setSelectedPos(selectPos);
                topicAdapter.notifyDataSetChanged();
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // host's state has been saved.
                ChooseRoomTopicDialog.this.dismissAllowingStateLoss();
            }
        });

        getRoomTopics();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume, so its bottom-popup attributes are applied here
        // rather than in onCreateView.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    private void getRoomTopics() {
        // The request runs on the io scheduler and delivers on the main thread, since onSuccess
        // touches the list and adapter.
        roomService.getRoomDefaultTags(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoomDefaultTagsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(RoomDefaultTagsResponse response) {
                        if (response.resultCode == 0 && null != response.data.defaultTags) {
                            // If the dialog is no longer, or not yet, visible when the response
                            // lands, the result is discarded and the list stays as it was.
                            if (ChooseRoomTopicDialog.this.isVisible()) {
                                topics.clear();
                                // Putting the placeholder at index 0 shifts every server tag down
                                // by one row, which the position-0 check in the click handler
                                // relies on.
                                topics.add("不选择任何标签");
                                for (String tag : response.data.defaultTags) {
                                    topics.add("#" + tag);
                                }
                                // The match is case-insensitive: "#Chat" selects "#chat". If
                                // nothing matches, selectPos keeps its current value, 0 on first
                                // load.
                                if (!StringUtil.isEmpty(preSelectTopic) && topics.size() > 0) {
                                    for (int i = 0; i < topics.size(); i++) {
                                        String topic = topics.get(i);
                                        if (preSelectTopic.equalsIgnoreCase(topic)) {
                                            selectPos = i;
                                            break;
                                        }
                                    }
                                }
                                topicAdapter.setSelectedPos(selectPos);
                                topicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero resultCode or a null tag list is reported with the same
                            // toast as a network error.
                            ToastUtil.showToast(CYApplication.getInstance(), "加载房间主题标签列表失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "加载房间主题标签列表失败");
                    }
                });
    }
}
