/*
 * Connects HomePageActivity's three radio buttons, radio group and root layout to its fields by
 * view id, and clears those fields again on unbind. A lookup fails with an exception naming the
 * field if the view is missing or has another type.
 */
package com.quavotro.temperature.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavotro.temperature.R;

public class HomePageActivity_ViewBinding implements Unbinder {
  private HomePageActivity target;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    // Uses the window's decor view as the root, so the activity's content must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target, View source) {
    this.target = target;

    target.rbSetting = Utils.findRequiredViewAsType(source, R.id.rb_setting, "field 'rbSetting'", RadioButton.class);
    target.rbTemp = Utils.findRequiredViewAsType(source, R.id.rb_temp, "field 'rbTemp'", RadioButton.class);
    target.rbHistory = Utils.findRequiredViewAsType(source, R.id.rb_history, "field 'rbHistory'", RadioButton.class);
    target.rgHomepage = Utils.findRequiredViewAsType(source, R.id.rg_homepage, "field 'rgHomepage'", RadioGroup.class);
    target.home_page = Utils.findRequiredViewAsType(source, R.id.home_page, "field 'home_page'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.target;
    // A second unbind fails. The target is cleared before its fields, so the binding holds no
    // reference afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbSetting = null;
    target.rbTemp = null;
    target.rbHistory = null;
    target.rgHomepage = null;
    target.home_page = null;
  }
}
