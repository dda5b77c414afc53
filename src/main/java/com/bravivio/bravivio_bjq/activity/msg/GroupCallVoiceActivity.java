/*
 * Runs a voice-only group conference through the Hyphenate conference manager, either as its
 * creator or as an invited member. On the creator path, initData creates and joins a conference
 * with a random password, then sends each invited member a text message carrying the conference id
 * and password. On the joiner path, the activity waits for the receive button and joins with the
 * id and password taken from the intent. Both paths end in inConference, which stores the
 * conference, starts speaker monitoring, publishes a local audio stream and starts the call timer.
 * onDestroy undoes this in turn: it removes the listener, stops the timer, exits the conference
 * and resets the audio mode.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.bravivio_bjq.EasemobConstant;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.chat.EMStreamStatistics;
import com.hyphenate.util.EMLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCallVoiceActivity extends BaseActivity implements EMConferenceListener {
    private static final String TAG = GroupCallVoiceActivity.class.getSimpleName();
    private CircleImageView cirUserHead;//对方头像
    private CircleImageView cir_groupl;//发起方头像
    private TextView tvName;//对方用户名称
    private LinearLayout llCalling;
    private LinearLayout llMute;
    private LinearLayout llCancel;
    private LinearLayout llListening;
    private LinearLayout llReceiveCall;
    private LinearLayout llReject;
    private LinearLayout llReceive;
    private LinearLayout ll_creator;//创建者接通页面
    private LinearLayout ll_receive;//接收接通页面
    private TextView tv_group_name;
    private TextView tv_group_name1;
    private TextView tv_invite_name;
    private TextView tv_time;
    private ImageView imgMute;
    private ImageView imgListening;


    private AudioManager audioManager;
    private String userHeader;
    private String groupId;
    private String conferenceId;
    private String conferencePassword;
    private EMConferenceListener conferenceListener;
    private EMStreamParam normalParam;
    private EMStreamParam desktopParam;
    /**
     * Local stream list; addSelfToList puts the current user's entry first, and publish later
     * writes the server stream id into entry 0.
     */
    private List<EMConferenceStream> streamList = new ArrayList<EMConferenceStream>();
    /**
     * Non-null once a conference has been created or joined; initData uses it to skip creating
     * one, and onDestroy uses it to decide whether to exit.
     */
    private EMConference conference;
    public static final String EXTRA_USER_HEAD = "user_header";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_INVITE_MEMBER = "invite_member";
    public static final String EXTRA_VOICE_IS_CREATOR = "is_creator";
    /**
     * Overwritten in initIntents with a default of false, so a launch without
     * EXTRA_VOICE_IS_CREATOR takes the joiner path.
     */
    private boolean isCreator = true;
    private TimeHandler timeHandler;
    /**
     * User names to invite; they are read only on the creator path.
     */
    private String [] members;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_call_voice;
    }

    /**
     * Runs first in initView and also registers this activity as conference listener, so later SDK
     * events reach it until onDestroy removes it.
     */
    private void initIntents(){
        fullScreen(true);
        userHeader = getIntent().getStringExtra(EXTRA_USER_HEAD);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        isCreator = getIntent().getBooleanExtra(EXTRA_VOICE_IS_CREATOR,false);
        members = getIntent().getStringArrayExtra(EXTRA_INVITE_MEMBER);
        conferenceId = getIntent().getStringExtra(EasemobConstant.CHAT_GROUP_CONFERENCE_ID);
        conferencePassword = getIntent().getStringExtra(EasemobConstant.CHAT_GROUP_CONFERENCE_PASSWORD);
        conferenceListener = this;
        EMClient.getInstance().conferenceManager().addConferenceListener(conferenceListener);
    }

    @Override
    public void initView() {
        initIntents();
        ll_creator = (LinearLayout) getView(R.id.ll_creator);
        ll_receive = (LinearLayout) getView(R.id.ll_receive);
        llCalling = (LinearLayout) getView(R.id.llCalling);
        llMute = (LinearLayout) getView(R.id.llMute);
        llCancel = (LinearLayout) getView(R.id.llCancel);
        llListening = (LinearLayout) getView(R.id.llListening);
        llReceiveCall = (LinearLayout) getView(R.id.llReceiveCall);
        llReject = (LinearLayout) getView(R.id.llReject);
        llReceive = (LinearLayout) getView(R.id.llReceive);
        cirUserHead = (CircleImageView) getView(R.id.cirUserHead);
        cir_groupl = (CircleImageView) getView(R.id.cir_groupl);
        imgMute = (ImageView) getView(R.id.imgMute);
        imgListening = (ImageView) getView(R.id.imgListening);
        tvName = (TextView) getView(R.id.tvName);
        tv_group_name = (TextView) getView(R.id.tv_group_name);
        tv_time = (TextView) getView(R.id.tv_time);
        tv_group_name1 = (TextView) getView(R.id.tv_group_name1);
        tv_invite_name = (TextView) getView(R.id.tv_invite_name);

    }

    @Override
    public void initData() {
        // The audio manager and timer must exist before openSpeaker runs and before any conference
        // callback reaches inConference, which starts the timer.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        timeHandler = new TimeHandler();
        // The normal stream has audio on and video off, which keeps the published call voice only.
        normalParam = new EMStreamParam();
        normalParam.setStreamType(EMConferenceStream.StreamType.NORMAL);
        normalParam.setVideoOff(true);
        normalParam.setAudioOff(false);
        desktopParam = new EMStreamParam();
        desktopParam.setAudioOff(true);
        desktopParam.setVideoOff(true);
        desktopParam.setStreamType(EMConferenceStream.StreamType.DESKTOP);
        openSpeaker();
        // Only the creator creates a conference; a joiner hides the in-call page until
        // joinConference succeeds and shows it again.
        if(isCreator && conference == null){
            createAndJoinConference(new EMValueCallBack<EMConference>() {
                @Override
                public void onSuccess(EMConference conference) {
                    // Runs on the UI thread after inConference has set the conference field, which
                    // sendInviteMessage reads for the id and password.
                    inviteUserToJoinConference(members);
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(s);
                        }
                    });
                }
            });
        } else {
            ll_creator.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one extension JSON holding the current user as inviter and the group id, then sends
     * that same string to each member in order; a JSON error is thrown while building, so no
     * invite is sent.
     */
    private void inviteUserToJoinConference(String [] members){
        try {
            JSONObject extJSON = new JSONObject();
            extJSON.put("CHAT_ACTION_GROUP_CHAT_INVITER", EMClient.getInstance().getCurrentUser());
            extJSON.put("CHAT_ACTION_GROUP_CODE",groupId);
            for (int i = 0; i <members.length ; i++) {
                sendInviteMessage(members[i], extJSON.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one invite as a text message to the given name, with the conference id, password,
     * extension JSON and group call action attached as message attributes.
     */
    private void sendInviteMessage(String to, String ext){
        // Gets the group conversation for the recipient, creating it if needed, so the sent
        // message can be removed from it afterwards.
        EMConversation conv = EMClient.getInstance().chatManager().getConversation(to, EMConversation.EMConversationType.GroupChat, true);
        final EMMessage msg = EMMessage.createTxtSendMessage("欢迎加入群聊 - " + conference.getConferenceId(), to);
        msg.setAttribute("CHAT_GROUP_CONFERENCE_ID", conference.getConferenceId());
        msg.setAttribute("CHAT_GROUP_CONFERENCE_PASSWORD", conference.getPassword());
        msg.setAttribute("msg_extension", ext);
        msg.setAttribute("action", EasemobConstant.CHAT_GROUP_CALL_ACTION);

        // Whether sending succeeds or fails, the invite is removed from the local conversation, so
        // it does not stay in this device's chat history.
        msg.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                EMLog.d(TAG, "Invite join conference success");
                conv.removeMessage(msg.getMsgId());
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                EMLog.e(TAG, "Invite join conference error " + code + ", " + error);
                conv.removeMessage(msg.getMsgId());
            }
        });

        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * Routes audio to the speakerphone and switches to communication mode; onDestroy sets the mode
     * back to normal.
     */
    private void openSpeaker() {
        if(!audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public void initClick() {
        llCancel.setOnClickListener(this);
        llListening.setOnClickListener(this);
        llReceive.setOnClickListener(this);
        llReject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel and reject both just close the screen; onDestroy then leaves any conference that
        // was entered.
        if(v.getId() == R.id.llCancel || v.getId() == R.id.llReject){
            finish();
        } else if(v.getId() == R.id.llReceive){
            joinConference();
        }
    }

    private void joinConference() {
        // A joiner enters the conference named in the invite, then shows the in-call page.
        EMClient.getInstance().conferenceManager().joinConference(conferenceId, conferencePassword, new EMValueCallBack<EMConference>() {

            @Override
            public void onError(final int error, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(errorMsg);
                    }
                });
            }

            @Override
            public void onSuccess(final EMConference value) {
                // inConference runs on the SDK callback thread; only the visibility change is
                // posted to the UI thread.
                inConference(value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_creator.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Wraps the SDK call so that both results reach the given callback on the UI thread, after
     * inConference on success; a null callback is allowed.
     */
    private void createAndJoinConference(final EMValueCallBack<EMConference> callBack) {
        // The conference type is large communication and the password is a random string
        // generated for each conference.
        EMClient.getInstance().conferenceManager().createAndJoinConference(EMConferenceManager.EMConferenceType.LargeCommunication, UUID.randomUUID().toString(), new EMValueCallBack<EMConference>() {

            @Override
            public void onError(final int error, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onError(error, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final EMConference value) {
                inConference(value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Create and join conference success", Toast.LENGTH_SHORT).show();
                        if (callBack != null) {
                            callBack.onSuccess(value);
                        }
                    }
                });
            }

        });
    }

    /**
     * Shared end of both paths; the conference must be stored first because the publish success
     * callback writes the stream id into it.
     */
    private void inConference(EMConference value) {
        conference = value;
        startAudioTalkingMonitor();
        publish();
        timeHandler.startTime();
    }

    private void startAudioTalkingMonitor(){
        // Speaker monitoring started here is stopped in onDestroy, and only when a conference is
        // set.
        EMClient.getInstance().conferenceManager().startMonitorSpeaker(300);
    }

    /**
     * Adds the local entry before publishing, so streamList.get(0) in the success callback finds
     * it; on failure the entry keeps its placeholder id and only a log line is written.
     */
    private void publish(){
        addSelfToList();
        EMClient.getInstance().conferenceManager().publish(normalParam, new EMValueCallBack<String>() {

            @Override
            public void onError(int error, String errorMsg) {
                EMLog.e("TAG", "publish failed: error=" + error + ", msg=" + errorMsg);
            }

            @Override
            public void onSuccess(String value) {
                conference.setPubStreamId(value, EMConferenceStream.StreamType.NORMAL);
                streamList.get(0).setStreamId(value);
            }
        });
    }

    private void addSelfToList() {
        EMConferenceStream conferenceStream = new EMConferenceStream();
        conferenceStream.setUsername(EMClient.getInstance().getCurrentUser());
        // Placeholder id until publish succeeds and replaces it with the server stream id.
        conferenceStream.setStreamId("local-stream");
        streamList.add(conferenceStream);
    }

    /**
     * Teardown order: stop receiving events and the timer first, then, if a conference was
     * entered, stop monitoring and exit it asynchronously while clearing the field right away; the
     * audio mode is restored last in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().conferenceManager().removeConferenceListener(conferenceListener);
        timeHandler.stopTime();
        if (conference != null) {
            EMClient.getInstance().conferenceManager().stopMonitorSpeaker();
            EMClient.getInstance().conferenceManager().exitConference(new EMValueCallBack() {
                @Override
                public void onSuccess(Object value) {
                    EMLog.d(TAG, "Exit conference success");
                }

                @Override
                public void onError(int error, String errorMsg) {
                    EMLog.e(TAG, "Exit conference error " + error + ", " + errorMsg);
                }
            });
            conference = null;
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * These conference callbacks arrive because the activity is registered as listener, but none
     * of them changes the screen or any state.
     */
    @Override
    public void onStreamAdded(EMConferenceStream emConferenceStream) {

    }

    @Override
    public void onStreamRemoved(EMConferenceStream emConferenceStream) {

    }

    @Override
    public void onStreamUpdate(EMConferenceStream emConferenceStream) {

    }

    @Override
    public void onStreamSetup(String s) {

    }

    @Override
    public void onSpeakers(List<String> list) {

    }

    @Override
    public void onReceiveInvite(String s, String s1, String s2) {

    }

    @Override
    public void onMemberJoined(EMConferenceMember emConferenceMember) {

    }

    @Override
    public void onMemberExited(EMConferenceMember emConferenceMember) {

    }

    @Override
    public void onRoleChanged(EMConferenceManager.EMConferenceRole emConferenceRole) {

    }

    @Override
    public void onStreamStatistics(EMStreamStatistics emStreamStatistics) {

    }

    @Override
    public void onPassiveLeave(int i, String s) {

    }

    @Override
    public void onConferenceState(ConferenceState conferenceState) {

    }

    private void updateConferenceTime(String time) {
        tv_time.setText(time);

    }

    /**
     * Counts call seconds on the looper of the thread that creates it by re-posting a message
     * every second; startTime begins counting and stopTime removes the pending tick.
     */
    private class TimeHandler extends Handler {
        private final int MSG_TIMER = 0;
        private DateFormat dateFormat = null;
        private int timePassed;

        public TimeHandler() {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
            // Formatting in UTC keeps the elapsed milliseconds from being shifted by the device
            // time zone, so 0 shows as 00:00:00.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            timePassed = 0;
        }

        public void startTime() {
            // The first tick arrives one second after start, so the display first reads 00:00:01.
            sendEmptyMessageDelayed(MSG_TIMER, 1000);
        }

        public void stopTime() {
            removeMessages(MSG_TIMER);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    timePassed++;
                    // timePassed counts seconds and is turned into milliseconds for the formatter;
                    // for example 75 gives 75000 ms and shows 00:01:15, and HH wraps back to 00
                    // after 24 hours.
                    String time = dateFormat.format(timePassed * 1000);
                    updateConferenceTime(time);

                    // Re-posting on every tick keeps the timer running until stopTime removes the
                    // queued message.
                    sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
