package com.valnovik.rideweather.account;

import static org.junit.Assert.assertEquals;

import com.valnovik.rideweather.services.account.Account;

import org.junit.Test;

/**
 * A forecast of N points needs a purchase when an unpaid account has fewer than N entitlements
 * left, or when the account has expired, paid or not.
 */
public class PurchaseRequiredFunctionTest {

    @Test
    public void purchaseRequiredByBalanceAndExpiry() {
        long future = System.currentTimeMillis() + 86_400_000L;
        long past = System.currentTimeMillis() - 1000;
        PurchaseRequiredFunction fivePoints = new PurchaseRequiredFunction(5);
        assertEquals(true, fivePoints.apply(account(8, 4, future, false)));
        assertEquals(false, fivePoints.apply(account(8, 3, future, false)));
        assertEquals(false, fivePoints.apply(account(0, 0, future, true)));
        assertEquals(true, fivePoints.apply(account(100, 0, past, true)));
    }

    private static Account account(int allocated, int used, long expiry, boolean paid) {
        return new Account("id", allocated, used, 0, expiry, paid, null, null);
    }
}
