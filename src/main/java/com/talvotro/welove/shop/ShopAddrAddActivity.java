/*
 * Edits an existing shipping address or creates a new one. The form starts from a
 * ShopAddressDetail passed in the intent, if one is given. A region picked on CityChooseActivity
 * is stored as province, city and district codes, and tapping the right toolbar text sends the
 * form to the address-add endpoint. On success the activity finishes with a result code chosen by
 * the address-type extra. Saving needs a name, a phone and a province code other than 0; for a new
 * address the object exists only after a region is picked.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.emojicon.ForbiddenEmojiEditText;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.send.shop.ShopAddressAddSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Description : 新增地址/编辑界面
 */

public class ShopAddrAddActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.ab_shop_addr_add_name)
    ForbiddenEmojiEditText abShopAddrAddName;
    @BindView(R.id.ab_shop_addr_add_num)
    EditText abShopAddrAddNum;
    @BindView(R.id.ab_shop_addr_add_city)
    TextView abShopAddrAddCity;
    @BindView(R.id.ab_shop_addr_add_des)
    ForbiddenEmojiEditText abShopAddrAddDes;
    @BindView(R.id.ab_shop_list_re_layout)
    RelativeLayout abShopListReLayout;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Null for a new address until a region is chosen. Both onActivityResult and saveAddress write
     * into this same object.
     */
    private ShopAddressDetail address;
    /**
     * 0 means edit an existing address; any other value means new. It changes the title and the
     * result code the form closes with.
     */
    private int addressType;

    /**
     * Intent extra keys: the serializable address to edit, and the int type that selects the title
     * and the result code.
     */
    public static final String SHOP_ADDRESS = "shop_address";
    public static final String SHOP_ADDR_TYPE = "shop_address_type";

    /**
     * Result codes the caller receives: 100 after saving in edit mode (type 0), 101 otherwise.
     */
    public static final int RESULT_CODE_EDIT_ADDRESS = 100;
    public static final int RESULT_CODE_NEW_ADDRESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_shop_addr_add_layout);

        ButterKnife.bind(this);


        address = (ShopAddressDetail)getIntent().getSerializableExtra(SHOP_ADDRESS);
        // A missing type extra reads as 0, which means edit mode.
        addressType = getIntent().getIntExtra(SHOP_ADDR_TYPE, 0);

        if(address != null) {
            abShopAddrAddName.setText(address.getName());
            abShopAddrAddNum.setText(address.getPhone());
            abShopAddrAddCity.setText(address.getPrefix());
            abShopAddrAddDes.setText(address.getAddress());
        }

        abShopAddrAddCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopAddrAddActivity.this, CityChooseActivity.class);
                // Request code 100 is matched in onActivityResult. It has the same number as
                // RESULT_CODE_EDIT_ADDRESS, but the two are not linked.
                startActivityForResult(intent, 100);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

    }

    /**
     * 完成：收货人、手机号码和所在地区必填；表单按 ShopAddressDetail 的字段提交（编辑时带上地址 id），
     * 保存后带回结果码并关闭，地址管理页随即重新加载列表
     */
    private void saveAddress() {
        String name = abShopAddrAddName.getText().toString().trim();
        String phone = abShopAddrAddNum.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ResourceUtil.showMsg("请填写收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ResourceUtil.showMsg(R.string.verify_please_rightNumber);
            return;
        }
        // Province 0 counts as no region chosen. This also catches a new address whose object has
        // not been created yet.
        if (address == null || address.getProvince() == 0) {
            ResourceUtil.showMsg("请选择所在地区");
            return;
        }
        address.setName(name);
        address.setPhone(phone);
        // The region prefix is whatever the city text view currently shows, either the passed-in
        // prefix or the one built from the picker.
        address.setPrefix(abShopAddrAddCity.getText().toString());
        address.setAddress(abShopAddrAddDes.getText().toString().trim());
        NetworkClient.getInstance(this).sendRequest(new ShopAddressAddSend("/v5/shop/address/add", address), BaseReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                // Type 0 returns RESULT_CODE_EDIT_ADDRESS (100); any other type returns
                // RESULT_CODE_NEW_ADDRESS (101).
                setResult(addressType == 0 ? RESULT_CODE_EDIT_ADDRESS : RESULT_CODE_NEW_ADDRESS);
                finish();
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                ResourceUtil.showMsg(R.string.request_error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on each start: the edit title for type 0, the new title otherwise.
        if(addressType == 0) {
            tvTitle.setText(R.string.ab_shop_address_edit);
        } else {
            tvTitle.setText(R.string.ab_shop_address_new);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each region extra holds a six-digit code at indexes 0 to 5 and a name from index 7 on.
        // For example, "123456 Name" gives the code 123456 and the name "Name". The three names,
        // joined by spaces, become the shown prefix.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String province = data.getStringExtra("INTENT_EXTRA_PROVINCE");
            String city = data.getStringExtra("INTENT_EXTRA_CITY");
            String district = data.getStringExtra("INTENT_EXTRA_DISTRICT");

            String prefix = province.substring(7) + " " + city.substring(7) + " " + district.substring(7);
            abShopAddrAddCity.setText(prefix);
            if(address == null) {
                // A new address gets its object here, which is what later lets saveAddress pass
                // the region check.
                address = new ShopAddressDetail();
            }
            address.setProvince(Integer.parseInt(province.substring(0, 6)));
            address.setCity(Integer.parseInt(city.substring(0, 6)));
            address.setDistrict(Integer.parseInt(district.substring(0, 6)));
        }
    }
}
