/*
 * Runs a network diagnostic when the start button is tapped and shows the text report. A
 * DiagnosticTask puts the screen into a busy state and builds the report through buildReport. It
 * then stores the report in the result field and shows it along with the copy and mail buttons.
 * buildReport gathers device details, mobile and Wi-Fi state, DNS servers, lookups and pings of
 * two fixed hosts, and address info from ApiClient. The copy and mail buttons act only once result
 * holds a non-empty report.
 */
package com.zenretec.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lorvono.AppContext;
import com.lorvono.ClipboardUtils;
import com.lorvono.DeviceUtils;
import com.lorvono.Logger;
import com.lorvono.ApiClient;
import com.lorvono.NetworkTypeUtil;
import com.lorvono.ShellUtils;
import com.lorvono.ToastUtils;
import com.zenretec.R;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AsyncTaskwdh;

import java.util.ArrayList;

/**
 * Used to run simple network diagnostic
 */
public class DiagnosticActivity extends ImmersiveActivity {
    private static final String diagnosticHost = "primary.example";
    private static final String secondaryHost = "secondary.example";
    private static final String feedbackEmail = "feedback@support.example";
    private static final String mimeType = "message/rfc822";

    private static final String TAG = "DiagnosticActivity";
    ConnectivityManager connectivityManager;
    CapsuleButton startButton;
    CapsuleButton copyButton;
    CapsuleButton mailButton;
    TextView resultText;
    View resultArea;
    View progressBar;
    View actionArea;
    /**
     * This is null until the first task finishes, and each finished run replaces it. The copy and
     * mail actions read it from here.
     */
    String result;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start:
                    // Each tap starts a new task; onPreExecute disables this button and
                    // onPostExecute enables it again.
                    new DiagnosticTask().execute(new Void[0]);
                    break;
                case R.id.btn_copy:
                    if (!TextUtils.isEmpty(result)) {
                        ClipboardUtils.copy(result);
                        ToastUtils.show(getString(R.string.dialog_gift_get_copy_success));
                    }
                    break;
                case R.id.btn_mail:
                    if (!TextUtils.isEmpty(result)) {
                        sendEmail(DiagnosticActivity.this, result);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);
        initConnectivityManager();
        initViews();
    }

    /**
     * onPreExecute hides the action area and makes the result area INVISIBLE, so its space stays
     * reserved while the progress bar shows; onPostExecute reverses this. The lookups, pings and
     * HTTP request all run from doInBackground.
     */
    private class DiagnosticTask extends AsyncTaskwdh<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            if (actionArea.isShown()) {
                actionArea.setVisibility(View.GONE);
            }
            if (resultArea.isShown()) {
                resultArea.setVisibility(View.INVISIBLE);
            }
            startButton.setText(getString(R.string.in_diagnostic));
            startButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return DiagnosticActivity.getReport(DiagnosticActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            // The report is saved on the activity so later copy and mail taps use the latest one.
            DiagnosticActivity.this.result = result;
            resultText.setText(result);
            progressBar.setVisibility(View.GONE);
            startButton.setEnabled(true);
            startButton.setText(getString(R.string.start_diagnostic));

            if (!actionArea.isShown()) {
                actionArea.setVisibility(View.VISIBLE);
            }
            if (!resultArea.isShown()) {
                resultArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the report line by line in a fixed order: device info, network info, DNS servers,
     * lookups of both hosts, two pings, then the optional address section. The pings alone send
     * three requests each, which is why this is reached through DiagnosticTask.doInBackground. The
     * full text is also logged under TAG before it is returned.
     */
    private String buildReport() {
        StringBuilder result = new StringBuilder();
        result.append("-----diagnostic begin-----").append("\n");
        result.append("[--device info--]").append("\n");
        result.append("android ver: ");
        result.append(Build.VERSION.RELEASE).append("\n");
        result.append("zs apk verName: ");
        // The version name and code are fixed literals here, not read from the installed package.
        result.append("1.0.2").append("\n");
        result.append("zs apk verCode: ");
        result.append(10002).append("\n");
        result.append("device name: ");
        result.append(DeviceUtils.getDeviceName()).append("\n");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The full display size, printed as width*height, for example "1080*2340".
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        result.append("screen size: ");
        result.append(screenWidth).append("*").append(screenHeight).append("\n");
        result.append("[--network info--]").append("\n");
        result.append("mobile status: ");
        result.append(NetworkTypeUtil.isMobileConnected(AppContext.getContext()) ?
                "active" : "inactive").append("\n");
        result.append("carrier: ");
        result.append(NetworkTypeUtil.getCarrierName(AppContext.getContext())).append("\n");
        result.append("mobile type: ");
        result.append(NetworkTypeUtil.getMobileNetworkType(AppContext.getContext())).append("\n");
        result.append("ip address: ");
        result.append(NetworkTypeUtil.getIpAddress(true)).append("\n");

        result.append("WiFi status: ");
        result.append(NetworkTypeUtil.isWifiConnected(AppContext.getContext()) ? "active" : "inactive").append("\n");
        result.append("ip address: ");
        result.append(NetworkTypeUtil.getWifiIpAddress(AppContext.getContext())).append("\n");
        result.append("DNS server: ").append("\n");
        ArrayList<String> dnsServers = NetworkTypeUtil.getDnsServers();
        // Servers are numbered from zero, so a list of two gives the lines "dns_0 <server>" and
        // "dns_1 <server>"; an empty list leaves only the header.
        for (int i = 0; i < dnsServers.size(); i++) {
            result.append("dns_" + i + " ");
            result.append(dnsServers.get(i)).append("\n");
        }
        result.append("dns resolution").append("\n");
        result.append(diagnosticHost).append(" --> ");
        result.append(NetworkTypeUtil.resolveDomain(diagnosticHost)).append("\n");
        result.append(secondaryHost).append(" --> ");
        result.append(NetworkTypeUtil.resolveDomain(secondaryHost)).append("\n");
        result.append("ping result").append("\n");
        // ping -c3 sends three echo requests and stops. On exit code 0 its standard output goes
        // into the report, otherwise its error output does, so a failed ping still leaves a trace.
        ShellUtils.CommandResult commandResult = ShellUtils
                .exec("ping -c3 " + diagnosticHost, false);
        if (commandResult.exitCode == 0) {
            result.append(commandResult.successMsg).append("\n");
        } else {
            result.append(commandResult.errorMsg).append("\n");
        }
        commandResult = ShellUtils.exec("ping -c3 " + secondaryHost, false);
        if (commandResult.exitCode == 0) {
            result.append(commandResult.successMsg).append("\n");
        } else {
            result.append(commandResult.errorMsg).append("\n");
        }
        appendAddressInfo(result);
        result.append("----- diagnostic end -----");
        Logger.log(TAG, result.toString());
        return result.toString();
    }

    /**
     * Fetches address info with a blocking execute call and appends the ip, the address and the
     * app channel. A null response adds nothing, and any exception is printed and swallowed so the
     * rest of the report is still returned.
     */
    private void appendAddressInfo(@NonNull StringBuilder reportBuilder) {
        try {
            AddressInfo info = (AddressInfo) ApiClient.getInstance().getAddressInfo().execute();
            if (info != null) {
                reportBuilder.append("[--Address info--]\n");
                reportBuilder.append("ip:").append(info.ip).append("\n");
                reportBuilder.append("address:").append(info.address).append("\n");
                reportBuilder.append("channel:").append(AppContext.getChannel()).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action area starts hidden and appears only after the first report is ready. The
     * description is the diagnostic_desc format filled in with the app name.
     */
    private void initViews() {
        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(clickListener);
        copyButton = findViewById(R.id.btn_copy);
        mailButton = findViewById(R.id.btn_mail);
        actionArea = findViewById(R.id.action_area);
        resultArea = findViewById(R.id.sv_result_area);
        copyButton.setOnClickListener(clickListener);
        mailButton.setOnClickListener(clickListener);
        actionArea.setVisibility(View.GONE);
        resultText = findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.progressbar);
        TextView desc = (TextView) findViewSafely(R.id.tv_desc);
        desc.setText(String.format(getString(R.string.diagnostic_desc),
                getString(R.string.app_name)));
    }

    private void initConnectivityManager() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Static entry point that DiagnosticTask uses to reach buildReport on the given activity.
     */
    private static String getReport(DiagnosticActivity activity) {
        return activity.buildReport();
    }

    /**
     * Opens a chooser for an ACTION_SEND intent typed message/rfc822, which targets mail apps,
     * with the fixed recipient, a fixed subject and the report as the body. An empty report
     * returns early, and if no app can handle the intent, a short toast is shown instead of
     * crashing.
     */
    private void launchEmailChooser(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(mimeType);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "助手网络诊断报告");
        sendIntent.putExtra(Intent.EXTRA_TEXT, result);

        try {
            startActivity(Intent.createChooser(sendIntent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AppContext.getContext(), "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static entry point from the click listener that forwards to launchEmailChooser.
     */
    private static void sendEmail(DiagnosticActivity activity, String result) {
        activity.launchEmailChooser(result);
    }
}
