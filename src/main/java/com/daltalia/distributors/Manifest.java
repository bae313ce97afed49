/*
 * Declares a nested constant class holding a single custom permission name string.
 */
package com.daltalia.distributors;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.daltalia.distributors.permission.JPUSH_MESSAGE";
  }
}
