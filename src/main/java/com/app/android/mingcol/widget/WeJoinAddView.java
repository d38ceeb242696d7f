/*
 * A full-screen white popup that shows today's day, weekday and year/month, and a grid of eight
 * function entries. onShowNew shows the popup, turns the add icon by 225 degrees, refreshes the
 * date and slides the function rows up with springs. A tap on releaseAdd turns the icon back, and
 * the popup closes when that animation ends. A tap on a grid item passes its position to the
 * registered listener.
 */
package com.app.android.mingcol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.facility.entity.NameIDEntity;
import com.app.android.mingcol.wejoin.R;
import com.bumptech.glide.Glide;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xutils.x;

@SuppressLint("SimpleDateFormat")
public class WeJoinAddView extends PopupWindow implements View.OnClickListener {

    /**
     * Filled once by onInitView. Its order matches the order of both the image and text arrays.
     */
    private ArrayList<NameIDEntity> functionList = new ArrayList<>();
    private SimpleDateFormat day = new SimpleDateFormat("dd");
    private SimpleDateFormat year_month = new SimpleDateFormat("yyyy/MM");

    private TextView releaseDay, releaseWeek, releaseDate;
    private ImageView releaseIcon;

    private LayoutInflater mLayoutInflater;
    private View rootView;

    private AddFunctionClickListener addFunctionClickListener;

    public WeJoinAddView(final Context context) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mLayoutInflater = LayoutInflater.from(context);
        // Inflated with no parent because the PopupWindow hosts the view through setContentView.
        rootView = mLayoutInflater.inflate(R.layout.popup_release, null);
        onInitView();
        MyGridView grid = rootView.findViewById(R.id.releaseGrid);
        // The adapter field is already set here, because Java runs field initializers before the
        // rest of the constructor body.
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (addFunctionClickListener != null) {
                    // The position is 0 to 7, in the same order as the images in onInitView.
                    addFunctionClickListener.onFunctionClick(position);
                }
            }
        });

        this.setContentView(rootView);
    }

    private void onInitView() {
        rootView.findViewById(R.id.releaseAdd).setOnClickListener(this);
        releaseIcon = rootView.findViewById(R.id.releaseIcon);
        releaseDay = rootView.findViewById(R.id.releaseDay);
        releaseWeek = rootView.findViewById(R.id.releaseWeek);
        releaseDate = rootView.findViewById(R.id.releaseDate);

        // The image order must match the order of the strings in R.array.release_function, because
        // both are read by the same index.
        int[] images = {R.drawable.icon_main_append,
                R.drawable.icon_main_bookshelf,
                R.drawable.icon_main_event_circle,
                R.drawable.icon_main_my_event,
                R.drawable.icon_main_borrow,
                R.drawable.icon_main_orders,
                R.drawable.icon_main_wallet,
                R.drawable.icon_main_my_comment};

        String[] desc = x.app().getResources().getStringArray(R.array.release_function);

        // Always reads exactly eight entries, so R.array.release_function must hold at least eight
        // strings, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < 8; i++) {
            NameIDEntity entity = new NameIDEntity();
            entity.setName(desc[i]);
            entity.setImage(images[i]);
            functionList.add(entity);
        }

        adapter.notifyDataSetChanged();
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return functionList.size();
        }

        @Override
        public Object getItem(int position) {
            return functionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShelfHolder holder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_shelf, parent, false);
                holder = new ShelfHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShelfHolder) convertView.getTag();
                // The old icon and text are cleared before Glide loads the new image into the
                // recycled view.
                holder.resetView();
            }

            holder.releaseGridText.setText(functionList.get(position).getName());
            // The image is a drawable resource id, boxed so that Glide loads it as a resource.
            Glide.with(x.app()).load(Integer.valueOf(functionList.get(position).getImage())).into(holder.releaseGridIcon);

            return convertView;
        }
    };

    /**
     * Called on every show, so the header shows the current date even when the popup is reused.
     */
    private void onSetCurrentDate() {
        // The same zone as the weekday's, so all three name one day.
        day.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year_month.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        releaseDay.setText(day.format(new Date()));
        releaseWeek.setText(onGetWeekDay());
        releaseDate.setText(year_month.format(new Date()));
    }

    private String onGetWeekDay() {
        String week;

        Calendar calendar = Calendar.getInstance();
        // The weekday is computed in GMT+8 whatever the device zone, as are the day and
        // year/month that onSetCurrentDate shows.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "星期日";
                break;
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            default:
                week = "星期日";
                break;
        }

        return week;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.releaseAdd) {
            onDismissView();
        }

    }

    /**
     * Does not dismiss at once. The dismiss happens in reRotate's animation-end callback, after
     * the icon has turned back.
     */
    public void onDismissView() {
        reRotate(releaseIcon);
    }

    public void onShowNew(View parent) {
        // The popup must be showing before the animations start, so that its views are attached
        // and can be seen.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        rotate(releaseIcon);
        onSetCurrentDate();
        onShowAnim();
    }

    private void rotate(View view) {
        // Turns the icon 225 degrees about its centre. setFillAfter keeps it at 225 after the 300
        // ms run, and reRotate starts back from that angle.
        RotateAnimation animation = new RotateAnimation(0, 225, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void onShowAnim() {
        LinearLayout releaseFunction = rootView.findViewById(R.id.releaseFunction);
        for (int i = 0; i < releaseFunction.getChildCount(); i++) {
            // Each child of releaseFunction starts 500 px below its place and springs up to 0,
            // with tension 50 and friction 4.
            animateViewDirection(releaseFunction.getChildAt(i), 500, 0, 50, 4);
        }
    }

    /**
     * Each call creates its own SpringSystem and Spring, so the rows move on their own.
     */
    private void animateViewDirection(final View view, float fromValue, float toValue, double tension, double friction) {

        SpringSystem springSystem = SpringSystem.create();

        //新建一个弹簧
        Spring spring = springSystem.createSpring();

        //设置初始值
        spring.setCurrentValue(fromValue);

        //设置tension和friction
        SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(tension, friction);
        spring.setSpringConfig(springConfig);

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                view.setTranslationY((float) spring.getCurrentValue());
            }
        });
        // The end value is set last, after the listener is attached, so every step from 500 to 0
        // is applied to the view.
        spring.setEndValue(toValue);
    }

    private void reRotate(View view) {
        RotateAnimation animation = new RotateAnimation(225, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The check stops dismiss from running when the popup has already closed by some
                // other path, such as an outside touch.
                if (isShowing())
                    dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Caches a grid cell's icon and label. The two fields are filled by ButterKnife.bind.
     */
    static class ShelfHolder {

        @BindView(R.id.releaseGridIcon)
        ImageView releaseGridIcon;

        @BindView(R.id.releaseGridText)
        TextView releaseGridText;

        ShelfHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Clears both views so that a recycled cell does not show its old entry while the new one
         * loads.
         */
        public void resetView() {
            releaseGridIcon.setImageDrawable(null);
            releaseGridText.setText(null);
        }
    }

    public interface AddFunctionClickListener {
        void onFunctionClick(int position);
    }

    /**
     * A null listener turns off grid-click callbacks, because onItemClick checks for null.
     */
    public void setOnAddFunctionClickListener(AddFunctionClickListener listener) {
        addFunctionClickListener = listener;
    }
}
