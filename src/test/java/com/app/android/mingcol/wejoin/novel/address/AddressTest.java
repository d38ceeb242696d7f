/*
 * Tests the address screens against the test server. It covers adding, editing, deleting and
 * picking delivery addresses, and the new-address form refusing a missing name or phone before
 * sending and a bad phone after the server answers. It also covers filling that form from a map
 * search, and saving the bookcase location from settings, which updates the server account and
 * posts one update event on EventBus. Robolectric does not pass a finished activity's result to
 * its caller, so each child screen's result is fed back by hand through the shadow's
 * receiveResult. The private helpers click list rows by position, read a view from a row, and
 * choose an item from the latest list dialog.
 */
package com.app.android.mingcol.wejoin.novel.address;

import static com.app.android.mingcol.wejoin.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivitySetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.Store;

public class AddressTest extends ServerTestBase {

    /**
     * The phone the address tests register and log in with.
     */
    private static final String PHONE = "13800000007";

    @Test
    public void addressesAreAddedEditedListedDeletedAndPicked() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        ActivityAddress addresses = open(ActivityAddress.class, new Intent());
        // BaseNone becoming visible shows that the first load came back with no addresses.
        waitFor(() -> addresses.findViewById(R.id.BaseNone).getVisibility() == View.VISIBLE);

        fillForm(addresses, "张三", "13800000011", "广东省深圳市福田区", "福中一路2001号");
        fillForm(addresses, "李四", "13800000012", "广东省深圳市南山区", "南海大道3688号");
        ListView list = addresses.findViewById(R.id.addressList);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Tapping a row opens an action dialog whose "修改" item starts the edit form filled with
        // that address.
        tapRow(list, 0);
        choose("修改");
        ActivityNewAddress edit = next(addresses, ActivityNewAddress.class);
        assertEquals("编辑地址", text(edit, R.id.newTitle));
        assertEquals("福中一路2001号", text(edit, R.id.newAddress));
        type(edit, R.id.newName, "张三丰");
        click(edit, "保存地址");
        waitFor(edit::isFinishing);
        // The edit form's result is handed back so the list reloads; the name is waited for
        // because the reload is a server request.
        shadowOf(addresses).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        waitFor(() -> "张三丰".equals(rowText(list, 0, R.id.addressName)));
        // A row's address is the area and the detail joined with no separator.
        assertEquals("广东省深圳市南山区南海大道3688号", rowText(list, 1, R.id.address));

        tapRow(list, 1);
        choose("删除");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The server keeps addresses per account id, and only the edited one is left.
        List<Store.Address> held = server.store.addresses.get(account.id);
        assertEquals(1, held.size());
        assertEquals("张三丰", held.get(0).name);

        // In pick mode a row tap finishes the screen with ErrorCode.SELECT_ADDRESS, the address id
        // and a "name / phone / area+detail" summary instead of opening the action dialog.
        ActivityAddress pick = open(ActivityAddress.class, new Intent().putExtra("IS_PICK_ADDRESS", true));
        ListView pickList = pick.findViewById(R.id.addressList);
        waitFor(() -> pickList.getAdapter().getCount() == 1);
        tapRow(pickList, 0);
        assertTrue(pick.isFinishing());
        assertEquals(ErrorCode.SELECT_ADDRESS, shadowOf(pick).getResultCode());
        assertEquals(held.get(0).address_id, shadowOf(pick).getResultIntent().getStringExtra("ADDRESS_ID"));
        assertEquals("张三丰 / 13800000011 / 广东省深圳市福田区福中一路2001号",
                shadowOf(pick).getResultIntent().getStringExtra("ADDRESS_NAME"));
    }

    @Test
    public void aMissingNameOrPhoneIsRefusedBeforeSendingAndABadPhoneByTheServer() throws Exception {
        account(PHONE, "book2019");
        logIn(PHONE);
        ActivityNewAddress form = open(ActivityNewAddress.class, new Intent());
        click(form, "保存地址");
        // The name is checked before the phone, and the empty store shows that neither refusal
        // sent a request.
        assertEquals(form.getString(R.string.address_new_name_enter), snackbar(form));
        type(form, R.id.newName, "张三");
        click(form, "保存地址");
        assertEquals(form.getString(R.string.address_new_phone_enter), snackbar(form));
        assertTrue(server.store.addresses.isEmpty());

        // A five-digit phone passes the form's own non-empty check but is refused by the server
        // with a dialog, and the form stays open.
        type(form, R.id.newPhone, "12345");
        type(form, R.id.newPostcode, "518000");
        click(form, "所在地区");
        // The area is set by answering the map request with ErrorCode.PICK_ADDRESS and the area
        // and detail extras, as the map screen hands them back.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), ErrorCode.PICK_ADDRESS,
                new Intent().putExtra("ADDRESS_AREA", "广东省深圳市福田区").putExtra("ADDRESS_CONTENT", "福中一路2001号"));
        click(form, "保存地址");
        waitFor(() -> dialogText().contains("请填写正确的手机号"));
        assertFalse(form.isFinishing());
        assertTrue(server.store.addresses.isEmpty());
    }

    @Test
    public void aPlaceFoundOnTheMapFillsTheNewAddressForm() throws Exception {
        account(PHONE, "book2019");
        logIn(PHONE);
        ActivityNewAddress form = open(ActivityNewAddress.class, new Intent());
        click(form, "所在地区");
        ActivityAddressMap map = next(form, ActivityAddressMap.class);
        assertEquals("选择地址", text(map, R.id.addressMapTitle));

        // The first search matches two places and the second narrows the list to one, so the list
        // is known to follow the latest text.
        type(map, R.id.addressSearch, "书城");
        ListView found = map.findViewById(R.id.searchSelector);
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 2);
        type(map, R.id.addressSearch, "图书馆");
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("深圳图书馆", rowText(found, 0, R.id.addSearchName));
        tapRow(found, 0);
        waitFor(() -> "深圳图书馆".equals(text(map, R.id.addressMapName)));
        assertEquals("广东省深圳市福田区福中一路2001号", text(map, R.id.addressMapDesc));

        click(map, "确定");
        assertTrue(map.isFinishing());
        // The map's result is fed back by hand: the area fills newArea, and the detail followed by
        // the place name fills newAddress.
        shadowOf(form).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("广东省深圳市福田区", text(form, R.id.newArea));
        assertEquals("福中一路2001号深圳图书馆", text(form, R.id.newAddress));
    }

    @Test
    public void bookcaseLocationPickedFromSettingsIsStoredOnTheServer() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        // Registered only around the save and unregistered in finally, so a failing wait cannot
        // leave it on the default bus for later tests.
        Events subscriber = new Events();
        ActivitySetting setting = open(ActivitySetting.class, new Intent());
        click(setting, "书架位置");
        ActivityAddressMap map = next(setting, ActivityAddressMap.class);
        assertEquals("书架位置", text(map, R.id.addressMapTitle));
        type(map, R.id.addressSearch, "市民中心");
        ListView found = map.findViewById(R.id.searchSelector);
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        tapRow(found, 0);
        waitFor(() -> "市民中心".equals(text(map, R.id.addressMapName)));
        click(map, "修改书架位置");

        ActivityLocate locate = next(map, ActivityLocate.class);
        assertEquals("广东省深圳市福田区福中三路1号市民中心", text(locate, R.id.locateText));
        EventBus.getDefault().register(subscriber);
        try {
            click(locate, "保存书架位置");
            waitFor(locate::isFinishing);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // The server account now holds the located address and its coordinates as strings.
        assertEquals("广东省深圳市福田区福中三路1号市民中心", account.address);
        assertEquals("22.5431", account.lat);
        assertEquals("114.0579", account.lng);
        // ActivityMain reloads the account on this event.
        assertEquals(Collections.singletonList("com.app.we.join.action.ACTION_INFO_UPDATE"), subscriber.events);
    }

    /** What the screens post on EventBus. */
    public static class Events {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }

    /** From the new-address form: types an address (its area as the map hands it back) and saves it. */
    private void fillForm(ActivityAddress addresses, String name, String phone, String area, String detail) throws Exception {
        click(addresses, "新增地址");
        ActivityNewAddress form = next(addresses, ActivityNewAddress.class);
        type(form, R.id.newName, name);
        type(form, R.id.newPhone, phone);
        type(form, R.id.newPostcode, "518000");
        click(form, "所在地区");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), ErrorCode.PICK_ADDRESS,
                new Intent().putExtra("ADDRESS_AREA", area).putExtra("ADDRESS_CONTENT", detail));
        click(form, "保存地址");
        waitFor(form::isFinishing);
        shadowOf(addresses).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
    }

    private static void tapRow(ListView list, int position) {
        // Idling first lets the list lay out its rows so getChildAt returns one, and idling after
        // runs the work the click posts; the position is also the child index, which holds only
        // while the list is at its top.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position);
        // Returns null when the row is not laid out, so a waiting equals check stays false instead
        // of throwing.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Chooses an item of the list dialog shown last. */
    private static void choose(String item) {
        // Matches items by String.valueOf of the adapter item and clicks its child view, which
        // needs every item laid out; no match fails the test with an AssertionError.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
