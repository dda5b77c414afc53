/*
 * Shows every interest the server offers as coloured tags in a wrapping layout, and lets the user
 * toggle them. Each tag view carries its HobbyEntity as its view tag. Positions of entities the
 * user already has become the initial checked indices for a multi-select helper, which then calls
 * onCheckedView and onUnCheckView. Those callbacks restyle the tag and send an add or delete
 * request, and each successful request posts a "refreshTag" event on the default EventBus.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioCheckListener;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.BravivioCheckGroupHelper;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.HobbyEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HobbyActivity extends BaseActivity implements OnBravivioCheckListener {

    private TextView tv_choose_count;
    private FlexboxLayout flbox_my_hobby;
    /**
     * Initial checked positions handed to the check helper, built from integerList once all tags
     * have been created.
     */
    private Integer[] index;
    /**
     * Positions, within the server list, of interests the user already owns. It is cleared before
     * each rebuild so a reload does not duplicate them.
     */
    private List<Integer> integerList=new ArrayList<>();

    @Override
    public void initView() {
        tv_choose_count = getView(R.id.tv_choose_count);
        flbox_my_hobby = getView(R.id.flbox_my_hobby);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.hobbyTitle));

        showHobbyInfo();
    }

    private void showHobbyInfo() {
        RequestServer.showAllInterest(new SimpleHttpCallBack<List<HobbyEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String errorMessage, List<HobbyEntity> list) {
                super.onCallBackEntity(isSuccess, errorMessage, list);

                if (isSuccess){
                    if (list!=null&&list.size()>0){
                        // Old tags and positions are dropped first, so a repeated successful load
                        // rebuilds the layout instead of appending to it. A failed or empty result
                        // leaves the current tags in place.
                        flbox_my_hobby.removeAllViews();
                        integerList.clear();
                        for (int i=0;i<list.size();i++){
                            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tags, null);
                            textView.setText(list.get(i).getInterestName());

                            String tagsColor = list.get(i).getInterestColor();
                            // Colours that do not start with "#" are not parsed, so the text keeps
                            // the item layout's default colour.
                            if (tagsColor.startsWith("#")){
                                textView.setTextColor(Color.parseColor(tagsColor.trim()));
                            }
                            // Storing the entity on the view lets the check callbacks reach its
                            // id, colour and ownership flag without looking up a position.
                            textView.setTag(list.get(i));
                            if (list.get(i).isUserHave()){
                                // The loop index equals the child index of the tag about to be
                                // added, so these positions line up with the helper's view order.
                                // For example, owned interests at list indices 0 and 3 give index
                                // {0, 3}.
                                integerList.add(i);
                            }
                            FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            param.setMargins((int)DensityUtils.dip2px(10f), (int)DensityUtils.dip2px(10f), 0, 0);
                            textView.setLayoutParams(param);
                            flbox_my_hobby.addView(textView);
                        }
                        if (integerList.size()>0){
                            index=integerList.toArray(new Integer[integerList.size()]);
                        }else {
                            // With nothing owned, a single -1 is passed instead of an empty array.
                            index=new Integer[]{-1};
                        }
                        //多选模式
                        BravivioCheckGroupHelper.newInstance().setMultiCheck(true)
                                .bind(flbox_my_hobby,HobbyActivity.this,index);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedView(ViewGroup parent, View checkedView) {
        TextView textView= (TextView) checkedView;
        HobbyEntity hobby= (HobbyEntity) textView.getTag();
        // As when loading, the colour is only parsed when it starts with "#".
        String tagsColor = hobby.getInterestColor().trim();
        // A new rounded drawable filled with the interest colour marks the checked state, with
        // white text on top. Without a "#" colour the shape gets no fill colour.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(5f);
        if (tagsColor.startsWith("#")){
            shape.setColor(Color.parseColor(tagsColor));
        }
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setBackground(shape);

        // The add request is skipped when isUserHave is already true, so that the initial
        // pre-check binding sends no add request; unchecking clears it, so a later check adds the
        // interest again.
        if (!hobby.isUserHave()){
            addHobby(hobby.getInterestId());
        }

    }

    @Override
    public void onUnCheckView(ViewGroup parent, View unCheckView) {
        TextView textView= (TextView) unCheckView;
        HobbyEntity hobby= (HobbyEntity) textView.getTag();
        int hobbyId = hobby.getInterestId();
        String tagsColor = hobby.getInterestColor().trim();
        if (tagsColor.startsWith("#")){
            textView.setTextColor(Color.parseColor(tagsColor));
        }
        // Unchecking restores the interest-coloured text and the shared tag background from
        // resources.
        textView.setBackground(getResources().getDrawable(R.drawable.item_tags_bg));
        // Cleared before the delete request is sent, whatever its outcome, so a later check always
        // issues an add request.
        hobby.setUserHave(false);
        deleteHobby(hobbyId);
    }

    private void addHobby(int interestId) {
        RequestServer.addUserInterest(interestId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String errorMessage, Object obj) {
                super.onCallBack(isSuccess, errorMessage, obj);
                if (isSuccess){
                    // Subscribers receive this plain string event; a failed request posts nothing.
                    EventBus.getDefault().post("refreshTag");
                }
            }
        });
    }

    private void deleteHobby(int interestId) {
        RequestServer.deleteUserInterest(interestId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String errorMessage, Object obj) {
                super.onCallBack(isSuccess, errorMessage, obj);
                if (isSuccess){
                    EventBus.getDefault().post("refreshTag");
                }
            }
        });
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hobby;
    }
}
