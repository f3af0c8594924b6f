/*
 * Holds one current account for the whole process in a static atomic reference, so any thread can
 * read or replace it.
 */
package com.valnovik.rideweather.account;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valnovik.rideweather.services.account.Account;

import java.util.concurrent.atomic.AtomicReference;

public class AccountState {
    private static AtomicReference<Account> account = new AtomicReference<Account>();

    public static Account getAccount() {
        return account.get();
    }

    public static void setAccount(Account newAccount) {
        account.set(newAccount);
        if (newAccount != null) {
            FirebaseCrashlytics.getInstance().setUserId(newAccount.getId());
        }
    }

    /**
     * Replaces the stored account with a copy built from it and the new used count. With no
     * account loaded, it does nothing.
     */
    public static void updateUsed(int entitlementsUsed) {
        Account accountNow = getAccount();
        if (accountNow != null) {
            Account newAccount = new Account(accountNow, entitlementsUsed);
            account.set(newAccount);
        }
    }
}
