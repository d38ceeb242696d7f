/*
 * Shows a non-cancelable two-page guide dialog: a ViewPager holding two inflated pages, each with
 * an asset image loaded through xUtils, and a circle indicator kept in step by forwarding the
 * pager's callbacks to it. The constructor builds the image options and then calls onInitView,
 * which chains into onInitPager and onInitIndicator, so all views are wired before the pager can
 * report a page change. One button moves from page 0 to page 1 and then closes the dialog, and its
 * label follows the selected page. onShowView must be called after construction to size the window
 * and put rootView into it.
 */
package com.app.android.mingcol.facility.popup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PopupLocation implements ViewPager.OnPageChangeListener {
    private View rootView;
    private AlertDialog popupPrompt;
    private LayoutInflater inflater;
    // The Context is held weakly and read back through get() each time it is needed.
    private WeakReference<Context> reference;
    private MagicIndicator locationIndicator;
    private ViewPager locationPager;
    private TextView locationYes;
    private Window window;
    // Shared by both page images: fit-center without cropping, memory cached, with an enter
    // animation.
    private ImageOptions fitCenter;

    public PopupLocation(Context context) {
        this.reference = new WeakReference<>(context);
        this.inflater = LayoutInflater.from(this.reference.get());
        // Inflated with no parent, so it stays detached until onShowView sets it as the window
        // content.
        this.rootView = inflater.inflate(R.layout.popup_location, null);
        this.fitCenter = new ImageOptions.Builder()
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setCrop(false)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        onInitView();
    }

    private void onInitView() {
        // The dialog is created and shown here, and its window is kept so onShowView can size and
        // fill it later.
        this.popupPrompt = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        // Not cancelable, so back press does not close it and the button on the last page is the
        // way out.
        this.popupPrompt.setCancelable(false);
        this.popupPrompt.show();
        this.window = popupPrompt.getWindow();

        this.locationIndicator = rootView.findViewById(R.id.locationIndicator);
        this.locationPager = rootView.findViewById(R.id.locationPager);
        this.locationYes = rootView.findViewById(R.id.locationYes);
        this.locationYes.setText("继续");
        this.locationYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to page 1 fires onPageSelected, which relabels the button; a tap on any
                // later page dismisses.
                if (locationPager.getCurrentItem() == 0) {
                    locationPager.setCurrentItem(1);
                } else {
                    popupPrompt.dismiss();
                }
            }
        });
        onInitPager();
    }

    private void onInitPager() {
        // Both pages are inflated once and handed to the adapter, which keeps them for the pager's
        // lifetime.
        View viewOne = inflater.inflate(R.layout.view_location, null);
        ImageView iconOne = viewOne.findViewById(R.id.locationIconOne);
        x.image().bind(iconOne, "assets://icon_location_step_1.jpg", fitCenter);

        View viewTwo = inflater.inflate(R.layout.view_location_2, null);
        ImageView iconTwo = viewTwo.findViewById(R.id.locationIconTwo);
        x.image().bind(iconTwo, "assets://icon_location_step_2.jpg", fitCenter);

        List<View> list = new ArrayList<>();
        list.add(viewOne);
        list.add(viewTwo);

        this.locationPager.setAdapter(new AdapterViewpager(list));
        // This class is the listener, so every page event reaches the indicator and the button
        // label.
        this.locationPager.addOnPageChangeListener(this);
        this.locationPager.setCurrentItem(0);
        onInitIndicator();
    }

    private void onInitIndicator() {
        CircleNavigator navigator = new CircleNavigator(reference.get());
        // Set to 2 to match the two views in the adapter list; the two must change together.
        navigator.setCircleCount(2);
        // The colour is taken from the image picker library's resources, not this app's.
        navigator.setCircleColor(ContextCompat.getColor(x.app(), com.lcw.library.imagepicker.R.color.colorPrimary));
        navigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                // Jumping the pager fires onPageSelected, which in turn moves the indicator and
                // updates the label.
                locationPager.setCurrentItem(index);
            }
        });
        this.locationIndicator.setNavigator(navigator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.locationIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        this.locationIndicator.onPageSelected(position);
        // Page 0 gets the continue label and any other page the closing label, matching what
        // onClick does on that page.
        this.locationYes.setText(position == 0 ? "继续" : "知道了");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.locationIndicator.onPageScrollStateChanged(state);
    }

    // Width is 250 dp turned into pixels by DensityUtil, for example 750 px at a density of 3.0;
    // the height is left as the window has it.
    public void onShowView() {
        this.popupPrompt.show();
        WindowManager.LayoutParams params = this.window.getAttributes();
        params.width = DensityUtil.dip2px(250);
        this.window.setAttributes(params);
        this.window.setContentView(rootView);
    }

    // Pager adapter over a fixed list of prebuilt views, where each page's key object is the view
    // itself.
    private static class AdapterViewpager extends PagerAdapter {
        private List<View> mViewList;

        public AdapterViewpager(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returning the view as the key lets isViewFromObject match it by identity.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position instead of the passed object; both refer to the same stored
            // view.
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
