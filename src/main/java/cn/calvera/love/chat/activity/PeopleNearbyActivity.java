/*
 * Shows up to five nearby accounts at a time as avatars over looping background animations, and
 * lets the user cycle through the full list. onCreate starts the animations and sends one
 * ChatService.getNearbyPeople request. On success the whole list is kept in accountList, and
 * showNextBatch fills showList with the next five, wrapping around to the start. The refresh
 * button is enabled only after that first success and calls showNextBatch again without a new
 * request. Tapping an avatar opens the profile of the account at the same index in showList.
 */
package cn.calvera.love.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.chat.NearbyPeopleResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleNearbyActivity extends BaseActivity {

    private static final String TAG = "PeopleNearbyActivity";

    @BindView(R.id.refreshBtn)
    View refreshBtn;
    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.avatarView1)
    RoundedImageView avatarView1;
    @BindView(R.id.avatarView2)
    RoundedImageView avatarView2;
    @BindView(R.id.avatarView3)
    RoundedImageView avatarView3;
    @BindView(R.id.avatarView4)
    RoundedImageView avatarView4;
    @BindView(R.id.avatarView5)
    RoundedImageView avatarView5;

    @BindView(R.id.animView1)
    View animView1;
    @BindView(R.id.animView2)
    View animView2;
    @BindView(R.id.animView3)
    View animView3;
    @BindView(R.id.animView4)
    View animView4;
    @BindView(R.id.animView5)
    View animView5;

    private RoundedImageView[] avatarViews;

    /**
     * Number of avatar slots; equals the length of avatarViews.
     */
    private static final int COUNT = 5;
    /**
     * Index in accountList where the next batch starts; it wraps back to the start once a batch
     * reaches or passes the end.
     */
    private int endPos = 0;

    private ChatService chatService;

    /**
     * Full list from the successful response; it is null before then, so showNextBatch does
     * nothing until it arrives.
     */
    private List<AccountInfo> accountList;
    /**
     * Accounts currently on screen; entry i is drawn in avatarViews[i].
     */
    private List<AccountInfo> showList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_nearby);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        ButterKnife.bind(this);

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        showList = new ArrayList<>();

        // This order decides which slot shows which showList entry and must match the indexes used
        // in onClick.
        avatarViews = new RoundedImageView[] {
                avatarView1, avatarView2, avatarView3, avatarView4, avatarView5
        };

        closeBtn.setOnClickListener((view) -> {
            finish();
        });

        titleView.setText("附近的人");

        // Kept disabled until the list has loaded successfully.
        refreshBtn.setEnabled(false);
        refreshBtn.setOnClickListener((view) -> {
            showNextBatch();
        });
        loadAnimation();
        loadNearbyPeople();
    }


    private void loadAnimation() {
        // Each view gets its own Animation, as one shared instance takes its 50% pivot from the first view
        // drawn; started in the same frame, they still animate together.
        animView1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.nearby_people_bg_anim));
        animView2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.nearby_people_bg_anim));
        animView3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.nearby_people_bg_anim));
        animView4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.nearby_people_bg_anim));
        animView5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.nearby_people_bg_anim));
    }

    @OnClick({R.id.avatarView1, R.id.avatarView2, R.id.avatarView3, R.id.avatarView4,
    R.id.avatarView5})
    public void onClick(View view) {
        // Each slot checks the size of showList first, because with fewer than five accounts the
        // trailing slots have no entry.
        switch (view.getId()) {
            case R.id.avatarView1:
                if (showList != null && showList.size() > 0) {
                    toPersonalActivity(showList.get(0).accountId);
                }
                break;
            case R.id.avatarView2:
                if (showList != null && showList.size() > 1) {
                    toPersonalActivity(showList.get(1).accountId);
                }
                break;
            case R.id.avatarView3:
                if (showList != null && showList.size() > 2) {
                    toPersonalActivity(showList.get(2).accountId);
                }
                break;
            case R.id.avatarView4:
                if (showList != null && showList.size() > 3) {
                    toPersonalActivity(showList.get(3).accountId);
                }
                break;
            case R.id.avatarView5:
                if (showList != null && showList.size() > 4) {
                    toPersonalActivity(showList.get(4).accountId);
                }
                break;
        }
    }


    private void toPersonalActivity(long accountId) {
        // An accountId of 0 opens nothing.
        if (accountId == 0) {
            return;
        }
        Intent intent = new Intent(this, AccountDetailsActivity.class);
        intent.putExtra("accountId", accountId);
        startActivity(intent);
    }

    private void loadNearbyPeople() {
        Map<String, Object> map = new HashMap<>();
        chatService.getNearbyPeople(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NearbyPeopleResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NearbyPeopleResponse response) {
                        // A result that arrives after isSelfFinishing() reports true is dropped
                        // without touching any view.
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            accountList = response.data;
                            showNextBatch();
                            refreshBtn.setEnabled(true);
                        } else {
                            ToastUtil.showToast(PeopleNearbyActivity.this, "请求失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure refreshBtn stays disabled, and nothing in this class retries
                        // the request.
                        ToastUtil.showToastNetError(PeopleNearbyActivity.this);
                        Log.w(TAG, "net error on loading nearby people", e);
                    }
                });
    }

    private void showNextBatch() {
        if (accountList == null || accountList.size() <= 0) {
            return;
        }

        // Each call rebuilds showList from scratch.
        showList.clear();

        // With five or fewer accounts, all of them are shown on every call and endPos is never
        // changed.
        if (accountList.size() <= COUNT) {
            showList.addAll(accountList);
        } else {
            // With 12 accounts and endPos 0, the first call shows 0–4 (endPos 5) and the second
            // 5–9 (endPos 10). The third finds 15 > 12, so it shows 10 and 11, tops up with 0–2
            // from the start, and sets endPos to 3.
            int oldEndPos = endPos;
            int newEndPos = endPos + COUNT;
            if (newEndPos <= accountList.size()) {
                for (int i = oldEndPos; i < newEndPos; i++) {
                    showList.add(accountList.get(i));
                }
                endPos = newEndPos;
                // Ending exactly on the last index, as with 10 accounts after the second batch,
                // resets endPos so the next batch starts at index 0.
                if (newEndPos >= accountList.size()) {
                    endPos = 0;
                }
            } else {
                for (int j = oldEndPos; j < accountList.size(); j++) {
                    showList.add(accountList.get(j));
                }
                // remainCount is the number of slots the tail left empty; they are filled from the
                // start of the list, and the next batch begins just after them.
                int remainCount = COUNT - showList.size();
                endPos = remainCount;
                for (int k = 0; k < remainCount; k++) {
                    showList.add(accountList.get(k));
                }
            }
        }

        // Only slots that have a showList entry are updated, and an empty avatar URL shows the
        // img_kong placeholder. With fewer than five accounts, the extra slots keep whatever they
        // showed before.
        for (int i = 0; i < showList.size() && i < COUNT; i++) {
            if (!StringUtil.isEmpty(showList.get(i).avatar)) {
                GlideUtil.loadNormalPic(this, showList.get(i).avatar, avatarViews[i]);
            } else {
                avatarViews[i].setImageResource(R.mipmap.img_kong);
            }
        }

    }

}
