/*
 * Shows a two-level book category picker. onCreate binds the views and sends one category request.
 * onSuccess parses the response into ParentData and fills ChildData with the first parent's
 * children. The two list listeners then switch the selected parent or act on a chosen child.
 * ParentData drives the left list through the anonymous adapter, ChildData drives the right list
 * through childAdapter, and LEVEL_INDEX remembers which parent the right list shows. With the
 * Append extra set, picking a child returns both levels' ids and names to the caller; otherwise it
 * opens the book list for that pair.
 */
package com.app.android.mingcol.wejoin.party;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.ClassifyParentEntity;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍分类页
 */
public class ActivityClassify extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.classifyParent)
    ListView classifyParent;
    @BindView(R.id.classifyChild)
    ListView classifyChild;
    @BindView(R.id.classifySearch)
    ImageView classifySearch;

    private NetworkRequest networkRequest;
    /**
     * Top-level categories in response order; each entry's selected flag decides its text colour
     * and indicator in the left list.
     */
    private ArrayList<ClassifyParentEntity> ParentData = new ArrayList<>();
    /**
     * Child names of the parent now shown; childAdapter wraps this same list, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<String> ChildData = new ArrayList<>();

    private ArrayAdapter childAdapter;
    /**
     * Index into ParentData of the parent whose children fill ChildData; it starts at 0 to match
     * the first parent being preselected after loading.
     */
    private int LEVEL_INDEX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        /* 是否为添加书籍入口 */
        classifySearch.setVisibility(getIntent().getBooleanExtra("Append", false) ? View.GONE : View.VISIBLE);
        // The anonymous adapter is a field initializer, so it already exists here although it is
        // declared further down.
        classifyParent.setAdapter(adapter);
        childAdapter = new ArrayAdapter<>(this, R.layout.item_classify_child, ChildData);
        classifyChild.setAdapter(childAdapter);
        onAddListListener();

        // Only the action is added on top of the shared signed parameters.
        Map<String, Object> requestParams = SignUtil.getRequestParams();
        requestParams.put("action", "book_categories");
        // The request is created with this activity as its callback, so onSuccess, onError,
        // onFailure, onExpired and onFinished are the methods below.
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(requestParams);
        // The loading indicator shown here is hidden again in onFinished.
        onShowLoading();
        onLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "书籍分类页");    //腾讯数据统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "书籍分类页");
    }

    private void onAddListListener() {
        classifyParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* 加载子节点数据 */
                ChildData.clear();
                // Stored so the child click handler knows which parent's id and name lists to
                // index into.
                LEVEL_INDEX = position;
                // Names are copied into ChildData instead of swapping the list, because
                // childAdapter keeps the list reference.
                ChildData.addAll(ParentData.get(position).getChild_name());
                ParentData.get(position).setSelected(true);
                // Clears every other parent so exactly one row is highlighted; clicking position 2
                // of 4 leaves 2 selected and 0, 1 and 3 cleared.
                for (int j = 0; j < ParentData.size(); j++) {
                    if (j != position) {
                        ParentData.get(j).setSelected(false);
                    }
                }
                // Both lists are refreshed: the right one for the new children, the left one for
                // the moved highlight.
                childAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                classifyChild.startLayoutAnimation();
            }
        });

        classifyChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* 添加入口返回所选分类，否则跳转至列表页 */
                if (getIntent().getBooleanExtra("Append", false)) {
                    // Append mode: position indexes the same child lists that filled ChildData, so
                    // the child id and name line up with the tapped row.
                    Intent intent = new Intent();
                    intent.putExtra("LEVEL_ONE", ParentData.get(LEVEL_INDEX).getParent_id());
                    intent.putExtra("LEVEL_ONE_NAME", ParentData.get(LEVEL_INDEX).getParent_name());
                    intent.putExtra("LEVEL_TWO", ParentData.get(LEVEL_INDEX).getChild_id().get(position));
                    intent.putExtra("LEVEL_TWO_NAME", ParentData.get(LEVEL_INDEX).getChild_name().get(position));
                    // ErrorCode.APPEND_CLASSIFY is the result code, so the caller must test for
                    // that value rather than RESULT_OK.
                    setResult(ErrorCode.APPEND_CLASSIFY, intent);
                    finish();
                } else {
                    // Browse mode reuses the shared intent object and passes only the two ids to
                    // the book list.
                    intent.setClass(ActivityClassify.this, ActivityBookList.class);
                    intent.putExtra("LEVEL_ONE", ParentData.get(LEVEL_INDEX).getParent_id());
                    intent.putExtra("LEVEL_TWO", ParentData.get(LEVEL_INDEX).getChild_id().get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 书籍搜索
     */
    public void onClassifySearch(View view) {
        // Opens the search page through the same shared intent object.
        intent.setClass(this, ActivitySearch.class);
        startActivity(intent);
    }

    /**
     * 加载数据
     */
    private void onLoadData() {
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        try {
            /*
             * 逻辑说明：前台显示一、二级菜单，点击二级菜单进入列表页
             */
            JSONArray response = new JSONArray(result);
            int length = response.length();
            // Each array element becomes one entity with id, name and children; only index 0 is
            // marked selected, matching LEVEL_INDEX's initial 0.
            for (int i = 0; i < length; i++) {
                JSONObject object = response.getJSONObject(i);
                ClassifyParentEntity entity = new ClassifyParentEntity();
                entity.setParent_id(object.getString("id"));
                entity.setParent_name(object.getString("name"));
                // A missing children array throws JSONException and ends the loop, but entities
                // added before it stay in ParentData.
                onLoadChildData(object.getJSONArray("children"), entity);
                entity.setSelected(i == 0);
                ParentData.add(entity);
            }
            // An empty array shows the empty-state view and leaves the right list blank.
            if (ParentData.size() == 0) {
                onShowNone();
            } else {
                onHideNone();
                /* 初始加载二级菜单 */
                ChildData.addAll(ParentData.get(0).getChild_name());
                childAdapter.notifyDataSetChanged();
            }
            // The left list is refreshed in both branches, so the empty case redraws too.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Parse errors are only printed; whatever was parsed before the error stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * 加载子集数据
     */
    private void onLoadChildData(JSONArray jsonChild, ClassifyParentEntity entity) throws JSONException {
        // Names and ids are collected in the same order, so index i in one list matches index i in
        // the other; the child click handler relies on that pairing.
        int len = jsonChild.length();
        List<String> childName = new ArrayList<>();
        List<String> childId = new ArrayList<>();
        for (int j = 0; j < len; j++) {
            JSONObject obj = jsonChild.getJSONObject(j);
            childName.add(obj.getString("name"));
            childId.add(obj.getString("id"));
        }
        entity.setChild_id(childId);
        entity.setChild_name(childName);
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String msg) {
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        onHideLoading();
    }

    /**
     * 列表适配器
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One row per top-level category.
            return ParentData.size();
        }

        @Override
        public Object getItem(int position) {
            return ParentData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParentHolder holder;
            // Rows are inflated once and then reused through the holder kept as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityClassify.this).inflate(R.layout.item_classify_parent, parent, false);
                holder = new ParentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParentHolder) convertView.getTag();
                // A recycled row is reset first; the lines below set text, colour and indicator
                // again, so nothing from the previous row survives.
                holder.onInitView();
            }
            holder.parentDesc.setText(ParentData.get(position).getParent_name());
            // The selected parent gets the highlight colour and a visible indicator. Others get
            // black text and an INVISIBLE indicator that still keeps its space.
            holder.parentDesc.setTextColor(Color.parseColor(ParentData.get(position).isSelected() ? "#00c587" : "#000000"));
            holder.parentIndicator.setVisibility(ParentData.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    };

    /**
     * Caches the two views of a left-list row; ButterKnife fills the annotated fields when the
     * holder is built.
     */
    static class ParentHolder {

        @BindView(R.id.parentDesc)
        TextView parentDesc;
        @BindView(R.id.parentIndicator)
        View parentIndicator;

        ParentHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Hides the indicator and clears the text; getView sets VISIBLE or INVISIBLE right after,
         * so GONE never lasts.
         */
        public void onInitView() {
            parentIndicator.setVisibility(View.GONE);
            parentDesc.setText(null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page on the down action and consumes the event; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the request and drops adapters and lists; ParentData and ChildData become null,
        // so no list callback may run after this.
        super.onDestroy();
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        adapter = null;
        childAdapter = null;
        ParentData.clear();
        ParentData = null;
        ChildData.clear();
        ChildData = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
