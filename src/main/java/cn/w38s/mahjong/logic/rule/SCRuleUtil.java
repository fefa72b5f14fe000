/*
 * Builds the list of fan types for a winning hand. The list holds at most one win-method bonus
 * taken from the huType flags, one Gang per gang meld and one Gen per quadruple counted by
 * SCKnowledge. It then adds the single highest pattern found by checks tried from 6 fan down to 2,
 * or PingHu as a fallback. The list can contain duplicates, and SCRule.validHu sums their fan
 * values.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.logic.rule.distinguish.SC2Fan;
import cn.w38s.mahjong.logic.rule.distinguish.SC3Fan;
import cn.w38s.mahjong.logic.rule.distinguish.SC4Fan;
import cn.w38s.mahjong.logic.rule.distinguish.SC5Fan;
import cn.w38s.mahjong.logic.rule.distinguish.SC6Fan;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SCRuleUtil {

    /**
     * Public entry point that only forwards to filterFangZhong.
     */
    public static Collection<FanZhong> getFanZhong(CardsInfo info, Dir dir, CheckoutData.HuType huType) {
        return filterFangZhong(info, dir, huType);
    }

    private static Collection<FanZhong> filterFangZhong(CardsInfo info, Dir dir, CheckoutData.HuType huType) {
        List<FanZhong> fangZhongs = new ArrayList<>();

        // Only the first true flag is used. A huType with both isGangShangHua and isQiangGangHu
        // set adds GangShangHua alone.
        if(huType.isGangShangHua) {
            fangZhongs.add(SCFanZhong.GangShangHua);
        } else if(huType.isGangShangPao) {
            fangZhongs.add(SCFanZhong.GangShangPao);
        } else if(huType.isQiangGangHu) {
            fangZhongs.add(SCFanZhong.QiangGangHu);
        }

        int gang = SCKnowledge.getGang(info, dir);
        for(int i = 0;i < gang;i++) {
            fangZhongs.add(SCFanZhong.Gang);
        }

        int gen = SCKnowledge.getGen(info, dir, huType);
        for(int i = 0;i < gen;i++) {
            fangZhongs.add(SCFanZhong.Gen);
        }

        // The chain stops at the first match. A hand that is both QingLongQiDui and QingYiSe
        // therefore gets only QingLongQiDui.
        if(SC6Fan.isTianHu(huType)) {
            fangZhongs.add(SCFanZhong.TianHu);

        } else if(SC6Fan.isDiHu(info, dir, huType)) {
            fangZhongs.add(SCFanZhong.DiHu);

        } else if(SC6Fan.isQingLongQiDui(info, dir)) {
            fangZhongs.add(SCFanZhong.QingLongQiDui);

        } else if(SC5Fan.isQingQiDui(info, dir)) {
            fangZhongs.add(SCFanZhong.QingQiDui);

        } else if(SC5Fan.isQingYaoJiu(info, dir)) {
            fangZhongs.add(SCFanZhong.QingYaoJiu);

        } else if(SC4Fan.isLongQiDui(info, dir)) {
            fangZhongs.add(SCFanZhong.LongQiDui);

        } else if(SC4Fan.isQingDui(info, dir)) {
            fangZhongs.add(SCFanZhong.QingDui);

        } else if(SC4Fan.isJiangDui(info, dir)) {
            fangZhongs.add(SCFanZhong.JiangDui);

        } else if(SC3Fan.isQingYiSe(info, dir)) {
            fangZhongs.add(SCFanZhong.QingYiSe);

        } else if(SC3Fan.isDaiYaoJiu(info, dir)) {
            fangZhongs.add(SCFanZhong.DaiYaoJiu);

        } else if(SC3Fan.isQiDui(info, dir)) {
            fangZhongs.add(SCFanZhong.QiDui);

        } else if(SC2Fan.isPengPengHu(info, dir)) {
            fangZhongs.add(SCFanZhong.PengPengHu);

        } else if(fangZhongs.size() == 0
                || fangZhongs.contains(SCFanZhong.GangShangHua)
                || fangZhongs.contains(SCFanZhong.GangShangPao)
                || fangZhongs.contains(SCFanZhong.Gang)
                || fangZhongs.contains(SCFanZhong.Gen)) {

            //平胡
            fangZhongs.add(SCFanZhong.PingHu);
        }

        // Entries come out in the order they were added, with no sorting at this point.
        return fangZhongs;
    }
}
