/*
 * Picker list whose contents depend on the SELECT_TYPE extra: 1 loads education levels from a
 * string array, 2 parses feedback types from a stored JSON string, and 3 fetches banks over the
 * network. Each source appends NameIdBean items to SELECT_DATA, which backs the adapter, and then
 * notifies it. A tap returns the item's id and name, plus its image for banks, under the result
 * code matched to the type, and closes the screen. The activity is its own NetworkRequest
 * callback, so the overridden callback methods handle the bank request.
 */
package com.app.android.mingcol.wejoin.helper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.NameIdBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/**
 * 选择界面
 */

public class ActivitySelect extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.selectTitle)
    TextView selectTitle;
    @BindView(R.id.selectList)
    MyListView selectList;

    /**
     * Single list behind the adapter. Loaders only append to it, and it starts empty each time the
     * screen is created.
     */
    private ArrayList<NameIdBean> SELECT_DATA = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return SELECT_DATA.size();
        }

        @Override
        public Object getItem(int position) {
            return SELECT_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectHolder holder;

            // A recycled row has its text and image cleared before refilling, so content from its
            // previous item is not left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivitySelect.this).inflate(R.layout.item_select, parent, false);
                holder = new SelectHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SelectHolder) convertView.getTag();
                holder.selectDesc.setText(null);
                holder.selectIcon.setImageDrawable(null);
            }

            holder.selectDesc.setText(SELECT_DATA.get(position).getName());

            // Icons appear only for the bank type; for other types the image view is GONE and
            // takes no space.
            if (SELECT_TYPE == 3) {
                holder.selectIcon.setVisibility(View.VISIBLE);

                // Loads with the application context, so the request is not tied to this
                // activity's lifecycle.
                Glide.with(x.app())
                        .load(SELECT_DATA.get(position).getImage())
                        .into(holder.selectIcon);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    };

    /**
     * Read in onInitView and consulted later by getView and the click listener; it defaults to 1.
     */
    private int SELECT_TYPE;
    
    
    /**
     * Stays 0 when SELECT_TYPE matches none of the three cases.
     */
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        selectTitle.setText(getIntent().getStringExtra("SelectTitle"));
        selectList.setAdapter(adapter);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes into the activity's intent field, the same object that setResult
                // receives.
                intent.putExtra("SELECT_ID", SELECT_DATA.get(position).getId());
                intent.putExtra("SELECT_NAME", SELECT_DATA.get(position).getName());

                if (SELECT_TYPE == 3) {
                    intent.putExtra("SELECT_ICON", SELECT_DATA.get(position).getImage());
                }

                setResult(resultCode, intent);
                finish();
            }
        });

        // Set after the adapter and listener are attached. They read it only when rows with data
        // are drawn or tapped, and rows get data only after the loaders below run.
        SELECT_TYPE = getIntent().getIntExtra("SELECT_TYPE", 1);

        // An unknown type loads nothing, leaving an empty list.
        switch (SELECT_TYPE) {
            case 1:// 选择学历
                resultCode = ErrorCode.SELECT_EDUCATION;
                onInitEducation();
                break;
            case 2:// 反馈意见
                resultCode = ErrorCode.SELECT_OPTION_TYPE;
                onInitOpinionType();
                break;
            case 3:// 选择银行
                resultCode = ErrorCode.SELECT_BANK;
                onInitBank();
                break;
        }
    }

    private NetworkRequest networkRequest;

    /**
     * 加载银行列表
     */
    private void onInitBank() {
        // Starts from SignUtil's base parameters and adds the banks action and the user's token.
        Map<String, Object> param = SignUtil.getRequestParams();
        param.put("action", "banks");
        param.put("token", getToken());

        // Created once and reused by later calls; onDestroy destroys it.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }


        networkRequest.addReqParams(param);

        // The loading indicator shown here is hidden in onFinished.
        onShowLoading();
        networkRequest.request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "选择页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "选择页面");
    }

    @Override
    public void onSuccess(String info) {
        // The response must be a JSON array, or getAsJsonArray throws. Each element becomes one
        // NameIdBean appended after any existing items.
        JsonArray base =  new JsonParser().parse(info).getAsJsonArray();
        NameIdBean bean;

        Gson gson = new Gson();

        for (JsonElement e : base) {
            bean = gson.fromJson(e, NameIdBean.class);
            SELECT_DATA.add(bean);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String info) {
        showWarming(info);
    }

    @Override
    public void onFailure() {
        // Shows a snackbar with the load-failure message; the list stays as it was.
        onShowSnackBar(true, R.string.prompt_load_failure);
    }

    @Override
    public void onFinished() {
        onHideLoading();
    }

    private void onInitEducation() {
        String[] education = getResources().getStringArray(R.array.education);

        NameIdBean bean;
        // Ids are 1-based positions in the array; the third entry gets id "3".
        int index = 1;

        for (String e : education) {
            bean = new NameIdBean();
            bean.setId(String.valueOf(index));
            bean.setName(e);

            SELECT_DATA.add(bean);
            index++;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 处理反馈类型选择
     */
    private void onInitOpinionType() {
        // With the empty default, or a null or empty value, no items are added and the list stays
        // empty.
        String base = AppAssets.getString("Feedback_Type", "");

        if (base != null && !base.isEmpty()) {
            // The stored value must be a JSON array of objects that map onto NameIdBean.
            JsonArray array =  new JsonParser().parse(base).getAsJsonArray();
            NameIdBean bean;
            Gson gson = new Gson();

            for (JsonElement e : array) {
                bean = gson.fromJson(e, NameIdBean.class);
                SELECT_DATA.add(bean);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row view references, kept as the row's tag so recycled rows skip the lookups.
     */
    private static class SelectHolder {
        private TextView selectDesc;
        private ImageView selectIcon;

        SelectHolder(View view) {
            this.selectDesc = view.findViewById(R.id.selectDesc);
            this.selectIcon = view.findViewById(R.id.selectIcon);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the list and the adapter, then destroys and drops the network request.
        SELECT_DATA.clear();
        SELECT_DATA = null;
        adapter = null;

        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }

        networkRequest = null;

        // Leaves the ExitApp registry that onCreate joined.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
