/*
 * Lets the user submit a real name, an ID card number and front and back ID photos for
 * verification, or view an earlier submission. The existing record arrives as a serialized intent
 * extra. When its truth state is 1, every input is locked and the confirm button is hidden. Each
 * photo is picked through the album screen, and the chosen path comes back through onDefaultEvent,
 * matched by the action name sent with the request. uploadIDCard validates the fields and sends
 * everything in one request, then closes the screen on success.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.IDCardEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import org.apache.commons.lang3.StringUtils;

/**
 * 实名验证
 */
public class RealnameActivity extends BaseActivity {
    /**
     * Intent extra key for the IDCardEntity shown when the screen opens.
     */
    public static final String EXTRA_IDCARD_INFO = "idcard";

    private EditText et_real_name;
    private EditText et_ID_card;
    private ImageView img_IDA;
    private ImageView img_IDB;
    private Button btn_confirm;
    private IDCardEntity idCardEntity;
    /**
     * Set only from an existing record, so it stays 0 when no entity was passed.
     */
    private int state;//1 已认证
    private String IDApath;
    private String IDBpath;


    @Override
    public void initView() {
        isEvent = true;
        idCardEntity = (IDCardEntity) getIntent().getSerializableExtra(EXTRA_IDCARD_INFO);
        et_real_name = (EditText) getView(R.id.et_real_name);
        et_ID_card = (EditText) getView(R.id.et_ID_card);
        img_IDA = (ImageView) getView(R.id.img_IDA);
        img_IDB = (ImageView) getView(R.id.img_IDB);
        btn_confirm = (Button) getView(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.realnameTitle));
        showIDInfo();
    }

    private void showIDInfo() {
        if (idCardEntity!=null){
            state=idCardEntity.getTruthState();

            // A verified record locks the screen: the confirm button is removed and the text
            // fields and image pickers are disabled. The stored values are still filled in below.
            if (state==1){
                setHeadTitle("已认证");
                findViewById(R.id.btn_confirm).setVisibility(View.GONE);
                et_real_name.setEnabled(false);
                et_ID_card.setEnabled(false);
                img_IDA.setEnabled(false);
                img_IDB.setEnabled(false);
            }
            et_real_name.setText(idCardEntity.getUserTruthName());
            et_ID_card.setText(idCardEntity.getUserIDCard());
            ImageUtils.displayImage(img_IDA, idCardEntity.getUserIDCardAUrl());
            ImageUtils.displayImage(img_IDB, idCardEntity.getUserIDCardBUrl());
        }
    }

    @Override
    public void initClick() {
        btn_confirm.setOnClickListener(this);
        img_IDB.setOnClickListener(this);
        img_IDA.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_confirm:
                uploadIDCard();
                break;
            case R.id.img_IDA:
                // The action name "IDApath" travels with the album request and comes back as
                // actionName in onDefaultEvent. That is how the result is routed to the front
                // image. The selection is limited to one image.
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_DO_ACTION", "IDApath");
                bundle.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 1);
                AIntent.startAlbum(context, bundle);
                break;
            case R.id.img_IDB:
                Bundle bundleB = new Bundle();
                bundleB.putString("EXTRA_DO_ACTION", "IDBpath");
                bundleB.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 1);
                AIntent.startAlbum(context, bundleB);
                break;

        }
    }

    /**
     * 上传身份认证资料
     */
    private void uploadIDCard() {
        String real_name = et_real_name.getText().toString();
        String ID_card = et_ID_card.getText().toString();
        // Both photos are required only when no record was passed in. When a record exists, the
        // form can be resubmitted with no new photos, and the upload then gets null paths.
        if (idCardEntity==null&&state!=1&&StringUtils.isEmpty(IDApath)){
            toast("请上传身份证正面");
            return;
        }
        if (idCardEntity==null&&state!=1&&StringUtils.isEmpty(IDBpath)){
            toast("请上传身份证反面");
            return;
        }
        if (StringUtils.isEmpty(real_name)) {
            toast("请输入真实姓名");
            return;
        }
        if (StringUtils.isEmpty(ID_card)) {
            toast("请输入身份证号码");
            return;
        }
        // The progress dialog stays up until the callback. It is hidden on both success and
        // failure before the server message is toasted.
        showProgress("上传中……");
        RequestServer.addTUserTruth(real_name, ID_card, IDApath, IDBpath, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String msg, Object jo) {
                super.onCallBack(isSuccess, msg, jo);
                hideProgress();
                toast(msg);
                if (isSuccess)
                    finish();
            }
        });
    }

    @Override
    public void onDefaultEvent(String actionName, Intent intent) {
        super.onDefaultEvent(actionName, intent);
        // Stores the picked file path and previews it at once. Any other action name is ignored
        // here.
        if ("IDApath".equals(actionName)) {
            IDApath = intent.getStringExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name());
            ImageUtils.displayImage(img_IDA, IDApath);
        } else if ("IDBpath".equals(actionName)) {
            IDBpath = intent.getStringExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name());
            ImageUtils.displayImage(img_IDB, IDBpath);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_realname;
    }
}
