/*
 * Shows a bottom-anchored dialog with two tabs, each holding a SendRedPacketFragment for one
 * packet type (0 and 1), paged by a ScrollControlledViewPager. roomId and sequenceId come in
 * through the constructor and are stored in the argument Bundle. onCreate restores them, and
 * onCreateView copies them into each child's own arguments. The host activity and this panel are
 * handed to both children. onResume stretches the dialog window across the bottom of the screen,
 * and the close button dismisses it.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.TabLayoutUtil;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class SendRedPacketPanelFragment extends DialogFragment {

    final private static String TAG = "SendRedPacketPanel";

    @BindView(R.id.tabHost)
    TabLayout tabHost;

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.contentPanel)
    ScrollControlledViewPager contentPanel;

    private SendRedPacketFragment sendRedPacketFragment0, sendRedPacketFragment1;
    private Fragment fragmentArray[]; // ViewPager使用的Fragment集合
    /**
     * Tab titles in page order: index 0 labels the packetType 0 page and index 1 the packetType 1
     * page. initTabsWithSimpleText gets fragmentArray.length as its count, so this array needs at
     * least that many entries.
     */
    private String[] tabTextArray = {"拼手气红包", "普通红包"};

    protected RoomService roomService;// 直播间服务类对象
    private String sequenceId;
    private String roomId;
    private FragmentActivity activity;

    public SendRedPacketPanelFragment() {
    }

    /**
     * Arguments come through the constructor and are also kept in a Bundle, so a framework-recreated
     * instance (no-arg path) gets roomId and sequenceId back in onCreate, and the activity from
     * getActivity().
     */
    public SendRedPacketPanelFragment(String roomId, String sequenceId, FragmentActivity activity){
        this.roomId = roomId;
        this.sequenceId = sequenceId;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("sequenceId", sequenceId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The current field is the fallback value, so a missing key keeps what the constructor
            // set instead of turning it into null.
            roomId = args.getString("roomId", roomId);
            sequenceId = args.getString("sequenceId", sequenceId);
        }
        // Only the constructor sets activity. On the no-arg path it stays null until filled here,
        // which happens before onCreateView passes it to the child fragments.
        if (activity == null) {
            activity = getActivity();
        }
        // setStyle must run before the dialog is built, which is why it sits in onCreate and not
        // in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onresume");
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Applied in onResume because the dialog's window exists by then. MATCH_PARENT
                // width with BOTTOM gravity pins it to the screen's lower edge, and
                // BottomDialogAnimation is used for its window transitions.
                WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                wl.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(wl);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_send_red_packet, container, false);
        ButterKnife.bind(this, rootView);

        closeBtn.setOnClickListener(l -> {
            dismiss();
        });

        // Both children receive this panel and the activity through the constructor, plus their
        // own Bundle with packetType, sequenceId and roomId. packetType is the only value that
        // differs between the two.
        sendRedPacketFragment0 = new SendRedPacketFragment(this, activity);
        Bundle args0 = new Bundle();
        args0.putInt("packetType", 0);
        args0.putString("sequenceId", this.sequenceId);
        args0.putString("roomId", this.roomId);
        this.sendRedPacketFragment0.setArguments(args0);

        sendRedPacketFragment1 = new SendRedPacketFragment(this, activity);
        Bundle args1 = new Bundle();
        args1.putInt("packetType", 1);
        args1.putString("sequenceId", this.sequenceId);
        args1.putString("roomId", this.roomId);
        this.sendRedPacketFragment1.setArguments(args1);

        fragmentArray = new Fragment[]{sendRedPacketFragment0, sendRedPacketFragment1};

        // The child fragment manager ties the pages' lifecycle to this dialog.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page. getItem returns the
        // prebuilt instances from fragmentArray rather than creating new ones.
        contentPanel.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        return fragmentArray[position];
                    }

                    @Override
                    public int getCount() {
                        return fragmentArray.length;
                    }
                }
        );

        // setupWithViewPager builds the tabs from the adapter, so it has to follow setAdapter. The
        // tabs are then passed to initTabsWithSimpleText along with tabTextArray and the sp_17
        // dimension.
        tabHost.setupWithViewPager(contentPanel);
        TabLayoutUtil.initTabsWithSimpleText(CYApplication.getInstance(), fragmentArray.length,
                tabHost, tabTextArray, R.dimen.sp_17);

        return rootView;
    }

}
