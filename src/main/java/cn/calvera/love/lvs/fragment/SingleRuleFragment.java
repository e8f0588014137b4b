/*
 * Fragment that fetches the team rule once on creation and shows it in three lists: a horizontal
 * level list, a vertical task list and a vertical privilege list. levelList is handed to both the
 * level adapter and the privilege adapter, so one response fills both, while the task adapter
 * reads taskList. getRules runs the request on the io scheduler and updates the lists on the main
 * thread.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.TeamRuleResponse;
import cn.calvera.love.lvs.adapter.PrivilegeAdapter;
import cn.calvera.love.lvs.adapter.SingleRuleAdapter;
import cn.calvera.love.lvs.adapter.TeamTaskAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleRuleFragment extends Fragment {
    @BindView(R.id.fragment_single_rv)
    RecyclerView fragmentSingleRv;
    @BindView(R.id.taskRcv)
    RecyclerView taskRcv;
    @BindView(R.id.privilegeRcv)
    RecyclerView privilegeRcv;
    /**
     * Shared by ruleAdapter and privilegeAdapter, so both must be notified after it is refilled.
     */
    private List<TeamRuleResponse.LevelDetail> levelList = new ArrayList<>();
    private SingleRuleAdapter ruleAdapter;
    private TeamTaskAdapter teamTaskAdapter;
    private List<TeamRuleResponse.TaskDetail> taskList = new ArrayList<>();
    private RoomService roomService;
    private PrivilegeAdapter privilegeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_rule, container, false);
        ButterKnife.bind(this, view);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        initRecycleView();
        getRules();
        return view;
    }

    /**
     * The adapters are attached with empty lists before getRules runs, so the response only has to
     * refill the lists and notify.
     */
    private void initRecycleView() {
        LinearLayoutManager taskLayoutManager = new LinearLayoutManager(getContext());
        taskLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        fragmentSingleRv.setLayoutManager(taskLayoutManager);

        // This adapter takes its layout and list in the constructor, while the other two receive
        // their lists through setItemList.
        ruleAdapter = new SingleRuleAdapter(R.layout.rule_item, levelList);
        fragmentSingleRv.setAdapter(ruleAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        taskRcv.setLayoutManager(linearLayoutManager);

        teamTaskAdapter = new TeamTaskAdapter();
        teamTaskAdapter.setItemList(taskList);
        taskRcv.setAdapter(teamTaskAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        privilegeRcv.setLayoutManager(linearLayoutManager1);

        privilegeAdapter = new PrivilegeAdapter();
        privilegeAdapter.setItemList(levelList);
        privilegeRcv.setAdapter(privilegeAdapter);
    }

    private void getRules() {
        // Requested with an empty parameter map.
        roomService.getTeamRule(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TeamRuleResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull TeamRuleResponse teamRuleResponse) {
                        if (teamRuleResponse.resultCode == 0) {
                            if (teamRuleResponse.data != null) {
                                // Each list is replaced only when the response carries a non-empty
                                // one. A null or empty detail or list leaves the current contents
                                // in place, so tasks and levels update independently.
                                if (teamRuleResponse.data.detail != null && teamRuleResponse.data.detail.size() > 0) {
                                    taskList.clear();
                                    taskList.addAll(teamRuleResponse.data.detail);
                                    teamTaskAdapter.notifyDataSetChanged();
                                }


                                if (teamRuleResponse.data.list != null && teamRuleResponse.data.list.size() > 0) {
                                    levelList.clear();
                                    levelList.addAll(teamRuleResponse.data.list);
                                    ruleAdapter.notifyDataSetChanged();
                                    privilegeAdapter.notifyDataSetChanged();
                                }

                            }
                        }else{
                            // A non-zero resultCode shows the server's errorMsg and leaves all
                            // lists unchanged.
                            ToastUtil.showToast(getContext(), teamRuleResponse.errorMsg);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }
}
