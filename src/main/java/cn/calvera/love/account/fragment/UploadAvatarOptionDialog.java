/*
 * Inflates the avatar option layout and binds its views; any gallery or camera handling comes from
 * the parent fragment, since this class sets no listener of its own.
 */
package cn.calvera.love.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.calvera.love.R;

public class UploadAvatarOptionDialog extends GalleryCameraFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_avatar_option_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
