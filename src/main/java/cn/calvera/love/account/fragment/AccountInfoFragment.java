/*
 * Shows one account's profile in a fragment: tags, a free-text description, height, income,
 * education, marital status, a condition text, joined chat groups and gift guards. The host passes
 * the account through setAccount, before or after the view exists. onCreateView sets up the
 * adapters and layout managers of the three lists. updateView then fills every section and hides
 * any section whose data is empty. Tapping a chat group opens GroupDetailActivity, and tapping the
 * guard header opens GuardActivity, both keyed by ids taken from the held account.
 */
package cn.calvera.love.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.GuardActivity;
import cn.calvera.love.account.adapter.AccountChatGroupListAdapter;
import cn.calvera.love.account.adapter.GiftGuardSimpleAdapter;
import cn.calvera.love.account.adapter.SpacesItemDecoration;
import cn.calvera.love.chat.activity.GroupDetailActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.account.GiftGuard;
import cn.calvera.love.lvs.adapter.MemberTagsAdapter;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoFragment extends Fragment {

    /**
     * The ll_ views are section containers. updateView sets each one to GONE when its data is
     * empty, so the whole section, title included, disappears.
     */
    @BindView(R.id.ll_tags)
    View ll_tags;
    @BindView(R.id.ll_detail_info)
    View ll_detail_info;

    @BindView(R.id.ll_condition)
    View ll_condition;
    @BindView(R.id.ll_chat_group)
    View ll_chat_group;
    @BindView(R.id.ll_guard)
    View ll_guard;
    /**
     * Section titles whose pronoun follows the account's sex field.
     */
    @BindView(R.id.tv_tg_title)
    TextView tv_tg_title;
    @BindView(R.id.tv_chat_group_title)
    TextView tv_chat_group_title;
    @BindView(R.id.tv_detail_height)
    TextView tv_detail_height;
    @BindView(R.id.tv_detail_income)
    TextView tv_detail_income;
    @BindView(R.id.tv_detail_marital_status)
    TextView tv_detail_marital_status;
    @BindView(R.id.tv_detail_education)
    TextView tv_detail_education;
    @BindView(R.id.tv_condition)
    TextView tv_condition;

    @BindView(R.id.accountTagView)
    RecyclerView accountTagView;
    /**
     * Created in initAccountTag during onCreateView. updateView hands it the tag list.
     */
    MemberTagsAdapter tagsAdapter;

    @BindView(R.id.chatGroupView)
    RecyclerView chatGroupView;
    AccountChatGroupListAdapter accountChatGroupListAdapter;
    @BindView(R.id.recyclerView_guard)
    RecyclerView recyclerView_guard;
    GiftGuardSimpleAdapter giftGuardSimpleAdapter;
    /**
     * Rebuilt on each updateView, with the guardian, if any, ahead of the rank list.
     */
    private List<GiftGuard> giftGuards;
    /**
     * True when the shown account is the logged-in one, per the cached AccountInfo. It is false by
     * default and keeps its last value when nothing is cached.
     */
    boolean isSelf;

    @BindView(R.id.descLayout)
    View descLayout;
    @BindView(R.id.descView)
    TextView descView;


    /**
     * The profile being shown, set only by setAccount. updateView and the guard click read it
     * directly, so it must be set before either runs.
     */
    AccountInfoResponse.Account account;

    public AccountInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_info, container, false);
        // Fills every @BindView field and wires the ll_guard_all click through
        // AccountInfoFragment_ViewBinding. All view fields are null before this line.
        ButterKnife.bind(this, view);

        // The tag adapter must exist before the updateView call at the end of this method, which
        // hands it the tag list.
        initAccountTag();

        accountChatGroupListAdapter = new AccountChatGroupListAdapter();
        accountChatGroupListAdapter.setListener((position, category, childView) -> {
            Intent intent = new Intent();
            // The group is taken from the adapter's own list by position. isGroup is true only
            // when the profile shown is the viewer's own.
            intent.putExtra("groupId", accountChatGroupListAdapter.getItemList().get(position).txGroupId);
            if (isSelf)
                intent.putExtra("isGroup", true);
            else
                intent.putExtra("isGroup", false);
            intent.setClass(getActivity(), GroupDetailActivity.class);
            startActivity(intent);
        });

        chatGroupView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 15dp gap between group rows, converted to pixels and cast to int, which drops any
        // fraction.
        chatGroupView.addItemDecoration(new SpacesItemDecoration((int) DisplayUtil.dp2px(getActivity(), 15), false, false));
        chatGroupView.setAdapter(accountChatGroupListAdapter);


        giftGuardSimpleAdapter = new GiftGuardSimpleAdapter();
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        // Guards scroll sideways in a single row.
        ms.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView_guard.setLayoutManager(ms);

        recyclerView_guard.addItemDecoration(new SpacesItemDecoration((int) DisplayUtil.dp2px(getActivity(), 15), true, false));
        recyclerView_guard.setAdapter(giftGuardSimpleAdapter);

        // An account handed over before the view existed is shown now.
        if (account != null) {
            updateView();
        }
        return view;
    }

    /**
     * Stores the account and redraws at once. If the fragment is not added yet, updateView stops
     * at its lifecycle check, and the account is drawn when onCreateView runs.
     */
    public void setAccount(AccountInfoResponse.Account account) {
        this.account = account;
        updateView();
    }

    private void updateView() {

        // isSelf is worked out before the lifecycle check, so it is current even when drawing is
        // skipped.
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        if (accountInfo != null) {
            isSelf = accountInfo.accountId == account.accountId;
        }

        // Leaves the views untouched when the fragment is not attached to an activity or is being
        // removed.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }

        // A value of 1 picks the titles with 他 (he). Any other value, including 0, picks those
        // with 她 (she).
        if (account.sex == 1) {
            tv_tg_title.setText("他的标签");
            tv_chat_group_title.setText("他加入的群聊");
        } else {
            tv_tg_title.setText("她的标签");
            tv_chat_group_title.setText("她加入的群聊");
        }

        if (StringUtil.isEmpty(account.friendship)) {
            descLayout.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descView.setText(account.friendship);
        }
        // A null or empty tag list hides the section; otherwise the adapter gets the list returned
        // by getTagsAll.
        if (account.getTagsAll() == null || account.getTagsAll().size() == 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            tagsAdapter.setItemList(account.getTagsAll());
        }
        // The block is hidden only when all four values are empty. If any one is present, all four
        // views are set, so a height of "170" with the other three empty shows the block with
        // three blank fields.
        if (StringUtil.isEmpty(account.height) && StringUtil.isEmpty(account.income) && StringUtil.isEmpty(account.getEducationName()) &&
                StringUtil.isEmpty(account.getMaritalName())) {
            ll_detail_info.setVisibility(View.GONE);
        } else {
            ll_detail_info.setVisibility(View.VISIBLE);
            tv_detail_height.setText(account.height);
            tv_detail_income.setText(account.income);
            tv_detail_education.setText(account.getEducationName());
            tv_detail_marital_status.setText(account.getMaritalName());
        }
        if (StringUtil.isEmpty(account.getCondition())) {
            ll_condition.setVisibility(View.GONE);
        } else {
            ll_condition.setVisibility(View.VISIBLE);
            tv_condition.setText(account.getCondition());
        }


        // A null or empty group list hides the section; otherwise the adapter receives
        // account.groups itself.
        if (account.groups == null || account.groups.size() == 0) {
            ll_chat_group.setVisibility(View.GONE);
        } else {
            ll_chat_group.setVisibility(View.VISIBLE);
            accountChatGroupListAdapter.setItemList(account.groups);
        }
        // Hidden only when there is neither a guardian nor any ranked guard. Otherwise count tells
        // the adapter how many leading entries are the guardian. A guardian plus 3 ranked guards
        // gives 4 items with count 1; no guardian and 2 ranked guards gives 2 items with count 0.
        if (account.guardian == null && (account.giftGuardRankList == null || account.giftGuardRankList.size() == 0)) {
            ll_guard.setVisibility(View.GONE);
        } else {
            ll_guard.setVisibility(View.VISIBLE);
            giftGuards = new ArrayList<>();

            int count = 0;
            if (account.guardian != null) {
                giftGuards.add(account.guardian);
                count = 1;
            }


            if (account.giftGuardRankList != null) {
                giftGuards.addAll(account.giftGuardRankList);
            }

            giftGuardSimpleAdapter.setItemList(count, giftGuards);
        }

    }

    /**
     * Tags flow left to right and wrap onto new lines, aligned to the start, through the flexbox
     * layout manager.
     */
    private void initAccountTag() {
        tagsAdapter = new MemberTagsAdapter();
        accountTagView.setAdapter(tagsAdapter);
        FlexboxLayoutManager lm = new FlexboxLayoutManager(getActivity());
        lm.setFlexDirection(FlexDirection.ROW);
        lm.setJustifyContent(JustifyContent.FLEX_START);
        accountTagView.setLayoutManager(lm);
    }


    /**
     * Uses the same emptiness test as the guard section in updateView, so a tap on an empty guard
     * section does nothing. Otherwise it opens GuardActivity with the account id.
     */
    @OnClick(R.id.ll_guard_all)
    void ll_guard_all() {
        if (account.guardian == null && (account.giftGuardRankList == null || account.giftGuardRankList.size() == 0)) {
            return;
        }

        Intent intent = new Intent(getActivity(), GuardActivity.class);
        intent.putExtra("accountId", account.accountId);
        startActivity(intent);
    }
}
