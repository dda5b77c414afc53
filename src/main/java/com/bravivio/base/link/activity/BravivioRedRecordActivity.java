/*
 * Shows a user's red-packet history as a paged list whose first row is a summary header,
 * switchable between sent (type 0) and received (type 1) packets and between years. countRed
 * fetches the per-year totals and the user details into countRecord and userInfo, then asks the
 * list for its first page. The list then calls back getData for each page and onRenderView for
 * each row. currType and currYearIndex are shared state that both getData and the header read, so
 * they must be set before the list reloads. Nothing is loaded until the totals request succeeds,
 * because automatic loading is switched off.
 */
package com.bravivio.base.link.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.entity.MultiData;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.base.link.R;
import com.bravivio.base.link.entity.RedRecordEntity;
import com.bravivio.base.link.server.LRequestHelper;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BravivioRedRecordActivity extends BravivioBaseSlidingActivity implements OnBravivioRecyclerDataListener<RedEntity> {

    /**
     * List that owns paging; it calls this activity back for data, layouts and row rendering.
     */
    private BravivioRecyclerView<RedEntity> recyclerView; //记录集合
    /**
     * User details taken from the totals response and read only by the header for avatar and
     * nickname; stays null until the first successful totals request.
     */
    private Map<String,Object> userInfo = null; //用户信息
    /**
     * Per-year totals for the current type. getData and the header use it only when it is non-null
     * (and, for year lookups, non-empty), and it supplies the entries for chooseYear.
     */
    private List<RedRecordEntity> countRecord = null; //统计信息
    /**
     * Index into countRecord of the year being shown; reset to 0 whenever the type changes, so it
     * cannot point past a shorter list.
     */
    private int currYearIndex = 0; //当前选择的下标
    /**
     * 0 for sent packets, 1 for received; selects the totals request, the row request and which
     * entity fields a data row shows.
     */
    private int currType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_activity_red_record);
        View view = findViewById(R.id.statusBaseHolder);
        // In full-screen mode the placeholder view is sized to the status bar so content sits
        // below it; otherwise the status bar is tinted and the placeholder removed.
        if (fullScreen(false)) {
            view.getLayoutParams().height = DensityUtils.getStatusBarHeight(context);
        } else {
            StatusBarUtil.setColor(this, Color.parseColor("#d65a45"));
            view.setVisibility(View.GONE);
        }
        setTitle("收到的红包");
        initView();
        // Received packets are the default view, matching the title set above.
        countRed(1);
    }

    public void initView() {
        recyclerView = (BravivioRecyclerView<RedEntity>) getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
        // Reserves one leading position for the summary header, which is rendered as the
        // FinalTopView type.
        recyclerView.setTopFinalCount(1); //默认为头部显示
        // Pages are requested only after countRed has the year totals, since getData needs a year
        // from them.
        recyclerView.setAutoLoad(false); //不加载 数据
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setNavigationIconColor(findColor(R.color.colorRedTitle));
        setTitleColor(findColor(R.color.colorRedTitle));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.android_base_menu_red_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuInitDone() {
        super.onOptionsMenuInitDone();
        // Recolours the overflow icon to match the title colour; skipped when the item has no
        // icon.
        MenuItem item = optionMenu.findItem(R.id.android_base_more);
        Drawable icon = item.getIcon();
        if (icon != null) {
            item.setIcon(ImageUtils.tintDrawable(icon, ColorStateList.valueOf(findColor(R.color.colorRedTitle))));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the overflow item opens the sent/received chooser, and every item still falls
        // through to the base handling below.
        if (itemId == R.id.android_base_more) {
            BravivioPopupMenu.newInstance(context)
                    .setLineColor(Color.parseColor("#cccccc"))
                    .setMenuWidth(DensityUtils.dip2px(180))
                    .addItem("我发出的红包", new OnBravivioMenuClick() {
                        @Override
                        public void onClick(BravivioMenuItem item, View view) {
                            // The year index returns to the first entry because the other type's
                            // totals list may be shorter.
                            currYearIndex = 0;
                            setTitle("发出的红包");
                            countRed(0);

                        }
                    }).addItem("我收到的红包", new OnBravivioMenuClick() {
                @Override
                public void onClick(BravivioMenuItem item, View view) {
                    currYearIndex = 0;
                    setTitle("收到的红包");
                    countRed(1);

                }
            }).showAnchorRight(findViewById(itemId));

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 获取所有的红包 年度统计
     *
     * @param type
     */
    public void countRed(int type) {
        // The type is stored before the request answers, so getData and onRenderView pick it up as
        // soon as the list reloads.
        this.currType = type;
        LRequestHelper.showCountRed(type, new SimpleHttpCallBack<MultiData<List<RedRecordEntity>, Map<String, Object>>>() {
            @Override
            public void onCallBackEntity(boolean success, String message, MultiData<List<RedRecordEntity>, Map<String, Object>> data) {
                super.onCallBackEntity(success, message, data);
                // On failure the earlier totals, user info and list contents stay as they were.
                if (success) {
                    userInfo = data.getOther();
                    countRecord = data.getData();
                    // The header is refreshed with the new totals first, then page 1 is fetched
                    // for the selected year.
                    recyclerView.notifyDataChanged();
                    recyclerView.loadData(1);
                }

            }
        });

    }

    @Override
    public void getData(int page, PageDataCallBack<RedEntity> callBack) {
        // Without year totals there is no year to ask for, so the list gets an empty result
        // instead of a request.
        if (countRecord != null && countRecord.size() > 0) {
            // Example: with currType 1 and currYearIndex 2, this requests the given page of
            // received packets for the year in the third countRecord entry.
            LRequestHelper.showRedRecord(page, currType, countRecord.get(currYearIndex).getDoYear(), new SimpleHttpCallBack<List<RedEntity>>() {
                @Override
                public void onCallBackEntity(boolean success, String message, List<RedEntity> list) {
                    super.onCallBackEntity(success, message, list);
                    // The list is handed the response whether or not the request succeeded.
                    callBack.loadData(page, list);
                }
            });
        } else {
            callBack.loadData(new ArrayList<>());
        }
    }

    @Override
    public int getItemViewLayout(RedEntity entity, int position, int viewType) {
        // The header row uses its own layout; every other view type uses the record row layout.
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()) {
            return R.layout.android_base_item_red_record_head;
        } else {
            return R.layout.android_base_item_red_record;

        }
    }

    @Override
    public void onRenderView(final RedEntity entity, int position, int viewType, BravivioViewHolder holder) {
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()) {
            // The header's year control opens the year chooser.
            holder.onClick(R.id.android_base_chooseYear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseYear();
                }
            });
            // Stays empty when userInfo is null, so the title then shows only the action text.
            String nickName = "";
            if (userInfo != null) {
                if (userInfo.containsKey("userHeadImg")) {
                    if (userInfo.get("userHeadImg") != null) {
                        String userHeadImg = userInfo.get("userHeadImg").toString();
                        // Relative avatar paths are joined to the server base address, e.g.
                        // "/img/a.png" becomes BaseRequest.mainUrl + "/img/a.png"; http and https
                        // addresses are used as they are.
                        if (!userHeadImg.startsWith("http://") && !userHeadImg.startsWith("https://")) { //拼接图片地址
                            userHeadImg = BaseRequest.mainUrl + userHeadImg;
                        }
                        holder.displayImage(R.id.android_base_userHeadImg, userHeadImg);
                    }
                }
                // The nickname is read from userInfo whenever userInfo is present, independent of
                // the avatar checks above.
                nickName = userInfo.get("userNickName").toString();
            }
            // While countRecord is null the header texts are left as the layout provides them.
            if (countRecord != null) {
                // Example: for sent packets with a selected year whose doCount is 3, the subtitle
                // reads 共发出3个红包; with an empty list it reads 共发出0个红包.
                if (currType == 0) { //发出
                    if (countRecord.size() > 0) {
                        holder.setTextView(R.id.android_base_tvRedTitle, nickName + "共发出");
                        holder.setTextView(R.id.android_base_tvRedSubTitle, "共发出" + countRecord.get(currYearIndex).getDoCount() + "个红包");

                    } else {
                        holder.setTextView(R.id.android_base_tvRedTitle, nickName + "共发出");
                        holder.setTextView(R.id.android_base_tvRedSubTitle, "共发出0个红包");
                    }
                } else {
                    if (countRecord.size() > 0) {
                        holder.setTextView(R.id.android_base_tvRedTitle, nickName + "共收到");
                        holder.setTextView(R.id.android_base_tvRedSubTitle, "共收到" + countRecord.get(currYearIndex).getDoCount() + "个红包");
                    } else {
                        holder.setTextView(R.id.android_base_tvRedTitle, nickName + "共收到");
                        holder.setTextView(R.id.android_base_tvRedSubTitle, "共收到0个红包");
                    }
                }
                // Amount and year come from the selected year's totals; with an empty list the
                // current year from the device clock and an amount of 0 are shown.
                if (countRecord.size() > 0) {
                    holder.setTextView(R.id.android_base_tvTakeMoney, countRecord.get(currYearIndex).getDoMoney());
                    holder.setTextView(R.id.android_base_tvYear, countRecord.get(currYearIndex).getDoYear() + "年");
                } else {
                    holder.setTextView(R.id.android_base_tvYear, SelfDateTimeUtils.getDateTimeStr("yyyy年"));
                    holder.setTextView(R.id.android_base_tvTakeMoney, 0);
                }
            }
        } else if (viewType == BravivioViewTypeEnum.DataView.ordinal()) {
            // Sent rows show the packet's type text, creation time, total amount and packet count.
            if (currType == 0) { //发出
                holder.setTextView(R.id.android_base_tvName, entity.getRedTypeStr());
                holder.setTextView(R.id.android_base_tvDateTime, SelfDateTimeUtils.formatDateMinute(entity.getRedDateTime()));
                holder.setTextView(R.id.android_base_tvTakeMoney, entity.getRedMoney() + "元");
                holder.setTextView(R.id.android_base_tvSubtitle, entity.getRedCount() + "个红包");
            } else if (currType == 1) { //收到
                holder.setTextView(R.id.android_base_tvName, entity.getUserNickName());
                holder.setTextView(R.id.android_base_tvDateTime, SelfDateTimeUtils.formatDateMinute(entity.getTakeDateTime()));
                holder.setTextView(R.id.android_base_tvTakeMoney, entity.getTakeMoney() + "元");
                holder.setTextView(R.id.android_base_tvSubtitle, "");


            }

            // Tapping a row of either type opens the detail screen for that packet's id.
            holder.onClick(R.id.android_base_llItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AIntent.startRedInfo(entity.getRedId());
                }
            });
        }
    }

    /**
     * 切换年份
     */
    public void chooseYear() {
        // Without totals there are no years to offer, so no menu is shown.
        if (countRecord == null) {
            return;
        }
        BravivioPopupMenu popupMenu = BravivioPopupMenu.newInstance(context)
                .setTitle("选择年份")
                .setMenuWidth(DensityUtils.dip2px(220))
                .setLineColor(Color.parseColor("#cccccc"));

        for (int i = 0; i < countRecord.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own index.
            final int finalI = i;
            popupMenu.addItem(countRecord.get(i).getDoYear(), new OnBravivioMenuClick() {
                @Override
                public void onClick(BravivioMenuItem item, View view) {
                    currYearIndex = finalI;
                    // Only the year changes here, so the list reloads from page 1 with the same
                    // type.
                    recyclerView.loadData(1);

                }
            });

        }
        popupMenu.showFromCenterMask();
    }
}
