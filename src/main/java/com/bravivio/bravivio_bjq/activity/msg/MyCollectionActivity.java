/*
 * Shows a paged list of saved chat messages. Each row is drawn by the shared chat message
 * renderer, and the sender's head image and name are filled in later. getData feeds pages from
 * showCollection into the swipe-refresh list, which calls onRenderView for each row. A long press
 * on a row opens a menu with two actions. Delete removes the item and reloads from page 1. Send,
 * for text messages only, posts the text over EventBus to the chat list and closes the screen.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMCollectionEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.bravivio.bravivio_bjq.render.BravivioBaseChatAction;
import com.bravivio.bravivio_bjq.render.BravivioBaseMessageRender;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;
import com.bravivio.bravivio_bjq.view.EaseView.EaseChatListview;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity  implements OnBravivioRecyclerDataListener<EMCollectionEntity> {

    private BravivioSwipeRefreshRecyclerView<EMCollectionEntity> recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initView() {
        recyclerView = (BravivioSwipeRefreshRecyclerView<EMCollectionEntity>) getView(R.id.recyclerView);

    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.selectCollectionTitle));

        recyclerView.addItemDecoration(new myCollectionDecaration());
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(final int page, final PageDataCallBack<EMCollectionEntity> callBack) {
        // A failed request, a null list and an empty list all end paging with loadDone. Only a
        // non-empty list is passed on, with the page number that was asked for.
        EaseRequestServer.showCollection(page, new SimpleHttpCallBack<List<EMCollectionEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSucceed, String msg, List<EMCollectionEntity> data) {
                super.onCallBackEntity(isSucceed, msg, data);
                if (isSucceed) {
                    if (data != null && data.size() > 0) {
                        callBack.loadData(page,data);
                    }else {
                        callBack.loadDone();
                    }
                }else {
                    callBack.loadDone();
                }

            }
        });
    }

    @Override
    public int getItemViewLayout(EMCollectionEntity emCollectionEntity, int position, int type) {
        return R.layout.item_my_collection_view;
    }

    @Override
    public void onRenderView(final EMCollectionEntity collectionEntity, int position, int type, final BravivioViewHolder holder) {
        // The stored collection data is converted to a JSON string and parsed into an
        // EMessageEntity, so it can become a chat message object for the renderer.
        final EMessageEntity emessageEntity = EMessageEntity.objectFromData(JSON.toJSONString(collectionEntity.getCollectionData()));

        // Menu handed to the renderer through its long-click hook; no items are added to it here.
        final BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(context);

        EMMessage message = emessageEntity.toEMMessage();
        final LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
        // The tag records which item this container is bound to before the async lookup starts, so
        // the reply can be compared against it.
        llContainer.setTag(R.id.llContainer, collectionEntity);
        // Cleared because a reused holder still contains the rendered view of its previous item.
        llContainer.removeAllViews();


        BravivioBaseChatAction bravivioBaseChatAction = new BravivioBaseChatAction() {
            @Override
            public BravivioPopupMenu getLongClickMenu(String msgType) {
                return bravivioPopupMenu;
            }
        };

        View itemView = BravivioBaseMessageRender.doRender(context, message, bravivioBaseChatAction);
        llContainer.addView(itemView);

        holder.setTextView(R.id.tvTime, SelfDateTimeUtils.formatDateMinute(collectionEntity.getCollectionDateTime()));

        // The head image and name load after the row is drawn. Because the holder may be reused by
        // then, a reply is applied only if the row still shows this item.
        EaseRequestServer.showTargets(context, collectionEntity.getTargetUserCode(), new SimpleHttpCallBack<List<ETargetEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSucceed, String msg, List<ETargetEntity> data) {
                super.onCallBackEntity(isSucceed, msg, data);
                if (llContainer.getTag(R.id.llContainer) != collectionEntity) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    holder.displayImage2(R.id.cir_head,data.get(0).getHeadImgUrl());
                    holder.setTextView(R.id.tv_nickname,data.get(0).getName());
                }
            }
        });
        final LinearLayout llItem = (LinearLayout)holder.getView(R.id.llItem);
        // A new menu is built on every bind and attached to the row's long press. Its actions
        // capture this row's collection entity and parsed message.
        final BravivioPopupMenu groupPopuMenu = BravivioPopupMenu.newInstance(context);
        groupPopuMenu.addItem("删除", new OnBravivioMenuClick() {
            @Override
            public void onClick(BravivioMenuItem menuItem, View fromView) {
                deleteCollection(collectionEntity.getCollectionId());
            }
        }).addItem("发送", new OnBravivioMenuClick() {
            @Override
            public void onClick(BravivioMenuItem menuItem, View fromView) {


                // Only "TXT" messages can be sent, with their text read from the body map under
                // "message". Other types show an alert and the screen stays open.
                String type = emessageEntity.getType();

                Map<String,Object> bodys = emessageEntity.getBody();

                if (type.equals("TXT")) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION", EaseChatListview.EXTRA_SEND_COLLECTION);
                    intent.putExtra("collectionMessage",(String) bodys.get("message"));
                    EventBus.getDefault().post(intent);

                    finish();
                }else {
                    alert("该类型赞不支持发送");
                }
            }
        }).bindLongClick(llItem);

    }
    //删除收藏
    private void deleteCollection(int collectionId) {
        // On success the list reloads from page 1, so the deleted row disappears. On failure the
        // progress is hidden and no message is shown.
        showProgress("正在删除");
        EaseRequestServer.deleteCollection(collectionId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSucceed, String msg, Object data) {
                super.onCallBack(isSucceed, msg, data);
                hideProgress();

                if (isSucceed) {
                    ToastUtil.showLongToast(context,msg);
                    recyclerView.loadData(1);
                }
            }
        });
    }

    /**
     * Puts a 10 dp gap above every row except the first: adapter position 0 gets no top offset,
     * position 1 gets 10 dp.
     */
    public class myCollectionDecaration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                outRect.top = DensityUtils.dip2px(10);
            }
        }
    }
}
