/*
 * Binds and clears the popup's userRecyclerView. The constructor looks the view up by id in source
 * and fails if it is missing or is not a RecyclerView. unbind() nulls both the field and the
 * stored target, so a second call throws.
 */
package com.quavotro.temperature.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavotro.temperature.R;

public class UserNamePopupWindow_ViewBinding implements Unbinder {
  private UserNamePopupWindow target;

  @UiThread
  public UserNamePopupWindow_ViewBinding(UserNamePopupWindow target, View source) {
    this.target = target;

    target.userRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_recyclerView, "field 'userRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNamePopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRecyclerView = null;
  }
}
