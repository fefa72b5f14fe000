/*
 * An abstract scene that draws a four-seat mahjong table: a background, the card wall, and, for
 * each direction, a line of standing cards, a line of discards and a line of chi/peng/gang melds.
 * reset must run first, since it creates the wall displayable and clears the children. entrance
 * then builds the twelve lines, adds them along with the camera and remind widgets, and decides
 * whether the remind hint shows. recover refills those lines from a CardsInfo snapshot and lays
 * them out without animation, so it needs entrance to have run. The direction mapping is the same
 * everywhere: Outside is bottom, Right is right, Inside is top, Left is left.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.MenuDisplayable;
import cn.w38s.mahjong.ui.displayable.WallDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.hands.CPGBottomLine;
import cn.w38s.mahjong.ui.displayable.hands.CPGLeftLine;
import cn.w38s.mahjong.ui.displayable.hands.CPGRightLine;
import cn.w38s.mahjong.ui.displayable.hands.CPGTopLine;
import cn.w38s.mahjong.ui.displayable.hands.HandBottomDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandLeftDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandRightDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandTopDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandsLine;
import cn.w38s.mahjong.ui.displayable.tiles.ChuPaiBottomLine;
import cn.w38s.mahjong.ui.displayable.tiles.ChuPaiLeftLine;
import cn.w38s.mahjong.ui.displayable.tiles.ChuPaiLine;
import cn.w38s.mahjong.ui.displayable.tiles.ChuPaiRightLine;
import cn.w38s.mahjong.ui.displayable.tiles.ChuPaiTopLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandBottomLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandLeftLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandRightLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandTopLine;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

public abstract class GameSceneBase extends Scene {

	protected BitmapDisplayable background;
	protected WallDisplayable wallDisplayable;
	protected ButtonDisplayable cameraButton;
	protected ButtonDisplayable remindButton;
	protected BitmapDisplayable remindWing;
	protected MenuDisplayable menuDisplayable;

	// 起手牌
	protected StandBottomLine standBottomLine;
	protected StandLeftLine standLeftLine;
	protected StandTopLine standTopLine;
	protected StandRightLine standRightLine;

	// 出牌
	protected ChuPaiBottomLine chuPaiBottomLine;
	protected ChuPaiLeftLine chuPaiLeftLine;
	protected ChuPaiTopLine chuPaiTopLine;
	protected ChuPaiRightLine chuPaiRightLine;

	// 吃碰杠
	protected CPGBottomLine cpgBottomLine;
	protected CPGLeftLine cpgLeftLine;
	protected CPGTopLine cpgTopLine;
	protected CPGRightLine cpgRightLine;

	protected CardWall cardWall;

	/**
	 * Builds the camera and remind widgets only once. Every call to entrance adds these same
	 * instances again after reset has cleared the children. The wing and the remind button share
	 * the point (740, 720), so the wing is drawn under the button.
	 */
	public GameSceneBase() {
		cameraButton = new ButtonDisplayable(MjResources.get().getBitmap(R.drawable.btn_camera_normal), MjResources.get()
				.getBitmap(R.drawable.btn_camera_focus), new Point(865, 40));
		remindWing = new BitmapDisplayable(MjResources.get().getBitmap(R.drawable.wing), new Point(740, 720));
		remindButton = new ButtonDisplayable(MjResources.get().getBitmap(R.drawable.remind), MjResources.get().getBitmap(R.drawable.remind), new Point(
				740, 720));
	}

	/**
	 * The background bitmap is chosen from the rule type only on the first reset and kept after
	 * that. A rule change on a later reset does not swap it. The wall displayable is recreated
	 * every time, so setCardWall must be called after reset.
	 */
	public void reset(boolean newGame) {
		if (background == null) {
			RuleType ruleType = Config.get().getRuleType();
			Bitmap bitmapBG = MjResources.get().getBitmap(ruleType.isGuoBiao() ? R.drawable.gb_playing_bg : R.drawable.sc_playing_bg);
			background = new BitmapDisplayable(bitmapBG);
		}
		wallDisplayable = new WallDisplayable();
		if (topOnes != null) {
			topOnes.clear();
		}
		// Clearing the children also drops every line that entrance added, so entrance has to be
		// called again before the lines are drawn.
		children.clear();
		addChild(background, wallDisplayable);
	}

	/**
	 * Each line starts at its class's START_X/START_Y constants. The lines are new objects on
	 * every call, so cards from an earlier game are not carried over.
	 */
	public void entrance() {
		standBottomLine = new StandBottomLine(new Point(StandBottomLine.START_X, StandBottomLine.START_Y));
		standTopLine = new StandTopLine(new Point(StandTopLine.START_X, StandTopLine.START_Y));
		standLeftLine = new StandLeftLine(new Point(StandLeftLine.START_X, StandLeftLine.START_Y));
		standRightLine = new StandRightLine(new Point(StandRightLine.START_X, StandRightLine.START_Y));
		chuPaiBottomLine = new ChuPaiBottomLine(new Point(ChuPaiBottomLine.START_X, ChuPaiBottomLine.START_Y));
		chuPaiLeftLine = new ChuPaiLeftLine(new Point(ChuPaiLeftLine.START_X, ChuPaiLeftLine.START_Y));
		chuPaiTopLine = new ChuPaiTopLine(new Point(ChuPaiTopLine.START_X, ChuPaiTopLine.START_Y));
		chuPaiRightLine = new ChuPaiRightLine(new Point(ChuPaiRightLine.START_X, ChuPaiRightLine.START_Y));
		cpgBottomLine = new CPGBottomLine(new Point(CPGBottomLine.START_X, CPGBottomLine.START_Y));
		cpgLeftLine = new CPGLeftLine(new Point(CPGLeftLine.START_X, CPGLeftLine.START_Y));
		cpgTopLine = new CPGTopLine(new Point(CPGTopLine.START_X, CPGTopLine.START_Y));
		cpgRightLine = new CPGRightLine(new Point(CPGRightLine.START_X, CPGRightLine.START_Y));
		addChild(standBottomLine, standTopLine, standLeftLine, standRightLine, chuPaiBottomLine, chuPaiTopLine, chuPaiLeftLine, chuPaiRightLine,
				cpgBottomLine, cpgTopLine, cpgLeftLine, cpgRightLine, cameraButton, remindWing, remindButton);
		setRemindState();
	}
	
	/**
	 * Shows the pulsing remind hint only for the first three entrances into each of the five
	 * listed room types. A counter is raised only when the hint is shown. For example, a count of
	 * 2 shows the hint and becomes 3, and the next entrance fails the < 3 test and hides it. Any
	 * other room type always hides it. The config is saved on every call, whether or not a counter
	 * changed.
	 */
	private void setRemindState() {
		boolean show = false;
		RoomType roomType = GameContext.get().getRoomType();
		Config.TipsShowCounter counter = Config.get().getTipsShowCounter();
		if (roomType == RoomType.GbZmc && counter.getGbZmc() < 3) {
			show = true;
			counter.increaseGbZmc();
		} else if (roomType == RoomType.GbNfc && counter.getGbNfc() < 3) {
			show = true;
			counter.increaseGbNfc();
		} else if (roomType == RoomType.ScDzc && counter.getScDzc() < 3) {
			show = true;
			counter.increaseScDzc();
		} else if (roomType == RoomType.ScZmc && counter.getScZmc() < 3) {
			show = true;
			counter.increaseScZmc();
		} else if (roomType == RoomType.ScNfc && counter.getScNfc() < 3) {
			show = true;
			counter.increaseScNfc();
		}
		Config.get().save();
		if (show) {
			// The second 500 ms scale step starts 500 ms in, right after the first, so the pair
			// plays as one shrink-and-grow pulse that loops.
			AnimationGroup ag = new AnimationGroup();
			ag.addAnimation(new ScaleAnimation(500L, 1.0f, 0.7f, 1.0f, 0.7f));
			ag.addAnimation(new ScaleAnimation(500L, 0.7f, 1.0f, 0.7f, 1.0f), 500L);
			ag.enableLoop(true);
			remindWing.startAnimation(ag);
			remindButton.setVisible(true);
		} else {
			remindButton.setVisible(false);
			remindWing.setVisible(false);
		}
	}

	/**
	 * 主要是用来恢复桌上可见的部分（不包括墙）。
	 */
	public void recover(CardsInfo info) {
		// Card displayables are created at a blank Point because the tidy calls further down place
		// them.
		for (Dir d : Dir.values()) {
			CardArray shouPai = info.getShouPai(d);
			CardArray chuPai = info.getChuPai(d);
			HandList chiPengGangs = info.getChiPengGang(d);
			StandLine line = getStandLine(d);
			ChuPaiLine chuPaiLine = getChuPaiLine(d);
			HandsLine cpgLine = getCpgLine(d);
			// 添加手牌
			for (int i = 0; i < shouPai.size(); i++) {
				Card card = shouPai.get(i);
				CardDisplayable cd = new CardDisplayable(card, getStandPosture(d), new Point());
				line.add(cd);
			}
			// 添加出牌
			for (int i = 0; i < chuPai.size(); i++) {
				Card card = chuPai.get(i);
				CardDisplayable cd = new CardDisplayable(card, getChuPaiPosture(d), new Point());
				chuPaiLine.add(cd);
			}
			// 添加吃碰杠
			int size = chiPengGangs.size();
			for (int i = 0; i < size; i++) {
				Hand hand = chiPengGangs.get(i);
				HandDisplayable hd = createHandDisplayable(hand, d);
				cpgLine.add(hd);
			}
			// 移位
			if (size > 0) {
				int dx = 0;
				int dy = 0;
				MjResources r = MjResources.get();
				switch (d) {
				case Outside: // 宽度有三张
					dx = r.getCardWidth(Posture.CPGBottom) * size * 3;
					break;
				case Right: // 长度有三张，但是宽度减去10个像素
					dy = -size * (r.getCardHeight(Posture.CPGRight) - 10) * 3;
					break;
				case Inside: // 宽度有三张
					dx = -size * r.getCardWidth(Posture.CPGTop) * 3;
					break;
				case Left: // 长度有三张，但是宽度减去10个像素
					dy = size * (r.getCardHeight(Posture.CPGLeft) - 10) * 3;
					break;
				}

				if (dx > 0) {
					dx += 10;
				}
				if (dx < 0) {
					dx -= 10;
				}
				if (dy > 0) {
					dy += 10;
				}
				if (dy < 0) {
					dy -= 10;
				}
				line.offset(dx, dy);
			}
			// 刷一下
			boolean isTidyWithAnimations;
			isTidyWithAnimations = line.isTidyWithAnimations();
			line.setTidyWithAnimations(false);
			// Only the Outside line uses recoverTidy, which gives its last card the special
			// handling noted here. Every other line uses a plain tidy.
			if (d == Dir.Outside) { // 对外侧最后一张进行特殊处理。
				line.recoverTidy(true);
			} else {
				line.tidy(true);
			}
			line.setTidyWithAnimations(isTidyWithAnimations);
			isTidyWithAnimations = chuPaiLine.isTidyWithAnimations();
			chuPaiLine.setTidyWithAnimations(false);
			chuPaiLine.tidy(false);
			chuPaiLine.setTidyWithAnimations(isTidyWithAnimations);
			isTidyWithAnimations = cpgLine.isTidyWithAnimations();
			cpgLine.setTidyWithAnimations(false);
			cpgLine.tidy();
			cpgLine.setTidyWithAnimations(isTidyWithAnimations);
			// Each meld's own displayable is tidied the same way, so the cards inside it are laid
			// out and not just the meld line.
			for (int i = 0; i < size; i++) {
				HandDisplayable hd = cpgLine.get(i);
				isTidyWithAnimations = hd.isTidyWithAnimations();
				hd.setTidyWithAnimations(false);
				hd.tidy(true);
				hd.setTidyWithAnimations(isTidyWithAnimations);
			}
		}
	}

	/**
	 * Maps a direction to its standing-card line. A direction matched by no case returns null.
	 */
	public StandLine getStandLine(Dir d) {
		StandLine r = null;
		switch (d) {
		case Outside:
			r = standBottomLine;
			break;
		case Right:
			r = standRightLine;
			break;
		case Inside:
			r = standTopLine;
			break;
		case Left:
			r = standLeftLine;
			break;
		}
		return r;
	}

	/**
	 * Public form of the same discard-line mapping that recover uses privately.
	 */
	public ChuPaiLine getChuPaiLines(Dir d) {
		ChuPaiLine r = null;
		switch (d) {
		case Outside:
			r = chuPaiBottomLine;
			break;
		case Right:
			r = chuPaiRightLine;
			break;
		case Inside:
			r = chuPaiTopLine;
			break;
		case Left:
			r = chuPaiLeftLine;
			break;
		}
		return r;
	}

	private ChuPaiLine getChuPaiLine(Dir d) {
		ChuPaiLine r = null;
		switch (d) {
		case Outside:
			r = chuPaiBottomLine;
			break;
		case Right:
			r = chuPaiRightLine;
			break;
		case Inside:
			r = chuPaiTopLine;
			break;
		case Left:
			r = chuPaiLeftLine;
			break;
		}
		return r;
	}

	private HandsLine getCpgLine(Dir d) {
		HandsLine r = null;
		switch (d) {
		case Outside:
			r = cpgBottomLine;
			break;
		case Right:
			r = cpgRightLine;
			break;
		case Inside:
			r = cpgTopLine;
			break;
		case Left:
			r = cpgLeftLine;
			break;
		}
		return r;
	}

	/**
	 * Unlike the line getters, the posture getters throw when no case matches, instead of
	 * returning null.
	 */
	public Posture getStandPosture(Dir dir) {
		switch (dir) {
		case Outside:
			return Posture.StandBottom;
		case Right:
			return Posture.StandRight;
		case Inside:
			return Posture.StandTop;
		case Left:
			return Posture.StandLeft;
		}
		throw new RuntimeException("Logic Error.");
	}

	public Posture getChuPaiPosture(Dir dir) {
		switch (dir) {
		case Outside:
			return Posture.ChuPaiBottom;
		case Right:
			return Posture.ChuPaiRight;
		case Inside:
			return Posture.ChuPaiTop;
		case Left:
			return Posture.ChuPaiLeft;
		}
		throw new RuntimeException("Logic Error.");
	}

	public Posture getCpgPosture(Dir dir) {
		switch (dir) {
		case Outside:
			return Posture.CPGBottom;
		case Right:
			return Posture.CPGRight;
		case Inside:
			return Posture.CPGTop;
		case Left:
			return Posture.CPGLeft;
		}
		throw new RuntimeException("Logic Error.");
	}

	/**
	 * Makes one displayable per card of the hand, in CPG posture, sized from hand.getCards(). It
	 * then wraps them in the direction's hand class together with the hand type, so the meld knows
	 * its kind when it lays itself out.
	 */
	private HandDisplayable createHandDisplayable(Hand hand, Dir d) {
		CardDisplayable[] cards = new CardDisplayable[hand.getCards().size()];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = new CardDisplayable(hand.get(i), getCpgPosture(d), new Point());
		}
		switch (d) {
		case Outside:
			return new HandBottomDisplayable(new Point(), cards, hand.getType());
		case Right:
			return new HandRightDisplayable(new Point(), cards, hand.getType());
		case Inside:
			return new HandTopDisplayable(new Point(), cards, hand.getType());
		case Left:
			return new HandLeftDisplayable(new Point(), cards, hand.getType());
		}
		throw new RuntimeException("Logic Error.");
	}

	/**
	 * Keeps the wall model and also hands it to the wall displayable that reset created. Calling
	 * this before reset would dereference a null wallDisplayable.
	 */
	public void setCardWall(CardWall cardWall) {
		this.cardWall = cardWall;
		wallDisplayable.setCardWall(cardWall);
	}

	public ButtonDisplayable getCameraButton() {
		return cameraButton;
	}

	public ButtonDisplayable getRemindButton() {
		return remindButton;
	}

}
