/* Stand-in for the AppLovin SDK's load error (ad service). */
package com.applovin.mediation;

public class MaxError {
  private final String message;

  public MaxError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
