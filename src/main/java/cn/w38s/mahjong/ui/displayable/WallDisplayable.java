/*
 * Builds the on-screen wall of face-down tiles from a CardWall and lets other code take single
 * tiles off it. The constructor measures the tile bitmaps and fills the static start coordinates.
 * setCardWall then works out which wall indices are already gone and lays out two-tile stacks
 * along the bottom, left, top and right sides in wall-index order, with one CardDisplayable per
 * remaining index. Each tile is kept in a draw-order list and in a map keyed by wall index, so
 * pull can hand a tile out and stop drawing it. setCardWall, draw and pull all synchronize on the
 * instance.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.MjResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallDisplayable extends Displayable {
	
	
	/**
	 * Pixel origins that each side's stacks are offset from. They are static, so every instance
	 * shares them and each preCalcPositions call overwrites them.
	 */
	private static int BOTTOM_START_X;
	private static int BOTTOM_START_Y;
	
	private static int LEFT_START_X;
	private static int LEFT_START_Y;
	
	private static int TOP_START_X;
	private static int TOP_START_Y;
	
	private static int RIGHT_START_X;
	private static int RIGHT_START_Y;
	
	/**
	 * Pixels between a stack's lower tile and the upper tile drawn above it. The same amount is
	 * also trimmed from the left/right step height, so stacks on those sides overlap by it.
	 */
	private static final int VIEW_POINT_REDUCE = 12;
	
	/**
	 * Draw order: later entries paint over earlier ones. This is why each stack adds its lower
	 * tile before its upper one.
	 */
	private List<CardDisplayable> tilesList = new ArrayList<CardDisplayable>();
	
	/**
	 * Wall index to tile. Only indices that were laid out and not yet pulled have an entry.
	 */
	private Map<Integer, CardDisplayable> tilesMap = new HashMap<Integer, CardDisplayable>();
	
	private int topBottomTileWidth;
	
	private int leftRightTileHeight;
	
	public WallDisplayable() {
		MjResources resources = MjResources.get();
		Bitmap wallTopBottom = resources.getTypedBitmap("wall_top_bottom");
		Bitmap wallLeftRight = resources.getTypedBitmap("wall_left_right");
		topBottomTileWidth = wallTopBottom.getWidth();
		// Row step for the left and right sides: the bitmap height minus the stack offset.
		leftRightTileHeight = wallLeftRight.getHeight() - VIEW_POINT_REDUCE;
		preCalcPositions();
	}
	
	/**
	 * A GuoBiao rule type selects one set of fixed origins and any other rule type selects the
	 * second set. Every later layout by any instance uses them.
	 */
	public void preCalcPositions() {
		RuleType gameType = Config.get().getRuleType();
		boolean guoBiao = gameType.isGuoBiao();

		BOTTOM_START_X = guoBiao ? 207 : 261;
		BOTTOM_START_Y = 550;
		
		LEFT_START_X = 151;
		LEFT_START_Y = guoBiao ? 139 : 194;
		
		TOP_START_X = guoBiao ? 207 : 261;
		TOP_START_Y = 139;
		
		RIGHT_START_X = 829;
		RIGHT_START_Y = guoBiao ? 139 : 194;
	}
	
	/**
	 * Appends tiles without clearing tilesList or tilesMap, so each call adds another full set of
	 * displayables.
	 */
	public synchronized void setCardWall(CardWall cardWall) {
		List<Integer> goneRange = null;

		// While more than 83 cards remain, goneRange stays null and every index is laid out. At 83
		// or fewer, the taken indices are computed.
		if (cardWall.getRemain() <= 83)
			goneRange = calcGoneRange(cardWall);
		
		int dunShuTopBottom = cardWall.getDunShuTopBottom();
		int dunShuLeftRight = cardWall.getDunShuLeftRight();
		
		// Sides are laid out in the order bottom, left, top, right, so each side starts at the
		// total stack count of the sides before it. For example, with 17 top/bottom stacks and 17
		// left/right stacks, the left side starts at stack 17, the top at 34 and the right at 51.
		int startIndexLeftRight = dunShuTopBottom;
		int startIndexRightLeft = dunShuTopBottom + dunShuLeftRight;
		int startIndexBottomTop = dunShuTopBottom * 2 + dunShuLeftRight;
		
		// A computed but empty goneRange skips layout entirely and leaves the wall empty, while a
		// null goneRange lays out every index.
		if (goneRange == null || goneRange.size() > 0) {
			addBottomWall(cardWall, dunShuTopBottom, goneRange);
			addLeftWall(cardWall, startIndexLeftRight, dunShuLeftRight, goneRange);
			addTopWall(cardWall, startIndexRightLeft, dunShuTopBottom, goneRange);
			addRightWall(cardWall, startIndexBottomTop, dunShuLeftRight, goneRange);			
		}
	}
	
	/**
	 * Forward indices run from zhuaPaiIndexStart up to zhuaPaiIndex, excluding zhuaPaiIndex, and
	 * wrap past the last card to 0. For example, with 136 cards, a start of 130 and a current
	 * index of 4, the result is 130..135 then 0..3. Backward indices run from buPaiIndexStart down
	 * to buPaiIndex, excluding buPaiIndex, and wrap from 0 to cardCount-1; each passes through
	 * translateNatureBuPaiIndex before being added. When a start equals its current index, that
	 * run adds nothing.
	 */
	private List<Integer> calcGoneRange(CardWall cardWall) {
		int cardCount = cardWall.totalCards();
		int dicePoint = cardWall.getDicePoint();
		Dir zhuangJia = cardWall.getZhuangJia();
		
		int zhuaPaiIndexStart = cardWall.calcInitZhuaPaiIndex(dicePoint, zhuangJia);
		int buPaiIndexStart = cardWall.calcInitBuPaiIndex(dicePoint, zhuangJia);
		
		int zhuaPaiIndex = cardWall.getZhuaPaiIndex();
		int buPaiIndex = cardWall.getOriginalBuPaiIndex();	// 直接使用原始的
		
		List<Integer> goneRange = new ArrayList<Integer>();
		
		if (zhuaPaiIndexStart < zhuaPaiIndex) {
			for (int index = zhuaPaiIndexStart; index < zhuaPaiIndex; index++)
				goneRange.add(index);
		} else if (zhuaPaiIndexStart > zhuaPaiIndex) {
			for (int index = zhuaPaiIndexStart; index < cardCount; index++)
				goneRange.add(index);
			
			for (int index = 0; index < zhuaPaiIndex; index++)
				goneRange.add(index);
		}
		
		if (buPaiIndex < buPaiIndexStart) {
			for (int index = buPaiIndexStart; index > buPaiIndex; index--) 
				goneRange.add(CardWall.translateNatureBuPaiIndex(index));
		} else if (buPaiIndex > buPaiIndexStart) {
			// Example of the wrap: with 136 cards, a start of 2 and a current index of 133, the
			// raw indices are 2, 1, 0, 135, 134.
			for (int index = buPaiIndexStart; index >= 0; index--) 
				goneRange.add(CardWall.translateNatureBuPaiIndex(index));
			
			for (int index = cardCount - 1; index > buPaiIndex; index--) 
				goneRange.add(CardWall.translateNatureBuPaiIndex(index));
		}
		
		return goneRange;
	}
	
	/**
	 * Stack i holds wall indices 2i (upper) and 2i+1 (lower). Stacks are placed right to left, so
	 * with dunShu 17, stack 0 sits at BOTTOM_START_X + 16 tile widths and stack 16 sits at
	 * BOTTOM_START_X.
	 */
	private void addBottomWall(CardWall cardWall, int dunShu, List<Integer> goneRange) {
		for (int i = 0; i < dunShu; i++) {
			int upIndex = i * 2;
			int downIndex = upIndex + 1;
			
			int x = BOTTOM_START_X + (dunShu - i - 1) * topBottomTileWidth;
			int y = BOTTOM_START_Y;
			
			// The lower tile goes into the list first, so the upper tile, drawn VIEW_POINT_REDUCE
			// pixels higher, is painted over it.
			addTile(cardWall, downIndex, goneRange, new Point(x, y), Posture.WallBottom);
			
			y -= VIEW_POINT_REDUCE;
			addTile(cardWall, upIndex, goneRange, new Point(x, y), Posture.WallBottom);				
		}
	}
	
	/**
	 * Walks the stacks from last to first, so tiles are added from the top row downward and lower
	 * rows paint over higher ones. The side's first stack lands at the bottom row and its last
	 * stack at LEFT_START_Y.
	 */
	private void addLeftWall(CardWall cardWall, int startDunShu, int dunShu, List<Integer> goneRange) {
		for (int i = dunShu - 1; i >= 0; i--) {
			int upIndex = (startDunShu + i) * 2;
			int downIndex = upIndex + 1;
			
			int x = LEFT_START_X;
			int y = LEFT_START_Y + (dunShu - i - 1) * leftRightTileHeight;
			
			addTile(cardWall, downIndex, goneRange, new Point(x, y), Posture.WallLeft);

			y -= VIEW_POINT_REDUCE;
			addTile(cardWall, upIndex, goneRange, new Point(x, y), Posture.WallLeft);				
		}
	}
	
	/**
	 * Top stacks run left to right from TOP_START_X in wall order.
	 */
	private void addTopWall(CardWall cardWall, int startDunShu, int dunShu, List<Integer> goneRange) {
		for (int i = 0; i < dunShu; i++) {
			int upIndex = (startDunShu + i) * 2;
			int downIndex = upIndex + 1;
			
			int x = TOP_START_X + (topBottomTileWidth * i);
			int y = TOP_START_Y;
			
			addTile(cardWall, downIndex, goneRange, new Point(x, y), Posture.WallTop);
			
			y -= VIEW_POINT_REDUCE;
			addTile(cardWall, upIndex, goneRange, new Point(x, y), Posture.WallTop);				
		}
	}
	
	/**
	 * Right stacks run downward from RIGHT_START_Y in wall order and are added from the top, so
	 * each lower stack paints over the one above it.
	 */
	private void addRightWall(CardWall cardWall, int startDunShu, int dunShu, List<Integer> goneRange) {
		for (int i = 0; i < dunShu; i++) {
			int upIndex = (startDunShu + i) * 2;
			int downIndex = upIndex + 1;
			
			int x = RIGHT_START_X;
			int y = RIGHT_START_Y + (leftRightTileHeight * i);
			
			addTile(cardWall, downIndex, goneRange, new Point(x, y), Posture.WallRight);
			
			y -= VIEW_POINT_REDUCE;
			addTile(cardWall, upIndex, goneRange, new Point(x, y), Posture.WallRight);				
		}
	}
	
	/**
	 * Indices in goneRange get no displayable. The card is still fetched for them, and
	 * goneRange.contains scans the whole list for every tile.
	 */
	private void addTile(CardWall cardWall, int index, List<Integer> goneRange, Point position, Posture posture) {
		Card card = cardWall.getCard(index);
		
		if (goneRange == null || !goneRange.contains(index)) {
			CardDisplayable tileDisplayable = new CardDisplayable(card, posture, position);

			tilesList.add(tileDisplayable);
			tilesMap.put(index, tileDisplayable);				
		}
	}
	
	@Override
	public synchronized void draw(Canvas canvas) {
		for (CardDisplayable cardDisplayable: tilesList)
			cardDisplayable.draw(canvas);
	}

	@Override
	public boolean removable() {
		return false;
	}
	
	/**
	 * Removes the tile from both collections and returns it. For an index that was never laid out
	 * or was already pulled, it returns null and the list is left untouched.
	 */
	public synchronized CardDisplayable pull(int position) {
		CardDisplayable tile = tilesMap.remove(position);
		tilesList.remove(tile);
		
		return tile;
	}
	
}
