/*
 * Shows a fixed rules layout as a dialog with a transparent window background that does not close
 * on outside taps. Both the main button and the close icon only dismiss it.
 */
package cn.calvera.love.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;

public class GuardRulesDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guard_rules_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        // Only outside touches are blocked. The back key still cancels, because cancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @OnClick({R.id.guardBtn, R.id.guard_close})
    public void onViewClicked(View view) {
        // The two ids share one branch, so any other id reaching here does nothing.
        switch (view.getId()) {
            case R.id.guardBtn:
            case R.id.guard_close:
                dismiss();
                break;
        }
    }
}
