/*
 * Lists the members of one team in a vertical RecyclerView, loaded once through
 * RoomService.getFansList using the team id from the launching intent. The activity and
 * SingleMemberAdapter both work from fansList: onCreate hands it to the adapter, the network
 * callback refills it in place, and an avatar tap looks up that row in it to open an
 * AccountInfoFragment for the member. The intent's hostRoomId and roomType are only carried
 * through to that card. If the intent has no teamId, setup stops early and no request is made.
 */
package cn.calvera.love.lvs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.lvs.adapter.SingleMemberAdapter;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.service.RoomService;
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

public class SingleGroupMemberActivity extends BaseActivity {

    /**
     * Read from the "teamId" extra. A value of -1 means it is absent, and onCreate then stops
     * before the list and the request are set up.
     */
    private long teamId;
    private String hostRoomId;

    private RoomService roomService;
    /**
     * Refilled with clear and addAll rather than replaced, and read by index when an avatar is
     * tapped, so its order must match the rows shown.
     */
    private List<FansListResponse.MemberInfo> fansList = new ArrayList<>();
    private SingleMemberAdapter memberAdapter;
    private int roomType;

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.singleMemberNum)
    TextView singleMemberNum;
    @BindView(R.id.singleMemberRv)
    RecyclerView singleMemberRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_member);
        ButterKnife.bind(this);

        titleView.setText("团成员");
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        teamId = getIntent().getLongExtra("teamId", -1);
        roomType = getIntent().getIntExtra("roomType", -1);
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        // With no team id, memberAdapter stays null and getFansList is never called, so only the
        // title and status bar are set.
        if (teamId == -1) {
            return;
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        singleMemberRv.setLayoutManager(manager);
        memberAdapter = new SingleMemberAdapter();
        // The listener's argument is a row position: tapping row 2 opens the card for
        // fansList.get(2).txUserId.
        memberAdapter.setOnAvatarClickListener(v -> {
            showAccountInfoCard(fansList.get(v).txUserId);
        });
        memberAdapter.setList(fansList);
        singleMemberRv.setAdapter(memberAdapter);

        // Called last so memberAdapter already exists when the response arrives and setBadge or
        // notifyDataSetChanged runs on it.
        getFansList();
    }

    private void showAccountInfoCard(String txUserId) {
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();

        AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
        Bundle data = new Bundle();
        data.putString("txUserId", txUserId);
        data.putString("hostRoomId", hostRoomId);
        // viewByHost is true when the cached account's txUserId equals hostRoomId, ignoring case.
        // This needs CacheData to hold an account.
        data.putBoolean("viewByHost", accountInfo.txUserId.equalsIgnoreCase(hostRoomId));
        data.putInt("roomType", roomType);
        data.putBoolean("isAnchor", false);
        data.putBoolean("showInLvs", false);
        accountInfoFragment.setArguments(data);
        accountInfoFragment.showNow(getSupportFragmentManager(), "accountInfoFragment");
    }

    @OnClick(R.id.closeBtn)
    public void onViewClicked() {
        finish();
    }

    private void getFansList() {
        Map<String, Object> params = new HashMap<>();
        // A single request with skip 0 and limit 10000 fetches the whole team as one page; there
        // is no paging.
        params.put("limit", 10000);
        params.put("skip", 0);
        params.put("teamId", teamId);
        // The call runs on the IO scheduler, and its result is delivered on the main thread, where
        // the views are touched.
        roomService.getFansList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FansListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(FansListResponse response) {
                // Stops here if the activity is already finishing, so a closing screen gets no
                // view updates.
                if (isSelfFinishing()) {
                    return;
                }
                if (response.resultCode == 0) {
                    if (response.data == null) {
                        return;
                    }
                    // The label shows the server's count, not the list size, so it can change
                    // while the rows stay as they were.
                    singleMemberNum.setText("单身团成员" + response.data.count + "人");
                    memberAdapter.setBadge(response.data.badge);

                    // A null or empty member list keeps the rows already shown instead of clearing
                    // them.
                    if (response.data.members != null && response.data.members.size() > 0) {
                        fansList.clear();
                        fansList.addAll(response.data.members);
                        memberAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(SingleGroupMemberActivity.this, response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

}
