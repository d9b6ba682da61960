/*
 * Connects CompareActivity's annotated fields to views in its layout and routes clicks on the
 * compare button to compare. unbind later undoes all of this. Each lookup fails immediately if the
 * view is missing or has the wrong type, and the error message names the field.
 */
package com.selravo.cpubenchmark.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravo.cpubenchmark.R;

public class CompareActivity_ViewBinding implements Unbinder {
  private CompareActivity target;

  /**
   * The button is kept here so that unbind can detach its click listener after clearing the
   * target's fields.
   */
  private View compareBtnView;

  @UiThread
  public CompareActivity_ViewBinding(CompareActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompareActivity_ViewBinding(final CompareActivity target, View source) {
    this.target = target;

    View view;
    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.spinnerFirstDevice = Utils.findRequiredViewAsType(source, R.id.spinnerFirstDevice, "field 'spinnerFirstDevice'", Spinner.class);
    target.spinnerSecondDevice = Utils.findRequiredViewAsType(source, R.id.spinnerSecondDevice, "field 'spinnerSecondDevice'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.compareBtn, "field 'compareBtn' and method 'compare'");
    target.compareBtn = Utils.castView(view, R.id.compareBtn, "field 'compareBtn'", Button.class);
    compareBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // quick double tap sends only one compare request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.compare(clicked);
      }
    });
    target.cardViewResult = Utils.findRequiredViewAsType(source, R.id.card_view_result, "field 'cardViewResult'", CardView.class);
    target.deviceTv1 = Utils.findRequiredViewAsType(source, R.id.device1, "field 'deviceTv1'", TextView.class);
    target.deviceTv2 = Utils.findRequiredViewAsType(source, R.id.device2, "field 'deviceTv2'", TextView.class);
    target.deviceResultTv1 = Utils.findRequiredViewAsType(source, R.id.deviceResult1, "field 'deviceResultTv1'", TextView.class);
    target.deviceResultTv2 = Utils.findRequiredViewAsType(source, R.id.deviceResult2, "field 'deviceResultTv2'", TextView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adLayout'", RelativeLayout.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CompareActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.spinnerFirstDevice = null;
    target.spinnerSecondDevice = null;
    target.compareBtn = null;
    target.cardViewResult = null;
    target.deviceTv1 = null;
    target.deviceTv2 = null;
    target.deviceResultTv1 = null;
    target.deviceResultTv2 = null;
    target.adLayout = null;
    target.content = null;

    // Removing the listener drops its reference to the activity.
    compareBtnView.setOnClickListener(null);
    compareBtnView = null;
  }
}
