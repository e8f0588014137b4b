/*
 * Shows a chat group's details and lets the current user join or leave it, or edit it as owner.
 * Loading runs as a chain of three requests through ChatService. The member-status call sets
 * isGroup and then starts the detail call. The detail call fills groupData and then starts the
 * member call, which fills memberList and calls initView, so the view is drawn only once the role
 * flag and both data sets are in place. Owner edits go the other way: the notice dialog writes
 * into noticeTv, the photo picker sets bgUrl, and each then calls applyGroupInfo, which sends both
 * current values together. Returning from the member list or invite screen repeats the detail and
 * member requests.
 */
package cn.calvera.love.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.fragment.GroupNoticeDialog;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.data.chat.GroupDetailResponse;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.data.chat.GroupMemberBean;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.data.chat.GroupMemberStatusResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.FileUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The group id arrives as the "groupId" intent extra, and the loading requests send it as groupId
 * or txGroupId. The five mem slots show at most the first five members, and for the owner the
 * fifth slot is used as an invite entry instead.
 */
public class GroupDetailActivity extends BaseActivity {
    private static final String TAG = "GroupDetailActivity";

    @BindView(R.id.headView)
    FrameLayout headView;
    @BindView(R.id.bgImv)
    ImageView bgImv;
    @BindView(R.id.groupNameTv)
    TextView groupNameTv;
    @BindView(R.id.groupIdTv)
    TextView groupIdTv;

    @BindView(R.id.groupAvatarView1)
    RoundedImageView groupAvatarView1;
    @BindView(R.id.groupAvatarView2)
    RoundedImageView groupAvatarView2;
    @BindView(R.id.groupAvatarView3)
    RoundedImageView groupAvatarView3;
    @BindView(R.id.groupAvatarView4)
    RoundedImageView groupAvatarView4;
    @BindView(R.id.groupAvatarView5)
    RoundedImageView groupAvatarView5;

    @BindView(R.id.nickNameTv1)
    TextView nickNameTv1;
    @BindView(R.id.nickNameTv2)
    TextView nickNameTv2;
    @BindView(R.id.nickNameTv3)
    TextView nickNameTv3;
    @BindView(R.id.nickNameTv4)
    TextView nickNameTv4;
    @BindView(R.id.nickNameTv5)
    TextView nickNameTv5;

    @BindView(R.id.memberNumTv)
    TextView memberNumTv;
    @BindView(R.id.noticeTv)
    TextView noticeTv;

    @BindView(R.id.bottomView)
    FrameLayout bottomView;
    @BindView(R.id.memNumbLay)
    RelativeLayout memNumbLay;

    @BindView(R.id.photoBtn)
    FrameLayout photoBtn;
    @BindView(R.id.editBtn)
    FrameLayout editBtn;
    @BindView(R.id.moreBtn)
    FrameLayout moreBtn;

    @BindView(R.id.mem1)
    LinearLayout mem1;
    @BindView(R.id.mem2)
    LinearLayout mem2;
    @BindView(R.id.mem3)
    LinearLayout mem3;
    @BindView(R.id.mem4)
    LinearLayout mem4;
    @BindView(R.id.mem5)
    LinearLayout mem5;
    @BindView(R.id.joinBtn)
    TextView joinBtn;
    @BindView(R.id.exitBtn)
    TextView exitBtn;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    /**
     * Members from the last successful member request, replaced on each load; indexes 0 to 4 map
     * to the five slots and to toAccountDetail.
     */
    private List<GroupMemberResponse.GroupMember> memberList = new ArrayList<>();
    private String groupId;
    private ChatService chatService;
    /**
     * Set only from a successful detail response and null until then, which is why the
     * member-count click, the fifth-slot click and applyGroupInfo check it first.
     */
    private GroupListResponse.Group groupData;
    private List<GroupMemberBean> addMembersList = new ArrayList<>();
    private AccountInfo accountInfo;
    /**
     * Read by initView to choose between join, exit and owner controls. It is assigned before
     * getGroupDetail starts, so the first initView sees the fetched value; later reloads reuse it
     * without asking again.
     */
    private boolean isGroup;

    private GalleryCameraFragment galleryCameraFragment;
    /**
     * URL of the last background photo uploaded on this screen; empty until an upload succeeds, so
     * applyGroupInfo leaves bgPhoto out of the update before then.
     */
    private String bgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarBackgroundTranslate(this);
        DisplayUtil.setStatusBarTheme(this, false);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);

        // Service used by most requests here; getGroupSelfStatus builds its own instance from the
        // same Retrofit.
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        groupId = getIntent().getStringExtra("groupId");

        accountInfo = CacheData.getInstance().getAccountInfo();
        // Without a cached account nothing is loaded and the picker is not created, so the layout
        // stays unfilled.
        if (accountInfo == null) {
            return;
        }

        // Starts the load chain; the detail and member requests follow only if this one returns
        // resultCode 0.
        getGroupSelfStatus();

        // When accountInfo.sex is 1 the join label also states a cost of one rose; joinGroup shows
        // a balance dialog when the server replies with resultCode 308.
        if (accountInfo.sex == 1) {
            joinBtn.setText("加入群聊(消耗1玫瑰)");
        } else {
            joinBtn.setText("加入群聊");
        }

        // Picker for the group background, with cropping turned off and onPictureCropped left
        // empty. Either a picked or a captured image closes the picker and goes straight to
        // uploadImg; a null Uri is ignored and the picker stays open.
        galleryCameraFragment = new GalleryCameraFragment();
        galleryCameraFragment.setCrop(false);
        galleryCameraFragment.setGalleryCameraListener(new GalleryCameraListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                if (imageUri != null) {
                    Log.w(TAG, imageUri.toString());
                    galleryCameraFragment.dismiss();
                    uploadImg(imageUri);
                }
            }

            @Override
            public void onPictureCropped(Uri imageUri) {

            }

            @Override
            public void onPhotoCaptured(Uri filePath) {
                if (filePath != null) {
                    Log.w(TAG, filePath.toString());
                    galleryCameraFragment.dismiss();
                    uploadImg(filePath);
                }
            }

            // The error text is shown and the picker closed, so the user can reopen it with
            // photoBtn.
            @Override
            public void onError(String error) {
                ToastUtil.showToast(GroupDetailActivity.this, error);
                galleryCameraFragment.dismiss();
            }
        });
    }

    /**
     * Fetches the group record for groupId, stores it in groupData and only then requests the
     * members, so initView never runs before groupData is set. A resultCode 0 with null data ends
     * the chain silently, and transport errors are ignored.
     */
    private void getGroupDetail() {
        Map<String, Object> data = new HashMap<>();
        data.put("groupId", groupId);
        chatService.getGroupDetail(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupDetailResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GroupDetailResponse response) {
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            groupData = response.data;
                            getGroupInfo();
                        } else {
                            ToastUtil.showToastSyncServerErr(GroupDetailActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Resolves the Uri to a file path, passes it through ImageUtil.getSmallImg and uploads the
     * resulting file as the multipart field "file" under the file's own name. The returned URL
     * becomes bgUrl, is shown at once in bgImv and is then saved to the group through
     * applyGroupInfo.
     */
    private void uploadImg(Uri mediaStoreUri) {
        Log.w(TAG, "media store uri: " + mediaStoreUri);
        String path;
        // A different FileUtil helper resolves the path on API level 24 and above than below it.
        if (Build.VERSION.SDK_INT >= 24) {
            path = FileUtil.getFilePathFromURI(this, mediaStoreUri);
        } else {
            path = FileUtil.getRealPathFromUri(this, mediaStoreUri);
        }
        File file = ImageUtil.getSmallImg(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imgPart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        chatService.uploadManagerBg(imgPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UploadAvatarResponse response) {
                        // The upload can finish after the screen is closed; isDestroyed() stops
                        // Glide and the toast from using a destroyed activity.
                        if (GroupDetailActivity.this.isDestroyed()) {
                            return;
                        }

                        if (response.resultCode == 0) {
                            Log.w(TAG, "upload succ: " + response.data.url);
                            bgUrl = response.data.url;
                            ToastUtil.showToast(GroupDetailActivity.this, "照片上传成功");
                            GlideUtil.loadNormalPic(GroupDetailActivity.this, response.data.url, bgImv);
                            // Sends the current notice text together with the new bgUrl, since
                            // applyGroupInfo always builds the update from both.
                            applyGroupInfo();
                        } else {
                            ToastUtil.showToast(GroupDetailActivity.this, "上传失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "upload failed", e);
                        ToastUtil.showToastNetError(GroupDetailActivity.this);
                    }
                });
    }

    /**
     * Loads the members by sending groupId as txGroupId, replaces memberList and redraws through
     * initView. It is called only after groupData is set, which initView relies on.
     */
    private void getGroupInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("txGroupId", groupId);
        chatService.getMember(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupMemberResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GroupMemberResponse response) {
                        // When the BaseActivity check isSelfFinishing reports true, the response
                        // is dropped before any view is touched.
                        if (isSelfFinishing()) {
                            return;
                        }

                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }

                            // The list is cleared before addAll so that a reload from
                            // onActivityResult replaces the members instead of appending
                            // duplicates.
                            memberList.clear();
                            memberList.addAll(response.data);

                            initView();
                        } else {
                            ToastUtil.showToastSyncServerErr(GroupDetailActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Fills the header from groupData and the member slots from memberList, then picks the
     * controls by role. A non-member sees only joinBtn, a member sees exitBtn, and the owner sees
     * editBtn and photoBtn with the invite entry in slot five. Example: with 3 members, slots 2
     * and 3 are shown, slot 4 is gone, and slot 5 shows the invite only for the owner.
     */
    private void initView() {
        groupNameTv.setText(groupData.nickName);
        groupIdTv.setText("ID：" + groupData.txGroupId);
        noticeTv.setText(groupData.announcement);

        if (!StringUtil.isEmpty(groupData.bgPhoto)) {
            GlideUtil.loadNormalPic(GroupDetailActivity.this, groupData.bgPhoto, bgImv);
        }
        memberNumTv.setText("群成员" + memberList.size());

        // Slot 1 is always filled from memberList.get(0); a missing avatar falls back to the
        // img_kong resource set as background.
        if (!StringUtil.isEmpty(memberList.get(0).avatar)) {
            GlideUtil.loadNormalPic(GroupDetailActivity.this, memberList.get(0).avatar, groupAvatarView1);
        } else {
            groupAvatarView1.setBackgroundResource(R.mipmap.img_kong);
        }
        nickNameTv1.setText(memberList.get(0).nickName);

        // Slots 2 to 4 each appear only when the list reaches that size; for example, size 3 shows
        // mem2 and mem3 and hides mem4.
        if (memberList.size() >= 2) {
            mem2.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(memberList.get(1).avatar)) {
                GlideUtil.loadNormalPic(GroupDetailActivity.this, memberList.get(1).avatar, groupAvatarView2);
            } else {
                groupAvatarView2.setBackgroundResource(R.mipmap.img_kong);
            }
            nickNameTv2.setText(memberList.get(1).nickName);
        } else {
            mem2.setVisibility(View.GONE);
        }

        if (memberList.size() >= 3) {
            mem3.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(memberList.get(2).avatar)) {
                GlideUtil.loadNormalPic(GroupDetailActivity.this, memberList.get(2).avatar, groupAvatarView3);
            } else {
                groupAvatarView3.setBackgroundResource(R.mipmap.img_kong);
            }
            nickNameTv3.setText(memberList.get(2).nickName);
        } else {
            mem3.setVisibility(View.GONE);
        }

        if (memberList.size() >= 4) {
            mem4.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(memberList.get(3).avatar)) {
                GlideUtil.loadNormalPic(GroupDetailActivity.this, memberList.get(3).avatar, groupAvatarView4);
            } else {
                groupAvatarView4.setBackgroundResource(R.mipmap.img_kong);
            }
            nickNameTv4.setText(memberList.get(3).nickName);
        } else {
            mem4.setVisibility(View.GONE);
        }

        // A non-member's fifth slot shows the fifth member if there is one and is hidden
        // otherwise.
        if (!isGroup) {
            joinBtn.setVisibility(View.VISIBLE);
            exitBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            photoBtn.setVisibility(View.GONE);
            
            if (memberList.size() >= 5) {
                GlideUtil.loadNormalPic(GroupDetailActivity.this, memberList.get(4).avatar, groupAvatarView5);
                nickNameTv5.setText(memberList.get(4).nickName);
            } else {
                mem5.setVisibility(View.GONE);
            }
        } else {
            if (groupData.owner) {
                editBtn.setVisibility(View.VISIBLE);
                photoBtn.setVisibility(View.VISIBLE);

                // The owner's fifth slot gets the invite icon and label whatever the member count,
                // and neither joinBtn nor exitBtn is shown.
                groupAvatarView5.setImageResource(R.mipmap.img_yaoqing);
                nickNameTv5.setText("邀请");
                
                joinBtn.setVisibility(View.GONE);
                exitBtn.setVisibility(View.GONE);
            } else {
                editBtn.setVisibility(View.GONE);
                photoBtn.setVisibility(View.GONE);
                if (memberList.size() >= 5) {
                    GlideUtil.loadNormalPic(GroupDetailActivity.this, memberList.get(4).avatar, groupAvatarView5);
                    nickNameTv5.setText(memberList.get(4).nickName);
                } else {
                    mem5.setVisibility(View.GONE);
                }
                joinBtn.setVisibility(View.GONE);
                exitBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One ButterKnife handler for all clickable views, dispatched on the view id.
     */
    @OnClick({R.id.memNumbLay, R.id.editBtn, R.id.mem1, R.id.mem2, R.id.mem3, R.id.mem4, R.id.mem5, R.id.joinBtn, R.id.closeBtn, R.id.exitBtn,
            R.id.photoBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.memNumbLay:
                if (groupData != null) {
                    // moreBtn stays disabled while GroupMemberActivity is open and is enabled
                    // again in onActivityResult.
                    moreBtn.setEnabled(false);
                    Intent intent = new Intent();
                    intent.putExtra("group", groupData);
                    intent.setClass(this, GroupMemberActivity.class);
                    // Request code 1; onActivityResult reloads for any positive code, so this and
                    // the invite screen's code 2 both refresh the group.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.editBtn:
                // The dialog returns the new notice text. It is put into noticeTv before
                // applyGroupInfo runs because that method reads the announcement back from the
                // view. A null result changes nothing.
                GroupNoticeDialog groupNoticeDialog = new GroupNoticeDialog();
                groupNoticeDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int extra) {
                        if (data == null) {
                            return;
                        }
                        noticeTv.setText(data.toString());
                        applyGroupInfo();
                    }
                });
                groupNoticeDialog.show(getSupportFragmentManager(), "personalSignFragment");
                break;
            case R.id.mem1:
                toAccountDetail(0);
                break;
            case R.id.mem2:
                toAccountDetail(1);
                break;
            case R.id.mem3:
                toAccountDetail(2);
                break;
            case R.id.mem4:
                toAccountDetail(3);
                break;
            case R.id.mem5: {
                if (groupData != null) {
                    // the owner sees an invite entry in the fifth slot
                    if (groupData.owner) {
                        Intent intent = new Intent(this, InviteActivity.class);
                        intent.putExtra("groupId", groupData.txGroupId);
                        startActivityForResult(intent,2);
                    } else {
                        toAccountDetail(4);
                    }
                }
                break;
            }
            case R.id.joinBtn:
                addMembersList.clear();
                // Joining and leaving both use the cached account's txUserId, and on success both
                // close this screen instead of redrawing it.
                joinGroup(accountInfo.txUserId);
                break;
            case R.id.exitBtn:
                exitGroup(accountInfo.txUserId);
                break;
            case R.id.closeBtn:
                finish();
                break;
            case R.id.photoBtn:
                if (!DialogFragmentUtil.isShowing(galleryCameraFragment)) {
                    galleryCameraFragment.show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    /**
     * Opens the profile of the member at index. An index past the end of the list is ignored, so a
     * tap on an empty slot does nothing.
     */
    private void toAccountDetail(int index) {
        if (memberList == null || memberList.size() == 0) {
            return;
        }

        if (index >= memberList.size()) {
            return;
        }

        GroupMemberResponse.GroupMember member = memberList.get(index);
        Intent intent = new Intent(this, AccountDetailsActivity.class);
        intent.putExtra("accountId", member.accountId);
        startActivity(intent);
    }

    /**
     * Removes the given user from the group. On resultCode 0 the activity finishes; any other code
     * shows the server's errorMsg, and transport errors are ignored.
     */
    private void exitGroup(String txUserId) {
        Map<String, Object> data = new HashMap<>();
        data.put("txGroupId", groupId);
        data.put("txUserId", txUserId);
        chatService.deleteMember(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode == 0) {
                            finish();
                        } else {
                            ToastUtil.showToastSyncServerErr(GroupDetailActivity.this, commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Adds the given user to the group. resultCode 0 finishes the activity, 308 opens the balance
     * dialog, and any other code shows errorMsg.
     */
    private void joinGroup(String txUserId) {
        Map<String, Object> data = new HashMap<>();
        data.put("txGroupId", groupId);
        data.put("txUserId", txUserId);
        chatService.addMember(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode == 0) {
                            finish();
                        } else if (commonResponse.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(GroupDetailActivity.this);
                        } else {
                            ToastUtil.showToastSyncServerErr(GroupDetailActivity.this, commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Saves the owner's edits: the announcement from noticeTv and bgPhoto from bgUrl, each left
     * out when empty, plus the group's txGroupId. Example: after only a notice edit, the map holds
     * announcement and txGroupId. Only failures are reported; on success the screen stays as it
     * is.
     */
    private void applyGroupInfo() {
        if (groupData == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        if (!StringUtil.isEmpty(noticeTv.getText().toString())) {
            data.put("announcement", noticeTv.getText().toString());
        }
        if (!StringUtil.isEmpty(bgUrl)) {
            data.put("bgPhoto", bgUrl);
        }
        // The update uses txGroupId from groupData rather than the groupId extra.
        data.put("txGroupId", groupData.txGroupId);
        chatService.updateGroup(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (commonResponse.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(GroupDetailActivity.this, commonResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Asks whether the current user belongs to the group and stores the answer in isGroup. A
     * non-zero result or an error ends the load chain there, leaving the screen unfilled.
     */
    private void getGroupSelfStatus() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("txGroupId", groupId);
        postData.put("txUserId", accountInfo.txUserId);
        HttpRequestUtil.getRetrofit().create(ChatService.class)
                .getGroupMemberStatus(postData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupMemberStatusResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GroupMemberStatusResponse response) {
                        if (response.resultCode == 0) {
                            // status 1 means the current user is already a member
                            isGroup = response.data.status == 1;
                            // Started only after isGroup is assigned, so the initView at the end
                            // of the chain sees the current membership.
                            getGroupDetail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Adds one condition to the base rule: returns false while the photo picker is showing, and
     * otherwise returns whatever the base check allows.
     */
    @Override
    protected boolean shouldShowLvsInvitation() {
        if (super.shouldShowLvsInvitation() == false) {
            return false;
        }

        if (DialogFragmentUtil.isShowing(galleryCameraFragment)) {
            return false;
        }

        return true;
    }

    /**
     * Any positive request code (1 from the member list, 2 from the invite screen) reloads the
     * detail and members. resultCode and data are not checked, so a cancelled return also
     * refreshes, and isGroup is not fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode > 0) {
            getGroupDetail();
            moreBtn.setEnabled(true);
        }
    }
}
