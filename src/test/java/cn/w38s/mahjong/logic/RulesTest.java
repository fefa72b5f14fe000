package cn.w38s.mahjong.logic;

import cn.w38s.mahjong.logic.ai.GuoBiaoAi;
import cn.w38s.mahjong.logic.checkout.SCCheckoutMethod;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult;
import cn.w38s.mahjong.logic.player.AIDecisionMaker;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.rule.GBFanZhong;
import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.role.Role;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static cn.w38s.mahjong.model.Card.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void gbCountsTheFanOfKnownHands() {
        RuntimeData runtime = runtime(new GBRule(GBRule.Restraint.Normal), 136);
        CheckoutData.HuType discard = new CheckoutData.HuType();
        discard.fengQuan = FengQuan.DongDong;
        Rule rule = runtime.getRule();

        CardsInfo qiDui = hand(runtime, W1, W1, W3, W3, T2, T2, T5, T5, B4, B4, B8, B8, DONG_FENG, DONG_FENG);
        assertEquals(Collections.singletonList(GBFanZhong.QiDui), rule.getFanZhong(B8, discard, qiDui, Dir.Outside));

        CardsInfo pingHu = hand(runtime, W2, W3, W4, W5, W6, W7, T3, T4, T5, T6, T7, T8, B5, B5);
        assertEquals(new HashSet<>(Arrays.asList(GBFanZhong.PingHu, GBFanZhong.MenQianQing, GBFanZhong.DuanYao,
                GBFanZhong.LianLiu)), new HashSet<>(rule.getFanZhong(T6, discard, pingHu, Dir.Outside)));
        assertEquals(7, rule.sumFanShu(rule.getFanZhong(T6, discard, pingHu, Dir.Outside)));

        CardsInfo daSiXi = hand(runtime, DONG_FENG, DONG_FENG, DONG_FENG, NAN_FENG, NAN_FENG, NAN_FENG,
                XI_FENG, XI_FENG, XI_FENG, BEI_FENG, BEI_FENG, BEI_FENG, W5, W5);
        assertEquals(Arrays.asList(GBFanZhong.DaSiXi, GBFanZhong.SiAnKe, GBFanZhong.HunYiSe),
                rule.getFanZhong(W5, discard, daSiXi, Dir.Outside));

        CardsInfo noWin = hand(runtime, W1, W2, W4, W5, T1, T9, B1, B3, B5, DONG_FENG, NAN_FENG, ZHONG, FA, BAI);
        assertFalse(rule.validHu(Dir.Outside, noWin, BAI, false));
        // the self-draw room takes no win off a discard
        pingHu.getShouPai(Dir.Outside).remove(T6);
        assertTrue(rule.validHu(Dir.Outside, pingHu, T6, true));
        assertFalse(new GBRule(GBRule.Restraint.ZiMo).validHu(Dir.Outside, pingHu, T6, true));
    }

    @Test
    public void scChecksHuaZhuThenDaJiaoAtCheckout() {
        RuntimeData runtime = runtime(new SCRule(SCRule.Restraint.Normal), 108);
        CardsInfo info = runtime.getCardsInfo();
        add(info, Dir.Outside, W1, W2, W3, T1, T2, T3, B1, B2, B3, W5, W6, W9, T9); // hua zhu: three suits
        add(info, Dir.Right, W1, W1, W4, W7, W9, T2, T5, T8, T9, T9, W3, W6, T6);   // two suits, no ting
        add(info, Dir.Inside, W1, W2, W3, W4, W5, W6, W7, W8, W9, T1, T1, T1, T9); // ting T9, ping hu 1 fan
        add(info, Dir.Left, B1, B1, B2, B2, B3, B3, B4, B4, B5, B5, B6, B6, B7, B7);
        runtime.getCheckoutData().addHuPaiEvent(new CheckoutData.HuPaiEvent(
                new Dir[] {Dir.Left}, new Dir[] {Dir.Right}, B7, new CheckoutData.HuType()));

        SCCheckoutResult result = new SCCheckoutResult();
        new SCCheckoutMethod().checkHuaZhuDaJiao(runtime, runtime.getCheckoutData(), result);

        Map<Dir, Integer> wealth = result.getWealthMap();
        assertEquals(-160, (int) wealth.get(Dir.Outside));
        assertEquals(160 - 20, (int) wealth.get(Dir.Right));
        assertEquals(20, (int) wealth.get(Dir.Inside));
        assertEquals(0, (int) wealth.get(Dir.Left));
        assertEquals(Dir.Right, result.getHuaZhuEvents().get(0).getWinDir());
        assertEquals(Dir.Inside, result.getDaJiaoEvents().get(0).getWinDir());
    }

    @Test
    public void aDiscardOffersHuToAnySeatPengAcrossAndChiOnlyToTheNext() {
        RuntimeData runtime = runtime(new GBRule(GBRule.Restraint.Normal), 136);
        Map<Dir, Player> players = new HashMap<>();
        for (Dir dir : Dir.values()) {
            players.put(dir, new Player(new Role()));
        }
        runtime.setPlayerMap(players);
        GameContext.get().sitDown(null);
        CardsInfo info = runtime.getCardsInfo();
        add(info, Dir.Outside, W3, W4, T1, T1, T9, B2, B5, B8, DONG_FENG, NAN_FENG, XI_FENG, ZHONG, FA);
        add(info, Dir.Right, W5, W5, T2, T4, T6, T8, B1, B3, B7, B9, BEI_FENG, ZHONG, BAI);
        add(info, Dir.Inside, W2, W3, W4, W6, W7, W8, T3, T4, T5, B6, B7, B8, W5);

        Map<Dir, MenuOption> options = MjHelper.enumOtherSideOperates(Dir.Left, W5, null);
        assertEquals(new HashSet<>(Arrays.asList(Dir.Outside, Dir.Right, Dir.Inside)), options.keySet());
        assertTrue(options.get(Dir.Outside).contains(InteractiveAction.Chi));
        assertFalse(options.get(Dir.Right).contains(InteractiveAction.Chi));
        assertEquals(Collections.singleton(Dir.Inside), MjHelper.filtrateHuDirs(options));
        assertEquals(Dir.Right, MjHelper.filtratePengOrGangDir(options));
        options.remove(Dir.Right);
        assertNull(MjHelper.filtratePengOrGangDir(options));

        MenuOption huOrPeng = new MenuOption();
        huOrPeng.addCase(InteractiveAction.Peng, null);
        huOrPeng.addCase(InteractiveAction.Hu, null);
        huOrPeng.addCase(InteractiveAction.Pass, null);
        assertEquals(InteractiveAction.Hu, new AIDecisionMaker(new GuoBiaoAi())
                .makeDecision(W5, info, huOrPeng, Dir.Inside).action);
    }

    private static RuntimeData runtime(Rule rule, int cards) {
        RuntimeData runtime = new RuntimeData();
        GameContext.build(null).setRuntime(runtime);
        runtime.setRule(rule);
        runtime.setCardsInfo(new CardsInfo(new CardWall(new Card[cards])));
        runtime.setTryNFanHu(new CheckoutData.HuType());
        return runtime;
    }

    private static CardsInfo hand(RuntimeData runtime, Card... cards) {
        CardsInfo info = new CardsInfo(runtime.getCardsInfo().getCardWall());
        add(info, Dir.Outside, cards);
        return info;
    }

    private static void add(CardsInfo info, Dir dir, Card... cards) {
        for (Card card : cards) {
            info.getShouPai(dir).add(card);
        }
    }
}
