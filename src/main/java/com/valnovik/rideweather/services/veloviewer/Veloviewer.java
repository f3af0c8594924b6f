/*
 * Holds the base address that each VeloviewerRequest template is appended to.
 */
package com.valnovik.rideweather.services.veloviewer;

class Veloviewer {
    static final String BASE_URI = "https://veloviewer.com/api";
}
