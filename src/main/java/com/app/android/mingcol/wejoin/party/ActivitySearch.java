/*
 * Lets the user type a book keyword and optionally pick a top-level category, then opens
 * ActivityBookList with both. On creation it forces the soft keyboard up, routes the Enter key to
 * the search, and requests the category list through NetworkRequest with the "book_categories"
 * action. onSuccess fills TypeData from the JSON reply and shows it as tags. Tapping a tag stores
 * its id in LEVEL_ONE, which the next search sends along. Time on the page is reported to
 * StatService between onResume and onPause.
 */
package com.app.android.mingcol.wejoin.party;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.NameIDEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.app.android.mingcol.widget.tagview.MyTagLayout;
import com.app.android.mingcol.widget.tagview.MyTagView;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序书本搜索页
 */
public class ActivitySearch extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Created lazily on the first category request, reused afterwards, and destroyed and nulled in
     * onDestroy.
     */
    private NetworkRequest networkRequest;
    /**
     * Id of the chosen category. It is null until a tag is tapped or after onClearType, and in
     * that case the LEVEL_ONE extra is sent as null.
     */
    private String LEVEL_ONE;
    /**
     * Holds the categories in reply order. A tag's click position indexes this list, so it must
     * stay the same list that was last passed to setTags.
     */
    private ArrayList<NameIDEntity> TypeData = new ArrayList<>();

    @BindView(R.id.searchTypeText)
    TextView searchTypeText;                    // 类型
    @BindView(R.id.searchTypeCan)
    LinearLayout searchTypeCan;                 // 取消清除
    @BindView(R.id.searchType)
    MyTagLayout searchType;                     // 类型标签
    @BindView(R.id.searchEnter)
    MyEditText searchEnter;                     // 搜索框

    /**
     * OnCreate 加载各类对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类方法
        super.onCreate(savedInstanceState);

        // 设置布局界面
        setContentView(R.layout.activity_search);

        // 使Activity受到统一管理
        ExitApp.getInstance().onAddActivity(this);

        // 设置状态栏透明色
        Manipulate.setColor(this);

        // 初始化视图绑定
        ButterKnife.bind(this);

        // 解决沉浸式状态栏与textView第一行重叠问题
        onFitStatusText();

        // 初始化界面布局
        onInitView();
    }

    /**
     * 初始化界面布局
     */
    private void onInitView() {
        // 系统输入管理
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //强制显示键盘
        imm.showSoftInput(searchEnter, InputMethodManager.SHOW_FORCED);
        // Enter counts only on key-down, so one press starts a single search instead of one for
        // the down event and another for the up event.
        searchEnter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏软键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    onSearch(searchEnter);
                }
                // Returning false leaves the key event unconsumed, so the edit text still applies
                // its own default handling to it.
                return false;
            }
        });
        // 请求数据
        onInitType();
    }

    /**
     * OnResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "书本搜索页");
    }

    /**
     * OnPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "书本搜索页");
    }

    /**
     * 开始搜索
     */
    public void onSearch(View view) {
        // Only a non-empty entry leaves the page. The keyword is then trimmed and sent as BOOK_KEY
        // together with the current LEVEL_ONE.
        if (TextUtils.isEmpty(searchEnter.getTextEnter())) {
            onShowSnackBar(true, R.string.search_enter_hint);
        } else {
            // Reuses the intent object inherited from ActivityBase, so each search sets the target
            // class again and overwrites both extras.
            intent.setClass(this, ActivityBookList.class);
            intent.putExtra("LEVEL_ONE", LEVEL_ONE);
            intent.putExtra("BOOK_KEY", searchEnter.getTextEnter().trim());
            startActivity(intent);
        }
    }

    /**
     * 取消选择
     */
    public void onClearType(View view) {
        // Clearing the id means the next search carries no category. The label text itself is left
        // unchanged; only the cancel control is hidden.
        LEVEL_ONE = null;
        searchTypeCan.setVisibility(View.GONE);
    }

    /**
     * 选择了一个类型
     */
    public void onTypeSelect(String name) {
        searchTypeText.setText(name);
        searchTypeCan.setVisibility(View.VISIBLE);
    }

    /**
     * -----------------------------------------网络请求处理-------------------------------------
     */

    /**
     * 请求一级类型
     */
    private void onInitType() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_categories");

        // One NetworkRequest is kept per page and reused for later requests.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        // The reply arrives through this class's callbacks. Only onSuccess acts on it; onFinished,
        // onError, onFailure and onExpired do nothing.
        networkRequest.request();
    }

    /***
     * --------------------------------------实现网络请求回调的方法---------------------------------
     */

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Cleared before parsing, so a repeated reply replaces the list rather than appending
            // to it. If an item lacks id or name, the JSONException stops the loop, leaving the
            // items read so far and no tags set.
            TypeData.clear();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                NameIDEntity entity = new NameIDEntity();
                entity.setId(object.getString("id"));
                entity.setName(object.getString("name"));
                TypeData.add(entity);
            }
            // 设置数据
            searchType.setTags(TypeData);
            // 设置点击事件
            searchType.setOnTagClickListener(new MyTagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    // For example, tapping the third tag gives position 2. LEVEL_ONE then takes
                    // TypeData.get(2)'s id, and that item's name goes to the label.
                    LEVEL_ONE = TypeData.get(position).getId();
                    onTypeSelect(TypeData.get(position).getName());
                }

                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onExpired() {

    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down closes the page and returns true, so the base class does not handle the
        // same press again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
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

        // 销毁其他资源
        TypeData.clear();
        TypeData = null;
        // Releases the request created in onInitType, if one was made.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }

        // 对列表中Activity进行移除
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
