/*
 * Turns a NoContentException failure into a normal accept call with a type-specific empty value,
 * and forwards any other failure through propagateFailure.
 */
package com.valnovik.rideweather.services.ridewithgps;

import com.valnovik.async.Consumer;
import com.valnovik.rest.NoContentException;

abstract class ConsumerAcceptingNoContent<T> implements Consumer<T> {
    @Override
    public void failed(Throwable t) {
        if (t instanceof NoContentException) {
            accept(createEmptyValue());
        } else {
            propagateFailure(t);
        }
    }

    abstract T createEmptyValue();

    abstract void propagateFailure(Throwable t);
}
