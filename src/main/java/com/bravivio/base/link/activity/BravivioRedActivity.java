/*
 * Screen for composing a red packet, paying for it and sending it. onCreate reads the chat type
 * and member count from the intent, and initView shapes the form from them. Both text watchers
 * call changeMoney, which keeps the shown total, and the payable amount in tvRedMoneyShow's tag,
 * in step with the amount and count fields. Submitting validates that tag value and opens the pay
 * dialog; only a successful payment leads to sendRed, which posts to the server and hands the
 * result back through setResult and EventBus. The map picker is launched with action
 * "SelectRedAddress", and its reply reaches onDefaultEvent, which overwrites currLocation.
 */
package com.bravivio.base.link.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.entity.BaseLocationEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.extend.content.TouchableMovementMethod;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.EditUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.base.link.BravivioPayDialog;
import com.bravivio.base.link.R;
import com.bravivio.base.link.server.LRequestHelper;
import com.jaeger.library.StatusBarUtil;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 发红包界面
 */
public class BravivioRedActivity extends BravivioBaseSlidingActivity {

    /**
     * Field default 0 stays when the intent has no extras at all; with extras but no key it
     * becomes -1, which matches no branch in initView, so setRedType is never called.
     */
    private int doType; //0：单聊，1：群聊、2：廊道聊
    /**
     * Values of 0 or less hide tvRedCount; a missing key gives -1.
     */
    private int countUser; //当前群人数

    private EditText etRedCount,etRedMoney;

    /**
     * Decides how changeMoney reads the amount field: 0 multiplies it by the count, 1 takes it as
     * the total. It is also sent to the server as "redType".
     */
    private int redType; //红包类型 0：普通红包 1：拼手气

    private TextView tvRedType; //红包类型改变
    private TextView tvRedCount; //本群总人数
    private TextView tvRedMoneyShow; //金额显示
    private TextView tvRedMoney; //金额项目名称
    private TextView tvRedAddress; //红包地址

    /**
     * Starts as an empty entity so sendRed can read its fields even if no location ever arrives.
     * The location callback replaces it, while a map selection mutates it in place.
     */
    private BaseLocationEntity currLocation=new BaseLocationEntity(); //当前红包可抢的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_activity_red);
        View statusView = findViewById(R.id.statusBaseHolder);
        // When fullScreen reports true, the placeholder view takes the status bar's height;
        // otherwise the status bar is tinted and the placeholder removed.
        if (fullScreen(false)) {
            statusView.getLayoutParams().height = DensityUtils.getStatusBarHeight(context);
            statusView.bringToFront();
        }else {
            StatusBarUtil.setColor(this, Color.parseColor("#d65a45"));
            statusView.setVisibility(View.GONE);
        }
        if (getIntent().getExtras()!=null){
            doType = getIntent().getIntExtra(AConstant.BravivioRedActivity.EXTRA_TYPE.name(),-1);
            countUser = getIntent().getIntExtra(AConstant.BravivioRedActivity.EXTRA_USER_COUNT.name(),-1);
        }
        initView();
    }




    public void initView(){
        tvRedType= (TextView) getView(R.id.tvRedType);
        tvRedMoney = (TextView) getView(R.id.tvRedMoney);
        tvRedCount = (TextView) getView(R.id.tvRedCount);
        tvRedMoneyShow = (TextView) getView(R.id.tvRedMoneyShow);
        // Lets the clickable link span that setRedType puts in tvRedType receive touches.
        tvRedType.setMovementMethod(TouchableMovementMethod.getInstance());
        tvRedAddress = (TextView) getView(R.id.tvRedAddress);

        etRedMoney = (EditText) getView(R.id.etRedMoney);
        // Both watchers recompute after every edit, so the shown total and its tag always follow
        // the latest amount and count.
        etRedMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeMoney();
            }
        });
        etRedCount = (EditText) getView(R.id.etRedCount);
        etRedCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeMoney();
            }
        });

        // For type 0 the count is fixed to "1" and its row is hidden. setText fires the count
        // watcher, and setRedType(0) then recomputes again.
        if (doType == 0) {
            hideOther();
            etRedCount.setText("1");
            setRedType(0);
        } else if (doType == 1) {
            setRedType(1);
            findViewById(R.id.llRedAddress).setVisibility(View.GONE);
        } else if (doType==2){
            setRedType(0);
            findViewById(R.id.tvRedCount).setVisibility(View.GONE);
            // Location is requested only when a listener is configured; otherwise the address
            // stays blank and currLocation stays the empty entity.
            if (AConfig.getOnLocationListener()!=null){
                AConfig.getOnLocationListener().startLocation(new AConfig.OnLocationCallBack() {
                    @Override
                    public void onLocation(BaseLocationEntity baseLocationEntity) {
                        // Replaces the whole entity, so a fix that arrives after a map selection
                        // overwrites that selection.
                        tvRedAddress.setText(baseLocationEntity.getAddress());
                        currLocation = baseLocationEntity;
                    }
                });
            }
        }

        if (countUser <=0){
            tvRedCount.setVisibility(View.GONE);
        }else {
            tvRedCount.setVisibility(View.VISIBLE);
            tvRedCount.setText("本群共"+countUser+"人");
        }
    }

    /**
     * 改变金额
     */
    private void changeMoney() {
        // BigDecimal.valueOf goes through the decimal string, so amount 0.1 and count 3 give 0.3
        // rather than the binary double product; 2.5 × 4 shows "￥10.0" and tags 10.0.
        if (redType==0){
            double countMoney = BigDecimal.valueOf(NumberUtils.formatToDouble(etRedMoney.getText())).multiply(BigDecimal.valueOf(NumberUtils.formatToInt(etRedCount.getText()))).doubleValue();
            tvRedMoneyShow.setText("￥" + countMoney);
            tvRedMoneyShow.setTag(countMoney);
        }else {
            // In mode 1 the tag is the field's Editable itself, not a number, so every reader
            // parses it again through NumberUtils.formatToDouble.
            tvRedMoneyShow.setText("￥" + NumberUtils.formatToDouble(etRedMoney.getText()));
            tvRedMoneyShow.setTag(etRedMoney.getText());
        }
    }

    /**
     * 隐藏相关内容
     */
    public void hideOther(){
        tvRedType.setVisibility(View.GONE);
        findViewById(R.id.llRedCount).setVisibility(View.GONE);
        tvRedCount.setVisibility(View.GONE);
        findViewById(R.id.llRedAddress).setVisibility(View.GONE);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tint is applied only when a toolbar and its navigation icon exist. The keyboard is
        // opened once the window is attached.
        if (toolbar!=null && toolbar.getNavigationIcon()!=null) {
            toolbar.setTitleTextColor(findColor(R.color.colorRedTitle));
            toolbar.setNavigationIcon(ImageUtils.tintDrawable(toolbar.getNavigationIcon(), ColorStateList.valueOf(findColor(R.color.colorRedTitle))));
        }
        ViewUtils.openKeyboard(etRedMoney);
    }


    /**
     * 设置红包类型
     * @param redType
     */
    public void setRedType(int redType){
        // The field is assigned before changeMoney runs, so the recompute uses the new mode. Each
        // link calls setRedType with the other value, which toggles the mode. For example, amount
        // 2 with count 5 shows ￥10.0 in mode 0 and ￥2.0 after switching to mode 1.
        this.redType = redType;
        if (redType==0){
            LinkBuilder linkBuilder = LinkBuilder.from(context, "每人收到固定金额，改为拼手气红包");
            linkBuilder.addLink(new Link("改为拼手气红包")
                    .setTextColor(Color.BLUE)
                    .setUnderlined(false)
                    .setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String s) {
                            setRedType(1);
                        }
                    }));
            tvRedType.setText(linkBuilder.build());
            tvRedMoney.setText("单个金额");
            findViewById(R.id.tvPing).setVisibility(View.GONE);
        }else{
            LinkBuilder linkBuilder = LinkBuilder.from(context, "每人抽到的金额随机，改为普通红包");
            linkBuilder.addLink(new Link("改为普通红包")
                    .setTextColor(Color.BLUE)
                    .setUnderlined(false)
                    .setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String s) {
                            setRedType(0);
                        }
                    }));
            tvRedType.setText(linkBuilder.build());
            tvRedMoney.setText("总金额");
            findViewById(R.id.tvPing).setVisibility(View.VISIBLE);
        }
        changeMoney();
    }

    /**
     * Checks run in this order: amount entered, count entered, total above 0, count at least 1,
     * share per packet at least 0.01. The first failure alerts and stops.
     */
    public void onClickByRed(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvSubmit) {
            Object redMoney = EditUtils.checkNull(etRedMoney, "请输入红包金额！", context);
            if (redMoney == null) return;
            Object redCount = EditUtils.checkNull(findViewById(R.id.etRedCount), "请输入红包数量！", context);
            if (redCount == null) return;

            if (NumberUtils.formatToDouble(tvRedMoneyShow.getTag()) <= 0) {
                alert("红包金额不得小于0.01元");
                return;
            }

            if (NumberUtils.formatToInt(redCount) < 1) {
                alert("红包数量不得小于1");
                return;
            }

            // A count of at least 1 is already ensured, so this division never divides by zero.
            // For example, total 0.05 over 10 packets is 0.005 and is rejected.
            if (NumberUtils.formatToDouble(tvRedMoneyShow.getTag()) / NumberUtils.formatToInt(redCount) < 0.01) {
                alert("单个红包金额不得少于0.01元！");
                return;
            }

            // The dialog charges the tag total. Only isSuccess leads to sendRed with the returned
            // order code; a failed payment does nothing here.
            BravivioPayDialog.showPayDialog(this, "RED",NumberUtils.formatToDouble(tvRedMoneyShow.getTag()), "红包支付", null, new OnBravivioPayOrderListener() {
                @Override
                public void onPayResult(String orderCode, int payType, boolean isSuccess) {
                    if (isSuccess){
                        sendRed(orderCode);
                    }
                }
            });
        }else if (viewId == R.id.tvRedAddress){
            // The action name marks the map result so that onDefaultEvent can recognise it.
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_DO_ACTION","SelectRedAddress");
            AIntent.startSelectLocationInMap(context,bundle);
        }
    }

    /**
     * 发个红包
     */
    public void sendRed(final String orderCode) {
        // Runs from the payment callback and repeats the submit checks on the current field
        // values; any failure alerts and returns without a request.
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        // sendType carries doType unchanged.
        params.put("sendType", doType);
        Object redMoney = EditUtils.checkNull(etRedMoney, "请输入红包金额！", context);
        if (redMoney == null) return;
        // Sends the tag total, so in mode 0 this is the amount per packet times the count, not the
        // typed amount.
        params.put("redMoney", NumberUtils.formatToDouble(tvRedMoneyShow.getTag()));

        if (NumberUtils.formatToDouble(tvRedMoneyShow.getTag()) <= 0){
            alert("红包金额不得小于0.01元");
            return;
        }

        Object redCount = EditUtils.checkNull(findViewById(R.id.etRedCount), "请输入红包数量！", context);
        if (redCount == null) return;

        params.put("redCount", NumberUtils.formatToInt(redCount));
        if (NumberUtils.formatToInt(redCount)<1){
            alert("红包数量不得小于1");
            return;
        }

        if (NumberUtils.formatToDouble(tvRedMoneyShow.getTag())/NumberUtils.formatToInt(redCount) < 0.01){
            alert("单个红包金额不得少于0.01元！");
            return;
        }

        // The title is trimmed, and an empty result falls back to the default greeting.
        params.put("redTitle", StringUtils.defaultIfEmpty(EditUtils.getEditOrTextViewValue(findViewById(R.id.etRedTitle)).trim(),"恭喜发财，大吉大利"));
        params.put("redType", redType);
        // Coordinates are sent only for type 2 and may be the empty entity's values if no location
        // was ever set.
        if (doType==2) {
            params.put("redAddress", currLocation.getAddress());
            params.put("redLatitude", currLocation.getLatitude());
            params.put("redLongitude", currLocation.getLongitude());
        }
        // The progress indicator stays until the callback, which hides it on both success and
        // failure.
        showProgress("正在发红包中，请稍后……");
        LRequestHelper.addRed(params, new SimpleHttpCallBack<RedEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, RedEntity redEntity) {
                super.onCallBackEntity(success, message, redEntity);
                hideProgress();
                if (success) {
                    // The result intent carries the RedEntity, this screen's action name and a
                    // copy of the launching intent's extras. The same intent goes to setResult and
                    // to EventBus, followed by the ACTION_SEND_RED name as a separate string
                    // event. On failure the server message is shown and the screen stays open.
                    Intent intent = new Intent();
                    intent.putExtra(AConstant.BravivioRedActivity.RESULT_DATA.name(), redEntity);
                    intent.putExtra("EXTRA_DO_ACTION", getActionName());
                    intent.putExtras(getIntent());
                    setResult(RESULT_OK, intent);
                    EventBus.getDefault().post(intent);
                    EventBus.getDefault().post(AConstant.BravivioRedActivity.ACTION_SEND_RED.name());
                    finish();
                    toast("已发送");
                }else {
                    alert(message);
                }
            }
        });
    }

    @Override
    public void onDefaultEvent(String actionName, Intent intent) {
        super.onDefaultEvent(actionName, intent);
        // Only the map picker's action is handled. Missing coordinates default to 0, and the
        // entity is updated in place, so sendRed picks up the change.
        if (actionName.equals("SelectRedAddress")){
            double lat = intent.getDoubleExtra(AConstant.BravivioSelectLocationInMap.RESULT_LAT.name(),0);
            double lng = intent.getDoubleExtra(AConstant.BravivioSelectLocationInMap.RESULT_LNG.name(),0);
            String address = intent.getStringExtra(AConstant.BravivioSelectLocationInMap.RESULT_ADDRESS.name());
            currLocation.setLatitude(lat);
            currLocation.setLongitude(lng);
            currLocation.setAddress(address);
            tvRedAddress.setText(address);
        }
    }
}
