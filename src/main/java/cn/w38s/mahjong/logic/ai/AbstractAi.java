package cn.w38s.mahjong.logic.ai;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;

import java.util.Set;

/**
 * Turns a menu of allowed actions into one MjEvent. Subclasses only answer hu, gang, peng and chi.
 */
public abstract class AbstractAi implements Ai {
    // 不吃
    public static final CardArray BU_CHI = null;
    // 不碰
    public static final boolean BU_PENG = false;
    // 碰
    public static final boolean PENG = true;
    // 不杠
    public static final Card BU_GANG = null;
    /**
     * A chi always uses exactly two hand cards next to the target.
     */
    private static final int TWO_CARDS = 2;

    /**
     * ai 做决定
     * <p>
     * 优先级
     * 胡 > 杠 > 碰 > 吃 > 过
     *
     * @param target     被 "碰" 或 "吃" 或 "杠" 的牌
     * @param menu       玩家可进行的操作
     * @param cardsInfo  所有牌的信息
     * @param dir        我的方向
     * @return MjEvent
     */
    @Override
    public MjEvent makeChoice(Card target, MenuOption menu, CardsInfo cardsInfo, Dir dir) {
        // Pass stays when no branch below sets another action.
        MjEvent event = new MjEvent();
        event.action = InteractiveAction.Pass;

        // If hu() declines, the other menu options are still tried.
        if (menu.contains(InteractiveAction.Hu) && hu(target, cardsInfo, dir)) {
            event.action = InteractiveAction.Hu;
        }
        else if (menu.contains(InteractiveAction.Gang)) {
            Set<Card> cards = menu.getRelatedCards(InteractiveAction.Gang);
            // Only the cards the menu lists for Gang are offered. A null return (BU_GANG) means
            // decline.
            Card card = gang(cards, cardsInfo, dir);
            if (card != BU_GANG) {
                event.action = InteractiveAction.Gang;
                // Only Gang and Chi fill event.cards. Hu, Peng and Pass leave it unset.
                event.cards = new Card[] { card };
                // Returning here means a chosen gang skips the peng and chi checks.
                return event;
            }

            // 如果选择不杠, 就只能选择 碰/吃/过
            if (menu.contains(InteractiveAction.Peng) && peng(target, cardsInfo, dir)) {
                event.action = InteractiveAction.Peng;
            }
            else if (menu.contains(InteractiveAction.Chi)) {
                CardArray chiPai = chi(target, cardsInfo, dir);
                // The null check must come first so size() is never called on BU_CHI. Any size
                // other than two also ends as Pass.
                if (chiPai != BU_CHI && chiPai.size() == TWO_CARDS) {
                    event.action = InteractiveAction.Chi;
                    event.cards = new Card[] { chiPai.get(0), chiPai.get(1) };
                }
            }
        }
        else if (menu.contains(InteractiveAction.Peng) && peng(target, cardsInfo, dir)) {
            event.action = InteractiveAction.Peng;
        }
        else if (menu.contains(InteractiveAction.Chi)) {
            CardArray chiPai = chi(target, cardsInfo, dir);
            if (chiPai != BU_CHI && chiPai.size() == TWO_CARDS) {
                event.action = InteractiveAction.Chi;
                event.cards = new Card[] { chiPai.get(0), chiPai.get(1) };
            }
        }

        return event;
    }

    /**
     * 胡
     * @param target    被胡的牌
     * @param cardsInfo 所有人手牌
     * @param dir       我的方向
     * @return bool
     */
    protected abstract boolean hu(Card target, CardsInfo cardsInfo, Dir dir);

    /**
     * 杠
     * @param gangCards 可杠的牌
     * @param cardsInfo 所有人手牌
     * @param dir       我的方向
     * @return 如果返回 {@link AbstractAi#BU_GANG} 表示不杠, 否则杠返回的牌
     */
    protected abstract Card gang(Set<Card> gangCards, CardsInfo cardsInfo, Dir dir);

    /**
     * 碰
     * @param target    被碰的牌
     * @param cardsInfo 所有人手牌
     * @param dir       我的方向
     * @return 碰/或不碰 {@link AbstractAi#PENG} {@link AbstractAi#BU_PENG}
     */
    protected abstract boolean peng(Card target, CardsInfo cardsInfo, Dir dir);

    /**
     * 吃
     * @param target    被吃的牌
     * @param cardsInfo 所有人手牌
     * @param dir       我的方向
     * @return 返回吃哪二张牌, 不吃返回空 {@link AbstractAi#BU_CHI}
     */
    protected abstract CardArray chi(Card target, CardsInfo cardsInfo, Dir dir);

}
