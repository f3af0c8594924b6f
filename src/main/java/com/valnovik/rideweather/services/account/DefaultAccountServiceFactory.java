/*
 * Default factory that creates the network-backed AccountService for the given context.
 */
package com.valnovik.rideweather.services.account;

import android.content.Context;

public class DefaultAccountServiceFactory extends AccountServiceFactory {

    @Override
    public AccountService create(Context context) {
        return new AccountService(context);
    }

}
