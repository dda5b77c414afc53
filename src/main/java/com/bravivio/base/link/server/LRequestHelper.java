/*
 * Builds and posts the app's server calls for orders and payments, third-party login
 * authorization, forwarding rewards, red packets, withdrawal, top-up, configuration and app
 * verification. Each static method either copies its arguments into a new HashMap or passes an
 * entity or caller map straight through. It then calls OKHttpUtils.getInstance().post with mainUrl
 * plus a fixed relative path and the caller's typed callback, so the expected reply shape is set
 * by that callback type. Passwords are MD5-hashed before sending, and checkApp adds a timestamped
 * MD5 signature. mainUrl is the only shared state and must be assigned before any call.
 */
package com.bravivio.base.link.server;

import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.MultiData;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.base.link.entity.AliUserEntity;
import com.bravivio.base.link.entity.AuthorizationEntity;
import com.bravivio.base.link.entity.ForwardMoneyEntity;
import com.bravivio.base.link.entity.LOrderEntity;
import com.bravivio.base.link.entity.QQUserEntity;
import com.bravivio.base.link.entity.RedRecordEntity;
import com.bravivio.base.link.entity.RedTakeEntity;
import com.bravivio.base.link.entity.TakeMoneyEntity;
import com.bravivio.base.link.entity.WXUserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state; every member is static, and mainUrl is the only value shared between
 * calls.
 */
public class LRequestHelper {
    /**
     * Base address prepended to every path in this class and read at call time. Its default is
     * empty, and since the paths have no leading slash, the value must end with one for the joined
     * URL to be well formed.
     */
    public static String mainUrl = "";

    /**
     * 返回支付记录页面网址
     *
     * @return
     */
    public static String showRecordPage(int userId) {
        // showRecordPage(7) yields mainUrl + "mobile/link/record/showRecordPage?userId=7"; the id
        // goes straight into the query string and no request is made.
        return mainUrl + "mobile/link/record/showRecordPage?userId=" + userId;
    }


    //*******************************************************//
    //******************** 订单***********************//
    //*******************************************************//


    /**
     * 增加功能调用订单
     *
     * @param orderPrefix 功能的前缀
     * @param orderData   功能的自定义Json字符串
     */
    public static void addPayOrder(String orderPrefix, String orderTitle, double orderMoney, String orderData, SimpleHttpCallBack<LOrderEntity> callBack) {
        // The money travels as a double, and orderData is an opaque JSON string passed through
        // as-is; unlike the later payment calls no orderCode is sent, and the callback is typed
        // for an LOrderEntity reply.
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("orderMoney", orderMoney);
        parmaMap.put("orderTitle", orderTitle);
        parmaMap.put("orderPrefix", orderPrefix);
        parmaMap.put("orderData", orderData);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/pay/order/addOrder", parmaMap, callBack);
    }

    /**
     * 更新功能调用订单
     *
     * @param orderCode  订单编码
     * @param payType    支付方式
     * @param orderState 订单状态
     */
    public static void updatePayOrder(String orderCode, int payType, int orderState, SimpleHttpCallBack callBack) {
        // payType and orderState are plain ints sent as given, with no range check here.
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("orderCode", orderCode);
        parmaMap.put("payType", payType);
        parmaMap.put("orderState", orderState);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/pay/order/updateOrder", parmaMap, callBack);
    }


    /**
     * 检查用户账户余额
     */
    public static void checkBalance(SimpleHttpCallBack<LOrderEntity> callBack) {
        Map<String, Object> params = new HashMap<>();
        // Posts an empty parameter map; the callback is typed for an LOrderEntity reply.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/pay/checkBalance", params, callBack);
    }

    /**
     * 获取支付宝支付信息（返回信息直接传送到支付方法中即可）
     *
     * @param orderCode  订单编码
     * @param orderTitle 订单标题
     * @param orderMoney 支付金额
     * @param callBack
     */
    public static void doAliPay(String orderCode, String orderTitle, double orderMoney, SimpleHttpCallBack<String> callBack) {
        // doAliPay and doWxPay send the same three fields to different endpoints and differ only
        // in the callback type: a String for Alipay and a String map for WeChat.
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("orderCode", orderCode);
        parmaMap.put("orderTitle", orderTitle);
        parmaMap.put("orderMoney", orderMoney);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/pay/doAliPay", parmaMap, callBack);
    }

    /**
     * 获取微信支付信息（这里直接回调出map，直接调用支付方法）
     *
     * @param orderCode  订单编码
     * @param orderTitle 订单标题
     * @param orderMoney 支付金额
     * @param callBack
     */
    public static void doWxPay(String orderCode, String orderTitle, double orderMoney, SimpleHttpCallBack<Map<String, String>> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("orderCode", orderCode);
        parmaMap.put("orderTitle", orderTitle);
        parmaMap.put("orderMoney", orderMoney);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/pay/doWxPay", parmaMap, callBack);
    }

    /**
     * 进行余额支付
     *
     * @param payPassword 支付密码
     * @param orderCode   订单编码
     * @param orderTitle  订单标题
     * @param orderMoney  支付金额
     * @param callBack
     */
    public static void doBalancePay(String payPassword, String orderCode, String orderTitle, double orderMoney, SimpleHttpCallBack callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("orderCode", orderCode);
        parmaMap.put("orderTitle", orderTitle);
        parmaMap.put("orderMoney", orderMoney);
        // The raw password is replaced by its MD5 digest before it enters the map, so only the
        // hash is posted; validatePayPassword hashes the same way, so the two must stay in step.
        parmaMap.put("payPassword", MD5Encrypt.MD5(payPassword));
        OKHttpUtils.getInstance().post(mainUrl + "mobile/pay/doBalancePay", parmaMap, callBack);
    }


    //*******************************************************//
    //*********************[ 用户信息操作]********************//
    //*******************************************************//

    /**
     * 查看用户信息
     *
     * @param userCode 用户编码
     * @param callBack
     */
    public static void showUserInfo(String userCode, SimpleHttpCallBack<BaseEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("userCode", userCode);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/user/showUserInfo", parmaMap, callBack);
    }

    /**
     * 检查微信授权(登录)
     *
     * @param authCode 授权码
     * @param callBack
     */
    public static void checkWxAuthor(String authCode, SimpleHttpCallBack<WXUserEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // Every double quote is removed before sending, so an auth code arriving wrapped in quotes
        // is posted without them; authCode must be non-null or replace throws.
        parmaMap.put("auth_code", authCode.replace("\"", ""));
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/checkWxAuthor", parmaMap, callBack);
    }

    /**
     * 获取支付宝授权信息（用于登录）
     *
     * @param callBack
     */
    public static void doAliLogin(SimpleHttpCallBack<String> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // Empty body; the callback receives the Alipay authorization string.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/doAliLogin", parmaMap, callBack);
    }

    /**
     * qq登录授权
     * post 接口地址 /mobile/link/checkQqAuthor
     *
     * @param qqUserEntity QQ登录实体
     */
    public static void checkQqAuthor(QQUserEntity qqUserEntity, SimpleHttpCallBack<QQUserEntity> callBack) {
        // The whole QQUserEntity is posted in place of a field map, and the reply is typed as
        // QQUserEntity too; forwardMoney and addTakeMoney post their entities the same way.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/checkQqAuthor", qqUserEntity, callBack);
    }

    /**
     * 支付宝登录授权
     * post 接口地址 /mobile/link/checkAliAuthor
     *
     * @param auth_code 登录授权码（去除其中的双引号后提交）
     * @param callBack
     */
    public static void checkAliAuthor(String auth_code, SimpleHttpCallBack<AliUserEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // Strips double quotes the same way as checkWxAuthor; a null auth_code throws here.
        parmaMap.put("auth_code", auth_code.replace("\"", ""));
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/checkAliAuthor", parmaMap, callBack);
    }

    //*******************************************************//
    //*********************[ 转发操作]************************//
    //*******************************************************//

    /**
     * 增加转发
     */
    public static void forwardMoney(ForwardMoneyEntity forwardMoneyEntity, SimpleHttpCallBack callBack) {
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/forward/forwardMoney", forwardMoneyEntity, callBack);
    }


    /**
     * 领取转发金额
     */
    public static void takeForwardMoney(int ForwardId, SimpleHttpCallBack callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // The parameter named ForwardId is sent under the lowercase key forwardId, the same key
        // showForwardDetails uses.
        parmaMap.put("forwardId", ForwardId);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/forward/takeForwardMoney", parmaMap, callBack);

    }


    /**
     * 显示转发明细
     *
     * @param forwardId 转发信息
     * @param callBack  回调函数
     */
    public static void showForwardDetails(int forwardId, SimpleHttpCallBack<ForwardMoneyEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("forwardId", forwardId);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/forward/showForwardDetails", parmaMap, callBack);
    }

    //*******************************************************//
    //*********************[ 红包操作]************************//
    //*******************************************************//

    /**
     * 新增红包
     *
     * @param callBack
     */
    public static void addRed(Map<String, Object> params, SimpleHttpCallBack<RedEntity> callBack) {
        // The caller's map is posted directly, so the caller must supply every key; nothing is
        // added here.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/addRed", params, callBack);
    }


    /**
     * 领取红包
     *
     * @param redId 红包
     */
    public static void takeRed(int redId, SimpleHttpCallBack<MultiData<String, RedEntity>> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // The reply is typed as a MultiData pairing a String with the RedEntity.
        parmaMap.put("redId", redId);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/takeRed", parmaMap, callBack);
    }


    /**
     * 查看红包明细
     *
     * @param redId    红包id
     * @param callBack
     */
    public static void showRedDetails(Object redId, SimpleHttpCallBack<RedEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // redId is an Object here, so whatever type the caller holds is put into the map as-is,
        // unlike the int redId of takeRed and showTakeRed.
        parmaMap.put("redId", redId);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/showRedDetails", parmaMap, callBack);
    }

    /**
     * 显示领取红包信息
     *
     * @param page
     * @param redId
     * @param callBack
     */
    public static void showTakeRed(int page, int redId, SimpleHttpCallBack<List<RedTakeEntity>> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("page", page);
        parmaMap.put("redId", redId);
        // This call, showRedRecord and showConfig are the only ones that pass the two extra true
        // flags to post.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/showTakeRed", parmaMap, callBack, true, true);
    }

    /**
     * 显示统计数据
     *
     * @param type     类型
     * @param callBack
     */
    public static void showCountRed(int type, SimpleHttpCallBack<MultiData<List<RedRecordEntity>, Map<String, Object>>> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("type", type);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/showCountRed", parmaMap, callBack);
    }


    /**
     * 显示红包信息
     *
     * @param page
     * @param type
     * @param time
     * @param callBack
     */
    public static void showRedRecord(int page, int type, String time, SimpleHttpCallBack<List<RedEntity>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        // The time argument is sent under the key year, next to type and page.
        params.put("year", time);
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/showRedRecord", params, callBack, true, true);
    }

    /**
     * 显示附近红包
     *
     * @param redLatitude
     * @param redLongitude
     * @param callBack
     */
    public static void showAroundRed(double redLatitude, double redLongitude, SimpleHttpCallBack<List<RedEntity>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("redLatitude", redLatitude);
        params.put("redLongitude", redLongitude);

        // Latitude and longitude are sent as doubles, and the request goes to the showRoundRed
        // path rather than one matching the method name.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/bravivio/red/showRoundRed", params, callBack);
    }


    //*******************************************************//
    //*********************[ 结算管理]***********************//
    //*******************************************************//

    /**
     * 提现操作
     *
     * @param takeMoneyEntity 请求实体
     * @param callBack        回调
     */
    public static void addTakeMoney(TakeMoneyEntity takeMoneyEntity, SimpleHttpCallBack callBack) {

        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/takemoney/addTakeMoney", takeMoneyEntity, callBack);
    }

    //*******************************************************//
    //*********************[ 充值管理]***********************//
    //*******************************************************//


    /**
     * 充值操作
     */
    public static void addPayInMoney(double money, SimpleHttpCallBack callBack) {

        Map<String, Object> parmaMap = new HashMap<>();
        // The amount is a double sent under money, to the payInMoney path in the takemoney group.
        parmaMap.put("money", money);

        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/takemoney/payInMoney", parmaMap, callBack);

    }


    //*******************************************************//
    //*********************[ 获取配置信息]***********************//
    //*******************************************************//


    /**
     * 获取配置信息
     *
     * @param callBack 回调
     */
    public static void showConfig(SimpleHttpCallBack<BaseEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // Sends no parameters, yet passes the same two true flags as the paged red-packet queries.
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/takemoney/showConfig", parmaMap, callBack, true, true);
    }


    //*******************************************************//
    //*********************[ 验证]***************//
    //*******************************************************//

    /**
     * 验证支付密码
     *
     * @param payPassword 支付密码
     * @param callBack    回调
     */
    public static void validatePayPassword(String payPassword, SimpleHttpCallBack<BaseEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        // Hashed with the same MD5 helper as doBalancePay, so the password checked here has the
        // same form as the one payment sends.
        parmaMap.put("payPassword", MD5Encrypt.MD5(payPassword));
        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/user/validatePayPassword", parmaMap, callBack);
    }


    /**
     * 验证应用授权
     *
     * @param appId          商户号id
     * @param appSecret      商家密钥
     * @param appPackageName 应用包名
     * @param appMD5         商户appMD5
     * @param callBack       回调
     */
    public static void checkApp(String appId, String appSecret, String appPackageName, String appMD5, SimpleHttpCallBack<AuthorizationEntity> callBack) {
        Map<String, Object> parmaMap = new HashMap<>();
        parmaMap.put("appId", appId);
        parmaMap.put("appSecret", appSecret);
        parmaMap.put("appPackageName", appPackageName);
        parmaMap.put("appMD5", appMD5);

        // A single timestamp read is used for both appTimestamp and the signature, so the two
        // values always match.
        long time = System.currentTimeMillis();

        parmaMap.put("appTimestamp", time);
        // The signature is the MD5 of the five values joined with no separator; for appId a,
        // secret b, package c, md5 d and time 1000 it is MD5("abcd1000").
        parmaMap.put("appSign", MD5Encrypt.MD5(appId + appSecret + appPackageName + appMD5 + time));
        // appType is always 0 from this method.
        parmaMap.put("appType", 0);

        OKHttpUtils.getInstance().post(mainUrl + "mobile/link/app/checkApp", parmaMap, callBack);
    }

}
