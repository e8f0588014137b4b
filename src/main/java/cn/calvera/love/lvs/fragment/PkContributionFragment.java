/*
 * Bottom-sheet dialog showing the contribution rankings of a PK match for both sides. onCreateView
 * reads pkId and hostRoomId, attaches the adapter to contributionList and requests the data. The
 * reply is a map from room id to that room's list, and the host room's list is shown first. The
 * two tab views then switch between the host's list and the opponent's, refilling contributionList
 * in place and notifying the adapter.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.data.room.PkContributionResponse;
import cn.calvera.love.lvs.adapter.PkContributionAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkContributionFragment extends DialogFragment {
    @BindView(R.id.ourContributionView)
    TextView ourContributionView;
    @BindView(R.id.otherContributionView)
    TextView otherContributionView;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private PkContributionAdapter adapter;
    /**
     * The one list instance given to the adapter; every switch clears and refills it instead of
     * passing a new list.
     */
    private List<PkContributionResponse.PkContribution> contributionList = new ArrayList<>(0);
    private long pkId;
    private RoomService roomService;
    /**
     * Keyed by room id; null until the request succeeds, which is what onClick checks.
     */
    private Map<String, List<PkContributionResponse.PkContribution>> contributionMap;
    /**
     * Key of our side in contributionMap; every other key is treated as the opponent.
     */
    private String hostRoomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pk_contribution, container, false);
        ButterKnife.bind(this, view);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        Bundle bundle = getArguments();
        // Without arguments pkId stays 0 and hostRoomId stays null.
        if (bundle != null){
            pkId = bundle.getLong("pkId");
            hostRoomId = bundle.getString("hostRoomId");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new PkContributionAdapter();
        // Attached before the request starts, so the list shows empty until the reply arrives.
        adapter.setItemList(contributionList);
        recycleView.setAdapter(adapter);
        getPkContribution();
        return view;
    }

    /**
     * Each tab first swaps the highlight colours, then fills the shared list from the matching map
     * entry or shows the empty layout with a side-specific hint.
     */
    @OnClick({R.id.ourContributionView, R.id.otherContributionView})
    public void onClick(View v){
        // Nothing to show until the contribution data has been loaded
        if (contributionMap == null) {
            return;
        }
        switch (v.getId()){
            case R.id.otherContributionView:
                otherContributionView.setTextColor(ContextCompat.getColor(getContext(), R.color.vip_room_txt));
                ourContributionView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                contributionList.clear();
                // The opponent's list is the first entry that isn't the host room
                for (String key : contributionMap.keySet()){
                    if (!key.equals(hostRoomId)){
                        if (!StringUtil.isListEmpty(contributionMap.get(key))){
                            emptyLay.setVisibility(View.GONE);
                            recycleView.setVisibility(View.VISIBLE);
                            contributionList.addAll(contributionMap.get(key));
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLay.setVisibility(View.VISIBLE);
                            recycleView.setVisibility(View.GONE);
                            emptyTv.setText("对方榜单空空如也");
                        }
                        // Stops at the first non-host key, so only one opponent list is ever
                        // shown.
                        break;
                    }
                }
                break;
            case R.id.ourContributionView:
                ourContributionView.setTextColor(ContextCompat.getColor(getContext(), R.color.vip_room_txt));
                otherContributionView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                contributionList.clear();
                if (!StringUtil.isListEmpty(contributionMap.get(hostRoomId))){
                    emptyLay.setVisibility(View.GONE);
                    recycleView.setVisibility(View.VISIBLE);
                    contributionList.addAll(contributionMap.get(hostRoomId));
                    adapter.notifyDataSetChanged();
                } else {
                    emptyLay.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                    emptyTv.setText("帮助我方PK胜利，争夺MVP");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Requests the contributions for pkId off the main thread and applies the reply on it. A
     * network failure is ignored: contributionMap stays null, so tab taps keep returning early.
     */
    private void getPkContribution(){
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        roomService
                .pkContribution(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PkContributionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PkContributionResponse response) {
                        // A non-zero resultCode shows the server's errorMsg and leaves
                        // contributionMap null.
                        if (response.resultCode == 0){
                            if (response != null){
                                contributionMap = new HashMap<>(0);
                                // The map from the reply replaces the empty one made on the line
                                // above, and both tabs read it from then on.
                                contributionMap = response.data;
                                // The initial display mirrors the our-side tab: the host room's
                                // list if it has entries, otherwise the empty layout with our
                                // side's hint.
                                if (!StringUtil.isListEmpty(contributionMap.get(hostRoomId))){
                                    emptyLay.setVisibility(View.GONE);
                                    contributionList.clear();
                                    contributionList.addAll(contributionMap.get(hostRoomId));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    emptyLay.setVisibility(View.VISIBLE);
                                    emptyTv.setText("帮助我方PK胜利，争夺MVP");
                                }

                            }
                        } else {
                            ToastUtil.showToast(getContext(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Same full-width, bottom-anchored window with the bottom-sheet animation, set once the dialog
     * window exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow()
                        .getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM|Gravity.FILL_HORIZONTAL;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }
    }
}
