/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the
 * statistics of a conference stream, as reported to EMConferenceListener (never reported here, as
 * no media service runs).
 */
package com.hyphenate.chat;

public class EMStreamStatistics {
}
