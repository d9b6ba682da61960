/*
 * Binds RankingActivity's root view, list and ad container from a root view into its fields.
 * unbind nulls them once and throws if called again. No click handlers are attached.
 */
package com.selravo.cpubenchmark.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravo.cpubenchmark.R;

public class RankingActivity_ViewBinding implements Unbinder {
  private RankingActivity target;

  @UiThread
  public RankingActivity_ViewBinding(RankingActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingActivity_ViewBinding(RankingActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent, naming the field in the error.
    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.recList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'recList'", RecyclerView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingActivity target = this.target;
    // target is cleared right after this check, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.recList = null;
    target.adLayout = null;
  }
}
