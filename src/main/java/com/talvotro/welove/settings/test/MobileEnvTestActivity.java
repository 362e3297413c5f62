/*
 * Activity that runs a chain of device network checks and shows each outcome as a row in a list.
 * The checks are, in order: active network, push host, REST host, Wi-Fi sleep policy, and a public
 * website. Each AsyncTask adds a pending row (status 0) in onPreExecute and builds a TestResult
 * off the main thread. Its publishResult then copies that result onto the last row, refreshes the
 * adapter and starts the next task. The shared results list and the destroyed flag tie the tasks
 * to the activity. The screen also shows the install channel and offers a screenshot, chat export
 * and log upload.
 */
package com.talvotro.welove.settings.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.export.ChatExportActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class MobileEnvTestActivity extends ScreenLockBaseActivity {
    private static final String TAG = MobileEnvTestActivity.class.getSimpleName();
    /**
     * Adapter that draws the rows of results. Every task calls notifyDataSetChanged on it after
     * changing the list.
     */
    private TestResultAdapter adapter;
    /**
     * Rows shown in the list, one per check. Only the main-thread callbacks onPreExecute and
     * publishResult change it.
     */
    private List<TestResult> results;
    /**
     * Set in onDestroy. publishResult checks it, so no row is updated and no further task starts
     * after the activity is gone.
     */
    private boolean destroyed;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.list_view)
    ListView mobileTestlistView;
    @BindView(R.id.tv_current_channel)
    TextView tvCurrentChannel;
    @BindView(R.id.btn_upload_xlog)
    Button btnUploadXlog;
    @BindView(R.id.btn_chat_history)
    Button btnChatHistory;

    /**
     * setContentView must run before ButterKnife.bind, and bind must run before setupToolbar and
     * initComponent, because both use the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_test_fragment);
        ButterKnife.bind(this);
        setupToolbar();
        initComponent();
        // Setting this after the first task is started is harmless: that task's onPostExecute is
        // posted to the main thread and cannot run until onCreate has returned.
        destroyed = false;
        // The chat history button gets a listener here, while the log upload button is wired
        // through @OnClick on onViewClicked.
        btnChatHistory.setOnClickListener(v -> {
            openChatExport(v);
        });
    }

    private void openChatExport(View view) {
        Intent intent =new Intent(this, ChatExportActivity.class);
        startActivity(intent);
    }

    /**
     * The title, back action and right-hand screenshot action are set only when the toolbar view
     * was bound.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_settings_test_title);
            rlBack.setOnClickListener((v) -> this.onBackClicked(v));
            tvRight.setText(R.string.str_settings_test_screenshot);
            tvRight.setOnClickListener((v) -> this.onScreenshotClicked(v));
        }

    }


    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Writes the screenshot as JPEG under a fixed file name, so a later screenshot reuses the same
     * name. The success message appears as soon as the call returns.
     */
    private void onScreenshotClicked(View v) {
        ScreenShotUtil.takeScreenShot(this, "screenshot_mobile_test.jpg", Bitmap.CompressFormat.JPEG);
        ResourceUtil.showMsg(R.string.str_settings_test_screenshot_succ);
    }

    /**
     * The list is created before the adapter that receives it, and the first task is started only
     * after the adapter is attached. The application context goes to the tasks, so their network
     * and settings calls do not hold onto this activity.
     */
    public void initComponent() {
        this.results = new ArrayList<>();

        this.adapter = new TestResultAdapter(this, this.results);
        this.mobileTestlistView.setAdapter(this.adapter);
        new NetworkCheckTask(getApplicationContext()).execute();
        showChannelNumber();
    }

    /**
     * Reads the channel with the Walle library and appends it to the label's existing text. A null
     * or empty channel leaves the label unchanged.
     */
    private void showChannelNumber() {
        String channelNumber = com.meituan.android.walle.WalleChannelReader.getChannel(AppContextHolder.getInstance().getContext());
        Log.e(TAG, "channel number ===> " + channelNumber);
        if(!TextUtils.isEmpty(channelNumber)) {
            tvCurrentChannel.append(channelNumber);
        }
    }


    /**
     * Running AsyncTasks are not cancelled; the flag only makes their later callbacks return
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    // status values: 0 = pending, 1 = ok, 2 = error
    private class NetworkCheckTask extends AsyncTask<Void, Void, TestResult> {

        /**
         * Application context passed in from initComponent and handed on to the next task in the
         * chain.
         */
        private Context context;

        public NetworkCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            TestResult result = new TestResult();
            result.setStatus(0);

            MobileEnvTestActivity.this.results.add(result);
            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected TestResult doInBackground(Void... params) {
            TestResult result = new TestResult();
            StringBuilder desp = new StringBuilder();

            desp.append(ResourceUtil.getStr(R.string.str_settings_test_network));

            ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which the null check
            // sends to the error branch.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                result.setStatus(1);

                desp.append(info.getTypeName());
                desp.append(ResourceUtil.getStr(R.string.str_settings_test_network_connected));
            } else {
                result.setStatus(2);
                desp.append(ResourceUtil.getStr(R.string.str_settings_test_network_not_connected));
            }
            result.setDescription(desp.toString());

            return result;
        }

        @Override
        protected void onPostExecute(TestResult result) {
            publishResult(result);
        }

        protected void publishResult(TestResult result) {
            // Returning here also skips starting PushConnectTask, so the rest of the chain stops
            // once the activity is destroyed.
            if (MobileEnvTestActivity.this.destroyed)
                return;

            // Taking the last row works only because the tasks run one at a time, each started
            // from the previous one's publishResult, so no other pending row has been added since
            // this task's onPreExecute.
            TestResult thisResult = MobileEnvTestActivity.this.results.get(MobileEnvTestActivity.this.results.size() - 1);

            thisResult.setStatus(result.getStatus());
            thisResult.setDescription(result.getDescription());

            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();

            // push service test
            new PushConnectTask(this.context).execute();
        }
    }


    /**
     * Checks that a TCP connection to the push host and port can be opened, then resolves the
     * host's addresses. The socket is closed right away and no data is sent.
     */
    private class PushConnectTask extends AsyncTask<Void, Void, TestResult> {

        private Context context;
        private String host;
        private int port;

        public PushConnectTask(Context context) {
            this.context = context;
            this.host = "notify.server.example";
            this.port = 80;
        }

        @Override
        protected void onPreExecute() {
            TestResult result = new TestResult();
            result.setStatus(0);

            MobileEnvTestActivity.this.results.add(result);
            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected TestResult doInBackground(Void... params) {
            TestResult result = new TestResult();

            StringBuilder desp = new StringBuilder();
            desp.append(this.host);

            Socket socket = null;
            try {
                socket = new Socket();

                InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
                // The read timeout is 5 * 60 * 1000 = 300000 ms, and the connect timeout on the
                // connect call is 10000 ms. A host that does not answer therefore fails within
                // about 10 seconds.
                socket.setSoTimeout(5 * 60 * 1000);
                socket.setTcpNoDelay(true);
                socket.connect(socketAddress, 10000);

                result.setStatus(1);

                desp.append(ResourceUtil.getStr(R.string.str_settings_test_domain_connect_succ));
            }
            catch (Exception e) {
                // Any exception, including a name that cannot be resolved, gives status 2 and a
                // description of the form "<host><fail text>-<ExceptionName>-<message>".
                result.setStatus(2);
                desp.append(ResourceUtil.getStr(R.string.str_settings_test_domain_connect_fail));
                desp.append('-');
                desp.append(e.getClass().getSimpleName());
                desp.append('-');
                desp.append(e.getMessage());
            }
            finally {
                if (socket != null) {
                    try {
                        socket.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The DNS part is added whether or not the connection succeeded.
            desp.append(" - DNS: ");
            try {
                InetAddress[] addrs = InetAddress.getAllByName(this.host);
                for (InetAddress addr : addrs) {
                    desp.append(addr.getHostAddress());
                    desp.append(',');
                }
                // Drops the comma after the last address, so two addresses a and b read "a,b". If
                // no address was added, the last character is the space in " - DNS: " and nothing
                // is removed.
                if (desp.charAt(desp.length() - 1) == ','){
                    desp.setLength(desp.length() - 1);}
            }
            catch (Exception e) {
                // A failed lookup sets status 2 even when the connection above succeeded.
                result.setStatus(2);
                desp.append(e.getClass().getSimpleName());
                desp.append('-');
                desp.append(e.getMessage());
            }

            result.setDescription(desp.toString());

            return result;
        }

        @Override
        protected void onPostExecute(TestResult result) {
            publishResult(result);
        }

        protected void publishResult(TestResult result) {
            // Same early exit as in NetworkCheckTask; returning here also prevents
            // DomainConnectTask from starting.
            if (MobileEnvTestActivity.this.destroyed)
                return;

            TestResult thisResult = MobileEnvTestActivity.this.results.get(MobileEnvTestActivity.this.results.size() - 1);

            thisResult.setStatus(result.getStatus());
            thisResult.setDescription(result.getDescription());

            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();

            // restful api service test
            new DomainConnectTask(this.context).execute();
        }
    }


    /**
     * Same connect-then-resolve check as PushConnectTask, aimed at the REST host on port 80.
     */
    private class DomainConnectTask extends AsyncTask<Void, Void, TestResult> {

        private Context context;
        private String host;

        public DomainConnectTask(Context context) {
            this.context = context;
            this.host = "rest.server.example";
        }

        @Override
        protected void onPreExecute() {
            TestResult result = new TestResult();
            result.setStatus(0);

            MobileEnvTestActivity.this.results.add(result);
            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected TestResult doInBackground(Void... params) {
            TestResult result = new TestResult();

            StringBuilder desp = new StringBuilder();
            desp.append(this.host);

            Socket socket = null;
            try {
                socket = new Socket();

                InetSocketAddress socketAddress = new InetSocketAddress(this.host, 80);
                socket.setSoTimeout(5 * 60 * 1000);
                socket.setTcpNoDelay(true);
                socket.connect(socketAddress, 10000);

                result.setStatus(1);

                desp.append(ResourceUtil.getStr(R.string.str_settings_test_domain_connect_succ));
            }
            catch (Exception e) {
                result.setStatus(2);
                desp.append(ResourceUtil.getStr(R.string.str_settings_test_domain_connect_fail));
                desp.append('-');
                desp.append(e.getClass().getSimpleName());
                desp.append('-');
                desp.append(e.getMessage());
            }
            finally {
                if (socket != null) {
                    try {
                        socket.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            desp.append(" - DNS: ");
            try {
                InetAddress[] addrs = InetAddress.getAllByName(this.host);
                for (InetAddress addr : addrs) {
                    desp.append(addr.getHostAddress());
                    desp.append(',');
                }
                if (desp.charAt(desp.length() - 1) == ','){
                    desp.setLength(desp.length() - 1);}
            }
            catch (Exception e) {
                result.setStatus(2);
                desp.append(e.getClass().getSimpleName());
                desp.append('-');
                desp.append(e.getMessage());
            }

            result.setDescription(desp.toString());

            return result;
        }

        @Override
        protected void onPostExecute(TestResult result) {
            publishResult(result);
        }

        protected void publishResult(TestResult result) {
            // Once the activity is destroyed this returns before WifiSleepTask is created.
            if (MobileEnvTestActivity.this.destroyed)
                return;

            TestResult thisResult = MobileEnvTestActivity.this.results.get(MobileEnvTestActivity.this.results.size()-1);

            thisResult.setStatus(result.getStatus());
            thisResult.setDescription(result.getDescription());

            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();

            // check wifi sleep policy
            new WifiSleepTask(this.context).execute();
        }
    }


    /**
     * Reads the Wi-Fi sleep policy setting and passes only the "never sleep" value.
     */
    private class WifiSleepTask extends AsyncTask<Void, Void, TestResult> {

        private Context context;

        public WifiSleepTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            TestResult result = new TestResult();
            result.setStatus(0);

            MobileEnvTestActivity.this.results.add(result);
            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected TestResult doInBackground(Void... params) {
            TestResult result = new TestResult();
            StringBuilder desp = new StringBuilder();

            desp.append(ResourceUtil.getStr(R.string.str_settings_test_wifi_sleep_policy));

            // The key comes from Settings.Global but is read through Settings.System. If the
            // setting is missing, WIFI_SLEEP_POLICY_DEFAULT is returned and counts as a failure.
            int policy = android.provider.Settings.System.getInt(this.context.getContentResolver(), android.provider.Settings.Global.WIFI_SLEEP_POLICY, android.provider.Settings.Global.WIFI_SLEEP_POLICY_DEFAULT);
            // Java matches the case labels before falling back to default, so default comes first
            // here without changing the result. Only WIFI_SLEEP_POLICY_NEVER sets status 1; "never
            // while plugged" and any other value set 2.
            switch (policy) {
                default:
                    result.setStatus(2);
                    desp.append(ResourceUtil.getStr(R.string.str_settings_test_wifi_sleep_policy_default));
                    break;
                case android.provider.Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
                    result.setStatus(2);
                    desp.append(ResourceUtil.getStr(R.string.str_settings_test_wifi_sleep_policy_never_while_plugged));
                    break;
                case android.provider.Settings.Global.WIFI_SLEEP_POLICY_NEVER:
                    result.setStatus(1);
                    desp.append(ResourceUtil.getStr(R.string.str_settings_test_wifi_sleep_policy_never));
                    break;
            }
            result.setDescription(desp.toString());

            return result;
        }

        @Override
        protected void onPostExecute(TestResult result) {
            publishResult(result);
        }

        protected void publishResult(TestResult result) {
            // When the activity is gone, this returns before SiteConnectTask starts.
            if (MobileEnvTestActivity.this.destroyed)
                return;

            TestResult thisResult = MobileEnvTestActivity.this.results.get(MobileEnvTestActivity.this.results.size()-1);

            thisResult.setStatus(result.getStatus());
            thisResult.setDescription(result.getDescription());

            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();

            // access web site
            new SiteConnectTask(this.context).execute();
        }
    }


    /**
     * Checks only that a TCP connection to a public website on port 80 can be opened, with no DNS
     * listing. It is the last task in the chain.
     */
    private class SiteConnectTask extends AsyncTask<Void, Void, TestResult> {

        private Context context;
        private String host;

        public SiteConnectTask(Context context) {
            this.context = context;
            this.host = "www.baidu.com";
        }

        @Override
        protected void onPreExecute() {
            TestResult result = new TestResult();
            result.setStatus(0);

            MobileEnvTestActivity.this.results.add(result);
            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected TestResult doInBackground(Void... params) {
            TestResult result = new TestResult();

            StringBuilder desp = new StringBuilder();
            desp.append(ResourceUtil.getStr(R.string.str_settings_test_site_connect));

            Socket socket = null;
            try {
                socket = new Socket();

                InetSocketAddress socketAddress = new InetSocketAddress(this.host, 80);
                socket.setSoTimeout(5 * 60 * 1000);
                socket.setTcpNoDelay(true);
                socket.connect(socketAddress, 10000);

                result.setStatus(1);
                desp.append(ResourceUtil.getStr(R.string.str_settings_test_site_connect_succ));
            }
            catch (Exception e) {
                result.setStatus(2);
                desp.append(ResourceUtil.getStr(R.string.str_settings_test_site_connect_fail));
                desp.append('-');
                desp.append(e.getClass().getSimpleName());
                desp.append('-');
                desp.append(e.getMessage());
            }
            finally {
                if (socket != null) {
                    try {
                        socket.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every occurrence of the host name in the text is replaced with "site", so an
            // exception message that includes the host shows "site" instead.
            result.setDescription(desp.toString().replace(this.host, "site"));

            return result;
        }

        @Override
        protected void onPostExecute(TestResult result) {
            publishResult(result);
        }

        /**
         * Updates the last row like the other tasks but starts nothing, which ends the chain.
         */
        protected void publishResult(TestResult result) {
            if (MobileEnvTestActivity.this.destroyed)
                return;

            TestResult thisResult = MobileEnvTestActivity.this.results.get(MobileEnvTestActivity.this.results.size()-1);

            thisResult.setStatus(result.getStatus());
            thisResult.setDescription(result.getDescription());

            MobileEnvTestActivity.this.adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.btn_upload_xlog)
    public void onViewClicked() {
        Intent intent = new Intent(this, UploadLogActivity.class);
        UploadLogActivity.launchActivity(this, intent);
    }
}
