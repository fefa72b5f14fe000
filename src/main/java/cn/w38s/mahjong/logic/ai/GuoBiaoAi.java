/*
 * Chooses one strategy for every decision from tiers of strategy groups and hands the discard, hu,
 * gang, peng and chi choices to it, so the inherited makeChoice ends up asking that strategy. Each
 * call runs findSuitableStrategyAi again from the current hand. Tiers are scanned from Level_88
 * down to Level_2, and the first strategy whose isSuit accepts the hand wins. The exception is
 * that an earlier pick from the same tier is kept while it still suits. That earlier pick is held
 * in lastBestStrategy, and debugInfo is one builder reused by every method, so an instance carries
 * state from one call to the next.
 */
package cn.w38s.mahjong.logic.ai;

import cn.w38s.mahjong.logic.ai.gb_strategy.DaSanYuanStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.DaSiXiStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.HuaLongStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.HunYaoJiuStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.HunYiSeStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.JiuLianBaoDengStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.NormalStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.PengPengHuStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.QiDuiStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.QiXingBuKaoStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.QingLongStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.QingYaoJiuStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.QingYiSeStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.QuanBuKaoStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.SanSeSanJieGaoStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.SanSeSanTongShunStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.ShiSanYaoStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.TuiBuDaoStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.XiaoSanYuanStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.XiaoSiXiStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.ZiYiSeStrategy;
import cn.w38s.mahjong.logic.ai.gb_strategy.ZuHeLongStrategy;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GuoBiaoAi extends AbstractAi {
    /**
     * Maps each Level to its strategies in try order. The constructor fills every Level, and both
     * scans rely on that: a missing level would make strategyMap.get return null, and the for-each
     * over it would throw.
     */
    private Map<Level, StrategyAi[]> strategyMap;
    /**
     * Strategy stored by the last lookup that changed the pick. It is null until a strategy first
     * suits, it is compared by identity, and it is shared by calls for every dir.
     */
    private StrategyAi lastBestStrategy;
    private StringBuilder debugInfo;
    private static final Object ARROW = " --> ";

    public GuoBiaoAi() {
        super();
        // Sized to the number of Level constants because exactly one array is stored per level.
        // Within a level, array order decides which strategy is tried first.
        strategyMap = new HashMap<>(Level.values().length);
        strategyMap.put(Level.Level_88, new StrategyAi[] {
                new DaSiXiStrategy(),
                new DaSanYuanStrategy(),
                new JiuLianBaoDengStrategy(),
                new ShiSanYaoStrategy(),
        });

        strategyMap.put(Level.Level_64, new StrategyAi[] {
                new QingYaoJiuStrategy(),
                new XiaoSiXiStrategy(),
                new XiaoSanYuanStrategy(),
                new ZiYiSeStrategy(),
        });

        strategyMap.put(Level.Level_32, new StrategyAi[] {
                new HunYaoJiuStrategy(),
        });

        strategyMap.put(Level.Level_24, new StrategyAi[] {
                new QiXingBuKaoStrategy(),
                new QingYiSeStrategy(),
                new QiDuiStrategy(),
        });

        strategyMap.put(Level.Level_16, new StrategyAi[] {
                new QingLongStrategy(),
        });

        strategyMap.put(Level.Level_12, new StrategyAi[] {
                new QuanBuKaoStrategy(),
                new ZuHeLongStrategy(),
        });

        strategyMap.put(Level.Level_8, new StrategyAi[] {
                new HuaLongStrategy(),
                new TuiBuDaoStrategy(),
                new SanSeSanTongShunStrategy(),
                new SanSeSanJieGaoStrategy(),
        });

        strategyMap.put(Level.Level_6, new StrategyAi[] {
                new PengPengHuStrategy(),
                new HunYiSeStrategy(),
        });

        strategyMap.put(Level.Level_2, new StrategyAi[] {
                new NormalStrategy(),
        });

        debugInfo = new StringBuilder();
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        // The strategy is looked up again on every call from the current hand, so the pick can
        // change between turns.
        Ai ai = findSuitableStrategyAi(cardsInfo, dir);
        Card chuPai = ai.chuPai(cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        // The shared builder is cleared first because every decision method writes its message
        // into the same instance.
        debugInfo.append(dir.toString()).append(ARROW).append("chuPai:").append(chuPai.toString());
        logStrategy(ai, debugInfo.toString());
        return chuPai;
    }

    @Override
    protected boolean hu(Card target, CardsInfo cardsInfo, Dir dir) {
        Ai ai = findSuitableStrategyAi(cardsInfo, dir);
        // The cast lets this class call the strategy's protected hu from the same package. A
        // StrategyAi that is not an AbstractAi would throw ClassCastException here.
        AbstractAi ai2 = (AbstractAi) ai;
        boolean result = ai2.hu(target, cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("hu:").append(result);
        logStrategy(ai, debugInfo.toString());
        return result;
    }

    @Override
    protected Card gang(Set<Card> gangCards, CardsInfo cardsInfo, Dir dir) {
        Ai ai = findSuitableStrategyAi(cardsInfo, dir);
        AbstractAi ai2 = (AbstractAi) ai;
        Card result = ai2.gang(gangCards, cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("gang:").append('(');
        // BU_GANG is null, so a null result means the gang was declined and is written as pass.
        String res;
        if (result == null)
            res = "pass";
        else
            res = result.toString();

        debugInfo.append(res).append(')');
        logStrategy(ai, debugInfo.toString());
        return result;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        Ai ai = findSuitableStrategyAi(cardsInfo, dir);
        AbstractAi ai2 = (AbstractAi) ai;
        boolean result = ai2.peng(target, cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("peng:").append(result).append('(').append(target).append(')');
        logStrategy(ai, debugInfo.toString());
        return result;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        Ai ai = findSuitableStrategyAi(cardsInfo, dir);
        AbstractAi ai2 = (AbstractAi) ai;
        CardArray result = ai2.chi(target, cardsInfo, dir);
        // log
        debugInfo.setLength(0);
        debugInfo.append(dir.toString()).append(ARROW).append("chi:");
        // BU_CHI is null, so a declined chi logs only the chi: label, and toString is never called
        // on null.
        if (result != BU_CHI)
            debugInfo.append('(').append(result.toString()).append(')');

        logStrategy(ai, debugInfo.toString());
        return result;
    }

    /**
     * Returns the first strategy that suits, scanning levels in declaration order and each array
     * in order, or null when none suits. For example, suppose the last pick in Level_24 was
     * QiDuiStrategy and QingYiSeStrategy is now the first that suits. If QiDuiStrategy still
     * suits, it is returned and the stored pick is left as it is. Otherwise QingYiSeStrategy
     * becomes the new pick.
     */
    private Ai findSuitableStrategyAi(CardsInfo cardsInfo, Dir dir) {
        for (Level level : Level.values()) {
            StrategyAi[] strategyGroup = strategyMap.get(level);
            for (StrategyAi ai : strategyGroup) {
                if (ai.isSuit(cardsInfo, dir)) {
                    // When the first match already is the stored pick, it is returned with no
                    // change.
                    if (ai != lastBestStrategy) {
                        // 同一级别时, 上次的策略仍适用则继续沿用
                        if (lastBestStrategy != null && isSameLevel(lastBestStrategy, ai)) {
                            // An earlier pick that sits before ai in the same array would have
                            // matched first, so this only keeps a pick that sits later in that
                            // array.
                            if (lastBestStrategy.isSuit(cardsInfo, dir)) {
                                return lastBestStrategy;
                            }
                            lastBestStrategy = ai;
                            return lastBestStrategy;
                        }
                        // A match from another tier, or a first match with no earlier pick,
                        // replaces the stored pick.
                        lastBestStrategy = ai;
                    }
                    return ai;
                }
            }
        }
        return null;
    }

    /**
     * True only when both strategies sit in the same level's array. The found flags reset for each
     * level, so with one in Level_64 and the other in Level_8 the result is false. Because the
     * comparison is by identity, the arguments must be the instances held in strategyMap.
     */
    private boolean isSameLevel(StrategyAi strategyA, StrategyAi strategyB) {
        boolean res = true;

        for (Level level : Level.values()) {
            StrategyAi[] strategyGroup = strategyMap.get(level);
            boolean isFindA = false;
            boolean isFindB = false;
            for (StrategyAi ai : strategyGroup) {
                if (ai == strategyA) {
                    isFindA = true;
                    if (isFindB)
                        return res;
                }
                else if (ai == strategyB) {
                    isFindB = true;
                    if (isFindA)
                        return res;
                }
            }
        }
        return false;
    }

    private void logStrategy(Ai ai, String log) {
    }

    /**
     * Declaration order is the priority order for both scans: Level_88 is tried first and Level_2
     * last. Reordering the constants changes which strategy wins.
     */
    enum Level {
        Level_88,
        Level_64,
        Level_32,
        Level_24,
        Level_16,
        Level_12,
        Level_8,
        Level_6,
        Level_2,
    }

}
