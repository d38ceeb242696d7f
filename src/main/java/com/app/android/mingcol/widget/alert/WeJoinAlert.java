/*
 * Wraps an AlertDialog built with the DarkDialog style around the alert_confirm layout. The
 * setters only change texts, and show reuses the same dialog, so one instance can be shown again.
 * Both buttons share one click handler that dismisses before calling the listener; the boolean it
 * passes says whether the clicked view was the positive button.
 */
package com.app.android.mingcol.widget.alert;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

/**
 * 确认对话框: title, content and two buttons, "取消" and "确定" until set (layout alert_confirm).
 * Either button closes it and then tells the listener which one it was.
 */
public class WeJoinAlert {
    private final AlertDialog dialog;
    private final TextView alertTitle, alertContent, alertNegative, alertPositive;
    /**
     * Optional; while null, a button click only closes the dialog.
     */
    private WeJoinAlertClickListener listener;

    public WeJoinAlert(Context context) {
        dialog = new AlertDialog.Builder(context, R.style.DarkDialog).create();
        // Inflated against a throwaway LinearLayout without attaching, so the root's layout
        // attributes are read, but the view is added only by setView.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_confirm, new LinearLayout(context), false);
        alertTitle = view.findViewById(R.id.confirmTitle);
        alertContent = view.findViewById(R.id.confirmContent);
        alertNegative = view.findViewById(R.id.confirmNegative);
        alertPositive = view.findViewById(R.id.confirmPositive);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is already dismissed when the listener runs; any view other than
                // alertPositive, that is the negative button, reports false.
                if (listener != null) listener.onOptClick(v == alertPositive);
            }
        };
        alertNegative.setOnClickListener(click);
        alertPositive.setOnClickListener(click);
        // The content view is set here once, so the setters can change its texts at any time
        // before or after show.
        dialog.setView(view);
    }

    public void setTitle(String title) {
        alertTitle.setText(title);
    }

    public void setContent(String content) {
        alertContent.setText(content);
    }

    /** 确认按钮的文字 */
    public void setPositiveButton(String text) {
        alertPositive.setText(text);
    }

    /** 取消按钮的文字 */
    public void setNegativeButton(String text) {
        alertNegative.setText(text);
    }

    public void setOnWeJoinAlertClickListener(WeJoinAlertClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface WeJoinAlertClickListener {
        /** isConfirmed: true for the positive button, false for the negative one. */
        void onOptClick(boolean isConfirmed);
    }
}
