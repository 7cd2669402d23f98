/*
 * Opens a fixed page in a WebView with JavaScript enabled and keeps every link the page follows
 * inside that same WebView.
 */
package com.almevo.vipmusictool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends AppCompatActivity {
  private WebView mWebView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    // initView must run before the WebView is used, because it assigns mWebView.
    initView();
    initData();
    mWebView.loadUrl("https://act.qzone.qq.com/vip/meteor/m/p/b383dda0c7e62ed2da9f29332e349a162427");
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setWebViewClient(new WebViewClient() {
      // Loading the URL in the same view and returning true stops the system from handing the link
      // to another app.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
  }

  protected void initView() {
    mWebView = findViewById(R.id.webview);
  }

  protected void initData() {

  }
}
