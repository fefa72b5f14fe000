/*
 * Builds the action menus offered to a player: scanInHand after drawing a card, jiePai after
 * another seat discards. Each menu collects Hu, Gang, Peng and Chi cases from the check helpers,
 * and Pass is added last only when some other case exists, so an empty menu means nothing to
 * decide. The helpers signal "no case" by returning null through the NO_GANG_CASE and NO_CHI_CASE
 * constants. Subclasses decide, through isChiSupported, whether Chi is offered.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractRule implements Rule {
	/**
	 * Both sentinels are null, so the != comparisons against them act as null checks.
	 */
	public static final Set<Card> NO_GANG_CASE = null;
	public static final Set<Card> NO_CHI_CASE = null;
	
	@Override
	public MenuOption scanInHand(CardsInfo cardsInfo, Dir gangDir, Card zhuaPai) {
		MenuOption option = new MenuOption();
		
		boolean isHuPai = validHu(gangDir, cardsInfo, zhuaPai, false);
		// validHu is always evaluated, but Hu is offered only when a card was actually drawn.
		if (zhuaPai != null && isHuPai) {
			option.addCase(InteractiveAction.Hu, null);
		}
		
		Set<Card> gangResult = checkGang(null, cardsInfo, gangDir);
		// A self gang is offered only while the card wall still has cards left.
		if (gangResult != NO_GANG_CASE && cardsInfo.getCardWall().getRemain() > 0) {
			option.addCase(InteractiveAction.Gang, gangResult);
		}
		
		if (option.size() > 0) {
			option.addCase(InteractiveAction.Pass, null);
		}
		
		return option;
	}
	
	@Override
	public MenuOption jiePai(Dir fireDir, Card chuPai, CardsInfo cardsInfo, Dir jiePaiPlayerDir) {
		MenuOption option = new MenuOption();
		option.setSourceDir(fireDir);
	
		boolean isHuPai = validHu(jiePaiPlayerDir, cardsInfo, chuPai, true);
		if (isHuPai) {
			option.addCase(InteractiveAction.Hu, null);
		}
		
		Set<Card> gangResult = checkGang(chuPai, cardsInfo, jiePaiPlayerDir);
		if (gangResult != NO_GANG_CASE) {
			option.addCase(InteractiveAction.Gang, gangResult);
		}
		
		if (checkPeng(chuPai, cardsInfo, jiePaiPlayerDir)) {
			option.addCase(InteractiveAction.Peng, null);
		}

		CardArray handCardsCopy = cardsInfo.getShouPai(jiePaiPlayerDir).getCopy();
		// Chi is offered only by rules that support it, and only to the seat whose prev() is the
		// discarder.
		if (isChiSupported() && (jiePaiPlayerDir.prev() == fireDir)) {
			Set<Card> chiResult = checkChi(chuPai, handCardsCopy);
			if (chiResult != NO_CHI_CASE) {
				option.addCase(InteractiveAction.Chi, chiResult);
			}
		}
		
		if (option.size() > 0) {
			option.addCase(InteractiveAction.Pass, null);
		}
		
		return option;
	}
	
	@Override
	public int sumFanShu(Collection<FanZhong> allFanZhong) {
		int fanShu = 0;
		for (FanZhong fanZhong : allFanZhong) {
			fanShu += fanZhong.getFanShu();
		}
		return fanShu;
	}
	
	/**
	 * Returns every hand card that could join the discard in a run, or null. For example, a
	 * discard with id n that fits both the left and centre positions yields {n+1, n+2, n-1}.
	 */
	private Set<Card> checkChi(Card chuPai, CardArray handCardsCopy) {
		// Cards for which isXuShu is false never form a run, so they give no Chi case.
		if (!chuPai.isXuShu()) {
			return NO_CHI_CASE;
		}
		
		int chuPaiId = chuPai.getId();
		Set<Card> relatedCardSet = new HashSet<Card>();

		if (handCardsCopy.verifyCardInShunZiLeft(chuPai)) {
			relatedCardSet.add(Card.find(chuPaiId + 1));
			relatedCardSet.add(Card.find(chuPaiId + 2));
		}
		if (handCardsCopy.verifyCardInShunZiCenter(chuPai)) {
			relatedCardSet.add(Card.find(chuPaiId - 1));
			relatedCardSet.add(Card.find(chuPaiId + 1));
		}
		if (handCardsCopy.verifyCardInShunZiRight(chuPai)) {
			relatedCardSet.add(Card.find(chuPaiId - 1));
			relatedCardSet.add(Card.find(chuPaiId - 2));
		}
		
		// An empty set becomes null so callers can use the NO_CHI_CASE comparison.
		if (relatedCardSet.size() <= 0) {
			relatedCardSet = NO_CHI_CASE;
		}

		return relatedCardSet;
	}
	
	private boolean checkPeng(Card chuPai, CardsInfo cardsInfo, Dir dir) {
		CardArray shouPai = cardsInfo.getShouPai(dir);
		// Peng needs at least two matching cards in hand, so three or more also count.
		return shouPai.countOf(chuPai) >= 2;
	}
	
	/**
	 * With a target (a discard), the target is a gang candidate only when the hand holds exactly
	 * three of it. With no target (the player's own turn), candidates are cards held four times
	 * plus any Peng whose card is still in hand. Returns null when there is none.
	 */
	protected Set<Card> checkGang(Card targetCard, CardsInfo cardsInfo,
			Dir dir) {
		
		Set<Card> gangSet = new HashSet<Card>(3);

		CardArray shouPai = cardsInfo.getShouPai(dir);
		if (targetCard != null) {

			if (shouPai.countOf(targetCard) == 3) {
				gangSet.add(targetCard);
			}

		} else {

			// Scanning the distinct cards adds each four-of-a-kind once.
			for (Card card : shouPai.cardSet()) {
				if (shouPai.countOf(card) == 4) {
					gangSet.add(card);
				}
			}

			List<Hand> chiPengGang = cardsInfo.getChiPengGang(dir).getAllHand();
			for (Hand hand : chiPengGang) {
				if (hand.getType() == Hand.HandType.Peng) {
					// All cards of a Peng are the same, so the first one stands for the set.
					Card pengCard = hand.get(0);
					if (shouPai.contains(pengCard)) {
						gangSet.add(pengCard);
					}
				}
			}
		}
		
		if (gangSet.size() <= 0) {
			gangSet = AbstractRule.NO_GANG_CASE;
		}

		return gangSet;
	}
	
	/**
	 * Returns a new list sorted by fan value, largest first, leaving the input collection
	 * unchanged.
	 */
	protected List<FanZhong> sortFanZhong(Collection<FanZhong> allFangZhong) {
		List<FanZhong> result = new ArrayList<FanZhong>(allFangZhong);
		
		Collections.sort(result, new Comparator<FanZhong>() {
			@Override
			public int compare(FanZhong a, FanZhong b) {
				// b minus a puts higher values first; for a=6, b=24 the result is positive, so 24
				// comes before 6.
				return b.getFanShu() - a.getFanShu();
			};
		});
		
		return result;
	}
	
	protected abstract boolean isChiSupported();
}
