/*
 * Base for the billing controllers: holds the activity and a lazily created BillingManager, and
 * owns its disposal.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

public class BillingController {
    protected final Activity activity;
    protected BillingManager billingManager;

    public BillingController(Activity activity) {
        this.activity = activity;
    }

    public void dispose() {
        if (billingManager != null) {
            // The field is cleared before disposing, so a later start call in a subclass, which
            // builds a manager only when the field is null, creates a fresh one.
            BillingManager temp = this.billingManager;
            this.billingManager = null;
            temp.dispose();
        }
    }
}
