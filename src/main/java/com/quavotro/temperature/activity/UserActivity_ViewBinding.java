/*
 * Connects UserActivity to its layout: it stores three buttons and the user list in the activity's
 * fields and sends clicks on the three buttons to one onViewClicked. unbind nulls all four fields
 * and throws if it is called a second time.
 */
package com.quavotro.temperature.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavotro.temperature.R;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // Searching the window's decor view finds any view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has a different view type, and the quoted text
    // names the field in the message.
    target.userBackBtn = Utils.findRequiredViewAsType(source, R.id.user_back_btn, "field 'userBackBtn'", Button.class);
    target.btUserDelete = Utils.findRequiredViewAsType(source, R.id.bt_user_delete, "field 'btUserDelete'", Button.class);
    target.adduser = Utils.findRequiredViewAsType(source, R.id.adduser, "field 'adduser'", ImageButton.class);
    target.RecyclerViewUser = Utils.findRequiredViewAsType(source, R.id.RecyclerView_user, "field 'RecyclerViewUser'", RecyclerView.class);
    // The three buttons share this listener; onViewClicked tells them apart by the view it
    // receives. RecyclerViewUser is stored but gets no click listener.
    View.OnClickListener onViewClicked = new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    target.userBackBtn.setOnClickListener(onViewClicked);
    target.btUserDelete.setOnClickListener(onViewClicked);
    target.adduser.setOnClickListener(onViewClicked);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userBackBtn = null;
    target.btUserDelete = null;
    target.adduser = null;
    target.RecyclerViewUser = null;
  }
}
