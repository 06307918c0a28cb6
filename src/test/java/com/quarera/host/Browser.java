/*
 * Stands in for a real WebView load. Each run walks the top activity's view tree and takes any URL
 * a WebView was told to load, clearing it so each loadUrl call is handled once. It fetches the URL
 * over HttpURLConnection, following up to ten redirects by hand, offering each redirect to the
 * app's WebViewClient and carrying cookies through CookieManager. The body's text, stripped of
 * tags, is kept per WebView for text(). onPageStarted, onPageFinished and onReceivedError reach
 * the client as they would during a real load.
 */
package com.quarera.host;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's part of WebView, which under Robolectric loads nothing: each URL the app loads
 * is requested, redirects are followed and offered to the app's WebViewClient first, cookies go
 * to the CookieManager, and the page's text is kept for the screen printer.
 */
public final class Browser implements Runnable {

    public static final Browser INSTANCE = new Browser();

    /**
     * Weak keys let WebViews of discarded screens be collected; each finished load replaces the
     * entry.
     */
    private static final Map<WebView, String> sText = new WeakHashMap<>();

    private Browser() {
    }

    /** The text of the page a WebView shows, or null. */
    public static String text(WebView view) {
        return sText.get(view);
    }

    @Override
    public void run() {
        // Only the top activity's window is searched, so WebViews in activities below it are left
        // until they come on top.
        Activity top = Activities.top();
        if (top != null) {
            visit(top.getWindow().getDecorView());
        }
    }

    private void visit(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null) {
                // Every loadUrl call is a load, of the same URL too: each is taken once.
                ReflectionHelpers.setField(shadowOf(web), "lastUrl", null);
                open(web, url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visit(group.getChildAt(i));
            }
        }
    }

    private void open(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null) {
            // A default client gives the callbacks a target, and its shouldOverrideUrlLoading
            // returns false, so every redirect is followed.
            client = new WebViewClient();
        }
        String current = url;
        // At most ten requests are made. If the tenth also redirects, the loop ends with no
        // finished page and no error callback.
        for (int hop = 0; hop < 10; hop++) {
            // The first hop is the app's own load, so only later hops are offered as redirects. A
            // client that takes one over stops the load and leaves the stored text as it was.
            if (hop > 0 && client.shouldOverrideUrlLoading(web, request(current, true))) {
                return;
            }
            client.onPageStarted(web, current, null);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                // Redirects are handled here so that every hop passes through the cookie handling
                // and the client.
                connection.setInstanceFollowRedirects(false);
                String cookie = CookieManager.getInstance().getCookie(current);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                int code = connection.getResponseCode();
                // Cookies are stored before a redirect is followed, so the next hop sends cookies
                // set by the response that redirected.
                List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                if (cookies != null) {
                    for (String c : cookies) {
                        CookieManager.getInstance().setCookie(current, c);
                    }
                }
                if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                    // A relative Location such as /next resolves against the current URL's scheme
                    // and host.
                    current = new URL(new URL(current), connection.getHeaderField("Location")).toString();
                    continue;
                }
                // Error responses keep their body in the error stream. A 3xx without a Location is
                // read as a normal page.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                // Tags become spaces, then whitespace runs collapse. For example,
                // <p>Hi</p><b>there</b> gives " Hi  there ", which becomes "Hi there".
                sText.put(web, in == null ? "" : read(in).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                client.onPageFinished(web, current);
            } catch (IOException e) {
                // Any IOException, including a malformed URL, is reported as a connect error, and
                // onPageFinished is not called.
                client.onReceivedError(web, request(current, false), error(e));
            }
            return;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reading stops when read returns -1 at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(final String url, final boolean redirect) {
        // The request describes a main-frame GET with no headers and no user gesture.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return redirect;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static WebResourceError error(final IOException e) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                // Every failure carries the same error code. The description is the exception's
                // message, or the text "null" when it has none.
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return String.valueOf(e.getMessage());
            }
        };
    }
}
