/*
 * Stand-in for the Easemob (Hyphenate) chat SDK: groups are kept by the app's own server, so
 * there is nothing to load here.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
