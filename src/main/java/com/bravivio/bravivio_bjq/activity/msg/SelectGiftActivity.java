/*
 * Lets the user choose a gift from a three-column grid loaded from the server, pick how many, and
 * then send it, share it or tip with it. initView reads the mode, post id and user id extras and
 * hooks this class up as the grid's data and render listener. initData labels the button and
 * fetches the balance. Tapping a gift records its id, rounded price, image URL and name, and
 * starts copying the image to external storage. The count comes back from the popup through the
 * "selectAction" event. Send then checks the selection and the balance, and either opens
 * SendToGiftActivity for sharing or calls shopGift and finishes on success.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioMenuListener;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.FileUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.GiftEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.view.GiftCountView;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectGiftActivity extends BaseActivity implements OnBravivioRecyclerDataListener<GiftEntity> {


    public static final String EXTRA_SEND_GIFT_TYPE = "type";//打赏或者发送礼物，0：发送礼物，1：分享礼物， 2：打赏
    public static final String EXTRA_DYNAMIC_ID = "dynamic_id";//动态id
    public static final String EXTRA_BUSER_ID = "buser_id";//打赏用户id

    /**
     * -1 means no gift is chosen yet. The send branch refuses to continue while it holds this
     * value.
     */
    private int selectedGiftId = -1;
    private int type;
    private int dynamicId;
    private int bUserId;
    /**
     * Starts at 1 and is replaced only by the count from the "selectAction" event.
     */
    private int giftCount = 1;
    private String g_image;
    /**
     * Set only after Glide has downloaded and copied the chosen image. Until then it is null or
     * still holds the previous gift's path, and that value is what gets shared or posted.
     */
    private String absolutePath;
    private String g_name;
    /**
     * Whole-number price of the selected gift, used only in the balance check.
     */
    private int g_price;
    /**
     * Stays 0 until the balance request succeeds. Until then, any gift with a non-zero price fails
     * the balance check.
     */
    private double b_price;
    private BravivioRecyclerView<GiftEntity> recyclerView;
    private TextView tv_balance, tv_count, tv_send;
    private ImageView imageView;
    private LinearLayout ll_layout;

    @Override
    public void initView() {
        isEvent = true;
        type = getIntent().getIntExtra(EXTRA_SEND_GIFT_TYPE, 0);
        // -1 when absent. It is sent to the server only in tip mode.
        dynamicId = getIntent().getIntExtra(EXTRA_DYNAMIC_ID, -1);
        bUserId = getIntent().getIntExtra(EXTRA_BUSER_ID, 0);
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
        tv_balance = getView(R.id.tv_balance);
        tv_count = getView(R.id.tv_count);
        tv_send = getView(R.id.tv_send);
        imageView = getView(R.id.img_direction);
        ll_layout = getView(R.id.ll_bottom);
    }

    @Override
    public void initData() {
        setHeadTitle(this.getString(R.string.selectGiftTitle));
        // Mode 1 (share) leaves the button text from the layout unchanged.
        if (type == 0) {
            tv_send.setText("赠送礼物");
        } else if (type == 2) {
            tv_send.setText("打赏");
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        showMyBalance();
    }

    private void showMyBalance() {
        // On failure, both the label and b_price keep their old values.
        RequestServer.userMoneySum(0, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean b, String success, UserEntity userEntity) {
                super.onCallBackEntity(b, success, userEntity);
                if (b) {
                    b_price = userEntity.getUserSum();
                    // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so
                    // 12.50 shows as 12.5 and 3.0 as 3.
                    tv_balance.setText(String.valueOf("S币余额：" + NumberUtils.numberFormat(b_price, "#.##")));
                }
            }
        });
    }

    @Override
    public void initClick() {
        findViewById(R.id.ll_select_count).setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_select_count:
                // The arrow turns to -90 while the count popup is open, and close() turns it back
                // to 90.
                imageView.setRotation(-90);
                BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(context);
                // The popup is fixed at 150dp wide, converted to pixels, and anchored to the right
                // of the bottom bar.
                bravivioPopupMenu.addItem(new GiftCountView(context, bravivioPopupMenu),
                        new LinearLayout.LayoutParams(DensityUtils.dip2px(150), ViewGroup.LayoutParams.WRAP_CONTENT)).setOnBravivioMenuShowListener(new OnBravivioMenuListener() {
                    @Override
                    public void onBeforeShow(BravivioPopupMenu bravivioPopupMenu) {

                    }

                    @Override
                    public void onAfterShow(BravivioPopupMenu bravivioPopupMenu) {

                    }

                    @Override
                    public void onBeforeClose(BravivioPopupMenu bravivioPopupMenu) {

                    }

                    @Override
                    public void close(BravivioPopupMenu bravivioPopupMenu) {
                        imageView.setRotation(90);
                    }

                    @Override
                    public void onItemClick(BravivioMenuItem bravivioMenuItem) {

                    }
                })
                        .showAnchorRight(ll_layout);
                break;
            case R.id.tv_send:
                // Both checks return before any mode is handled, so sharing also needs a chosen
                // gift and enough balance.
                if (selectedGiftId == -1) {
                    toast("请选择礼物");
                    return;
                }
                // Example: 3 gifts at a price of 6 cost 18, and against a balance of 17.5 the
                // toast "余额不足" is shown.
                if (giftCount * g_price > b_price) {
                    toast("余额不足");
                    return;
                }
                // Sharing calls no server here. It passes the cached image path, count, name and
                // id to SendToGiftActivity.
                if (type == 1) {//分享
                    getActivity(SendToGiftActivity.class)
                            .putExtra("gift_path", absolutePath)
                            .putExtra("gift_count", giftCount)
                            .putExtra("gift_name", g_name)
                            .putExtra("gift_id", selectedGiftId)
                            .startActivity();
                } else {
                    sendGift();
                }
                break;
        }
    }

    /**
     * 赠送礼物或打赏
     */
    private void sendGift() {
        if (type == 0)
            showProgress("赠送礼物……");
        else
            showProgress("打赏……");
        // In send mode the post id is replaced by -1. In tip mode the dynamicId from the extras is
        // sent.
        RequestServer.shopGift(selectedGiftId, giftCount, type == 0 ? -1 : dynamicId, bUserId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean b, String success, Object ob) {
                super.onCallBack(b, success, ob);
                // The progress dialog is closed and the server's message is shown whether or not
                // the call succeeded. Only a success leads to events and finish().
                hideProgress();
                toast(success);
                if (b) {
                    // In send mode, an Intent with action send_gift and the cached image path is
                    // posted. Then "finishSelectGift" is posted, which this activity's own onEvent
                    // also handles. In tip mode, only "sendGiftRefresh" is posted.
                    if (type == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_DO_ACTION", "send_gift");
                        intent.putExtra("gift_path", absolutePath);//原图地址
                        EventBus.getDefault().post(intent);
                        EventBus.getDefault().post("finishSelectGift");
                    } else {
                        EventBus.getDefault().post("sendGiftRefresh");
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void getData(int i, PageDataCallBack<GiftEntity> pageDataCallBack) {
        // The requested page number i is not sent. Every load fetches the whole list and reports
        // it as page 1.
        RequestServer.giftList(new SimpleHttpCallBack<List<GiftEntity>>() {
            @Override
            public void onCallBackEntity(boolean b, String message, List<GiftEntity> giftEntities) {
                super.onCallBackEntity(b, message, giftEntities);
                // On failure pageDataCallBack is never called, so the grid gets no data for that
                // request.
                if (b) {
                    pageDataCallBack.loadData(1, giftEntities, true);
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(GiftEntity giftEntity, int i, int i1) {
        return R.layout.item_select_gift_view;
    }

    @Override
    public void onRenderView(GiftEntity giftEntity, int i, int i1, BravivioViewHolder bravivioViewHolder) {
        bravivioViewHolder.displayImage(R.id.img_gift, giftEntity.getGiftImageUrl(), R.mipmap.logo);
        bravivioViewHolder.setTextView(R.id.tv_giftname, giftEntity.getGiftName());
        bravivioViewHolder.setTextView(R.id.tv_gift_price, NumberUtils.numberFormat(giftEntity.getGiftPrice(), "#.##") + "S币");
        LinearLayout linearLayout = bravivioViewHolder.getView(R.id.ll_giftitem);
        // Only the item whose id equals selectedGiftId gets the highlight drawable. Every other
        // item is reset to white, because views are reused.
        if (selectedGiftId == giftEntity.getGiftId()) {
            linearLayout.setBackground(getResources().getDrawable(R.drawable.select_gift_count2));
        } else {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        bravivioViewHolder.onClick(R.id.ll_giftitem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping stores all of the gift's details at once, so the price check and share
                // data always refer to the same gift.
                selectedGiftId = giftEntity.getGiftId();
                // The price is formatted with "#.##", parsed and rounded to a whole number, so a
                // fractional price such as 5.5 becomes 6.
                String price = NumberUtils.numberFormat(giftEntity.getGiftPrice(), "#.##");
                g_price = (int) Math.round(Double.parseDouble(price));
                g_image = giftEntity.getGiftImageUrl();
                g_name = giftEntity.getGiftName();
                // Redrawing the grid moves the highlight to the newly chosen item.
                recyclerView.notifyDataChanged();
                //保存礼物图片到本地
                saveImage();
            }
        });
    }

    private void saveImage() {
        // Only http and https URLs are downloaded. For any other value, absolutePath keeps its
        // previous contents.
        if (g_image.startsWith("http://") ||
                g_image.startsWith("https://")) {
            // submit() runs the download without a view target, so all the work happens in the
            // listener.
            Glide.with(this).asFile().load(g_image).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        // The extension comes from the URL. An empty one becomes ".jpg", and one
                        // without a dot gets one, so "png" becomes ".png".
                        String suffixName = FileUtils.getFileExtName(g_image);
                        if (StringUtils.isEmpty(suffixName)) {
                            suffixName = ".jpg";
                        }
                        if (!suffixName.startsWith(".")) {
                            suffixName = "." + suffixName;
                        }
                        // The file name is the MD5 of Glide's cache file path plus the extension,
                        // so the same cached file always maps to the same name. The exists check
                        // then skips copying it again.
                        String picPath = Environment.getExternalStorageDirectory().getPath()
                                + "/Bravivio/DCIM/" + MD5Encrypt.MD5(resource.getAbsolutePath()) + suffixName;
                        File newFile = new File(picPath);
                        if (!newFile.exists()) {
                            if (!newFile.getParentFile().exists())
                                newFile.getParentFile().mkdirs();
                            org.apache.commons.io.FileUtils.copyFile(resource, newFile);
                        }
                        // The file is added to the gallery even when it already existed.
                        FileUtils.saveImageToGallery(context, newFile);
                        absolutePath = newFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Any failure shows its message in an alert and leaves absolutePath
                        // unchanged.
                        alert(e.getMessage());
                        e.printStackTrace();
                    }
                    // Returning false lets Glide finish its normal handling of the result.
                    return false;
                }
            }).submit();
        }
    }


    @Subscribe
    public void onEvent(String action) {
        // sendGift posts this string after a successful send, which closes this screen.
        if ("finishSelectGift".equals(action)) {
            finish();
        }
    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        // A missing extra gives a count of 0. Its cost, 0 × price, then always passes the balance
        // check.
        if ("selectAction".equals(action)) {
            giftCount = intent.getIntExtra("giftCount", 0);
            tv_count.setText(String.valueOf(giftCount));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_gift;
    }
}
