/*
 * Shows the about screen: a version line, a colored service phone number, an optional filing row,
 * and rows that open agreement pages or the dialer. onCreate inflates the layout, then fills the
 * texts, then binds the rows. The filing row gets its own click handler, and only when the filing
 * string resource is non-empty. The other four rows share onClick, which dispatches on the view
 * id.
 */
package com.zenretec.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorvono.ClickUtils;
import com.lorvono.AppContext;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.base.activity.WebViewActivity;

public class AboutActivity extends ImmersiveActivity implements View.OnClickListener {

  private String homeUrl = "http://homepage.example/";
  private String servicePhone = "4000000000";
  private String filingUrl = "https://beian.miit.gov.cn";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    initVersionAndFiling();
    bindClickListeners();
  }

  private void initVersionAndFiling() {
    // 展示版本号及客服电话
    TextView versionTextView = findViewById(R.id.version_info);
    TextView phoneTextView = findViewById(R.id.phone_site);
    // One color is applied as a span over the whole text of each builder. SPAN_EXCLUSIVE_INCLUSIVE
    // makes text inserted later at the span's end take that color too.
    int siteTxtColor = getResources().getColor(R.color.main_blue);

    SpannableStringBuilder builder = new SpannableStringBuilder(homeUrl);
    builder.setSpan(new ForegroundColorSpan(siteTxtColor), 0, builder.length(),
      Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    // append keeps any text the layout already placed in the view, so the version follows it.
    versionTextView.append("版本号:v" + AppContext.getVersionName());

    SpannableStringBuilder phoneStringBuilder = new SpannableStringBuilder(servicePhone);
    phoneStringBuilder.setSpan(new ForegroundColorSpan(siteTxtColor), 0, phoneStringBuilder.length(),
      Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    // Appending the spanned builder, not a plain string, is what carries the color into the view.
    phoneTextView.append(phoneStringBuilder);

    // 备案信息
    View layoutFiling = findViewById(R.id.layout_filing);
    TextView tvFiling = findViewById(R.id.tv_filing);
    String filingStr = getString(R.string.filing);
    // An empty filing resource hides the whole row and attaches no listener, so openFilingPage
    // cannot be reached.
    if (TextUtils.isEmpty(filingStr)) {
      layoutFiling.setVisibility(View.GONE);
    } else {
      layoutFiling.setVisibility(View.VISIBLE);
      tvFiling.setText("备案号：" + filingStr);
      layoutFiling.setOnClickListener(this::openFilingPage);
    }
  }

  /**
   * ACTION_DIAL only pre-fills the dialer with "tel:" plus the number; the user still places the
   * call. NEW_TASK is set because the start goes through the application context rather than this
   * activity.
   */
  private void dialPhone(String servicePhone) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    Uri data = Uri.parse("tel:" + servicePhone);
    intent.setData(data);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContext.getContext().startActivity(intent);
  }

  private void bindClickListeners() {
    findViewById(R.id.go_to_use_license_agreement).setOnClickListener(this);
    findViewById(R.id.layout_secret_policy).setOnClickListener(this);
    findViewById(R.id.layout_youth_secret_policy).setOnClickListener(this);
    findViewById(R.id.go_to_phone).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.go_to_use_license_agreement:
        PermissionHelper.openUserProtocol();
        break;
      case R.id.layout_secret_policy:
        PermissionHelper.openPrivacyPolicy();
        break;
      case R.id.layout_youth_secret_policy:
        PermissionHelper.openTeenagerProtocol();
        break;
      // Only the phone row is handled locally; the three agreement rows hand off to
      // PermissionHelper.
      case R.id.go_to_phone:
        dialPhone(servicePhone);
        break;
        default:
          break;
    }
  }

  private void openFilingPage(View view) {
    // When isFastClick reports true the tap is dropped, so rapid repeated taps do not open several
    // web pages.
    if (ClickUtils.isFastClick()) {
      return;
    }
    Intent intent = new Intent(AppContext.getContext(), WebViewActivity.class);
    intent.putExtra("keytitle", "备案");
    intent.putExtra("url", filingUrl);
    // NEW_TASK is required here because startActivity is called on the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContext.getContext().startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
