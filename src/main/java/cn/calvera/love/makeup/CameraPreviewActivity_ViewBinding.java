/*
 * The constructor copies views from the given root into the activity's fields, and unbind clears
 * them again. unbind throws if it is called a second time.
 */
package cn.calvera.love.makeup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.makeup.tool.AYPreviewView;

/**
 * Binds CameraPreviewActivity's preview view and its room-choosing and retouch controls. Every id
 * is required; click handling is set up by the activity itself.
 */
public class CameraPreviewActivity_ViewBinding implements Unbinder {
  private CameraPreviewActivity target;

  public CameraPreviewActivity_ViewBinding(CameraPreviewActivity target) {
    // Views are looked up from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CameraPreviewActivity_ViewBinding(CameraPreviewActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and findRequiredViewAsType also throws if the
    // view has the wrong type, so a layout change fails at bind time instead of later.
    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", AYPreviewView.class);
    target.retouchBtn = Utils.findRequiredView(source, R.id.retouchBtn, "field 'retouchBtn'");
    target.chooseRoomArea = Utils.findRequiredView(source, R.id.chooseRoomArea, "field 'chooseRoomArea'");
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.confirmStartBtn = Utils.findRequiredViewAsType(source, R.id.confirmStartBtn, "field 'confirmStartBtn'", Button.class);
    target.roomTypeTextView = Utils.findRequiredViewAsType(source, R.id.roomTypeTextView, "field 'roomTypeTextView'", TextView.class);
    target.topicBtn = Utils.findRequiredView(source, R.id.topicBtn, "field 'topicBtn'");
    target.closeImgView = Utils.findRequiredViewAsType(source, R.id.closeImgView, "field 'closeImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CameraPreviewActivity target = this.target;
    // A second unbind fails loudly, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are reset, so even a partial unbind cannot run twice.
    this.target = null;

    target.previewView = null;
    target.retouchBtn = null;
    target.chooseRoomArea = null;
    target.closeBtn = null;
    target.confirmStartBtn = null;
    target.roomTypeTextView = null;
    target.topicBtn = null;
    target.closeImgView = null;
  }
}
