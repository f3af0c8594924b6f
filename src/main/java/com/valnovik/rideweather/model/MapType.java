/*
 * Map styles an activity can ask for when it is shown.
 */
package com.valnovik.rideweather.model;

public enum MapType {
    NORMAL,
    TERRAIN
}
