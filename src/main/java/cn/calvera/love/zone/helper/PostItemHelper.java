/*
 * Turns taps on a post list's rows into activity launches and network calls. The adapter gets the
 * click and preview listeners that this helper builds. Each click either starts another activity
 * or sends a request through the zone or home service. Requests run off the main thread and report
 * back on it, where the shared loading dialog is hidden, the tapped ZoneData is changed in place
 * and the adapter is told to redraw. The shared input layout is used to write comments: a click
 * stores the target post in commentPost, and sending the message posts a comment for it.
 */
package cn.calvera.love.zone.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.activity.ImagePreviewActivity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.ZoneCommentPostResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.data.account.ZonePostResponse;
import cn.calvera.love.data.home.LikeResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.service.HomeService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.LoadingDialog;
import cn.calvera.love.zone.activity.PostDetailActivity;
import cn.calvera.love.zone.activity.PostVideoPlayerActivity;
import cn.calvera.love.zone.adapter.PostListAdapter;
import cn.calvera.love.zone.adapter.PostListAdapter.PreviewListener;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostItemHelper {

    /**
     * Used to start every Intent, to get the fragment manager for the loading dialog and to
     * inflate the popup.
     */
    private FragmentActivity activity;
    /**
     * Shared comment box, shown only by showCommentInputLayout and hidden again before any other
     * click is handled.
     */
    private InputLayout inputLayout;

    /**
     * Created lazily by showLoading and reused for every request, so overlapping requests share
     * one dialog.
     */
    private LoadingDialog loadingDialog;
    private ZoneService zoneService;
    private HomeService homeService;
    /**
     * Read once from CacheData at construction and compared with each post's accountId to choose
     * between the delete and report actions.
     */
    private AccountInfo selfInfo;
    /**
     * Set only when a comment click hits a post with no comments, then read by the send handler
     * and by postComment's success callback. That callback updates whatever post this field holds
     * when the response arrives.
     */
    private ZoneData commentPost;

    /**
     * Built once and reused for every row; its click listeners are rebound on each show so they
     * act on the row that opened it.
     */
    private PopupWindow postOperationPopup;

    private RecyclerViewItemClickedListener itemClickedListener;
    private PreviewListener<ZoneData> previewListener;

    /**
     * Set to null by detach; network callbacks test it before refreshing.
     */
    private PostListAdapter postListAdapter;


    /**
     * Fields are assigned before the init calls because initInputLayout and
     * initPostOperationPopupWindow read inputLayout and activity. Both services are created from
     * the Retrofit instance that HttpRequestUtil returns.
     */
    public PostItemHelper(FragmentActivity activity, PostListAdapter postListAdapter, InputLayout inputLayout) {
        this.activity = activity;
        this.postListAdapter = postListAdapter;
        this.inputLayout = inputLayout;
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        homeService = HttpRequestUtil.getRetrofit().create(HomeService.class);
        selfInfo = CacheData.getInstance().getAccountInfo();
        initInputLayout();
        initPostOperationPopupWindow();
        initListeners();
    }

    /**
     * Returns the listener built in initListeners, or null once detach has run, so callers should
     * fetch it before detaching.
     */
    public RecyclerViewItemClickedListener getItemClickedListener() {
        return itemClickedListener;
    }

    public PreviewListener<ZoneData> getPreviewListener() {
        return previewListener;
    }

    /**
     * Requests already in flight still finish: their success paths skip the adapter refresh when
     * it is null, but hideLoading and toasts still run.
     */
    public void detach() {
        postListAdapter = null;
        itemClickedListener = null;
        previewListener = null;
    }

    /**
     * Sets up the input for plain text, with the more and audio panels turned off, and routes sent
     * messages to postComment.
     */
    private void initInputLayout() {
        inputLayout.setInputSize(60);
        inputLayout.disableMoreInput(true);
        inputLayout.disableAudioInput(true);
        inputLayout.setMsgNum(10000L);
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo messageInfo) {
                // The box is hidden before the request so the keyboard is gone while the loading
                // dialog shows.
                hideInputLayout();
                // With no comment target stored, the text is dropped and nothing is sent.
                if (commentPost != null) {
                    // The comment text comes from the message's extra, cast to String.
                    String commentContent = (String) messageInfo.getExtra();
                    postComment(commentPost.id, commentContent);
                }
            }
        });
    }

    private void hideInputLayout() {
        inputLayout.hideSoftInput();
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * The popup is focusable and wraps its content; a background drawable together with
     * outside-touchable lets taps outside the window dismiss it.
     */
    private void initPostOperationPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupContentView = inflater.inflate(R.layout.popup_trend_more, null, false);
        postOperationPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        postOperationPopup.setBackgroundDrawable(new ColorDrawable());
        postOperationPopup.setOutsideTouchable(true);
    }

    private void initListeners() {
        previewListener = new PreviewListener<ZoneData>() {
            @Override
            public void onImagePreview(int parentPosition, ZoneData data) {
                hideInputLayout();
                // A non-empty video string wins: the video plays even if images exist, otherwise
                // the image list opens at the given position. Both paths report a visit.
                if (!StringUtil.isEmpty(data.video)) {
                    // 预览视频
                    previewVideo(data.video);
                    increaseVisitNum(data.id);
                } else {
                    // 预览图片
                    previewImages(data.images, parentPosition);
                    increaseVisitNum(data.id);
                }
                // The local count is raised at once whatever the server answers, because
                // increaseVisitNum ignores its result.
                data.visitNum += 1;
                postListAdapter.notifyDataSetChanged();
            }
        };

        itemClickedListener = new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int position, int uiType, View convertView) {
                hideInputLayout();
                // position must be a valid index into the adapter's current item list.
                ZoneData itemPost = postListAdapter.getItemList().get(position);
                // A uiType that matches no case does nothing beyond hiding the input.
                switch (uiType) {
                    case 100:
                        Intent headIntent = new Intent(activity, AccountDetailsActivity.class);
                        headIntent.putExtra("accountId", itemPost.accountId);
                        activity.startActivity(headIntent);
                        break;
                    case 1:
                        likePost(itemPost);
                        break;
                    case 7:
                        Intent intent = new Intent(activity, PostDetailActivity.class);
                        intent.putExtra("postAccId", itemPost.accountId);
                        intent.putExtra("postId", itemPost.id);
                        activity.startActivity(intent);
                        break;
                    case 3:
                        // A post with no comments gets the inline input; otherwise the detail
                        // activity opens with the same extras as case 7.
                        if (itemPost.commentNum == 0) {
                            commentPost = itemPost;
                            showCommentInputLayout();
                        } else {
                            Intent intent2 = new Intent(activity, PostDetailActivity.class);
                            intent2.putExtra("postAccId", itemPost.accountId);
                            intent2.putExtra("postId", itemPost.id);
                            activity.startActivity(intent2);
                        }
                        break;
                    case 4:
                        showPostOperationPopup(convertView, itemPost, position);
                        break;
                    case 0:
                        accountLikeOne(itemPost);
                        break;
                }
            }
        };
    }

    /**
     * The dialog is shown only if it is neither showing nor already added, so a second request
     * started before the first returns shows no second dialog. The first response then hides the
     * one dialog while the second request is still pending.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            synchronized (this) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
            }
        }
        if (!DialogFragmentUtil.isShowing(loadingDialog) && !loadingDialog.isAdded()) {
            loadingDialog.showNow(activity.getSupportFragmentManager(), "loadingDialog");
        }
    }

    /**
     * dismissAllowingStateLoss lets a response that arrives after the activity saved its state
     * still hide the dialog.
     */
    private void hideLoading() {
        if (DialogFragmentUtil.isShowing(loadingDialog)) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The list is copied into an ArrayList because putStringArrayListExtra takes only that type.
     */
    private void previewImages(List<String> images, int position) {
        Intent imagePreviewIntent = new Intent(activity, ImagePreviewActivity.class);
        imagePreviewIntent.putStringArrayListExtra("images", new ArrayList<>(images));
        imagePreviewIntent.putExtra("position", position);
        activity.startActivity(imagePreviewIntent);
    }

    private void previewVideo(String videoUrl) {
        Intent intent = new Intent(activity, PostVideoPlayerActivity.class);
        intent.putExtra("url", videoUrl);
        activity.startActivity(intent);
    }

    /**
     * Only asks the server to count a visit: every callback is empty, so success and failure alike
     * leave the UI untouched.
     */
    private void increaseVisitNum(long postId) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("zoneId", postId);
        zoneService.increasePostVisitNum(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ZonePostResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ZonePostResponse response) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * If the post is already liked, a chat opens with the post's author, using conversation type
     * 1; otherwise a likeOne request is sent for the author on the io scheduler.
     */
    private void accountLikeOne(ZoneData data) {
        if (data.like) {
            Intent intentChat = new Intent(activity, ChatActivity.class);
            intentChat.putExtra("conversationType", 1);
            intentChat.putExtra("targetTxId", data.txUserId);
            intentChat.putExtra("conversationName", data.nickname);
            intentChat.putExtra("targetId", data.accountId);
            intentChat.putExtra("avatar", data.avatar);
            activity.startActivity(intentChat);
        } else {
            showLoading();
            Map<String, Object> map = new HashMap<>();
            map.put("memberId", data.accountId);
            homeService.likeOne(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<LikeResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(LikeResponse response) {
                            hideLoading();
                            // On code 0 the post is marked liked, so the next tap on the same row
                            // opens the chat instead of sending again.
                            if (response.resultCode == 0) {
                                data.like = true;
                                if (postListAdapter != null) {
                                    postListAdapter.notifyDataSetChanged();
                                }
                            } else if (response.resultCode == 321) {
                                // 显示提示框
                                if (response.data.restFriendCard <= 0) {
                                    // On code 321 with no friend cards left, the choice depends on
                                    // the rose count: rose 25 opens the add-friend dialog and rose
                                    // 19 opens the recharge dialog.
                                    if (response.data.rose >= 20) {
                                        AlertDialogUtil.showAddFriendDialog(data.txUserId, activity);
                                    } else {
                                        AlertDialogUtil.showRechargeDialog(activity);
                                    }
                                } else {
                                    // Any friend cards left open the remaining-card dialog
                                    // instead.
                                    AlertDialogUtil.showrRestFriendCardDialog(data.txUserId, activity);
                                }
                            } else {
                                // Any other result code shows the server's error message.
                                ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network failures hide the dialog, log the message and show a generic
                            // network error toast.
                            hideLoading();
                            Log.w("NetError", "" + e.getMessage());
                            ToastUtil.showToastNetError(CYApplication.getInstance());
                        }
                    });
        }
    }

    /**
     * Toggles a post's like. A status of 1 sends a dislike, and any other value sends a like.
     * Success flips the status between 1 and 2 and moves likeNum by one, so liking a post with 4
     * likes shows 5.
     */
    private void likePost(ZoneData itemPost) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // The one map is filled differently per branch: the dislike body carries only zoneId.
        if (itemPost.likeZoneStatus == 1) {
            map.put("zoneId", itemPost.id);
            zoneService.zoneDislike(map).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ZonePostResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ZonePostResponse response) {
                            hideLoading();
                            if (response.resultCode == 0) {
                                ToastUtil.showToast(CYApplication.getInstance(), response.data.tip);
                                itemPost.likeZoneStatus = 2;
                                // The counter changes only after the server confirms, unlike the
                                // visit count in the preview listener.
                                itemPost.likeNum -= 1;
                                if (postListAdapter != null) {
                                    postListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            Log.w("NetError", "" + e.getMessage());
                            ToastUtil.showToastNetError(CYApplication.getInstance());
                        }
                    });
        } else {
            // The like body also carries visitType 1, the same value postComment sends.
            map.put("visitType", 1);
            map.put("zoneId", itemPost.id);
            zoneService.zoneLike(map).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ZonePostResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ZonePostResponse response) {
                            hideLoading();
                            if (response.resultCode == 0) {
                                ToastUtil.showToast(CYApplication.getInstance(), response.data.tip);
                                itemPost.likeZoneStatus = 1;
                                itemPost.likeNum += 1;
                                if (postListAdapter != null) {
                                    postListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            Log.w("NetError", "" + e.getMessage());
                            ToastUtil.showToastNetError(CYApplication.getInstance());
                        }
                    });
        }
    }

    /**
     * The layout is made visible before the soft input is requested.
     */
    private void showCommentInputLayout() {
        inputLayout.setVisibility(View.VISIBLE);
        inputLayout.showSoftInput();
    }

    /**
     * Sends the text as the comment for zoneId, and on success updates the post held in
     * commentPost.
     */
    private void postComment(long zoneId, String commentContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", commentContent);
        map.put("visitType", 1);
        map.put("zoneId", zoneId);
        showLoading();
        zoneService.commentPost(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZoneCommentPostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ZoneCommentPostResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), response.data.tip);
                            // commentNum is set to 1, not incremented; this path is reached only
                            // for posts with zero comments, so the next comment tap on this post
                            // opens the detail activity.
                            commentPost.commentStatus = 1;
                            commentPost.commentNum = 1;
                            if (postListAdapter != null) {
                                postListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.w("NetError", "" + e.getMessage());
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * A tap while the popup is showing only dismisses it, so the same button toggles the menu.
     */
    private void showPostOperationPopup(View anchorView, ZoneData post, int position) {
        if (postOperationPopup == null) {
            return;
        }
        if (postOperationPopup.isShowing()) {
            postOperationPopup.dismiss();
            return;
        }
        View view = postOperationPopup.getContentView();
        View reportLayout = view.findViewById(R.id.reportLayout);
        View deleteLayout = view.findViewById(R.id.deleteLayout);
        TextView complaintTextView = view.findViewById(R.id.complaintTextView);

        // A post already reported keeps its label changed and has no click listener, so it cannot
        // be reported twice from this menu.
        if (post.complaintStatus == 1) {
            complaintTextView.setText("已举报");
            reportLayout.setOnClickListener(null);
        } else {
            complaintTextView.setText("举报");
            // The lambdas capture this row's post and position; the popup is dismissed before the
            // request starts.
            reportLayout.setOnClickListener(v -> {
                postOperationPopup.dismiss();
                reportPost(post);
            });
        }
        deleteLayout.setOnClickListener(v -> {
            postOperationPopup.dismiss();
            removeOwnPost(post.id, position);
        });
        // Own posts show only delete and other posts only report, judged against the account read
        // at construction.
        if (post.accountId == selfInfo.accountId) {
            deleteLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
        } else {
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
        // The x offset is the 80dp width in pixels, cast to int, negated, then times 4 over 5 in
        // integer math: at density 2 it is 160 px, so -640 / 5 = -128 px, with a 10 px drop below
        // the anchor.
        postOperationPopup.showAsDropDown(anchorView, -(int) DisplayUtil.dp2px(activity, 80) * 4 / 5, 10);
    }

    /**
     * Reports the post; on success complaintStatus becomes 1, so the next popup for this post
     * shows the reported state with no listener.
     */
    private void reportPost(ZoneData reportPost) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("zoneId", reportPost.id);
        zoneService.zoneComplaint(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZonePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ZonePostResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), response.data.tip);
                            reportPost.complaintStatus = 1;
                            if (postListAdapter != null) {
                                postListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.w("NetError", "" + e.getMessage());
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Deletes the post on the server, then removes the row at the position captured when the popup
     * was opened.
     */
    private void removeOwnPost(long postId, int postPosition) {
        Map<String, Object> map = new HashMap<>();
        map.put("zoneId", postId);
        showLoading();
        zoneService.zoneRemove(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZonePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ZonePostResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), response.data.tip);
                            if (postListAdapter != null) {
                                // The row is removed only after the server confirms and only while
                                // an adapter is still attached.
                                postListAdapter.removeItemThenRefresh(postPosition);
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As elsewhere, a failed call leaves the list unchanged and only logs and
                        // shows the network error toast.
                        hideLoading();
                        Log.w("NetError", "" + e.getMessage());
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }
}
