/*
 * Dialog that offers to turn on notifications. The constructor builds the view and dialog, and
 * show() shows the dialog and then sets rootView as its window content. The open button dismisses
 * and calls AppUtils.setNotify only when AppUtils.isNotificationEnabled reports them off; cancel
 * only dismisses.
 */
package com.app.android.mingcol.facility.popup;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.wejoin.R;

import java.lang.ref.WeakReference;

public class PopupNotify implements View.OnClickListener {
    private AlertDialog dialog;
    private Window window;
    private WeakReference<Context> reference;
    private View rootView;

    public PopupNotify(Context context) {
        this.reference = new WeakReference<>(context);
        // Inflated against a throwaway LinearLayout without attaching, so the XML root's layout
        // params are resolved while the view stays free for the window.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.popup_notify, new LinearLayout(reference.get()), false);
        this.rootView.findViewById(R.id.notifyOpen).setOnClickListener(this);
        this.rootView.findViewById(R.id.notifyCancel).setOnClickListener(this);
        this.dialog = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        // Outside touches do not close it; the buttons and the back key remain.
        this.dialog.setCanceledOnTouchOutside(false);
        this.window = dialog.getWindow();
    }

    public void show() {
        this.dialog.show();
        // Content is set after show so it lands in the shown window.
        this.window.setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifyCancel:
                dialog.dismiss();
                break;
            case R.id.notifyOpen:
                dialog.dismiss();
                // Skips the settings step when notifications are already on.
                if (!AppUtils.isNotificationEnabled(reference.get())) {
                    AppUtils.setNotify(reference.get());
                }
                break;
        }
    }
}
