/*
 * Shows a confirmation dialog comparing two sets of tree data, labelled web and sweet, both read
 * from a transfer query result. Both are formatted with the same string template. Confirming sends
 * a transfer-confirm request carrying the stored transfer id through RequestExecutor. Success and
 * error both dismiss the dialog and then report to the optional SyncConfirmListener, with the
 * error's message on failure. The exit button only dismisses and sends no callback.
 */
package com.talvotro.welove.games.tree.windows;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.SyncDataActivity;
import com.talvotro.welove.rxapi.tree.request.TransferConfirmReq;
import com.talvotro.welove.rxapi.tree.response.TransferConfirmResult;
import com.talvotro.welove.rxapi.tree.response.TransferQueryResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class SyncDataConfirmDialog extends Dialog {
    private SyncDataActivity activity;
    private String transferId;

    /**
     * onClickConfirmDialog signals that the server accepted the transfer. onClickError carries the
     * throwable's message, which may be null.
     */
    public interface SyncConfirmListener{
        void onClickConfirmDialog();

        void onClickError(String errMsg);
    }

    private TransferQueryResult queryResult;
    private SyncConfirmListener listener;

    public void setListener(SyncConfirmListener listener){
        this.listener = listener;
    }

    /**
     * The transfer id and the query result are stored for onCreate and for the confirm request.
     */
    public SyncDataConfirmDialog(SyncDataActivity activity, int theme, String transferId, TransferQueryResult queryResult) {
        super(activity, theme);
        this.activity = activity;
        this.transferId = transferId;
        this.queryResult = queryResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tree_sync_data_confirm_layout);

        ImageButton btnExit = (ImageButton)findViewById(R.id.tree_sync_data_confirm_exit);
        ImageView layoutBackground = (ImageView)findViewById(R.id.tree_sync_data_confirm_background);
        final ImageView titleImg = (ImageView)findViewById(R.id.tree_sync_data_confirm_title);
        ImageButton btnConfirm = (ImageButton)findViewById(R.id.tree_sync_data_confirm_btn);

        final TextView textView2 = (TextView)findViewById(R.id.tree_sync_data_confirm_text2);
        final TextView textView4= (TextView)findViewById(R.id.tree_sync_data_confirm_text4);

        // This one template fills both text views. Its placeholders are filled in order with
        // level, lasting days, goods count, gold and card count.
        String tip2 = ResourceUtil.getStr(R.string.str_game_tree_sync_data_text2);

        layoutBackground.setBackgroundDrawable(DiskUtil.getFileDrawable(activity, "tree",
                "magichouse_shopping_records_background", "_png"));
        titleImg.setBackgroundResource(R.drawable.sync_data_title);
        btnExit.setBackgroundDrawable(DiskUtil.getFileDrawable(activity, "tree",
                "magichouse_exit", "_png"));
        btnConfirm.setBackgroundResource(R.drawable.sync_data_confirm);

        // Web
        textView2.setText(String.format(tip2, queryResult.getWebTreeLevel(), queryResult.getWebLastingDays(),
                queryResult.getWebGoodsCount(), queryResult.getWebGold(), queryResult.getWebCardCount()));

        // Sweet
        textView4.setText(String.format(tip2, queryResult.getSweetTreeLevel(), queryResult.getSweetLastingDays(),
                queryResult.getSweetGoodsCount(), queryResult.getSweetGold(), queryResult.getSweetCardCount()));

        // Closing here sends no request and notifies no listener.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed to the request along with the subscriber, which receives
                // the result.
                TransferConfirmReq req = new TransferConfirmReq(new ApiSubscriber<TransferConfirmResult>(){

                    @Override
                    public void onNext(TransferConfirmResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first. Then the dialog closes
                        // and the listener gets the message.
                        super.onError(e);

                        SyncDataConfirmDialog.this.dismiss();
                        if( listener != null){
                            listener.onClickError(e.getMessage());
                        }
                    }

                    // The dialog is dismissed before the listener is told that the transfer
                    // succeeded.
                    public void handleResult(TransferConfirmResult result){
                        SyncDataConfirmDialog.this.dismiss();
                        if( listener != null){
                            listener.onClickConfirmDialog();
                        }
                    }

                }, activity);

                // The transfer id must be set before submit, because it identifies which transfer
                // is being confirmed.
                req.setTransferId(transferId);
                RequestExecutor.getInstance().submit(req);
            }
        });


    }
}
