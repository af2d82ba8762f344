package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldavo.dajie.R;
import com.teldavo.dajie.model.AmayaUrls;
import com.teldavo.dajie.presenter.IAmayaPresenter;

/**
 * 网页: 显示 "url" 指向的页面 (如用户协议), 以 "title" 为标题.
 */
public class HtmlActivity extends BaseActivity {

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        showBackIcon();
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.html_webview);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The url names the backend's address, which a run may point elsewhere.
        webView.loadUrl(AmayaUrls.resolve(getIntent().getStringExtra("url")));
    }
}
