/*
 * Two small helpers: one trims the last colon-separated field off a time string, the other asks
 * the user to confirm before opening the phone dialer with a number.
 */
package com.bravivio.bravivio_bjq.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bravivio.android.base.utils.DialogUtils;

import org.apache.commons.lang3.StringUtils;

public class ToolUtils {
    /**
     * Keeps everything before the last colon, e.g. "12:30:45" becomes "12:30"; the input must
     * contain a colon, since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
     */
    public static String formatTime(String time){
        int index = time.lastIndexOf(":");
        String timeStr = time.substring(0,index);
        return timeStr;
    }

    public static void callPhone(Context context,String phone) {
        // A null or empty number shows a long toast and opens no dialog.
        if(StringUtils.isEmpty(phone)){
            ToastUtil.showLongToast(context,"服务电话暂无");
            return;
        }
        DialogUtils.confirm(context, "温馨提示", "是否拨打服务电话?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only fills in the dialer with the tel: URI; the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                context.startActivity(intent);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }
}
