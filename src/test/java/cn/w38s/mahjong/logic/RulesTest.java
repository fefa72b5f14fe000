/*
 * Exercises rules, checkout, discard responses and AI strategies without a running game. runtime
 * puts a fresh RuntimeData, with a rule and a wall of null cards, into the global GameContext.
 * Each test therefore calls it first, and static helpers such as MjHelper read that state. hand
 * and add fill a seat's concealed cards, while seatPlayers adds players where seats must be
 * occupied. Hands are written tile by tile, and each assertion names the fan, win check, payment
 * or choice the hand was built for.
 */
package cn.w38s.mahjong.logic;

import cn.w38s.mahjong.logic.ai.GuoBiaoAi;
import cn.w38s.mahjong.logic.ai.gb_strategy.JiuLianBaoDengStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.NormalStrategy;
import cn.w38s.mahjong.logic.ai.sc_strategy.DaiYaoJiuStrategy;
import cn.w38s.mahjong.logic.checkout.SCCheckoutMethod;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult;
import cn.w38s.mahjong.logic.player.AIDecisionMaker;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.rule.GBFanZhong;
import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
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

    /**
     * Each hand here is scored for Outside, with discard as the win type in an East round.
     * getFanZhong takes the winning tile, that type, the cards and the seat.
     */
    @Test
    public void gbCountsTheFanOfKnownHands() {
        RuntimeData runtime = runtime(new GBRule(GBRule.Restraint.Normal), 136);
        CheckoutData.HuType discard = new CheckoutData.HuType();
        discard.fengQuan = FengQuan.DongDong;
        Rule rule = runtime.getRule();

        CardsInfo qiDui = hand(runtime, W1, W1, W3, W3, T2, T2, T5, T5, B4, B4, B8, B8, DONG_FENG, DONG_FENG);
        // Compared as an ordered list: seven pairs yield QiDui and nothing else.
        assertEquals(Collections.singletonList(GBFanZhong.QiDui), rule.getFanZhong(B8, discard, qiDui, Dir.Outside));

        CardsInfo pingHu = hand(runtime, W2, W3, W4, W5, W6, W7, T3, T4, T5, T6, T7, T8, B5, B5);
        // The four fan are compared as sets, so their order does not matter. Their sum is checked
        // next as 7.
        assertEquals(new HashSet<>(Arrays.asList(GBFanZhong.PingHu, GBFanZhong.MenQianQing, GBFanZhong.DuanYao,
                GBFanZhong.LianLiu)), new HashSet<>(rule.getFanZhong(T6, discard, pingHu, Dir.Outside)));
        assertEquals(7, rule.sumFanShu(rule.getFanZhong(T6, discard, pingHu, Dir.Outside)));

        CardsInfo daSiXi = hand(runtime, DONG_FENG, DONG_FENG, DONG_FENG, NAN_FENG, NAN_FENG, NAN_FENG,
                XI_FENG, XI_FENG, XI_FENG, BEI_FENG, BEI_FENG, BEI_FENG, W5, W5);
        // Four wind pungs, four concealed pungs, and one suit plus honours give these three fan in
        // this order.
        assertEquals(Arrays.asList(GBFanZhong.DaSiXi, GBFanZhong.SiAnKe, GBFanZhong.HunYiSe),
                rule.getFanZhong(W5, discard, daSiXi, Dir.Outside));

        CardsInfo noWin = hand(runtime, W1, W2, W4, W5, T1, T9, B1, B3, B5, DONG_FENG, NAN_FENG, ZHONG, FA, BAI);
        // Fourteen scattered tiles make no hand, so validHu refuses it.
        assertFalse(rule.validHu(Dir.Outside, noWin, BAI, false));
        // the self-draw room takes no win off a discard
        pingHu.getShouPai(Dir.Outside).remove(T6);
        assertTrue(rule.validHu(Dir.Outside, pingHu, T6, true));
        assertFalse(new GBRule(GBRule.Restraint.ZiMo).validHu(Dir.Outside, pingHu, T6, true));

        // B147, W369 and T258 make the knitted straight, followed by an East pung and a Zhong
        // pair.
        CardsInfo zuHeLong = hand(runtime, B1, B4, B7, W3, W6, W9, T2, T5, T8, DONG_FENG, DONG_FENG, DONG_FENG, ZHONG, ZHONG);
        assertTrue(rule.validHu(Dir.Outside, zuHeLong, ZHONG, false));
        assertTrue(rule.getFanZhong(ZHONG, discard, zuHeLong, Dir.Outside).contains(GBFanZhong.ZuHeLong));

        // Splits as W345, W567 and W789 stepped by two, plus a W666 pung and an East pair.
        CardsInfo sanBuGao = hand(runtime, W3, W4, W5, W5, W6, W6, W6, W6, W7, W7, W8, W9, DONG_FENG, DONG_FENG);
        assertTrue(rule.getFanZhong(W9, discard, sanBuGao, Dir.Outside).contains(GBFanZhong.YiSeSanBuGao));

        // Eleven concealed cards plus the melded W345 chi give three W345 runs, T789 and a B5
        // pair.
        CardsInfo sanTongShun = hand(runtime, W3, W4, W5, W3, W4, W5, T7, T8, T9, B5, B5);
        sanTongShun.getChiPengGang(Dir.Outside).addHand(new Hand(new CardArray(new Card[]{W3, W4, W5}), Hand.HandType.Chi));
        assertTrue(rule.getFanZhong(B5, discard, sanTongShun, Dir.Outside).contains(GBFanZhong.YiSeSanTongShun));

        // Four concealed W345 runs and a B5 pair.
        CardsInfo siTongShun = hand(runtime, W3, W4, W5, W3, W4, W5, W3, W4, W5, W3, W4, W5, B5, B5);
        assertTrue(rule.getFanZhong(B5, discard, siTongShun, Dir.Outside).contains(GBFanZhong.YiSeSiTongShun));

        // Two T234 runs, then B123, B567 and a W8 pair.
        CardsInfo yiBanGao = hand(runtime, W8, W8, T2, T3, T4, T2, T3, T4, B1, B2, B3, B5, B6, B7);
        assertTrue(rule.getFanZhong(B7, discard, yiBanGao, Dir.Outside).contains(GBFanZhong.YiBanGao));

        // W123 and T123 are the same run in two suits. B111, B234 and an East pair complete the
        // hand.
        CardsInfo xiXiangFeng = hand(runtime, W1, W2, W3, T1, T2, T3, B1, B1, B1, B2, B3, B4, DONG_FENG, DONG_FENG);
        assertTrue(rule.getFanZhong(B4, discard, xiXiangFeng, Dir.Outside).contains(GBFanZhong.XiXiangFeng));

        // B1 B1 B1 B1 B2 B3 splits into a B1 pung and a B123 run, so a terminal pung is present.
        CardsInfo yaoJiuKe = hand(runtime, B1, B1, B1, B1, B2, B3, W2, W3, W4, W5, W6, W7, T5, T5);
        assertTrue(rule.getFanZhong(T5, discard, yaoJiuKe, Dir.Outside).contains(GBFanZhong.YaoJiuKe));

        // W333, T444 and B555 step by one across the three suits. The second hand melds W888 as a
        // peng but keeps the same three concealed pungs.
        CardsInfo sanJieGao = hand(runtime, W3, W3, W3, T4, T4, T4, B5, B5, B5, W7, W8, W9, DONG_FENG, DONG_FENG);
        assertTrue(rule.getFanZhong(W9, discard, sanJieGao, Dir.Outside).contains(GBFanZhong.SanSeSanJieGao));
        CardsInfo fourPungs = hand(runtime, W3, W3, W3, T4, T4, T4, B5, B5, B5, DONG_FENG, DONG_FENG);
        fourPungs.getChiPengGang(Dir.Outside).addHand(new Hand(new CardArray(new Card[]{W8, W8, W8}), Hand.HandType.Peng));
        assertTrue(rule.getFanZhong(B5, discard, fourPungs, Dir.Outside).contains(GBFanZhong.SanSeSanJieGao));
    }

    @Test
    public void scChecksHuaZhuThenDaJiaoAtCheckout() {
        RuntimeData runtime = runtime(new SCRule(SCRule.Restraint.Normal), 108);
        CardsInfo info = runtime.getCardsInfo();
        add(info, Dir.Outside, W1, W2, W3, T1, T2, T3, B1, B2, B3, W5, W6, W9, T9); // hua zhu: three suits
        add(info, Dir.Right, W1, W1, W4, W7, W9, T2, T5, T8, T9, T9, W3, W6, T6);   // two suits, no ting
        add(info, Dir.Inside, W1, W2, W3, W4, W5, W6, W7, W8, W9, T1, T1, T1, T9); // ting T9, ping hu 1 fan
        add(info, Dir.Left, B1, B1, B2, B2, B3, B3, B4, B4, B5, B5, B6, B6, B7, B7);
        // Left is recorded as already having won off Right's B7 before the check runs.
        runtime.getCheckoutData().addHuPaiEvent(new CheckoutData.HuPaiEvent(
                new Dir[] {Dir.Left}, new Dir[] {Dir.Right}, B7, new CheckoutData.HuType()));

        SCCheckoutResult result = new SCCheckoutResult();
        new SCCheckoutMethod().checkHuaZhuDaJiao(runtime, runtime.getCheckoutData(), result);

        // Outside pays 160, which goes to Right for hua zhu. Right pays 20 to Inside for da jiao,
        // so Right nets 140. Left, already out, stays at 0.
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
        // Left discards W5. Outside, next after Left, holds W3 W4 and may chi. Right holds two W5
        // and may peng. Inside's W234 W678 T345 B678 plus the lone W5 forms the pair and wins.
        RuntimeData runtime = runtime(new GBRule(GBRule.Restraint.Normal), 136);
        seatPlayers(runtime);
        CardsInfo info = runtime.getCardsInfo();
        add(info, Dir.Outside, W3, W4, T1, T1, T9, B2, B5, B8, DONG_FENG, NAN_FENG, XI_FENG, ZHONG, FA);
        add(info, Dir.Right, W5, W5, T2, T4, T6, T8, B1, B3, B7, B9, BEI_FENG, ZHONG, BAI);
        add(info, Dir.Inside, W2, W3, W4, W6, W7, W8, T3, T4, T5, B6, B7, B8, W5);

        Map<Dir, MenuOption> options = MjHelper.enumOtherSideOperates(Dir.Left, W5, null);
        // Every seat except the discarder gets an entry here.
        assertEquals(new HashSet<>(Arrays.asList(Dir.Outside, Dir.Right, Dir.Inside)), options.keySet());
        assertTrue(options.get(Dir.Outside).contains(InteractiveAction.Chi));
        assertFalse(options.get(Dir.Right).contains(InteractiveAction.Chi));
        // Hu goes to Inside alone and the peng/gang pick goes to Right. Once Right is removed, no
        // seat is left to peng.
        assertEquals(Collections.singleton(Dir.Inside), MjHelper.filtrateHuDirs(options));
        assertEquals(Dir.Right, MjHelper.filtratePengOrGangDir(options));
        options.remove(Dir.Right);
        assertNull(MjHelper.filtratePengOrGangDir(options));

        MenuOption huOrPeng = new MenuOption();
        huOrPeng.addCase(InteractiveAction.Peng, null);
        huOrPeng.addCase(InteractiveAction.Hu, null);
        huOrPeng.addCase(InteractiveAction.Pass, null);
        // Given a menu of peng, hu and pass, the GB AI picks hu for Inside.
        assertEquals(InteractiveAction.Hu, new AIDecisionMaker(new GuoBiaoAi())
                .makeDecision(W5, info, huOrPeng, Dir.Inside).action);
    }

    @Test
    public void quadsThatFitOnlyAsOverlappingRunsWin() {
        // 123 234 345 345 55: the 3s are a quad, yet no triplet can be taken out
        for (Rule rule : new Rule[] {new SCRule(SCRule.Restraint.Normal), new GBRule(GBRule.Restraint.Normal)}) {
            // Both rules get a 136-card wall here. The rule's class name labels the failure.
            RuntimeData runtime = runtime(rule, 136);
            // Thirteen cards plus the self-drawn T5 complete the T5 pair.
            CardsInfo info = hand(runtime, W1, W2, W3, W2, W3, W4, W3, W4, W5, W3, W4, W5, T5);
            assertTrue(rule.getClass().getSimpleName(), rule.validHu(Dir.Outside, info, T5, true));
        }
    }

    @Test
    public void aDiscardRightAfterAKongCountsGangShangPao() {
        // SanFan room: peng peng hu is 2 fan, the discard after the discarder's kong makes it 3
        RuntimeData runtime = runtime(new SCRule(SCRule.Restraint.SanFan), 108);
        seatPlayers(runtime);
        // Outside's four pungs wait on W9 for the pair.
        add(runtime.getCardsInfo(), Dir.Outside, W1, W1, W1, W5, W5, W5, T2, T2, T2, T7, T7, T7, W9);
        Map<Dir, Tracer.Actions> history = new HashMap<>();
        // Tracer's history is set through a static call, so it is replaced with fresh traces for
        // every seat before use.
        for (Dir dir : Dir.values()) {
            history.put(dir, new Tracer.Actions());
        }
        Tracer.setHistory(history);
        // Left's last moves are kong, replacement draw and discard, so W9 is a discard right after
        // a kong.
        Tracer.getTrace(Dir.Left).push(InteractiveAction.Gang);
        Tracer.getTrace(Dir.Left).push(InteractiveAction.ZhuaPai);
        Tracer.getTrace(Dir.Left).push(InteractiveAction.ChuPai);

        Map<Dir, MenuOption> options = MjHelper.enumOtherSideOperates(Dir.Left, W9, null);
        assertEquals(Collections.singleton(Dir.Outside), MjHelper.filtrateHuDirs(options));

        // A further draw and discard push the kong back. W9 no longer counts as gang shang pao,
        // and Outside gets no entry at all.
        Tracer.getTrace(Dir.Left).push(InteractiveAction.ZhuaPai);
        Tracer.getTrace(Dir.Left).push(InteractiveAction.ChuPai);
        assertNull(MjHelper.enumOtherSideOperates(Dir.Left, W9, null).get(Dir.Outside));
    }

    @Test
    public void huJueZhangCountsMeldedCopiesAndTheDiscardWonOn() {
        RuntimeData runtime = runtime(new GBRule(GBRule.Restraint.Normal), 136);
        Rule rule = runtime.getRule();
        // In both cases Outside waits on B5 between B4 and B6, and HuJueZhang needs the other
        // three B5 already seen.
        Card[] waiting = {W2, W3, W4, W5, W6, W7, T3, T4, T5, T7, T7, B4, B6};

        // self-drawn B5: two discarded, one from the hand of the left seat's chi
        CardsInfo ziMo = hand(runtime, waiting);
        // Outside draws B5 itself. Left's B5 B6 take Inside's discarded B4 as a chi, and Right
        // discards both its B5, so the other three copies are all out.
        ziMo.getShouPai(Dir.Outside).add(B5);
        add(ziMo, Dir.Inside, B4);
        add(ziMo, Dir.Left, B5, B6);
        add(ziMo, Dir.Right, B5, B5);
        ziMo.chuPai(Dir.Inside, B4);
        ziMo.chi(Dir.Inside, Dir.Left, B4, new CardArray(new Card[] {B5, B6}));
        ziMo.chuPai(Dir.Right, B5);
        ziMo.chuPai(Dir.Right, B5);
        CheckoutData.HuType selfDrawn = new CheckoutData.HuType();
        selfDrawn.isZiMo = true;
        selfDrawn.fengQuan = FengQuan.DongDong;
        assertTrue(rule.getFanZhong(B5, selfDrawn, ziMo, Dir.Outside).contains(GBFanZhong.HuJueZhang));

        // B5 won off the right seat, as the round leaves it at checkout, after the left seat's peng
        CardsInfo discard = hand(runtime, waiting);
        // Inside discards B5, Left pengs it with its own two, and Right discards the fourth.
        // Outside takes that tile, and removeC_P_G_H_ChuPai takes it off Right's discards, so the
        // count must include the tile won on.
        add(discard, Dir.Inside, B5);
        add(discard, Dir.Left, B5, B5);
        add(discard, Dir.Right, B5);
        discard.chuPai(Dir.Inside, B5);
        discard.peng(Dir.Inside, Dir.Left, B5);
        discard.chuPai(Dir.Right, B5);
        discard.getShouPai(Dir.Outside).add(B5);
        discard.removeC_P_G_H_ChuPai(Dir.Right, B5);
        CheckoutData.HuType wonOnDiscard = new CheckoutData.HuType();
        wonOnDiscard.fengQuan = FengQuan.DongDong;
        assertTrue(rule.getFanZhong(B5, wonOnDiscard, discard, Dir.Outside).contains(GBFanZhong.HuJueZhang));
    }

    @Test
    public void aiDiscardsAndClaimsKeepToTheirStrategy() {
        RuntimeData runtime = runtime(new GBRule(GBRule.Restraint.Normal), 136);
        // a pung split for runs plus a pung extending a run: the plan must not lose either
        CardsInfo pungs = hand(runtime, W2, W3, W4, W5, W5, W5, T1, T2, T3, T3, T3, T4, T5, B9);
        // B9 is the only tile that fits no run, pung or pair, so it is the one thrown.
        assertEquals(B9, new NormalStrategy().chuPai(pungs, Dir.Outside));

        // a pure hand gives up only a spare 2..8 of its suit
        CardsInfo jiuLian = hand(runtime, W1, W1, W1, W2, W3, W4, W5, W5, W6, W7, W8, W9, W9, W9);
        // With W1 and W9 pungs and W2 to W8 once each, the second W5 is the only spare.
        JiuLianBaoDengStrategy jiuLianAi = new JiuLianBaoDengStrategy();
        assertTrue(jiuLianAi.isSuit(jiuLian, Dir.Outside));
        assertEquals(W5, jiuLianAi.chuPai(jiuLian, Dir.Outside));

        // nine gates claims no tile off its suit; an all-terminals hand pungs a terminal it holds twice
        MenuOption chi = new MenuOption();
        chi.addCase(InteractiveAction.Chi, null);
        CardsInfo nineGates = hand(runtime, W1, W2, W3, W4, W5, W6, W7, W8, W9, W9, T2, T3, B5);
        // isSuit holds for this hand despite T2 T3 B5, and a chi on T4 is passed.
        assertTrue(jiuLianAi.isSuit(nineGates, Dir.Outside));
        assertEquals(InteractiveAction.Pass, jiuLianAi.makeChoice(T4, chi, nineGates, Dir.Outside).action);
        MenuOption peng = new MenuOption();
        peng.addCase(InteractiveAction.Peng, null);
        // Holding a W1 pair, the all-terminals strategy pengs the offered W1.
        CardsInfo yaoJiu = hand(runtime, W1, W1, T1, T2, T3, T7, T8, T9, B1, B2, B3, B9, B9);
        assertEquals(InteractiveAction.Peng, new DaiYaoJiuStrategy().makeChoice(W1, peng, yaoJiu, Dir.Outside).action);
    }

    /**
     * Creates the runtime and makes it the GameContext's current one, so each test starts from
     * fresh shared state. The wall is new Card[cards], so every slot is null.
     */
    private static RuntimeData runtime(Rule rule, int cards) {
        RuntimeData runtime = new RuntimeData();
        GameContext.build(null).setRuntime(runtime);
        runtime.setRule(rule);
        runtime.setCardsInfo(new CardsInfo(new CardWall(new Card[cards])));
        // Gives the runtime a default HuType for its try-N-fan setting.
        runtime.setTryNFanHu(new CheckoutData.HuType());
        return runtime;
    }

    /**
     * Gives each of the four seats a Player with a new Role, then sits the context down with null.
     */
    private static void seatPlayers(RuntimeData runtime) {
        Map<Dir, Player> players = new HashMap<>();
        for (Dir dir : Dir.values()) {
            players.put(dir, new Player(new Role()));
        }
        runtime.setPlayerMap(players);
        GameContext.get().sitDown(null);
    }

    /**
     * Builds a new CardsInfo over the runtime's wall, with the cards as Outside's concealed hand.
     */
    private static CardsInfo hand(RuntimeData runtime, Card... cards) {
        CardsInfo info = new CardsInfo(runtime.getCardsInfo().getCardWall());
        add(info, Dir.Outside, cards);
        return info;
    }

    /**
     * Adds to the concealed hand only. Melds go through getChiPengGang, chi or peng instead.
     */
    private static void add(CardsInfo info, Dir dir, Card... cards) {
        for (Card card : cards) {
            info.getShouPai(dir).add(card);
        }
    }
}
