/*
 * Shows a bottom dialog with a title and a list of options, each with an optional icon and an
 * optional check mark. The options come from a JSON array of name and id pairs or from the fixed
 * withdraw-method resources. A tap reports the option's name, id and position to the listener,
 * marks only that row as selected, redraws the list and closes the dialog. getView reads showIcon
 * and showChecked on each redraw, so set them before show().
 */
package com.app.android.mingcol.facility;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.facility.entity.FunctionEntity;
import com.app.android.mingcol.wejoin.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class PopupFunction {

    private android.support.v7.app.AlertDialog dialog;

    private View rootView;

    private Window window;

    private LayoutInflater inflater;

    /**
     * Shared by the adapter and the click listener; positions in the ListView are indexes into
     * this list.
     */
    private ArrayList<FunctionEntity> dataList = new ArrayList<>();

    private FunctionSelectListener functionSelectListener;

    private TextView functionTitle;

    /**
     * When false, no check mark is drawn, even though rows still record their selection.
     */
    private boolean showChecked = false;

    private boolean showIcon = true;

    public PopupFunction(Context context, FunctionSelectListener functionSelectListener) {
        this.functionSelectListener = functionSelectListener;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.popup_function, null);
        // Needs an Activity context in practice, since an AlertDialog cannot show from an
        // application context.
        dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.DarkDialog).create();
        onInitView();
    }

    private void onInitView() {
        dialog.setCancelable(true);
        window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        onInitDATA();
    }

    public void setTitle(@StringRes int title) {
        // Works at any time after construction, because onInitDATA has already found
        // functionTitle.
        functionTitle.setText(title);
    }

    public void setTitle(String title) {
        functionTitle.setText(title);
    }

    public void setShowChecked(boolean showChecked) {
        this.showChecked = showChecked;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    private void onInitDATA() {
        functionTitle = rootView.findViewById(R.id.functionTitle);
        ListView listView = rootView.findViewById(R.id.functionList);
        // adapter is a field initializer, so it is already set here even though it is declared
        // lower in the class: Java runs initializers before the constructor body.
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the selection changes, so it sees the old flags.
                functionSelectListener.onFunction(dataList.get(position).getName(), dataList.get(position).getId(), position);
                dataList.get(position).setSelected(true);
                // After this loop exactly one row is marked selected.
                for (int i = 0; i < dataList.size(); i++) {
                    if (position != i) {
                        dataList.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    public void addFunctionArray(JSONArray data) throws JSONException {
        // Appends to the list without clearing it; a missing "name" or "id" throws, and the
        // entries read before that one stay in the list.
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            FunctionEntity functionEntity = new FunctionEntity();
            functionEntity.setSelected(false);
            functionEntity.setName(jsonObject.getString("name"));
            functionEntity.setId(jsonObject.getString("id"));
            dataList.add(functionEntity);
        }
        adapter.notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void addWithdrawMothod() {
        // The two arrays are read by the same index, and there are three icons, so strings can
        // have at most three entries and ids at least as many as strings.
        String[] strings = x.app().getResources().getStringArray(R.array.withdraw_method);
        String[] ids = x.app().getResources().getStringArray(R.array.withdraw_method_id);
        int[] icon = new int[]{R.drawable.icon_withdraw_alipay, R.drawable.icon_withdraw_we_chat, R.drawable.icon_bank_card};
        for (int i = 0; i < strings.length; i++) {
            FunctionEntity functionEntity = new FunctionEntity();
            // The first method starts selected.
            functionEntity.setSelected(i == 0);
            functionEntity.setName(strings[i]);
            functionEntity.setId(ids[i]);
            functionEntity.setDrawable(icon[i]);
            dataList.add(functionEntity);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; the option's own id is passed through the click
            // listener instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionHolder functionHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_function, parent, false);
                functionHolder = new FunctionHolder(convertView);
                convertView.setTag(functionHolder);
            } else {
                functionHolder = (FunctionHolder) convertView.getTag();
                // A reused row is reset first so that nothing from its previous item remains.
                functionHolder.onInitView();
            }
            functionHolder.functionDesc.setText(dataList.get(position).getName());
            if (showIcon) {
                functionHolder.functionIcon.setVisibility(View.VISIBLE);
                // Glide loads the drawable resource id stored on the entity.
                Glide.with(x.app()).load(dataList.get(position).getDrawable()).into(functionHolder.functionIcon);
            } else {
                functionHolder.functionIcon.setVisibility(View.GONE);
            }
            if (showChecked) {
                // With showChecked on, only rows whose flag is set show the mark.
                functionHolder.functionSelected.setVisibility(dataList.get(position).isSelected() ? View.VISIBLE : View.GONE);
            } else {
                functionHolder.functionSelected.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

    /**
     * The annotated fields are filled by ButterKnife.bind through the
     * PopupFunction$FunctionHolder_ViewBinding class, using the ids given.
     */
    static class FunctionHolder {
        @BindView(R.id.functionDesc)
        TextView functionDesc;
        @BindView(R.id.functionIcon)
        ImageView functionIcon;
        @BindView(R.id.functionSelected)
        ImageView functionSelected;

        FunctionHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void onInitView() {
            functionDesc.setText(null);
            functionIcon.setImageDrawable(null);
            functionIcon.setVisibility(View.GONE);
            functionSelected.setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog.show();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtil.getScreenWidth();
        window.setAttributes(layoutParams);
        // As in the other bottom dialogs, the content is set after show(), so that it replaces the
        // AlertDialog's default layout.
        window.setContentView(rootView);
    }

    /**
     * Empties the list and drops the listener; the dialog itself is left as it is.
     */
    public void destroy() {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        functionSelectListener = null;
    }

    public interface FunctionSelectListener {
        void onFunction(String name, String id, int pos);
    }
}
