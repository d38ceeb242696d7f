/*
 * Binds MainMine's views by id and wires ten debounced click listeners. mineCan's listener calls
 * onMineEditInfo. The other nine rows all call onMineWallet with the clicked view, which picks its
 * branch from that view's id. unbind nulls the seven fields and detaches every listener, and it
 * throws if called twice.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class MainMine_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which marks the binding as cleared.
   */
  private MainMine target;

  /**
   * References kept only so unbind can detach each click listener; apart from mineCan, these rows
   * have no field on MainMine.
   */
  private View view2131558657;

  private View view2131558836;

  private View view2131558842;

  private View view2131558846;

  private View view2131558848;

  private View view2131558850;

  private View view2131558852;

  private View view2131558854;

  private View view2131558856;

  private View view2131558858;

  @UiThread
  public MainMine_ViewBinding(MainMine target, View source) {
    this.target = target;

    View view;
    target.mineProfile = Utils.findRequiredViewAsType(source, R.id.mineProfile, "field 'mineProfile'", MyCircleImageView.class);
    target.mineRefresh = Utils.findRequiredViewAsType(source, R.id.mineRefresh, "field 'mineRefresh'", MyCommonRefreshView.class);
    // mineCan is both a field and a click target, so the same found view is cast for the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.mineCan, "field 'mineCan' and method 'onMineEditInfo'");
    target.mineCan = Utils.castView(view, R.id.mineCan, "field 'mineCan'", RelativeLayout.class);
    view2131558657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineEditInfo();
      }
    });
    target.mineAutograph = Utils.findRequiredViewAsType(source, R.id.mineAutograph, "field 'mineAutograph'", EmojiconTextView.class);
    target.mineBalance = Utils.findRequiredViewAsType(source, R.id.mineBalance, "field 'mineBalance'", TextView.class);
    target.mineName = Utils.findRequiredViewAsType(source, R.id.mineName, "field 'mineName'", EmojiconTextView.class);
    target.minePointContent = Utils.findRequiredViewAsType(source, R.id.minePointContent, "field 'minePointContent'", TextView.class);
    // The nine rows share onMineWallet, so each listener passes p0, the clicked view, for the id
    // switch to dispatch on.
    view = Utils.findRequiredView(source, R.id.mineWallet, "method 'onMineWallet'");
    view2131558842 = view;
    // Debouncing drops rapid repeat taps, so one row cannot start its activity twice from a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.minePointCan, "method 'onMineWallet'");
    view2131558836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineAddress, "method 'onMineWallet'");
    view2131558846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineBookshelf, "method 'onMineWallet'");
    view2131558848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineCoupon, "method 'onMineWallet'");
    view2131558850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineMessage, "method 'onMineWallet'");
    view2131558852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineSetting, "method 'onMineWallet'");
    view2131558854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineCmtReceive, "method 'onMineWallet'");
    view2131558856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineCmtRelease, "method 'onMineWallet'");
    view2131558858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineWallet(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMine target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields bound in the constructor are cleared; mineName and the others are reassigned on
    // the next bind.
    target.mineProfile = null;
    target.mineRefresh = null;
    target.mineCan = null;
    target.mineAutograph = null;
    target.mineBalance = null;
    target.mineName = null;
    target.minePointContent = null;

    // Removing the listeners drops their captured reference to target, so the fragment can be
    // collected.
    view2131558657.setOnClickListener(null);
    view2131558657 = null;
    view2131558842.setOnClickListener(null);
    view2131558842 = null;
    view2131558836.setOnClickListener(null);
    view2131558836 = null;
    view2131558846.setOnClickListener(null);
    view2131558846 = null;
    view2131558848.setOnClickListener(null);
    view2131558848 = null;
    view2131558850.setOnClickListener(null);
    view2131558850 = null;
    view2131558852.setOnClickListener(null);
    view2131558852 = null;
    view2131558854.setOnClickListener(null);
    view2131558854 = null;
    view2131558856.setOnClickListener(null);
    view2131558856 = null;
    view2131558858.setOnClickListener(null);
    view2131558858 = null;
  }
}
