/*
 * Shows one of two fixed web pages in a WebView, chosen by the "web_type" string extra of the
 * starting intent, with a back button that closes the screen. onCreate reads the extra and the
 * title view before calling initView, which needs both to pick the page and set the title.
 */
package com.velvanor.app.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AmncActivity;

public class AmuFinanceActivity extends AmncActivity {
    private String webType;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amu_finance);
        webType = getIntent().getStringExtra("web_type");

        title = (TextView) findViewById(R.id.work_plan_day_title);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.report_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // An unrecognised web_type leaves the url empty, so nothing is loaded and the WebView
        // stays blank.
        String url = "";
        if (webType.equals("amu_finance")) {
            url = "http://web.finance-portal.example/financeUserInfo/public/index";
        } else if (webType.equals("amn_lianniu")) {
            url = "http://niu.trade-portal.example/LianniuWeb/buyer/product/index.do";
            title.setText("链牛网");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Loading each link in the view itself and returning true keeps navigation inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

}
