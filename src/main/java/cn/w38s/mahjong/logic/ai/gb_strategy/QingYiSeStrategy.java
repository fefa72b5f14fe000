/*
 * Chases a single-suit hand. isSuit fixes the target suit in targerHuaSe, and the discard, chi,
 * peng and gang overrides read it, so isSuit has to run first. Discards are limited to off-suit
 * cards while any remain. Only target-suit claims are passed on to the parent's logic.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.Set;

/**
 * 清一色策略：
 * 吃碰杠中的序数牌全是同一花色时，目标为该花色；否则取数量不少于11张的花色为目标。
 * 只吃、碰目标花色。
 */
public class QingYiSeStrategy extends NormalStrategy {
	/* 策略数量 */
    private static final int OPTIMUM = 11;
   
    /* 目标花色 */
    private CardType targerHuaSe;

	@Override
	public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
		CardArray meldCards = cardsInfo.getChiPengGang(dir).asCardArray();
		int meldCardCount=meldCards.size();
		// Reset on every call, so a target from an earlier turn never carries over.
		targerHuaSe=null;
		if(meldCardCount>1){
			for(int i=0;i<meldCardCount-1;i++){
				Card card=meldCards.get(i);
				Card nextCard=meldCards.get(i+1);
				// Only adjacent meld cards are compared, and pairs where either card fails isXuShu
				// are skipped; a Wan card next to a Tiao card ends the check with false.
				if(card.isXuShu()&&nextCard.isXuShu()&&card.getType()!=nextCard.getType()){
					targerHuaSe=null;
					return false;
				}
			}
			// The suit comes from the first meld card, and at least eleven cards of it across hand
			// and melds are then required.
			targerHuaSe = meldCards.get(0).getType();
		}
		CardArray cardArray = cardsInfo.getShouPai(dir).getCopy();
		cardArray.add(meldCards);
		//若已有目标花色，只看该花色的数量
		if(targerHuaSe!=null){
			return cardArray.getSpecialCardType(targerHuaSe).size()>=OPTIMUM;
		}
		//扫荡，找可能的目标花色
		CardArray wanCa = cardArray.getSpecialCardType(CardType.Wan);
		// Without a meld-fixed suit, Wan, Bing and Tiao are tried in that order; e.g. twelve Bing
		// with fewer than eleven Wan makes Bing the target.
		if (wanCa.size() >= OPTIMUM) {
			targerHuaSe = CardType.Wan;
			return true;
		}
		CardArray bingCa = cardArray.getSpecialCardType(CardType.Bing);
		if (bingCa.size() >= OPTIMUM) {
			targerHuaSe = CardType.Bing;
			return true;
		}
		CardArray tiaoCa = cardArray.getSpecialCardType(CardType.Tiao);
		if (tiaoCa.size() >= OPTIMUM) {
			targerHuaSe = CardType.Tiao;
			return true;
		}
		return false;
	}

	@Override
	protected CardArray restraintChuPaiRange(CardArray shouPai, HandList cpgHandList) {
		CardArray shunzi = shouPai.getSpecialCardType(targerHuaSe);
		if (shunzi.size() == shouPai.size()) {
			// A hand already all in the target suit leaves the discard choice to the parent
			// unrestricted.
			return NON_RESTRAINT;
		} else {
			CardArray afterShunZi = NON_RESTRAINT;
			afterShunZi = shouPai.getCopy();
			// Every target-suit card is taken out, so only off-suit cards are offered as discards.
			afterShunZi.remove(shunzi);
			return afterShunZi;
		}
	}

	@Override
	protected CardArray chi(Card willChiCard, CardsInfo cardsInfo, Dir dir) {
		// Off-suit discards are refused before the parent's chow logic runs; peng below follows
		// the same rule.
		if(willChiCard.getType()!=targerHuaSe){
			return BU_CHI;
		}
		return super.chi(willChiCard, cardsInfo, dir);
	}

	@Override
	protected boolean peng(Card candidateCard, CardsInfo cardsInfo, Dir userDir) {
		if(candidateCard.getType()!=targerHuaSe){
			return false;
		}
		return super.peng(candidateCard, cardsInfo, userDir);
	}

	@Override
	protected Card gang(Set<Card> candidateCards, CardsInfo cardsInfo, Dir userDir) {
		// Only target-suit yao-jiu candidates go to the parent.
		Set<Card> targetGangSet=new HashSet<>();
		for(Card heap:candidateCards){
			if(heap.getType()==targerHuaSe&&heap.isYaoJiuPai()){
				targetGangSet.add(heap);
			}
		}
		// An empty filtered set returns BU_GANG without calling the parent.
		return targetGangSet.isEmpty() ? super.BU_GANG : super.gang(targetGangSet, cardsInfo, userDir);
	}
}
