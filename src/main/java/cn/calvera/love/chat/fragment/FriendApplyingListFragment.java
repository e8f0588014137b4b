package cn.calvera.love.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.adapter.MemberInfoListAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.FriendApplyListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists friend requests received by the current user, paged by skip/limit, and lets each row be
 * agreed to, refused or opened as a profile.
 */
public class FriendApplyingListFragment extends Fragment {
    private static final String TAG = "FriendApplyingList";
    /**
     * Page size sent as "limit"; a load-more page with fewer rows than this is taken as the last
     * page.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    /**
     * The adapter holds the same itemList instance, so every change to itemList must be followed
     * by a notify call to redraw.
     */
    private MemberInfoListAdapter memberInfoListAdapter;

    private List<AccountInfo> itemList;

    private ChatService chatService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_applying_list,
                container,
                false);
        // Binding must run before initRecyclerView and initRefreshLayout, which use the bound
        // views.
        ButterKnife.bind(this, view);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        initRecyclerView();
        initRefreshLayout();
        // initRecyclerView has just replaced itemList with a new empty list, so this check always
        // passes and every view creation triggers a refresh.
        if (itemList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        itemList = new ArrayList<>();
        memberInfoListAdapter = new MemberInfoListAdapter();
        memberInfoListAdapter.setShowActionBtn(true);
        memberInfoListAdapter.setItemList(itemList);
        // Passes 1 to setFrom, where SelfApplyingListFragment passes 2, so the shared adapter can
        // tell the two lists apart.
        memberInfoListAdapter.setFrom(1);
        // Row actions come back here as (action, position, txUserId); see agreeFriendApply for
        // what each action value does.
        memberInfoListAdapter.setAgreeFriendApplyListener((action, position, txUserId) -> agreeFriendApply(action, position, txUserId));
        recyclerView.setAdapter(memberInfoListAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFriendApplying(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadFriendApplying(false, true);
            }
        });
    }

    /**
     * Exactly one of isRefresh or isLoadMore is true. A refresh asks for skip 0; load more skips
     * the rows already shown, e.g. 20 rows loaded gives skip 20, limit 10.
     */
    private void loadFriendApplying(final boolean isRefresh, final boolean isLoadMore) {
        Map<String, Object> params = new HashMap<>();
        params.put("skip", isLoadMore ? itemList.size() : 0);
        params.put("limit", PAGE_SIZE);
        chatService.friendApplyList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FriendApplyListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(FriendApplyListResponse response) {
                // The spinner is stopped before resultCode is checked, so it also stops when the
                // server reports an error.
                if (isLoadMore)
                    refreshLayout.finishLoadMore();
                if (isRefresh)
                    refreshLayout.finishRefresh();
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                    return;
                }
                // A null response.data is treated as an empty page, as in the refresh branch.
                if (isLoadMore) {
                    if (response.data != null)
                        itemList.addAll(response.data);
                    memberInfoListAdapter.notifyDataSetChanged();
                    // A short page, e.g. 7 rows when 10 were asked for, stops further load-more
                    // requests until the next refresh.
                    if (response.data == null || response.data.size() < PAGE_SIZE) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                if (isRefresh) {
                    // Only a refresh changes the empty placeholder; load more never hides or shows
                    // it.
                    if (response.data != null && response.data.size() != 0) {
                        emptyLay.setVisibility(View.GONE);
                    }else {
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                    // The list is cleared in place rather than replaced, because the adapter keeps
                    // a reference to this same instance.
                    itemList.clear();
                    if (response.data != null) {
                        itemList.addAll(response.data);
                    }
                    memberInfoListAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                Log.e(TAG, "error: ", e);
                if (isLoadMore)
                    refreshLayout.finishLoadMore();
                if (isRefresh)
                    refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * action 0 agrees to the request, 1 refuses it, and any other value opens the applicant's
     * profile for the row at position.
     */
    private void agreeFriendApply(int action, int position, String txUserId) {
        if (action == 0) {
            AccountInfo item = itemList.get(position);
            Map<String, Object> params = new HashMap<>();
            params.put("memberTxUserId", txUserId);
            chatService.agreeAddFriend(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(CommonResponse response) {
                    if (response.resultCode == 0) {
                        // The list may have changed while the request was in flight, so the row
                        // taken at tap time is removed, and skipped if it is no longer listed.
                        if (itemList.contains(item)) {
                            ToastUtil.showToast(CYApplication.getInstance(), "操作成功");
                            // The row is removed only after the server confirms, so a failed call
                            // leaves the request in the list.
                            itemList.remove(item);
                            memberInfoListAdapter.notifyDataSetChanged();
                            if (itemList == null || itemList.size() == 0) {
                                emptyLay.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + response.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.w(TAG, "net error", e);
                    ToastUtil.showToast(CYApplication.getInstance(), "操作失败：网络异常");
                }
            });
        } else if (action == 1) {
            AccountInfo item = itemList.get(position);
            Map<String, Object> params = new HashMap<>();
            params.put("memberTxUserId", txUserId);
            chatService.refuseAddFriend(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(CommonResponse response) {
                    if (response.resultCode == 0) {
                        if (itemList.contains(item)) {
                            ToastUtil.showToast(CYApplication.getInstance(), "操作成功");
                            itemList.remove(item);
                            memberInfoListAdapter.notifyDataSetChanged();
                            if (itemList == null || itemList.size() == 0) {
                                emptyLay.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + response.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.w(TAG, "net error", e);
                    ToastUtil.showToast(CYApplication.getInstance(), "操作失败：网络异常");
                }
            });
        } else {
            Intent intent = new Intent(getContext(), AccountDetailsActivity.class);
            // Unlike the agree and refuse paths, this reads itemList at position without a bounds
            // check.
            intent.putExtra("accountId", itemList.get(position).accountId);
            startActivity(intent);
        }
    }
}
