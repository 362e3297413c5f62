/*
 * Screen that uploads the files in the xlog folder under the disk cache directory. Pressing the
 * button first asks for an upload token through RequestExecutor, and upload runs only after that
 * succeeds, handing each file to a Qiniu UploadManager. The pending and failed counters are shared
 * by all upload callbacks. The status text shows the final message when the last callback brings
 * pending down to zero.
 */
package com.talvotro.welove.settings.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.rxapi.uploadlog.request.UpApiRequest;
import com.talvotro.welove.rxapi.uploadlog.response.UpApiTokenResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;

/**
 * 上传本机日志（cache/xlog 下 xlog 写的文件）供排查问题：先取上传凭证，再逐个上传
 */
public class UploadLogActivity extends ScreenLockBaseActivity {

    private TextView statusText;
    private int pending;
    private int failed;

    /**
     * Only starts the given intent; the caller must already point it at this activity.
     */
    public static void launchActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtil.dip2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        statusText = new TextView(this);
        statusText.setText("上传日志，帮助我们排查问题");
        root.addView(statusText);
        Button upload = new Button(this);
        upload.setText("上传日志");
        upload.setOnClickListener(v -> requestToken());
        root.addView(upload);
        setContentView(root);
    }

    private File[] logFiles() {
        File dir = new File(DiskUtil.getDiskCacheDir(AppContextHolder.getInstance().getContext()) + "/xlog");
        // listFiles returns null when the folder is missing or unreadable, so that case becomes an
        // empty array and upload reports that there is nothing to send.
        File[] files = dir.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    private void requestToken() {
        statusText.setText("正在获取上传凭证…");
        RequestExecutor.getInstance().submit(new UpApiRequest(new ApiSubscriber<UpApiTokenResult>() {
            @Override
            public void onNext(UpApiTokenResult result) {
                upload(result.getToken());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                statusText.setText("获取上传凭证失败");
            }
        }, this));
    }

    private void upload(String token) {
        File[] files = logFiles();
        if (files.length == 0) {
            statusText.setText("没有日志可以上传");
            return;
        }
        // The counters are reset for every token, so each press starts a fresh tally over the
        // files present now.
        pending = files.length;
        failed = 0;
        statusText.setText("正在上传 " + files.length + " 个日志文件…");
        UploadManager uploadManager = new UploadManager(new Configuration.Builder().build());
        // Each file is stored under a key of the form log/ + user id + / + file name, so different
        // accounts' uploads land under separate prefixes.
        String prefix = "log/" + UserSpaceData.getInstance().getCurUserId() + "/";
        for (File file : files) {
            uploadManager.put(file.getAbsolutePath(), prefix + file.getName(), token, (key, info, response) -> {
                // Any status code other than 200 counts as a failure. Example: with three files
                // and one failure, failed ends at 1 and the partial-failure message appears once
                // pending reaches zero.
                if (info.statusCode != 200) {
                    failed++;
                }
                if (--pending == 0) {
                    statusText.setText(failed == 0 ? "日志已上传，谢谢" : failed + " 个日志上传失败，请稍后重试");
                }
            }, null);
        }
    }
}
