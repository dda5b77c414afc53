/*
 * Shows the signed-in user's album as a three-column grid and supports adding and deleting photos.
 * The list comes from the cached user info and is fed to the recycler whole on every load. The
 * header's right image changes role with isDelete. Normally it opens the album picker; after a
 * long press on a photo it submits the photos marked in deleteAlbumIdMap. Both upload and delete
 * replace the cached user's album with the server's returned list, save it and reload the grid.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.UserAlbumEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyAlbumActivity extends BaseActivity implements OnBravivioRecyclerDataListener<UserAlbumEntity> {
    /**
     * Sent as the picker's "EXTRA_DO_ACTION" value and matched again in onDefaultEvent to
     * recognise the picker's result.
     */
    public static final String EXTRA_USER_ALBUM="user_album";

    private BravivioRecyclerView<UserAlbumEntity> recyclerView;
    /**
     * Working copy rendered by the grid. getData reads it, and the upload and delete callbacks
     * replace its contents.
     */
    private List<UserAlbumEntity> userAlbum=new ArrayList<>();

    /**
     * Maps adapter position to album id for photos marked for deletion. Using positions as keys
     * lets a second tap on the same row drop its mark.
     */
    private Map<Integer,Integer> deleteAlbumIdMap=new HashMap<>();
    /**
     * True while delete mode is on. It decides whether rows show the delete mark and what the
     * header's right image does when tapped.
     */
    private boolean isDelete=false;

    @Override
    public void initView() {
        isEvent = true;
        recyclerView=getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.myAlbumTitle));

        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.icon_img));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorWhite));
        img_right.setImageDrawable(drawable);

        UserEntity userEntity = BJQApplication.getInstance().getUserInfo();
        if (userEntity!=null){
            // Filled only when user info exists; otherwise the grid loads empty.
            userAlbum.addAll(userEntity.getUserAlbum());
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
    }

    @Override
    public void initClick() {
        img_right.setOnClickListener(this);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.img_right){
            if (isDelete){
                deleteAlbum();
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_DO_ACTION", EXTRA_USER_ALBUM);
                // The picker is limited to five images per pick.
                bundle.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 5);
                AIntent.startAlbum(context, bundle);
            }
        }
    }

    private void deleteAlbum() {
        showProgress("删除中...");
        RequestServer.deteleUserAlbum(deleteAlbumIdMap, new SimpleHttpCallBack<List<UserAlbumEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String errorMessage, List<UserAlbumEntity> list) {
                super.onCallBackEntity(isSuccess, errorMessage, list);
                hideProgress();
                ToastUtil.showShortToast(context,errorMessage);
                if (isSuccess){
                    isDelete=false;
                    UserEntity userInfo = BJQApplication.getInstance().getUserInfo();
                    userInfo.setUserAlbum(list);
                    BJQApplication.getInstance().saveUserInfo(userInfo);

                    // Marks, list and header icon are reset together with isDelete, so the screen
                    // leaves delete mode as a whole.
                    deleteAlbumIdMap.clear();
                    userAlbum.clear();
                    userAlbum.addAll(list);
                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.icon_img));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorWhite));
                    img_right.setImageDrawable(drawable);

                    recyclerView.loadData(1);
                }
            }
        });
    }

    @Override
    public void getData(int page, PageDataCallBack<UserAlbumEntity> callBack) {
        // The page number is ignored: the whole list is always delivered as page 1, and an empty
        // list ends loading instead.
        if (userAlbum!=null&&userAlbum.size()>0){
            callBack.loadData(1,userAlbum,true);
        }else {
            callBack.loadDone();
        }
    }

    @Override
    public void onRenderView(final UserAlbumEntity obj, final int position, int viewType, BravivioViewHolder holder) {
        holder.displayImage(R.id.img_album,obj.getAlbumImageUrl());
        ImageView img_delete = holder.getView(R.id.img_delete);
        if (isDelete){
            img_delete.setVisibility(View.VISIBLE);
            // In delete mode, isShow true means not marked. A long press sets every entity to
            // true, and each tap flips the flag and updates the map to match.
            img_delete.setBackgroundResource(obj.isShow()?R.mipmap.icon_delete_unchoose:R.mipmap.icon_delete_choose);
        }else {
            img_delete.setVisibility(View.GONE);
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obj.isShow()){
                    obj.setShow(false);
                    img_delete.setBackgroundResource(R.mipmap.icon_delete_choose);
                    // For example, tapping rows 0 and 2 with album ids 12 and 15 leaves the map as
                    // {0=12, 2=15}; tapping row 2 again removes the 2 entry.
                    deleteAlbumIdMap.put(position,obj.getAlbumId());
                }else {
                    obj.setShow(true);
                    img_delete.setBackgroundResource(R.mipmap.icon_delete_unchoose);
                    if (deleteAlbumIdMap.size()==0){return;}
                    Iterator<Map.Entry<Integer, Integer>> iterator = deleteAlbumIdMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Integer> entry=iterator.next();
                        if (entry.getKey()==position){
                            iterator.remove();
                        }
                    }
                }
            }
        });

        holder.onLongClick(R.id.img_album, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Entering delete mode clears earlier marks and unmarks every photo, then reloads
                // so each row shows its delete icon.
                for (UserAlbumEntity entity:userAlbum){
                    entity.setShow(true);
                }
                deleteAlbumIdMap.clear();
                isDelete=true;
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.icon_delete_album));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorWhite));
                img_right.setImageDrawable(drawable);

                recyclerView.loadData(1);
                return true;
            }
        });

        holder.onClick(R.id.img_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer receives every photo URL in list order plus the tapped one, so it can
                // open at that photo and page through the rest.
                String[] imgUrl=new String[userAlbum.size()];
                for (int i=0;i<userAlbum.size();i++){
                    imgUrl[i]=userAlbum.get(i).getAlbumImageUrl();
                }
                AIntent.startShowImage(context,userAlbum.get(position).getAlbumImageUrl(),imgUrl);
            }
        });
    }

    @Override
    public int getItemViewLayout(UserAlbumEntity obj, int position, int viewType) {
        return R.layout.item_my_album;
    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        // Only results for this screen's action that carry extras are handled, and a missing or
        // empty path array sends no upload.
        if (EXTRA_USER_ALBUM.equals(action)&&intent.getExtras()!=null){
            String[] imgPath= (String[]) intent.getSerializableExtra(AConstant.BravivioAlbumActivity.RESULT_IMAGES_PATH.name());
            if (imgPath!=null&&imgPath.length>0){
                addUserAlbum(Arrays.asList(imgPath));
            }
        }
    }

    private void addUserAlbum(List<String> asList) {
        showProgress("上传中...");
        RequestServer.addUserAlbum(asList, new SimpleHttpCallBack<List<UserAlbumEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String errorMessage, List<UserAlbumEntity> list) {
                super.onCallBackEntity(isSuccess, errorMessage, list);
                hideProgress();
                if (isSuccess){
                    // The server message is toasted only on success; a failure shows it in an
                    // alert instead.
                    ToastUtil.showShortToast(context,errorMessage);
                    UserEntity userInfo = BJQApplication.getInstance().getUserInfo();
                    userInfo.setUserAlbum(list);
                    BJQApplication.getInstance().saveUserInfo(userInfo);

                    // Unlike deletion, which refills the existing list, this replaces the list
                    // object with the returned one.
                    userAlbum=list;
                    recyclerView.loadData(1);
                }else {
                    alert(errorMessage);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_album;
    }
}
