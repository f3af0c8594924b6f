/*
 * Factory that creates MockAccountService, for installing through
 * AccountServiceFactory.setInstance.
 */
package com.valnovik.rideweather.services.account;

import android.content.Context;

public class MockAccountServiceFactory extends AccountServiceFactory {

    @Override
    public AccountService create(Context context) {
        return new MockAccountService(context);
    }

}
