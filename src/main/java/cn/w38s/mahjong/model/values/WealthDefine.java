/*
 * Declares wealth amounts for daily login, task rewards and match payouts. Most are derived from
 * BASE_VALUE or MATCH_ENTRY_FEE, so changing a base rescales the rest; with BASE_VALUE 10 the task
 * and exit rewards come to 100, 200 and 300.
 */
package cn.w38s.mahjong.model.values;

public class WealthDefine {

    public static final int FIRST_LOGON_OF_DAY = 500;

    /**
     * 获取系统提供的基数
     */
    public static final int BASE_VALUE = 10;

    /**
     * 完成了主线引导任务
     */
    public static final int COMPLETED_PRIMARY_TASK = 10 * BASE_VALUE;

    /**
     * 完成了主线进级任务
     */
    public static final int COMPLETED_MIDDLE_TASK = 20 * BASE_VALUE;

    /**
     * 完成了主线杀招任务
     */
    public static final int COMPLETED_ADVANCE_TASK = 30 * BASE_VALUE;

    /**
     * 离开游戏房间, 大众任务
     */
    public static final int EXIT_GAME_DA_ZHONG = 10 * BASE_VALUE;

    /**
     * 离开游戏房间, 8 翻任务
     */
    public static final int EXIT_GAME_EIGHT_FAN = 20 * BASE_VALUE;

    /**
     * 离开游戏房间, 自摸任务
     */
    public static final int EXIT_GAME_ZI_MO = 30 * BASE_VALUE;

    /**
     * With BASE_VALUE 10 the fee is 10000, so round-one promotion pays 5000, the final 10000, the
     * champion 100000, second place 50000 and third 20000.
     */
    public static final int MATCH_ENTRY_FEE = 1000 * BASE_VALUE;//比赛入场费
    public static final int MATCH_PROMOTED_R1 = MATCH_ENTRY_FEE / 2;//第一轮晋级,报名费一半
    public static final int MATCH_PROMOTED_R2 = MATCH_ENTRY_FEE;//第二轮决赛,与报名费相同
    public static final int MATCH_CHAMPION = 10 * MATCH_ENTRY_FEE;//冠军,报名费10倍
    public static final int MATCH_SECOND = MATCH_CHAMPION / 2;//第二名，冠军一半的奖金
    public static final int MATCH_THIRD = MATCH_CHAMPION / 5;//第三名,冠军5分之一的奖金
}
