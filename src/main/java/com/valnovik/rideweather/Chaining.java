/*
 * Base for Runnables that, after their own work, call chain() to post the next Runnable, if one is
 * set, to the UI handler.
 */
package com.valnovik.rideweather;

import com.valnovik.async.UiHandler;

/**
* Allows for chaining runnable instances
*
*/
public abstract class Chaining implements Runnable {

    private Runnable next;

    protected Chaining(Runnable next) {
        this.next = next;
    }

    public void chain() {
        if (next != null) {
            UiHandler.instance().run(next);
        }
    }

    protected Runnable next() {
        return next;
    }

    protected void setNext(Runnable next) {
        this.next = next;
    }

}
