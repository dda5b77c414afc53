/*
 * Renders chat messages of the SDK's FILE type as a row showing the file name, an icon chosen from
 * that name, and either the local file size or a download state. Tapping the row opens the local
 * file if it exists, or otherwise starts downloading the remote copy. The render pass and the
 * download callback share state through the ARecord entry keyed by the message id: a "downing"
 * flag and a "download" percentage. The callback writes that state and then posts adapter
 * refreshes through a main-looper handler, so the next render shows the progress. When the
 * download finishes, the callback saves the new local path into the message, persists it and opens
 * the file.
 */
package com.bravivio.bravivio_bjq.render;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.FileUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class BravivioFileMessageRender extends BravivioBaseMessageRender {

    /**
     * Bound to the main looper, so the file opening and adapter refreshes posted from the download
     * callback run on the UI thread, whichever thread invokes the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onChatShow(String type, final EMMessage message) {
        // Claims every FILE-type message and ignores the type string.
        return message.getType() == EMMessage.Type.FILE;
    }

    @Override
    public void onChatRender(String type, final EMMessage message, final BravivioViewHolder holder, BravivioBaseChatAction action) {
        final EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        holder.setTextView(R.id.tvContent, body.getFileName());
        // The row's state comes from whether this local path exists on disk.
        final File file = new File(body.getLocalUrl());
        // Three states, checked in order: a local file shows its formatted size; an active
        // download shows the last stored percentage, which defaults to 0 before the first progress
        // write; anything else shows the not-downloaded label.
        if (file.exists()) {
            holder.setTextView(R.id.tvFileSize, FileUtils.formatSize(file.length()));
        } else if (ARecord.get(message.getMsgId()).getBoolean("downing", false)) {
            holder.setTextView(R.id.tvFileSize, "文件下载：" + ARecord.get(message.getMsgId()).getInt("download", 0) + "%");
        } else {
            holder.setTextView(R.id.tvFileSize, "文件未下载");
        }
        {
            LinearLayout topLayout = holder.getView(R.id.llTop);
            // Left/top/right/bottom padding in dp is 10/10/40/10 for sent messages and 20/10/30/10
            // for received ones.
            if (message.direct() == EMMessage.Direct.SEND) {
                topLayout.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(40), DensityUtils.dip2px(10));
            } else {
                topLayout.setPadding(DensityUtils.dip2px(20), DensityUtils.dip2px(10), DensityUtils.dip2px(30), DensityUtils.dip2px(10));
            }
            holder.onClick(R.id.llTop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exists() is evaluated at tap time, not render time. A download writes to a
                    // different target path, though, so this captured File only changes once a
                    // refresh re-renders the row with the updated local URL.
                    if (file.exists()) {
                        FileUtils.openFile(holder.context, file);
                    } else {
                        downFile(holder, message);
                    }

                }
            });
        }
        ((ImageView) holder.getView(R.id.android_base_imgFile)).setImageResource(BaseAppUtils.getFileIconResource(holder.context, body.getFileName()));
        if (action != null) {
            // The long-click menu is bound to the same llTop area that handles taps.
            action.getLongClickMenu(message.getMsgId()).bindLongClick(holder.getView(R.id.llTop));
        }
    }

    /**
     * 下载文件
     *
     * @param emsg
     */
    private void downFile(final BravivioViewHolder holder, final EMMessage emsg) {
        // A repeat tap during a download returns here. The flag is set before the request starts
        // and cleared on completion or failure.
        if (ARecord.get(emsg.getMsgId()).getBoolean("downing", false))
            return;
        final EMFileMessageBody fileMessageBody = (EMFileMessageBody) emsg.getBody();
        // The target name is the MD5 of the message id and file name plus its extension, so each
        // message writes to its own path.
        final String targetPath = Environment.getExternalStorageDirectory().getPath() + "/Bravivio/Files/" + MD5Encrypt.MD5(emsg.getMsgId() + fileMessageBody.getFileName()) + "." + FileUtils.getFileExtName(fileMessageBody.getFileName());
        ARecord.get(emsg.getMsgId()).setAttr("downing", true);
        OKHttpUtils.getInstance().downFile(holder.context, fileMessageBody.getRemoteUrl(), targetPath, new OKHttpUtils.HttpDownFileCallBack() {

            // Kept per download. Starting at 0 lets the first progress call pass the 3-second
            // throttle below.
            long lastNotify = 0L;

            @Override
            public boolean onDownLoad(long totalLenght, final long currentLength, final String localPath) {
                // Completion is detected when the byte counts match. The local URL is then
                // repointed and persisted with updateMessage, so later renders find the file.
                if (totalLenght == currentLength) {
                    fileMessageBody.setLocalUrl(targetPath);
                    EMClient.getInstance().chatManager().updateMessage(emsg);
                    ARecord.get(emsg.getMsgId()).setAttr("downing", false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holder != null && holder.getAdapter() != null) {
                                FileUtils.openFile(holder.context, new File(localPath));
                                holder.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    // For example, 250 of 1000 bytes gives (250.0 / 1000.0) * 100 = 25.
                    int percentage = (int) (Double.valueOf(currentLength) / Double.valueOf(totalLenght) * 100);
                    // Progress is stored and the list refreshed at most once every 3000 ms;
                    // percentages in between are dropped.
                    if (System.currentTimeMillis() - lastNotify > 3000) {
                        ARecord.get(emsg.getMsgId()).setAttr("download", percentage);
                        lastNotify = System.currentTimeMillis();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holder != null && holder.getAdapter() != null) {
                                    holder.getAdapter().notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
                return true;
            }

            @Override
            public void onDownFail(String errMsg) {
                // Clearing the flag lets the next tap retry the download; the error text is shown
                // in an alert.
                ARecord.get(emsg.getMsgId()).setAttr("downing", false);
                AIntent.doAlert("文件下载失败：" + errMsg);
            }
        });
    }

    @Override
    public int getChatLayout(String type, EMMessage message) {
        return R.layout.easemob_message_file;
    }
}
