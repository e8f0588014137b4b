/*
 * A DialogFragment that inflates R.layout.loading_dialog in a title-less dialog styled by
 * R.style.BaseDialogStyleNoDim. It keeps no state, so showing and dismissing it is left entirely
 * to the caller.
 */
package cn.calvera.love.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calvera.love.R;

/**
 * A spinner in a dark rounded box, shown while a request runs. A tap outside does not close it;
 * callers dismiss it when the request ends.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, hence onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyleNoDim);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only outside touches are turned off; the back key can still cancel the dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }
}
