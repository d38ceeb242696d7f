/*
 * Hosts a two-tab comment screen: a ViewPager holding a CmtFriend page and a CmtBook page, with a
 * MagicIndicator tab strip above it that ViewPagerHelper keeps in step with the pager. The boolean
 * intent extra IS_RELEASE (default false) only picks the header text here, but CmtBook reads the
 * same extra from this activity's intent. onCreate must bind the views before initiate runs. The
 * header text set then also names the page reported to StatService in onResume and onPause.
 */
package com.app.android.mingcol.wejoin.novel.comment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.adapter.MyFragmentPagerAdapter;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.ColorFlipPagerTitleView;
import com.tencent.stat.StatService;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 书友书评
 */
public class ActivityComment extends ActivityBase {

    /**
     * Tab labels. Entry i labels pager page i, so this order must match the fragments added in
     * initiate, and its length sets the tab count.
     */
    private static final String title[] = new String[]{"书友", "书籍"};

    @BindView(R.id.cmtIndicator)
    MagicIndicator cmtIndicator;
    @BindView(R.id.cmtPager)
    ViewPager cmtPager;
    @BindView(R.id.cmtTitle)
    TextView cmtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the three bound views in
        // it, and initiate then uses those views.
        setContentView(R.layout.activity_comment);
        // Registered with ExitApp here and removed again in onDestroy.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onFitStatusText();
        initiate();
    }

    private void initiate() {
        boolean IS_RELEASE = getIntent().getBooleanExtra("IS_RELEASE", false);
        // true shows the released-comments header, and false or a missing extra shows the received
        // one.
        cmtTitle.setText(IS_RELEASE ? R.string.mine_comment_release : R.string.mine_comment_receive);
        ArrayList<Fragment> CMT_FRAGMENT = new ArrayList<>();
        // Page 0 is CmtFriend and page 1 is CmtBook, matching title[0] and title[1].
        CMT_FRAGMENT.add(new CmtFriend());
        CMT_FRAGMENT.add(new CmtBook());
        cmtPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), CMT_FRAGMENT));
        onInitIndicator();
    }

    private void onInitIndicator() {
        cmtIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is built per index, and clicking it moves the pager to that same index,
                // so a tab and its page stay paired.
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(title[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#dadada"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cmtPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed line, 20dp wide and 2dp high, under the selected tab
                // rather than one sized to the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                return indicator;
            }
        });
        cmtIndicator.setNavigator(commonNavigator);
        // Binding after setNavigator lets pager swipes move the indicator, and setCurrentItem(0)
        // then opens on the first tab.
        ViewPagerHelper.bind(cmtIndicator, cmtPager);
        cmtPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the header text plus a fixed suffix. onPause builds the same string, so
        // each begin has a matching end while the title stays unchanged.
        StatService.trackBeginPage(this, cmtTitle.getText().toString() + "页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, cmtTitle.getText().toString() + "页面");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event finishes the activity and is consumed, and every other
        // key falls through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
