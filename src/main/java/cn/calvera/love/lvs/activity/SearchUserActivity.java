/*
 * Lets the user search accounts by ID or nickname and act on each result row: chat, like, open the
 * account's live or voice room, or open the profile. onCreate binds the views and builds the
 * Retrofit services, then sets up the search field, the list and pull-to-refresh. Submitting a
 * query or pulling down runs searchUser, which replaces the contents of accountList with the first
 * page of results. The adapter and the click handlers share that one list, so row positions index
 * straight into it. Like requests are kept in a CompositeDisposable that onDestroy disposes.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.home.HomeRecommendResponse;
import cn.calvera.love.data.home.LikeResponse;
import cn.calvera.love.entity.RecommendAccount;
import cn.calvera.love.home.adapter.RecommendListAdapter;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.HomeService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends BaseActivity {

    private static final String TAG = "SearchUserActivity";
    /**
     * One request asks for up to 100 accounts from offset 0; load-more is off, so no later pages
     * are fetched.
     */
    private static final int PAGE_SIZE = 100;

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.cancelView)
    TextView cancelView;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private AccountService accountService;
    private HomeService homeService;
    /**
     * The SearchView's inner text field, found by its id, is used for styling and for clearing the
     * text on cancel.
     */
    private SearchView.SearchAutoComplete searchTextArea;
    /**
     * The last submitted query; it is null until the first submit, and pull-to-refresh reuses it.
     */
    private String searchText;
    private List<RecommendAccount> accountList;
    private RecommendListAdapter adapter;
    /**
     * Collects like requests so that onDestroy can cancel any still pending.
     */
    private final CompositeDisposable likeDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        // Must follow setContentView, because binding searches the inflated layout.
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        homeService = HttpRequestUtil.getRetrofit().create(HomeService.class);

        // initRecycleView must run before refresh can fire, since searchUser fills accountList and
        // notifies the adapter created there.
        initSearchView();
        initRecycleView();
        initRefreshLayout();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending like callbacks from touching the adapter or showing
        // dialogs once the activity is gone.
        likeDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }

    private void initSearchView() {
        searchView.setQueryHint("输入用户ID/昵称搜索");
        // Shows the text field expanded at once, while the next two calls keep it from taking
        // focus as the screen opens.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchTextArea = searchView.findViewById(R.id.search_src_text);
        // The dimension is read in pixels, so the unit is COMPLEX_UNIT_PX and the size is not
        // scaled a second time.
        searchTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        searchTextArea.setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));
        // The plate behind the text gets the same background as the text field, so the two blend
        // together.
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.blankDefaultBg));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears focus before starting the request; returning false leaves the
                // SearchView's default submit handling in place.
                searchView.clearFocus();
                searchText = query;
                searchUser();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; a search runs only on submit or refresh.
                return false;
            }
        });
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 45 dp to pixels for the end margin; for example, at a display density of 3.0
        // this gives 135 px.
        frameLayoutParams.setMarginEnd((int) DisplayUtil.dp2px(CYApplication.getInstance(), 45.0f));

        FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayoutParams1.setMarginEnd(0);

        // Applies the 45 dp end margin so the search view stops short of the parent's end edge.
        searchView.setLayoutParams(frameLayoutParams);
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            // The cancel view appears on any focus change, whether focus is gained or lost, and
            // nothing here hides it again.
            cancelView.setVisibility(View.VISIBLE);
        });

        cancelView.setOnClickListener(v -> {
            // Cancel empties the field and the stored query, then closes the screen.
            searchTextArea.setText("");
            searchText = "";
            searchView.clearFocus();
            finish();
        });
    }

    private void initRecycleView() {
        // The list is created once and handed to the adapter; searches later clear and refill it
        // in place, so the adapter and click handlers always share the same instance.
        accountList = new ArrayList<>();
        adapter = new RecommendListAdapter();
        adapter.setContext(this);
        adapter.setType(0);
        adapter.setItemList(accountList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);
        adapter.setClickedListener((position, type, view) -> {
            // The adapter reports type 1 for the chat button and 2 for the like button; any other
            // type is ignored.
            if(type == 1) {  //chat
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("conversationType", 1);
                intent.putExtra("targetTxId", accountList.get(position).txUserId);
                intent.putExtra("conversationName", accountList.get(position).nickname);
                intent.putExtra("targetId", accountList.get(position).accountId);
                intent.putExtra("avatar", accountList.get(position).avatar);
                // Opens the chat with the row's IM id, name, account id and avatar, using request
                // code 2.
                startActivityForResult(intent, 2);
            } else if(type == 2){ //like
                likeone(accountList.get(position));
            }
        });

        adapter.setOnViewClickListener((OnViewClickListener<RecommendAccount>) value -> {
            // Routing is by status, then room type: LIVE with 1 or 6 is free, 2 or 7 needs VIP
            // handling, and 3 is the seven-anchor room. VOICE_LIVE takes 4, 5 or 8. Any other room
            // type under these two statuses does nothing.
            if("LIVE".equals(value.currentStatus)) {  // 在直播
                // When live streaming is disabled, a tap on a live account does nothing at all; it
                // does not fall back to the profile.
                if (!CYApplication.getInstance().enableLvs()) {
                    return;
                }

                if (value.roomType == 1 || value.roomType == 6) {
                    // free rooms: 1, 6
                    onFreeRoomItemClicked(value);
                } else if (value.roomType == 2 || value.roomType == 7) {
                    // vip rooms: 2, 7
                    onVipRoomClicked(value);
                } else if (value.roomType == 3) {
                    // seven anchor room: 3
                    onSevenRoomClicked(value.roomId);
                }
            } else if ("VOICE_LIVE".equals(value.currentStatus)) {
                // For example, VOICE_LIVE with roomType 4 opens AudioAudienceRoomActivity, passing
                // the room id and roomType 4.
                if (value.roomType == 4) {
                    // 语音直播
                    Intent intent = new Intent(this, AudioAudienceRoomActivity.class);
                    intent.putExtra("hostRoomId", value.roomId);
                    intent.putExtra("roomType", 4);
                    startActivity(intent);
                } else if (value.roomType == 5) {
                    onVoicePrivateRoomClicked(value.roomId);
                } else if (value.roomType == 8) {
                    Intent intent = new Intent(this, AudioUnionRoomActivity.class);
                    intent.putExtra("hostRoomId", value.roomId);
                    intent.putExtra("roomType", 8);
                    startActivity(intent);
                }
            } else {
                // Any status other than LIVE or VOICE_LIVE opens the account's profile, using
                // request code 5.
                Intent intent = new Intent(this, AccountDetailsActivity.class);
                intent.putExtra("accountId", value.accountId);
                startActivityForResult(intent, 5);
            }
        });
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is used, because one search already fetches the whole page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh repeats the last submitted query, or a search with no condition if
                // none was submitted.
                searchUser();
            }
        });
    }

    private void onFreeRoomItemClicked(final RecommendAccount value) {
        // clazz stays null for room types other than 1 and 6, and then nothing is started.
        Class<?> clazz = null;
        if (value.roomType == 1) {
            clazz = LiveAudienceActivity.class;
        } else if (value.roomType == 6) {
            clazz = PublicTwoAnchorAudienceActivity.class;
        }
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            intent.putExtra("hostRoomId", value.roomId);
            startActivity(intent);
        }
    }

    private void onVipRoomClicked(RecommendAccount value) {
        // Users with adminLevel 1 enter directly as admin, with the row's accountId passed as
        // teamId. Everyone else goes through the join-request dialog.
        if (CacheData.getInstance().getAccountInfo().adminLevel == 1) {
            String roomId = value.roomId;
            if (value.roomType == 2) {
                Intent intent = new Intent(this, PrivateAudienceActivity.class);
                intent.putExtra("enterAsAdmin", true);
                intent.putExtra("hostRoomId", roomId);
                intent.putExtra("teamId", value.accountId);
                intent.putExtra("roomType", value.roomType);
                startActivity(intent);
            } else if (value.roomType == 7) {
                Intent intent = new Intent(this, PrivateTwoAnchorAudienceActivity.class);
                intent.putExtra("enterAsAdmin", true);
                intent.putExtra("hostRoomId", roomId);
                intent.putExtra("teamId", value.accountId);
                intent.putExtra("roomType", value.roomType);
                startActivity(intent);
            }
        } else {
            // Passes the room id and room type through to the join-request dialog.
            AlertDialogUtil.showOnRequestJoinPrivateRoom(this, value.roomId, value.roomType, 1);
        }
    }

    private void onSevenRoomClicked(String hostRoomId) {
        Intent intent = new Intent(this, SevenAnchorAudienceActivity.class);
        intent.putExtra("hostRoomId", hostRoomId);
        // The seven-anchor room always carries roomType 3.
        intent.putExtra("roomType", 3);
        startActivity(intent);
    }

    /**
     * Sends a like; a like that succeeds marks the account liked and turns its row into chat, and the
     * other user's IM id is used by the dialogs when the server answers 321.
     */
    private void likeone(RecommendAccount account) {
        Map<String, Object> params = new HashMap<>();
        // The like targets the row's account id.
        params.put("memberId", account.accountId);

        homeService.likeOne(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LikeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so that onDestroy can dispose of a like still in flight.
                        likeDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(LikeResponse like) {
                        // Any code but 0 and 321 shows the server's words.
                        if(like.resultCode == 0) {
                            // This changes the very object held in accountList, so redrawing the
                            // list is enough to show the row as liked.
                            account.like = true;
                            adapter.notifyDataSetChanged();
                        } else if(like.resultCode == 321) {
                            // Under 321, with no friend cards left, 20 or more roses opens the
                            // add-friend dialog and fewer opens recharge. With cards left, the
                            // card dialog opens. For example, restFriendCard 0 with rose 15 opens
                            // recharge.
                            if(like.data.restFriendCard <= 0 ) {
                                if ( like.data.rose >= 20 ){
                                    AlertDialogUtil.showAddFriendDialog( account.txUserId , SearchUserActivity.this );
                                } else {
                                    AlertDialogUtil.showRechargeDialog(SearchUserActivity.this);
                                }
                            } else {
                                AlertDialogUtil.showrRestFriendCardDialog( account.txUserId, SearchUserActivity.this );
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), like.errorMsg);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(SearchUserActivity.this, "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                    }
                });
    }

    private void searchUser() {
        Map<String, Object> params = new HashMap<>();
        // A null or empty query omits condition, so the request carries only skip and limit.
        if (!StringUtil.isEmpty(searchText)) {
            params.put("condition", searchText);
        }
        // The offset is always 0, so every search starts again from the first result.
        params.put("skip", 0);
        params.put("limit", PAGE_SIZE);

        accountService.searchUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<HomeRecommendResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(HomeRecommendResponse res) {
                        // The refresh spinner stops on success and on error alike.
                        refreshLayout.finishRefresh();
                        // Clearing comes before the checks, so a nonzero code, null data or an
                        // empty page leaves an empty list rather than stale results.
                        accountList.clear();
                        // A nonzero resultCode shows no message here; the list is simply left
                        // empty.
                        if ((res.resultCode == 0) && (res.data != null) && (res.data.size() != 0)) {
                            accountList.addAll(res.data);
                        }
                        // Runs even when nothing was added, so clearing the rows shows on screen.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous results stay, since the list is cleared only on
                        // success.
                        refreshLayout.finishRefresh();
                        ToastUtil.showToast(SearchUserActivity.this, "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                    }
                });
    }

    private void onVoicePrivateRoomClicked(String value) {
        // Follows the same admin rule as VIP rooms, with the voice room type fixed at 5.
        if (CacheData.getInstance().getAccountInfo().adminLevel == 1) {
            Intent intent = new Intent(this, AudioAudienceRoomActivity.class);
            intent.putExtra("hostRoomId", value);
            intent.putExtra("roomType", 5);
            intent.putExtra("enterAsAdmin", true);
            startActivity(intent);
        } else {
            AlertDialogUtil.showOnRequestJoinPrivateRoom(this, value, 5, 1);
        }
    }
}
