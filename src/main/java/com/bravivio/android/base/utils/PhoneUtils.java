/*
 * Reads phone and SIM details from the platform telephony services, checks phone-number strings
 * and detects large screens. The constructor caches a TelephonyManager from the given Context, and
 * most instance methods query that shared handle. getDeviceUUID folds three identifiers into one
 * UUID string. The two static helpers need no instance.
 */
package com.bravivio.android.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    private Context cxt;

    private TelephonyManager telephonyManager;

    public PhoneUtils(Context cxt) {
        this.cxt = cxt;
        // Shared by most instance methods; getPhoneInfo fetches its own TelephonyManager from the
        // Context instead.
        this.telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取当前手机号码
     *
     * @return
     */
    public String getNativePhoneNumber() {
        String NativePhoneNumber = null;
        NativePhoneNumber = telephonyManager.getLine1Number();
        return NativePhoneNumber;
    }

    /**
     * 获取运营商
     *
     * @return
     */
    public String getProvidersName() {
        String ProvidersName = "N/A";
        try {
            String IMSI = telephonyManager.getSubscriberId();
            System.out.println(IMSI);
            // Only the leading digits of the subscriber ID are checked, and any prefix not listed
            // keeps "N/A". A null ID throws inside the try and also ends as "N/A".
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ProvidersName;
    }

    /**
     * 获取手机硬件信息
     *
     * @return
     */
    public String getPhoneInfo() {
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        // Each value goes on its own line after a newline, so the result starts with "\n", and a
        // null value is written as the text "null".
        str += "\nDeviceId(IMEI) = " + tm.getDeviceId();
        str += "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
        str += "\nLine1Number = " + tm.getLine1Number();
        str += "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
        str += "\nNetworkOperator = " + tm.getNetworkOperator();
        str += "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
        str += "\nNetworkType = " + tm.getNetworkType();
        str += "\nPhoneType = " + tm.getPhoneType();
        str += "\nSimCountryIso = " + tm.getSimCountryIso();
        str += "\nSimOperator = " + tm.getSimOperator();
        str += "\nSimOperatorName = " + tm.getSimOperatorName();
        str += "\nSimSerialNumber = " + tm.getSimSerialNumber();
        str += "\nSimState = " + tm.getSimState();
        str += "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
        str += "\nVoiceMailNumber = " + tm.getVoiceMailNumber();
        return str;
    }


    /**
     * 获取SIM卡标识（ICCID）
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public String getSIMCode() {
        String ret = null;
        // From API 22 the ICCID comes from the first active subscription, and with no active
        // subscription the result stays null. Older versions fall back to the SIM serial number.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) cxt.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            //取第一张有效SIM卡的ICCID
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 0)
                ret = subscriptionInfoList.get(0).getIccId();

        } else {
            ret = telephonyManager.getSimSerialNumber();
        }
        return ret;
    }


    /**
     * 获取设备的唯一标识符
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public String getDeviceCode() {
        return telephonyManager.getDeviceId();
    }

    /**
     * 根据IMEI、SIM卡序列号和ANDROID_ID生成UUID，不保证信息的唯一性
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public String getDeviceUUID() {
        //IMEI码：imei
        final String imei = "" + telephonyManager.getDeviceId();
        //SIMSerialNumber：amssn
        final String amssn = "" + telephonyManager.getSimSerialNumber(); //Requires Permission：READ_PHONE_STATE
        //ANDROID_ID：androidID
        final String androidID = "" + Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        //合并所有ID生成新的UUID ，irreversible
        final UUID uuid = new UUID(androidID.hashCode(), ((long) imei.hashCode() << 32) | amssn.hashCode());
        return uuid.toString();
    }

    /**
     * 校验手机号码是否合法
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // matches() needs the whole string to fit: 11 digits, a leading 1, then a digit from 3 to
        // 8. For example, "13800000000" passes, but "12800000000" and "+8613800000000" fail.
        Pattern pattern = Pattern.compile("1([345678])[0-9]{9}");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 检测是否为平板
     *
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // Masking keeps only the size bits of screenLayout. LARGE and XLARGE pass, while NORMAL
        // and SMALL are lower and return false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
