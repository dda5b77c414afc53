/*
 * Turns each client action into a parameter map and posts it through the OKHttpUtils singleton,
 * handing the caller's SimpleHttpCallBack straight along with it. Every method is static and void.
 * Most build a fresh HashMap under the server's field names. A few forward a map built by the
 * caller, and a few pass null. Some methods also add the signed-in user's id or code, read from
 * BJQApplication at call time, so those need user info to be stored there first. Optional numeric
 * arguments are dropped when they are not positive (or equal -1 for direction), and local file
 * paths are wrapped as File objects for upload.
 */
package com.bravivio.bravivio_bjq.server;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.entity.AddEntity;
import com.bravivio.bravivio_bjq.entity.AllTagEntity;
import com.bravivio.bravivio_bjq.entity.DepartManagerEntity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.GiftEntity;
import com.bravivio.bravivio_bjq.entity.GroupNoticeEntity;
import com.bravivio.bravivio_bjq.entity.HobbyEntity;
import com.bravivio.bravivio_bjq.entity.IDCardEntity;
import com.bravivio.bravivio_bjq.entity.JoinGroupEntity;
import com.bravivio.bravivio_bjq.entity.ListEntity;
import com.bravivio.bravivio_bjq.entity.LookMeEntity;
import com.bravivio.bravivio_bjq.entity.NoticeEntity;
import com.bravivio.bravivio_bjq.entity.ProfitEntity;
import com.bravivio.bravivio_bjq.entity.RelationEntity;
import com.bravivio.bravivio_bjq.entity.TribeTalkEntity;
import com.bravivio.bravivio_bjq.entity.UserAlbumEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.entity.UserSignEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state and is used only through its static methods. Each bare identifier passed
 * as the first argument to post, such as register, login or showMyDynamic, is an endpoint value
 * inherited from ServerUrl, because nothing in this class declares it.
 */
public class RequestServer extends ServerUrl {

    /**
     * 用户-注册
     *
     * @param userPhone       手机号码
     * @param userPassword    登录密码
     * @param userInviteCode  邀请码
     * @param userNickName    昵称
     * @param userLatitude    纬度
     * @param userLongitude   经度
     * @param code            手机验证码
     * @param httpCallBackCom
     */
    public static void register(String userPhone, String userPassword, String userInviteCode, String userNickName, double userLatitude, double userLongitude, String code, SimpleHttpCallBack<UserEntity> httpCallBackCom) {
        //手机号码,密码,邀请码,昵称,纬度,经度,验证码
        Map<String, Object> map = new HashMap<>();
        // Keys must match the server's field names exactly. Latitude and longitude are autoboxed
        // to Double, so the map mixes String and Double values, and HashMap keeps no insertion
        // order for them.
        map.put("userPhone", userPhone);
        map.put("userPassword", userPassword);
        map.put("userInviteCode", userInviteCode);
        map.put("userLatitude", userLatitude);
        map.put("userLongitude", userLongitude);
        map.put("userNickName", userNickName);
        map.put("code", code);
        // The callback is typed for UserEntity, which ties the parsed register response to that
        // entity.
        OKHttpUtils.getInstance().post(register, map, httpCallBackCom);
    }

    /**
     * 用户-登陆
     *
     * @param userPhone
     * @param userPassword
     * @param httpCallBackCom
     */
    public static void login(String userPhone, String userPassword, SimpleHttpCallBack<UserEntity> httpCallBackCom) {
        // The password goes into the map exactly as passed in; this method does no hashing,
        // trimming or empty check.
        Map<String, Object> map = new HashMap<>();
        //手机号,密码
        map.put("userPhone", userPhone);
        map.put("userPassword", userPassword);
        OKHttpUtils.getInstance().post(login, map, httpCallBackCom);
    }

    /**
     * 用户-退出登录
     *
     * @param httpCallBackCom
     */
    public static void logout(SimpleHttpCallBack httpCallBackCom) {
        // An empty map is still built and posted, so the request carries no parameters of its own.
        // The raw HashMap and raw callback give no compile-time check on the response type.
        HashMap map = new HashMap();
        OKHttpUtils.getInstance().post(logout, map, httpCallBackCom);
    }

    /**
     * 获取验证码
     *
     * @param userPhone
     * @param httpCallBackCom
     */
    public static void getVeriCode(String userPhone, int type, SimpleHttpCallBack httpCallBackCom) {
        // The type value is not checked here, so any int other than the two listed codes reaches
        // the server unchanged.
        Map<String, Object> map = new HashMap<>();
        //手机号,1注册2忘记密码
        map.put("userPhone", userPhone);
        map.put("type", type);
        OKHttpUtils.getInstance().post(getVeriCode, map, httpCallBackCom);
    }

    /**
     * 忘记密码验证功能
     *
     * @param userPhone       手机号码
     * @param Code            验证码
     * @param userPassword    密码
     * @param confirmPassword 确认密码
     */
    public static void resetPwd(String userPhone, String Code, String userPassword, String confirmPassword, SimpleHttpCallBack httpCallBackCom) {
        // The verification code goes under the key "Code" with a capital C, while register uses
        // lower-case "code". Both passwords are sent, and this method never compares them.
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", userPhone);
        map.put("Code", Code);
        map.put("userPassword", userPassword);
        map.put("confirmPassword", confirmPassword);

        OKHttpUtils.getInstance().post(resetPwd, map, httpCallBackCom);
    }

    /**
     * 编辑个人信息
     *
     * @param map:
     * @param httpCallBack
     */
    public static void editUserInfo(Map<String, Object> map, SimpleHttpCallBack<UserEntity> httpCallBack) {
        // The caller's map is posted as is, so the caller owns every key and value. This method
        // adds no user id and does no validation.
        OKHttpUtils.getInstance().post(editUserInfo, map, httpCallBack);
    }

    /**
     * 显示附近的人
     *
     * @param page
     * @param userLatitude
     * @param userLongitude
     * @param httpCallBack
     */
    public static void showNearbyPerson(int page, double userLatitude, double userLongitude, int type, SimpleHttpCallBack<List<UserEntity>> httpCallBack) {
        // Paging, position and type go in one request. This uses the five-argument post overload
        // with two true flags, the same form used by most list queries in this class.
        final Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("userLatitude", userLatitude);
        map.put("userLongitude", userLongitude);
        map.put("type", type);
        OKHttpUtils.getInstance().post(showNearbyUser, map, httpCallBack,true,true);
    }

    /**
     * 显示用户拥有的标签-所有
     *
     * @param httpCallBack
     */
    public static void showAllTag(SimpleHttpCallBack<List<AllTagEntity>> httpCallBack) {
        // An empty parameter map is posted; the response is expected as a list of AllTagEntity.
        HashMap map = new HashMap();
        OKHttpUtils.getInstance().post(showAllTag, map, httpCallBack);
    }

    /**
     * 显示用户拥有的兴趣-所有
     *
     * @param httpCallBack
     */
    public static void showAllInterest(SimpleHttpCallBack<List<HobbyEntity>> httpCallBack) {
        // Same shape as showAllTag, but posted to the interest catalogue endpoint, with
        // HobbyEntity as the list element type.
        HashMap map = new HashMap();
        OKHttpUtils.getInstance().post(showAllInterest, map, httpCallBack);
    }

    /**
     * 添加用户标签
     *
     * @param tagId
     * @param userTagDateTime 用户标签时间
     * @param tagText         用户自定义标签信息
     * @param httpCallBackCom
     */
    public static void addUserTag(int tagId, String userTagDateTime, String tagText, SimpleHttpCallBack httpCallBackCom) {
        // HashMap accepts null values, so a null tagText or userTagDateTime is stored and passed
        // on as a null entry rather than being left out.
        Map<String, Object> map = new HashMap<>();
        map.put("tagId", tagId);
        map.put("userTagDateTime", userTagDateTime);
        map.put("tagText", tagText);
        OKHttpUtils.getInstance().post(addUserTag, map, httpCallBackCom);
    }

    /**
     * @param userTagId
     * @param tagText
     * @param httpCallBackCom
     */
    public static void deleteUserTag(int userTagId, String tagText, SimpleHttpCallBack httpCallBackCom) {
        // Both the user-tag record id and the tag text are sent together; neither is optional
        // here.
        Map<String, Object> map = new HashMap<>();
        map.put("userTagId", userTagId);
        map.put("tagText", tagText);
        OKHttpUtils.getInstance().post(deleteUserTag, map, httpCallBackCom);
    }


    /**
     * 添加用户兴趣
     *
     * @param interestId
     * @param httpCallBackCom
     */
    public static void addUserInterest(int interestId, SimpleHttpCallBack httpCallBackCom) {
        // Adding takes an interestId, while deleteUserInterest takes a userInterestId, so the two
        // calls are keyed by different ids.
        Map<String, Object> map = new HashMap<>();
        map.put("interestId", interestId);
        OKHttpUtils.getInstance().post(addUserInterest, map, httpCallBackCom);
    }

    /**
     * 删除用户兴趣
     *
     * @param userInterestId
     * @param httpCallBackCom
     */
    public static void deleteUserInterest(int userInterestId, SimpleHttpCallBack httpCallBackCom) {
        // Only the userInterestId is sent, with no interestId, so the caller must keep the id
        // returned for the user's own interest entry.
        Map<String, Object> map = new HashMap<>();
        map.put("userInterestId", userInterestId);
        OKHttpUtils.getInstance().post(deleteUserInterest, map, httpCallBackCom);
    }

    /**
     * 添加用户相册
     *
     * @param albumImages
     * @param httpCallBack
     */
    public static void addUserAlbum(List<String> albumImages, SimpleHttpCallBack<List<UserAlbumEntity>> httpCallBack) {
        // A null or empty list leaves the map empty, and that empty map is still posted.
        Map map = new HashMap<>();
        if (albumImages != null && albumImages.size() > 0) {
            // Each path becomes an indexed key with a File value. For example, two paths give
            // album[0].albumImage and album[1].albumImage. Existence of the files is not checked
            // here.
            for (int i = 0; i < albumImages.size(); i++) {
                map.put("album[" + i + "].albumImage", new File(albumImages.get(i)));
            }
        }
        OKHttpUtils.getInstance().post(addUserAlbum, map, httpCallBack);
    }

    /**
     * 删除用户相册
     *
     * @param deleteAlbums
     * @param httpCallBack
     */
    public static void deteleUserAlbum(Map<Integer, Integer> deleteAlbums, SimpleHttpCallBack<List<UserAlbumEntity>> httpCallBack) {

        // Raw Map type, so the values put below are stored as plain Objects.
        Map params = new HashMap();

        // The index counts entries as they are visited and starts at zero, giving keys
        // album[0].albumId, album[1].albumId and so on.
        int i = 0;
        // Only the values of deleteAlbums are sent as album ids; the keys are ignored. Index order
        // follows the map's iteration order, so for {5→12, 7→30} the ids 12 and 30 fill slots 0
        // and 1 in whatever order the map yields them. A null map throws NullPointerException
        // here.
        for (Map.Entry<Integer, Integer> item : deleteAlbums.entrySet()) {
            params.put("album[" + i + "].albumId", item.getValue());
            i++;
        }
        // The callback expects the album list back as UserAlbumEntity items, the same type
        // addUserAlbum uses.
        OKHttpUtils.getInstance().post(deteleUserAlbum, params, httpCallBack);
    }

    /**
     * 加入关注，成为绑定关系
     *
     * @param aUserId
     * @param bUserId
     * @param relationType
     * @param httpCallBackCom
     */

    public static void addUserAttention(int aUserId, int bUserId, int relationType, SimpleHttpCallBack httpCallBackCom) {
        // Both user ids are taken from the arguments rather than from the stored user, so the
        // caller decides who follows whom.
        Map<String, Object> map = new HashMap<>();
        map.put("aUserId", aUserId);
        map.put("bUserId", bUserId);
        map.put("relationType", relationType);
        OKHttpUtils.getInstance().post(addUserAttention, map, httpCallBackCom);
    }

    /**
     * 关注绑定关系
     *
     * @param relationType
     * @param userId
     * @param direction    -1 时不传
     * @param httpCallBackCom
     */
    public static void userRelation(int relationType, int userId, int direction, SimpleHttpCallBack<List<RelationEntity>> httpCallBackCom) {
        // relationType and userId are always sent; only direction is conditional.
        Map<String, Object> map = new HashMap<>();
        map.put("relationType", relationType);
        map.put("userId", userId);
        // A direction of -1 means "not given" and the key is omitted. Any other value, including
        // 0, is sent.
        if (direction != -1) {
            map.put("direction", direction);
        }
        // The relation list uses the two-flag post overload, like the other list queries.
        OKHttpUtils.getInstance().post(userRelation, map, httpCallBackCom,true,true);
    }

    /**
     * 绑定关系删除，取消关注, 喜欢，
     * relationId
     *
     * @param relationId
     * @param httpCallBackCom
     */
    public static void cancelUserRelation(int relationId, SimpleHttpCallBack httpCallBackCom) {
        // Only the relation record id is needed; the server resolves both users from it.
        Map<String, Object> map = new HashMap<>();
        map.put("relationId", relationId);
        OKHttpUtils.getInstance().post(cancelUserRelation, map, httpCallBackCom);
    }

    /**
     * 用户每日签到,添加签到记录
     *
     * @param httpCallBackCom
     */
    public static void userSign(SimpleHttpCallBack httpCallBackCom) {
        // The sign-in request carries no parameters.
        HashMap map = new HashMap();
        OKHttpUtils.getInstance().post(userSign, map, httpCallBackCom);
    }

    /**
     * 显示当月的签到记录
     *
     * @param httpCallBackCom
     */
    public static void showUserSign(SimpleHttpCallBack<UserSignEntity> httpCallBackCom) {
        // No month or user is passed, so the server decides which records belong in the result.
        HashMap map = new HashMap();
        OKHttpUtils.getInstance().post(showUserSign, map, httpCallBackCom);
    }


    /**
     * 查看他人资料
     *
     * @param bUserId
     * @param httpCallBackCom
     */
    public static void showUserInfo(int bUserId, SimpleHttpCallBack<UserEntity> httpCallBackCom) {
        // The viewer's id is read from BJQApplication at call time. A missing stored user would
        // throw NullPointerException before any request is made.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        map.put("bUserId", bUserId);
        OKHttpUtils.getInstance().post(showUserInfo, map, httpCallBackCom);
    }


    /**
     * 发布动态
     */

    public static void addDynamic(String dynamicContent, String dynamicAddress, double dynamicLatitude, double dynamicLongitude, List<String> dynamicFiles, int type, int departId, SimpleHttpCallBack httpCallBack) {
        // Raw Map, because the map holds Strings, Doubles, Integers and File objects together.
        Map map = new HashMap<>();
        map.put("dynamicContent", dynamicContent);
        map.put("dynamicAddress", dynamicAddress);
        map.put("dynamicLatitude", dynamicLatitude);
        map.put("dynamicLongitude", dynamicLongitude);
        // Attachments become keys dynamicFiles[0], dynamicFiles[1] and so on. A null or empty list
        // adds no file keys at all.
        if (dynamicFiles != null && dynamicFiles.size() > 0) {
            for (int i = 0; i < dynamicFiles.size(); i++) {
                map.put("dynamicFiles[" + i + "]", new File(dynamicFiles.get(i)));
            }
        }
        //1动态2帖子
        map.put("type", type);
        // A departId of 0 or below leaves the key out, so such a post is not tied to any
        // department.
        if(departId>0){
            map.put("departId", departId);
        }
        // The callback is raw, so any response body type is accepted.
        OKHttpUtils.getInstance().post(addDynamic, map, httpCallBack);

    }

    /**
     * 编辑更新动态
     *
     * @param targetId
     * @param dynamicContent
     * @param dynamicAddress
     * @param dynamicLatitude
     * @param dynamicLongitude
     * @param dynamicFiles
     * @param type
     * @param httpCallBack
     */
    public static void updateDynamic(int dynamicId, int targetId, String dynamicContent, String dynamicAddress, double dynamicLatitude, double dynamicLongitude, List<String> dynamicFiles, int type,int departId, SimpleHttpCallBack httpCallBack) {
        // Same parameter layout as addDynamic, plus dynamicId and targetId, which are both always
        // sent.
        Map map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("targetId", targetId);
        map.put("dynamicContent", dynamicContent);
        map.put("dynamicAddress", dynamicAddress);
        map.put("dynamicLatitude", dynamicLatitude);
        map.put("dynamicLongitude", dynamicLongitude);
        // Only the files in this list are attached. An empty list sends no file keys, and this
        // method does not reference any earlier attachments.
        if (dynamicFiles != null && dynamicFiles.size() > 0) {
            for (int i = 0; i < dynamicFiles.size(); i++) {
                map.put("dynamicFiles[" + i + "]", new File(dynamicFiles.get(i)));
            }
        }
        //1动态2帖子
        map.put("type", type);
        // As in addDynamic, a departId of 0 or below is omitted.
        if(departId>0){
            map.put("departId", departId);
        }
        OKHttpUtils.getInstance().post(updateDynamic, map, httpCallBack);
    }

    /**
     * 显示自己所发动态
     * userId
     *
     * @param page
     */
    public static void showDynamic(int page, int userId, SimpleHttpCallBack<List<DynamicEntity>> httpCallBackCom) {
        // page and userId are both sent explicitly; the stored user is not read here.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("userId", userId);
        // This posts to the showMyDynamic endpoint, while showAllDynamic further down posts to
        // showDynamic.
        OKHttpUtils.getInstance().post(showMyDynamic, map, httpCallBackCom,true,true);
    }

    /**
     * 删除动态
     *
     * @param dynamicId
     * @param httpCallBackCom
     */
    public static void deleteDynamic(int dynamicId, SimpleHttpCallBack httpCallBackCom) {
        // Only the dynamic's id is sent; deteleDynamicById below is a separate endpoint that also
        // takes a type.
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        OKHttpUtils.getInstance().post(deleteDynamic, map, httpCallBackCom);
    }

    /**
     * 红娘-客户-礼物签约
     */
    public static void userGiftByType(int type, SimpleHttpCallBack<List<GiftEntity>> httpCallBack) {
        // The gift type is paired with the current user's id from BJQApplication, so a user must
        // be stored first.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(userGiftByType, map, httpCallBack);
    }

    /**
     * 用户账单与用户资产账户
     */

    public static void userRecordMoney(int page, int type, SimpleHttpCallBack<ProfitEntity> httpCallBack) {
        // Paging and type are combined with the stored user's id. The callback receives one
        // ProfitEntity rather than a list.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("type", type);
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(userRecordMoney, map, httpCallBack);
    }

    /**
     * 展示用户资产
     *
     * @param type
     * @param httpCallBackCom
     */

    public static void userMoneySum(int type, SimpleHttpCallBack<UserEntity> httpCallBackCom) {
        // Same user-id lookup as userRecordMoney, but with no page; the result is parsed as a
        // UserEntity.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(userMoneySum, map, httpCallBackCom);
    }

    /**
     * 提取佣金
     *
     * @param recordMoney
     * @param httpCallBackCom
     */

    public static void userCommission(String recordMoney, SimpleHttpCallBack httpCallBackCom) {
        // The amount is passed as a String, so formatting and validation are left to the caller
        // and the server; nothing is parsed here.
        Map<String, Object> map = new HashMap<>();
        map.put("recordMoney", recordMoney);
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(userCommission, map, httpCallBackCom);
    }

    /**
     * 礼物列表
     *
     * @param httpCallBack
     */

    public static void giftList(SimpleHttpCallBack<List<GiftEntity>> httpCallBack) {
        // Passes null instead of a map and uses the flag pair true, false, unlike the true, true
        // used by most list queries.
        OKHttpUtils.getInstance().post(giftList, null, httpCallBack,true,false);
    }

    /**
     * 赠送礼物
     *
     * @param giftId
     * @param number
     * @param targetId  目标话题/动态Id
     * @param bUserId   目标话题/动态的主人Id
     * @param httpCallBack
     */

    public static void shopGift(int giftId, int number, int targetId, int bUserId, SimpleHttpCallBack httpCallBack) {
        // number is an int here, while addUserGift takes it as a String.
        Map<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        map.put("number", number);
        map.put("targetId", targetId);
        map.put("bUserId", bUserId);
        // The sender id comes from the stored user, and bUserId is the owner of the target, so
        // callers cannot send as someone else through this method.
        map.put("aUserId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(shopGift, map, httpCallBack);

    }

    /**
     * 收取礼物消息
     *
     * @param aUserId
     * @param bUserId
     * @param giftId
     * @param number
     * @param httpCallBackCom
     */

    public static void addUserGift(int aUserId, int bUserId, int giftId, String number, SimpleHttpCallBack httpCallBackCom) {
        // Both aUserId and bUserId come from the caller, and userId from the stored user is added
        // as well, so three user ids travel together.
        Map<String, Object> map = new HashMap<>();
        map.put("aUserId", aUserId);
        map.put("bUserId", bUserId);
        map.put("giftId", giftId);
        map.put("number", number);
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(addUserGift, map, httpCallBackCom);
    }

    /**
     * 获取排行榜例表-财富值
     *
     * @param type
     * @param httpCallBackCom
     */

    public static void userCaiFuList(int type, SimpleHttpCallBack<List<ListEntity>> httpCallBackCom) {
        // Only the ranking type is sent; the list uses the two-flag overload shared by the other
        // leaderboards.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        OKHttpUtils.getInstance().post(userCaiFuList, map, httpCallBackCom,true,true);
    }

    /**
     * 获取排行榜例表-魅力值
     *
     * @param type
     * @param httpCallBackCom
     */

    public static void userMeiLiList(int type, SimpleHttpCallBack<List<ListEntity>> httpCallBackCom) {
        // Same payload and overload as userCaiFuList, but posted to the charm ranking endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        OKHttpUtils.getInstance().post(userMeiLiList, map, httpCallBackCom,true,true);

    }

    /**
     * 收到的礼物
     *
     * @param type
     * @param sex
     * @param httpCallBackCom
     */

    public static void userObtainGift(int type, int sex, SimpleHttpCallBack<List<ListEntity>> httpCallBackCom) {
        // The sex argument is sent under the key "userSex", not "sex".
        Map<String, Object> map = new HashMap<>();
        map.put("userSex", sex);
        map.put("type", type);
        OKHttpUtils.getInstance().post(userObtainGift, map, httpCallBackCom,true,true);

    }

    /**
     * 粉丝排行榜
     *
     * @param type
     * @param httpCallBackCom
     */

    public static void userFansList(int type, SimpleHttpCallBack<List<ListEntity>> httpCallBackCom) {
        // Same payload as the other leaderboards; only the endpoint differs.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        OKHttpUtils.getInstance().post(userFansList, map, httpCallBackCom,true,true);
    }

    /**
     * 搜索用户
     *
     * @param userAccount
     * @param userSex
     * @param userAge
     * @param userCity
     * @param httpCallBackCom
     */

    public static void selectUserList(String userAccount, int userSex, String userAge, String userCity, SimpleHttpCallBack<List<AddEntity>> httpCallBackCom) {

        // userSex is an int and is always sent. The three String filters may be null and are put
        // in unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("userAccount", userAccount);
        map.put("userSex", userSex);
        map.put("userAge", userAge);
        map.put("userCity", userCity);
        OKHttpUtils.getInstance().post(selectUserList, map, httpCallBackCom,true,true);

    }

    /**
     * 动态列表展示
     *
     * @param page
     * @param type
     * @param httpCallBack
     */

    public static void showAllDynamic(int page, int type,int departId, SimpleHttpCallBack<List<DynamicEntity>> httpCallBack) {
        // The feed is paged by page; type and departId narrow what is returned.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        //1动态2帖子
        map.put("type", type);
        // A departId of 0 or below drops the key, so the feed is not limited to one department.
        if(departId>0){
            map.put("departId", departId);
        }
        // This posts to showDynamic, unlike showDynamic(int, int, ...), which posts to
        // showMyDynamic.
        OKHttpUtils.getInstance().post(showDynamic, map, httpCallBack,true,true);
    }

    /**
     * 动态详情展示
     *
     * @param dynamicId
     * @param httpCallBack
     */
    public static void showDynamicDetails(int dynamicId, SimpleHttpCallBack<DynamicEntity> httpCallBack) {
        // The callback expects a single DynamicEntity, not a list, yet it uses the same two-flag
        // overload as the list queries.
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        OKHttpUtils.getInstance().post(showDynamicDetails, map, httpCallBack,true,true);
    }

    /**
     * 显示自己所发动态
     *
     * @param page
     * @param dynamicState
     * @param type
     * @param departId
     * @param httpCallBack
     */

    public static void showUserDynameic(int page, int dynamicState, int type, int departId, SimpleHttpCallBack<List<DynamicEntity>> httpCallBack) {
        // departId is always sent here, even when it is 0, unlike addDynamic and showAllDynamic,
        // which drop non-positive values. The plain three-argument post is used as well.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("dynamicState", dynamicState);
        map.put("type", type);
        map.put("departId", departId);
        OKHttpUtils.getInstance().post(showUserDynameic, map, httpCallBack);
    }

    /**
     * 动态类（动态、帖子、公告、消息等）在 审核状态或审核详情 审核，或帖子下架
     *
     * @param type
     * @param dynamicId
     * @param auditState
     * @param auditOpinion
     * @param httpCallBackCom
     */

    public static void auditDyname(int type, int dynamicId, int auditState, String auditOpinion, SimpleHttpCallBack httpCallBackCom) {
        // The dynamicId argument is sent under the key "targetId", so one endpoint can audit any
        // of the listed content types.
        Map<String, Object> map = new HashMap<>();
        //1动态2帖子3公告4消息
        map.put("type", type);
        map.put("targetId", dynamicId);
        //2审核通过3不通过
        map.put("auditState", auditState);
        // The auditor is always the stored user, so the auditUserId cannot be passed in.
        map.put("auditUserId", BJQApplication.getInstance().getUserInfo().getUserId());
        map.put("auditOpinion", auditOpinion);
        OKHttpUtils.getInstance().post(auditDyname, map, httpCallBackCom);
    }

    /**
     * 部落列表
     *
     * @param httpCallBack
     */

    public static void showDepartList(SimpleHttpCallBack<List<TribeTalkEntity>> httpCallBack) {
        // No parameters are sent, and the call uses the same true, false flag pair as giftList.
        OKHttpUtils.getInstance().post(showDepartList, null, httpCallBack,true,false);
    }

    /**
     * 动态、帖子审核列表
     *
     * @param page
     * @param type
     * @param dynamicState
     * @param httpCallBackCom
     */

    public static void auditDynamicByUser(int page,int type, int dynamicState,int departId , SimpleHttpCallBack<List<DynamicEntity>> httpCallBackCom) {
        // page, type and dynamicState are always sent; departId is optional.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        //1动态2帖子3公告4消息
        map.put("type", type);
        map.put("dynamicState", dynamicState);
        // A departId of 0 or below leaves the list unrestricted by department.
        if(departId>0){
            map.put("departId", departId);
        }
        // The queue is filtered server-side by the stored user's id as auditor.
        map.put("auditUserId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(auditDynamicByUser, map, httpCallBackCom,true,true);
    }


    /**
     * 我要申请（部落/股东/经纪人/区县代理/省公司）
     *
     * @param applyType
     * @param userPhone
     * @param userCity
     * @param applyContent
     * @param httpCallBackCom
     */


    public static void addApply(int applyType, String userPhone, String userCity, int departId, String applyContent, SimpleHttpCallBack httpCallBackCom) {

        // applyType selects the kind of application. userPhone and userCity come from the caller,
        // not from the stored user.
        Map<String, Object> map = new HashMap<>();
        map.put("applyType", applyType);
        map.put("userPhone", userPhone);
        map.put("userCity", userCity);
        // Only a positive departId is sent, for applications that concern a specific department.
        if(departId>0){
            map.put("departId", departId);
        }
        map.put("applyContent", applyContent);
        OKHttpUtils.getInstance().post(addApply, map, httpCallBackCom);
    }

    /**
     * 判断下发帖机会
     * userId
     */

    public static void checkPublicManager(SimpleHttpCallBack httpCallBackCom) {
        // The only parameter is the stored user's id, so this needs a signed-in user.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(checkPublicManager, map, httpCallBackCom);
    }

    /**
     * 公告、动态、动态详、帖子编辑删除
     *
     * @param type
     * @param targetId
     * @param httpCallBackCom
     */

    public static void deteleDynamicById(int type, int targetId, SimpleHttpCallBack httpCallBackCom) {
        // type decides which kind of content targetId refers to; both are always sent.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("targetId", targetId);
        OKHttpUtils.getInstance().post(deteleDynamicById, map, httpCallBackCom);

    }

    /**
     * 判断部落发帖机会
     *
     * @param departId
     * @param httpCallBackCom
     */

    public static void checkDepartManager(int departId, SimpleHttpCallBack httpCallBackCom) {
        // Sends only departId. checkManager below sends the same payload to a different endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("departId", departId);
        OKHttpUtils.getInstance().post(checkDepartManager, map, httpCallBackCom);
    }

    /**
     * 判断部落管理员
     *
     * @param departId
     * @param httpCallBackCom
     */

    public static void checkManager(int departId, SimpleHttpCallBack httpCallBackCom) {
        // The payload is identical to checkDepartManager; only the endpoint differs.
        Map<String, Object> map = new HashMap<>();
        map.put("departId", departId);
        OKHttpUtils.getInstance().post(checkManager, map, httpCallBackCom);
    }

    /**
     * 评论
     *
     * @param commentContent
     * @param targetId
     * @param parentId
     * @param toUserId
     */

    public static void addComment(String commentContent, int targetId, int parentId, int toUserId, SimpleHttpCallBack httpCallBackCom) {
        // The comment text is always sent, even if it is empty or null.
        Map<String, Object> map = new HashMap<>();
        map.put("commentContent", commentContent);
        //0普通评论1提前购买评论
        map.put("targetType", 0);
        map.put("targetId", targetId);
        map.put("targetId", targetId);
        //0评论动态/帖子 其他评论为评论的Id
        if (parentId > 0) {
            map.put("parentId", parentId);
        }
        //0评论动态/帖子
        if (toUserId > 0) {
            map.put("toUserId", toUserId);
        }
        OKHttpUtils.getInstance().post(addComment, map, httpCallBackCom);
    }

    /**
     * 点赞
     *
     * @param targetType
     * @param targetId
     * @param clickType
     */

    public static void doClick(int targetType, int targetId, int clickType, SimpleHttpCallBack httpCallBackCom) {
        // All three values are sent unchecked, with the codes listed in the comments below.
        Map<String, Object> map = new HashMap<>();
        //0评论1动态2帖子3提前购
        map.put("targetType", targetType);
        map.put("targetId", targetId);
        //1评论2点赞
        map.put("clickType", clickType);
        OKHttpUtils.getInstance().post(doClick, map, httpCallBackCom);
    }

    /**
     * 取消点赞
     *
     * @param targetType
     * @param targetId
     * @param clickType
     */
    public static void  deleteClick(int targetType, int targetId, int clickType, SimpleHttpCallBack httpCallBackCom) {
        // Uses the same three keys as doClick, so undoing an action needs the same targetType,
        // targetId and clickType that were used to add it.
        Map<String, Object> map = new HashMap<>();
        //0评论1动态2帖子3提前购
        map.put("targetType", targetType);
        map.put("targetId", targetId);
        //1评论2点赞
        map.put("clickType", clickType);
        OKHttpUtils.getInstance().post(deleteClick, map, httpCallBackCom);
    }

    /**
     * 意见反馈
     *
     * @param adviceTitle
     * @param adviceContent
     * @param httpCallBackCom
     */

    public static void addAdice(String adviceTitle, String adviceContent,  SimpleHttpCallBack httpCallBackCom) {
        // The title and content are sent as given; empty values are not filtered.
        Map<String, Object> map = new HashMap<>();
        map.put("adviceTitle", adviceTitle);
        map.put("adviceContent", adviceContent);

        OKHttpUtils.getInstance().post(addAdice, map, httpCallBackCom);
    }


    /**
     * 部落详情
     */


    public static void showDepartManager(int departId, SimpleHttpCallBack<DepartManagerEntity> httpCallBackCom) {
        // Fetches one DepartManagerEntity with the two-flag overload, keyed only by departId.
        Map<String, Object> map = new HashMap<>();
        map.put("departId", departId);
        OKHttpUtils.getInstance().post(showDepartManager, map, httpCallBackCom,true,true);
    }

    /**
     * 新增部落管理员
     *
     * @param userId
     * @param departId
     * @param httpCallBackCom
     */

    public static void addManager(int userId, int departId, SimpleHttpCallBack httpCallBackCom) {

        // Both the new manager's userId and the department are taken from the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("departId", departId);
        OKHttpUtils.getInstance().post(addManager, map, httpCallBackCom);
    }

    /**
     * 取消部落管理员
     *
     * @param dManagerId
     * @param httpCallBackCom
     */

    public static void cancelManager(int dManagerId, SimpleHttpCallBack httpCallBackCom) {

        // Removal is keyed by the manager record id, dManagerId, not by userId and departId as in
        // addManager.
        Map<String, Object> map = new HashMap<>();
        map.put("dManagerId", dManagerId);
        OKHttpUtils.getInstance().post(cancelManager, map, httpCallBackCom);
    }


    /**
     * 显示最新的公告(跳转地址Id,地址类型:0—h5web,1--部落,2-存储完成之后图片地址)
     */


    public static void noticeTopOne(SimpleHttpCallBack<NoticeEntity> httpCallBackCom) {
        // No parameters are sent; the single newest notice comes back as a NoticeEntity.
        OKHttpUtils.getInstance().post(noticeTopOne, null, httpCallBackCom,true,true);
    }

    /**
     * 配对成功结算积分
     *
     * @param money
     * @param httpCallBackCom
     */

    public static void addCoupleAward(double money, SimpleHttpCallBack httpCallBackCom) {

        // money is autoboxed to Double; no rounding or sign check happens here.
        Map<String, Object> map = new HashMap<>();
        map.put("money", money);
        OKHttpUtils.getInstance().post(addCoupleAward, map, httpCallBackCom);
    }


    /**
     * 谁看过我 PageModel
     *
     * @param page
     * @param httpCallBackCom
     */

    public static void visitMe(int page, SimpleHttpCallBack<List<LookMeEntity>> httpCallBackCom) {
        // Only the page number is sent; the viewer is not passed explicitly.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        OKHttpUtils.getInstance().post(visitMe, map, httpCallBackCom,true,true);
    }

    /**
     * 互动聊天
     *
     * @param fromCode
     * @param toCode
     * @param chatType
     * @param httpCallBackCom
     */

    public static void chatActive(String fromCode, String toCode, int chatType, SimpleHttpCallBack httpCallBackCom) {
        // Both chat codes come from the caller, while addChatRecord takes the sender code from the
        // stored user.
        Map<String, Object> map = new HashMap<>();
        map.put("fromCode", fromCode);
        map.put("toCode", toCode);
        //0软妹追汉子1渣男撩萝莉2心机表追女爷
        map.put("chatType", chatType);
        OKHttpUtils.getInstance().post(chatActive, map, httpCallBackCom);
    }


    /**
     *添加聊天记录
     * @param toCode
     * @param chatType
     * @param httpCallBackCom
     */

    public static void addChatRecord(String toCode, int chatType, SimpleHttpCallBack httpCallBackCom) {
        Map<String, Object> map = new HashMap<>();
        //自己
        map.put("fromCode", BJQApplication.getInstance().getUserInfo().getUserCode());
        map.put("toCode", toCode);
        //0软妹追汉子1渣男撩萝莉2心机表追女爷
        map.put("chatType", chatType);
        OKHttpUtils.getInstance().post(addChatRecord, map, httpCallBackCom);
    }

    /**
     * 显示群公告(点进群里后的)
     *
     * @param page
     * @param groupCode
     * @param httpCallBackCom
     */

    public static void selectGroupNoticeList(int page, String groupCode, SimpleHttpCallBack<List<GroupNoticeEntity>> httpCallBackCom) {
        // Paged by page and scoped to one group by groupCode.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);

        map.put("groupCode", groupCode);
        OKHttpUtils.getInstance().post(selectGroupNoticeList, map, httpCallBackCom,true,true);
    }


    /**
     * 添加群公告
     *
     * @param groupCode
     * @param noticeTitle
     * @param noticeContent
     * @param noticeFilePath
     * @param httpCallBackCom
     */

    public static void addGroupNotice(String groupCode, String noticeTitle, String noticeContent, String noticeFilePath, SimpleHttpCallBack httpCallBackCom) {

        // Title and content are always sent; the file is optional.
        Map<String, Object> map = new HashMap<>();
        map.put("groupCode", groupCode);
        map.put("noticeTitle", noticeTitle);
        map.put("noticeContent", noticeContent);
        // StringUtils.isNotEmpty is false for both null and "", so in either case no noticeFiles
        // key is added and no File is created.
        if (StringUtils.isNotEmpty(noticeFilePath)) {
            map.put("noticeFiles", new File(noticeFilePath));
        }
        OKHttpUtils.getInstance().post(addGroupNotice, map, httpCallBackCom);
    }

    /**
     * 修改群公告
     *
     * @param noticeId
     * @param groupCode
     * @param noticeTitle
     * @param noticeContent
     * @param noticeFilePath
     * @param httpCallBackCom
     */

    public static void updateGroupNotice(int noticeId, String groupCode, String noticeTitle, String noticeContent, String noticeFilePath, SimpleHttpCallBack httpCallBackCom) {

        // Same layout as addGroupNotice, plus noticeId to pick the notice being changed.
        Map<String, Object> map = new HashMap<>();
        map.put("noticeId", noticeId);
        map.put("groupCode", groupCode);
        map.put("noticeTitle", noticeTitle);
        map.put("noticeContent", noticeContent);
        // An empty or null path leaves out noticeFiles, so no new file is sent with the update.
        if (StringUtils.isNotEmpty(noticeFilePath)) {
            map.put("noticeFiles", new File(noticeFilePath));
        }
        OKHttpUtils.getInstance().post(updateGroupNotice, map, httpCallBackCom);

    }

    /**
     *  删除群公告
     * @param noticeId
     * @param httpCallBackCom
     */

    public static void deteleGroupNotice(int noticeId, SimpleHttpCallBack httpCallBackCom) {


        // Deletion is keyed only by noticeId; groupCode is not sent.
        Map<String, Object> map = new HashMap<>();
        map.put("noticeId", noticeId);
        OKHttpUtils.getInstance().post(deteleGroupNotice, map, httpCallBackCom);

    }

    /**
     * 显示群公告详情
     * @param noticeId
     * @param httpCallBackCom
     */

    public static void selectGroupNoticeDetail(int noticeId, SimpleHttpCallBack<GroupNoticeEntity> httpCallBackCom) {

        // The detail view is keyed by noticeId alone and returns a single GroupNoticeEntity.
        Map<String, Object> map = new HashMap<>();
        map.put("noticeId", noticeId);
        OKHttpUtils.getInstance().post(selectGroupNoticeDetail, map, httpCallBackCom);
    }

    /**
     * 设置加群限制
     * @param map:
     * @param httpCallBackCom
     */

    public static void addGroupJoinConfig(Map<String, Object> map, SimpleHttpCallBack httpCallBackCom) {

        // The caller's map is posted unchanged, so the caller supplies all limit fields, including
        // the group identifier.
        OKHttpUtils.getInstance().post(addGroupJoinConfig, map, httpCallBackCom);
    }


    /**
     * 加群限制展示
     * @param groupCode
     * @param httpCallBackCom
     */

    public static void selectGroupJoinConfig(String groupCode, SimpleHttpCallBack<JoinGroupEntity> httpCallBackCom) {
        // Only groupCode is sent; the limits come back as one JoinGroupEntity.
        Map<String, Object> map = new HashMap<>();
        map.put("groupCode", groupCode);
        OKHttpUtils.getInstance().post(selectGroupJoinConfig, map, httpCallBackCom);
    }


    /**
     * 加群限制编辑
     *
     * @param map:
     * @param httpCallBackCom
     */

    public static void updateGroupJoinConfig(Map<String, Object> map, SimpleHttpCallBack httpCallBackCom) {

        // Like addGroupJoinConfig, the caller builds the whole map; only the endpoint differs.
        OKHttpUtils.getInstance().post(updateGroupJoinConfig, map, httpCallBackCom);
    }

    /**
     *双双频道
     * @param httpCallBackCom
     */

    public static void lotPair(SimpleHttpCallBack<List<UserEntity>> httpCallBackCom) {

        // Passes null as the map and uses the two-flag overload; the result is a list of
        // UserEntity.
        OKHttpUtils.getInstance().post(lotPair, null, httpCallBackCom,true,true);
    }


    /**
     * 双双配对成功后
     *
     * @param sUserId
     * @param groupId
     * @param httpCallBackCom
     */

    public static void updateGroupUser(int sUserId, int groupId, SimpleHttpCallBack httpCallBackCom) {

        Map<String, Object> map = new HashMap<>();
        // The stored user is sent as pUserId and the matched user as sUserId, so this assumes the
        // caller is the signed-in side of the pair.
        map.put("pUserId", BJQApplication.getInstance().getUserInfo().getUserId());

        map.put("sUserId", sUserId);
        map.put("groupId", groupId);
        OKHttpUtils.getInstance().post(updateGroupUser, map, httpCallBackCom);
    }


    /**
     * 记录媒体文件
     * 文件类型1语音2图片3视频
     * @param type
     * @param httpCallBackCom
     */

    public static void recordMedia(int type, SimpleHttpCallBack httpCallBackCom) {

        // Only the media type code is sent; no file travels with this request.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        OKHttpUtils.getInstance().post(recordMedia, map, httpCallBackCom);
    }

    /**
     *   邀请好友加群
     * @param cgroupCode
     * @param targetUserCode
     * @param httpCallBackCom
     */

    public static void invite(String cgroupCode, String targetUserCode, SimpleHttpCallBack httpCallBackCom) {
        Map<String, Object> map = new HashMap<>();
        //群code  自己 userCode  被邀请人 targetUserCode
        map.put("cgroupCode", cgroupCode);
        // The inviter is always the stored user's userCode, between the group code and the
        // invitee's code.
        map.put("userCode", BJQApplication.getInstance().getUserInfo().getUserCode());
        map.put("targetUserCode", targetUserCode);
        OKHttpUtils.getInstance().post(invite, map, httpCallBackCom);
    }

    /**
     * 审核数量
     * @param type
     * @param httpCallBackCom
     */

    public static void countApply(int type, SimpleHttpCallBack httpCallBackCom) {
        // Only type is sent; the callback is raw, so the count's format is not fixed here.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        OKHttpUtils.getInstance().post(countApply, map, httpCallBackCom);
    }

    /**
     * 显示实名认证信息
     * @param httpCallBackCom
     */

    public static void showUserTruth(SimpleHttpCallBack<IDCardEntity> httpCallBackCom) {
        // No parameters are sent; the stored verification data comes back as an IDCardEntity.
        OKHttpUtils.getInstance().post(showUserTruth, null, httpCallBackCom,true,true);
    }

    /**
     * 实名认证添加
     * @param userTruthName
     * @param userIDCard
     * @param userIDCardA
     * @param userIDCardB
     * @param httpCallBackCom
     */

    public static void addTUserTruth(String userTruthName, String userIDCard, String userIDCardA, String userIDCardB, SimpleHttpCallBack httpCallBackCom) {

        // The name and ID number are always sent; each image is optional on its own.
        Map<String, Object> map = new HashMap<>();
        map.put("userTruthName", userTruthName);
        map.put("userIDCard", userIDCard);
        // Each side of the card is attached only when its path is non-empty. For example, passing
        // a path for A and "" for B uploads userIDCardA alone.
        if (StringUtils.isNotEmpty(userIDCardA)) {
            map.put("userIDCardA", new File(userIDCardA));
        }
        if (StringUtils.isNotEmpty(userIDCardB)) {
            map.put("userIDCardB", new File(userIDCardB));
        }
        OKHttpUtils.getInstance().post(addTUserTruth, map, httpCallBackCom);
    }


}
