/*
 * Stand-in for Broccoli (me.samlss.broccoli, not served): a small working replacement with the
 * members the app calls. Placeholders are drawn over the views as their foreground.
 */
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Covers views with placeholders on show() and gives them back their own look on removal. */
public class Broccoli {

    private final List<PlaceholderParameter> parameters = new ArrayList<>();
    private final Map<View, Drawable> covered = new HashMap<>();

    public Broccoli addPlaceholder(PlaceholderParameter parameter) {
        parameters.add(parameter);
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : parameters) {
            View view = parameter.view;
            if (!covered.containsKey(view)) covered.put(view, view.getForeground());
            view.setForeground(parameter.drawable);
            if (parameter.animation != null) view.startAnimation(parameter.animation);
        }
    }

    public void removeAllPlaceholders() {
        for (PlaceholderParameter parameter : parameters) {
            View view = parameter.view;
            if (parameter.animation != null) view.clearAnimation();
            if (covered.containsKey(view)) view.setForeground(covered.get(view));
        }
        covered.clear();
        parameters.clear();
    }
}
