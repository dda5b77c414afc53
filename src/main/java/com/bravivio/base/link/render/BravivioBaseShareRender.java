/*
 * Picks a renderer for a share entity and builds its preview view. The registered renderer classes
 * in LConfig are tried from last to first. Each one is instantiated, inflates its layout and fills
 * it from the entity, and the first to accept is kept in checkedRender. Subclasses supply the
 * layout, the view binding and the share call itself. For QQ shares, the static shareUiListener
 * and the isToShare flag together show one toast per share that was started.
 */
package com.bravivio.base.link.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享渲染器，由于渲染时，应该在父渲染器中调用子渲染器的渲染，所以该类设置中，渲染时应该获取优先级最高的渲染器
 */
public abstract class BravivioBaseShareRender {

    /**
     * Set to each candidate as soon as it is created, before its layout is checked. After a
     * success it is the renderer that built the view; after every candidate declines it is the
     * last one tried, the one at index 0.
     */
    public static BravivioBaseShareRender checkedRender = null;

    /**
     * 开始渲染分享发布界面UI
     *
     * @param context
     * @param shareEntity
     * @return
     */
    public static View doRender(Context context, ShareEntity shareEntity) {
        // The search starts at the highest index, so later registrations win. With three
        // registered classes it tries index 2, then 1, then 0.
        return doRender(context, LConfig.getShareRenders().size() - 1, shareEntity);
    }

    /**
     * 从某一优先级的渲染器中获取View
     *
     * @param context
     * @param index
     * @param shareEntity
     * @return
     */
    private static View doRender(Context context, int index, ShareEntity shareEntity) {
        try {
            // An index outside the list means every renderer declined, or none is registered; the
            // result is then null rather than an exception.
            if (index < LConfig.getShareRenders().size() && index >= 0) {
                // The registered entries are instantiated reflectively, so each needs a no-arg
                // constructor. Any failure here is caught below and ends in the RuntimeException.
                BravivioBaseShareRender renderer = (BravivioBaseShareRender) LConfig.getShareRenders().get(index).newInstance();
                checkedRender = renderer;
                int layoutId = renderer.getShareLayout(shareEntity);
                // A layout id of 0 or -1 does not move on to the next renderer. It falls through
                // to the exception at the end.
                if (layoutId != -1 && layoutId != 0) {
                    View shareView = LayoutInflater.from(context).inflate(layoutId, null);
                    if (renderer.onRenderView(shareEntity, BravivioViewHolder.build(shareView))) {
                        System.gc();
                        return shareView;
                    } else {
                        // The renderer declined the entity, so the next lower index is tried.
                        // Whatever that call yields (a view, null or an exception) is passed back
                        // unchanged.
                        return doRender(context, index - 1, shareEntity);
                    }
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after a caught exception or an unusable layout id.
        throw new RuntimeException("对于数据" + shareEntity.toJson() + "，系统未检测到有效的渲染器！");
    }

    /**
     * 分享UI渲染
     *
     * @param shareEntity 渲染实体，是指在创建分享时传入的实体值
     * @return
     */
    public abstract boolean onRenderView(ShareEntity shareEntity, BravivioViewHolder vh);

    /**
     * 获取对应的自定义分享布局，该布局必须要包含子类中的约定ID
     *
     * @param shareEntity
     * @return
     */
    public abstract int getShareLayout(ShareEntity shareEntity);

    /**
     * 执行分享
     *
     * @param context
     * @param shareBitmap
     * @param shareEntity
     * @param shareType
     */
    public abstract void doShare(Context context, Bitmap shareBitmap, ShareEntity shareEntity, LConstant.LinkFunctionEnum shareType);

    protected String buildWXTransaction(String type) {
        // Builds a transaction id from the prefix and the current milliseconds, e.g. "img"
        // followed by the millis. A null prefix gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Subclasses set this after calling a QQ share. Each callback below shows a toast only while
     * it is true and clears it first, so a second callback for the same share stays silent.
     */
    public static boolean isToShare = false;
    /**
     * One listener is shared by all renderers and every QQ share call; its toasts use
     * LConfig.context.
     */
    public static IUiListener shareUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享成功！");
                Toast.makeText(LConfig.context, "分享成功！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // An error shows the same cancel text as onCancel; only the log line differs.
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享失败！");
                Toast.makeText(LConfig.context, "已取消分享！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享取消！");
                Toast.makeText(LConfig.context, "已取消分享！", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
