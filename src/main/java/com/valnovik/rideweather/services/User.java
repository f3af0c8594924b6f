/*
 * An authenticated account, seen by callers only through its user id.
 */
package com.valnovik.rideweather.services;

public interface User {

    String getUserId();

}
