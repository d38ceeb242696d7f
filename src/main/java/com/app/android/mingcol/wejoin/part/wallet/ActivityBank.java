/*
 * Shows the user's bank cards in a list filled from a network request, lets the user add a card
 * through ActivityAppendCard, and lets them delete a card after a confirmation dialog. When it is
 * started with the boolean extra "isSelect" set to true, tapping a card returns that card's
 * details to the caller. The list load and the delete share one NetworkRequest and one set of
 * callbacks. The isDelete flag, set just before each request, tells onSuccess how to read the
 * response. The position field carries the row whose delete icon was tapped through the prompt to
 * onRemoveCard.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.BankCardBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.alert.WeJoinAlert;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

public class ActivityBank extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.generalAppend)
    ImageView generalAppend;
    @BindView(R.id.generalTitle)
    TextView generalTitle;
    @BindView(R.id.generalRefresh)
    MyCommonRefreshView generalRefresh;
    @BindView(R.id.generalList)
    ListView generalList;

    /**
     * Created by whichever request runs first and reused for both actions afterwards; onDestroy
     * destroys it and clears it.
     */
    private NetworkRequest networkRequest;

    /**
     * Index in BANK_DATA of the card chosen for deletion, written by a row's delete listener and
     * read by onShowPrompt and onRemoveCard, so it must still point at the same card when the user
     * confirms.
     */
    private int position;
    /**
     * Tells the shared callbacks whether the pending response answers a delete (true) or the card
     * list (false).
     */
    private boolean isDelete;

    /**
     * Backing data of the adapter; each successful list response replaces its whole content.
     */
    private ArrayList<BankCardBean> BANK_DATA = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return BANK_DATA.size();
        }

        @Override
        public Object getItem(int position) {
            return BANK_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BankHolder holder;
            if (convertView == null) {
                // A recycled row keeps its BankHolder as the view tag, so the child views are
                // looked up only once per inflated row.
                convertView = LayoutInflater.from(ActivityBank.this).inflate(R.layout.item_bank_card, parent, false);
                holder = new BankHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BankHolder) convertView.getTag();
                // Clears the recycled row's old name, number and icon before this card's values
                // are bound.
                holder.onInitView();
            }

            holder.bankCardName.setText(BANK_DATA.get(position).getBank_name());
            holder.bankCardNo.setText(Manipulate.mosaicString("****  ****  ****  ", BANK_DATA.get(position).getNumber()));
            Glide.with(x.app()).load(BANK_DATA.get(position).getBank_image()).into(holder.bankCardIcon);
            // The listener is set again on every bind so the captured position always matches the
            // card the row now shows.
            holder.bankCardDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityBank.this.position = position;
                    onShowPrompt();
                }
            });

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();

        //bind view
        ButterKnife.bind(this);

        //init view
        onInitView();

    }

    @OnClick(R.id.generalAppend)
    public void onAppendBankCard() {
        // Started with request code ErrorCode.APPEND_CARD; onActivityResult reloads the list when
        // that activity returns the same value as its result code.
        intent.setClass(this, ActivityAppendCard.class);
        startActivityForResult(intent, ErrorCode.APPEND_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared here; the request code is not checked.
        if (resultCode == ErrorCode.APPEND_CARD) {
            onInitBank();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking begins here and ends in onPause under the same label, so the two strings
        // must stay identical.
        StatService.trackBeginPage(this, "我的银行卡页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "我的银行卡页");
    }

    /**
     * Confirmation dialog, built on the first delete tap and reused; only its content text changes
     * for each card.
     */
    private WeJoinAlert alert;

    private void onInitView() {
        generalList.setAdapter(adapter);
        generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode a tap does nothing; in it, the card's id, name, image and
                // number go back under the BACK_* keys with result code
                // ErrorCode.SELECT_BANK_CARD.
                if (getIntent().getBooleanExtra("isSelect", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("BACK_ID", BANK_DATA.get(position).getId());
                    intent.putExtra("BACK_NAME", BANK_DATA.get(position).getBank_name());
                    intent.putExtra("BACK_ICON", BANK_DATA.get(position).getBank_image());
                    intent.putExtra("BACK_CODE", BANK_DATA.get(position).getNumber());
                    setResult(ErrorCode.SELECT_BANK_CARD, intent);
                    finish();
                }
            }
        });
        generalTitle.setText(R.string.bank_title);
        generalAppend.setVisibility(View.VISIBLE);
        generalRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onInitBank();
            }
        });
        // The loading view shown here is hidden in onFinished once the first request ends.
        onShowLoading();
        onInitBank();
    }

    /**
     * Requests the user's cards with the signed base parameters from SignUtil plus the
     * "my_bank_cards" action and the session token.
     */
    private void onInitBank() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "my_bank_cards");
        params.put("token", getToken());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        // Must be cleared before request() so that onSuccess parses the reply as the card array.
        isDelete = false;
        networkRequest.request();
    }

    private static class BankHolder {
        private ImageView bankCardIcon;
        private ImageView bankCardDel;
        private TextView bankCardName;
        private TextView bankCardNo;

        BankHolder(View convertView) {
            bankCardName = convertView.findViewById(R.id.bankCardName);
            bankCardNo = convertView.findViewById(R.id.bankCardNo);
            bankCardIcon = convertView.findViewById(R.id.bankCardIcon);
            bankCardDel = convertView.findViewById(R.id.bankCardDel);
        }

        public void onInitView() {
            bankCardName.setText(null);
            bankCardNo.setText(null);
            bankCardIcon.setImageDrawable(null);
        }
    }

    private void onRemoveCard() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "my_bank_card_delete");
        params.put("token", getToken());
        // Sends the id of the card at the stored position, the one shown in the confirmation
        // dialog.
        params.put("id", BANK_DATA.get(position).getId());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        isDelete = true;
        showLoading("正在删除", true);
        networkRequest.request();
    }

    /**
     * After a delete it shows a toast and starts autoRefresh, whose refresh listener runs
     * onInitBank to reload the list. For a list reply the response must be a JSON array; Gson maps
     * each element to a BankCardBean, and an empty array shows the empty view instead of the list.
     */
    @Override
    public void onSuccess(String response) {
        if (this.isDelete) {
            Toast.makeText(x.app(), "删除成功", Toast.LENGTH_SHORT).show();
            generalRefresh.autoRefresh();
        } else {
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(response).getAsJsonArray();
            Gson gson = new Gson();
            // The old cards are removed only after the response has been parsed as an array.
            BANK_DATA.clear();
            for (JsonElement obj : Jarray) {
                BankCardBean card = gson.fromJson(obj, BankCardBean.class);
                BANK_DATA.add(card);
            }
            if (BANK_DATA.size() == 0) {
                onShowNone();
            } else {
                onHideNone();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        showWarming(error);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Hides both the page loading view and the delete dialog and ends the pull-to-refresh
        // state, whichever request has just ended.
        onHideLoading();
        hideLoading();
        generalRefresh.refreshComplete();
    }

    private void onShowPrompt() {
        if (alert == null) {
            alert = new WeJoinAlert(this);
            alert.setTitle("移除银行卡");
            alert.setOnWeJoinAlertClickListener(new WeJoinAlert.WeJoinAlertClickListener() {
                @Override
                public void onOptClick(boolean isConfirmed) {
                    if (isConfirmed) {
                        onRemoveCard();
                    }
                }
            });
        }
        // Rebuilt on every show because the reused dialog must name the card at the current
        // position.
        alert.setContent("确认移除卡号为：" + BANK_DATA.get(position).getNumber() + "的银行卡吗？");
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
        // Destroys the shared request and clears the field, then removes the activity from the
        // ExitApp registry it joined in onCreate.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
