/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the members
 * of each chat group, kept in memory. The app's chat server owns the groups and keeps this
 * membership in step; group messages are delivered to these members.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * loadAllGroups is empty; the SDK loads groups from its database.
 */
public class EMGroupManager {

    /**
     * Groups live in memory only, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * Replaces the members of a group.
     */
    public void setGroupMembers(String groupId, Collection<String> userNames) {
        synchronized (EMClient.LOCK) {
            EMClient.groupMembers.put(groupId, new ArrayList<>(userNames));
        }
    }

    /**
     * A copy of the members of a group; empty when the group is unknown.
     */
    public List<String> getGroupMembers(String groupId) {
        synchronized (EMClient.LOCK) {
            List<String> members = EMClient.groupMembers.get(groupId);
            return members == null ? new ArrayList<String>() : new ArrayList<>(members);
        }
    }
}
