/*
 * Hosts a two-page pager of room lists, with video at position 0 and voice chat at position 1,
 * tied to a tab bar and to a create-room button whose action follows the selected tab. When the
 * view is created, the fragment builds the Retrofit room service and fetches the user's
 * certification info. The button stays disabled until a fetch succeeds and stores that info. A
 * click with idcardVerifyStatus "SUCCESS" opens the camera or audio preview screen for the current
 * tab; any other status opens a dialog that leads to the real-name certification screen, and its
 * result (request code 3) triggers a new fetch. refresh() and setCurrentRoomItem() let outside
 * code re-fetch, or jump to a tab and item, once the view exists.
 */
package cn.calvera.love.lvs.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.CertifyInfoResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.lvs.activity.AudioRoomPreviewActivity;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.makeup.CameraPreviewActivity;
import cn.calvera.love.mine.activity.RealNameCertifyActivity;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LiveStreamListFragment extends Fragment
{
    private static final String TAG = "LiveStreamListFragment";
    @BindView (R.id.tabHost)
    TabLayout tabHost;
    @BindView (R.id.createRoomBtn)
    TextView createRoomBtn;
    @BindView (R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    /**
     * Tab labels, in the same order as fragmentArray, so label i names page i.
     */
    private String tabTextArray[] = new String[]{"视频", "语聊"};
    /**
     * Index 0 is the video list and index 1 the voice list; these indices must match the pager
     * tags looked up in onCreateView and the tab positions tested in the listeners.
     */
    private Fragment[] fragmentArray;
    private VideoRoomStreamListFragment videoRoomStreamListFragment;
    private VoiceRoomListFragment voiceRoomListFragment;
    private AccountInfo account;
    /**
     * Stays null until the first successful fetch that returns non-null data; the click handler
     * relies on the button being disabled until then.
     */
    private CertifyInfoResponse.CertifyInfo certifyData;

    /**
     * Created in onCreateView, so it is null before the view exists; onActivityResult uses that
     * null as its guard.
     */
    private RoomService roomService;

    public void refresh()
    {
        getAnchorInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_live_stream_list, container, false);
        ButterKnife.bind(this, view);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        // Disabling first means no click can reach certifyData.idcardVerifyStatus before onSuccess
        // has assigned certifyData and re-enabled the button.
        createRoomBtn.setEnabled(false);
        getAnchorInfo();

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>" and, after
        // recreation, reuses the fragment it finds under that tag instead of calling getItem.
        // Picking up the restored instance keeps these fields pointing at the fragments actually
        // on screen.
        Fragment restoredVoice = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.contentPanel + ":1");
        voiceRoomListFragment = restoredVoice instanceof VoiceRoomListFragment ? (VoiceRoomListFragment) restoredVoice : new VoiceRoomListFragment();
        Bundle fbArg = new Bundle();
        fbArg.putInt("roomType", 4);
        // The voice list always receives roomType 4 as its argument, whether it is new or
        // restored.
        voiceRoomListFragment.setArguments(fbArg);
        Fragment restoredVideo = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.contentPanel + ":0");
        fragmentArray = new Fragment[]{videoRoomStreamListFragment = restoredVideo instanceof VideoRoomStreamListFragment ? (VideoRoomStreamListFragment) restoredVideo : new VideoRoomStreamListFragment(),
                voiceRoomListFragment};
        // A limit of 3 is above the two pages, so neither page is destroyed when the user swipes
        // away from it. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is
        // resumed.
        contentPanel.setOffscreenPageLimit(3);
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        {
            @Override
            public Fragment getItem(int position)
            {
                return fragmentArray[position];
            }

            @Override
            public int getCount()
            {
                return fragmentArray.length;
            }
        });
        // Links the pager and the tabs both ways, so selecting a tab changes the page and swiping
        // selects the tab.
        tabHost.setupWithViewPager(contentPanel);
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), tabTextArray.length, tabHost, tabTextArray, R.dimen.sp_18);
        // Picks the button background for the selected tab. The same mapping is repeated in
        // onSuccess and the two must stay in sync.
        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                if(tab.getPosition() == 0)
                {
                    createRoomBtn.setBackgroundResource(R.mipmap.img_bu3);
                }
                else if(tab.getPosition() == 1)
                {
                    createRoomBtn.setBackgroundResource(R.mipmap.icon_create_voice_room);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        createRoomBtn.setOnClickListener(new MergeFastClickListener()
        {
            @Override
            protected void onMergedClick()
            {
                // Calling equals on the literal keeps a null status from throwing and sends it to
                // the certification prompt.
                if("SUCCESS".equals(certifyData.idcardVerifyStatus))
                {
                    if(getActivity() == null)
                    {
                        return;
                    }
                    // The tab position chooses the screen: 0 opens camera preview and 1 opens
                    // audio-room preview.
                    if(tabHost.getSelectedTabPosition() == 0)
                    {
                        Intent intent = new Intent(getActivity(), CameraPreviewActivity.class);
                        startActivity(intent);
                    }
                    else if(tabHost.getSelectedTabPosition() == 1)
                    {
                        Intent intent = new Intent(getActivity(), AudioRoomPreviewActivity.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    toRealNameCertify();
                }
            }
        });
        return view;
    }

    /**
     * Does nothing when the requested page is already shown; otherwise it moves to the page with a
     * smooth scroll.
     */
    public void scrollViewPager(int item)
    {
        if(item == contentPanel.getCurrentItem())
        {
            return;
        }
        contentPanel.setCurrentItem(item, true);
    }

    /**
     * Sends an empty parameter map, runs the request on the IO scheduler and delivers the result
     * on the main thread, so the view updates in the callbacks need no thread hop.
     */
    private void getAnchorInfo()
    {
        HashMap<String, Object> map = new HashMap();
        roomService.getAnchorInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CertifyInfoResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onSuccess(CertifyInfoResponse response)
                    {
                        // A resultCode of 0 means success. If data is null, the method returns
                        // without enabling the button, so on a first fetch the button stays
                        // disabled.
                        if(response.resultCode == 0)
                        {
                            if(response.data == null)
                            {
                                return;
                            }
                            certifyData = response.data;
                            if(tabHost.getSelectedTabPosition() == 0)
                            {
                                createRoomBtn.setBackgroundResource(R.mipmap.img_bu3);
                            }
                            else if(tabHost.getSelectedTabPosition() == 1)
                            {
                                createRoomBtn.setBackgroundResource(R.mipmap.icon_create_voice_room);
                            }
                            createRoomBtn.setEnabled(true);
                        }
                        else
                        {
                            Log.e(TAG, "无法通知后台禁言");
                            // The response can arrive after the fragment is detached, so the toast
                            // is skipped when there is no context.
                            if(getContext() != null)
                            {
                                ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e(TAG, "net error", e);
                        if(getContext() != null)
                        {
                            ToastUtil.showToastNetError(getContext());
                        }
                    }
                });
    }

    /**
     * Builds a non-cancellable prompt that only its two buttons can close. The positive button
     * reloads the stored account and starts certification with request code 3, which
     * onActivityResult treats as a reason to fetch again.
     */
    private void toRealNameCertify()
    {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage("完成实名认证后方可开启房间")
                .setPositiveButton("去认证", (di, which) ->
                {
                    account = PreferenceUtil.getInstance().retrieveAccountInfo(getContext());
                    Intent intent = new Intent(getContext(), RealNameCertifyActivity.class);
                    intent.putExtra("realNameStatus", account.idcardVerifyStatus);
                    intent.putExtra("idCardStatus", account.realnameVerifyStatus);
                    startActivityForResult(intent, 3);
                    di.dismiss();
                })
                .setNegativeButton("取消", (di, which) ->
                {
                    di.dismiss();
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog creates its buttons only when shown, so the colors can only be set after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.btnBlue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 1 and 3 trigger a reload; the roomService check skips the case where the
        // view was never created.
        if(requestCode == 1 || requestCode == 3)
        {
            if(roomService != null)
            {
                getAnchorInfo();
            }
        }
    }

    /**
     * Called from outside this fragment, and it needs onCreateView to have run, because both
     * tabHost and videoRoomStreamListFragment are set there. Selecting the tab also moves the
     * pager through the link set up in onCreateView, and only the video tab (0) forwards
     * itemPosition to its list.
     */
    public void setCurrentRoomItem(int tabPosition, int itemPosition)
    {
        if(tabHost.getTabAt(tabPosition) != null)
        {
            tabHost.getTabAt(tabPosition).select();
        }
        if(tabPosition == 0)
        {
            videoRoomStreamListFragment.setCurrentItem(itemPosition);
        }
    }
}
