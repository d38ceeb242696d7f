/*
 * Lists the user's saved addresses from the server and lets the user either return one to the
 * caller or delete or edit it. onInitView sets up the list, pull-to-refresh and row taps, then
 * sends the first list request. One NetworkRequest carries both the list and the delete actions.
 * The isDelete flag, set just before each request, tells onSuccess which reply it is handling.
 * index holds the last tapped row, which the delete and edit actions read later. After a delete,
 * after a return from the new or edit screen, or on a pull, the refresh view is told to refresh.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.AddressBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAddress extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.addressList) MyListView addressList;
    @BindView(R.id.addressRefresh) MyCommonRefreshView addressRefresh;

    private NetworkRequest networkRequest;
    /**
     * Backing list for the adapter; onSuccess clears it and refills it from each list reply.
     */
    private ArrayList<AddressBean> myAddress = new ArrayList<>();
    /**
     * reqStart sets this to false and deleteAddress sets it to true, each right before it sends
     * its request.
     */
    private boolean isDelete = false;
    /**
     * Position of the last tapped row. deleteAddress and editAddress read it after the user picks
     * from the dialog.
     */
    private int index;

    private AlertDialog.Builder builder;
    /**
     * The order of these entries must match switch cases 0 (delete) and 1 (edit) in showFunction.
     */
    private String[] function = new String[]{"删除","修改"};

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return myAddress.size();
        }

        @Override
        public Object getItem(int position) {
            return myAddress.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressHolder holder;
            // A new row is inflated and its holder is stored in the tag. A recycled row reuses its
            // holder and first blanks the three texts.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityAddress.this).inflate(R.layout.item_address,parent,false);
                holder = new AddressHolder(convertView);
                convertView.setTag(holder);
            } else
                (holder = (AddressHolder) convertView.getTag()).onInitView();


            holder.addressName.setText(myAddress.get(position).getName());
            holder.addressPhone.setText(Manipulate.onDealString("  /  ",myAddress.get(position).getTelephone()));
            holder.address.setText(Manipulate.onDealString(myAddress.get(position).getArea_1(),myAddress.get(position).getArea_2()));

            return convertView;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }


    private void onInitView() {
        addressList.setAdapter(adapter);
        // An empty ColorDrawable is transparent, so list rows show no visible press highlight.
        addressList.setSelector(new ColorDrawable());
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // In pick mode the row goes back to the caller as its id plus a display string.
                // For example, name N, phone T and areas A and B give "N / T / AB", returned under
                // ErrorCode.SELECT_ADDRESS.
                if (getIntent().getBooleanExtra("IS_PICK_ADDRESS",false)) {
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS_ID",myAddress.get(position).getAddress_id());
                    intent.putExtra("ADDRESS_NAME",myAddress.get(position).getName() + " / "
                            + myAddress.get(position).getTelephone() + " / "
                            + myAddress.get(position).getArea_1() + myAddress.get(position).getArea_2());
                    setResult(ErrorCode.SELECT_ADDRESS,intent);
                    finish();
                } else
                    showFunction();
            }
        });
        addressRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                reqStart();
            }
        });

        // The loading view is shown only for this first load; onFinished hides it.
        onShowLoading();
        reqStart();
    }



    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "我的地址列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "我的地址列表页");
    }

    private void showFunction() {
        // Built once on the first tap and reused; the listener reads index when an item is chosen.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("选择操作");
            builder.setItems(function, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ActivityAddress.this.deleteAddress();
                            break;
                        case 1:
                            ActivityAddress.this.editAddress();
                            break;
                    }
                }
            });
        }
        builder.show();
    }


    public void newAddress(View view) {
        intent.setClass(this,ActivityNewAddress.class);
        // Started with request code DEAL_ADDRESS; onActivityResult does not check the code.
        startActivityForResult(intent,ErrorCode.DEAL_ADDRESS);
    }

    private void editAddress() {
        // A new Intent carries every field of the row at index, plus IS_EDIT_ADDRESS, to the same
        // screen used for new addresses.
        Intent intent = new Intent(this,ActivityNewAddress.class);
        intent.putExtra("ADDRESS_NAME",myAddress.get(index).getName());
        intent.putExtra("ADDRESS_PHONE",myAddress.get(index).getTelephone());
        intent.putExtra("ADDRESS_POSTCODE",myAddress.get(index).getPostcode());
        intent.putExtra("ADDRESS_AREA",myAddress.get(index).getArea_1());
        intent.putExtra("ADDRESS_DESC",myAddress.get(index).getArea_2());
        intent.putExtra("ADDRESS_ID",myAddress.get(index).getAddress_id());
        intent.putExtra("IS_EDIT_ADDRESS",true);
        startActivityForResult(intent,ErrorCode.DEAL_ADDRESS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any request code or result, including a cancelled return.
        addressRefresh.autoRefresh();
    }


    private void reqStart() {
        // Builds on the signed base parameters from SignUtil, then adds the action and the session
        // token.
        Map<String,Object> params = SignUtil.getRequestParams();
        params.put("action","my_address_list");
        params.put("token",getToken());

        // Created lazily and shared with deleteAddress, with this activity as both context and
        // callback.
        if (networkRequest == null)
            networkRequest = new NetworkRequest(this,this);
        networkRequest.addReqParams(params);
        // Set before request() so that onSuccess takes the list branch for this reply.
        isDelete = false;
        networkRequest.request();
    }

    private void deleteAddress() {
        Map<String,Object> params = SignUtil.getRequestParams();
        params.put("action","my_address_delete");
        params.put("id",myAddress.get(index).getAddress_id());
        params.put("token",getToken());

        if (networkRequest == null)
            networkRequest = new NetworkRequest(this,this);
        networkRequest.addReqParams(params);
        isDelete = true;
        networkRequest.request();
    }



    @Override
    public void onSuccess(String result) {
        // The delete reply body is not read; a success toast is shown and the list is refreshed.
        if (isDelete) {
            onShowToast(R.string.address_delete_success);
            addressRefresh.autoRefresh();
        } else {
            // Expects the reply to be a JSON array of address objects. The list is cleared first,
            // so a reload replaces the rows instead of appending to them, and an empty array shows
            // the empty state.
            JsonArray array = new JsonParser().parse(result).getAsJsonArray();
            Gson gson = new Gson();
            myAddress.clear();
            for (JsonElement el:array) {
                AddressBean addressBean = gson.fromJson(el, AddressBean.class);
                myAddress.add(addressBean);
            }
            if (myAddress.size() == 0) onShowNone();
            else onHideNone();
            adapter.notifyDataSetChanged();
        }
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
        onShowSnackBar(true,R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Stops the pull-refresh indicator and hides the loading view that onInitView showed.
        addressRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list, the adapter and the network request when the activity is destroyed,
        // then unregisters from ExitApp.
        myAddress.clear();
        myAddress = null;
        adapter = null;
        if (networkRequest != null)
            networkRequest.destroy();
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }


    /**
     * Caches the three TextViews of a row; onInitView blanks them before a recycled row is filled
     * again.
     */
    private static class AddressHolder {
        private TextView addressName,addressPhone,address;
        AddressHolder(View view) {
            addressName = view.findViewById(R.id.addressName);
            addressPhone = view.findViewById(R.id.addressPhone);
            address = view.findViewById(R.id.address);
        }
        public void onInitView() {
            addressName.setText(null);
            addressPhone.setText(null);
            address.setText(null);
        }
    }
}
