/*
 * Static helpers for device details and for in-app navigation. Device helpers read the Android ID,
 * app version, battery level and IMEI. Navigation helpers take push payloads, banner clicks and H5
 * profile taps and send each one to a place: an H5 page, a main-page tab change posted as an
 * InnerTabSwitchEvent on EventBus, a join-request or confirmation dialog, or an activity launched
 * by class name through redirectToInnerActivity. Several paths read the application singleton's
 * active activity list and account status, so that a room is not entered from inside another room.
 * The navigation helpers show dialogs and start activities, so they need a live activity on the UI
 * thread.
 */
package cn.calvera.love.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseH5Activity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.account.PushResponse;
import cn.calvera.love.entity.IntentParam;
import cn.calvera.love.entity.account.UserRoomStatus;
import cn.calvera.love.event.InnerTabSwitchEvent;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.activity.AudioAudienceRoomActivity;
import cn.calvera.love.lvs.activity.AudioUnionRoomActivity;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.activity.PublicTwoAnchorAudienceActivity;
import cn.calvera.love.lvs.activity.SevenAnchorAudienceActivity;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class AppUtil {

    private final static String TAG = "AppUtil";

    /**
     * Reads Settings.Secure.ANDROID_ID and maps one fixed value to an empty string, so callers
     * treat it as no ID. Any other value, including null, is returned unchanged.
     */
    public static String getAndroidId(Context context){
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if("9774d56d682e549c".equalsIgnoreCase(id)){
            id="";
        }
        return id;
    }

    /**
     * The NewApi lint warning is suppressed because getLongVersionCode is only reached behind the
     * SDK check below.
     */
    @SuppressLint("NewApi")
    public static long getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so 0 means the code is unknown.
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code includes the major part. Older releases only have
            // the int versionCode field.
            appVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, ""+e.getMessage());
        }
        return appVersionCode;
    }

    public static String getAppVersionName(Context context) {
        // An empty string is returned when the package lookup throws.
        String versionName = "";
        try {
            versionName = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName ;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, ""+e.getMessage());
        }
        return versionName;
    }

    /**
     * Focus and input type are switched together, so a disabled field neither takes focus nor
     * opens a keyboard. Enabling always sets TYPE_CLASS_TEXT, which replaces any number or
     * password input type the field had before.
     */
    public static void setEditTextEnable(EditText editText,boolean enable){
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setInputType(enable?InputType.TYPE_CLASS_TEXT:InputType.TYPE_NULL);
    }

    /**
     * check if software 'Wechat' is available
     * @return true if available
     */
    public static boolean isWeixinAvailable(Context context) {
        // Scans every installed package the caller can see and compares names exactly. The first
        // match returns true, and no match or a null list gives false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pInfos = pm.getInstalledPackages(0);
        if (pInfos != null) {
            for (int i = 0; i < pInfos.size(); i++) {
                String pn = pInfos.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the system package installer on the APK at apkPath. FLAG_ACTIVITY_NEW_TASK opens the
     * installer in its own task.
     */
    public static void installApk(AppCompatActivity activity, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0以上需要通过FileProvider打开
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    "cn.calvera.love.fileProvider",
                    file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {//6.0及以下不需要
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the charge as a fraction from 0 to 1.
     */
    public static double getCurBattery(Context context){
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // The cast comes before the division, so 57 gives 0.57. Integer division would give 0.
        return (double) currentLevel/100;
    }

    /**
     * Returns an empty string unless READ_PHONE_STATE is granted.
     */
    public static String getPhoneIMEI(Context context){
        boolean hasPermission = EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
        if(!hasPermission){
            return "";
        }

        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Below API 21 the deprecated getDeviceId is used. Otherwise getImei is looked up by
        // reflection, and any failure (missing method, security exception, invocation error) is
        // caught, so "" is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceId = tm.getDeviceId();
            return deviceId;
        }else{
            try {
                Method method = tm.getClass().getMethod("getImei");
                deviceId = (String) method.invoke(tm);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return deviceId;
    }

    /**
     *
     * @return 0-上午 1-下午
     */
    public static int judgeApm() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        return calendar.get(Calendar.AM_PM);
    }

    /**
     * Resolves androidName as a fully qualified class, copies each typed param into the Intent and
     * starts it. Returns false for a null context, an unknown class or a failed start. Returns
     * true only after startActivity returns.
     */
    public static boolean redirectToInnerActivity(Context context,
                                               String androidName,
                                               List<IntentParam> params){
        if(context == null){
            return false;
        }

        Class<?> activityCls = null;
        try {
            activityCls = Class.forName(androidName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found: "+androidName);
            return false;
        }

        // Starting from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws. That case is
        // caught below and reported as false.
        Intent intent = new Intent(context, activityCls);
        if(params != null){
            for(IntentParam param : params){
                // A param with an empty key, type or value is skipped. An unknown type string
                // matches no case and is ignored too.
                if(!StringUtil.isEmpty(param.key)
                        && !StringUtil.isEmpty(param.type)
                        && !StringUtil.isEmpty(param.value)){

                    // Each conversion has its own try block, so one bad value is logged and
                    // skipped while the remaining params are still added.
                    switch (param.type){
                        case "string":
                            intent.putExtra(param.key, param.value);
                            break;
                        case "int":
                            try {
                                // "12" becomes 12. "12.5" or "abc" throws NumberFormatException,
                                // which is caught, so no extra is added.
                                int intVal = Integer.valueOf(param.value);
                                intent.putExtra(param.key, intVal);
                            }catch (Exception e){
                                Log.e(TAG, "error on set param: "+param.key);
                            }
                            break;
                        case "long":
                            try {
                                long longVal = Long.valueOf(param.value);
                                intent.putExtra(param.key, longVal);
                            }catch (Exception e){
                                Log.e(TAG, "error on set param: "+param.key);
                            }
                            break;
                        case "float":
                            try {
                                float floatVal = Float.valueOf(param.value);
                                intent.putExtra(param.key, floatVal);
                            }catch (Exception e){
                                Log.e(TAG, "error on set param: "+param.key);
                            }
                            break;
                        case "double":
                            try {
                                double doubleVal = Double.valueOf(param.value);
                                intent.putExtra(param.key, doubleVal);
                            }catch (Exception e){
                                Log.e(TAG, "error on set param: "+param.key);
                            }
                            break;
                        case "boolean":
                            try {
                                // Boolean.valueOf never throws. Only "true", in any case, gives
                                // true, so "yes" or "1" gives false.
                                boolean booleanVal = Boolean.valueOf(param.value);
                                intent.putExtra(param.key, booleanVal);
                            }catch (Exception e){
                                Log.e(TAG, "error on set param: "+param.key);
                            }
                            break;
                        // valClsName names the concrete class to build. The JSON value is parsed
                        // into that class and added only if the class implements Parcelable.
                        // Otherwise the param is dropped without a log.
                        case "parcelable":
                            try {
                                Class<?> pCls = Parcelable.class;
                                Class<?> valParam = Class.forName(param.valClsName);
                                if(pCls.isAssignableFrom(valParam)){
                                    Parcelable parcelable = (Parcelable) ConvertUtil.fromJson(param.value, valParam);
                                    intent.putExtra(param.key, parcelable);
                                }
                            }catch (Exception e){
                                Log.e(TAG, "error on set param: "+param.key);
                            }
                            break;
                    }
                }
            }
        }

        try{
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            Log.e(TAG, "error on start activity", e);
            return false;
        }
    }

    /**
     * Reverses the push encoding: Base58 text becomes zlib-compressed bytes, which are inflated
     * and read as UTF-8. Returns null when inflating throws an IOException, for example on corrupt
     * deflate data.
     */
    public static String decodeParams(final String param) {
        String retVal = null;
        try {
            ByteArrayInputStream biStream = new ByteArrayInputStream(Base58.decode(param));
            InflaterInputStream iiStream = new InflaterInputStream(biStream);
            ByteArrayOutputStream boStream = new ByteArrayOutputStream();

            // The 1000-byte buffer is only a chunk size. The loop reads until -1, so output of any
            // length is gathered.
            int length = 1000;
            byte[] bytes = null;
            bytes = new byte[length];
            int in = iiStream.read(bytes);
            while (in != -1) {
                boStream.write(bytes, 0, in);
                in = iiStream.read(bytes);
            }
            retVal = new String(boStream.toByteArray(), StandardCharsets.UTF_8);
        }catch (IOException e){
            Log.e(TAG, "error on decode push param", e);
        }
        return retVal;
    }

    /**
     * Acts on a push notification payload. The payload is decoded into a PushResponse and then
     * routed by type. "NA" does nothing, "H5" opens the URL, and anything else is treated as
     * native, routed by androidName.
     */
    public static void pushMsgAction(final FragmentActivity activity, final String params) {
        PushResponse pr = null;
        try {
            // Any failure while decoding or parsing JSON ends the method without action.
            final String decodedParam = decodeParams(params);
            pr = ConvertUtil.fromJson(decodedParam, PushResponse.class);
        }catch (Exception e){
            Log.e(TAG, "error on parse push param", e);
            return;
        }

        if(pr == null){
            return;
        }

        if("NA".equals(pr.type)){
            return;
        }

        if("H5".equals(pr.type)){
            Intent intent = new Intent(activity, BaseH5Activity.class);
            intent.putExtra("url", pr.url);
            activity.startActivity(intent);
            return;
        }

        //native
        if(StringUtil.isEmpty(pr.androidName)){
            return;
        }

        // "MAIN" only switches tabs on the main page. It is not blocked by the room checks further
        // down.
        if("MAIN".equals(pr.androidName)){//到达主页

            CYApplication cyApplication = CYApplication.getInstance();

            // Account status 13 blocks the move with a toast. The same check appears in the banner
            // path and the H5 path.
            if(cyApplication.getAccountStatus() == 13){
                ToastUtil.showToast(CYApplication.getInstance(), "直播状态，无法进入");
                return;
            }

            // Params are read by position. Index 0, 1 and 2 must be keyed homeTabIndex,
            // innerTabIndex and roomTypeIndex, and a mismatched key leaves that index at 0. For
            // example, values "1", "2" and "0" post InnerTabSwitchEvent(1, 2, 0). Fewer than three
            // entries, a null list or a non-numeric value throws, which is caught, and no event is
            // posted.
            try {
                int homeTabIndex = 0;
                if("homeTabIndex".equals(pr.androidParams.get(0).key)){
                    homeTabIndex = Integer.parseInt(pr.androidParams.get(0).value);
                }

                int innerTabIndex = 0;
                if("innerTabIndex".equals(pr.androidParams.get(1).key)){
                    innerTabIndex = Integer.parseInt(pr.androidParams.get(1).value);
                }

                int roomTypeIndex = 0;
                if("roomTypeIndex".equals(pr.androidParams.get(2).key)){
                    roomTypeIndex = Integer.parseInt(pr.androidParams.get(2).value);
                }
                //跳到主页相应的位置
                EventBus.getDefault().post(new InnerTabSwitchEvent(homeTabIndex,
                        innerTabIndex, roomTypeIndex));

            }catch (Exception e){
                Log.e(TAG, ""+e.getMessage());
            }

            return;
        }

        // Every other native target is dropped while AboveLvsActivityUtil reports an open room.
        if(AboveLvsActivityUtil.hasLvsRoom()){
            return;
        }

        CYApplication cyApplication = CYApplication.getInstance();
        List<Activity> activeActivityList = cyApplication.getActiveActivityList();
        // Any LvsRoom in the stack suppresses the notification. An open ChatActivity suppresses it
        // when the payload has no params, has no targetTxId, or names the same target, compared
        // without case. A chat with a different target lets the loop continue.
        if(activeActivityList != null){
            for(Activity a : activeActivityList){
                if (a instanceof LvsRoom) {//在房间内，忽略聊天消息通知
                    return;
                } else  if(a instanceof ChatActivity) {//当对应聊天页面打开时，不再提示消息
                    ChatActivity chatActivity = (ChatActivity) a;
                    if(pr.androidParams == null){
                        return;
                    }
                    String targetTxId = null;
                    for (IntentParam intentParam : pr.androidParams) {
                        if(intentParam.key.equals("targetTxId")){
                            targetTxId = intentParam.value;
                            break;
                        }
                    }
                    if(StringUtil.isEmpty(targetTxId)){
                        return;
                    }
                    if(targetTxId.equalsIgnoreCase(chatActivity.getChatTargetTxId())){
                        Log.w(TAG,"ignore this notify, as user is chatting with target tx id: "+targetTxId);
                        return;
                    }
                }
            }

        }

        // Suffix matching picks the branch. With at least one param, the first value is used as
        // the host room ID for a join-request dialog with room type 2 and flag 1, in place of a
        // direct launch. Only a payload without params falls through to launch the activity
        // directly.
        if(pr.androidName.endsWith("PrivateAudienceActivity")){
            if(pr.androidParams != null && pr.androidParams.size()
                    > 0){
                AlertDialogUtil.showOnRequestJoinPrivateRoom(
                        activity,
                        pr.androidParams.get(0).value,
                        2,
                        1);
                return;
            }
            redirectToInnerActivity(activity, pr.androidName, pr.androidParams);
        }else if(pr.androidName.endsWith("AudioAudienceRoomActivity")){
            if(pr.androidParams != null && pr.androidParams.size()
                    > 1){
                if("5".equals(pr.androidParams.get(1).value)){
                    AlertDialogUtil.showOnRequestJoinPrivateRoom(
                            activity,
                            pr.androidParams.get(0).value,
                            5,
                            1);
                }else if("4".equals(pr.androidParams.get(1).value)){
                    redirectToInnerActivity(activity, pr.androidName, pr.androidParams);
                }
                return;
            }
            redirectToInnerActivity(activity, pr.androidName, pr.androidParams);
        }else if(pr.androidName.endsWith("PrivateTwoAnchorAudienceActivity")){
            if(pr.androidParams != null && pr.androidParams.size()
                    > 0){
                AlertDialogUtil.showOnRequestJoinPrivateRoom(
                        activity,
                        pr.androidParams.get(0).value,
                        7,
                        1);
                return;
            }
            redirectToInnerActivity(activity, pr.androidName, pr.androidParams);
        } else {
            redirectToInnerActivity(activity, pr.androidName, pr.androidParams);
        }
    }

    /**
     * Handles a tap on a user from an H5 page. If the user is live as LIVE_ANCHOR or LIVE_HOST,
     * the user's room is offered. Otherwise the profile opens in AccountDetailsActivity. Whether
     * the current user is already in a room changes how the room is entered.
     */
    public static void redirectHostRoomOrDetailForH5(FragmentActivity activity, UserRoomStatus userRoomStatus, long accountId){
        List<Activity> activeActivityList = CYApplication.getInstance().getActiveActivityList();
        boolean hasLvsRoom = false;
        LvsRoom lvsRoom = null;
        // Keeps the first LvsRoom found in the active list. Its host room ID is compared below.
        for(Activity a : activeActivityList){
            if (a instanceof LvsRoom) {//在直播间内
                lvsRoom = (LvsRoom) a;
                hasLvsRoom = true;
                break;
            }
        }

        if(hasLvsRoom){//在直播间内
            //如果是主播或者艺人则尝试进入其直播间
            if("LIVE_ANCHOR".equalsIgnoreCase(userRoomStatus.status)
                    || "LIVE_HOST".equalsIgnoreCase(userRoomStatus.status)){

                // Tapping the host of the room already open only shows a toast, so the same room
                // is not opened again.
                if(lvsRoom.getHostRoomId().equalsIgnoreCase(userRoomStatus.hostRoomId)){
                    ToastUtil.showToast(CYApplication.getInstance(), "你已经处于该直播间内");
                    return;
                }

                CYApplication cyApplication = CYApplication.getInstance();
                int accountStatus = cyApplication.getAccountStatus();

                if(accountStatus == 13){
                    ToastUtil.showToast(CYApplication.getInstance(), "直播状态，无法进入");
                    return;
                }

                // In a private room, account status 12 (on mic, per the existing comment) gets an
                // explanatory alert. Any other status gets the join-request dialog. A public room
                // asks the user to confirm leaving the current room first.
                if(LvsRoomUtil.isPrivateRoom(userRoomStatus.roomType)){//私密房间
                    if(accountStatus == 12){//上麦状态
                        alertCannotApplyRoom(activity, userRoomStatus.hostSex);
                    }else{
                        AlertDialogUtil.showOnRequestJoinPrivateRoom(activity, userRoomStatus.hostRoomId, userRoomStatus.roomType, 1);
                    }

                }else{//公开房间
                    confirmLeaveForAnotherLvsRoom(activity, userRoomStatus);
                }

            }else{//用户状态
                Intent intent = new Intent(activity, AccountDetailsActivity.class);
                intent.putExtra("accountId", accountId);
                activity.startActivity(intent);
            }

        }else{//不在直播间内
            //如果是主播或者艺人则打开直播间页面
            if("LIVE_ANCHOR".equalsIgnoreCase(userRoomStatus.status)
                    || "LIVE_HOST".equalsIgnoreCase(userRoomStatus.status)){//主播
                redirectToLvsRoom(activity, userRoomStatus);
            } else{//用户状态，打开用户主页
                Intent intent = new Intent(activity, AccountDetailsActivity.class);
                intent.putExtra("accountId", accountId);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Private rooms go through the join-request dialog. Public room types map to audience
     * activities: 6, 4, 3, 8 and 1. Any other type leaves activityCls null, and nothing starts.
     */
    private static void redirectToLvsRoom(FragmentActivity activity, UserRoomStatus userRoomStatus) {

        if(LvsRoomUtil.isPrivateRoom(userRoomStatus.roomType)){//私密房间
            AlertDialogUtil.showOnRequestJoinPrivateRoom(activity, userRoomStatus.hostRoomId, userRoomStatus.roomType, 1);
        }else{
            Class<?> activityCls = null;
            switch (userRoomStatus.roomType) {
                case 6:
                    activityCls = PublicTwoAnchorAudienceActivity.class;
                    break;

                case 4:
                    activityCls = AudioAudienceRoomActivity.class;
                    break;

                case 3:
                    activityCls = SevenAnchorAudienceActivity.class;
                    break;

                case 8:
                    activityCls = AudioUnionRoomActivity.class;
                    break;

                case 1:
                    activityCls = LiveAudienceActivity.class;
                    break;
            }

            if(activityCls != null){
                Intent intent = new Intent(activity, activityCls);
                // The room details from UserRoomStatus are passed as extras, so the room screen
                // opens without a lookup first.
                intent.putExtra("hostRoomId", userRoomStatus.hostRoomId);
                intent.putExtra("roomSeqId", userRoomStatus.roomSeqId);
                intent.putExtra("hostSex", userRoomStatus.hostSex);
                intent.putExtra("hostNickName", userRoomStatus.hostNickName);
                intent.putExtra("hostGroupNo", userRoomStatus.hostGroupNo);
                intent.putExtra("hostAvatar", userRoomStatus.hostAvatar);
                intent.putExtra("roomType", userRoomStatus.roomType);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Finds the first MainActivity in the application's active list and closes everything opened
     * after it. LvsRoom entries are closed through closeRoom(null), and all others are finished.
     */
    public static void finishActivitiesAboveMain(){
        List<Activity> activeActivityList = CYApplication.getInstance().getActiveActivityList();
        if(activeActivityList == null || activeActivityList.size() == 0){
            return;
        }
        int mainPos = -1;
        Activity activityT = null;
        for(int i =0; i<activeActivityList.size(); i++ ){
            activityT = activeActivityList.get(i);
            if(activityT instanceof MainActivity){
                mainPos = i;
                break;
            }
        }

        // Nothing is done when no MainActivity exists or it is last. For [Splash, Main, Chat],
        // mainPos 1 is below 2, so Chat is closed. For [Splash, Main], 1 >= 1, so the method
        // returns.
        if (mainPos == -1 || mainPos >= activeActivityList.size()-1) {
            return;
        }

        // The activities to close are copied first, so the loop does not walk the shared list
        // while activities are being closed.
        List<Activity> activities = new LinkedList<>();

        Activity activity = null;
        for(int i=mainPos+1; i<activeActivityList.size(); i++){
            activity = activeActivityList.get(i);
            activities.add(activity);
        }

        for(Activity a : activities){
            if(a == null){
                continue;
            }

            if(a instanceof LvsRoom){
                ((LvsRoom) a).closeRoom(null);
            }else{
                a.finish();
            }
        }

        activities.clear();
    }

    /**
     * Routes a banner tap. "NA" does nothing, "NATIVE" goes to the main page or to a named
     * activity with params parsed from androidParamsStr, and any other type opens h5Url when it is
     * not empty. Unlike a push, going to the main page from inside a room asks for confirmation
     * instead of being ignored.
     */
    public static void redirectActivityForBanner(Activity activity, String type, String androidName, String androidParamsStr, String h5Url){
        if(activity == null){
            return;
        }

        if("NA".equals(type)){
            return;
        }

        if("NATIVE".equals(type)){//native
            if("MAIN".equals(androidName)){//到达主页
                CYApplication cyApplication = CYApplication.getInstance();

                if(cyApplication.getAccountStatus() == 13){
                    ToastUtil.showToast(CYApplication.getInstance(), "直播状态，无法进入");
                    return;
                }

                if(AboveLvsActivityUtil.hasLvsRoom()){
                    confirmLeaveForMainPage(activity, androidParamsStr);
                }else{
                    redirectToMainPage(androidParamsStr);
                }
            }else{
                try {
                    // Only JsonSyntaxException is caught here. Parsing errors inside
                    // redirectToInnerActivity are already handled there.
                    List<IntentParam> androidParams = ConvertUtil.fromJson(androidParamsStr, new TypeToken<List<IntentParam>>(){}.getType());
                    redirectToInnerActivity(activity, androidName, androidParams);
                }catch (JsonSyntaxException e){
                    Log.e(TAG, "error on parse android params");
                }
            }
        }else{//h5
            if(!StringUtil.isEmpty(h5Url)){
                Intent intent = new Intent(activity, BaseH5Activity.class);
                intent.putExtra("url", h5Url);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same positional parsing as the push "MAIN" branch, from a JSON array string. For
     * example, values "0", "1" and "2" post InnerTabSwitchEvent(0, 1, 2). Any failure, including a
     * null or short list, is logged and nothing is posted.
     */
    private static void redirectToMainPage(String androidParamsStr) {
        try {
            List<IntentParam> androidParams = ConvertUtil.fromJson(androidParamsStr, new TypeToken<List<IntentParam>>(){}.getType());
            int homeTabIndex = 0;
            if("homeTabIndex".equals(androidParams.get(0).key)){
                homeTabIndex = Integer.parseInt(androidParams.get(0).value);
            }

            int innerTabIndex = 0;
            if("innerTabIndex".equals(androidParams.get(1).key)){
                innerTabIndex = Integer.parseInt(androidParams.get(1).value);
            }

            int roomTypeIndex = 0;
            if("roomTypeIndex".equals(androidParams.get(2).key)){
                roomTypeIndex = Integer.parseInt(androidParams.get(2).value);
            }
            //跳到主页相应的位置
            EventBus.getDefault().post(new InnerTabSwitchEvent(homeTabIndex,
                    innerTabIndex, roomTypeIndex));

        }catch (Exception e){
            Log.e(TAG, "error on parse android params");
        }
    }

    /**
     * Only "确认" proceeds to the main page. The dialog cannot be cancelled by back or outside taps,
     * so one of the two buttons must be chosen.
     */
    private static void confirmLeaveForMainPage(Activity activity, String androidParamsStr){
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("要退出交友房间去该页面么")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        redirectToMainPage(androidParamsStr);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Button colours are set after show(), because AlertDialog.getButton returns null until
        // the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity,
                        R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.btnBlue));
    }

    /**
     * Asks before switching rooms. On "进入", the current room and the activities above it are
     * closed, and then the target room opens.
     */
    private static void confirmLeaveForAnotherLvsRoom(final FragmentActivity resideActivity, UserRoomStatus userRoomStatus) {

        String msg = null;
        // hostSex 1 picks the male pronoun. Every other value, including unknown ones, picks the
        // female one.
        if(userRoomStatus.hostSex == 1){//男性
            msg ="要进入他的交友房间么";
        }else{
            msg = "要进入她的交友房间么";
        }

        AlertDialog dialog = new AlertDialog.Builder(resideActivity)
                .setMessage(msg)
                .setPositiveButton("进入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanActivityIncludeLvsThenRedirect(resideActivity, userRoomStatus);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(resideActivity,
                        R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(resideActivity, R.color.btnBlue));
    }

    /**
     * Information-only alert for a user who is on mic and cannot request a private room. The only
     * button dismisses it.
     */
    private static void alertCannotApplyRoom(Context context, int hostSex){
        String msg = null;
        if(hostSex == 1){//男性
            msg ="你当前在上麦状态，无法申请进入他的专属交友房间";
        }else{
            msg = "你当前在上麦状态，无法申请进入她的专属交友房间";
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.btnBlue));
    }

    /**
     * The redirect runs in the close callback, so the new room opens only after the cleanup
     * reports back. It opens whatever the success flag says.
     */
    private static void cleanActivityIncludeLvsThenRedirect(final FragmentActivity resideActivity,
                                                            final UserRoomStatus userRoomStatus){
        AboveLvsActivityUtil.cleanActivitiesAboveWithLvs(new CloseRoomCallback() {
            @Override
            public void finish(boolean success) {
                redirectToLvsRoom(resideActivity, userRoomStatus);
            }
        });
    }
}
