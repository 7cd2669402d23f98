/*
 * Hosts a WebView with JavaScript enabled and loads webURL once the view exists. newInstance
 * stores the given URL in the arguments under the key "text". onViewCreated loads whatever
 * setWebURL stored, and loads nothing if it was never called or was given an empty string.
 */
package com.almevo.vipmusictool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebFragment extends Fragment {
  private String webURL;
  private WebView webView;

  public static WebFragment newInstance(String url) {
    Bundle args = new Bundle();
    args.putString("text", url);
    WebFragment fragment = new WebFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_web, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews must run before the load below, because it assigns webView.
    initViews(view);
    initData();
    // A null or empty URL leaves the WebView blank.
    if (webURL != null && webURL.length() > 0) {
      webView.loadUrl(webURL);
    }
  }

  private void initViews(View view) {
    webView = view.findViewById(R.id.web_home);
    webView.getSettings().setJavaScriptEnabled(true);
  }

  private void initData() {

  }

  /**
   * Takes effect only if called before onViewCreated; a later call does not reload the page.
   */
  public void setWebURL(String url) {
    this.webURL = url;
  }

}
