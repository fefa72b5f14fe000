/*
 * Each scoring pattern for this rule set pairs a fan value with a string resource id. getFanShu
 * returns the value, and getName resolves the id to display text through the Context passed in.
 * The constants are declared from 6 fan down to 1, and that order sets their ordinals.
 */
package cn.w38s.mahjong.logic.rule;

import android.content.Context;

import cn.w38s.mahjong.R;

public enum SCFanZhong implements FanZhong {

    //6Fan
    TianHu(6 , R.string.tian_hu_name_sc),
    DiHu(6 , R.string.di_hu_name_sc),
    QingLongQiDui(6 , R.string.qing_long_qi_dui_name_sc),

    //5Fan
    QingQiDui(5 , R.string.qing_qi_dui_name_sc),
    QingYaoJiu(5 , R.string.qing_yao_jiu_name_sc),

    //4Fan
    LongQiDui(4 , R.string.long_qi_dui_name_sc),
    QingDui(4 , R.string.qing_dui_name_sc),
    JiangDui(4 , R.string.jiang_dui_name_sc),

    //3fan
    QingYiSe(3 , R.string.qing_yi_se_name_sc),
    DaiYaoJiu(3 , R.string.dai_yao_jiu_name_sc),
    QiDui(3 , R.string.qi_dui_name_sc),

    //2fan
    PengPengHu(2 , R.string.dui_dui_hu_name_sc),

    //1fan--------------------------------------------
    PingHu(1 , R.string.ping_hu_name_sc),
    GangShangHua(1 , R.string.gang_shang_hua_name_sc),
    GangShangPao(1 , R.string.gang_shang_pao_name_sc),
    QiangGangHu(1 , R.string.qiang_gang_hu_name_sc),
    /**
     * Gen and Gang are each worth 1 fan, and SCRuleUtil adds them once per occurrence, so one hand
     * can score either of them several times.
     */
    Gen(1 , R.string.gen_name_sc),
    Gang(1 , R.string.gang_name_sc),
    ;

    /**
     * The fan value and resource id are set once in the constructor and are only read after that.
     */
    private int fanShu;
    private int strResourceId;

    @Override
    public int getFanShu() {
        return fanShu;
    }

    @Override
    public String getName(Context context) {
        return context.getString(strResourceId);
    }

    SCFanZhong(int fanShu, int strResourceId) {
        this.fanShu = fanShu;
        this.strResourceId = strResourceId;
    }
}
