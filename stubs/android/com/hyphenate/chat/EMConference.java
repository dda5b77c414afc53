/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: a
 * conference created by EMConferenceManager (no media here).
 */
package com.hyphenate.chat;

public class EMConference {

    private final String conferenceId;
    private final String password;
    private String pubStreamId;
    private EMConferenceStream.StreamType pubStreamType;

    EMConference(String conferenceId, String password) {
        this.conferenceId = conferenceId;
        this.password = password;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Records the id of the stream this member published.
     */
    public void setPubStreamId(String streamId, EMConferenceStream.StreamType type) {
        this.pubStreamId = streamId;
        this.pubStreamType = type;
    }
}
