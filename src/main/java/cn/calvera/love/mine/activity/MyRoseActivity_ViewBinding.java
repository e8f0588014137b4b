/*
 * Connects a MyRoseActivity to its views. The constructor looks up each id in a source view,
 * stores most of them in the activity's fields, and gives each clickable one a debounced listener
 * that forwards to the activity's onClick. unbind reverses this once: it clears the activity's
 * fields and detaches every listener, so the views stop holding the activity. The binding must be
 * created after the layout is in place, and unbind may run at most once.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

/**
 * Binds the views and click handlers of a MyRoseActivity layout. Every lookup is required, so a
 * missing id or a wrong view type fails during construction rather than leaving a null field. The
 * roseRl* containers carry only the click handler, no field.
 */
public class MyRoseActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled and cleared; setting it to null in unbind marks the
   * binding as spent.
   */
  private MyRoseActivity target;

  /**
   * Views that carry a click listener are kept here so that unbind() can detach the listener
   * later.
   */
  private View view7f0a017f;

  /**
   * Paired with the lookups below: view7f0a017f holds closeBtn and view7f0a0186 holds
   * rightTxtView. view7f0a0069 through view7f0a006c hold the buyRose views in binding order (30,
   * 108, 288, 500, 1000, 2000, 3000, 1, 6).
   */
  private View view7f0a0186;

  private View view7f0a0069;

  private View view7f0a0066;

  private View view7f0a0068;

  private View view7f0a006b;

  private View view7f0a0065;

  private View view7f0a0067;

  private View view7f0a006a;

  private View view7f0a0064;

  private View view7f0a006c;

  /**
   * view7f0a03d8 holds rewardImv and view7f0a0070 holds contactTv. view7f0a00a8 onward hold the
   * roseRl containers in binding order (30, 108, 288, 500, 1000, 2000, 5000, 1, 6).
   */
  private View view7f0a03d8;

  private View view7f0a0070;

  private View view7f0a00a8;

  private View view7f0a00a5;

  private View view7f0a00a7;

  private View view7f0a00a9;

  private View view7f0a00a4;

  private View view7f0a00a6;

  private View view7f0a00aa;

  private View view7f0a00a3;

  private View view7f0a00ab;

  public MyRoseActivity_ViewBinding(MyRoseActivity target) {
    // Binds against the window's decor view, so the content view must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view that contains all these ids. Lookups run top to bottom, so the first
   * missing or mistyped id throws at that point: no binding object is returned, and fields already
   * assigned on the target stay assigned.
   */
  public MyRoseActivity_ViewBinding(final MyRoseActivity target, View source) {
    this.target = target;

    // Reused for every lookup that needs both a field and a listener, so the same found view can
    // be cast, stored and given its listener.
    View view;
    // Views without a click handler are found and type-checked in one call.
    target.roseNumTv = Utils.findRequiredViewAsType(source, R.id.roseNumTv, "field 'roseNumTv'", TextView.class);
    // The description names both the field and the method, so a missing id reports everything that
    // depended on it.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    // The second step checks the already-found view against FrameLayout before it is stored.
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    // The reference is kept here as well as on the target, so unbind can still reach the view
    // after the target's field is cleared.
    view7f0a017f = view;
    // Every listener calls the same target.onClick, so the clicked view p0 is the only thing that
    // tells the controls apart. The anonymous listener also captures target, which is why unbind
    // has to remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rightTxtView, "field 'rightTxtView' and method 'onClick'");
    target.rightTxtView = Utils.castView(view, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    view7f0a0186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The buyRose views are all TextViews, and each one gets its own listener, even though they
    // all lead to the same handler.
    view = Utils.findRequiredView(source, R.id.buyRose30, "field 'buyRose30' and method 'onClick'");
    target.buyRose30 = Utils.castView(view, R.id.buyRose30, "field 'buyRose30'", TextView.class);
    view7f0a0069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose108, "field 'buyRose108' and method 'onClick'");
    target.buyRose108 = Utils.castView(view, R.id.buyRose108, "field 'buyRose108'", TextView.class);
    view7f0a0066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose288, "field 'buyRose288' and method 'onClick'");
    target.buyRose288 = Utils.castView(view, R.id.buyRose288, "field 'buyRose288'", TextView.class);
    view7f0a0068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose500, "field 'buyRose500' and method 'onClick'");
    target.buyRose500 = Utils.castView(view, R.id.buyRose500, "field 'buyRose500'", TextView.class);
    view7f0a006b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose1000, "field 'buyRose1000' and method 'onClick'");
    target.buyRose1000 = Utils.castView(view, R.id.buyRose1000, "field 'buyRose1000'", TextView.class);
    view7f0a0065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose2000, "field 'buyRose2000' and method 'onClick'");
    target.buyRose2000 = Utils.castView(view, R.id.buyRose2000, "field 'buyRose2000'", TextView.class);
    view7f0a0067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose3000, "field 'buyRose3000' and method 'onClick'");
    target.buyRose3000 = Utils.castView(view, R.id.buyRose3000, "field 'buyRose3000'", TextView.class);
    view7f0a006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose1, "field 'buyRose1' and method 'onClick'");
    target.buyRose1 = Utils.castView(view, R.id.buyRose1, "field 'buyRose1'", TextView.class);
    view7f0a0064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRose6, "field 'buyRose6' and method 'onClick'");
    target.buyRose6 = Utils.castView(view, R.id.buyRose6, "field 'buyRose6'", TextView.class);
    view7f0a006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rewardImv is the one clickable view cast to ImageView; a layout that changes its type makes
    // construction throw here.
    view = Utils.findRequiredView(source, R.id.rewardImv, "field 'rewardImv' and method 'onClick'");
    target.rewardImv = Utils.castView(view, R.id.rewardImv, "field 'rewardImv'", ImageView.class);
    view7f0a03d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contactTv, "field 'contactTv' and method 'onClick'");
    target.contactTv = Utils.castView(view, R.id.contactTv, "field 'contactTv'", TextView.class);
    view7f0a0070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Kept as a plain View: there is no cast, so any view type is accepted, and there is no
    // listener.
    target.redPointView = Utils.findRequiredView(source, R.id.redPointView, "field 'redPointView'");
    // The roseRl containers only receive clicks. They have no field on the target, so the
    // binding's own field is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.roseRl30, "method 'onClick'");
    view7f0a00a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl108, "method 'onClick'");
    view7f0a00a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl288, "method 'onClick'");
    view7f0a00a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl500, "method 'onClick'");
    view7f0a00a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl1000, "method 'onClick'");
    view7f0a00a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl2000, "method 'onClick'");
    view7f0a00a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl5000, "method 'onClick'");
    view7f0a00aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl1, "method 'onClick'");
    view7f0a00a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roseRl6, "method 'onClick'");
    view7f0a00ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyRoseActivity target = this.target;
    // A second unbind is refused, because the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so every later call trips the guard above.
    this.target = null;

    target.roseNumTv = null;
    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.buyRose30 = null;
    target.buyRose108 = null;
    target.buyRose288 = null;
    target.buyRose500 = null;
    target.buyRose1000 = null;
    target.buyRose2000 = null;
    target.buyRose3000 = null;
    target.buyRose1 = null;
    target.buyRose6 = null;
    target.rewardImv = null;
    target.contactTv = null;
    target.redPointView = null;

    // Removing each listener drops the anonymous object that captured the activity. Nulling the
    // field then releases the view from this binding.
    view7f0a017f.setOnClickListener(null);
    view7f0a017f = null;
    view7f0a0186.setOnClickListener(null);
    view7f0a0186 = null;
    view7f0a0069.setOnClickListener(null);
    view7f0a0069 = null;
    view7f0a0066.setOnClickListener(null);
    view7f0a0066 = null;
    view7f0a0068.setOnClickListener(null);
    view7f0a0068 = null;
    view7f0a006b.setOnClickListener(null);
    view7f0a006b = null;
    view7f0a0065.setOnClickListener(null);
    view7f0a0065 = null;
    view7f0a0067.setOnClickListener(null);
    view7f0a0067 = null;
    view7f0a006a.setOnClickListener(null);
    view7f0a006a = null;
    view7f0a0064.setOnClickListener(null);
    view7f0a0064 = null;
    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
    view7f0a03d8.setOnClickListener(null);
    view7f0a03d8 = null;
    view7f0a0070.setOnClickListener(null);
    view7f0a0070 = null;
    view7f0a00a8.setOnClickListener(null);
    view7f0a00a8 = null;
    view7f0a00a5.setOnClickListener(null);
    view7f0a00a5 = null;
    view7f0a00a7.setOnClickListener(null);
    view7f0a00a7 = null;
    view7f0a00a9.setOnClickListener(null);
    view7f0a00a9 = null;
    view7f0a00a4.setOnClickListener(null);
    view7f0a00a4 = null;
    view7f0a00a6.setOnClickListener(null);
    view7f0a00a6 = null;
    view7f0a00aa.setOnClickListener(null);
    view7f0a00aa = null;
    view7f0a00a3.setOnClickListener(null);
    view7f0a00a3 = null;
    view7f0a00ab.setOnClickListener(null);
    view7f0a00ab = null;
  }
}
