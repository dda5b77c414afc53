/*
 * Lets the user write a post with text, attached images or videos, an optional city with
 * coordinates and, for some post types, a chosen topic, then submits it as a new post or as an
 * edit of an existing one. initView reads the intent extras. initData fills the form from a passed
 * DynamicEntity and starts a location fix. The media tiles in the flexbox are rebuilt from
 * listPaht whenever that list changes. Album picks and topic choices come back through
 * onDefaultEvent, which matches on the action string. A successful submit posts "refreshDynamic"
 * on the default EventBus and closes the screen.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.base.map.listener.OnBravivioLocationListener;
import com.bravivio.base.map.utils.BravivioMapUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.bravivio_bjq.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class ReleaseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String EXTRA_DYNAMIC_TYPE = "dynamic_type";
    public static final String EXTRA_MODIFY_INFO = "modify_info";
    public static final String EXTRA_SHOW_TITLE = "show_title";
    private EditText et_content;
    private FlexboxLayout flexbox_release;
    private String title;
    private LinearLayout ll_topic;//话题
    /**
     * Post kind from EXTRA_DYNAMIC_TYPE, 0 when the extra is absent: 0 takes the edit target id
     * from getPublicId and any other value from getDdId, 1 hides the agreement row, and 2 requires
     * a topic before either submit path will send.
     */
    private int dynamicType;
    /**
     * Stays -1 until a topic arrives from TopicActivity; with type 2 a value of -1 stops both
     * release and modifyRelease with a prompt.
     */
    private int departId = -1;//部落 id
    /**
     * Local paths or URLs of the attached media in display order; its size sets the album's
     * remaining quota, and each tile's delete handler removes by its index here.
     */
    private List<String> listPaht = new ArrayList<>();
    private Switch switch_location;
    private TextView tv_current_city;
    private TextView tv_topic;
    /**
     * Location sent with the post; each successful fix overwrites it, and turning the switch off
     * resets it to null and 0/0.
     */
    private String dynamicCity;
    private double dynamicLatitude;
    private double dynamicLongitude;
    String videoDurationTime;
    private Map<String, String> videoDuration = new HashMap<>();
    /**
     * Non-null only when editing an existing post; the release button calls modifyRelease in that
     * case and release otherwise.
     */
    private DynamicEntity dynamicEntity;
    private int dynamicId;
    private int targetId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_release;
    }

    @Override
    public void initView() {
        isEvent = true;
        title = getIntent().getStringExtra(EXTRA_SHOW_TITLE);
        // Passing the field itself as the default keeps its initial 0 when the extra is missing.
        dynamicType = getIntent().getIntExtra(EXTRA_DYNAMIC_TYPE, dynamicType);
        dynamicEntity = (DynamicEntity) getIntent().getSerializableExtra(EXTRA_MODIFY_INFO);
        et_content = (EditText) getView(R.id.et_content);
        flexbox_release = (FlexboxLayout) getView(R.id.flexbox_release);
        ll_topic = (LinearLayout) getView(R.id.ll_topic);
        tv_topic = (TextView) getView(R.id.tv_topic);
        tv_current_city = (TextView) getView(R.id.tv_current_city);
        switch_location = (Switch) getView(R.id.switch_location);
    }

    @Override
    public void initData() {
        setHeadTitle(title);
        showRightRelease();
        if (dynamicType == 1)
            findViewById(R.id.ll_xieyi).setVisibility(View.GONE);
        // The topic row appears only when the title equals the post-title string, so the caller's
        // EXTRA_SHOW_TITLE also decides whether a topic can be picked.
        if (title.equals(getString(R.string.releasePostTitle))) {
            ll_topic.setVisibility(View.VISIBLE);
        }
        // Adds the upload tile so an empty form still offers it; setPaht below rebuilds all tiles
        // and puts it back at the end.
        showDefault();
        if (dynamicEntity != null) {
            dynamicId = dynamicEntity.getDynamicId();
            targetId = dynamicType == 0 ? dynamicEntity.getPublicId() : dynamicEntity.getDdId();
            dynamicCity = dynamicEntity.getDynamicAddress();
            dynamicLatitude = dynamicEntity.getDynamicLatitude();
            dynamicLongitude = dynamicEntity.getDynamicLongitude();
            et_content.setText(dynamicEntity.getDynamicContent());
            List<FileEntity> dynamicFiles = dynamicEntity.getDynamicFiles();
            // Existing attachments are kept by their URLs, so an edit sends them again unless the
            // user deletes their tiles.
            if (dynamicFiles != null && dynamicFiles.size() > 0) {
                for (FileEntity files : dynamicFiles) {
                    listPaht.add(files.getFilePathUrl());
                }
                setPaht();
            }
        }
        // Runs even when editing, so a successful fix replaces the address loaded from the entity.
        locationCurrentAddress();
    }

    @SuppressLint("InflateParams")
    private void showDefault() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_upload_img_video, null);
        LinearLayout ll_upload = view.findViewById(R.id.ll_upload);
        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_DO_ACTION", ReleaseActivity.class.getSimpleName());
                bundle.putBoolean(AConstant.BravivioAlbumActivity.EXTRA_VIDEO.name(), true);
                // Asks the album only for the remaining slots, e.g. four attached leaves 9 - 4 =
                // 5; the action set to this class's simple name lets onDefaultEvent recognise the
                // result.
                bundle.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 9 - listPaht.size());
                AIntent.startAlbum(context, bundle);
            }
        });
        flexbox_release.addView(view);
    }

    @Override
    public void initClick() {
        tv_release.setOnClickListener(this);
        ll_topic.setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        switch_location.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            locationCurrentAddress();
        } else {
            tv_current_city.setText("所在位置");
            dynamicCity = null;
            dynamicLatitude = 0;
            dynamicLongitude = 0;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_xieyi:
                AIntent.startBrowser(context, ServerUrl.friendXieyi);
                break;
            case R.id.tv_release:
                if (dynamicEntity == null) {
                    release();
                } else {
                    modifyRelease();
                }
                break;
            case R.id.ll_topic:
                getActivity(TopicActivity.class).startActivity();
                break;
            case R.id.ll_location:
                // Tapping the row flips the switch, which in turn fires onCheckedChanged to fetch
                // or clear the location.
                if (switch_location.isChecked()) {
                    switch_location.setChecked(false);
                } else {
                    switch_location.setChecked(true);
                }
                break;
        }
    }

    //当前所在城市
    private void locationCurrentAddress() {
        // The callback runs asynchronously; only error code 0 counts as a fix, and a null or
        // failed result leaves the previous city and coordinates as they were.
        BravivioMapUtils.getInstance(context).startLocation(new OnBravivioLocationListener() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        dynamicCity = aMapLocation.getCity();
                        dynamicLatitude = aMapLocation.getLatitude();
                        dynamicLongitude = aMapLocation.getLongitude();
                        tv_current_city.setText(dynamicCity);
                    }
                }
            }
        });
    }

    /**
     * Sends the edit with dynamicId and targetId taken from the loaded entity; validation and the
     * success path match release, and the server's message is shown whether or not the call
     * succeeded.
     */
    private void modifyRelease() {
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showLongToast(context, "请填写发布内容");
        } else {
            if (dynamicType == 2 && departId == -1) {//判断部落朋友圈是否选择部落
                toast("请选择动态话题");
                return;
            }
            showProgress("发布中……");
            RequestServer.updateDynamic(dynamicId, targetId, content, dynamicCity, dynamicLatitude, dynamicLongitude, listPaht, dynamicType, departId, new SimpleHttpCallBack() {
                @Override
                public void onCallBack(boolean isSuccess, String message, Object data) {
                    super.onCallBack(isSuccess, message, data);
                    hideProgress();
                    ToastUtil.showShortToast(context, message);
                    if (isSuccess) {
                        EventBus.getDefault().post("refreshDynamic");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Rejects empty text first, then a type 2 post without a topic, and only then shows progress
     * and sends addDynamic with the current media list and location.
     */
    private void release() {
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showLongToast(context, "请填写发布内容");
        } else {
            if (dynamicType == 2 && departId == -1) {//判断部落朋友圈是否选择部落
                toast("请选择动态话题");
                return;
            }
            showProgress("发布中……");
            RequestServer.addDynamic(content, dynamicCity, dynamicLatitude, dynamicLongitude, listPaht, dynamicType, departId, new SimpleHttpCallBack() {
                @Override
                public void onCallBack(boolean isSuccess, String message, Object data) {
                    super.onCallBack(isSuccess, message, data);
                    hideProgress();
                    ToastUtil.showShortToast(context, message);
                    if (isSuccess) {
                        EventBus.getDefault().post("refreshDynamic");
                        finish();
                    }
                }
            });
        }
    }


    /**
     * Handles two results: the album's, tagged with this class's simple name, whose image and then
     * video paths are appended before the tiles are rebuilt; and TopicActivity's "talkAction"
     * Intent, whose talkId (default -1) and talkName set the topic.
     */
    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        if (ReleaseActivity.class.getSimpleName().equals(action)) {
            if (intent.getExtras() != null) {
                String[] imgs = (String[]) intent.getSerializableExtra(AConstant.BravivioAlbumActivity.RESULT_IMAGES_PATH.name());
                if (imgs != null && imgs.length > 0) {
                    for (String img : imgs) {
                        listPaht.add(img);
                    }
                }
                String[] videoPath = intent.getStringArrayExtra(AConstant.BravivioAlbumActivity.RESULT_VIDEO_PATH.name());
                if (videoPath != null && videoPath.length > 0) {
                    for (String video : videoPath) {
                        listPaht.add(video);
                    }
                }
                setPaht();
            }
        } else if ("talkAction".equals(action)) {
            departId = intent.getIntExtra("talkId", -1);
            String talkName = intent.getStringExtra("talkName");
            tv_topic.setText(talkName);
        }
    }

    /**
     * Rebuilds every tile from listPaht: clears the flexbox, inflates one item per entry with 5dp
     * right and bottom margins, then re-adds the upload tile last.
     */
    private void setPaht() {
        flexbox_release.removeAllViews();
        if (listPaht.size() > 0) {
            for (int i = 0; i < listPaht.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_path, null);
                ImageView img_path = view.findViewById(R.id.img_path);
                ImageView img_delete = view.findViewById(R.id.img_delete);
                // Only a case-insensitive ".mp4" suffix marks a video, e.g. "clip.MP4" shows the
                // video overlay while any other extension is shown as a plain image.
                if (listPaht.get(i).toLowerCase().endsWith(".mp4")) {
                    view.findViewById(R.id.llVideoContainer).setVisibility(View.VISIBLE);
                }
                ImageUtils.displayImage(img_path, listPaht.get(i));
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, DensityUtils.dip2px(5), DensityUtils.dip2px(5));
                view.setLayoutParams(layoutParams);
                // The delete handler captures this index; since every removal rebuilds all tiles,
                // the new handlers' indices match the shortened list.
                int finalI = i;
                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listPaht.remove(finalI);
                        setPaht();
                    }
                });
                flexbox_release.addView(view);
            }

        }
        showDefault();
    }
}
