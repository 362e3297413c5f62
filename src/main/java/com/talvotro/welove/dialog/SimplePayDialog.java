/*
 * Lets the user pick a payment channel, built on the framework android.app.DialogFragment. The
 * caller sets a PayListener and the allowed platforms, then calls showDialog. onCreateDialog binds
 * the two channel rows and hides them according to payType. A row click reports its channel and
 * then dismisses. Back or an outside click reports onCancel.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

import java.util.List;

public class SimplePayDialog extends DialogFragment {

      private PayListener listener;
      private Object data;
      /**
       * Either null, one platform id, or ids joined by commas, as built by setPayPlatforms.
       */
      private String payType;

      Unbinder unbinder;
      @BindView(R.id.iv_wechat_pay)
      ImageView ivWechatPay;
      @BindView(R.id.ll_weixin_button)
      RelativeLayout llWeixinButton;
      @BindView(R.id.iv_ali_pay)
      ImageView ivAliPay;
      @BindView(R.id.ll_ali_button)
      RelativeLayout llAliButton;

      public void setListener(PayListener listener) {
            this.listener = listener;
      }

      /**
       * The server's platform ids (0 Alipay, 1 WeChat) become payType: one id alone, or the ids
       * joined by commas; an empty or null list leaves payType null.
       */
      public void setPayPlatforms(List<Integer> payPlatforms) {
            if (payPlatforms == null || payPlatforms.isEmpty()) {
                  this.payType = null;
                  return;
            }
            // A comma goes before every id except the first: [0, 1] becomes "0,1".
            StringBuilder builder = new StringBuilder();
            for (Integer platform : payPlatforms) {
                  if (builder.length() > 0) {
                        builder.append(",");
                  }
                  builder.append(platform);
            }
            this.payType = builder.toString();
      }

      public void showDialog(FragmentManager manager) {
            super.show(manager, "SimplePayDialog");
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

            return super.onCreateView(inflater, container, savedInstanceState);
      }

      @Override
      public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog built by the superclass is not used; the OutClickDialog below replaces
            // it.
            super.onCreateDialog(savedInstanceState);

            // This override only calls onCancel and does not dismiss the dialog itself.
            Dialog dialog = new OutClickDialog(getActivity(), R.style.DialogStyle) {
                  @Override
                  protected void onOutClick() {
                        if (listener != null) {
                              listener.onCancel();
                        }
                  }
            };

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ab_pay_dialog_layout, null);
            unbinder = ButterKnife.bind(this, view);

            // The WeChat row reports channel 1 and the Ali row reports 2. These values differ from
            // the platform ids 0 and 1 in payType. The listener runs before dismiss.
            this.llWeixinButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        if (listener != null) {
                              listener.onPaySelected(1, data);
                        }
                        dismiss();
                  }
            });
            this.llAliButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        if (listener != null) {
                              listener.onPaySelected(2, data);
                        }
                        dismiss();
                  }
            });

            // With a null payType, only the Ali row stays. Any comma keeps both rows. A single 0
            // hides the WeChat row, a single 1 hides the Ali row, and any other single id keeps
            // both.
            if(payType == null) {
                  llWeixinButton.setVisibility(View.GONE);
            }else {
                  if (payType.contains(",")) {
                        //微信支付、支付宝支付
                  }else {
                        if (Integer.parseInt(payType) == 0) {
                        //支付宝支付
                              llWeixinButton.setVisibility(View.GONE);
                        }else if (Integer.parseInt(payType) == 1){
                        //微信支付
                              llAliButton.setVisibility(View.GONE);
                        }
                  }
            }

            dialog.setContentView(view);


            // Acts on release of the back key and only when a listener is set, calling onCancel
            // and then dismissing. Returning false leaves the key to the dialog's normal handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                  @Override
                  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                              if (listener != null) {
                                    listener.onCancel();
                                    dismiss();
                              }
                        }
                        return false;
                  }
            });
            return dialog;
      }



      /**
       * channelType is 1 or 2 as set by the row clicks above.
       */
      public interface PayListener {
            void onPaySelected(int channelType, Object data);
            void onCancel();
      }
}
