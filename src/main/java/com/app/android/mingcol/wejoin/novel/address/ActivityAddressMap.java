/*
 * Lets the user pick a place on a Tencent map. The map opens on the saved bookshelf point or the
 * current position. Each time the camera stops, its centre is stored and reverse-geocoded into the
 * name and description labels. A search box fills a drop-down list whose entries move the camera.
 * The camera listener is the one writer of latitude and longitude, getAddress is the one writer of
 * the label tags, and addressConfirm reads both. In SELECT_LOCATE mode confirming opens
 * ActivityLocate with the picked data; otherwise the data go back to the caller as a result.
 */
package com.app.android.mingcol.wejoin.novel.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.bean.AddressSearchBean;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityAddressMap extends ActivityBase {

    @BindView(R.id.addressMap)
    MapView addressMap;
    @BindView(R.id.addressMapName)
    TextView addressMapName;
    @BindView(R.id.addressMapDesc)
    TextView addressMapDesc;
    @BindView(R.id.addressSearch)
    MyEditText addressSearch;
    @BindView(R.id.searchSelector)
    ListView searchSelector;
    @BindView(R.id.addressMapTitle)
    TextView addressMapTitle;
    @BindView(R.id.addressSearchHolder)
    LinearLayout addressSearchHolder;
    @BindView(R.id.addressMapConfirm)
    TextView addressMapConfirm;
    @BindView(R.id.addressQ)
    ImageView addressQ;
    /**
     * True when opened to set the bookshelf location; it switches the title, the confirm label,
     * the help icon, the first-run guide and where addressConfirm sends its data.
     */
    private boolean SELECT_LOCATE;
    private TencentMap tencentMap;
    /**
     * Camera move to the device's current position at zoom 15, built once in onInitMarker and
     * reused by addressCurrent.
     */
    private CameraUpdate currentUpdate;
    /**
     * Centre of the camera when it last stopped; both stay 0.0 until the first
     * onCameraChangeFinished.
     */
    private double latitude;
    private double longitude;
    /**
     * Current search hits, cleared and refilled only in getAddressSearch and read by position by
     * both the adapter and the item click handler, so list rows and indices stay in step.
     */
    private ArrayList<AddressSearchBean> AREA_DATA = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        // Binding has to run before onInitView, which uses the bound views.
        ButterKnife.bind(this);
        onFitStatusText();
        onInitView();
    }

    private void onInitView() {
        SELECT_LOCATE = getIntent().getBooleanExtra("SELECT_LOCATE", false);
        addressMapTitle.setText(SELECT_LOCATE ? "书架位置" : "选择地址");
        addressMapConfirm.setText(SELECT_LOCATE ? R.string.address_edit : R.string.app_confirm);
        addressQ.setVisibility(SELECT_LOCATE ? View.VISIBLE : View.GONE);
        addressSearch.setSingleLine();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        addressSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter also searches at once, so text already sent by onTextChanged can be
                // requested twice; returning false lets the key go on to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imm.isActive()) imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    if (addressSearch.getTextLength() > 0) getAddressSearch(addressSearch.getTextEnter());
                    else searchSelector.setVisibility(View.GONE);
                }
                return false;
            }
        });
         /*设置输入框改变的监听事件*/
        addressSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit sends a request; only the response for the text the field still holds
                // replaces the list.
                if (charSequence.length() > 0) getAddressSearch(charSequence.toString());
                else searchSelector.setVisibility(View.GONE);
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The adapter field is initialised with its instance, so it already exists when it is
        // attached here.
        searchSelector.setAdapter(adapter);
        searchSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The clicked position indexes AREA_DATA directly, because getItem and getItemId
                // use the same index.
                AddressSearchBean.LocationBean bean = AREA_DATA.get(position).getLocation();
                LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
                // Search hits are shown at zoom 17; the list is hidden before the move, and when
                // the camera stops, onCameraChangeFinished looks up the new address.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));
                searchSelector.setVisibility(View.GONE);
                tencentMap.animateCamera(update);
            }
        });
        onInitMap();
        // The guide runs only in bookshelf mode.
        if (isNewIntroduce() && SELECT_LOCATE) Tagging(searchSelector);
    }

    /**
     * Shows two guide pages in turn, first over the search bar and then over the confirm button,
     * then stores new_introduce as false in AppAssets.
     */
    public void Tagging(View view) {
        NewbieGuide.with(this).setLabel("page").alwaysShow(true)
                .addGuidePage(GuidePage.newInstance().addHighLight(addressSearchHolder).setLayoutRes(R.layout.layout_tagging_search_address))
                .addGuidePage(GuidePage.newInstance().addHighLight(addressMapConfirm).setLayoutRes(R.layout.layout_tagging_edit_address))
                .show();
        SharedPreferences.Editor sPre = AppAssets.edit();
        sPre.putBoolean("new_introduce", false);
        sPre.apply();
    }

    /**
     * Takes the map from the bound MapView, so binding must already have happened, then sets up
     * the controls and the marker.
     */
    private void onInitMap() {
        tencentMap = addressMap.getMap();
        UiSettings settings = tencentMap.getUiSettings();
        settings.setZoomGesturesEnabled(true);
        settings.setCompassEnabled(true);
        settings.setLogoSize(-3);
        settings.setLogoPosition(1);
        settings.setScaleViewEnabled(false);
        onInitMarker();
    }

    private void onInitMarker() {
        // With HAS_BOOK_ADDRESS the first view is the account's saved point at zoom 17; without it
        // the view is the current position at zoom 15.
        boolean isAddress = getIntent().getBooleanExtra("HAS_BOOK_ADDRESS", false);
        LatLng latLng = new LatLng(isAddress ? getAccountLat() : getCurrentLat(), isAddress ? getAccountLng() : getCurrentLng());
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));
        searchSelector.setVisibility(View.GONE);
        LatLng currentLatLng = new LatLng(getCurrentLat(), getCurrentLng());
        currentUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 15, 0, 0));
        // The marker stays on the device's current position whatever the camera shows.
        Marker marker = tencentMap.addMarker(new MarkerOptions().position(currentLatLng));
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bookshelf_location_current));
        marker.showInfoWindow();
        tencentMap.animateCamera(isAddress ? update : currentUpdate);
        // Set after the first animation starts; from here on, each camera stop updates latitude,
        // longitude and the address labels.
        tencentMap.setOnCameraChangeListener(listener);
    }

    public void addressCurrent(View view) {
        tencentMap.animateCamera(currentUpdate);
    }

    /**
     * The address texts come from the view tags, not the visible text; if no address lookup has
     * finished yet, both tags are null and so are the two string extras.
     */
    public void addressConfirm(View v) {
        Intent intent = new Intent();
        intent.putExtra("ADDRESS_AREA", (String) addressMapDesc.getTag());
        intent.putExtra("ADDRESS_CONTENT", (String) addressMapName.getTag());
        intent.putExtra("ADDRESS_LAT", latitude);
        intent.putExtra("ADDRESS_LNG", longitude);
        // Bookshelf mode replaces this screen with ActivityLocate; otherwise the picked data go
        // back to the activity that started this one for a result.
        if (SELECT_LOCATE) {
            intent.setClass(this, ActivityLocate.class);
            this.intent.putExtra("SELECT_LOCATE", false);
            startActivity(intent);
        } else {
            // result code expected by ActivityLocate.onActivityResult
            setResult(ErrorCode.PICK_ADDRESS, intent);
        }
        finish();
    }

    private void getAddressSearch(final String searchAddress) {
        // The city argument is fixed, so every search carries the same city and only the typed
        // text varies.
        RequestParams params = new RequestParams(Manipulate.getSearchURL("深圳", searchAddress));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body, or the answer to text the field no longer holds, is ignored and
                // the current list stays.
                if (!TextUtils.isEmpty(result) && searchAddress.trim().equals(addressSearch.getTextEnter())) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JsonArray searchArray = new JsonParser().parse(object.getString("data")).getAsJsonArray();
                        Gson gson = new Gson();
                        // The list is cleared only after the reply and its data field have parsed,
                        // so a reply without data throws JSONException first and the old hits
                        // stay.
                        AREA_DATA.clear();
                        for (JsonElement aSearchArray : searchArray) {
                            AddressSearchBean searchBean = gson.fromJson(aSearchArray, AddressSearchBean.class);
                            AREA_DATA.add(searchBean);
                        }
                        adapter.notifyDataSetChanged();
                        // The list becomes visible even for an empty array, which shows an empty
                        // list.
                        searchSelector.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reverse-geocodes the comma-joined point built in onCameraChangeFinished and fills both
     * labels and their tags.
     */
    private void getAddress(String location) {
        RequestParams params = new RequestParams(Manipulate.getAddressURL(location));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject resultObject = object.getJSONObject("result");
                    // Each value is written as soon as it is read, so a key missing after this
                    // point leaves new text beside tags from an earlier lookup.
                    addressMapName.setText(resultObject.getJSONObject("formatted_addresses").getString("recommend"));
                    addressMapDesc.setText(resultObject.getString("address"));
                    JSONObject address = resultObject.getJSONObject("address_component");
                    // The description tag joins province, city and district with no separators;
                    // addressConfirm sends it as ADDRESS_AREA.
                    addressMapDesc.setTag(address.getString("province") + address.getString("city") + address.getString("district"));
                    // Reads the name set just above, so the tag is street_number followed by the
                    // recommend text: "12" and "Plaza" give "12Plaza". It is sent as
                    // ADDRESS_CONTENT.
                    addressMapName.setTag(address.getString("street_number") + addressMapName.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shows AREA_DATA as title and address rows; item ids are simply positions.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return AREA_DATA.size();
        }

        @Override
        public Object getItem(int position) {
            return AREA_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AreaHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityAddressMap.this)
                        .inflate(R.layout.item_area_search, parent, false);
                holder = new AreaHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AreaHolder) convertView.getTag();
                // A recycled row is blanked before the new texts are set.
                holder.initiate();
            }
            holder.addSearchName.setText(AREA_DATA.get(position).getTitle());
            holder.addSearchDesc.setText(AREA_DATA.get(position).getAddress());
            return convertView;
        }
    };

    /**
     * Holds the row's two text views, looked up once per inflated row and kept in the row's tag.
     */
    private static class AreaHolder {
        private TextView addSearchName;
        private TextView addSearchDesc;

        AreaHolder(View view) {
            addSearchName = view.findViewById(R.id.addSearchName);
            addSearchDesc = view.findViewById(R.id.addSearchDesc);
        }

        void initiate() {
            addSearchName.setText(null);
            addSearchDesc.setText(null);
        }
    }

    private TencentMap.OnCameraChangeListener listener = new TencentMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinished(CameraPosition cameraPosition) {
            latitude = cameraPosition.target.latitude;
            longitude = cameraPosition.target.longitude;
            // The point is joined latitude first with a comma, so 1.5 and 2.25 give "1.5,2.25".
            getAddress(cameraPosition.target.latitude + "," + cameraPosition.target.longitude);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets each lifecycle call from here; page timing starts here and ends under
        // the same label in onPause.
        addressMap.onResume();
        StatService.trackBeginPage(this, "地图选择地址页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        addressMap.onPause();
        StatService.trackEndPage(this, "地图选择地址页");
    }

    @Override
    public void onStop() {
        super.onStop();
        addressMap.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes without setResult, so the caller gets no data and ActivityLocate
        // keeps its fields as they were.
        if (KeyEvent.ACTION_DOWN == event.getAction()) if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        addressMap.onDestroy();
        ExitApp.getInstance().onRemoveActivity(this);
    }

}
