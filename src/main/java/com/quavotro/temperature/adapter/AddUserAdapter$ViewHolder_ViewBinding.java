/*
 * Binds an AddUserAdapter.ViewHolder to its item views. The constructor looks up the name text and
 * the circle image by id in the item layout and stores them in the holder's fields. unbind later
 * clears those fields and can run only once per binding.
 */
package com.quavotro.temperature.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavotro.temperature.R;

public class AddUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddUserAdapter.ViewHolder target;

  @UiThread
  public AddUserAdapter$ViewHolder_ViewBinding(AddUserAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_add_user, "field 'tvUser'", TextView.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user_cicle, "field 'ivUser'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUserAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference first, so any later unbind call hits the check above.
    this.target = null;

    target.tvUser = null;
    target.ivUser = null;
  }
}
