/*
 * Headwear store screen. It shows the user's avatar with the current headwear, a horizontal list
 * of hot items to buy, and a list of owned items to switch between. getStoreDetails loads the
 * store and refills both lists in place. A successful buy or switch stores the chosen item's logo
 * in selectedHeadwear and reloads the store. Both the close button and back return RESULT_OK with
 * that logo under "headwear". The sequenceId from the launching intent goes with every buy and
 * switch request.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.lvs.HeadHot;
import cn.calvera.love.entity.lvs.HeadWearResponse;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.HeadWearHotAdapter;
import cn.calvera.love.lvs.adapter.HeadWearMineAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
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

import org.greenrobot.eventbus.EventBus;

public class HeadwearStoreActivity extends BaseActivity {
    public static final String TAG = "HeadwearStoreActivity";
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.headerSelf)
    RoundedImageView headerSelf;
    @BindView(R.id.headWearSelf)
    ImageView headWearSelf;
    @BindView(R.id.headWearHotRv)
    RecyclerView headWearHotRv;
    @BindView(R.id.headWearMineRv)
    RecyclerView headWearMineRv;

    private RoomService roomService;
    private AccountInfo accountInfo;
    private HeadWearMineAdapter mineAdapter;
    private HeadWearHotAdapter hotAdapter;
    private List<HeadHot> mineList = new ArrayList<>();
    private List<HeadHot> headHotList = new ArrayList<>();
    /**
     * Taken from the "sequenceId" extra; it stays null when the extra is absent, and is sent
     * as-is.
     */
    private String sequenceId;
    /**
     * Starts empty, so a caller gets an empty "headwear" extra when nothing was bought or
     * switched.
     */
    private String selectedHeadwear = "";
    /**
     * Becomes false once any hot item is owned, and from then on purchases skip the price prompt.
     */
    private boolean isHeadFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headwear_store);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        if (getIntent() != null) {
            sequenceId = getIntent().getStringExtra("sequenceId");
        }
        titleView.setText("头饰商店");
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        // Supplies the avatar and sex used for the header, and the avatar for the default "mine"
        // entry built in getStoreDetails.
        accountInfo = CacheData.getInstance().getAccountInfo();
        if (!StringUtil.isEmpty(accountInfo.avatar)) {
            GlideUtil.loadNormalPic(this, accountInfo.avatar, headerSelf);
        } else {
            headerSelf.setImageResource(R.mipmap.img_kong);
        }
        // Sex 2 gets the purple border colour; any other value gets the other colour.
        if (accountInfo.sex == 2) {
            headerSelf.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
        } else {
            headerSelf.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.voice_calling_text_color));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        headWearHotRv.setLayoutManager(linearLayoutManager);
        hotAdapter = new HeadWearHotAdapter();
        hotAdapter.setActivity(this);
        hotAdapter.setItemList(headHotList);
        headWearHotRv.setAdapter(hotAdapter);
        // All hot items are scanned on each tap. For example, with hot items owned [0, 1], tapping
        // item 0 sets isHeadFirst false and buys without a prompt. Tapping an item whose own is 1
        // does nothing.
        hotAdapter.setHeadWearHotClickedListener(position -> {
            for (int i = 0; i < headHotList.size(); i++) {
                if (headHotList.get(i).own == 1) {
                    isHeadFirst = false;
                }
            }

            if (headHotList.get(position).own != 1) { //头饰未购买
                if (isHeadFirst) {
                    showPrompt(position, headHotList.get(position).price);
                } else {
                    buyHeadwear(position);
                }
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(RecyclerView.HORIZONTAL);
        headWearMineRv.setLayoutManager(linearLayout);
        mineAdapter = new HeadWearMineAdapter();
        // The adapter also gets the user's sex, alongside the shared list it renders.
        mineAdapter.setItemList(mineList, accountInfo.sex);
        headWearMineRv.setAdapter(mineAdapter);
        mineAdapter.setHeadWearMineClicked(position -> switchHeadWear(position));

        getStoreDetails();


    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so only its two buttons close it.
     * Only the positive one goes on to buyHeadwear.
     */
    private void showPrompt(int position, int price) {
        AlertDialog alertDialog = new AlertDialog.Builder(HeadwearStoreActivity.this)
                .setMessage("将花费" + price + "玫瑰购买个性头饰")
                .setPositiveButton("好的，不再提示", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    buyHeadwear(position);
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // AlertDialog creates its buttons when shown, so the colours can only be set after show().
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * Position 0 of mineList is the local default entry with id 0, so picking it sends headwearId
     * 0.
     */
    private void switchHeadWear(int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("headwearId", mineList.get(position).id);
        params.put("sequenceId", sequenceId);
        roomService.headwearModify(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                // Nonzero result codes and request errors leave the screen unchanged with no
                // message.
                if (response.resultCode == 0) {
                    ToastUtil.showToast(HeadwearStoreActivity.this, "切换成功");
                    selectedHeadwear = mineList.get(position).logo;
                    getStoreDetails();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Price and balance are not checked locally; the server decides and replies with a result
     * code.
     */
    private void buyHeadwear(int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("headwearId", headHotList.get(position).id);
        params.put("sequenceId", sequenceId);
        roomService.headwearBuy(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (response.resultCode == 0) {
                    ToastUtil.showToast(HeadwearStoreActivity.this, "购买成功");
                    selectedHeadwear = headHotList.get(position).logo;
                    getStoreDetails();
                    // Lets other subscribers refresh the balance after money was spent.
                    EventBus.getDefault().post(new BalanceChangedEvent());
                } else if (response.resultCode == 308) {
                    AlertDialogUtil.showOnBalanceNotEnough(HeadwearStoreActivity.this);
                } else {
                    ToastUtil.showToastSyncServerErr(HeadwearStoreActivity.this, response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void getStoreDetails() {
        Map<String, Object> params = new HashMap<>();
        roomService.headwearStore(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<HeadWearResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(HeadWearResponse response) {
                // Both lists are cleared only after a successful result, so a failed load keeps
                // the old items on screen.
                if (response.resultCode == 0) {
                    headHotList.clear();
                    mineList.clear();
                    headHotList.addAll(response.data.hot);
                    hotAdapter.notifyDataSetChanged();
                    // When current exists but its logo is empty, headWearSelf keeps whatever
                    // visibility it had before.
                    if (response.data.current != null) {
                        if (!StringUtil.isEmpty(response.data.current.logo)) {
                            headerSelf.setBorderWidth(R.dimen.dp_0);
                            headWearSelf.setVisibility(View.VISIBLE);
                            GlideUtil.loadNormalPic(HeadwearStoreActivity.this, response.data.current.logo, headWearSelf);
                        } else {
                            headerSelf.setBorderWidth(R.dimen.dp_1);
                        }
                    } else {
                        headerSelf.setBorderWidth(R.dimen.dp_1);
                        headWearSelf.setVisibility(View.GONE);
                    }
                    // A local "default avatar" entry with id 0 is always placed first in the owned
                    // list. It starts marked as in use, and is unmarked when any server item has
                    // use == 1.
                    HeadHot headHot = new HeadHot();
                    headHot.avatar = accountInfo.avatar;
                    headHot.id = 0;
                    headHot.name = "默认头像";
                    headHot.expireDay = "永久";
                    headHot.use = 1;
                    mineList.add(headHot);
                    if (response.data.mine.size() != 0) {

                        for (int i = 0; i < response.data.mine.size(); i++) {
                            if (response.data.mine.get(i).use == 1) {
                                headHot.use = 0;
                            }
                        }
                        mineList.addAll(response.data.mine);
                    }
                    mineAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures show the exception message as a toast; the lists are not
                // changed.
                ToastUtil.showToast(HeadwearStoreActivity.this, e.getMessage());
            }
        });
    }


    /**
     * Returns the same result as onBackPressed, so either exit reports the last bought or switched
     * logo.
     */
    @OnClick(R.id.closeBtn)
    public void onViewClicked() {
        Intent data = new Intent();
        data.putExtra("headwear", selectedHeadwear);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced so the result is set before finish().
        Intent data = new Intent();
        data.putExtra("headwear", selectedHeadwear);
        setResult(RESULT_OK, data);
        finish();
    }
}
