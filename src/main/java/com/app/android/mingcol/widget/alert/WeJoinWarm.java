/*
 * A one-button alert built from the alert_warm layout in the DarkDialog style. The constructor
 * keeps the title and content views, which setTitle and setContent fill at any time, and wires the
 * confirm view. A tap on confirm closes the dialog first and then calls the listener, if one is
 * set.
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
 * 单按钮提示对话框: title, content and one "确定" button (layout alert_warm).
 */
public class WeJoinWarm {
    private final AlertDialog dialog;
    private final TextView warmTitle, warmContent;
    private WeJoinWarmConfirmListener listener;

    public WeJoinWarm(Context context) {
        dialog = new AlertDialog.Builder(context, R.style.DarkDialog).create();
        // The throwaway LinearLayout only supplies layout params for the root; attachToRoot false
        // leaves the view unattached so that setView can take it.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_warm, new LinearLayout(context), false);
        warmTitle = view.findViewById(R.id.warmTitle);
        warmContent = view.findViewById(R.id.warmContent);
        view.findViewById(R.id.warmConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先关闭，再回调
                dialog.dismiss();
                // The listener is read at tap time, so one set after show() still takes effect;
                // with none set, the tap only closes the dialog.
                if (listener != null) listener.onWarmConfirm();
            }
        });
        dialog.setView(view);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * 标题 (the layout shows "温馨提示" until set)
     */
    public void setTitle(String title) {
        warmTitle.setText(title);
    }

    public void setContent(String content) {
        warmContent.setText(content);
    }

    public void setOnWeJoinWarmConfirmListener(WeJoinWarmConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface WeJoinWarmConfirmListener {
        void onWarmConfirm();
    }
}
