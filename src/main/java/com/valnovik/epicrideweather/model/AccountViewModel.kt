/*
 * Exposes the signed-in account as loadable view-model state. It can be seeded with an account
 * already in hand, and it is fetched with one load and no cache pass.
 */
package com.valnovik.epicrideweather.model

import com.valnovik.async.Consumer
import com.valnovik.rideweather.services.Behaviour
import com.valnovik.rideweather.services.account.Account
import com.valnovik.rideweather.services.account.AccountService

class AccountViewModel : LoadableViewModel<Account> {

    constructor(accountService: AccountService) : super(loader = Loader(accountService))

    /**
     * A non-null account lets refreshIfAbsent return it without loading; null behaves like the
     * first constructor.
     */
    constructor(account: Account?, accountService: AccountService) :
        super(account, Loader(accountService))

    private class Loader(val accountService: AccountService) :
        LoadableViewModel.Loader<Account> {
        override fun load(behaviour: Behaviour, consumer: Consumer<Account>) {
            // The behaviour is not passed on, so refresh options do not change how the account is
            // fetched.
            accountService.retrieve(consumer)
        }

        override fun supportsCaching(): Boolean = false

    }
}
