/*
 * Shows a web page whose title and address arrive as the WEB_TITLE and WEB_URL intent extras,
 * inside a MyWebView wrapped in a pull-to-refresh layout. Every refresh, including the automatic
 * one at start, loads WEB_URL. The chrome client's progress drives a progress bar and, once it
 * reaches 100, ends both the loading indicator and the refresh. Back steps through the web history
 * before closing the page, and the web view is destroyed along with the activity.
 */
package com.app.android.mingcol.wejoin.party;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.stat.StatService;

/**
 * 程序打开WebPage页
 */
public class ActivityWebPage extends ActivityBase {

    @BindView(R.id.pageTitle)
    TextView pageTitle;                 // 网页标题
    @BindView(R.id.pageContent)
    MyWebView pageContent;              // 网页内容视图
    @BindView(R.id.pageRefresh)
    SmartRefreshLayout pageRefresh;     // 刷新页面
    @BindView(R.id.pageProgress)
    ProgressBar pageProgress;           // 加载进度

    /**
     * OnCreate 加载各类对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类方法
        super.onCreate(savedInstanceState);

        // 设置布局界面
        setContentView(R.layout.activity_web_page);

        // 使Activity受到统一管理
        ExitApp.getInstance().onAddActivity(this);

        // 设置状态栏透明色
        Manipulate.setColor(this);

        // 解决沉浸式状态栏与textView第一行重叠问题
        onFitStatusText();

        // 初始化视图绑定
        ButterKnife.bind(this);

        // 初始化界面布局
        onInitView();
    }

    /**
     * 初始化界面布局
     */
    private void onInitView() {
        // 标题设置
        pageTitle.setText(getIntent().getStringExtra("WEB_TITLE"));

        // 设置状态回调
        pageContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. For example, 40 sets the bar to 40 and shows it,
                // while 100 hides the bar. This is the only place where the loading indicator and
                // the refresh spinner are ended.
                if (newProgress == 100) {
                    onHideLoading();
                    pageRefresh.finishRefresh();
                    pageProgress.setVisibility(View.GONE);
                } else {
                    pageProgress.setProgress(newProgress);
                    pageProgress.setVisibility(View.VISIBLE);
                }
            }
        });
        // 设置刷新回调
        pageRefresh.setOnRefreshListener(new OnRefreshListener() {
            // Reads the address from the intent on every refresh, so pulling down reloads the page
            // that was opened, not the one reached by following links.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 加载网页数据
                pageContent.loadUrl(getIntent().getStringExtra("WEB_URL"));
            }
        });
        // The loading indicator from ActivityBase is shown before the first load and hidden when
        // progress reaches 100.
        onShowLoading();
        // 首次自动刷新
        pageRefresh.autoRefresh();
    }

    /**
     * OnResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "打开链接页");
    }

    /**
     * OnPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "打开链接页");
    }

    /**
     * 返回键优先后退网页，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each back press steps one page back in the web view's history; the page closes only
            // when there is no history left. The event is consumed either way.
            if (pageContent.canGoBack()) {
                pageContent.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OnDestroy销毁各类对象
     */
    @Override
    protected void onDestroy() {
        // 调用父类方法
        super.onDestroy();

        // 销毁webView
        pageContent.destroy();

        // 对列表中Activity进行移除
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
