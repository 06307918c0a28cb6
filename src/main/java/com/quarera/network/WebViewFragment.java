/*
 * Builds a WebView in onCreateView, points it at the sign-in URL made from Config, and watches its
 * navigation for the redirect URL. The listener is set in onAttach and cleared in onDetach, so the
 * client's callbacks check it for null before use. RetryFragment's retry reloads the same URL,
 * which needs onCreateView to have run first, since that is where mWebView is set.
 */
package com.quarera.network;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the server's sign-in page. When the page redirects to SERVER_AUTH_REDIRECT_URL, the code
 * from the redirect goes to the host activity, which must implement OnWebViewFragmentListener; an
 * error in the redirect or a failed page load goes there too.
 */
public class WebViewFragment extends RetryFragment {
    /**
     * getAuthUrl fills both placeholders and appends the result to SERVER_BASE_URL.
     */
    private static final String AUTH_URL = "/oauth/v2/auth?client_id={CLIENT_ID}&redirect_uri={REDIRECT_URI}&response_type=code";

    private WebView mWebView;
    private OnWebViewFragmentListener mListener;

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every other page itself.
                if (!url.startsWith(Config.SERVER_AUTH_REDIRECT_URL)) {
                    return false;
                }
                // While detached, the redirect is still blocked from loading, but nothing is
                // reported.
                if (mListener == null) {
                    return true;
                }
                // The redirect carries either code or error and error_description.
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                if (code != null) {
                    mListener.onCodeReceived(code);
                } else {
                    String description = uri.getQueryParameter("error_description");
                    // error_description wins over error; a redirect with only error=access_denied
                    // reports "access_denied".
                    mListener.onError(description != null ? description : uri.getQueryParameter("error"));
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    // Load failures reach the same onError as redirect errors, so the listener
                    // cannot tell them apart.
                    mListener.onError(description);
                }
            }
        });
        mWebView.loadUrl(getAuthUrl());
        return mWebView;
    }

    private String getAuthUrl() {
        return Config.SERVER_BASE_URL + AUTH_URL
                .replace("{CLIENT_ID}", Config.SERVER_AUTH_CLIENT_ID)
                .replace("{REDIRECT_URI}", Config.SERVER_AUTH_REDIRECT_URL);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here with a message naming it, instead of failing
            // later at the first callback.
            mListener = (OnWebViewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnWebViewFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Loads the sign-in page again.
     */
    @Override
    void retry() {
        mWebView.loadUrl(getAuthUrl());
    }

    public interface OnWebViewFragmentListener {
        void onCodeReceived(String code);

        void onError(String description);
    }
}
