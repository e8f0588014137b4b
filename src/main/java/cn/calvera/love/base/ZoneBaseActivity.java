/*
 * Base activity for post and comment screens. It holds the shared network actions: report, delete,
 * comment, like or unlike a post, like an account and count a post visit. Each action calls
 * ZoneService or HomeService through RxJava on a background thread and handles the reply on the
 * main thread. Most of them show and hide the loading view, toast the server tip or error, and on
 * success call refresh with a code that subclasses override. A single popup menu offers report and
 * delete. showZoneMoreDialog and showCommentMoreDialog fill in the owner flags that showMoreDialog
 * uses to decide which rows it shows.
 */
package cn.calvera.love.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.ImagePreviewActivity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.CommentData;
import cn.calvera.love.data.account.ZoneCommentPostResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.data.account.ZonePostResponse;
import cn.calvera.love.data.home.LikeResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.HomeService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.activity.PostVideoPlayerActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ZoneBaseActivity extends BaseActivity {
    public static final int REQUEST_REFRESH_CODE = 102;
    static final int TYPE_TREND = 0;
    static final int TYPE_COMMENT = 1;
    protected ZoneService zoneService;
    private PopupWindow commentOptionPopupWindow;
    /**
     * Target account for a reply comment. A value of 0 or more makes postComment send it as
     * "parentAccountId"; it is reset to -1 after a successful post.
     */
    protected long parentAccountId = -1;
    protected AccountInfo curAccountInfo;
    /**
     * Whether the current account wrote the post last passed to showZoneMoreDialog. Only that
     * method sets it, so comment menus reuse the value from the last post menu, or false if none
     * was opened.
     */
    protected boolean isTrendSelf;
    /**
     * Holds only the subscriptions of likeOne requests made by accountLikeOne, so their callbacks
     * stop once the activity is destroyed.
     */
    private final CompositeDisposable likeDisposables = new CompositeDisposable();

    @Override
    protected boolean shouldShowLvsInvitation() {
        // The invitation is suppressed while the soft keyboard is up; otherwise the parent's rule
        // decides.
        if (!super.shouldShowLvsInvitation()) {
            return false;
        }

        return !isKeyboardShown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        // The account is read once per creation; the owner checks in the menu methods compare
        // against this snapshot.
        curAccountInfo = CacheData.getInstance().getAccountInfo();
        initMoreActionPopup();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super so that no like callback touches views during teardown; anything
        // added afterwards is disposed at once by the CompositeDisposable.
        likeDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Builds the popup once per activity; showMoreDialog only rebinds its rows. The popup is
     * focusable, and with a background drawable plus outside-touchable a tap outside closes it,
     * which also restores the window's full brightness.
     */
    private void initMoreActionPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_trend_more, null, false);
        commentOptionPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        commentOptionPopupWindow.setBackgroundDrawable(new ColorDrawable());
        commentOptionPopupWindow.setOutsideTouchable(true);
        commentOptionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims the screen behind the open popup,
     * and 1 restores it.
     */
    private void bgAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    protected void showCommentInputLayout(InputLayout inputLayout) {
        inputLayout.setVisibility(View.VISIBLE);
        inputLayout.showSoftInput();
    }

    public void showCommentMoreDialog(View view, CommentData commentData) {
        // The selfZone argument here means the current account wrote the comment, not the post.
        showMoreDialog(view, commentData.zoneId, commentData.id, TYPE_COMMENT, commentData.accountId == curAccountInfo.accountId, commentData.complaintStatus == 1);
    }

    public void showZoneMoreDialog(View view, ZoneData zoneData) {
        isTrendSelf = zoneData.accountId == curAccountInfo.accountId;
        showMoreDialog(view, zoneData.id, -1, TYPE_TREND, isTrendSelf, zoneData.complaintStatus == 1);
    }

    /**
     * Toggles the popup, then always rebinds its rows to this post or comment, even on the
     * dismissing tap. Row visibility depends on isTrendSelf (owner of the post) and selfZone
     * (owner of this post or comment).
     */
    public void showMoreDialog(View view, long postId, long commentId, int type, boolean selfZone, boolean complaintStatus) {
//        selfZone 是否是自己的cmt
//        isTrendSelf 是否是自己的zone
        if (commentOptionPopupWindow == null)
            return;

        if (commentOptionPopupWindow.isShowing()) {
            commentOptionPopupWindow.dismiss();
        } else {
            // The cast applies to the negated pixel value before the integer multiply and divide.
            // With 80dp = 160px the x offset is -160*4/5 = -128, so the popup sits 128px left of
            // and 10px below the anchor.
            commentOptionPopupWindow.showAsDropDown(view, (int) -DisplayUtil.dp2px(this, 80) * 4 / 5, 10);
            bgAlpha(0.5f);
        }

        View view1 = commentOptionPopupWindow.getContentView();
        View reportLayout = view1.findViewById(R.id.reportLayout);
        View deleteLayout = view1.findViewById(R.id.deleteLayout);
        TextView complaintTextView = view1.findViewById(R.id.complaintTextView);
        // An item already reported keeps its row but shows the reported label with no click
        // handler, so tapping it does nothing.
        if (complaintStatus) {
            complaintTextView.setText("已举报");
            reportLayout.setOnClickListener(null);
        } else {
            complaintTextView.setText("举报");
            reportLayout.setOnClickListener(v -> {
                commentOptionPopupWindow.dismiss();
                zoneComplaint(postId, commentId, type);
            });
        }

        deleteLayout.setOnClickListener(v -> {
            commentOptionPopupWindow.dismiss();
            zoneCommentRemove(postId, commentId, type);
        });

        // Post owner: delete is always shown. Report is hidden for the post itself (type 0, the
        // trend type) and for the owner's own comments, and shown for other people's comments.
        // Example: owner opens someone else's comment gives delete plus report.
        if (isTrendSelf) {
            //自己是帖子的创建者的情况
            deleteLayout.setVisibility(View.VISIBLE);
            if (type == 0) {
                //自己的帖子
                reportLayout.setVisibility(View.GONE);
            } else {
                if (selfZone) {
                    //自己的评论
                    reportLayout.setVisibility(View.GONE);
                } else {
                    //别人的评论
                    reportLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //自己不是帖子创建者的情况
            if (selfZone) {
                //自己不是作者 自己发表或评论的才显示删除
                reportLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                //其他则只显示举报
                reportLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends "zoneId" always and "commentId" only for a comment. On success, refresh receives 11
     * for a comment and 10 for a post.
     */
    public void zoneComplaint(long zoneId, long commentId, int type) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", zoneId);
        if (type == TYPE_COMMENT) {
            params.put("commentId", commentId);
        }
        zoneService.zoneComplaint(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZonePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ZonePostResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(ZoneBaseActivity.this, response.data.tip);
                            if (type == TYPE_COMMENT) {
                                refresh(11);
                            } else {
                                refresh(10);
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(ZoneBaseActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.w("NetError", String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(ZoneBaseActivity.this);
                    }
                });

    }

    /**
     * A post is deleted by zoneId through zoneRemove, and a comment by commentId alone through
     * commentRemove. On success, refresh receives 8 for a post and 9 for a comment.
     */
    void zoneCommentRemove(long zoneId, long commentId, int type) {
        Single<ZonePostResponse> single;
        Map<String, Object> params = new HashMap<>();
        if (type == TYPE_TREND) {
            params.put("zoneId", zoneId);
            single = zoneService.zoneRemove(params);
        } else {
            params.put("commentId", commentId);
            single = zoneService.commentRemove(params);
        }
        showLoading();
        single.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZonePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ZonePostResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(ZoneBaseActivity.this, response.data.tip);
                            if (type == TYPE_TREND) {
                                refresh(8);
                            } else {
                                refresh(9);
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(ZoneBaseActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.w("NetError", String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(ZoneBaseActivity.this);
                    }
                });

    }

    /**
     * 评论帖子
     *
     * @param zoneId     帖子的唯一id
     * @param content    评论内容
     * @param visitType  zone的来源
     */
    public void postComment(long zoneId, String content, int visitType) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // Only a reply target of 0 or more is sent; the default -1 posts a top-level comment.
        if (parentAccountId >= 0) {
            params.put("parentAccountId", parentAccountId);
        }
        params.put("visitType", visitType);
        params.put("zoneId", zoneId);

        showLoading();
        zoneService.commentPost(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZoneCommentPostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ZoneCommentPostResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(ZoneBaseActivity.this, response.data.tip);
                            // Refresh code 2 means a reply and 3 means a top-level comment.
                            // parentAccountId is cleared only on success, so a failed reply keeps
                            // its target for the next try.
                            if (parentAccountId >= 0) {
                                refresh(2);
                            } else {
                                refresh(3);
                            }
                            parentAccountId = -1;
                        } else {
                            ToastUtil.showToastSyncServerErr(ZoneBaseActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.w("NetError", String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(ZoneBaseActivity.this);
                    }
                });
    }

    public void accountLikeOne(ZoneData zoneData) {
        // If the account is already liked, the chat screen opens for result with request code 1
        // instead of sending another like.
        if (zoneData.like) {
            Intent intent = new Intent(ZoneBaseActivity.this, ChatActivity.class);
            intent.putExtra("conversationType", 1);
            intent.putExtra("targetTxId", zoneData.txUserId);// 邀请接受方的id
            intent.putExtra("conversationName", zoneData.nickname);
            intent.putExtra("targetId", zoneData.accountId);
            intent.putExtra("avatar", zoneData.avatar);
            startActivityForResult(intent, 1);
        } else {
            showLoading();
            // A new HomeService proxy is created on each call instead of being kept like
            // zoneService.
            HomeService homeService = HttpRequestUtil.getRetrofit().create(HomeService.class);
            Map<String, Object> params = new HashMap<>();
            params.put("memberId", zoneData.accountId);
            homeService.likeOne(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LikeResponse>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Tracked so that onDestroy disposes this request and its callbacks never run
                    // on a dead activity.
                    likeDisposables.add(d);
                }

                @Override
                public void onSuccess(LikeResponse likeResponse) {
                    hideLoading();
                    if (likeResponse.resultCode == 0) {
                        refresh(0);
                    } else if (likeResponse.resultCode == 321) {
                        if (likeResponse.data.restFriendCard <= 0) {
                            if (likeResponse.data.rose >= 20L) {
                                AlertDialogUtil.showAddFriendDialog(zoneData.txUserId, ZoneBaseActivity.this);
                            } else {
                                AlertDialogUtil.showRechargeDialog(ZoneBaseActivity.this);
                            }
                        } else {
                            AlertDialogUtil.showrRestFriendCardDialog(zoneData.txUserId, ZoneBaseActivity.this);
                        }
                    } else {
                        ToastUtil.showToastSyncServerErr(ZoneBaseActivity.this, likeResponse.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    Log.w("NetError", String.valueOf(e.getMessage()));
                    ToastUtil.showToastNetError(ZoneBaseActivity.this);
                }
            });
        }
    }

    /**
     * Hook for subclasses; the base does nothing. Codes: 0 account liked, 1 post liked or unliked,
     * 2 reply posted, 3 comment posted, 8 post deleted, 9 comment deleted, 10 post reported, 11
     * comment reported.
     */
    public void refresh(int type) {
    }

    /**
     * 对帖子点赞或者取消点赞
     *
     * @param zoneData
     * @param visitType zone的来源
     */
    public void likeZone(ZoneData zoneData, int visitType) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        // A likeZoneStatus of 1 unlikes with only zoneId; any other value likes and also sends
        // visitType. Both paths call refresh(1), so the subclass must read the new state itself.
        if (zoneData.likeZoneStatus == 1) {
            //已经点赞则取消点赞
            params.put("zoneId", zoneData.id);
            zoneService.zoneDislike(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ZonePostResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(ZonePostResponse response) {
                            hideLoading();
                            if (response.resultCode == 0) {
                                ToastUtil.showToast(ZoneBaseActivity.this, response.data.tip);
                                refresh(1);
                            } else {
                                ToastUtil.showToastSyncServerErr(ZoneBaseActivity.this, response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            Log.w("NetError", String.valueOf(e.getMessage()));
                            ToastUtil.showToastNetError(ZoneBaseActivity.this);
                        }
                    });
        } else {
            //未点赞则点赞
            params.put("visitType", visitType);//zone的来源
            params.put("zoneId", zoneData.id);
            zoneService.zoneLike(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ZonePostResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(ZonePostResponse response) {
                            hideLoading();
                            if (response.resultCode == 0) {
                                ToastUtil.showToast(ZoneBaseActivity.this, response.data.tip);
                                refresh(1);
                            } else {
                                ToastUtil.showToastSyncServerErr(ZoneBaseActivity.this, response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            Log.w("NetError", String.valueOf(e.getMessage()));
                            ToastUtil.showToastNetError(ZoneBaseActivity.this);
                        }
                    });
        }
    }

    /**
     * position is passed to the preview unchecked, so it should be a valid index into images.
     */
    public void previewImages(ArrayList<String> images, int position) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void previewVideo(String url) {
        Intent intent = new Intent(this, PostVideoPlayerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Fire-and-forget visit count: no loading view, and both the result and any error are ignored.
     */
    public void updateVisitNum(long zoneId) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("zoneId", zoneId);
        zoneService.increasePostVisitNum(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZonePostResponse>() {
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
}
