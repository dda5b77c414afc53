/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the error
 * codes that the app hands to its callbacks.
 */
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
}
