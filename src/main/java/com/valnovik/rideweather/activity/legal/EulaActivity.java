package com.valnovik.rideweather.activity.legal;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.web.WebViewActivity;
import com.valnovik.rideweather.eula.Eula;

/**
 * Shows the licence page with accept and decline buttons. Accepting stores the acceptance and
 * returns to the start screen that opened this one; declining (or going back) closes the whole
 * task, so the start screen does not open this page again.
 */
public class EulaActivity extends WebViewActivity {
    @Override
    protected int title() {
        return R.string.page_eula;
    }

    @Override
    protected String url() {
        return "file:///android_asset/eula.html";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_eula);
        findViewById(R.id.eula_accept).setOnClickListener(view -> {
            new Eula(this).setAccepted();
            finish();
        });
        findViewById(R.id.eula_decline).setOnClickListener(view -> finishAffinity());
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // No up button: the page is left only by accepting or declining.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
