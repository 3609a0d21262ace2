/*
 * Inflates a layout holding a web view and a close icon, picks one of two fixed addresses from
 * Config based on the fragment argument, and loads it. A private WebViewClient subclass is
 * installed before the first load, so every navigation from the start goes through it.
 */
package com.drameren.chivalryapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.utils.Config;

/**
 * Shows the terms or the privacy policy page, chosen by the "webview" argument ("terms" or
 * "privacy_policy"), in a WebView that keeps every link inside it.
 */
public class WebviewFragment extends Fragment {

    private View view;
    private WebView webview_wv;
    private ImageView webview_close_iv;

    public WebviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_webview, container, false);
        webview_wv = (WebView) view.findViewById(R.id.webview_wv);
        webview_close_iv = (ImageView) view.findViewById(R.id.webview_close_iv);
        // Tapping the icon runs the activity's own Back handling, so closing behaves exactly as
        // the system Back key does in that activity.
        webview_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        String page = getArguments().getString("webview");
        webview_wv.setWebViewClient(new MyBrowser());
        // Only a case-insensitive match on privacy_policy selects that page; any other value,
        // including a missing one (null), falls through to the terms page.
        if ("privacy_policy".equalsIgnoreCase(page)) {
            webview_wv.loadUrl(Config.privacy_policy);
        } else {
            webview_wv.loadUrl(Config.terms);
        }
        return view;
    }

    /**
     * Both overloads are overridden because older platform versions call the String form and newer
     * ones call the WebResourceRequest form; each reloads the address in the same view and returns
     * true to mark the navigation as handled.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }
}
