/*
 * Builds and shows modal AlertDialogs for recharge prompts, private-room join requests, avatar
 * upload and friend requests, and sends the two network requests those dialogs start. Most show
 * methods first pick a host activity and return null when it is missing, finishing or destroyed.
 * Each then builds the dialog, makes it closable only through its buttons, shows it, and recolors
 * the buttons after that. requestJoinPrivateRoom and reqAddFriend post through Retrofit on the io
 * scheduler and handle the reply on the main thread, where result code 308 leads back into
 * showOnBalanceNotEnough or showOnBalanceNotEnoughToRose. The static balanceDialogTag counter is
 * shared by showOnBalanceNotEnough, its button handlers and clearBalanceDialogTag.
 */
package cn.calvera.love.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.UploadAvatarActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.lvs.fragment.RechargeBalanceFragment;
import cn.calvera.love.mine.activity.MyRoseActivity;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All members are static, and the only mutable state is balanceDialogTag, so callers use the
 * methods directly and never create an instance.
 */
public class AlertDialogUtil {

    private static final String TAG = "AlertDialogUtil";

    /**
     * 余额不足弹窗是否已存在，避免多个请求同时返回余额不足时重复弹窗
     * */
    private static AtomicInteger balanceDialogTag = new AtomicInteger(0);

    /**
     * 余额不足弹出框
     */
    public static AlertDialog showOnBalanceNotEnough(final FragmentActivity activity){
        // incrementAndGet checks and claims the guard in one atomic step: the first caller moves
        // it from 0 to 1 and goes on, while any caller that arrives while a dialog is open gets 2,
        // 3 and so on and returns null. Those early returns do not decrement, so the count keeps
        // rising, but the button handlers call set(0) rather than decrement, which clears any
        // count at once. Example: three replies with code 308 arrive together, the counter reaches
        // 3, one dialog appears, and tapping either button puts it back to 0.
        if (balanceDialogTag.incrementAndGet() > 1){
            //已经存在了，则直接返回
            return null;
        }
        // This call has already claimed the guard, so it must release its own increment before
        // returning. Without that, no balance dialog could appear again until
        // clearBalanceDialogTag ran.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            //没有弹出对话框，撤销标记
            balanceDialogTag.decrementAndGet();
            return null;
        }

        String message = "\u60a8\u7684\u73ab\u7470\u4f59\u989d\u4e0d\u8db3\uff0c\u53bb\u5145\u503c";
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("\u53bb\u5145\u503c", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting to 0 here, rather than decrementing, also clears the extra
                        // counts left by calls that were turned away while this dialog was open.
                        dialog.dismiss();
                        balanceDialogTag.set(0);

                        // The recharge sheet is built from the cached global config. It opens only
                        // when payChannel is non-null and non-empty; otherwise a toast is shown
                        // and no sheet opens.
                        GlobalConfig globalConfig = CacheData.getInstance().getConfig();
                        if (globalConfig.payChannel != null && globalConfig.payChannel.size() > 0) {
                            RechargeBalanceFragment rechargeBalanceGiftFragment = new RechargeBalanceFragment(activity, globalConfig.payChannel);
                            // showNow adds the fragment synchronously, so the sheet is attached
                            // before this handler returns.
                            rechargeBalanceGiftFragment.showNow(activity.getSupportFragmentManager(), "RechargeBalanceFragment");
                        } else {
                            ToastUtil.showToast(activity,"\u6682\u672a\u5f00\u653e\u652f\u4ed8\u6e20\u9053");
                        }
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both buttons must reset the guard. Cancelling is disabled, so these two
                        // handlers are the only places inside this method that reset it.
                        balanceDialogTag.set(0);
                    }
                })
                .create();
        // With back-press and outside-touch cancel both turned off, only the two buttons close the
        // dialog, so the guard cannot stay claimed after a plain cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton returns the buttons only after show() has built the dialog's views, so the
        // recoloring has to come after show.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }

    /**
     * Lets other code put the guard back to zero, for example when the dialog goes away without a
     * button tap, so that the next showOnBalanceNotEnough call is allowed to show a dialog.
     */
    public static void clearBalanceDialogTag() {
        balanceDialogTag.set(0);
    }

    /**
     * 余额不足弹出框
     */
    public static AlertDialog showOnBalanceNotEnoughToRose(final FragmentActivity activity){
        // This method has no duplicate guard, so each call that passes this check shows another
        // dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return null;
        }

        String message = "\u60a8\u7684\u73ab\u7470\u4f59\u989d\u4e0d\u8db3\uff0c\u53bb\u5145\u503c";
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("\u53bb\u5145\u503c", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens MyRoseActivity, while showOnBalanceNotEnough
                        // opens the recharge fragment.
                        Intent intent = new Intent();
                        intent.setClass(activity, MyRoseActivity.class);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }

    /**
     * 申请进入私密房间对话框
     *
     * @param activity 启动对话框的activity
     * @param applyType 进入房间时，请求服务端的type字段
     * @param redirect 跳转类型，1 为充值玫瑰，其他为充值余额
     */
    public static AlertDialog showOnRequestJoinPrivateRoom(final FragmentActivity activity,
                                                           final String hostRoomId,
                                                           final int applyType,
                                                           int redirect){
        // When no activity is passed, the application's top activity hosts the dialog. The
        // activity argument is still what gets passed on to requestJoinPrivateRoom.
        Activity showActivity;
        if (activity != null){
            showActivity = activity;
        }else {
            //此时需要从application中调用getTopActivity方法获取最上面的activity
            showActivity = CYApplication.getInstance().getTopActivity();
        }

        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()){
            Log.e(TAG, "no suitable activity to start alert dialog");
            return null;
        }

        int escapeFee;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // The fee for applyType is looked up once. A positive fee adds a second, smaller line that
        // shows the fee; zero or a negative fee leaves a single plain line with no spans.
        int accountAnchorFee = LvsFeeUtil.getAccountAnchorFee(applyType);
        // Only types 2, 7 and 5 add text. For any other applyType the builder stays empty and the
        // dialog shows an empty message.
        switch (applyType){
            case 2:
            case 7:{
                if (accountAnchorFee > 0){
                    spannableStringBuilder.append("\u4e13\u5c5e\u76f8\u4eb2\u53ea\u5141\u8bb8\u7533\u8bf7\u540e\u8fdb\u5165\n");
                    // The span runs from 0 to the current length, so the whole first line,
                    // including its trailing newline, gets the dark color.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                            R.color.fontCommonDark)),
                            0,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // escapeFee holds a character index, not an amount: the position where the fee
                    // text starts. For example, if the first line is 12 characters including the
                    // newline, the size and color spans below cover index 12 to the end.
                    escapeFee = spannableStringBuilder.length();
                    // Locale.CHINA fixes how %d is formatted. A fee of 30 is written as "30".
                    spannableStringBuilder.append(String.format(Locale.CHINA, "\uff08\u4e13\u5c5e\u76f8\u4eb2\u9700\u82b1\u8d39%d\u73ab\u7470/\u5206\u949f\uff09", accountAnchorFee));
                    // The fee line is drawn at 85% of the message text size and, through the next
                    // span, in the light color, so it reads as a note under the first line.
                    spannableStringBuilder.setSpan(new RelativeSizeSpan(0.85F),
                            escapeFee,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                            R.color.fontCommonLight)),
                            escapeFee,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else {
                    spannableStringBuilder.append("\u4e13\u5c5e\u76f8\u4eb2\u53ea\u5141\u8bb8\u7533\u8bf7\u540e\u8fdb\u5165");
                }
                break;
            }
            case 5:{
                if (accountAnchorFee > 0){
                    spannableStringBuilder.append("\u4e13\u5c5e\u8bed\u804a\u53ea\u5141\u8bb8\u7533\u8bf7\u540e\u8fdb\u5165\n");
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                            R.color.fontCommonDark)),
                            0,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    escapeFee = spannableStringBuilder.length();
                    // Same layout as the type 2/7 branch. The fee is fetched again with the same
                    // applyType, so it matches the value checked above.
                    spannableStringBuilder.append(String.format(Locale.CHINA, "\uff08\u4e0a\u9ea6\u9700\u82b1\u8d39%d\u73ab\u7470/\u5206\u949f\uff09", LvsFeeUtil.getAccountAnchorFee(applyType)));
                    spannableStringBuilder.setSpan(new RelativeSizeSpan(0.85F),
                            escapeFee,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(),
                            R.color.fontCommonLight)),
                            escapeFee,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else {
                    spannableStringBuilder.append("\u4e13\u5c5e\u8bed\u804a\u53ea\u5141\u8bb8\u7533\u8bf7\u540e\u8fdb\u5165");
                }
                break;
            }
        }



        String positiveButtonText;
        // Type 5 gets one label and every other type, including 2 and 7, gets the other.
        if (5 == applyType){
            positiveButtonText = "\u7533\u8bf7\u8fdb\u5165";
        }else {
            positiveButtonText = "\u7533\u8bf7\u4e0a\u9ea6";
        }

        AlertDialog dialog = new AlertDialog.Builder(showActivity).setMessage(spannableStringBuilder)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The join request is sent with the caller's activity and redirect, and
                        // the dialog is dismissed right away without waiting for the reply, so the
                        // reply's toasts or balance dialog appear after it closes.
                        requestJoinPrivateRoom(hostRoomId, activity, applyType, redirect);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Button colors are resolved from the application context, because the host may be the top
        // activity rather than the argument.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                CYApplication.getInstance(),
                R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                CYApplication.getInstance(),
                R.color.btnBlue));

        return dialog;
    }

    /**
     * 上传头像对话框
     *
     * @param activity 启动对话框的activity
     */
    public static AlertDialog showUploadAvatarDialog(final Context activity){
        // Unlike the other show methods, this one does not check activity state. The same context
        // is used to build the dialog and to start UploadAvatarActivity.
        String message = "\u8bf7\u4e0a\u4f20\u771f\u5b9e\u6e05\u6670\u7684\u6709\u6548\u5934\u50cf\u7167\u7247";
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("\u53bb\u4e0a\u4f20", (dialog1, which) -> {
                    Intent intentJumpToUpload = new Intent(activity, UploadAvatarActivity.class);
                    // Adds the integer extra "from" set to 2 to the intent that opens
                    // UploadAvatarActivity.
                    intentJumpToUpload.putExtra("from", 2);
                    activity.startActivity(intentJumpToUpload);
                    dialog1.dismiss();
                })
                .setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.text_gray));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }

    /**
     * Sends the join request with roomId, type and applyTime (the current epoch time in
     * milliseconds) as query parameters. The request runs on the io scheduler and the reply is
     * handled on the main thread.
     */
    public static void requestJoinPrivateRoom(final String hostAccountRoomId,
                                              final FragmentActivity activity,
                                              int type,
                                              int redirect){
        RoomService roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("roomId", hostAccountRoomId);
        queryParams.put("type", type);
        queryParams.put("applyTime", System.currentTimeMillis());
        roomService.applyJoinAnchor(queryParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    // The Disposable is not kept, so the request is never cancelled. The reply can
                    // arrive after the screen has closed, which is why the balance dialogs it may
                    // open check whether the activity is finishing or destroyed.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Code 0 shows a confirmation toast. Code 308 picks a prompt from
                        // redirect: 1 opens the rose-recharge dialog, and any other value opens
                        // the guarded recharge dialog. Every other code shows a toast with
                        // errorMsg appended.
                        if (0 == commonResponse.resultCode) {
                            //请求成功

                            ToastUtil.showToast(CYApplication.getInstance(), "\u7533\u8bf7\u5df2\u63d0\u4ea4");
                        } else if (308 == commonResponse.resultCode) {
                            //余额不足，按跳转类型弹出充值提示

                            if (redirect == 1){
                                AlertDialogUtil.showOnBalanceNotEnoughToRose(activity);
                            }else {
                                AlertDialogUtil.showOnBalanceNotEnough(activity);
                            }
                        }else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u8bf7\u6c42\u5931\u8d25\uff1a" + commonResponse.errorMsg);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures end here and show the shared network-error
                        // toast, not the server's errorMsg.
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }


    /**
     * Same layout as showAddFriendDialog except for the positive label. Both send the request
     * through reqAddFriend with the same user id.
     */
    public static AlertDialog showrRestFriendCardDialog( String user_id,FragmentActivity activity){
        Activity showActivity;
        if (activity != null){
            showActivity = activity;
        }else {
            //此时需要从application中调用getTopActivity方法获取最上面的activity
            showActivity = CYApplication.getInstance().getTopActivity();
        }

        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()){
            Log.e(TAG, "no suitable activity to start alert dialog");
            return null;
        }

        String message = "\u7ee7\u7eed\u70b9\u8d5e\u9700\u8981\u6d88\u801720\u73ab\u7470\u53d1\u9001\u597d\u53cb\u8bf7\u6c42\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u53d1\u9001\u8bf7\u6c42";
        // The builder and the button colors use the activity argument, and the friend request
        // receives it as well.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("\u4f7f\u7528\u514d\u8d39\u597d\u53cb\u7533\u8bf7\u5361" , (dialog1, which) -> {
                    // The dialog closes before the request goes out. The result is shown later as
                    // a toast or as the balance dialog.
                    dialog1.dismiss();
                    reqAddFriend(activity, user_id);
                })
                .setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.text_gray));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }

    /**
     * 申请用户加好友
     *
     * @param activity 启动对话框的activity
     */
    public static AlertDialog showAddFriendDialog( String user_id,FragmentActivity activity){
        // Resolves the host the same way as the other show methods. A null return means nothing
        // was shown and no request will be sent.
        Activity showActivity;
        if (activity != null){
            showActivity = activity;
        }else {
            //此时需要从application中调用getTopActivity方法获取最上面的activity
            showActivity = CYApplication.getInstance().getTopActivity();
        }

        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()){
            Log.e(TAG, "no suitable activity to start alert dialog");
            return null;
        }

        String message = "\u7ee7\u7eed\u70b9\u8d5e\u9700\u8981\u6d88\u801720\u73ab\u7470\u53d1\u9001\u597d\u53cb\u8bf7\u6c42\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u53d1\u9001\u8bf7\u6c42";
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("\u6d88\u801720\u73ab\u7470\uff0c\u52a0\u597d\u53cb", (dialog1, which) -> {
                    // The request is sent only from the positive button. Cancelling sends nothing.
                    dialog1.dismiss();
                    reqAddFriend(activity, user_id);
                })
                .setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.text_gray));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }

    /**
     * 充值对话框
     *
     * @param activity 启动对话框的activity
     */
    public static AlertDialog showRechargeDialog(FragmentActivity activity){
        // Resolves the host the same way as the other show methods and returns null when no usable
        // activity exists.
        Activity showActivity;
        if (activity != null){
            showActivity = activity;
        }else {
            //此时需要从application中调用getTopActivity方法获取最上面的activity
            showActivity = CYApplication.getInstance().getTopActivity();
        }

        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()){
            Log.e(TAG, "no suitable activity to start alert dialog");
            return null;
        }

        String message = "\u7ee7\u7eed\u70b9\u8d5e\u9700\u8981\u6d88\u801720\u73ab\u7470\u53d1\u9001\u597d\u53cb\u8bf7\u6c42\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u53d1\u9001\u8bf7\u6c42";
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("\u4f59\u989d\u4e0d\u8db3\uff0c\u53bb\u5145\u503c", (dialog1, which) -> {
                    dialog1.dismiss();

                    // Same payChannel check as in showOnBalanceNotEnough: the recharge sheet opens
                    // only when the cached config lists at least one channel, and otherwise a
                    // toast is shown.
                    GlobalConfig globalConfig = CacheData.getInstance().getConfig();
                    if (globalConfig.payChannel != null && globalConfig.payChannel.size() > 0) {
                        RechargeBalanceFragment rechargeBalanceGiftFragment = new RechargeBalanceFragment(activity, globalConfig.payChannel);
                        rechargeBalanceGiftFragment.showNow(activity.getSupportFragmentManager(), "RechargeBalanceFragment");
                    } else {
                        ToastUtil.showToast(activity,"\u6682\u672a\u5f00\u653e\u652f\u4ed8\u6e20\u9053");
                    }

                })
                .setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.text_gray));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }

    /**
     * 申请成为好友
     */
    private static void reqAddFriend(FragmentActivity activity, String user_id){
        // Sends memberTxUserId as the only query parameter, on the io scheduler, and handles the
        // reply on the main thread. The Disposable is not kept, so the call is never cancelled.
        ChatService chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("memberTxUserId", user_id);
        chatService.reqAddFriend(queryParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Code 0 shows a confirmation toast. Code 308 goes to
                        // showOnBalanceNotEnough, whose guard keeps parallel failures to one
                        // dialog. Code 503 is only logged. Any other code shows a toast with
                        // errorMsg.
                        if (0 == commonResponse.resultCode) {
                            //请求成功

                            ToastUtil.showToast(CYApplication.getInstance(), "\u597d\u53cb\u8bf7\u6c42\u5df2\u53d1\u9001");
                        }else if (308 == commonResponse.resultCode){
                            //余额不足

                            AlertDialogUtil.showOnBalanceNotEnough(activity);
                        }else if (503 == commonResponse.resultCode){
                            //已经是好友，不需要提示结果

                            Log.i(TAG, "already friend, not need to show add result");
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u597d\u53cb\u8bf7\u6c42\u5931\u8d25: " + commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures show a toast and are also logged at warn level with the
                        // exception, unlike requestJoinPrivateRoom, which only shows a toast.
                        ToastUtil.showToast(CYApplication.getInstance(), "\u7f51\u7edc\u5f02\u5e38");

                        Log.w(TAG, "net error", e);
                    }
                });
    }

    /**
     * 开启房间充值对话框
     *
     *
     * @param activity 启动对话框的activity
     */
    public static AlertDialog showOpenRoomRechargeDialog(final FragmentActivity activity, int need_money){
        // Resolves the host the same way as the other show methods before the message is built.
        Activity showActivity;
        if (activity != null) {
            showActivity = activity;
        } else {
            //此时需要从application中调用getTopActivity方法获取最上面的activity
            showActivity = CYApplication.getInstance().getTopActivity();
        }

        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()) {
            Log.e(TAG, "no suitable activity to start alert dialog");
            return null;
        }
        // need_money is appended as a plain decimal integer between two fixed pieces of text. For
        // example, 50 is written as "50".
        StringBuffer sb = new StringBuffer();
        sb.append("\u5f00\u542f\u8be5\u623f\u95f4\u9700\u8981");
        sb.append(need_money);
        sb.append("\u73ab\u7470/\u5c0f\u65f6\uff0c\u60a8\u7684\u73ab\u7470\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c");
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(sb.toString())
                .setPositiveButton("\u53bb\u5145\u503c", (dialog1, which) -> {
                    // The config is read when the button is tapped, not when the dialog is built,
                    // so a payChannel list cached after the dialog opened is still used.
                    GlobalConfig globalConfig = CacheData.getInstance().getConfig();
                    if (globalConfig.payChannel != null && globalConfig.payChannel.size() > 0) {
                        RechargeBalanceFragment rechargeBalanceGiftFragment = new RechargeBalanceFragment(activity, globalConfig.payChannel);
                        rechargeBalanceGiftFragment.showNow(activity.getSupportFragmentManager(), "RechargeBalanceFragment");
                    } else {
                        ToastUtil.showToast(activity, "\u6682\u672a\u5f00\u653e\u652f\u4ed8\u6e20\u9053");
                    }
                })
                .setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss())
                .create();
        // Closable only through its buttons, like the other dialogs, and its buttons are recolored
        // after show for the same reason.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                activity,
                R.color.btnBlue));

        return dialog;
    }
}
