/*
 * Binds ChoosePhotoTypeDialog's view fields to views in an inflated layout and wires clicks on the
 * album text and the close container to the dialog's onViewClicked. The constructor looks up each
 * view by id, casts it to the field's type and attaches a listener. unbind later nulls those
 * fields and detaches both listeners.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ChoosePhotoTypeDialog_ViewBinding implements Unbinder {
  private ChoosePhotoTypeDialog target;

  /**
   * Keeps the album view so unbind can still reach it to remove its listener after the target's
   * fields are cleared.
   */
  private View view7f0904ff;

  private View view7f090500;

  public ChoosePhotoTypeDialog_ViewBinding(final ChoosePhotoTypeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.photoTypeAlbum, "field 'photoTypeAlbum' and method 'onViewClicked'");
    target.photoTypeAlbum = Utils.castView(view, R.id.photoTypeAlbum, "field 'photoTypeAlbum'", TextView.class);
    view7f0904ff = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.photoTypeTv = Utils.findRequiredViewAsType(source, R.id.photoTypeTv, "field 'photoTypeTv'", TextView.class);
    target.photoTypeIv = Utils.findRequiredViewAsType(source, R.id.photoTypeIv, "field 'photoTypeIv'", ImageView.class);
    target.photoTypeRv = Utils.findRequiredViewAsType(source, R.id.photoTypeRv, "field 'photoTypeRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.photoTypeClose, "field 'photoTypeClose' and method 'onViewClicked'");
    target.photoTypeClose = Utils.castView(view, R.id.photoTypeClose, "field 'photoTypeClose'", RelativeLayout.class);
    view7f090500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share one handler, so onViewClicked must tell them apart by the
        // view it receives.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChoosePhotoTypeDialog target = this.target;
    // A second unbind fails fast instead of silently nulling fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoTypeAlbum = null;
    target.photoTypeTv = null;
    target.photoTypeIv = null;
    target.photoTypeRv = null;
    target.photoTypeClose = null;

    // Listeners are removed through the stored views because target.photoTypeAlbum and
    // photoTypeClose have just been set to null.
    view7f0904ff.setOnClickListener(null);
    view7f0904ff = null;
    view7f090500.setOnClickListener(null);
    view7f090500 = null;
  }
}
