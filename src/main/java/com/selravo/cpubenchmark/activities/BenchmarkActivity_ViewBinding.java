/*
 * Binds BenchmarkActivity's view fields by id and routes touches on the root view to touchScreen,
 * then undoes both in unbind. Each lookup throws if its id is missing from the layout, so the
 * layout must hold every one of these views.
 */
package com.selravo.cpubenchmark.activities;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravo.cpubenchmark.R;

public class BenchmarkActivity_ViewBinding implements Unbinder {
  private BenchmarkActivity target;

  private View rootView;

  @UiThread
  public BenchmarkActivity_ViewBinding(BenchmarkActivity target) {
    // With no explicit source, views are looked up under the window's decor view, which needs
    // setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public BenchmarkActivity_ViewBinding(final BenchmarkActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.root, "field 'main' and method 'touchScreen'");
    target.main = view;
    rootView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The listener returns touchScreen's result, which is always false.
        return target.touchScreen(touchedView);
      }
    });
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msgTv, "field 'msgTv'", TextView.class);
    target.outputTv = Utils.findRequiredViewAsType(source, R.id.outputTv, "field 'outputTv'", TextView.class);
    target.outputScroller = Utils.findRequiredViewAsType(source, R.id.outputScroller, "field 'outputScroller'", ScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BenchmarkActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.content = null;
    target.msgTv = null;
    target.outputTv = null;
    target.outputScroller = null;
    target.progressBar = null;
    target.adLayout = null;

    // Detaching the listener stops touches from reaching the activity after unbinding.
    rootView.setOnTouchListener(null);
    rootView = null;
  }
}
