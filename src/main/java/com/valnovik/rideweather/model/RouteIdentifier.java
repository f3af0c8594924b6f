/*
 * Value holder naming a ride by service, activity type and activity id. It does not override
 * equals, so two instances with the same ids compare unequal.
 */
package com.valnovik.rideweather.model;

/**
 * Identifies the local ride in the designated activity service.
 */
public class RouteIdentifier {

    private String serviceId;
    private String activityType;
    private String activityId;

    public RouteIdentifier(String serviceId, String activityType, String activityId) {
        this.serviceId = serviceId;
        this.activityType = activityType;
        this.activityId = activityId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getServiceId() {
        return serviceId;
    }
}
