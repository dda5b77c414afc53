/*
 * A chat input bar: on first attach it inflates a bottom layout holding a text field, action
 * buttons and a panel container, and moves any child views declared inside it into the grid pager
 * of the more-actions panel. Three int flags (faceModel, addModel, voiceModel) record which of the
 * emoji, more-actions and voice panels is shown in place of the soft keyboard, and each toggle
 * resets the other two, so at most one is 1 at a time. Text, emoji images and voice clips go to
 * the attached EaseChatListview. Camera and red-package taps go to the ChatActivity set by
 * startRedpackageAction.
 */
package com.bravivio.bravivio_bjq.view.EaseView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivio.android.base.listener.OnBravivioFaceListener;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.android.base.views.BravivioSoftKeyboardHelper;
import com.bravivio.android.base.views.layout.BravivioGridPagerLayout;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatEditLayout extends FrameLayout implements View.OnFocusChangeListener, TextWatcher, View.OnClickListener, OnBravivioFaceListener, VoiceView.OnBravivioRecordVoiceListener {

    private LinearLayout ll_send_face;
    private ImageView img_face;
    private FrameLayout flOtherContainer;
    private FaceView faceView;
    private int faceModel; // 0 正常弹出键盘，1 弹出其他页面
    private View editView;
    private EditText et_content;
    private LinearLayout ll_send_button, ll_send_more, ll_send_camera, ll_send_photo, ll_send_voice, ll_mute;
    private ImageView img_more, img_voice;
    private BravivioGridPagerLayout gridPagerLayout;
    private int addModel;//0 正常弹出键盘，1 弹出其他页面
    /**
     * Same 0/1 meaning as faceModel and addModel, for the voice recorder panel.
     */
    private int voiceModel;
    /**
     * Set only through startRedpackageAction; it must be set before the camera or red-package
     * button is tapped, since onClick calls it directly.
     */
    private ChatActivity activity;

    private VoiceView voiceView;

    private List<String> useFace = new ArrayList<>();//存放常用表情

    public ChatEditLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChatEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The panel container shares the keyboard's slot: when the keyboard opens it takes the
        // measured keyboard height and turns INVISIBLE rather than GONE, so it keeps that space
        // and a panel shown later has the same height.
        BravivioSoftKeyboardHelper bravivioSoftKeyboardHelper = new BravivioSoftKeyboardHelper(ChatEditLayout.this);
        bravivioSoftKeyboardHelper.addSoftKeyboardStateListener(new BravivioSoftKeyboardHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flOtherContainer.getLayoutParams();
                params.height = keyboardHeightInPx;
                flOtherContainer.setLayoutParams(params);
                flOtherContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Collapses the container only when no panel is meant to replace the keyboard; a
                // toggle that has just set its flag to 1 keeps the container visible.
                if (addModel != 1 && faceModel != 1 && voiceModel != 1)
                    flOtherContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // build() runs only on the first attach, so the bottom layout is inflated once and kept
        // when the view is attached again.
        super.onAttachedToWindow();
        if (editView == null)
            build();
    }

    /**
     * Re-runs relayoutChild on every call; onAttachedToWindow calls it only while editView is
     * still null.
     */
    public void build() {
        relayoutChild();
    }

    /**
     * 重新布局孩子节点
     */
    private void relayoutChild() {
        // Children declared inside this layout in XML are collected before removeAllViews and
        // re-added to the grid pager, so they become the cells of the more-actions panel.
        List<View> childList = new ArrayList<>();
        // Inflated without a parent, so the root's XML layout attributes are not applied; addView
        // at the end gives it this FrameLayout's default params.
        editView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_room_bottom_softkeyboard, null);
        for (int i = 0; i < getChildCount(); i++) {
            childList.add(getChildAt(i));
        }
        removeAllViews();
        flOtherContainer = editView.findViewById(R.id.flOtherContainer);
        faceView = editView.findViewById(R.id.faceView);
        faceView.setOnBravivioFaceListener(this);
        voiceView = editView.findViewById(R.id.voiceView);
        voiceView.setOnBravivioRecordVoiceListener(this);
        gridPagerLayout = editView.findViewById(R.id.gridPagerLayout);
        // 20 dp converted to pixels for the spacing of the pager cells.
        gridPagerLayout.setItemPadding(DensityUtils.dip2px(20));

        for (View view : childList) {
            gridPagerLayout.addView(view);
        }

        et_content = editView.findViewById(R.id.et_content);
        ll_send_button = editView.findViewById(R.id.ll_send_button);
        ll_send_more = editView.findViewById(R.id.ll_send_more);
        ll_send_face = editView.findViewById(R.id.ll_send_face);
        ll_send_redPackage = editView.findViewById(R.id.ll_send_redPackage);
        ll_send_camera = editView.findViewById(R.id.ll_send_camera);
        ll_send_photo = editView.findViewById(R.id.ll_send_photo);
        ll_send_voice = editView.findViewById(R.id.ll_send_voice);
        ll_mute = editView.findViewById(R.id.ll_mute);
        img_voice = editView.findViewById(R.id.img_voice);
        img_face = editView.findViewById(R.id.img_face);
        img_more = editView.findViewById(R.id.img_more);
        // Starts unclickable because the field starts empty; afterTextChanged switches it from
        // then on.
        ll_send_button.setClickable(false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flOtherContainer.getLayoutParams();
        // Starts at the height BravivioSoftKeyboardHelper.getKeyboardHeight returns;
        // onSoftKeyboardOpened later replaces it with the measured keyboard height.
        layoutParams.height = BravivioSoftKeyboardHelper.getKeyboardHeight();
        flOtherContainer.setLayoutParams(layoutParams);
        flOtherContainer.setVisibility(View.GONE);
        initListener();
        addView(editView);

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        et_content.setOnFocusChangeListener(this);
        et_content.addTextChangedListener(this);
        et_content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift in the text field all three flags go to 0, so the next
                // keyboard-closed callback collapses the container; returning false lets the
                // EditText still handle the touch for cursor, focus and keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetFace();
                    resetMore();
                    resetVoice();
                }
                return false;
            }
        });
        ll_send_button.setOnClickListener(this);
        ll_send_more.setOnClickListener(this);
        ll_send_face.setOnClickListener(this);
        ll_send_redPackage.setOnClickListener(this);
        ll_send_camera.setOnClickListener(this);
        ll_send_photo.setOnClickListener(this);
        ll_send_voice.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // For the more button the icon names run the other way: icon_add_choose is its idle image,
        // as in resetMore, and icon_add_unchoose marks its panel as open.
        if (v == et_content && hasFocus) {
            img_voice.setImageResource(R.mipmap.icon_voice_unchoose);
            img_face.setImageResource(R.mipmap.icon_face_unchoose);
            img_more.setImageResource(R.mipmap.icon_add_choose);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewUtils.closeKeyboard(et_content);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text, emoji placeholders included, enables send; clearing the field after
        // a send comes back here with length 0 and disables it again.
        if (s.length() > 0) {
            ll_send_button.setClickable(true);
            ll_send_button.setBackground(getResources().getDrawable(R.drawable.tx_confirm_bg));
        } else {
            ll_send_button.setClickable(false);
            ll_send_button.setBackground(getResources().getDrawable(R.drawable.chat_unsend_button_bg));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send_face:
                //表情
                changeFaceModel();
                break;
            case R.id.ll_send_camera:
                //录像
                closeBottomPage();
                // Closes panels and keyboard first, then hands over to the activity.
                activity.startRecordVideo();
                break;
            case R.id.ll_send_more:
                //更多操作
                changeAddModel();
                break;
            case R.id.ll_send_photo:
                //图片
                closeBottomPage();
                if (chatListview != null)
                    chatListview.startSendImage();
                break;
            case R.id.ll_send_redPackage:
                //红包
                closeBottomPage();
                activity.startRedpackagePage();
                break;
            case R.id.ll_send_button:
                //发送按钮
                if (et_content.getText().length() > 0) {
                    if (chatListview != null) {
                        chatListview.sendTextMessage(et_content.getText().toString());
                        et_content.setText("");
                    }
                    faceView.addUseFace(useFace);
                    useFace.clear();
                }
                break;
            case R.id.ll_send_voice:
                //语音
                changeVoiceview();
                break;
        }
    }

    /**
     * Toggle: from 0 it hides the keyboard and shows the container with only the recorder visible;
     * from 1 it reopens the keyboard, and the keyboard callbacks then set the container INVISIBLE.
     */
    private void changeVoiceview() {
        faceView.setVisibility(GONE);
        gridPagerLayout.setVisibility(GONE);
        voiceView.setVisibility(VISIBLE);

        // These resets leave voiceModel alone, so the check below still sees the state from before
        // this tap.
        resetFace();
        resetMore();
        if (voiceModel == 0) {
            voiceModel = 1;
            ViewUtils.closeKeyboard(et_content);
            flOtherContainer.setVisibility(View.VISIBLE);
            if (chatListview != null)
                chatListview.scrollToBottom();
            img_voice.setImageResource(R.mipmap.icon_voice_choose);
        } else {
            voiceModel = 0;
            ViewUtils.openKeyboard(et_content);
            img_voice.setImageResource(R.mipmap.icon_voice_unchoose);
        }
        // Focus stays in the field in both branches, so the keyboard opens for it on the next
        // toggle back.
        et_content.requestFocus();
    }

    public void changeAddModel() {
        faceView.setVisibility(GONE);
        voiceView.setVisibility(GONE);
        gridPagerLayout.setVisibility(VISIBLE);

        resetFace();
        resetVoice();
        if (addModel == 0) {
            addModel = 1;
            ViewUtils.closeKeyboard(et_content);
            flOtherContainer.setVisibility(View.VISIBLE);
            if (chatListview != null)
                chatListview.scrollToBottom();
            img_more.setImageResource(R.mipmap.icon_add_unchoose);
        } else {
            addModel = 0;
            ViewUtils.openKeyboard(et_content);
            img_more.setImageResource(R.mipmap.icon_add_choose);
        }
        et_content.requestFocus();
    }

    public void changeFaceModel() {
        addModel = 0;
        voiceView.setVisibility(GONE);
        gridPagerLayout.setVisibility(GONE);
        faceView.setVisibility(VISIBLE);
        resetMore();
        resetVoice();
        // Example: first tap sees 0, sets 1 and shows the emoji grid in the container; a second
        // tap sees 1, sets 0 and brings the keyboard back.
        if (faceModel == 0) {
            faceModel = 1;
            ViewUtils.closeKeyboard(et_content);
            flOtherContainer.setVisibility(View.VISIBLE);
            img_face.setImageResource(R.mipmap.icon_face_choose);
            if (chatListview != null)
                chatListview.scrollToBottom();
        } else {
            faceModel = 0;
            ViewUtils.openKeyboard(et_content);
            img_face.setImageResource(R.mipmap.icon_face_unchoose);
        }
        et_content.requestFocus();
    }

    public void startRedpackageAction(Activity activity) {
        // Throws ClassCastException unless the activity is a ChatActivity.
        this.activity = (ChatActivity) activity;
    }

    private LinearLayout ll_send_redPackage;

    private EaseChatListview chatListview;

    public EaseChatListview getChatListview() {
        return chatListview;
    }

    public void setChatListview(EaseChatListview chatListview) {
        this.chatListview = chatListview;
        configChatList();
    }

    private void configChatList() {
        if (chatListview != null) {
            // Touching the list's mask closes the panels; returning false lets the touch continue
            // to the mask as usual.
            chatListview.getMaskView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeBottomPage();
                    return false;
                }
            });
        }
    }

    /**
     * 关闭底部弹窗
     */
    public void closeBottomPage() {
        // Null checks let this run before build has inflated the views.
        if (flOtherContainer != null)
            flOtherContainer.setVisibility(View.GONE);
        if (gridPagerLayout != null)
            gridPagerLayout.setVisibility(GONE);
        if (voiceView != null) {
            voiceView.setVisibility(GONE);
        }
        ViewUtils.closeKeyboard(et_content);
        addModel = 0;
        faceModel = 0;
        voiceModel = 0;
        resetFace();
        resetVoice();
        resetMore();
    }

    /**
     * Also true while the container is INVISIBLE, that is while the keyboard is up and the
     * container only reserves its space.
     */
    public boolean isOpenBottom() {
        if (flOtherContainer == null) {
            return false;
        } else {
            return flOtherContainer.getVisibility() != GONE;
        }
    }

    private void resetFace() {
        faceModel = 0;
        if (img_face != null)
            img_face.setImageResource(R.mipmap.icon_face_unchoose);
    }

    private void resetVoice() {
        voiceModel = 0;
        if (img_voice != null)
            img_voice.setImageResource(R.mipmap.icon_voice_unchoose);
    }

    private void resetMore() {
        addModel = 0;
        if (img_more != null)
            img_more.setImageResource(R.mipmap.icon_add_choose);
    }

//    通过表情可进行文本内容发送（emoji表情）和图片信息的发送（gif表情）

    @Override
    public void onFaceClick(String face, boolean insertFace) {
        Log.e("TAG", "onFaceClick: "+insertFace );
        // insertFace true puts an emoji placeholder into the text; false sends the face string
        // straight away as an image message.
        if (insertFace) {
            et_content.requestFocus();
            String s = faceView.getFacePlaceHolder(face);
            // Inserted at the end of the selection, so selected text is kept rather than replaced.
            et_content.getText().insert(et_content.getSelectionEnd(), s);
            refreshText();
            // Newest first; a face already in the list keeps its place instead of moving to the
            // front.
            if (!useFace.contains(face))
                useFace.add(0, face);
        } else {
            if (chatListview != null)
                chatListview.sendImageMessage(face);
        }

    }

    /**
     * 刷新输入框文字
     * 处理表情和超链接的内容
     */
    public void refreshText() {
        // Rebuilds the whole text, first marking URLs in blue and then formatting emoji; setText
        // moves the cursor, so its old end is saved and clamped back into range, e.g. a saved 5 in
        // text now 3 long becomes 3.
        try {
            int selectionEnd = et_content.getSelectionEnd();
            String link = EasemobConfig.formatUrlText(Color.BLUE, et_content.getText().toString());
            et_content.setText(EasemobConfig.formatTextContent(link));
            // 恢复光标位置
            et_content.setSelection(Math.min(Math.max(selectionEnd, 0), et_content.length()));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onRecordSuccess(File audioFile, int second) {
        // The recorder hands over the file and its length in seconds; the panel closes even when
        // no list view is attached.
        if (chatListview != null)
            chatListview.sendVoiceMessage(audioFile.getAbsolutePath(), second);
        closeBottomPage();
        return true;
    }

    @Override
    public void onRecording(int amplitude) {

    }

    @Override
    public void onRecordCancel() {
        closeBottomPage();
    }

    /**
     * The notice text runs afterTextChanged and makes send clickable, so the field and every
     * action button are disabled after it; nothing here enables them again, and build must have
     * run first.
     */
    public void showMute() {
        et_content.setText("全员禁言中");
        et_content.setEnabled(false);
        ll_send_button.setEnabled(false);
        ll_send_more.setEnabled(false);
        ll_send_face.setEnabled(false);
        ll_send_redPackage.setEnabled(false);
        ll_send_camera.setEnabled(false);
        ll_send_photo.setEnabled(false);
        ll_send_voice.setEnabled(false);
        ll_mute.setVisibility(VISIBLE);
    }

    @Override
    public void onMoreFace() {

    }

    @Override
    public void onFaceDelete() {

    }
}
