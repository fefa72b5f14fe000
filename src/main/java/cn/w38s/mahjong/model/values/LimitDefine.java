/*
 * Declares string keys, each paired by name with an integer limit, for restricted competition
 * modes. Nothing in the code links a key to its limit, so callers must choose the matching
 * constant themselves. DA_ZHONG_FILED has no limit of its own.
 */
package cn.w38s.mahjong.model.values;

/**
 * 成就 限制限赛的相关定义
 */
public class LimitDefine {
    /**
     * 限时大众
     */
    public final static String RESTRICTION_TIME_FILED = "restriction_time_filed";

    /**
     * Limit paired with RESTRICTION_TIME_FILED.
     */
    public final static int EXP_RESTRICTION_LIMIT = 8;

    /**
     * 自摸限赛
     */
    public final static String ZI_MO_FILED = "zi_mo_filed";

    public final static int EXP_ZI_MO_LIMIT = 2;

    /**
     * 雪战
     */
    public final static String XUE_ZHAN_FILED = "xue_zhan_filed";

    public final static int EXP_XUE_ZHAN_LIMIT = 4;

    public final static String XUE_ZHAN_THREE_FAN_FILED = "xue_zhan_three_fan_filed";

    public final static int EXP_XUE_ZHAN_THREE_FAN_LIMIT = 5;

    // 大众

    public final static String DA_ZHONG_FILED = "da_zhong_filed";


    /**
     * Limit paired with MUST_HAVE_GENG_FILED, which is declared further down.
     */
    public final static int EXP_MUST_HAVE_GENG_LIMIT = 6;

    public final static String NOT_CLEANUP_FILED = "not_cleanup_filed";

    /**
     * Limit paired with NOT_CLEANUP_FILED.
     */
    public final static int EXP_NOT_CLEANUP_CARD_LIMTT = 8;


    public final static String MUST_HAVE_GENG_FILED = "must_have_geng_filed";

    public final static String DA_ZHONG_THREE_FAN_FILED = "da_zhong_three_fan_filed";

    /**
     * Limit paired with DA_ZHONG_THREE_FAN_FILED.
     */
    public final static int EXP_THREE_FAN_LIMIT = 3;


    public final static String ZI_MO_EIGHT_FAN_FILED = "zi_mo_eight_fan_filed";

    public final static int EXP_ZI_MO_EIGHT_FAN_LIMIT = 4;

    // 大众 8 分限赛

    public final static String DA_ZHONG_EIGHT_FAN_FILED = "da_zhong_eight_fan_filed";

    public final static int EXP_DA_ZHONG_EIGHT_FAN_LIMIT = 3;

    // 16 分限赛

    public final static String ZI_MO_SIXTEEN_FAN_FILED = "zi_mo_sixteen_fan_filed";

    public final static int EXP_ZI_MO_SIXTEEN_FAN_LIMIT = 6;

    public final static String DA_ZHOGN_SIXTEEN_FAN_FILED = "da_zhong_sixteen_fan_filed";

    /**
     * Limit paired with DA_ZHOGN_SIXTEEN_FAN_FILED.
     */
    public final static int EXP_DA_ZHONG_SIXTEEN_FAN_LIMIT = 5;
}
