/*
 * Shows a ranked user list as a top-three podium followed by inflated rows for fourth place
 * onward. initView reads two arguments and binds the fixed podium views. initData then calls
 * showData, which picks a RequestServer endpoint from targetType. Every endpoint callback ends in
 * setListInfo. setListInfo chooses the podium label and the row icon from the same targetType, so
 * one fragment class serves every ranking kind.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.ListEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DayListFragment extends BaseFragment {

    /**
     * Podium slots 1 to 3 are filled from list indices 0 to 2. Each slot has a head image, a
     * nickname and a count text.
     */
    private CircleImageView cir_head1;
    private CircleImageView cir_head2;
    private CircleImageView cir_head3;

    private TextView tv_name1;
    private TextView tv_name2;
    private TextView tv_name3;

    private TextView tv_gift1;
    private TextView tv_gift2;
    private TextView tv_gift3;

    /**
     * ll_list holds the inflated rows for rank 4 and below; ll_list_top is the container hidden
     * when a request fails or returns no entries.
     */
    private LinearLayout ll_list;
    private LinearLayout ll_list_top;

    /**
     * Passed unchanged as the first argument of every request in showData; this class never
     * interprets it.
     */
    private int type;
    public static final String EXTRA_LIST_TYPE = "list_type";

    private int targetType; //0/1：收到礼物  2：送出礼物  3：点赞  4：关注
    public static final String EXTRA_LIST_TARGETTYPE = "target_type";


    @Override
    public int getLayoutResId() {
        return R.layout.item_fragment_day_list;
    }

    @Override
    public void initView() {
        // getArguments() must return a Bundle here or this line throws; a missing key falls back
        // to 0 for both values.
        type = getArguments().getInt(EXTRA_LIST_TYPE,0);
        targetType = getArguments().getInt(EXTRA_LIST_TARGETTYPE,0);

        cir_head1 = (CircleImageView) getView(R.id.cir_head1);
        cir_head2 = (CircleImageView) getView(R.id.cir_head2);
        cir_head3 = (CircleImageView) getView(R.id.cir_head3);

        tv_name1 = (TextView) getView(R.id.tv_name1);
        tv_name2 = (TextView) getView(R.id.tv_name2);
        tv_name3 = (TextView) getView(R.id.tv_name3);

        tv_gift1 = (TextView) getView(R.id.tv_gift1);
        tv_gift2 = (TextView) getView(R.id.tv_gift2);
        tv_gift3 = (TextView) getView(R.id.tv_gift3);

        ll_list = (LinearLayout) getView(R.id.ll_list);
        ll_list_top = (LinearLayout) getView(R.id.ll_list_top);
    }

    @Override
    public void initData() {
        // Data is requested once, after the views are bound, because the callbacks write straight
        // into those fields.
        showData();
    }

    @Override
    public void initClick() {

    }

    /**
     * Four branches differ only in the endpoint they call; each callback closes the progress
     * dialog and either renders the list or hides the podium. A targetType outside 0 to 4 sends no
     * request.
     */
    private void showData() {
        showProgress("获取数据……");
        if (targetType == 1 || targetType == 0) {
            // targetType 0 and 1 share one endpoint, and the ternary forwards which one was
            // chosen: 0 sends 0, and 1 sends 1.
            RequestServer.userObtainGift(type, targetType == 0 ? 0 : 1, new SimpleHttpCallBack<List<ListEntity>>() {
                @Override
                public void onCallBackEntity(boolean success, String tipMessage, List<ListEntity> listEntityList) {
                    super.onCallBackEntity(success, tipMessage, listEntityList);
                    // The dialog is hidden before the success check, so it closes on both
                    // outcomes.
                    hideProgress();
                    if (success) {
                        setListInfo(listEntityList,targetType);
                    } else {
                        ll_list_top.setVisibility(View.GONE);
                    }
                }
            });
        } else if (targetType == 2) {
            RequestServer.userCaiFuList(type, new SimpleHttpCallBack<List<ListEntity>>() {
                @Override
                public void onCallBackEntity(boolean success, String tipMessage, List<ListEntity> listEntityList) {
                    super.onCallBackEntity(success, tipMessage, listEntityList);
                    hideProgress();
                    if (success) {
                        setListInfo(listEntityList,targetType);
                    } else {
                        ll_list_top.setVisibility(View.GONE);
                    }
                }
            });
        } else if (targetType == 3) {
            RequestServer.userMeiLiList(type, new SimpleHttpCallBack<List<ListEntity>>() {
                @Override
                public void onCallBackEntity(boolean success, String tipMessage, List<ListEntity> listEntityList) {
                    super.onCallBackEntity(success, tipMessage, listEntityList);
                    hideProgress();
                    if (success) {
                        setListInfo(listEntityList,targetType);
                    } else {
                        ll_list_top.setVisibility(View.GONE);
                    }
                }
            });
        } else if (targetType == 4) {
            RequestServer.userFansList(type, new SimpleHttpCallBack<List<ListEntity>>() {
                @Override
                public void onCallBackEntity(boolean success, String tipMessage, List<ListEntity> listEntityList) {
                    super.onCallBackEntity(success, tipMessage, listEntityList);
                    hideProgress();
                    if (success) {
                        setListInfo(listEntityList,targetType);
                    } else {
                        ll_list_top.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * listType selects the text prefix and the row icon. The branches split on list size: null or
     * empty hides the podium, sizes 1, 2 and 3 fill that many slots, and larger lists also build
     * rows. With one or two entries, the unused podium slots are not written here.
     */
    private void setListInfo(List<ListEntity> listEntityList,int listType) {
        if (listEntityList != null && listEntityList.size() > 0) {
            if(listEntityList.size() > 3) {
                // Old rows are removed before new ones are added, so that rows from an earlier
                // fill do not stay in the container.
                ll_list.removeAllViews();
                for (int i = 0;i < listEntityList.size();i++) {
                    // Indices 0 to 2 belong to the podium, and only index 3 onward gets an
                    // inflated row. With five entries, rows are built for i = 3 and 4 and shown as
                    // ranks 4 and 5.
                    if(i > 2) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_list_bottom_view,null);
                        CircleImageView cir_head = view.findViewById(R.id.cir_head);
                        ImageView img_type = view.findViewById(R.id.img_type);
                        TextView tv_order = view.findViewById(R.id.tv_order);
                        TextView tv_nickname = view.findViewById(R.id.tv_nickname);
                        TextView tv_gift_count = view.findViewById(R.id.tv_gift_count);

                        ImageUtils.displayImage(cir_head,listEntityList.get(i).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                        // The rank is the list position plus one, because the list order is taken
                        // as the ranking order.
                        tv_order.setText(String.valueOf(i +1));
                        tv_nickname.setText(listEntityList.get(i).getUserNickName());
                        tv_gift_count.setText(NumberUtils.numberFormat(listEntityList.get(i).getC(),"#.##"));
                        // The icon follows the list kind: types 0, 1 and 2 get the gift icon, type
                        // 3 gets the like icon, and any other type gets the fans icon.
                        if(listType == 0 || listType == 1 || listType == 2) {
                            img_type.setImageResource(R.mipmap.icon_person_gift);
                        } else if (listType == 3) {
                            img_type.setImageResource(R.mipmap.icon_zan_img);
                        } else {
                            img_type.setImageResource(R.mipmap.icon_fans);
                        }

                        ll_list.addView(view);
                    } else {
                        // This path runs only when the list has more than three entries, so
                        // reading indices 0 to 2 cannot go out of range.
                        ImageUtils.displayImage(cir_head1,listEntityList.get(0).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                        ImageUtils.displayImage(cir_head2,listEntityList.get(1).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                        ImageUtils.displayImage(cir_head3,listEntityList.get(2).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);

                        tv_name1.setText(listEntityList.get(0).getUserNickName());
                        tv_name2.setText(listEntityList.get(1).getUserNickName());
                        tv_name3.setText(listEntityList.get(2).getUserNickName());

                        // The prefix matches targetType: 2 uses the sent-gift text, 0 or 1 uses
                        // the received-gift text, 3 uses the like text, and anything else uses the
                        // follow text. The count from getC is appended after it.
                        if (listType == 2) {
                            tv_gift1.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                            tv_gift2.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                            tv_gift3.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                        } else if (listType == 0 || listType == 1) {
                            tv_gift1.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                            tv_gift2.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                            tv_gift3.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                        } else if (listType == 3) {
                            tv_gift1.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                            tv_gift2.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                            tv_gift3.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                        } else {
                            tv_gift1.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                            tv_gift2.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                            tv_gift3.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                        }
                    }
                }
            } else if (listEntityList.size() == 1){
                // A single entry fills only podium slot 1.
                ImageUtils.displayImage(cir_head1,listEntityList.get(0).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                tv_name1.setText(listEntityList.get(0).getUserNickName());
                if (listType == 2) {
                    tv_gift1.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                } else if (listType == 0 || listType == 1) {
                    tv_gift1.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                } else if (listType == 3) {
                    tv_gift1.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                } else {
                    tv_gift1.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                }
            } else if (listEntityList.size() == 2) {
                // Two entries fill podium slots 1 and 2, using the same prefix rule as the other
                // branches.
                ImageUtils.displayImage(cir_head1,listEntityList.get(0).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                ImageUtils.displayImage(cir_head2,listEntityList.get(1).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                tv_name1.setText(listEntityList.get(0).getUserNickName());
                tv_name2.setText(listEntityList.get(1).getUserNickName());
                if (listType == 2) {
                    tv_gift1.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                } else if (listType == 0 || listType == 1) {
                    tv_gift1.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                } else if (listType == 3) {
                    tv_gift1.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                } else {
                    tv_gift1.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                }
            } else {
                // Reached only for exactly three entries, because sizes above 3, 1 and 2 are
                // handled earlier and the outer check excludes 0.
                ImageUtils.displayImage(cir_head1,listEntityList.get(0).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                ImageUtils.displayImage(cir_head2,listEntityList.get(1).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
                ImageUtils.displayImage(cir_head3,listEntityList.get(2).getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);

                tv_name1.setText(listEntityList.get(0).getUserNickName());
                tv_name2.setText(listEntityList.get(1).getUserNickName());
                tv_name3.setText(listEntityList.get(2).getUserNickName());

                if (listType == 2) {
                    tv_gift1.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                    tv_gift3.setText(String.valueOf("送出礼物：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                } else if (listType == 0 || listType == 1) {
                    tv_gift1.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                    tv_gift3.setText(String.valueOf("收到礼物：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                } else if (listType == 3) {
                    tv_gift1.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                    tv_gift3.setText(String.valueOf("点赞：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                } else {
                    tv_gift1.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(0).getC(), "#.##")));
                    tv_gift2.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(1).getC(), "#.##")));
                    tv_gift3.setText(String.valueOf("关注：" + NumberUtils.numberFormat(listEntityList.get(2).getC(), "#.##")));
                }
            }
        } else {
            // A null or empty result hides the podium block, the same as a failed request.
            ll_list_top.setVisibility(View.GONE);
        }

    }
}
