/*
 * Address list screen. loadAddresses fetches the account's addresses, replaces the addresses field
 * and rebuilds the adapter rows from it in the same order, so a row position is an index into
 * addresses. Tapping a row returns that address plus the whole list with RESULT_OK, while back
 * returns only the list with RESULT_CANCELED. A long press sends a delete request and reloads on
 * success. The add button opens ShopAddrAddActivity, and the list reloads when that screen
 * returns.
 */
package com.talvotro.welove.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.receive.shop.ShopAddressListReceive;
import com.talvotro.welove.model.send.shop.ShopAddressDeleteSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.ApiRequest2;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;

/**
 * 收货地址管理：列出账号的地址，点一条即选中并带回订单页（SHOP_CHOOSE_ADDRESS，连同整张列表
 * SHOP_CHOOSE_ADDRESS_LIST）；返回时只带回列表。长按删除一条，"+" 打开新建地址页。
 */
public class ShopAddrManagerActivity extends ScreenLockBaseActivity {

    /**
     * Request code for the new-address screen; onActivityResult reloads for it whatever result
     * code comes back.
     */
    private static final int REQUEST_CODE_NEW_ADDRESS = 1;

    /**
     * Both the data behind the list rows and the list handed back to the caller in either result.
     */
    private final ArrayList<ShopAddressDetail> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_addr_manager_activity);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.shop_addr_manager_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS, addresses.get(position));
                data.putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS_LIST, addresses);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteAddress(addresses.get(position));
                // Returning true consumes the long press, so the ordinary click, which would
                // select the address and close, does not also fire.
                return true;
            }
        });
        findViewById(R.id.shop_addr_manager_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopAddrManagerActivity.this, ShopAddrAddActivity.class);
                // Type 1 is passed to ShopAddrAddActivity under SHOP_ADDR_TYPE; how it is used is
                // decided there.
                intent.putExtra(ShopAddrAddActivity.SHOP_ADDR_TYPE, 1);
                startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
            }
        });
        loadAddresses();
    }

    private void loadAddresses() {
        NetworkClient.getInstance(this).sendRequest(new ApiRequest2("/v5/shop/address/list"), ShopAddressListReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                // Old entries are cleared first so a reload after a delete or add shows exactly
                // the server's list, and a null list from the server leaves it empty.
                addresses.clear();
                if (((ShopAddressListReceive) data).getAddressList() != null) {
                    addresses.addAll(((ShopAddressListReceive) data).getAddressList());
                }
                adapter.clear();
                for (ShopAddressDetail address : addresses) {
                    // Each row shows name and phone on the first line, then prefix and address on
                    // the second.
                    adapter.add(address.getName() + "  " + address.getPhone() + "\n" + address.getPrefix() + " " + address.getAddress());
                }
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                // On failure the previous list and rows stay as they were.
                ResourceUtil.showMsg(R.string.request_error);
            }
        });
    }

    private void deleteAddress(ShopAddressDetail address) {
        ShopAddressDeleteSend send = new ShopAddressDeleteSend("/v5/shop/address/delete");
        send.setAddressId(address.getAddressId());
        NetworkClient.getInstance(this).sendRequest(send, BaseReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                // The whole list is fetched again instead of dropping the row locally, which keeps
                // addresses matched to the server.
                loadAddresses();
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                ResourceUtil.showMsg(R.string.request_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NEW_ADDRESS) {
            // Reloads even when the add screen was cancelled, since the result code is not
            // checked.
            loadAddresses();
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The result is set before super.onBackPressed, because the activity finishes there and
        // delivers whatever result is set at that point.
        data.putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS_LIST, addresses);
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }
}
