/*
 * Checks AboutActivity's fixed texts and rows. The version and the service phone must show
 * exactly, and the filing row must be hidden. The license row must open WebViewActivity, which
 * must load the protocol URL it was given. The phone row must open the dialer with that number.
 */
package com.zenretec.ui.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.WebViewActivity;
import com.zenretec.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndPhoneAndOpensItsRows() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The comparison is exact: the version label uses an ASCII colon and the phone label a
        // full-width one.
        assertEquals("版本号:v1.0.2", ((TextView) about.findViewById(R.id.version_info)).getText().toString());
        assertEquals("客服电话：4000000000", ((TextView) about.findViewById(R.id.phone_site)).getText().toString());
        // No filing number is given, so its row is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.layout_filing).getVisibility());

        // The license row passes its URL as the url extra, and building the web screen from that
        // intent shows the URL reaches its WebView.
        about.findViewById(R.id.go_to_use_license_agreement).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constants.ProtocolUrl.USER_PROTOCOL, page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(Constants.ProtocolUrl.USER_PROTOCOL, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        about.findViewById(R.id.go_to_phone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
