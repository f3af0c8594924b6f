/*
 * Declares an empty Registration type with no fields or behaviour.
 */
package com.valnovik.rideweather.account;

public class Registration {
}
