/*
 * Shows the user agreement from a bundled HTML asset in a WebView, below a toolbar with a title
 * and a back button. onCreate inflates the layout before both init methods, which look up views in
 * it.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;

public class DuRecordProtocolActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_protocol_activity);

        initToolbar();
        initWebView();
    }

    @Override
    public String getActivityAlias() {
        // Fixed name for this screen, handed to BaseActivity through this override.
        return "用户协议页";
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.durec_title);
        title.setText(R.string.durec_about_protocol);

        View backView = toolbar.findViewById(R.id.durec_back);
        // The back button finishes this activity through ProtocolBackClickListener.
        backView.setOnClickListener(new ProtocolBackClickListener(this));
    }

    private void initWebView() {
        webView = (WebView)findViewById(R.id.durecord_protocol_webview);
        WebSettings webSettings = webView.getSettings();
        // Form data and passwords are not stored for this page.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // LOAD_NO_CACHE makes the WebView read the page from its source each time rather than from
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The background uses the app's background colour behind the page.
        webView.setBackgroundResource(R.color.durec_background);
        String location = "file:///android_asset/help.html";
        webView.loadUrl(location);
    }
}
