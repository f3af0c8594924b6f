/*
 * The subscription SKUs this app offers and queries from Google Play.
 */
package com.valnovik.rideweather.billing;

public class Products {
    public static final String SKU_SUBSCRIPTION_1_MONTH = "subscription_1month";
    public static final String SKU_SUBSCRIPTION_1_YEAR = "subscription_1year_21";

    private Products() {
    }

}
