/*
 * Shows the team rules as a dialog anchored to the bottom of the screen. onCreateView inflates the
 * layout, binds the views, creates the RoomService, sets up three recycler lists and starts one
 * rule request. The request's callback runs on the main thread, refills the task list and the
 * level list, and notifies their adapters. levelList feeds both the horizontal rule strip and the
 * privilege list. onResume sets the dialog window's size and position each time the fragment
 * resumes.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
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
import java.util.Map;

public class FansRuleFragment extends DialogFragment {


    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.sepLineView)
    View sepLineView;

    @BindView(R.id.taskRcv)
    RecyclerView taskRcv;

    @BindView(R.id.privilegeRcv)
    RecyclerView privilegeRcv;

    @BindView(R.id.fragment_single_rv)
    RecyclerView fragmentSingleRv;


    /**
     * Given to both SingleRuleAdapter and PrivilegeAdapter. onSuccess refills it in place with
     * clear and addAll rather than assigning a new list, then notifies both adapters.
     */
    private List<TeamRuleResponse.LevelDetail> levelList = new ArrayList<>();

    /**
     * Given to teamTaskAdapter and refilled in place by onSuccess.
     */
    private List<TeamRuleResponse.TaskDetail> taskList = new ArrayList<>();

    private TeamTaskAdapter teamTaskAdapter;

    private PrivilegeAdapter privilegeAdapter;


    /**
     * Created in onCreateView before getRules runs, because getRules needs it.
     */
    private RoomService roomService;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the dialog theme. setStyle only takes effect if called before the dialog is
        // created, and onCreate runs before that.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);

    }

    private SingleRuleAdapter ruleAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View view  = inflater.inflate(R.layout.fragment_fans_rule,container,false);
        // Fills the @BindView fields from the inflated view. Setting the title and initialising
        // the recyclers below both depend on this step running first.
        ButterKnife.bind(this, view);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        titleView.setText("单身团规则");

        // The adapters are built before the request starts, so the success callback always has
        // adapters to notify.
        initRecycleView();
        getRules();

        closeBtn.setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    /**
     * Sets up three lists: one horizontal for the level rules and two vertical for tasks and
     * privileges. Each RecyclerView gets its own LinearLayoutManager because a layout manager
     * cannot be attached to two RecyclerViews at once.
     */
    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        fragmentSingleRv.setLayoutManager(linearLayoutManager);
        ruleAdapter = new SingleRuleAdapter(R.layout.rule_item, levelList);
        fragmentSingleRv.setAdapter(ruleAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        taskRcv.setLayoutManager(linearLayoutManager2);
        teamTaskAdapter = new TeamTaskAdapter();
        teamTaskAdapter.setItemList(taskList);
        taskRcv.setAdapter(teamTaskAdapter);


        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getContext());
        linearLayoutManager3.setOrientation(RecyclerView.VERTICAL);
        privilegeRcv.setLayoutManager(linearLayoutManager3);
        privilegeAdapter = new PrivilegeAdapter();
        privilegeAdapter.setItemList(levelList);
        privilegeRcv.setAdapter(privilegeAdapter);
    }

    private void getRules() {
        // The map is sent empty, so the request carries no parameters from this screen.
        Map<String, Object> paramsMap = new HashMap<>();
        // The network call runs on the io scheduler, and the result is delivered on the main
        // thread, where adapters may be updated.
        roomService.getTeamRule(paramsMap).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<TeamRuleResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull TeamRuleResponse teamRuleResponse) {
                        // A resultCode of 0 means success. Any other code shows errorMsg as a
                        // toast and leaves the lists unchanged.
                        if (teamRuleResponse.resultCode == 0) {
                            if (teamRuleResponse.data != null) {
                                // A null or empty detail list keeps whatever tasks are already
                                // shown. For example, a response with 3 details replaces the list
                                // with those 3 items and redraws it.
                                if (teamRuleResponse.data.detail != null && teamRuleResponse.data.detail.size()>0){
                                    taskList.clear();
                                    taskList.addAll(teamRuleResponse.data.detail);
                                    teamTaskAdapter.notifyDataSetChanged();
                                }
                                if (teamRuleResponse.data.list != null && teamRuleResponse.data.list.size()>0) {
                                    levelList.clear();
                                    levelList.addAll(teamRuleResponse.data.list);
                                    // levelList feeds two adapters, so both must be told that it
                                    // changed.
                                    ruleAdapter.notifyDataSetChanged();
                                    privilegeAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ToastUtil.showToast(getContext(), teamRuleResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is not shown as a dialog, and getWindow can also
        // return null. Both are checked before the window attributes are touched.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // Makes the window full width and as tall as its content, pinned to the bottom
                // edge, using the window animations from the BottomDialogAnimation style.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }
    }
}
