/*
 * Shrinks and fades each page as it slides away from the centre, using the page offset passed to
 * onTransform. The offset sets a scale, the scale sets a sideways shift and the alpha.
 */
package com.app.android.mingcol.facility.util.transformer;

import android.view.View;

/**
 * Transformer that applies a Zoom Out {@link android.support.v4.view.ViewPager.PageTransformer}.
 */

public class ZoomOutTransformer extends BaseTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    protected void onTransform(View view, float position) {
        // Pages more than one page width away are left untouched.
        if (position < -1 || position > 1) {
            return;
        }


        final float height = view.getHeight();
        final float width = view.getWidth();
        // At offset 0.1 the scale is 0.9, while at offset 0.5 it is max(0.85, 0.5) = 0.85, so the
        // scale stops shrinking once the offset passes 0.15.
        final float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));

        final float vertMargin = height * (1 - scale) / 2;
        final float horzMargin = width * (1 - scale) / 2;

        // Pivot at the page center
        view.setPivotY(0.5f * height);
        view.setPivotX(0.5f * width);

        // Shifts the shrunken page back toward the centre on either side.
        if (position < 0) {
            view.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }


        // At scale 0.85 the alpha is 0.5, and at scale 1 it is 1.
        view.setScaleX(scale);
        view.setScaleY(scale);

        // Fade the page relative to its size.
        // alpha (MIN_ALPHA，1]
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) /
                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }

}
