/*
 * Shows every tag returned by the server as a selectable chip and keeps the user's own tag choices
 * in sync with the server. showTags fills the flexbox and binds it to a multi-select check-group
 * helper, with this activity as the listener. Checking or unchecking a chip restyles it and sends
 * an add or delete request; on success the string "refreshTag" is posted on the default EventBus.
 * A custom tag typed into the prompt is added with id -1, and the list is then reloaded from the
 * server.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioCheckListener;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.BravivioCheckGroupHelper;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.AllTagEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 我的标签
 */
public class MyTagsActivity extends BaseActivity implements OnBravivioCheckListener {

    private TextView tv_choose_count;
    private FlexboxLayout flbox_my_tag;
    /**
     * Holds the positions of tags whose isUserHave flag is set. It is cleared and refilled on each
     * successful showTags load, so positions always match the current child order.
     */
    private List<Integer> integerList = new ArrayList<>();
    /**
     * Array handed to the check-group helper, built from integerList. When the user has none of
     * the tags it becomes the single value -1 instead of an empty array.
     */
    private Integer[] indexs;

    @Override
    public void initView() {
        tv_choose_count = (TextView) getView(R.id.tv_choose_count);
        flbox_my_tag = getView(R.id.flbox_my_tag);

    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.MyTagsTitle));
        showTags();
    }

    @Override
    public void initClick() {
        findViewById(R.id.tv_customer_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with an empty string only shows a toast and sends nothing. Cancelling
                // the prompt (isSuccess false) does nothing.
                DialogUtils.prompt(context, "输入自定义标签", "自定义标签", 6, new DialogUtils.OnPromptCallBack() {
                    @Override
                    public void promptResult(boolean isSuccess, String result) {
                        if (isSuccess) {
                            if (StringUtils.isEmpty(result)) {
                                toast("不可为空！");
                                return;
                            }
                            addCustomerTag(result);
                        }
                    }
                });
            }
        });
    }

    /***
     * 添加自定义标签
     */
    private void addCustomerTag(String tagName) {
        // Sends the custom tag with id -1 and the typed name, stamped with the current local time.
        // The reply message is toasted either way; the list reloads only on success, so the new
        // tag appears as a chip.
        RequestServer.addUserTag(-1, SelfDateTimeUtils.formatMillisecond(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), tagName, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String msg, Object jo) {
                super.onCallBack(isSuccess, msg, jo);
                toast(msg);
                if (isSuccess) {
                    showTags();
                }
            }
        });
    }

    /**
     * 展示系统标签
     */
    private void showTags() {
        RequestServer.showAllTag(new SimpleHttpCallBack<List<AllTagEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String msg, List<AllTagEntity> allTagEntities) {
                super.onCallBackEntity(isSuccess, msg, allTagEntities);
                // A failed request or an empty list returns without touching the flexbox, so the
                // chips already shown stay as they were.
                if (isSuccess && allTagEntities != null && allTagEntities.size() > 0) {
                    // Clears both the views and the owned positions before rebuilding. Otherwise a
                    // reload would add duplicate chips and stale indexes.
                    flbox_my_tag.removeAllViews();
                    integerList.clear();
                    for (int i = 0; i < allTagEntities.size(); i++) {
                        TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tags, null);
                        tvTag.setText(allTagEntities.get(i).getTagName());
                        String color = allTagEntities.get(i).getTagColor();
                        if (StringUtils.isEmpty(color)) {
                            // OR-ing with 0xff000000 forces full opacity over a random RGB below
                            // 0xFFFFFF. For example, nextInt returning 0x123456 gives 0xFF123456.
                            int randomColor = 0xff000000 | new Random().nextInt(0x00ffffff);
                            tvTag.setTextColor(randomColor);
                        } else if (color.trim().startsWith("#")) {
                            tvTag.setTextColor(Color.parseColor(color.trim()));
                        }
                        // The entity is stored on the view so the check callbacks can read its id,
                        // name and color back from the child.
                        tvTag.setTag(allTagEntities.get(i));
                        if (allTagEntities.get(i).isUserHave()) {
                            integerList.add(i);
                        }
                        FlexboxLayout.LayoutParams rl = new FlexboxLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each chip gets 10dp of left and top spacing, so neighbouring chips and
                        // wrapped rows do not touch.
                        rl.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(10), 0, 0);
                        tvTag.setLayoutParams(rl);

                        flbox_my_tag.addView(tvTag);
                    }
                    if (integerList.size() > 0) {
                        indexs = integerList.toArray(new Integer[integerList.size()]);
                    } else {
                        indexs = new Integer[]{-1};
                    }
                    // Bound only after every chip has been added, so the positions in indexs refer
                    // to existing children.
                    BravivioCheckGroupHelper.newInstance().setMultiCheck(true).bind(flbox_my_tag, MyTagsActivity.this, indexs);
                }
            }
        });
    }


    /**
     * 选中时的回调
     */
    @Override
    public void onCheckedView(ViewGroup parent, View child) {
        // Restyles the checked chip as a filled rounded background in the tag's color, with white
        // text. An empty color picks a fresh random fill on each check.
        TextView tvTag = (TextView) child;
        AllTagEntity tag = (AllTagEntity) tvTag.getTag();
        int tagId = tag.getTagId(); // 标签id
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(5);
        String color = tag.getTagColor();
        if (StringUtils.isEmpty(color)) {
            int randomColor = 0xff000000 | new Random().nextInt(0x00ffffff);
            gradientDrawable.setColor(randomColor);
        } else {
            if (color.trim().startsWith("#")) {
                gradientDrawable.setColor(Color.parseColor(color.trim()));
            }
        }
        // The add request goes out before the view is restyled, and the styling does not wait for
        // or depend on the server result.
        addTag(tagId);
        tvTag.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTag.setBackground(gradientDrawable);
    }

    /**
     * 取消选中时的回调
     */
    @Override
    public void onUnCheckView(ViewGroup parent, View child) {
        TextView tvTag = (TextView) child;
        AllTagEntity tag = (AllTagEntity) tvTag.getTag();
        // Reverses onCheckedView. It restores the colored text and the plain item_tags_bg
        // background, then asks the server to delete the tag by id and name.
        int tagId = tag.getTagId(); // 标签id
        String tagName = tag.getTagName();  // 标签名称
        String color = tag.getTagColor();
        if (StringUtils.isEmpty(color)) {
            int randomColor = 0xff000000 | new Random().nextInt(0x00ffffff);
            tvTag.setTextColor(randomColor);
        } else if (color.trim().startsWith("#")) {
            tvTag.setTextColor(Color.parseColor(color.trim()));
        }
        tvTag.setBackground(getResources().getDrawable(R.drawable.item_tags_bg));
        deleteTag(tagId, tagName);
    }

    /**
     * 添加标签 id为-1时是自定义标签
     */
    private void addTag(int tagId) {
        // A system tag is added by its own id with an empty name. Only addCustomerTag sends a name
        // together with id -1.
        RequestServer.addUserTag(tagId, SelfDateTimeUtils.formatMillisecond(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), "", new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String msg, Object jo) {
                super.onCallBack(isSuccess, msg, jo);
                if (isSuccess) {
                    // A failed add or delete posts nothing and shows no message, so the chip keeps
                    // its new checked state.
                    EventBus.getDefault().post("refreshTag");
                }
            }
        });
    }

    /**
     * 删除标签  id为-1时是自定义标签
     */
    private void deleteTag(int tagId, String tagName) {
        // Sends both the id and the name, so a custom tag with id -1 can still be told apart by
        // its name.
        RequestServer.deleteUserTag(tagId, tagName, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String msg, Object jo) {
                super.onCallBack(isSuccess, msg, jo);
                if (isSuccess) {
                    EventBus.getDefault().post("refreshTag");
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_tags;
    }
}
