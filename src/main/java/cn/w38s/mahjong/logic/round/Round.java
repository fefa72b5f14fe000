/*
 * Runs one round as a loop in enterLoop. Each pass scans the focus seat's hand after a draw, takes
 * its chuPai, and offers the other seats their options in priority order: Hu, then Gang or Peng,
 * then Chi. It then moves focus and draws. Every step returns a Jump: Break ends the loop,
 * Continue restarts it, and None falls through to the next step. Card state and focus live in the
 * GameContext singleton, and per-seat action history lives in the static Tracer, which later steps
 * read for flags such as setGangShangHua. bindRuntime must run before enterLoop, and subclasses
 * decide through isXueZhan whether the first Hu ends the round.
 */
package cn.w38s.mahjong.logic.round;

import cn.w38s.mahjong.logic.MjHelper;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.StateInfo;
import cn.w38s.mahjong.logic.Tracer;
import cn.w38s.mahjong.logic.Tracer.Actions;
import cn.w38s.mahjong.logic.career.RoundObserver;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.CheckoutData.HuPaiEvent;
import cn.w38s.mahjong.model.CheckoutData.HuType;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.GameContext.ActiveState;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.Hand.HandType;
import cn.w38s.mahjong.model.HandList;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.Jump;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.LevelDefine;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.utils.SleepUtils;
import cn.w38s.mahjong.utils.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class Round{
	
	/**
	 * Indices 0 to 3 hold levels from recordLevelInfo for Outside, Right, Inside and Left, and
	 * indices 4 to 7 hold upgradeLevel's levels in the same seat order, so index i and i+4 pair
	 * the two readings for one seat.
	 */
	public int[] expLevelInfo = new int[8];
	
	private RoundObserver observer;
	
	/**
	 * Rewritten at the top of every loop pass with the serialized StateInfo; the buffer is created
	 * once and then reused through reset.
	 */
	private ByteArrayOutputStream snapshot;
	
	protected GameScene scene;
	
	/**
	 * Checked after each blocking player call, so a stop() during a player's choice turns the
	 * current step into Jump.Break.
	 */
	protected volatile boolean stopFlag;
	
	private long id;
	
	/**
	 * True only while enterLoop runs; setFocusDir and turnNextFocusDir update the scene's focus
	 * marker only while this is set.
	 */
	private boolean looping;
	
	protected Round(GameScene scene) {
		this.scene = scene;
	}

	/**
	 * The runtime is set first because cardsInfo() reads through gameContext().getRuntime(). A
	 * fresh round focuses on the wall's zhuangJia, while a restored one takes the saved focus. The
	 * scene receives a clone rather than the wall held by cardsInfo. If cloning fails, the scene
	 * wall is left unset and only the stack trace is printed. The observer may be null, and every
	 * use checks for that.
	 */
	public void bindRuntime(final RuntimeData runtime, final StateInfo savedState) {
		gameContext().setRuntime(runtime);
		final CardWall cardWall = cardsInfo().getCardWall();
		if(savedState == null) {
			final Dir focusDir = cardWall.getZhuangJia();
			setFocusDir(focusDir);
		}else {
			setFocusDir(savedState.getFocusDir());
		}
		try {
			final CardWall clone = (CardWall)cardWall.clone();
			scene.setCardWall(clone);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		observer = runtime.getRoundObserver();
	}
	
	public void enterLoop() {
		looping = true;
		scene.showFocusing(gameContext().getFocusDir());
		if(!stopFlag && observer != null) {
			observer.onRoundStart(this, gameContext().getLastCheckoutResult());
		}
		
		// Starts true so the first pass scans the zhuangJia's hand, which faPai leaves with one
		// card more than the others.
		boolean needScanInHand = true;
		while(!stopFlag) {
			// Saved before any change in this pass, so the snapshot holds the state at the start
			// of the current turn.
			saveSnapshot();
			
			// Set to false after Peng or Chi: the claimer drew nothing, so the loop goes straight
			// to chuPai without rescanning.
			if(needScanInHand) {
				final Jump jump = scanInHands();
				if(jump.isBreak()) {
					break;
				}else if(jump.isContinue()) {
					continue;
				}
			}
			
			final Card chuPai = chuPai();
			if(chuPai == null) {
				break;
			}
			
			final Dir chuPaiDir = focusDir();
			// The map holds only seats that have an option. Two or more seats go to arbitration,
			// one seat is asked directly, and none falls through to the next draw.
			final Map<Dir, MenuOption> optionMap = MjHelper.enumOtherSideOperates(chuPaiDir, chuPai, this);
			final Set<Dir> hasOptionDirs = optionMap.keySet();
			if(hasOptionDirs.size() > 1) {
				final Jump jump = multiDirChoose(chuPai, optionMap);
				if(jump.isBreak()) {
					break;
				}else if(jump.isContinue()) {
					// Focus is now on whichever seat acted. If its last traced action is ZhuaPai,
					// for example a replacement draw after Gang, its hand needs a scan; after Peng
					// or Chi it only plays a card.
					final Actions actions = Tracer.getTrace(focusDir());
					if(actions.last() == InteractiveAction.ZhuaPai) {
						needScanInHand = true;
					}else {
						needScanInHand = false;
					}
					continue;
				}
			}else if(hasOptionDirs.size() == 1) {
				final Dir dir = hasOptionDirs.iterator().next();
				final Jump jump = singleDirChoose(dir, chuPai, optionMap.get(dir));
				if(jump.isBreak()) {
					break;
				}else if(jump.isContinue()) {
					final Actions actions = Tracer.getTrace(focusDir());
					if(actions.last() == InteractiveAction.ZhuaPai) {
						needScanInHand = true;
					}else {
						needScanInHand = false;
					}
					continue;
				}
			}
			// Reached when no seat had an option, or when every asked seat passed.
			turnNextFocusDir();
			final Card nextPai = zhuaPai(false);
			if(nextPai == null) {
				break;
			}
			needScanInHand = true;
		}
		
		scene.clearFocusing();
		
		if(!stopFlag && observer != null) {
			final CheckoutData checkoutData = runtime().getCheckoutData();
			// No recorded HuPaiEvent means the wall ran out without a win, and that is reported as
			// liuJu.
			final boolean liuJu = checkoutData.getHuPaiEvents().size() == 0;
			observer.onRoundOver(this, liuJu);
		}
		looping = false;
	}
	
	private void saveSnapshot() {
		final StateInfo stateInfo = StateInfo.generate(this);
		if(snapshot == null) {
			snapshot = new ByteArrayOutputStream();
		}else {
			snapshot.reset();
		}
		StorageUtil.writeObject(stateInfo, snapshot);
	}
	
	/**
	 * Returns Break when the round ends and Continue when focus has moved on after a draw. It
	 * returns None when the same seat should go on to chuPai.
	 */
	private Jump scanInHands() {
		final Rule rule = runtime().getRule();
		// Stores a self-draw HuType in the runtime first; later HuPaiEvents built from
		// getTryNFanHu carry that object.
		tryNFanHuForZiMo();
		final MenuOption option = rule.scanInHand(cardsInfo(), focusDir(), Tracer.lastZhuaPai());
		

		Jump jump;
		if(option.size() == 0) { // 牌局继续
			jump = Jump.None;
		}else {
			final Player player = gameContext().getFocusPlayer();
			final MjEvent event = player.choose(null, cardsInfo(), option); // 如果胡了， 终止牌局
			if(stopFlag || event == null) {
				jump = Jump.Break;
			}else {
				final InteractiveAction responseAction = event.action;
				if(responseAction == InteractiveAction.Hu) {
					final Dir ziMoDir = focusDir();
					// On a self-draw win every other active player is listed as paying.
					final HuPaiEvent hpe = new HuPaiEvent(new Dir[] {ziMoDir}, gameContext().getOtherActivePlayers(ziMoDir), Tracer.lastZhuaPai(), runtime().getTryNFanHu());
					final Actions actions = Tracer.getTrace(ziMoDir);
					hpe.setMiaoShouHuiChun(cardsInfo().getCardWall().getRemain() == 0);
					hpe.setGangShangHua(actions.lastButOne() == InteractiveAction.Gang);
					final int cardCount = gameContext().isGuoBiao() ? Card.GB_CARD_COUNT : Card.SC_CARD_COUNT;
					final CardWall cardWall = cardsInfo().getCardWall();
					// With cardCount cards in total, the remain count equals cardCount minus
					// FA_PAI_COUNT only if nothing has been drawn since dealing.
					hpe.setTianHu(cardWall.getRemain() == cardCount - Card.FA_PAI_COUNT);
					// True while fewer than 4 cards have been drawn since dealing, for example 2
					// draws gives 2 < 4. A TianHu hand with 0 draws also satisfies it.
					hpe.setDiHu(cardCount - Card.FA_PAI_COUNT - cardWall.getRemain() < 4);
					if(huPai(hpe)) { // 自摸， 终止牌局
						jump = Jump.Break;
					}else {
						// In a round where this Hu does not end play, the next seat draws and the
						// loop rescans.
						turnNextFocusDir();
						final Card nextPai = zhuaPai(false);
						if(nextPai == null) {
							jump = Jump.Break;
						}else {
							jump = Jump.Continue;
						}
					}
				}else if(responseAction == InteractiveAction.Gang) { // 杠了加杠的牌， 则判断抢杠胡， 重新发牌
					final Card card = event.cards[0];
					// A null source seat marks a Gang made from the player's own cards; the
					// returned HandType says which kind was formed.
					final HandType gangType = cardsInfo().gang(null, focusDir(), card);
					showGang(focusDir(), focusDir(), card, gangType);
					if(gangType == HandType.JiaGang) {
						// Other seats may take the added card before the replacement draw. A None
						// result from that check falls through to the draw below.
						jump = scanQiangGangHu(card);
						if(jump == Jump.Break || jump == Jump.Continue) {
							return jump;
						}
					}
					final Card gangPai = zhuaPai(true);
					if(gangPai == null) {
						jump = Jump.Break;
					}else {
						jump = Jump.Continue;
					}
				}else {
					// Any other choice, such as passing, leaves the same seat to play a card.
					jump = Jump.None;
				}
			}
		}
		
		return jump;
	}
	
	/**
	 * Unlike scanInHands, this TianHu test counts the seat's own chuPai rather than the cards left
	 * in the wall.
	 */
	protected HuType tryNFanHuForZiMo() {
		final HuType huType = new HuType();
		final Actions actions = Tracer.getTrace(focusDir());
		
		huType.isGangShangHua = actions.lastButOne() == InteractiveAction.Gang;
		huType.isZiMo = true;
		
		final CardWall cardWall = cardsInfo().getCardWall();
		huType.isMiaoShouHuiChun = cardWall.getRemain() == 0;
		huType.isTianHu = cardsInfo().getExactChuPaiNum(focusDir()) == 0;
		
		runtime().setTryNFanHu(huType);
		return huType;
	}
	
	/**
	 * Every other Dir is checked with the rule. Each check first resets the runtime HuType to a
	 * QiangGang-only one, so the Hu paths below read that type.
	 */
	private Jump scanQiangGangHu(Card card) {
		final Rule rule = runtime().getRule();
		
		final Set<Dir> canHuDirs = new HashSet<>();
		for(final Dir dir : Dir.values()) {
			if(dir != focusDir()) {
				tryNFanHuForQiangGang();
				final boolean huResult = rule.validHu(dir, cardsInfo(), card, true);
				if(huResult) {
					canHuDirs.add(dir);
				}
			}
		}
		// The 1000 ms pause runs only when at least one seat can win.
		if(canHuDirs.size() > 0) {
			SleepUtils.sleep(1000);
		}
		Jump jump;
		if(canHuDirs.size() > 1) {
			jump = multiDirHuCase(canHuDirs, card, true);
			if(jump == Jump.Break || jump == Jump.Continue) {
				return jump;
			}
		}else if(canHuDirs.size() == 1) {
			final Dir dir = canHuDirs.iterator().next();
			// The single possible winner is offered a menu with just Hu and Pass.
			final MenuOption option = new MenuOption();
			option.addCase(InteractiveAction.Hu, null);
			option.addCase(InteractiveAction.Pass, null);
			final Map<Dir, MenuOption> optionMap = new HashMap<>();
			optionMap.put(dir, option);
			jump = singleDirHuCase(card, optionMap, dir, true);
			if(jump == Jump.Break || jump == Jump.Continue) {
				return jump;
			}
		}
		jump = Jump.None;
		return jump;
	}
	
	/**
	 * Replaces any earlier HuType in the runtime. singleDirChoose checks its isQiangGangHu flag to
	 * decide whether the card is removed from the played pile.
	 */
	protected HuType tryNFanHuForQiangGang() {
		final HuType huType = new HuType();
		
		huType.isQiangGangHu = true;
		
		runtime().setTryNFanHu(huType);
		return huType;
	}
	
	private void turnNextFocusDir() {
		final Dir focusing = gameContext().turnNextFocusDir();
		if(looping) {
			scene.showFocusing(focusing);
		}
	}
	
	// 返回 null 表示牌局已停止
	private Card chuPai() {
		final Player focusPlayer = gameContext().getFocusPlayer();
		// The player's event decides the card. A human seat's card is drawn on screen by index,
		// other seats' cards by value.
		cardsInfo().getShouPai(focusPlayer.getDir()).getCopy();
		final MjEvent event = focusPlayer.chuPai(cardsInfo());
		
		final Card chuPai;
		if(stopFlag) {
			chuPai = null;
		}else {
			chuPai = event.cards[0];
			Tracer.setLastChuPai(chuPai);
			cardsInfo().chuPai(focusDir(), chuPai);
			if(focusDir().isHuman()) {
				showChuPai(event);
			}else {
				showChuPai(chuPai);
			}
		}
		return chuPai;
	}
	
	/**
	 * Hu takes priority: several winners all win at once, and a single winner is asked first.
	 * Then, if two or more seats remain, the Peng or Gang seat picked by MjHelper is asked. The
	 * one seat left after that is offered its full menu.
	 */
	private Jump multiDirChoose(Card chuPai, Map<Dir, MenuOption> optionMap) {
		Jump jump;
		final Set<Dir> huDirs = MjHelper.filtrateHuDirs(optionMap);
		if(huDirs.size() > 1) {
			jump = multiDirHuCase(huDirs, chuPai, false);
			if(jump == Jump.Break || jump == Jump.Continue) {
				return jump;
			}
		}else if(huDirs.size() == 1) {
			final Dir dir = huDirs.iterator().next();
			jump = singleDirHuCase(chuPai, optionMap, dir, false);
			if(jump == Jump.Break || jump == Jump.Continue) {
				return jump;
			}
		}
		
		// 如果胡需要停留 or 牌局结束，则不向下执行， 总是最大opt只响应一个
		if(optionMap.size() > 1) {
			jump = requestCPG(chuPai, optionMap);
			if(jump.isBreak() || jump.isContinue()) {
				return jump;
			}
		}
		
		// Each earlier step that returns None removes at most one entry from a map that started
		// with two or more, so at least one seat remains here.
		final Dir lastPlayDir = optionMap.keySet().iterator().next();
		jump = soleDirChoose(chuPai, lastPlayDir, optionMap.get(lastPlayDir));
		return jump;
	}
	
	/**
	 * Used when exactly one seat has an option for the played card. Focus moves to that seat for
	 * every accepted action, and a pass returns None so the next seat draws.
	 */
	private Jump singleDirChoose(Dir dir, Card chuPai, MenuOption option) { // 只有一家可以吃碰杠胡
		final Player player = gameContext().getPlayer(dir);
		final MjEvent event = player.choose(chuPai, cardsInfo(), option);
		Jump jump;
		if(stopFlag) {
			jump = Jump.Break;
		}else {
			final InteractiveAction action = event.action;
			if(action == InteractiveAction.Hu) {
				final Dir fangPaoDir = focusDir();
				final HuType huType = runtime().getTryNFanHu();
				final CardsInfo cardsInfo = cardsInfo();
				cardsInfo.getShouPai(dir).add(chuPai);
				// An added card taken by QiangGang never entered the played pile, so it is removed
				// from there only for an ordinary Hu.
				if(!huType.isQiangGangHu) {
					cardsInfo.removeC_P_G_H_ChuPai(fangPaoDir, chuPai);
				}
				final HuPaiEvent hpe = new HuPaiEvent(new Dir[] {dir}, new Dir[] {fangPaoDir}, chuPai, huType);
				final Actions actions = Tracer.getTrace(fangPaoDir);
				// Looks for the pattern Gang, ZhuaPai, ChuPai in the player's trace, meaning the
				// winning card was played right after a replacement draw.
				hpe.setGangShangPao(actions.lastButTwo() == InteractiveAction.Gang);
				hpe.setHaiDiLaoYue(cardsInfo().getCardWall().getRemain() == 0);
				hpe.setQiangGangHu(actions.last() == InteractiveAction.Gang);
				setFocusDir(dir);
				// If the round continues after this Hu, the caller's None makes the seat after the
				// winner draw, because focus is now on the winner.
				jump = huPai(hpe) ? Jump.Break : Jump.None;
			}else if(action == InteractiveAction.Gang) {
				final Dir chuPaiDir = focusDir();
				setFocusDir(dir);
				final HandType gangType = cardsInfo().gang(chuPaiDir, dir, chuPai);
				showGang(chuPaiDir, dir, chuPai, gangType);
				final Card nextPai = zhuaPai(true);
				jump = nextPai == null ? Jump.Break : Jump.Continue;
			}else if(action == InteractiveAction.Peng) {
				final Dir chuPaiDir = focusDir();
				cardsInfo().peng(chuPaiDir, dir, chuPai);
				setFocusDir(dir);
				showPeng(dir, chuPai, chuPaiDir);
				jump = Jump.Continue;
			}else if(action == InteractiveAction.Chi) {
				final Card[] otherTwoCards = event.cards;
				cardsInfo().chi(focusDir(), dir, chuPai, new CardArray(otherTwoCards));
					setFocusDir(dir);
				showChi(otherTwoCards);
				jump = Jump.Continue;
			}else {
				jump = Jump.None;
			}
		}
		return jump;
	}
	
	/**
	 * All winning seats win together without being asked. Focus ends on the last seat in the set's
	 * iteration order, so the next draw comes from the seat after it.
	 */
	private Jump multiDirHuCase(Set<Dir> huDirs, Card card, boolean isQiangGangHu) {
		final Dir fangPaoDir = focusDir();
		
		if(isQiangGangHu) {
			// For QiangGang the added card is taken back out of the Gang hand first, leaving a
			// Peng.
			rollbackJiaGang(fangPaoDir, card);
		}
		
		Dir lastHuDir = null;
		for(final Dir dir : huDirs) {
			lastHuDir = dir;
		}
		
		final Dir[] dirs = huDirs.toArray(new Dir[huDirs.size()]);
		final CardsInfo cardsInfo = cardsInfo();
		// The same card object is added to every winner's hand.
		for(final Dir dir : dirs) {
			cardsInfo.getShouPai(dir).add(card);
		}
		if(!isQiangGangHu) {
			cardsInfo.removeC_P_G_H_ChuPai(fangPaoDir, card);
		}
		final HuPaiEvent hpe = new HuPaiEvent(dirs, new Dir[] {fangPaoDir}, card, runtime().getTryNFanHu());
		final Actions actions = Tracer.getTrace(fangPaoDir);
		hpe.setGangShangPao(actions.lastButTwo() == InteractiveAction.Gang);
		hpe.setHaiDiLaoYue(cardsInfo().getCardWall().getRemain() == 0);
		hpe.setQiangGangHu(isQiangGangHu);
		setFocusDir(lastHuDir);
		Jump jump;
		if(huPai(hpe)) { // 胡后终止牌局
			jump = Jump.Break;
		}else {
			turnNextFocusDir();
			final Card nextPai = zhuaPai(false);
			if(nextPai == null) {
				jump = Jump.Break;
			}else {
				jump = Jump.Continue;
			}
		}
		return jump;
	}
	
	/**
	 * Unlike multiDirHuCase, the seat is asked first and may answer Hu, Gang, Peng, Chi or Pass.
	 */
	private Jump singleDirHuCase(final Card card, final Map<Dir, MenuOption> optionMap, final Dir dir, boolean isQiangGangHu) {
		final Dir chuPaiDir = focusDir();
		final MenuOption option = optionMap.get(dir);
		final Player player = gameContext().getPlayer(dir);
		final MjEvent event = player.choose(card, cardsInfo(), option);
		Jump jump;
		if(stopFlag) { // 强制终局重开
			jump = Jump.Break;
		}else if(event.action == InteractiveAction.Hu) {
			final CardsInfo cardsInfo = cardsInfo();
			cardsInfo.getShouPai(dir).add(card);
			if(!isQiangGangHu) {
				cardsInfo.removeC_P_G_H_ChuPai(chuPaiDir, card);
			}else {
				rollbackJiaGang(chuPaiDir, card);
			}
			final HuPaiEvent hpe = new HuPaiEvent(new Dir[] {dir}, new Dir[] {chuPaiDir}, card, runtime().getTryNFanHu());
			final Actions actions = Tracer.getTrace(chuPaiDir);
			hpe.setGangShangPao(actions.lastButTwo() == InteractiveAction.Gang);
			hpe.setHaiDiLaoYue(cardsInfo().getCardWall().getRemain() == 0);
			hpe.setQiangGangHu(isQiangGangHu);
			if(huPai(hpe)) {
				jump = Jump.Break; // 胡后结束
			}else { // 牌局未结束，下家继续摸牌
				turnNextFocusDir();
				final Card nextPai = zhuaPai(false);
				if(nextPai == null) {
					jump = Jump.Break; // 流局结束
				}else {
					jump = Jump.Continue; // 继续牌局
				}
			}
		}else if(event.action == InteractiveAction.Gang) {
			setFocusDir(dir);
			final HandType gangType = cardsInfo().gang(chuPaiDir, dir, card);
			showGang(chuPaiDir, dir, card, gangType);
			final Card nextPai = zhuaPai(true);
			if(nextPai == null) {
				jump = Jump.Break;
			}else {
				jump = Jump.Continue;
			}
		}else if(event.action == InteractiveAction.Peng) {
			cardsInfo().peng(chuPaiDir, dir, card);
			setFocusDir(dir);
			showPeng(dir, card, chuPaiDir);
			jump = Jump.Continue;
		}else if(event.action == InteractiveAction.Chi) {
			// Chi has the lowest priority. The remaining seats' Peng or Gang is tried first, and
			// the Chi goes ahead only if that returns None.
			optionMap.remove(dir); // 吃前需判其他人是否需要碰杠
			jump = requestCPG(card, optionMap);
			if(jump == Jump.None) {
				final Card[] otherTwoCards = event.cards;
				cardsInfo().chi(chuPaiDir, dir, card, new CardArray(otherTwoCards));
				setFocusDir(dir);
				showChi(otherTwoCards);
				jump = Jump.Continue;
			}
		}else { // Pass
			// Dropping the seat lets multiDirChoose continue with the remaining seats.
			optionMap.remove(dir);
			jump = Jump.None;
		}
		return jump;
	}
	
	/**
	 * Matches the card by reference to the hand's first card. Each matching JiaGang hand loses
	 * that card and becomes a Peng again.
	 */
	protected void rollbackJiaGang(Dir gangDir, Card gangCard) {
		final HandList cpg = cardsInfo().getChiPengGang(gangDir);
		for(final Hand hand : cpg.getAllHand()) {
			if(hand.getType() == HandType.JiaGang && hand.get(0) == gangCard) {
				hand.remove(gangCard);
				hand.setType(HandType.Peng);
			}
		}
	}
	
	/**
	 * Asks at most one seat, the one MjHelper picks. Gang is followed by a replacement draw; a
	 * decline removes the seat and returns None.
	 */
	private Jump requestCPG(Card card, final Map<Dir, MenuOption> optionMap) {
		Jump jump;
		final Dir gangOrPengDir = MjHelper.filtratePengOrGangDir(optionMap);
		if(gangOrPengDir == MjHelper.NOT_FOUND) {
			jump = Jump.None;
		}else {
			final Player player = gameContext().getPlayer(gangOrPengDir);
			final MjEvent event = player.choose(card, cardsInfo(), optionMap.get(gangOrPengDir));
			if(stopFlag) {
				jump = Jump.Break;
			}else {
				final InteractiveAction operateAction = event.action;
				if(operateAction == InteractiveAction.Gang) {
					final Dir chuPaiDir = focusDir();
					setFocusDir(gangOrPengDir);
					final HandType gangType = cardsInfo().gang(chuPaiDir, gangOrPengDir, card);
					showGang(chuPaiDir, gangOrPengDir, card, gangType);
					final Card gangHandPai = zhuaPai(true);
					if(gangHandPai == null) {
						jump = Jump.Break;
					}else {
						jump = Jump.Continue;
					}
				}else if(operateAction == InteractiveAction.Peng) {
					final Dir chuPaiDir = focusDir();
					cardsInfo().peng(chuPaiDir, gangOrPengDir, card);
					setFocusDir(gangOrPengDir);
					showPeng(gangOrPengDir, card, chuPaiDir);
					jump = Jump.Continue;
				}else { // 放弃碰杠，移除该家选项
					optionMap.remove(gangOrPengDir);
					jump = Jump.None;
				}
			}
		}
		return jump;
	}
	
	/**
	 * Asks the last seat left in multiDirChoose; declining returns None so the loop moves to the
	 * next draw.
	 */
	private Jump soleDirChoose(Card chuPai, Dir dir, MenuOption option) { // 剩余一家吃碰杠
		Jump jump;
		final Player player = gameContext().getPlayer(dir);
		final MjEvent event = player.choose(chuPai, cardsInfo(), option);
		if(stopFlag) {
			jump = Jump.Break;
		}else {
			final InteractiveAction operateAction = event.action;
			if(operateAction == InteractiveAction.Gang) {
				final Dir chuPaiDir = focusDir();
				final HandType gangType = cardsInfo().gang(chuPaiDir, dir, chuPai);
				setFocusDir(dir);
				showGang(chuPaiDir, dir, chuPai, gangType);
				final Card gangHandPai = zhuaPai(true);
				if(gangHandPai == null) {
					jump = Jump.Break;
				}else {
					jump = Jump.Continue;
				}
			}else if(operateAction == InteractiveAction.Peng) {
				final Dir chuPaiDir = focusDir();
				cardsInfo().peng(chuPaiDir, dir, chuPai);
				setFocusDir(dir);
				showPeng(dir, chuPai, chuPaiDir);
				jump = Jump.Continue;
			}else if(operateAction == InteractiveAction.Chi) {
				final Card[] otherTwoCards = event.cards;
				final Dir chuPaiDir = focusDir();
				cardsInfo().chi(chuPaiDir, dir, chuPai, new CardArray(otherTwoCards));
				setFocusDir(dir);
				showChi(otherTwoCards);
				jump = Jump.Continue;
			}else {
				jump = Jump.None;
			}
		}
		return jump;
	}
	
	/**
	 * recordHuPaiEvent runs first because it marks the winners non-active, and isLastHu then
	 * counts the active players that remain.
	 */
	protected boolean huPai(HuPaiEvent event) {
		recordHuPaiEvent(event);
		playHuPaiSound(event);
		scene.showHuPai(event);
		if(observer != null) {
			observer.onHuPaiEvent(this, event);
		}
		return isLastHu();
	}

	/**
	 * A null result means the wall is empty and the round is over. A card with isHua is played out
	 * at once and replaced by an ordinary draw, recursing until a non-hua card or null comes up.
	 * Only the non-hua card is traced as ZhuaPai.
	 */
	protected Card zhuaPai(boolean isBuPai) {
		final Card card = nextPai(isBuPai);
		if(card == null) {
			return null;
		}
		if(card.isHua()) {
			cardsInfo().chuPai(focusDir(), card);
			showChuPai(card);
			return zhuaPai(false);
		}else {
			showZhuaPai(isBuPai);
		}
		return card;
	}
	
	/**
	 * Sets lastZhuaPai on every draw, including hua cards and null.
	 */
	protected Card nextPai(boolean isBuPai) {
		Card card;
		if(isBuPai) {
			card = cardsInfo().buPai(focusDir());
		}else {
			card = cardsInfo().zhuaPai(focusDir());
		}
		Tracer.setLastZhuaPai(card);
		return card;
	}
	
	/**
	 * Starting at the zhuangJia, i runs through the first four Dir values in turn. For i below 12
	 * each seat gets 4 cards, three times round (12 each); the next four steps give 1 card each
	 * (13 each). The zhuangJia then gets one more, for 14.
	 */
	public void faPai() {
		final CardWall cardWall = cardsInfo().getCardWall();
		final Dir zhuangJia = cardWall.getZhuangJia();
		final int ordinal = zhuangJia.ordinal();
	
		for(int i = 0 ; i < 16 ; ++i) {
			final int index = (i + ordinal) % 4;
			final Dir dir = Dir.values()[index];
			cardsInfo().faPai(dir, i < 12 ? 4 : 1);
		}
		cardsInfo().faPai(zhuangJia, 1);
		scene.showFaPai();
	}
	
	public void showPlayerUpgrade() {
		scene.playerShowUpgrade();
	}
	
	public void showNPCUpgrade(Dir dir, int roleId, int grade) {
		scene.NPCShowUpgrade(dir,roleId,grade);
	}
	
	public void sitDown(boolean newGame, Map<Dir, ActiveState> playerMap) {
		gameContext().sitDown(playerMap);
		scene.showSitDown(newGame);;
		scene.entrance();
	}
	
	public void showStartInfo(boolean newGame) {
		scene.showStartInfo(newGame);
	}
	
	/**
	 * Restores the static Tracer state and the scene; focus is restored separately by bindRuntime
	 * from the same StateInfo.
	 */
	public void recover(StateInfo stateInfo) {
		Tracer.setLastChuPai(stateInfo.getLastChuPai());
		Tracer.setLastZhuaPai(stateInfo.getLastZhuaPai());
		Tracer.setHistory(stateInfo.getHistoryMap());
		scene.recover(stateInfo.getCardsInfo());
	}
	
	/**
	 * A loop that is running ends at its next stopFlag check; reset() must clear the flag before
	 * enterLoop runs again.
	 */
	public void stop() {
		stopFlag = true;
		scene.release();
	}
	
	public void reset() {
		stopFlag = false;
	}
	
	/**
	 * Without XueZhan the first Hu ends the round. With it, play continues until fewer than 2
	 * seats are active: with 4 seats, after one win 3 remain and play goes on, and after three
	 * wins 1 remains and it stops.
	 */
	protected boolean isLastHu() {
		return !isXueZhan() || gameContext().activePlayers() < 2;
	}
	
	private void showZhuaPai(boolean isBuPai) {
		
		// The draw sound plays only for the Outside seat.
		if(focusDir() == Dir.Outside) {
			SoundAgent.get().play("zhua", null);
		}
		scene.showZhuaPai(focusDir(), isBuPai);
		final Actions actions = Tracer.getTrace(focusDir());
		actions.push(InteractiveAction.ZhuaPai);
	}
	
	private void showChuPai(Card chuPai) {
		
		SoundAgent.get().play(getSoundClipId(focusDir(), chuPai), null);
		
		scene.showChuPai(focusDir(), chuPai);
		final Actions actions = Tracer.getTrace(focusDir());
		actions.push(InteractiveAction.ChuPai);
	}
	
	private void showChuPai(MjEvent event) {
		
		// The card is read from the scene by index before scene.showChuPai removes it from the
		// seat's standing cards.
		final Card chuPai = scene.getStandCardAtIndex(focusDir(), event.chuPaiIndex);

		SoundAgent.get().play(getSoundClipId(focusDir(), chuPai), null);
		
		scene.showChuPai(focusDir(), event.chuPaiIndex);
		final Actions actions = Tracer.getTrace(focusDir());
		actions.push(InteractiveAction.ChuPai);
	}
	
	private void showChi(final Card[] otherTwoCards) {
		
		SoundAgent.get().play("chi_" + getSexSuffix(focusDir()), null);
		
		scene.showChi(focusDir(), otherTwoCards);
		final Actions actions = Tracer.getTrace(focusDir());
		actions.push(InteractiveAction.Chi);
	}
	
	private void showPeng(Dir dir, Card card, Dir chuPaiDir) {
		
		SoundAgent.get().play("peng_" + getSexSuffix(dir), null);
		
		scene.showPeng(chuPaiDir, dir, card);
		final Actions actions = Tracer.getTrace(dir);
		actions.push(InteractiveAction.Peng);
	}
	
	protected void showGang(final Dir chuPaiDir, final Dir gangDir, final Card card, final HandType gangType) {
		
		SoundAgent.get().play("gang_" + getSexSuffix(gangDir), null);
		
		scene.showGang(chuPaiDir, gangDir, card, gangType);
		final Actions actions = Tracer.getTrace(gangDir);
		actions.push(InteractiveAction.Gang);
	}
	
	private void playHuPaiSound(HuPaiEvent event) {
		
		// The voice follows the first winner's role, and isZiMo selects the self-draw clip over
		// the ordinary Hu clip.
		String sexSuffix = getSexSuffix(event.getHuPaiDirs()[0]);
		if(event.getHuType().isZiMo) {
			SoundAgent.get().play("zimo_" + sexSuffix, null);
		}else {
			SoundAgent.get().play("hu_" + sexSuffix, null);
		}
		
		if(event.humanWin()) {
			SoundAgent.get().play("win", null);
		}
		if(event.humanLose()) {
			SoundAgent.get().play("lose", null);
		}
	}
	
	protected void recordHuPaiEvent(final HuPaiEvent event) { // 记录过程
		
		final Dir[] huPaiDirs = event.getHuPaiDirs();
		// Each winner gets Hu traced and is set non-active; isLastHu later counts the players
		// still active.
		for(final Dir dir : huPaiDirs) {
			final Actions actions = Tracer.getTrace(dir);
			actions.push(InteractiveAction.Hu);
			gameContext().setNonActive(dir);
		}
		
		final CheckoutData checkoutData = runtime().getCheckoutData();
		checkoutData.addHuPaiEvent(event);
	}
	
	// context helpers
	public GameContext gameContext() {
		return GameContext.get();
	}
	
	public RuntimeData runtime() {
		return gameContext().getRuntime();
	}
	
	public Dir focusDir() {
		return gameContext().getFocusDir();
	}
	
	public CardsInfo cardsInfo() {
		return runtime().getCardsInfo();
	}
	
	public void setFocusDir(Dir focusDir) {
		gameContext().setFocusDir(focusDir);
		if(looping) {
			scene.showFocusing(focusDir);
		}
	}
	
	/**
	 * Builds the clip id from the card's lowercased toString, an underscore and the seat's sex
	 * suffix, such as "<card>_m" for a male role.
	 */
	private String getSoundClipId(Dir dir, Card card) {
		return String.format("%s_%s", card.toString().toLowerCase(), getSexSuffix(dir));
	}
	
	/**
	 * Returns "m" when the seat's role isMale, otherwise "w".
	 */
	protected String getSexSuffix(final Dir dir) {

		return gameContext().getPlayer(dir).getRole().isMale() ? "m" : "w";
	}
	
	protected abstract boolean isXueZhan();
	
	/**
	 * Returns the buffer itself, not a copy; the next saveSnapshot resets and refills it.
	 */
	public synchronized ByteArrayOutputStream getSnapshot() {
		return snapshot;
	}
	
	public void clearSnapshot() {
		snapshot = null;
	}

	public void resetPlayer() {
		if(gameContext() != null && gameContext().getRuntime() != null) {
			gameContext().getRuntime().setPlayerMap(null);
		}
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void showSomething(Displayable toBeShown) {
		scene.addChild(toBeShown);
	}
	
	public RoundObserver getObserver() {
		return observer;
	}
	
	/**
	 * Adds one to the id on each call.
	 */
	public void turnNext() {
		setId(getId() + 1);
	}
	
	/**
	 * Reads each seat's current exp through a new RoleCenter and converts it with
	 * LevelDefine.getLevel. A seat missing from playerMap makes this throw NullPointerException.
	 */
	public void recordLevelInfo() {
		Map<Dir, Player> playerMap = gameContext().getRuntime().getPlayerMap();
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		Role role = playerMap.get(Dir.Outside).getRole();
		expLevelInfo[0] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
		role = playerMap.get(Dir.Right).getRole();
		expLevelInfo[1] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
		role = playerMap.get(Dir.Inside).getRole();
		expLevelInfo[2] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
		role = playerMap.get(Dir.Left).getRole();
		expLevelInfo[3] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
	}
	
	/**
	 * Fills indices 4 to 7 the same way recordLevelInfo fills 0 to 3, so the two calls bracket any
	 * change in level.
	 */
	public void upgradeLevel() {
		Map<Dir, Player> playerMap = gameContext().getRuntime().getPlayerMap();
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		Role role = playerMap.get(Dir.Outside).getRole();
		expLevelInfo[4] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
		role = playerMap.get(Dir.Right).getRole();
		expLevelInfo[5] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
		role = playerMap.get(Dir.Inside).getRole();
		expLevelInfo[6] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
		role = playerMap.get(Dir.Left).getRole();
		expLevelInfo[7] = LevelDefine.getLevel(roleCenter.find(role.getId()).getExp());
	}
}
