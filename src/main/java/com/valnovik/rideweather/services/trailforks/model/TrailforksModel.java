/*
 * Base for the response wrappers, carrying the error code and message they share.
 */
package com.valnovik.rideweather.services.trailforks.model;

public class TrailforksModel {

  private String message;
  private int error;

  public int getError() {
    return error;
  }

  public String getMessage() {
    return message;
  }

}
