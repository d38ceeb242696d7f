/*
 * Finds the WeChat screen's four input fields, two password rows and code button by id, storing
 * each in ActivityWeChat's fields; unbind sets them back to null. A missing view or a wrong type
 * fails at binding time. Unbinding twice throws because the target is cleared on the first call.
 */
package com.app.android.mingcol.wejoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.android.mingcol.widget.edittext.MyEditText;

public class ActivityWeChat_ViewBinding implements Unbinder {
  private ActivityWeChat target;

  @UiThread
  public ActivityWeChat_ViewBinding(ActivityWeChat target) {
    // Searches from the window's decor view, so setContentView must come first, as in
    // ActivityWeChat.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWeChat_ViewBinding(ActivityWeChat target, View source) {
    this.target = target;

    target.weChatPhone = Utils.findRequiredViewAsType(source, R.id.weChatPhone, "field 'weChatPhone'", MyEditText.class);
    target.weChatCode = Utils.findRequiredViewAsType(source, R.id.weChatCode, "field 'weChatCode'", MyEditText.class);
    target.weChatPwd = Utils.findRequiredViewAsType(source, R.id.weChatPwd, "field 'weChatPwd'", MyEditText.class);
    target.weChatPwdAgain = Utils.findRequiredViewAsType(source, R.id.weChatPwdAgain, "field 'weChatPwdAgain'", MyEditText.class);
    // ActivityWeChat checks this row's visibility to choose between bind and register.
    target.weChatNew = Utils.findRequiredViewAsType(source, R.id.weChatNew, "field 'weChatNew'", LinearLayout.class);
    target.weChatAgain = Utils.findRequiredViewAsType(source, R.id.weChatAgain, "field 'weChatAgain'", LinearLayout.class);
    target.weChatGain = Utils.findRequiredViewAsType(source, R.id.weChatGain, "field 'weChatGain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWeChat target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weChatPhone = null;
    target.weChatCode = null;
    target.weChatPwd = null;
    target.weChatPwdAgain = null;
    target.weChatNew = null;
    target.weChatAgain = null;
    target.weChatGain = null;
  }
}
