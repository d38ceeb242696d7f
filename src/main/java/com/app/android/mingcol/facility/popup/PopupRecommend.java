/*
 * Dialog with a confirm and a dismiss button, closed only by those or the back key. Confirm also
 * opens ActivityLogin when the caller marked the user as not logged in. Every dismissal, whatever
 * its cause, posts the same string event on the default EventBus.
 */
package com.app.android.mingcol.facility.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class PopupRecommend implements View.OnClickListener {
    private AlertDialog dialog;
    private Window window;
    private WeakReference<Context> reference;
    private View rootView;
    /**
     * Set by the caller once, at construction; decides whether confirm leads to the login screen.
     */
    private boolean isNotLogin;

    public PopupRecommend(Context context, boolean isNotLogin) {
        this.isNotLogin = isNotLogin;
        this.reference = new WeakReference<>(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.popup_recommend, new LinearLayout(reference.get()), false);
        this.rootView.findViewById(R.id.recommendConfirm).setOnClickListener(this);
        this.rootView.findViewById(R.id.recommendDismiss).setOnClickListener(this);
        this.dialog = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        this.dialog.setCanceledOnTouchOutside(false);
        this.window = dialog.getWindow();
        // Fires on each dismissal, from either button or the back key, so subscribers hear of the
        // close regardless of the choice made.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post("com.app.we.join.action.ACTION_PUSH_NEWER");
            }
        });
    }

    public void show() {
        this.dialog.show();
        // Content is attached after show so it goes into the shown window.
        this.window.setContentView(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recommendConfirm:
                // The dismiss event is posted before the login screen is started.
                this.dialog.dismiss();
                if (this.isNotLogin) {
                    Intent intent = new Intent();
                    intent.setClass(reference.get(), ActivityLogin.class);
                    reference.get().startActivity(intent);
                }
                break;
            case R.id.recommendDismiss:
                this.dialog.dismiss();
                break;
        }
    }
}
