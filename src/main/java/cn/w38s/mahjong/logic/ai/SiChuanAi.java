/*
 * Decides moves for one player under Sichuan rules. Discard, gang and peng are passed to the first
 * strategy in a fixed list whose isSuit accepts the hand, chi is always declined, and hu is judged
 * here from the fan total. The list is built once in the constructor from the room type read from
 * GameContext, so a later change of room type does not alter it. No earlier pick is preferred:
 * every lookup rescans the list from the start and stores its result in the ai field.
 */
package cn.w38s.mahjong.logic.ai;

import cn.w38s.mahjong.logic.ai.gb_strategy.NormalStrategy;
import cn.w38s.mahjong.logic.ai.sc_strategy.DaiYaoJiuStrategy;
import cn.w38s.mahjong.logic.ai.sc_strategy.QueYiMenStrategy;
import cn.w38s.mahjong.logic.ai.sc_strategy.SCPengPengHuStrategy;
import cn.w38s.mahjong.logic.ai.sc_strategy.SCQiDuiStrategy;
import cn.w38s.mahjong.logic.ai.sc_strategy.SCQingYiSeStrategy;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;

import java.util.Collection;
import java.util.Set;

public class SiChuanAi extends AbstractAi {
    private StrategyAi[] strategyGroup;
    private StringBuilder debugInfo;
    private static final Object ARROW = " --> ";
    /**
     * Strategy chosen by the latest gang, peng or chuPai call. Each of those calls overwrites it,
     * and hu never uses it.
     */
    private Ai ai;

    public SiChuanAi() {
        super();
        RoomType roomType = GameContext.get().getRoomType();
        // ScNfc rooms leave out NormalStrategy; when nothing suits, their fallback comes from
        // findSuitableStrategyAi instead.
        if (roomType == RoomType.ScNfc) {
            strategyGroup = new StrategyAi[] {
                    new QueYiMenStrategy(),
                    new DaiYaoJiuStrategy(),
                    new SCQingYiSeStrategy(),
                    new SCQiDuiStrategy(),
                    new SCPengPengHuStrategy(),
            };
        } else {
            strategyGroup = new StrategyAi[] {
                    new QueYiMenStrategy(),
                    new DaiYaoJiuStrategy(),
                    new SCQingYiSeStrategy(),
                    new SCQiDuiStrategy(),
                    new SCPengPengHuStrategy(),
                    new NormalStrategy(),
            };
        }
        debugInfo = new StringBuilder();
    }

    @Override
    protected boolean hu(Card target, CardsInfo cardsInfo, Dir dir) {
        boolean result;
        // A null target takes the hu without any fan check.
        if (target == null) {
            result = true;
        } else if (GameContext.get().activePlayers() >= 3) {
            // 胡牌至少需要 3 番
            CardsInfo cardsInfoCopy = cardsInfo.getCopy();
            // Target is added to dir's hand in the copy, so the fan rules score the hand as if the
            // card were taken.
            cardsInfoCopy.getShouPai(dir).add(target);
            SCRule scRule = new SCRule(SCRule.Restraint.Normal);
            CheckoutData.HuType huType = GameContext.get().getRuntime().getTryNFanHu();
            Collection<FanZhong> fanZhongIn = scRule.getFanZhong(target, huType, cardsInfoCopy, dir);
            // The sum must exceed 2: a total of 2 gives false and 3 gives true.
            result = scRule.sumFanShu(fanZhongIn) > 2;
        } else {
            // With fewer than 3 active players the hu is always taken.
            result = true;
        }
        return result;
    }

    @Override
    protected Card gang(Set<Card> gangCards, CardsInfo cardsInfo, Dir dir) {
        ai = findSuitableStrategyAi(cardsInfo, dir);
        // The cast lets this class call the strategy's protected gang; a strategy that is not an
        // AbstractAi would throw ClassCastException.
        AbstractAi ai2 = (AbstractAi) ai;
        Card result = ai2.gang(gangCards, cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("gang:").append('(');
        // A null result is BU_GANG, meaning the gang was declined, and is logged as pass.
        String res;
        if (result == null)
            res = "pass";
        else
            res = result.toString();

        debugInfo.append(res).append(')');
        logStrategy(debugInfo.toString());
        return result;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        ai = findSuitableStrategyAi(cardsInfo, dir);
        AbstractAi ai2 = (AbstractAi) ai;
        boolean result = ai2.peng(target, cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("peng:").append(result).append('(').append(target).append(')');
        logStrategy(debugInfo.toString());
        return result;
    }

    /**
     * Always returning BU_CHI makes makeChoice skip chi, whatever the menu offers.
     */
    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        // 四川麻将不能吃
        return BU_CHI;
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        ai = findSuitableStrategyAi(cardsInfo, dir);
        Card chuPai = ai.chuPai(cardsInfo, dir);

        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("chuPai:").append(chuPai.toString());
        logStrategy(debugInfo.toString());
        return chuPai;
    }

    /**
     * The first suitable strategy in list order wins. When none suits, ScNfc rooms get a new
     * SCPengPengHuStrategy on each call and other rooms get null.
     */
    private Ai findSuitableStrategyAi(CardsInfo cardsInfo, Dir dir) {
        for (StrategyAi ai : strategyGroup) {
            if (ai.isSuit(cardsInfo, dir)) {
                return ai;
            }
        }

        RoomType roomType = GameContext.get().getRoomType();
        Ai ai;
        if (roomType == RoomType.ScNfc) {
            ai = new SCPengPengHuStrategy();
        } else {
            ai = null;
        }

        return ai;
    }

    private void logStrategy(String log) {
    }

}
