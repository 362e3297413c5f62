/*
 * Builds a dialog from the goods detail set beforehand: one labelled spinner per feature, filled
 * from that feature's comma-separated values, then a quantity picker from 1 to 99. The spinners
 * are kept in three lists in feature order: one for combined shipping, and one each for the male
 * and female groups. On confirm, formatSelection reads each list back by index. The goods detail,
 * the count and the three formatted selections then go to the order detail screen, and the dialog
 * closes. setGoodsDetail must be called before show, since onCreateDialog reads goodsDetail
 * without a check.
 */
package com.talvotro.welove.shop.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.shop.ShopDetailFeature;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.shop.ShopOrderDetailActivity;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品有多种规格时的选择框：每个特性选一个值（合邮一组，分邮男女各一组），再选数量，确定后去填写订单。
 * 选中的值以"标签-值"的形式交给订单页，与只有一种规格时 ShopActivity 传的相同
 */
public class ShopSpecDialog extends DialogFragment {

    private static final int MAX_COUNT = 99;

    private ShopGoodsDetailReceive goodsDetail;
    /**
     * addFeatures fills these in the same order as the feature list, so formatSelection can pair
     * spinner i with feature i.
     */
    private final List<Spinner> commonSpinners = new ArrayList<>();
    private final List<Spinner> maleSpinners = new ArrayList<>();
    private final List<Spinner> femaleSpinners = new ArrayList<>();
    private NumberPicker countPicker;

    public void setGoodsDetail(ShopGoodsDetailReceive goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void show(FragmentManager manager) {
        show(manager, ShopSpecDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(16);
        content.setPadding(padding, padding, padding, padding);
        if (goodsDetail.getMailType() == 1) {
            // 合邮只有一组，不用组名（组名只分男女两组，写在订单的"标签-值"里）
            addFeatures(content, null, goodsDetail.getGoodsFeature(), commonSpinners);
        } else {
            // Any mail type other than 1 shows the male group and then the female group, each
            // headed by its tag.
            addFeatures(content, goodsDetail.getGoodsMaleFeatureTag(), goodsDetail.getGoodsMaleFeature(), maleSpinners);
            addFeatures(content, goodsDetail.getGoodsFemaleFeatureTag(), goodsDetail.getGoodsFemaleFeature(), femaleSpinners);
        }
        countPicker = new NumberPicker(getActivity());
        countPicker.setMinValue(1);
        countPicker.setMaxValue(MAX_COUNT);
        content.addView(countPicker);

        // The title is the goods name. The positive button does all the work, and the negative one
        // only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(goodsDetail.getGoodsName())
                .setView(content)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> openOrderDetail())
                .setNegativeButton(R.string.str_cancel, null)
                .create();
    }

    /**
     * A null feature list adds nothing, and a null tag adds no heading. Missing feature values
     * become an empty string, which split turns into a single empty choice.
     */
    private void addFeatures(LinearLayout content, String tag, List<ShopDetailFeature> features, List<Spinner> spinners) {
        if (features == null) {
            return;
        }
        if (tag != null) {
            TextView tagView = new TextView(getActivity());
            tagView.setText(tag);
            content.addView(tagView);
        }
        for (ShopDetailFeature feature : features) {
            TextView nameView = new TextView(getActivity());
            nameView.setText(feature.getFeatureName());
            content.addView(nameView);
            Spinner spinner = new Spinner(getActivity());
            String values = feature.getFeatureValues() == null ? "" : feature.getFeatureValues();
            spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, values.split(",")));
            content.addView(spinner);
            spinners.add(spinner);
        }
    }

    /**
     * Builds "tag-v1,v2,..." from the spinners' current selections. For example, tag "M" with
     * selections "red" and "L" gives "M-red,L", and a null tag gives "-red,L". Returns null when
     * the feature list is null.
     */
    private String formatSelection(String tag, List<ShopDetailFeature> features, List<Spinner> spinners) {
        if (features == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(tag == null ? "" : tag).append("-");
        for (int i = 0; i < features.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(spinners.get(i).getSelectedItem());
        }
        return sb.toString();
    }

    /**
     * A group whose feature list is null is passed as a null extra. The dialog is dismissed after
     * the activity is started.
     */
    private void openOrderDetail() {
        Intent intent = new Intent(getActivity(), ShopOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShopOrderDetailActivity.SHOP_GOODS_DETAIL, goodsDetail);
        bundle.putInt(ShopOrderDetailActivity.SHOP_BUY_COUNT, countPicker.getValue());
        bundle.putString(ShopOrderDetailActivity.GOODS_DETAIL, formatSelection(goodsDetail.getGoodsFeatureTag(), goodsDetail.getGoodsFeature(), commonSpinners));
        bundle.putString(ShopOrderDetailActivity.MALE_GOODS_DETAIL, formatSelection(goodsDetail.getGoodsMaleFeatureTag(), goodsDetail.getGoodsMaleFeature(), maleSpinners));
        bundle.putString(ShopOrderDetailActivity.FEMALE_GOODS_DETAIL, formatSelection(goodsDetail.getGoodsFemaleFeatureTag(), goodsDetail.getGoodsFemaleFeature(), femaleSpinners));
        intent.putExtras(bundle);
        startActivity(intent);
        dismiss();
    }
}
