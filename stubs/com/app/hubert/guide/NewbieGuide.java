/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served): a small working replacement with
 * the members the app calls. show() lays the first page over the activity: the screen dimmed
 * except for the highlighted views, with the page's layout on top. A tap shows the next page;
 * after the last one the overlay goes. The app asks for its guide with alwaysShow(true), so every
 * show() shows it and no label is remembered.
 */
package com.app.hubert.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            GuideLayout layout = new GuideLayout(activity, pages);
            content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The overlay: one page at a time; a tap moves on, and after the last page it removes itself. */
    @SuppressLint("ViewConstructor")
    private static class GuideLayout extends FrameLayout {
        private final List<GuidePage> pages;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] here = new int[2];
        private final int[] there = new int[2];
        private int index = -1;

        GuideLayout(Context context, List<GuidePage> pages) {
            super(context);
            this.pages = pages;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            next();
        }

        private void next() {
            removeAllViews();
            if (++index >= pages.size()) {
                ((ViewGroup) getParent()).removeView(this);
                return;
            }
            LayoutInflater.from(getContext()).inflate(pages.get(index).getLayoutRes(), this, true);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
            getLocationInWindow(here);
            for (View view : pages.get(index).getHighLights()) {
                view.getLocationInWindow(there);
                float left = there[0] - here[0], top = there[1] - here[1];
                canvas.drawRect(left, top, left + view.getWidth(), top + view.getHeight(), clear);
            }
        }
    }
}
