/*
 * Connects BaseInfoActivity's view fields to views found by id under a root view, and wires
 * fifteen of them to the activity's single onClick method. Each clickable view is looked up once,
 * cast to its field type, remembered in a private ClickView field, and given a
 * DebouncingOnClickListener that forwards the view to target.onClick. The other fields, mostly a
 * TextView and an ImageView per profile row, are plain typed lookups. unbind reverses all of this:
 * it clears the 41 activity fields, then uses the remembered views to remove every listener, and
 * it may run only once per binding.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class BaseInfoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private BaseInfoActivity target;

  /**
   * These are kept apart from the activity fields so unbind can still reach the views and remove
   * their listeners after it has nulled those fields.
   */
  private View closeBtnClickView;
  private View rightTxtViewClickView;
  private View singelSignTvClickView;
  private View nickNameLayClickView;
  private View birthDayLayClickView;
  private View educationLayClickView;
  private View marriedStatusLayClickView;
  private View heightLayClickView;
  private View incomeLayClickView;
  private View professionLayClickView;
  private View houseLayClickView;
  private View charmingLayClickView;
  private View bloodTypeLayClickView;
  private View liveWithParentLayClickView;
  private View cohabitationLayClickView;

  public BaseInfoActivity_ViewBinding(BaseInfoActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it.
   */
  public BaseInfoActivity_ViewBinding(final BaseInfoActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener. The description names both, so a
    // missing id reports which field and method needed it.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    // castView throws here if the found view is not a FrameLayout, rather than failing later when
    // the field is used.
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    closeBtnClickView = view;
    // DebouncingOnClickListener drops further clicks until its reset, posted to the main thread,
    // has run, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards here with itself as the argument, so the handler receives
        // the exact view that was tapped.
        target.onClick(v);
      }
    });
    // Display-only views get a single typed lookup and no listener.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    // Same sequence as closeBtn: find, cast, remember, attach a listener.
    view = Utils.findRequiredView(source, R.id.rightTxtView, "field 'rightTxtView' and method 'onClick'");
    target.rightTxtView = Utils.castView(view, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    rightTxtViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.singelSignTv, "field 'singelSignTv' and method 'onClick'");
    // This clickable view is bound as an EditText, so the cast fails if the view with this id is
    // not an EditText.
    target.singelSignTv = Utils.castView(view, R.id.singelSignTv, "field 'singelSignTv'", EditText.class);
    singelSignTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The nickname row binds three display views before its clickable RelativeLayout container.
    target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nickNameTv, "field 'nickNameTv'", TextView.class);
    target.finishNickNameTv = Utils.findRequiredViewAsType(source, R.id.finishNickNameTv, "field 'finishNickNameTv'", TextView.class);
    target.moreNickNameImv = Utils.findRequiredViewAsType(source, R.id.moreNickNameImv, "field 'moreNickNameImv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nickNameLay, "field 'nickNameLay' and method 'onClick'");
    target.nickNameLay = Utils.castView(view, R.id.nickNameLay, "field 'nickNameLay'", RelativeLayout.class);
    nickNameLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Birthday row: two display views, then the clickable container.
    target.finishBirthdayTv = Utils.findRequiredViewAsType(source, R.id.finishBirthdayTv, "field 'finishBirthdayTv'", TextView.class);
    target.moreBirthdayImv = Utils.findRequiredViewAsType(source, R.id.moreBirthdayImv, "field 'moreBirthdayImv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.birthDayLay, "field 'birthDayLay' and method 'onClick'");
    target.birthDayLay = Utils.castView(view, R.id.birthDayLay, "field 'birthDayLay'", RelativeLayout.class);
    birthDayLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From education onward, each row has the same shape: a TextView, an ImageView, then a
    // clickable RelativeLayout wired to onClick.
    target.educationTv = Utils.findRequiredViewAsType(source, R.id.educationTv, "field 'educationTv'", TextView.class);
    target.educationImv = Utils.findRequiredViewAsType(source, R.id.educationImv, "field 'educationImv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.educationLay, "field 'educationLay' and method 'onClick'");
    target.educationLay = Utils.castView(view, R.id.educationLay, "field 'educationLay'", RelativeLayout.class);
    educationLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.marriedStatusTv = Utils.findRequiredViewAsType(source, R.id.marriedStatusTv, "field 'marriedStatusTv'", TextView.class);
    target.marriedStatusImv = Utils.findRequiredViewAsType(source, R.id.marriedStatusImv, "field 'marriedStatusImv'", ImageView.class);
    // Only the row container is clickable; taps on its text or image reach this listener through
    // the container.
    view = Utils.findRequiredView(source, R.id.marriedStatusLay, "field 'marriedStatusLay' and method 'onClick'");
    target.marriedStatusLay = Utils.castView(view, R.id.marriedStatusLay, "field 'marriedStatusLay'", RelativeLayout.class);
    marriedStatusLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.heightTv, "field 'heightTv'", TextView.class);
    target.heightImv = Utils.findRequiredViewAsType(source, R.id.heightImv, "field 'heightImv'", ImageView.class);
    // Height row container, remembered for listener removal like the others.
    view = Utils.findRequiredView(source, R.id.heightLay, "field 'heightLay' and method 'onClick'");
    target.heightLay = Utils.castView(view, R.id.heightLay, "field 'heightLay'", RelativeLayout.class);
    heightLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.incomeTv = Utils.findRequiredViewAsType(source, R.id.incomeTv, "field 'incomeTv'", TextView.class);
    target.incomeImv = Utils.findRequiredViewAsType(source, R.id.incomeImv, "field 'incomeImv'", ImageView.class);
    // Income row container, wired to the same onClick.
    view = Utils.findRequiredView(source, R.id.incomeLay, "field 'incomeLay' and method 'onClick'");
    target.incomeLay = Utils.castView(view, R.id.incomeLay, "field 'incomeLay'", RelativeLayout.class);
    incomeLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.professionTv = Utils.findRequiredViewAsType(source, R.id.professionTv, "field 'professionTv'", TextView.class);
    target.professionImv = Utils.findRequiredViewAsType(source, R.id.professionImv, "field 'professionImv'", ImageView.class);
    // Profession row container, wired to the same onClick.
    view = Utils.findRequiredView(source, R.id.professionLay, "field 'professionLay' and method 'onClick'");
    target.professionLay = Utils.castView(view, R.id.professionLay, "field 'professionLay'", RelativeLayout.class);
    professionLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.houseTv = Utils.findRequiredViewAsType(source, R.id.houseTv, "field 'houseTv'", TextView.class);
    target.houseImv = Utils.findRequiredViewAsType(source, R.id.houseImv, "field 'houseImv'", ImageView.class);
    // House row container, wired to the same onClick.
    view = Utils.findRequiredView(source, R.id.houseLay, "field 'houseLay' and method 'onClick'");
    target.houseLay = Utils.castView(view, R.id.houseLay, "field 'houseLay'", RelativeLayout.class);
    houseLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.charmingTv = Utils.findRequiredViewAsType(source, R.id.charmingTv, "field 'charmingTv'", TextView.class);
    target.charmingImv = Utils.findRequiredViewAsType(source, R.id.charmingImv, "field 'charmingImv'", ImageView.class);
    // Charming row container, wired to the same onClick.
    view = Utils.findRequiredView(source, R.id.charmingLay, "field 'charmingLay' and method 'onClick'");
    target.charmingLay = Utils.castView(view, R.id.charmingLay, "field 'charmingLay'", RelativeLayout.class);
    charmingLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bloodTypeTv = Utils.findRequiredViewAsType(source, R.id.bloodTypeTv, "field 'bloodTypeTv'", TextView.class);
    target.bloodTypeImv = Utils.findRequiredViewAsType(source, R.id.bloodTypeImv, "field 'bloodTypeImv'", ImageView.class);
    // Blood-type row container, wired to the same onClick.
    view = Utils.findRequiredView(source, R.id.bloodTypeLay, "field 'bloodTypeLay' and method 'onClick'");
    target.bloodTypeLay = Utils.castView(view, R.id.bloodTypeLay, "field 'bloodTypeLay'", RelativeLayout.class);
    bloodTypeLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.liveWithParentTv = Utils.findRequiredViewAsType(source, R.id.liveWithParentTv, "field 'liveWithParentTv'", TextView.class);
    target.liveWithParentImv = Utils.findRequiredViewAsType(source, R.id.liveWithParentImv, "field 'liveWithParentImv'", ImageView.class);
    // Live-with-parent row container, wired to the same onClick.
    view = Utils.findRequiredView(source, R.id.liveWithParentLay, "field 'liveWithParentLay' and method 'onClick'");
    target.liveWithParentLay = Utils.castView(view, R.id.liveWithParentLay, "field 'liveWithParentLay'", RelativeLayout.class);
    liveWithParentLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cohabitationTv = Utils.findRequiredViewAsType(source, R.id.cohabitationTv, "field 'cohabitationTv'", TextView.class);
    target.cohabitationImv = Utils.findRequiredViewAsType(source, R.id.cohabitationImv, "field 'cohabitationImv'", ImageView.class);
    // Last clickable view; its reference is the fifteenth one kept for unbind.
    view = Utils.findRequiredView(source, R.id.cohabitationLay, "field 'cohabitationLay' and method 'onClick'");
    target.cohabitationLay = Utils.castView(view, R.id.cohabitationLay, "field 'cohabitationLay'", RelativeLayout.class);
    cohabitationLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * May run at most once per binding. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    BaseInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes the check above fail on any later call.
    this.target = null;

    // Nulls every field assigned in the constructor, so the activity no longer holds these views.
    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.singelSignTv = null;
    target.nickNameTv = null;
    target.finishNickNameTv = null;
    target.moreNickNameImv = null;
    target.nickNameLay = null;
    target.finishBirthdayTv = null;
    target.moreBirthdayImv = null;
    target.birthDayLay = null;
    target.educationTv = null;
    target.educationImv = null;
    target.educationLay = null;
    target.marriedStatusTv = null;
    target.marriedStatusImv = null;
    target.marriedStatusLay = null;
    target.heightTv = null;
    target.heightImv = null;
    target.heightLay = null;
    target.incomeTv = null;
    target.incomeImv = null;
    target.incomeLay = null;
    target.professionTv = null;
    target.professionImv = null;
    target.professionLay = null;
    target.houseTv = null;
    target.houseImv = null;
    target.houseLay = null;
    target.charmingTv = null;
    target.charmingImv = null;
    target.charmingLay = null;
    target.bloodTypeTv = null;
    target.bloodTypeImv = null;
    target.bloodTypeLay = null;
    target.liveWithParentTv = null;
    target.liveWithParentImv = null;
    target.liveWithParentLay = null;
    target.cohabitationTv = null;
    target.cohabitationImv = null;
    target.cohabitationLay = null;

    // Each remembered view drops its listener, because the listener captures target and would
    // otherwise keep the activity reachable from the view. The reference is then cleared as well.
    closeBtnClickView.setOnClickListener(null);
    closeBtnClickView = null;
    rightTxtViewClickView.setOnClickListener(null);
    rightTxtViewClickView = null;
    singelSignTvClickView.setOnClickListener(null);
    singelSignTvClickView = null;
    nickNameLayClickView.setOnClickListener(null);
    nickNameLayClickView = null;
    birthDayLayClickView.setOnClickListener(null);
    birthDayLayClickView = null;
    educationLayClickView.setOnClickListener(null);
    educationLayClickView = null;
    marriedStatusLayClickView.setOnClickListener(null);
    marriedStatusLayClickView = null;
    heightLayClickView.setOnClickListener(null);
    heightLayClickView = null;
    incomeLayClickView.setOnClickListener(null);
    incomeLayClickView = null;
    professionLayClickView.setOnClickListener(null);
    professionLayClickView = null;
    houseLayClickView.setOnClickListener(null);
    houseLayClickView = null;
    charmingLayClickView.setOnClickListener(null);
    charmingLayClickView = null;
    bloodTypeLayClickView.setOnClickListener(null);
    bloodTypeLayClickView = null;
    liveWithParentLayClickView.setOnClickListener(null);
    liveWithParentLayClickView = null;
    // Listener removal must match the fifteen listeners set in the constructor. A clickable view
    // added there without a matching pair here would keep its listener after unbind.
    cohabitationLayClickView.setOnClickListener(null);
    cohabitationLayClickView = null;
  }
}
