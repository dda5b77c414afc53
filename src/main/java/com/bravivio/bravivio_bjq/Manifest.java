/*
 * Declares the app's JPUSH_MESSAGE custom permission name as a string constant.
 */
package com.bravivio.bravivio_bjq;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.bravivio.bravivio_bjq.permission.JPUSH_MESSAGE";
  }
}
