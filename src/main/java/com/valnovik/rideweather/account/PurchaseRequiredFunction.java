/*
 * Decides whether a forecast of the given number of points needs a purchase. It returns true when
 * a free account lacks enough entitlements, e.g. 3 available for 5 points, or when any account has
 * expired.
 */
package com.valnovik.rideweather.account;

import com.google.common.base.Function;
import com.valnovik.rideweather.services.account.Account;

public class PurchaseRequiredFunction implements Function<Account, Boolean> {

    private final int forecastPointCount;

    public PurchaseRequiredFunction(int forecastPointCount) {
        this.forecastPointCount = forecastPointCount;
    }

    @Override
    public Boolean apply(Account account) {
        return (!account.isPaidAccount() && account.getEntitlementsAvailable() < forecastPointCount) ||
                account.getExpiryTime() < System.currentTimeMillis();
    }
}
