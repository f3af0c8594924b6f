/*
 * Holds one process-wide factory for AccountService, defaulting to DefaultAccountServiceFactory.
 * setInstance swaps it, for example for MockAccountServiceFactory, and affects every later create
 * call, such as the one in AccountProvider.
 */
package com.valnovik.rideweather.services.account;

import android.content.Context;

abstract public class AccountServiceFactory {
    private static AccountServiceFactory instance = new DefaultAccountServiceFactory();

    public static void setInstance(AccountServiceFactory instance) {
        AccountServiceFactory.instance = instance;
    }

    public static AccountServiceFactory instance() {
        return instance;
    }

    public abstract AccountService create(Context context);

}
