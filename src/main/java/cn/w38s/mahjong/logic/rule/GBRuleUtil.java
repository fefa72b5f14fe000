/*
 * Scores a winning hand under the national-standard mahjong rules in three steps that getFanZhong
 * and getMjIntegral chain together. The first getMjType overload runs the detector predicates in a
 * fixed order and appends a GBFanZhong for each that matches. Within an if/else chain only the
 * first match is kept, so the higher-valued form shadows the lower one. The second overload then
 * removes, in place, entries made redundant by other entries. getMjIntegral sums the fan values of
 * whatever list it is given.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.logic.rule.distinguish.GB12Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB16Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB1Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB24Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB2Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB32Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB48Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB4Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB64Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB6Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB88Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB8Fan;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;

import java.util.ArrayList;
import java.util.List;

/**
 * 国标规则
 */
public class GBRuleUtil {

    /**
     * 获取胡牌类型
     *
     * @param cardsInfo 手牌信息
     * @param dir       玩家方位
     * @param huCard    胡的牌
     * @return 胡牌类型集合
     */
    private static List<GBFanZhong> getMjType(CardsInfo cardsInfo, Dir dir, Card huCard, CheckoutData.HuType huType) {

        // Insertion order here matters downstream: the filtering overload walks entries in this
        // order, so an entry added earlier gets to strip its dependents before a later entry can
        // strip it.
        List<GBFanZhong> mjTypes = new ArrayList<>();
        // Only the four hand-shape checks (ShiSanYao, QiXingBuKao, QuanBuKao, QiDui) receive this
        // CardArray; every other detector reads cardsInfo and dir itself.
        CardArray inHandCopy = cardsInfo.getShouPai(dir).getCopy();

        // QiangGangHu wins over GangShangKaiHua, so if both flags are set only QiangGangHu is
        // recorded.
        if (huType.isQiangGangHu) {
            mjTypes.add(GBFanZhong.QiangGangHu);
        } else if (huType.isGangShangHua) {
            mjTypes.add(GBFanZhong.GangShangKaiHua);
        }

        // A self-drawn win off a kong is not also counted as ZiMo. This holds even when
        // isQiangGangHu is also set, because the test looks only at the isGangShangHua flag.
        if (!huType.isGangShangHua && huType.isZiMo) {
            mjTypes.add(GBFanZhong.ZiMo);
        }

        // ShiSanYao is checked on its own, outside any chain, so it can coexist with entries from
        // the chains below.
        if (GB88Fan.isShiSanYao(inHandCopy)) {
            mjTypes.add(GBFanZhong.ShiSanYao);
        }

        // QuanBuKao is only tested when QiXingBuKao fails, so the two are never both recorded.
        if (GB24Fan.isQiXingBuKao(inHandCopy)) {
            mjTypes.add(GBFanZhong.QiXingBuKao);
        } else if (GB12Fan.isQuanBuKao(inHandCopy)) {
            mjTypes.add(GBFanZhong.QuanBuKao);
        }

        // From here on most checks pass cardsInfo and dir, so detectors can tell concealed tiles
        // from melds rather than seeing the flat hand copy.
        if (GB88Fan.isJiuLianBaoDeng(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.JiuLianBaoDeng);
        }
        // DaSiXi is added before QiDui, so during filtering it removes PengPengHu and the wind
        // entries first; QiDui may remove DaSiXi afterwards.
        if (GB88Fan.isDaSiXi(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.DaSiXi);
        } else if (GB64Fan.isXiaoSiXi(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.XiaoSiXi);
        }
        // XiaoSanYuan is only tested when DaSanYuan fails.
        if (GB88Fan.isDaSanYuan(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.DaSanYuan);
        } else if (GB64Fan.isXiaoSanYuan(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.XiaoSanYuan);
        }
        if (GB88Fan.isLvYiSe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.LvYiSe);
        }
        // SanGang is only tested when SiGang fails. The SanGang entry is also what triggers the
        // later rule that drops AnGang and ShuangAnGang when SanAnKe is present.
        if (GB88Fan.isSiGang(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SiGang);
        } else if (GB32Fan.isSanGang(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanGang);
        }
        // The three chained results here are mutually exclusive in the output. For example, a hand
        // matching both QiDui and QuanShuangKe yields only QiDui.
        if (GB88Fan.isLianQiDui(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.LianQiDui);
        } else if (GB24Fan.isQiDui(inHandCopy)) {
            mjTypes.add(GBFanZhong.QiDui);
        } else if (GB24Fan.isQuanShuangKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QuanShuangKe);
        }

        // ZiYiSe is added after QiDui, so when both match, QiDui is filtered first and removes
        // ZiYiSe.
        if (GB64Fan.isZiYiShe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.ZiYiSe);
        }

        // These detectors also receive huCard and huType, which tells them how the winning tile
        // arrived. PingHu sits at the end of this chain, so it is only ever added when none of
        // SiAnKe, SanAnKe or ShuangAnKe matched.
        if (GB64Fan.isSiAnKe(cardsInfo, dir, huCard, huType)) {
            mjTypes.add(GBFanZhong.SiAnKe);
        } else if (GB16Fan.isSanAnKe(cardsInfo, dir, huCard, huType)) {
            mjTypes.add(GBFanZhong.SanAnKe);
        } else if (GB2Fan.isShuangAnKe(cardsInfo, dir, huCard, huType)) {
            mjTypes.add(GBFanZhong.ShuangAnKe);
        } else if (GB2Fan.isPingHu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.PingHu);
        }

        // SanSeShuangLongHui is only tested when YiSeShuangLongHui fails.
        if (GB64Fan.isYiSeShuangLongHui(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeShuangLongHui);
        } else if (GB16Fan.isSanSeShuangLongHui(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanSeShuangLongHui);
        }
        // At most one of these four run-based patterns is added, checked from the four-run forms
        // down to the three-run forms.
        if (GB48Fan.isYiSeSiJieGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeSiJieGao);
        } else if (GB48Fan.isYiSeSiTongShun(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeSiTongShun);
        } else if (GB24Fan.isYiSeSanJieGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeSanJieGao);
        } else if (GB24Fan.isYiSeSanTongShun(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeSanTongShun);
        }

        // YiSeSanBuGao is only tested when YiSeSiBuGao fails.
        if (GB32Fan.isYiSeSiBuGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeSiBuGao);
        } else if (GB16Fan.isYiSeSanBuGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiSeSanBuGao);
        }

        // HunYaoJiu is only tested when QingYaoJiu fails.
        if (GB64Fan.isQingYaoJiu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QingYaoJiu);
        } else if (GB32Fan.isHunYaoJiu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.HunYaoJiu);
        }

        // HunYiSe is only tested when QingYiSe fails.
        if (GB24Fan.isQingYiShe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QingYiSe);
        } else if (GB6Fan.isHunYiShe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.HunYiSe);
        }

        // At most one of QuanDa, QuanZhong and QuanXiao is recorded, in that order of preference.
        if (GB24Fan.isQuanDa(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QuanDa);
        } else if (GB24Fan.isQuanZhong(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QuanZhong);
        } else if (GB24Fan.isQuanXiao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QuanXiao);
        }
        // QingLong, HuaLong and ZuHeLong are checked as one chain, so at most one dragon pattern
        // is recorded.
        if (GB16Fan.isQingLong(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QingLong);
        } else if (GB8Fan.isHuaLong(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.HuaLong);
        } else if (GB12Fan.isZuHeLong(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.ZuHeLong);
        }
        // QuanDaiYao is only tested when QuanDaiWu fails.
        if (GB16Fan.isQuanDaiWu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QuanDaiWu);
        } else if (GB4Fan.isQuanDaiYao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QuanDaiYao);
        }
        // ShuangTongKe is only tested when SanTongKe fails.
        if (GB16Fan.isSanTongKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanTongKe);
        } else if (GB2Fan.isShuangTongKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.ShuangTongKe);
        }
        // XiaoYuWu is only tested when DaYuWu fails.
        if (GB12Fan.isDaYuWu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.DaYuWu);
        } else if (GB12Fan.isXiaoYuWu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.XiaoYuWu);
        }
        if (GB12Fan.isSanFengKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanFengKe);
        }

        if (GB8Fan.isTuiBuDao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.TuiBuDao);
        }
        if (GB8Fan.isSanSeSanTongShun(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanSeSanTongShun);
        } else if (GB8Fan.isSanSeSanJieGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanSeSanJieGao);
        } else if (GB6Fan.isSanSeSanBuGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SanSeSanBuGao);
        }

        // These two flags come straight from huType with no hand analysis. MiaoShouHuiChun wins if
        // both are set.
        if (huType.isMiaoShouHuiChun) {
            mjTypes.add(GBFanZhong.MiaoShouHuiChun);
        } else if (huType.isHaiDiLaoYue) {
            mjTypes.add(GBFanZhong.HaiDiLaoYue);
        }
        if (GB6Fan.isPengPengHu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.PengPengHu);
        }
        if (GB6Fan.isWuMenQi(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.WuMenQi);
        }
        // BuQiuRen is only tested when QuanQiuRen fails. Both read huType as well as the hand.
        if (GB6Fan.isQuanQiuRen(cardsInfo, dir, huType)) {
            mjTypes.add(GBFanZhong.QuanQiuRen);
        } else if (GB4Fan.isBuQiuRen(cardsInfo, dir, huType)) {
            mjTypes.add(GBFanZhong.BuQiuRen);
        }
        // AnGang is only tested when ShuangAnGang fails. SanGang with SanAnKe later clears both of
        // these.
        if (GB6Fan.isShuangAnGang(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.ShuangAnGang);
        } else if (GB2Fan.isAnGang(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.AnGang);
        }
        if (GB6Fan.isShuangJianKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.ShuangJianKe);
        } else if (GB2Fan.isJianKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.JianKe);
        }
        // MingGang is only tested when ShuangMingGang fails. SanGang and SiGang also remove
        // MingGang during filtering.
        if (GB4Fan.isShuangMingGang(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.ShuangMingGang);
        } else if (GB1Fan.isMingGang(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.MingGang);
        }
        // This detector gets no dir, only the shared cardsInfo, the winning tile and huType.
        if (GB4Fan.isHuJueZhang(cardsInfo, huCard, huType)) {
            mjTypes.add(GBFanZhong.HuJueZhang);
        }
        // Both wind checks receive the round wind from huType.fengQuan; the seat-wind check also
        // gets dir to work out the seat.
        if (GB2Fan.isQuanFengKe(cardsInfo, dir, huType.fengQuan)) {
            mjTypes.add(GBFanZhong.QuanFengKe);
        }
        if (GB2Fan.isMenFengKe(cardsInfo, dir, huType.fengQuan)) {
            mjTypes.add(GBFanZhong.MenFengKe);
        }
        // This check comes from RuleHelper rather than a fan-tier class; several filter rules
        // remove it again, such as QiDui, BuQiuRen and SiAnKe.
        if (RuleHelper.isMenQianQing(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.MenQianQing);
        }
        if (GB2Fan.isSiGuiYi(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.SiGuiYi);
        }
        if (GB1Fan.isYiBanGao(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YiBanGao);
        }
        if (GB1Fan.isXiXiangFeng(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.XiXiangFeng);
        }
        if (GB1Fan.isLianLiu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.LianLiu);
        }
        if (GB1Fan.isLaoShaoFu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.LaoShaoFu);
        }
        if (GB1Fan.isQueYiMen(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.QueYiMen);
        }
        // WuZi is only tested when DuanYao fails.
        if (GB2Fan.isDuanYaoJiu(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.DuanYao);
        } else if (GB1Fan.isWuZi(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.WuZi);
        }
        // The three wait-shape checks are independent, so more than one may be recorded here;
        // QiDui later removes DanDiaoJiang, KanZhang and BianZhang.
        if (GB1Fan.isBianZhang(cardsInfo, dir, huCard)) {
            mjTypes.add(GBFanZhong.BianZhang);
        }
        if (GB1Fan.isKanZhang(cardsInfo, dir, huCard)) {
            mjTypes.add(GBFanZhong.KanZhang);
        }
        if (GB1Fan.isDanDiaoJiang(cardsInfo, dir, huCard)) {
            mjTypes.add(GBFanZhong.DanDiaoJiang);
        }
        if (GB1Fan.isYaoJiuKe(cardsInfo, dir)) {
            mjTypes.add(GBFanZhong.YaoJiuKe);
        }
        // An empty result becomes the single entry WuFanHu, so callers never receive an empty
        // list. A one-entry list also makes the filtering overload skip its work.
        if (mjTypes.size() == 0) {
            mjTypes.add(GBFanZhong.WuFanHu);
        }
        // Each GBFanZhong appears at most once, since every constant has exactly one add site in
        // this method.
        return mjTypes;
    }

    /**
     * 根据胡牌类型循环剔除，用于解决  番中之间 重复计算的问题
     */
    private static List<GBFanZhong> getMjType(List<GBFanZhong> mjTypeList) {

        //    如果是一番的胡 则跳过判断
        if (1 != mjTypeList.size()) {
            // The walk runs over a snapshot because filterMjType shrinks this same list, and an
            // entry already removed is skipped. The list keeps the insertion order of the collecting
            // method, and that order decides which of two mutually excluding entries survives. For
            // example, QiDui is added before ZiYiSe, so QiDui is filtered first and removes ZiYiSe
            // before ZiYiSe can remove QiDui.
            for (GBFanZhong mjType : new ArrayList<>(mjTypeList)) {
                if (mjTypeList.contains(mjType)) {
                    // filterMjType only removes entries, never adds, so the list can only shrink
                    // across the walk.
                    filterMjType(mjType, mjTypeList);
                }
            }

            // 三杠且三暗刻时，不再计暗杠和双暗杠
            if (mjTypeList.contains(GBFanZhong.SanGang) && mjTypeList.contains(GBFanZhong.SanAnKe)) {
                // This rule runs after the whole walk, so it does not depend on which entries
                // survived first or in what order. Each remove is a no-op when the entry is
                // absent.
                mjTypeList.remove(GBFanZhong.AnGang);
                mjTypeList.remove(GBFanZhong.ShuangAnGang);
            }
        }

        // The list returned is the same instance that was passed in, modified in place.
        return mjTypeList;
    }

    /**
     * 筛选功能
     *
     * @param mjType     最后结果的胡牌类型
     * @param mjTypeList 原胡牌类型集合
     */
    private static void filterMjType(GBFanZhong mjType, List<GBFanZhong> mjTypeList) {

        // Every block below is an independent if, compared by identity against mjType.
        // List.remove(Object) removes the first match and returns false when the entry is absent,
        // so removing something never collected is harmless.
        if (mjType == GBFanZhong.JiuLianBaoDeng) {
            mjTypeList.remove(GBFanZhong.YiSeSanBuGao);
            mjTypeList.remove(GBFanZhong.MenQianQing);
            mjTypeList.remove(GBFanZhong.QingYiSe);
            mjTypeList.remove(GBFanZhong.YaoJiuKe);
            mjTypeList.remove(GBFanZhong.LaoShaoFu);
            mjTypeList.remove(GBFanZhong.WuZi);
            mjTypeList.remove(GBFanZhong.QueYiMen);
        }
        // Traced example: if DaSiXi, QiDui and PengPengHu were collected, DaSiXi runs first and
        // removes PengPengHu; then QiDui runs and removes DaSiXi, leaving only QiDui.
        if (mjType == GBFanZhong.DaSiXi) {
            mjTypeList.remove(GBFanZhong.QuanFengKe);
            mjTypeList.remove(GBFanZhong.SanFengKe);
            mjTypeList.remove(GBFanZhong.MenFengKe);
            mjTypeList.remove(GBFanZhong.PengPengHu);
        }
        if (mjType == GBFanZhong.DaSanYuan) {
            mjTypeList.remove(GBFanZhong.JianKe);
            mjTypeList.remove(GBFanZhong.ShuangJianKe);
        }
        if (mjType == GBFanZhong.LvYiSe) {
            mjTypeList.remove(GBFanZhong.HunYiSe);
            mjTypeList.remove(GBFanZhong.QueYiMen);
        }
        if (mjType == GBFanZhong.LianQiDui) {
            mjTypeList.remove(GBFanZhong.YiBanGao);
            mjTypeList.remove(GBFanZhong.LianLiu);
            mjTypeList.remove(GBFanZhong.PingHu);
            mjTypeList.remove(GBFanZhong.MenQianQing);
            mjTypeList.remove(GBFanZhong.QingYiSe);
            mjTypeList.remove(GBFanZhong.BuQiuRen);
            mjTypeList.remove(GBFanZhong.DanDiaoJiang);
            mjTypeList.remove(GBFanZhong.WuZi);
            mjTypeList.remove(GBFanZhong.QueYiMen);
            mjTypeList.remove(GBFanZhong.YiSeSanBuGao);
        }
        if (mjType == GBFanZhong.SiGang) {
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.DanDiaoJiang);
            mjTypeList.remove(GBFanZhong.AnGang);
            mjTypeList.remove(GBFanZhong.MingGang);
            mjTypeList.remove(GBFanZhong.ShuangAnGang);
            mjTypeList.remove(GBFanZhong.ShuangMingGang);
        }
        // Only MingGang is dropped here; AnGang and ShuangAnGang are handled by the separate
        // SanGang-with-SanAnKe rule after the walk.
        if (mjType == GBFanZhong.SanGang) {
            mjTypeList.remove(GBFanZhong.MingGang);
        }
        if (mjType == GBFanZhong.QingYaoJiu) {
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.WuZi);
            mjTypeList.remove(GBFanZhong.YaoJiuKe);
            mjTypeList.remove(GBFanZhong.QuanDaiYao);
            mjTypeList.remove(GBFanZhong.ShuangTongKe);
            mjTypeList.remove(GBFanZhong.SanTongKe);
        }
        if (mjType == GBFanZhong.XiaoSiXi) {
            mjTypeList.remove(GBFanZhong.SanFengKe);
        }
        if (mjType == GBFanZhong.XiaoSanYuan) {
            mjTypeList.remove(GBFanZhong.ShuangJianKe);
            mjTypeList.remove(GBFanZhong.JianKe);
        }
        if (mjType == GBFanZhong.ZiYiSe) {
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.QueYiMen);
            mjTypeList.remove(GBFanZhong.QiDui);
        }
        // SiAnKe is inserted before YiSeSiTongShun, so it removes YiSeSiTongShun before that entry
        // can apply its own removals.
        if (mjType == GBFanZhong.SiAnKe) {
            mjTypeList.remove(GBFanZhong.PingHu);
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.MenQianQing);
            mjTypeList.remove(GBFanZhong.YiSeSiTongShun);
            mjTypeList.remove(GBFanZhong.YiSeSanTongShun);
            mjTypeList.remove(GBFanZhong.LianLiu);
        }
        if (mjType == GBFanZhong.SanAnKe) {
            mjTypeList.remove(GBFanZhong.LianLiu);
            mjTypeList.remove(GBFanZhong.YiSeSanBuGao);
            mjTypeList.remove(GBFanZhong.PingHu);
        }
        if (mjType == GBFanZhong.YiSeShuangLongHui) {
            mjTypeList.remove(GBFanZhong.PingHu);
            mjTypeList.remove(GBFanZhong.QiDui);
            mjTypeList.remove(GBFanZhong.QingYiSe);
            mjTypeList.remove(GBFanZhong.LaoShaoFu);
            mjTypeList.remove(GBFanZhong.YiBanGao);
            mjTypeList.remove(GBFanZhong.WuZi);
        }
        if (mjType == GBFanZhong.YiSeSiJieGao) {
            mjTypeList.remove(GBFanZhong.YiSeSanTongShun);
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.YiBanGao);
            mjTypeList.remove(GBFanZhong.ShuangTongKe);
        }
        // SanAnKe is inserted before this entry, so by the time SanAnKe is removed here it has
        // already stripped LianLiu, YiSeSanBuGao and PingHu.
        if (mjType == GBFanZhong.YiSeSiTongShun) {
            mjTypeList.remove(GBFanZhong.YiSeSanJieGao);
            mjTypeList.remove(GBFanZhong.YiBanGao);
            mjTypeList.remove(GBFanZhong.SiGuiYi);
            mjTypeList.remove(GBFanZhong.YaoJiuKe);
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.QiDui);
            mjTypeList.remove(GBFanZhong.SanAnKe);
        }
        if (mjType == GBFanZhong.YiSeSiBuGao) {
            mjTypeList.remove(GBFanZhong.YiSeSanBuGao);
            mjTypeList.remove(GBFanZhong.LianLiu);
            mjTypeList.remove(GBFanZhong.LaoShaoFu);
        }
        if (mjType == GBFanZhong.HunYaoJiu) {
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.QuanDaiYao);
            mjTypeList.remove(GBFanZhong.YaoJiuKe);
        }
        // This is the longest removal set. Some targets, such as DaSiXi or DaSanYuan, are inserted
        // before QiDui and have already applied their own removals when QiDui drops them.
        if (mjType == GBFanZhong.QiDui) {
            mjTypeList.remove(GBFanZhong.ZiYiSe);
            mjTypeList.remove(GBFanZhong.DanDiaoJiang);
            mjTypeList.remove(GBFanZhong.MenQianQing);
            mjTypeList.remove(GBFanZhong.ShuangAnKe);
            mjTypeList.remove(GBFanZhong.SanAnKe);
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.YaoJiuKe);
            mjTypeList.remove(GBFanZhong.QuanFengKe);
            mjTypeList.remove(GBFanZhong.MenFengKe);
            mjTypeList.remove(GBFanZhong.ShuangTongKe);
            mjTypeList.remove(GBFanZhong.SanTongKe);
            mjTypeList.remove(GBFanZhong.DaSanYuan);
            mjTypeList.remove(GBFanZhong.DaSiXi);
            mjTypeList.remove(GBFanZhong.XiaoSanYuan);
            mjTypeList.remove(GBFanZhong.XiaoSiXi);
            mjTypeList.remove(GBFanZhong.HunYaoJiu);
            mjTypeList.remove(GBFanZhong.YiBanGao);
            mjTypeList.remove(GBFanZhong.KanZhang);
            mjTypeList.remove(GBFanZhong.BianZhang);
            mjTypeList.remove(GBFanZhong.LaoShaoFu);
            mjTypeList.remove(GBFanZhong.XiXiangFeng);
            mjTypeList.remove(GBFanZhong.PingHu);
            mjTypeList.remove(GBFanZhong.YiSeSanJieGao);
        }
        if (mjType == GBFanZhong.QingLong) {
            mjTypeList.remove(GBFanZhong.LianLiu);
            mjTypeList.remove(GBFanZhong.LaoShaoFu);
        }
        if (mjType == GBFanZhong.QiXingBuKao) {
            mjTypeList.remove(GBFanZhong.WuMenQi);
            mjTypeList.remove(GBFanZhong.MenQianQing);
        }
        if (mjType == GBFanZhong.QuanShuangKe) {
            mjTypeList.remove(GBFanZhong.PengPengHu);
            mjTypeList.remove(GBFanZhong.DuanYao);
        }
        if (mjType == GBFanZhong.QingYiSe) {
            mjTypeList.remove(GBFanZhong.WuZi);
            mjTypeList.remove(GBFanZhong.QueYiMen);
        }
        if (mjType == GBFanZhong.YiSeSanTongShun) {
            mjTypeList.remove(GBFanZhong.YiSeSanJieGao);
            mjTypeList.remove(GBFanZhong.SanAnKe);
            mjTypeList.remove(GBFanZhong.YiBanGao);
            mjTypeList.remove(GBFanZhong.ShuangTongKe);
        }
        if (mjType == GBFanZhong.YiSeSanJieGao) {
            mjTypeList.remove(GBFanZhong.YiSeSanTongShun);
            mjTypeList.remove(GBFanZhong.YiBanGao);
        }
        if (mjType == GBFanZhong.QuanDa) {
            mjTypeList.remove(GBFanZhong.DaYuWu);
            mjTypeList.remove(GBFanZhong.WuZi);
        }
        if (mjType == GBFanZhong.QuanZhong) {
            mjTypeList.remove(GBFanZhong.DuanYao);
            mjTypeList.remove(GBFanZhong.WuZi);
        }
        if (mjType == GBFanZhong.QuanXiao) {
            mjTypeList.remove(GBFanZhong.WuZi);
            mjTypeList.remove(GBFanZhong.XiaoYuWu);
        }
        if (mjType == GBFanZhong.SanSeShuangLongHui) {
            mjTypeList.remove(GBFanZhong.XiXiangFeng);
            mjTypeList.remove(GBFanZhong.LaoShaoFu);
            mjTypeList.remove(GBFanZhong.WuZi);
            mjTypeList.remove(GBFanZhong.PingHu);
        }
        if (mjType == GBFanZhong.QuanDaiWu) {
            mjTypeList.remove(GBFanZhong.DuanYao);
        }
        if (mjType == GBFanZhong.QuanBuKao) {
            mjTypeList.remove(GBFanZhong.WuMenQi);
            mjTypeList.remove(GBFanZhong.MenQianQing);
        }
        // ShuangAnGang removes only ShuangAnKe; the single AnGang never appears together with it
        // because they share a chain in the collector.
        if (mjType == GBFanZhong.ShuangAnGang) {
            mjTypeList.remove(GBFanZhong.ShuangAnKe);
        }

        if (mjType == GBFanZhong.DaYuWu) {
            mjTypeList.remove(GBFanZhong.WuZi);
        }

        if (mjType == GBFanZhong.XiaoYuWu) {
            mjTypeList.remove(GBFanZhong.WuZi);
        }

        if (mjType == GBFanZhong.TuiBuDao) {
            mjTypeList.remove(GBFanZhong.QueYiMen);
        }

        // MiaoShouHuiChun, GangShangKaiHua and BuQiuRen each remove ZiMo, so a self-drawn win
        // under any of them keeps only that entry.
        if (mjType == GBFanZhong.MiaoShouHuiChun) {
            mjTypeList.remove(GBFanZhong.ZiMo);
        }
        if (mjType == GBFanZhong.GangShangKaiHua) {
            mjTypeList.remove(GBFanZhong.ZiMo);
        }

        if (mjType == GBFanZhong.QiangGangHu) {
            mjTypeList.remove(GBFanZhong.HuJueZhang);
        }

        if (mjType == GBFanZhong.QuanQiuRen) {
            mjTypeList.remove(GBFanZhong.DanDiaoJiang);
        }

        // BuQiuRen also removes MenQianQing, so the two are not scored together.
        if (mjType == GBFanZhong.BuQiuRen) {
            mjTypeList.remove(GBFanZhong.MenQianQing);
            mjTypeList.remove(GBFanZhong.ZiMo);
        }
        if (mjType == GBFanZhong.HunYiSe) {
            mjTypeList.remove(GBFanZhong.QueYiMen);
        }
        if (mjType == GBFanZhong.SanSeSanTongShun) {
            mjTypeList.remove(GBFanZhong.XiXiangFeng);
        }
        // PingHu removes WuZi. PingHu is only present when no concealed-triplet entry was added,
        // as the collector chain ensures.
        if (mjType == GBFanZhong.PingHu) {
            mjTypeList.remove(GBFanZhong.WuZi);
        }
    }

    /**
     * 获取番种
     *
     * @param cardsInfo 牌信息
     * @param dir       方位
     * @param huCard    胡的牌
     * @param huType    胡牌类型
     * @return 番种集合
     */
    public static List<GBFanZhong> getFanZhong(CardsInfo cardsInfo, Dir dir, Card huCard, CheckoutData.HuType huType) {
        // The collecting overload builds the candidate list, and the filtering overload prunes the
        // same list in place.
        List<GBFanZhong> userMjTypeList = getMjType(cardsInfo, dir, huCard, huType);
        // The result feeds getMjIntegral to total the fan count.
        return getMjType(userMjTypeList);
    }

    /**
     * 根据胡牌类型 获取总番数
     *
     * @param listMjType 玩家的胡牌类型列表
     * @return 返回总积分
     */
    public static int getMjIntegral(List<GBFanZhong> listMjType) {
        // An empty list totals 0, but getFanZhong never returns an empty list because it
        // substitutes WuFanHu.
        int integral = 0;
        for (int i = 0; i < listMjType.size(); i++) {
            // Each entry adds its own getFanShu value. Entries are summed as listed, so a list
            // containing the same type twice would count it twice.
            integral += listMjType.get(i).getFanShu();
        }
        return integral;
    }

}
