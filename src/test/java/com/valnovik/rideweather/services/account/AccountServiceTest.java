package com.valnovik.rideweather.services.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.valnovik.rideweather.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account id the app generates is kept, so the account server sees one account across
 * retrievals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void twoRetrievalsUseTheSameAccount() {
        Account first = retrieve();
        Account second = retrieve();
        assertEquals(first.getId(), second.getId());
        assertEquals(first.getId(), new AccountService(RuntimeEnvironment.getApplication()).retrieveAccountId());
    }

    /**
     * As each launch does: a new AccountService over the app's preferences.
     */
    private static Account retrieve() {
        Object result = TestServers.<Account>result(new AccountService(RuntimeEnvironment.getApplication())::retrieve);
        assertTrue(String.valueOf(result), result instanceof Account);
        return (Account) result;
    }
}
