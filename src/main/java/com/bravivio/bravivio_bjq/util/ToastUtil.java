/*
 * Shows short or long toast messages from a string or a string resource, all through one static
 * Toast kept for the process. Whichever of the four methods runs first creates that Toast with its
 * own context and duration. Each later call only swaps the text and shows it again, so the
 * duration set on that first call stays in effect.
 */
package com.bravivio.bravivio_bjq.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {  
	  
    /**
     * Shared by all four methods; it is null only until the first toast is made.
     */
    private static Toast mToast = null;  
  
    public static void showShortToast(Context context, String showText) {  
        if (null == mToast) {  
            mToast = Toast.makeText(context, showText, Toast.LENGTH_SHORT);  
        } else {  
            // 如果之前创建过mToast，则不再创建，只需要设置文本改变即可  
        	mToast.setText(showText);  
        }  
        mToast.show();  
    }  
  
    public static void showShortToast(Context context, int text) {  
        // The id must name a string resource; it is resolved with the given context before the
        // shared toast is touched.
        String showText = context.getResources().getString(text);  
        if (null == mToast) {  
            mToast = Toast.makeText(context, showText, Toast.LENGTH_SHORT);  
        } else {  
            // 如果之前创建过mToast，则不再创建，只需要设置文本改变即可  
        	mToast.setText(showText);  
        }  
        mToast.show();  
    }  
  
    public static void showLongToast(Context context, String showText) {  
        if (null == mToast) {  
            mToast = Toast.makeText(context, showText, Toast.LENGTH_LONG);  
        } else {  
            // 如果之前创建过mToast，则不再创建，只需要设置文本改变即可  
        	mToast.setText(showText);  
        }  
        mToast.show();  
    }  
  
    public static void showLongToast(Context context, int text) {  
        String showText = context.getResources().getString(text);  
        if (null == mToast) {  
            mToast = Toast.makeText(context, showText, Toast.LENGTH_LONG);  
        } else {  
            // 如果之前创建过mToast，则不再创建，只需要设置文本改变即可  
        	mToast.setText(showText);  
        }  
        mToast.show();  
    }  
}
