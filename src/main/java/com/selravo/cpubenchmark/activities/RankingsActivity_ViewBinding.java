/*
 * Wires three RankingsActivity fields to views found under a root view and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as that root, and
 * each lookup fails if its id is missing. unbind may run only once per binding.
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

public class RankingsActivity_ViewBinding implements Unbinder {
  private RankingsActivity target;

  @UiThread
  public RankingsActivity_ViewBinding(RankingsActivity target) {
    // The decor view is the root, so any id in the window's whole view hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingsActivity_ViewBinding(RankingsActivity target, View source) {
    this.target = target;

    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.recList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'recList'", RecyclerView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingsActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.recList = null;
    target.adLayout = null;
  }
}
