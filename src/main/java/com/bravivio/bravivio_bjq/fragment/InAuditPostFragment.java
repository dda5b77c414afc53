/*
 * Shows the user's posts after review, fetched with 1 as the second argument of showUserDynameic,
 * where the release list passes 0. Each row shows an ok or error mark from the audit state, and
 * rejected rows also show the reason and a modify row. Delete asks for confirmation, calls the
 * server and reloads page 1 on success. A "refreshDynamic" String event on the default EventBus
 * also reloads page 1. The fragment registers with the bus in initView and unregisters in
 * onDestroy. A per-user-code map caches each user's tag list, so the sex tag is inserted only once
 * per user code.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.tribe.ReleaseActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InAuditPostFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {
    /**
     * Argument keys read in initView; callers must put ints under these keys.
     */
    public static final String EXTRA_DEPART_ID = "id";
    public static final String EXTRA_TYPE = "type";
    private int departId = -1;
    private int type;

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    /**
     * User code to tag list with the sex value already inserted. It lives as long as the fragment
     * and is not cleared on reload, so the first list seen for a code is reused on every later row
     * with that code.
     */
    private Map<String, List<String>> map = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_inaudit_post;
    }

    @Override
    public void initView() {
        // Registers first so refresh events posted while the list loads still reach onEvent; it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // A missing argument gives 0 for both values, which replaces the field default of -1 for
        // departId.
        type = getArguments().getInt(EXTRA_TYPE, 0);
        departId = getArguments().getInt(EXTRA_DEPART_ID, 0);
        // The listener set in initClick drives paging through getData and row binding through
        // onRenderView.
        recyclerView = (BravivioSwipeRefreshRecyclerView) getView(R.id.recyclerView);
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRenderView(DynamicEntity obj, int position, int viewTyoe, final BravivioViewHolder holder) {
        // Binding happens on recycled holders, so every view touched here is set on both branches
        // to avoid keeping state from an earlier row.
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
        holder.setTextView(R.id.tv_content, obj.getDynamicContent());
        holder.setVisibility(R.id.img_sh, View.VISIBLE);
        final TextView tvPostState = (TextView) holder.getView(R.id.tv_post_state);

        if (StringUtils.isNotEmpty(obj.getEndDateTime())) {
            holder.setVisibility(R.id.img_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.img_vip, View.GONE);
        }
        holder.setVisibility(R.id.ll_stay, View.GONE);
        // Audit state 0 shows the ok icon and hides the reason and modify row; any other value
        // counts as rejected.
        if (obj.getAuditState() == 0) {
            holder.setVisibility(R.id.ll_modify_post, View.GONE);
            holder.displayImage(R.id.img_sh, R.mipmap.icon_ok);
            tvPostState.setVisibility(View.GONE);
        } else {
            holder.displayImage(R.id.img_sh, R.mipmap.icon_error);
            holder.setVisibility(R.id.ll_modify_post, View.VISIBLE);
            tvPostState.setVisibility(View.VISIBLE);
            tvPostState.setTextColor(getResources().getColor(R.color.redPackage));
            // Rejected rows show a fixed reason label followed by the server's audit opinion; a
            // null opinion prints as "null".
            tvPostState.setText((String.valueOf("驳回原因：" + obj.getAuditOpinion())));
        }
        if (StringUtils.isEmpty(obj.getDynamicAddress())) {
            holder.setVisibility(R.id.tv_city, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_city, View.VISIBLE);
            holder.setTextView(R.id.tv_city, obj.getDynamicAddress());
        }
        holder.onClick(R.id.ll_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.confirm(context, "温馨提示", "你确定要删除此帖子!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress("删除中……");
                        // Type 0 deletes by publicId and every other type by ddId. The callback's
                        // obj parameter shadows the row entity, so only the server result is
                        // visible inside it.
                        RequestServer.deteleDynamicById(type, type == 0 ? obj.getPublicId() : obj.getDdId(), new SimpleHttpCallBack() {
                            @Override
                            public void onCallBack(boolean flag, String msg, Object obj) {
                                super.onCallBack(flag, msg, obj);
                                // The progress dialog is hidden and the message shown whether or
                                // not the delete succeeded; only success reloads page 1.
                                hideProgress();
                                toast(msg);
                                if (flag) {
                                    recyclerView.loadData(1);
                                }
                            }
                        });
                    }
                });
            }
        });
        holder.onClick(R.id.ll_modify, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole entity to the release screen as "modify_info", along with the
                // same dynamic type used for this list; a tribe post gets the post title, which
                // shows the topic row that its edit needs.
                getActivity(ReleaseActivity.class).putExtra("show_title", getString(type == 2 ? R.string.releasePostTitle : R.string.releaseDynamicTitle)).putExtra("dynamic_type", type).putExtra("modify_info", obj).startActivity();
            }
        });
        final FlexboxLayout flexboxTagContainer = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);

        // The sex tag goes in at index 1 either way. For example ["a","b"] becomes ["a", sex, "b"]
        // and ["a"] becomes ["a", sex]. A null or empty list is cached unchanged, so later rows
        // for that code get null or an empty list from the map.
        if (!map.containsKey(obj.getUserCode())) {
            List<String> tags = obj.getUserTagList();
            if (tags!=null&&tags.size()>0) {
                if (tags.size() > 1) {
                    tags.add(1, String.valueOf(obj.getUserSex()));
                } else {
                    tags.add(String.valueOf(obj.getUserSex()));
                }
            }
            map.put(obj.getUserCode(), tags);
            TagListUtils.getInstance(context).showDynamicTag(tags, flexboxTagContainer);
        } else {
            TagListUtils.getInstance(context).showDynamicTag(map.get(obj.getUserCode()), flexboxTagContainer);
        }
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
        final List<FileEntity> dynamicFiles = obj.getDynamicFiles();
        // The file strip is drawn by the shared TagListUtils helper, not by the private
        // showDynamicFile below.
        TagListUtils.getInstance(context).showDynamicFile(dynamicFiles,llContainer,obj);

    }

    /**
     * Rebuilds the image strip from scratch and shows at most three images: the return at index 3
     * stops the loop, so a list of five shows files 0 to 2. Each view has width 0 and weight 1, so
     * the shown images split the row equally. Each gets 10dp top and bottom margins and a 10dp
     * left margin except the first. A tap opens that file's URL with the entity's showBigImg
     * value, and finalI keeps the index for the listener.
     */
    private void showDynamicFile(final List<FileEntity> dynamicFiles, LinearLayout ll_images, final DynamicEntity obj) {
        ll_images.removeAllViews();
        if (dynamicFiles != null && dynamicFiles.size() > 0) {
            for (int i = 0; i < dynamicFiles.size(); i++) {
                if (i > 2) {
                    return;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_image, null);
                ImageView img_path = view.findViewById(R.id.img_path);
                Log.e("TAG", "onRenderView: " + dynamicFiles.get(i).getFilePathUrl());
                ImageUtils.displayImage(img_path, dynamicFiles.get(i).getFilePathUrl(), R.mipmap.logo);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                int pddingValue = DensityUtils.dip2px(10f);
                layoutParams.setMargins(i == 0 ? 0 : pddingValue, pddingValue, 0, pddingValue);
                view.setLayoutParams(layoutParams);
                final int finalI = i;
                img_path.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIntent.startShowImage(context, dynamicFiles.get(finalI).getFilePathUrl(), obj.getShowBigImg());
                    }
                });
                ll_images.addView(view);
            }
        }
    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int position, int viewType) {
        return R.layout.item_audit_view;
    }

    @Override
    public void getData(int i, PageDataCallBack<DynamicEntity> pageDataCallBack) {
        // The page index goes straight through to the server, and the result is handed back with
        // the same index. This happens even when flag is false, in which case data may be null.
        RequestServer.showUserDynameic(i, 1, type, departId, new SimpleHttpCallBack<List<DynamicEntity>>() {

            @Override
            public void onCallBackEntity(boolean flag, String msg, List<DynamicEntity> data) {
                super.onCallBackEntity(flag, msg, data);
                pageDataCallBack.loadData(i, data);
            }
        });
    }

    @Subscribe
    public void onEvent(String manager) {
        if ("refreshDynamic".equals(manager)) {
            recyclerView.loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
