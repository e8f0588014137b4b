/*
 * Shows one singles team: onCreate reads teamId, hostRoomId and roomType from the intent, binds
 * the views, then asks RoomService for the team once, and the reply fills the header, the level
 * bar and a horizontal row of member avatars. Badge and announcement edits come back from dialogs
 * through callbacks and go to updateTeam, which on success writes the new text straight into the
 * matching view without reloading the team. Both requests deliver on the main thread and drop
 * their result if the activity is finishing. The three intent values are passed on unchanged to
 * the member list screen and the account card.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.fragment.GroupNoticeDialog;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.TeamInfoResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.SingleGroupAdapter;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.lvs.fragment.GroupMedalDialog;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主播的单身团：团信息和等级（team/query），修改勋章和团公告（team/update），团成员和团规则入口。
 * Extras: teamId, hostRoomId, roomType, as the host rooms pass them.
 */
public class SingleGroupActivity extends BaseActivity {

    /**
     * Defaults to -1 when the extra is absent; sent as the teamId parameter of the query and
     * forwarded to the member list screen.
     */
    private long teamId;
    private String hostRoomId;
    /**
     * Defaults to -1 when absent; this screen never reads it itself and only forwards it to the
     * member list and the account card.
     */
    private int roomType;

    private RoomService roomService;

    private RoundedImageView teamAvatarImv;
    private TextView teamNameTv;
    private TextView memberCountTv;
    private TextView medalTv;
    private TextView levelTv;
    private ProgressBar levelProgressBar;
    private TextView noticeTv;

    /**
     * The adapter holds this same list, so it is refilled in place.
     */
    private List<TeamInfoResponse.AvatarBasicDTO> memberList = new ArrayList<>();
    private SingleGroupAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_group);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("单身团");
        teamAvatarImv = findViewById(R.id.teamAvatarImv);
        teamNameTv = findViewById(R.id.teamNameTv);
        memberCountTv = findViewById(R.id.memberCountTv);
        medalTv = findViewById(R.id.medalTv);
        levelTv = findViewById(R.id.levelTv);
        levelProgressBar = findViewById(R.id.levelProgressBar);
        noticeTv = findViewById(R.id.noticeTv);

        // The service must exist before getTeamInfo runs at the end of onCreate, which issues the
        // first request.
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        teamId = getIntent().getLongExtra("teamId", -1);
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        roomType = getIntent().getIntExtra("roomType", -1);

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());

        RecyclerView memberRv = findViewById(R.id.memberRv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        memberRv.setLayoutManager(manager);
        // The adapter is built over memberList itself, so showTeamInfo refreshes the row by
        // changing that list and notifying, never by swapping the adapter.
        memberAdapter = new SingleGroupAdapter(R.layout.item_single_group, memberList);
        // Tapping an avatar opens the account card for that member's txUserId.
        memberAdapter.setOnAvatarClickListener(item -> showAccountInfoCard(item.txUserId));
        memberRv.setAdapter(memberAdapter);

        findViewById(R.id.allMemberBtn).setOnClickListener(v -> {
            Intent intent = new Intent(this, SingleGroupMemberActivity.class);
            intent.putExtra("teamId", teamId);
            intent.putExtra("hostRoomId", hostRoomId);
            intent.putExtra("roomType", roomType);
            startActivity(intent);
        });
        ClickFilter.setFilter(findViewById(R.id.allMemberBtn));

        findViewById(R.id.ruleBtn).setOnClickListener(v ->
                startActivity(new Intent(this, SingleGroupRuleActivity.class)));
        ClickFilter.setFilter(findViewById(R.id.ruleBtn));

        // 修改勋章，仅支持中文
        findViewById(R.id.medalBtn).setOnClickListener(v -> {
            GroupMedalDialog medalDialog = new GroupMedalDialog();
            // The dialog's data is cast to String and sent as the new badge; the request argument
            // of the callback is not used.
            medalDialog.setCallbackListener((data, request) -> updateTeam("badge", (String) data));
            medalDialog.showNow(getSupportFragmentManager(), "GroupMedalDialog");
        });

        // 修改团公告
        findViewById(R.id.noticeBtn).setOnClickListener(v -> {
            GroupNoticeDialog noticeDialog = new GroupNoticeDialog();
            noticeDialog.setCallbackListener((data, request) -> updateTeam("announcement", (String) data));
            noticeDialog.showNow(getSupportFragmentManager(), "GroupNoticeDialog");
        });

        // This is the only team request the screen makes; later edits update the views locally
        // instead of querying again.
        getTeamInfo();
    }

    private void showAccountInfoCard(String txUserId) {
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();

        AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
        Bundle data = new Bundle();
        data.putString("txUserId", txUserId);
        data.putString("hostRoomId", hostRoomId);
        // True only when the signed-in account's txUserId equals hostRoomId ignoring case, so
        // "abc" against "ABC" also counts as the host viewing.
        data.putBoolean("viewByHost", accountInfo.txUserId.equalsIgnoreCase(hostRoomId));
        data.putInt("roomType", roomType);
        data.putBoolean("isAnchor", false);
        data.putBoolean("showInLvs", false);
        accountInfoFragment.setArguments(data);
        accountInfoFragment.showNow(getSupportFragmentManager(), "accountInfoFragment");
    }

    /**
     * 获取单身团信息
     */
    private void getTeamInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.getTeamInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TeamInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TeamInfoResponse response) {
                        // The reply can arrive after the user has closed the screen; returning
                        // early keeps it from writing to the views of a finishing activity.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // resultCode 0 means success, and a success whose data is null leaves the
                        // screen as it was; any other code shows the server's errorMsg.
                        if (response.resultCode == 0) {
                            if (response.data != null) {
                                showTeamInfo(response.data);
                            }
                        } else {
                            ToastUtil.showToast(SingleGroupActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures show a generic toast through the application
                        // context, which stays usable even if the activity is gone.
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    private void showTeamInfo(TeamInfoResponse.TeamInfo team) {
        // An empty avatar falls back to the placeholder image, so a reused view never keeps a
        // stale picture.
        if (!StringUtil.isEmpty(team.avatar)) {
            GlideUtil.loadNormalPic(this, team.avatar, teamAvatarImv);
        } else {
            teamAvatarImv.setImageResource(R.mipmap.img_kong);
        }
        teamNameTv.setText(team.name);
        memberCountTv.setText(String.format("单身团成员%d人", team.count));
        medalTv.setText(team.badge);
        noticeTv.setText(StringUtil.isEmpty(team.announcement) ? "暂无公告" : team.announcement);

        // The bar covers the current level only, e.g. 30 of the range 0 to 100 is 30%.
        levelTv.setText(String.format("Lv%d  %d/%d", team.currentLevel, team.currentIntiMarcy, team.currentLevelMaxIntimacy));
        // Example: min 100, max 400, current 250 gives a bar max of 300 and progress of 150, so
        // the bar is half full.
        int range = team.currentLevelMaxIntimacy - team.currentLevelMinIntimacy;
        if (range > 0) {
            levelProgressBar.setMax(range);
            levelProgressBar.setProgress(team.currentIntiMarcy - team.currentLevelMinIntimacy);
        } else {
            // When the range is zero or negative, such as a level whose min equals its max, the
            // bar is drawn full as 1 of 1 instead of with an unusable max.
            levelProgressBar.setMax(1);
            levelProgressBar.setProgress(1);
        }

        // Cleared and refilled in place because the adapter holds this list; a null members field
        // leaves the row empty rather than keeping old members.
        memberList.clear();
        if (team.members != null) {
            memberList.addAll(team.members);
        }
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * 修改单身团信息，成功后直接显示新值
     *
     * @param field "badge" or "announcement"
     */
    private void updateTeam(String field, String value) {
        Map<String, Object> params = new HashMap<>();
        // Only the one changed field is sent, keyed "badge" or "announcement", with the text the
        // dialog returned.
        params.put(field, value);
        roomService.updataTeamInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(SingleGroupActivity.this, "修改成功");
                            // Any field other than "badge" is treated as the announcement; the
                            // view shows the submitted value itself, not anything read back from
                            // the server.
                            if ("badge".equals(field)) {
                                medalTv.setText(value);
                            } else {
                                noticeTv.setText(value);
                            }
                        } else {
                            // The failure toast prefixes the server's errorMsg, and neither view
                            // is changed, so the old text stays on screen.
                            ToastUtil.showToast(SingleGroupActivity.this, "修改失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same generic network toast as the query, so a failed edit leaves the
                        // displayed badge or announcement untouched.
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }
}
