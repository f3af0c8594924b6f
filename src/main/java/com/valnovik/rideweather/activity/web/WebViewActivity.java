/*
 * Base screen that loads a subclass-supplied URL into a WebView, hiding the page behind a progress
 * bar until the first page finishes loading. Subclasses supply the title resource and URL and may
 * replace the layout, the client or the WebView setup. onCreate runs these hooks in a fixed order:
 * layout, find the view, configure, install the client, load, then the action bar. The installed
 * client is always wrapped, so the reveal happens whatever client a subclass returns.
 */
package com.valnovik.rideweather.activity.web;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.AnalyticsActivity;

public abstract class WebViewActivity extends AnalyticsActivity {
    protected static final int TITLE_NONE = Integer.MIN_VALUE;
    private WebView webView;
    private ProgressBar progressBar;

    protected abstract int title();

    protected abstract String url();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        webView = getWebView();
        configure(webView);
        // The client must be set before loadUrl so that the first page's callbacks reach the
        // wrapper.
        webView.setWebViewClient(wrap(createWebViewClient()));
        webView.loadUrl(url());
        // The page stays hidden while loading; the wrapper's onPageFinished reveals it.
        webView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getParent().requestLayout();
        configureActionBar();
    }

    private WebViewClient wrap(WebViewClient webViewClient) {
        return new DelegatingWebViewClient(webViewClient) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished page swaps the views; later pages find the WebView
                // already visible and leave the progress bar gone.
                if (view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.getParent().requestLayout();
                }
            }
        };
    }

    protected WebViewClient createWebViewClient() {
        return new DefaultWebViewClient(this);
    }

    protected void setContentView() {
        setContentView(R.layout.activity_webview);
    }

    /**
     * Resolves title() as a string resource, so title() must return a valid id unless this method
     * is overridden.
     */
    protected String getSubTitle() {
        return getResources().getString(title());
    }

    protected void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        // Assumes the theme provides a support action bar.
        actionBar.setSubtitle(getSubTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected WebView getWebView() {
        return (WebView) findViewById(R.id.webView);
    }

    /**
     * Empty hook run before the client is installed and the URL loaded, where subclasses can
     * change WebView settings.
     */
    protected void configure(WebView webView) {
    }

}
