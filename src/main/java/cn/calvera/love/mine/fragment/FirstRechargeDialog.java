/*
 * Shows a first-recharge promotion image with a close icon. onCreateDialog gives the window a
 * transparent background and disables cancelling, so ivClose is the one way to close it.
 * onCreateView binds the views, then loads the cached config's firstRewardLogo into ruleImv.
 */
package cn.calvera.love.mine.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

/**
 * 首充活动弹窗
 */
public class FirstRechargeDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Back presses and outside taps no longer close the dialog.
        setCancelable(false);
        return dialog;
    }


    public FirstRechargeDialog() {
    }

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ruleImv)
    ImageView ruleImv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_first_recharge, container, false);
        ButterKnife.bind(this, view);
        GlobalConfig config = CacheData.getInstance().getConfig();
        // When the logo string is empty, nothing is loaded and ruleImv keeps whatever image the
        // layout gives it.
        if (!StringUtil.isEmpty(config.firstRewardLogo)) {
            ImageView mineImv = ruleImv;
            GlideUtil.loadNormalPic(getContext(), config.firstRewardLogo, mineImv);
        }
        ivClose.setOnClickListener(view1 -> {
            dismiss();
        });
        return view;
    }

}
