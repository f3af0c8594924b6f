package com.valnovik.rideweather.services.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Issue 8, slip 1: the account id the app generates is kept, so the account server sees one
 * account across retrievals.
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
        AtomicReference<Object> result = new AtomicReference<>();
        new AccountService(RuntimeEnvironment.getApplication()).retrieve(new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                result.set(account);
            }

            @Override
            public void failed(Throwable e) {
                result.set(e);
            }
        });
        TestServers.await(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Account);
        return (Account) result.get();
    }
}
