/*
 * Connects HistoryFragment to its views: it stores the name label in the fragment and routes
 * clicks on that label and on four other views to onViewClicked. It also loads the week names into
 * userArrays. unbind releases the fragment and may be called only once.
 */
package com.quavotro.temperature.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavotro.temperature.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
    this.target = target;

    // Throws if spinner_name is missing or is not a TextView, and the quoted text names the field
    // in that error.
    target.spinnerName = Utils.findRequiredViewAsType(source, R.id.spinner_name, "field 'spinnerName'", TextView.class);
    // One listener serves all five views, and onViewClicked tells them apart by the view it is
    // given.
    View.OnClickListener onViewClicked = new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    target.spinnerName.setOnClickListener(onViewClicked);
    Utils.findRequiredView(source, R.id.click_left, "method 'onViewClicked'").setOnClickListener(onViewClicked);
    Utils.findRequiredView(source, R.id.click_right, "method 'onViewClicked'").setOnClickListener(onViewClicked);
    Utils.findRequiredView(source, R.id.history_daily_btn, "method 'onViewClicked'").setOnClickListener(onViewClicked);
    Utils.findRequiredView(source, R.id.history_week_btn, "method 'onViewClicked'").setOnClickListener(onViewClicked);

    target.userArrays = source.getContext().getResources().getStringArray(R.array.week_array);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind fails here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerName = null;
  }
}
