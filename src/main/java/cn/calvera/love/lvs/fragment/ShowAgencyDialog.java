/*
 * Non-cancelable dialog that shows an image from the popUp URL and, when its click area is tapped,
 * opens the agency H5 link from the cached global config in BaseH5Activity. The two-argument
 * constructor supplies the activity used for image loading and the URL. onCreateView loads or
 * hides the image and sets up the close and click handlers. onCreateDialog makes the window
 * background transparent and turns off back-press and outside-touch cancelling, so the close
 * button and the click area are the only ways out.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseH5Activity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

public class ShowAgencyDialog extends DialogFragment {

    /**
     * Set only by the two-argument constructor. With the no-argument constructor both fields stay
     * null, and onCreateView then hides the image.
     */
    private Activity activity;
    private String popUp;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.agencyImv)
    ImageView agencyImv;
    @BindView(R.id.clickView)
    View clickView;

    public ShowAgencyDialog() {
    }

    public ShowAgencyDialog(Activity activity,String popUp) {
        this.activity = activity;
        this.popUp = popUp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agency, container, false);
        ButterKnife.bind(this, view);

        if (!StringUtil.isEmpty(popUp)) {
            GlideUtil.loadNormalPic(activity, popUp, agencyImv);
        } else {
            agencyImv.setVisibility(View.GONE);
        }

        ivClose.setOnClickListener(v -> dismiss());
        // The config is read when the user taps, not when the dialog is created. A missing config
        // or empty link shows a toast and keeps the dialog open.
        clickView.setOnClickListener(v -> {
            GlobalConfig config = CacheData.getInstance().getConfig();
            if (config == null || StringUtil.isEmpty(config.agencyH5Link)) {
                ToastUtil.showToast(getContext(), "参数异常");
                return;
            }
            Intent intent = new Intent(getContext(), BaseH5Activity.class);
            intent.putExtra("url", config.agencyH5Link);
            startActivity(intent);
            // The dialog is dismissed only after the H5 page has been started.
            dismiss();
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getWindow can return null, hence the check before the background is set.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        setCancelable(false);
        return dialog;
    }
}
