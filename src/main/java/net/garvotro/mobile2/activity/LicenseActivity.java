/*
 * Shows an open-source license page bundled in the app's assets inside a WebView. A top-bar back
 * button closes the activity, and the title is set from a string resource.
 */
package net.garvotro.mobile2.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotro.mobile2.R;

public class LicenseActivity extends BaseActivity {

    WebView mWebView;

    private static final String LICENSEURL="file:///android_asset/NexshopTraining_android_pop_20170308.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_license);
        mWebView = (WebView) findViewById(R.id.webViewLicense);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 자바스크립트 사용 여부 설정
        webSettings.setSupportZoom(true);
        // Overview mode together with the wide viewport lays the page out at its own width and
        // scales it to fit the screen at first.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebView.loadUrl(LICENSEURL);

        // Runs after setContentView because it looks up top-bar views in that layout.
        setActionBar();
    }

    private void setActionBar() {
        // back
        ImageView actionbar_back = (ImageView) findViewById(R.id.topbar_iv_btn_back);
        actionbar_back.setOnClickListener(new View.OnClickListener(){     //클릭하면 액티비티 종료
            public void onClick(View v){
                finish();
            }
        });
        actionbar_back.setVisibility(View.VISIBLE);

        TextView actionbar_title = (TextView)findViewById(R.id.topbar_tv_title);
        actionbar_title.setText(R.string.setting_open_source_license);
        // Removes any padding from the title view.
        actionbar_title.setPaddingRelative(0, 0, 0, 0);
    }
}
