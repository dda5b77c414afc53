/*
 * Holds shared int codes for profit kinds, leaderboard period, gender and category, follow
 * relations, verification-code purposes, post audit states, post kinds, filters and apply states,
 * like or view actions and nearby-people filters, plus one string constant for refreshing posts.
 * Each group numbers its members from 0, so the same number recurs across groups and only the
 * field a value is compared against says which group it belongs to.
 */
package com.bravivio.bravivio_bjq.util;

/**
 * The constants are compile-time ints, so changing one also requires rebuilding every class that
 * reads it.
 */
public class BjqContant {

    /**
     * 用户收益类型
     */
    public static final int USER_PROFIT_TYPE_GOLD = 0;
    public static final int USER_PROFIT_TYPE_CASH = 1;
    public static final int USER_PROFIT_TYPE_COMM = 2;

    /**
     * 排行榜类型 0：日排行 1：周排行 2：月排行 3：年排行
     */
    public static final int LIST_DAY_TYPE = 0;
    public static final int LIST_WEEKEND_TYPE = 1;
    public static final int LIST_MONTH_TYPE = 2;
    public static final int LIST_YEAR_TYPE = 3;
    /**
     * Extends the period numbering above with 4, although the group's comment lists only the four
     * periods.
     */
    public static final int LIST_FANS_TYPE = 4;

    /**
     * 排行榜男女类型
     */
    public static final int LIST_MAN_TYPE = 0;
    public static final int LIST_WOMAN_TYPE = 1;

    /**
     * 排行榜类别
     */
    public static final int LIST_VOLVO_TYPE = 2;
    /**
     * Continues after the gender codes 0 and 1, so a category code never equals a gender code.
     */
    public static final int LIST_CHARM_TYPE = 3;

    /**
     * 关注类型：（0,关注，1,守护）
     */
    public static final int RELATION_FOLLOW = 0;
    public static final int RELATION_GUARD = 1;

    /**
     * 发送验证码获取类型
     */
    public static final int SENDCODE_SET = 0;
    public static final int SENDCODE_MODIFY_LOGIN = 1;
    public static final int SENDCODE_MODIFY_PAY = 2;
    public static final int SENDCODE_MODIFY_REGISTER = 3;

    /**
     * 动态审核状态
     */
    public static final int DYNAMIC_AUDIT_AGREE = 0;
    /**
     * The audit names form two pairs sharing values: agree and stay are both 0, reject and already
     * are both 1.
     */
    public static final int DYNAMIC_AUDIT_REGJECT = 1;
    public static final int DYNAMIC_AUDIT_ALREADY = 1;
    public static final int DYNAMIC_AUDIT_STAY = 0;
    /**
     * 动态类型 （0：广场动态，1:朋友圈动态，2：同部落动态）
     */
    public static final int DYNAMIC_TYPE_FRIEND = 1;
    /**
     * Matches the group comment: square 0, friend circle 1, same tribe 2.
     */
    public static final int DYNAMIC_TYPE_SQUARE = 0;
    public static final int DYNAMIC_TYPE_TRIBE = 2;
    /**
     * 动态筛选类型 0 :动态 1：评论 2 ：申请加入部落
     */
    public static final int DYNAMIC_ADD_DYNAMIC = 0;
    public static final int DYNAMIC_ADD_COMMENT = 1;
    /**
     * Per the group comment, value 2 marks an application to join a tribe, despite the name.
     */
    public static final int DYNAMIC_APPLY_SQUARE = 2;
    /**
     * 动态申请类型，0:去申请，1:已申请
     */
    public static final int DYNAMIC_APPLY_TRIBE = 0;
    public static final int DYNAMIC_APPLY_TRIBE_SECOND = 1;

    /**
     * 动态点赞or浏览类型
     */
    public static final int DYNAMIC_CLICK_LOOK = 0;
    public static final int DYNAMIC_CLICK_ZAN = 1;
    public static final int DYNAMIC_CLICK_BROWSE = 2;

    /**
     * 附近的人筛选类型
     */
    public static final int NEARBY_TYPE_ALL = 0;
    public static final int NEARBY_TYPE_WOMAN = 1;
    public static final int NEARBY_TYPE_MAN = 2;
    public static final int NEARBY_TYPE_ONLINE = 3;

    /**
     * 刷新动态
     */
    public static final String REFRESH_DYNAMIC = "refresh_dynamic";
}
