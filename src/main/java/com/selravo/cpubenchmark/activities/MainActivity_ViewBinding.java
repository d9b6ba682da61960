/*
 * Binds MainActivity's views and button clicks. The constructors look up each id under a root view
 * and store the result in the activity's fields. Clicks on the three buttons are routed to
 * target.btnClick. unbind reverses this once by nulling the activity's fields and removing the
 * click listeners; a second call throws.
 */
package com.selravo.cpubenchmark.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravo.cpubenchmark.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled in unbind; null here means the bindings are already
   * released.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener from this same view.
   */
  private View benchmarkBtnView;
  private View rankingsBtnView;
  private View comparingBtnView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the root, so ids are searched across the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent, and the string names the field (and method)
    // in that error.
    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    view = Utils.findRequiredView(source, R.id.benchmarkBtn, "field 'benchmarkBtn' and method 'btnClick'");
    target.benchmarkBtn = Utils.castView(view, R.id.benchmarkBtn, "field 'benchmarkBtn'", Button.class);
    benchmarkBtnView = view;
    // The anonymous listener captures target, so unbind must detach it or the view keeps a path to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rankingsBtn, "field 'rankingsBtn' and method 'btnClick'");
    target.rankingsBtn = Utils.castView(view, R.id.rankingsBtn, "field 'rankingsBtn'", Button.class);
    rankingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.comparingBtn, "field 'comparingBtn' and method 'btnClick'");
    target.comparingBtn = Utils.castView(view, R.id.comparingBtn, "field 'comparingBtn'", Button.class);
    comparingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    // The ad container is bound as a typed field and gets no click handler.
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled right after this check, so a second unbind fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.benchmarkBtn = null;
    target.rankingsBtn = null;
    target.comparingBtn = null;
    target.adLayout = null;

    // Detaching each listener drops the view's reference to the activity held by the anonymous
    // listener.
    benchmarkBtnView.setOnClickListener(null);
    benchmarkBtnView = null;
    rankingsBtnView.setOnClickListener(null);
    rankingsBtnView = null;
    comparingBtnView.setOnClickListener(null);
    comparingBtnView = null;
  }
}
