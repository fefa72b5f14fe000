/*
 * build must run before anything else, because it sets both the static context used by the static
 * helpers (getString, createTips) and the instance that get returns; each call to build replaces
 * the instance and its caches. Composed bitmaps start from either a mutable copy of cached art
 * (copyOf), a transparent blank, or a drawable stretched to a size, then get text through text and
 * paint and are optionally rotated by turn. Two lazy caches hang off the instance: emphasized
 * tiles per Card, cleared whenever the game type turns, and the head icon list, loaded once.
 */
package cn.w38s.mahjong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.LevelDefine;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The game's resource singleton: the cached art of MjResourcesBase plus the bitmaps composed from
 * it and from text.
 */
public class MjResources extends MjResourcesBase {
	/**
	 * This is the fixed size of each match player tile from createMatchPlayerInfo.
	 */
	private static final int TILE_W = 160, TILE_H = 110;

	/**
	 * Volatile so that a thread calling get sees the instance another thread built.
	 */
	private static volatile MjResources instance;
	private static Context appContext;

	// No initialisers: turnGameType runs inside the super constructor, before they would.
	private Map<Card, Bitmap> emphasized;
	/**
	 * Loaded once from RoleCenter on first use and indexed by a role's icon index.
	 */
	private List<Bitmap> headIcons;

	private MjResources(Context c) {
		super(c);
	}

	public static MjResources build(Context ctx) {
		appContext = ctx;
		instance = new MjResources(ctx);
		return instance;
	}

	public static MjResources get() {
		return instance;
	}

	public static boolean isPrepared() {
		return instance != null;
	}

	public static Context getContext() {
		return appContext;
	}

	public static String getString(int resId) {
		// This throws NullPointerException if build has not run, since appContext is still null.
		return appContext.getString(resId);
	}

	public Typeface getTypeface() {
		return Typeface.DEFAULT;
	}

	public Drawable getDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	@Override
	public void turnGameType() {
		if (emphasized != null) {
			// Emptying the cache drops tiles drawn with the previous type's art, so getEmphasized
			// redraws them from the new art.
			emphasized.clear();
		}
		super.turnGameType();
	}

	public Bitmap getCardImage(Posture p, Card c) {
		// Wall, back and fallen postures return one bitmap whatever the card, so c may be null
		// there. Face postures index an array by c.ordinal() and need a card. Any posture not
		// listed gets the emphasized tile.
		switch (p) {
		case WallLeft:
		case WallRight:
			return getTypedBitmap("wall_left_right");
		case WallTop:
		case WallBottom:
		case FallDownTop:
			return getTypedBitmap("wall_top_bottom");
		case StandLeft:
			return getTypedBitmap("stand_left");
		case StandRight:
			return getTypedBitmap("stand_right");
		case StandTop:
			return getTypedBitmap("stand_top");
		case StandBottom:
			return getTypedBitmapArray("stand_bottom")[c.ordinal()];
		case ChuPaiLeft:
		case CPGLeft:
			return getTypedBitmapArray("chupai_left")[c.ordinal()];
		case ChuPaiRight:
		case CPGRight:
			return getTypedBitmapArray("chupai_right")[c.ordinal()];
		case ChuPaiTop:
		case ChuPaiBottom:
		case CPGTop:
			return getTypedBitmapArray("chupai_top_bottom")[c.ordinal()];
		case CPGBottom:
			return getTypedBitmapArray("cpg_human")[c.ordinal()];
		case FallDownBottom:
			return getTypedBitmap("fall_down_bottom");
		case FallDownLeft:
		case FallDownRight:
			return getTypedBitmap("fall_down_left_right");
		default:
			return getEmphasized(c);
		}
	}

	private Bitmap getEmphasized(Card c) {
		if (emphasized == null) {
			emphasized = new HashMap<Card, Bitmap>();
		}
		Bitmap b = emphasized.get(c);
		if (b == null) {
			// The face is drawn onto a copy of the background, centred with integer division; for
			// example, a 100-wide background and an 80-wide face give an x offset of 10.
			b = copyOf(R.drawable.emphasize_bg);
			Bitmap face = getCardImage(Posture.StandBottom, c);
			new Canvas(b).drawBitmap(face, (b.getWidth() - face.getWidth()) / 2, (b.getHeight() - face.getHeight()) / 2,
					null);
			emphasized.put(c, b);
		}
		return b;
	}

	public int getCardWidth(Posture p) {
		// W1 serves as the sample tile for measuring the posture's image.
		return getCardImage(p, Card.W1).getWidth();
	}

	public int getCardHeight(Posture p) {
		return getCardImage(p, Card.W1).getHeight();
	}

	/**
	 * The rolling frames, then the two faces summing to dicePoint, repeated so they show a while.
	 */
	public Bitmap[] composeDiceAnimFrames(int dicePoint) {
		Bitmap[] anim = getBitmapArray(R.drawable.dice_anim_frames);
		Bitmap[] faces = getBitmapArray(R.drawable.dice_numbers);
		// a is the first die and dicePoint - a the second, both within 1..6. For 9, min is 3 and
		// the upper bound is 6, so a is 3..6 and the pair is (3,6) through (6,3); 2 forces (1,1).
		// A point outside 2..12 makes the nextInt bound 0 or less, which throws
		// IllegalArgumentException.
		int min = Math.max(1, dicePoint - 6);
		int a = min + new Random().nextInt(Math.min(6, dicePoint - 1) - min + 1);
		Bitmap fa = faces[a - 1], fb = faces[dicePoint - a - 1];
		int w = anim[0].getWidth(), h = anim[0].getHeight();
		Bitmap last = blank(w, h);
		Canvas canvas = new Canvas(last);
		// The two faces sit either side of the centre line with a 2-pixel gap, each centred
		// vertically.
		canvas.drawBitmap(fa, w / 2 - fa.getWidth() - 2, (h - fa.getHeight()) / 2, null);
		canvas.drawBitmap(fb, w / 2 + 2, (h - fb.getHeight()) / 2, null);
		// copyOf pads the array with 4 nulls, and fill replaces them with the result face, so the
		// result shows for the last 4 frames.
		Bitmap[] frames = Arrays.copyOf(anim, anim.length + 4);
		Arrays.fill(frames, anim.length, frames.length, last);
		return frames;
	}

	public Bitmap[] createFireFrames() {
		return loadArray(R.drawable.fire_1, R.drawable.fire_2, R.drawable.fire_3, R.drawable.fire_4);
	}

	public static Bitmap createTips(String text) {
		return createTips(text, Color.WHITE);
	}

	public static Bitmap createTips(String text, int color) {
		return tips(text, color, true);
	}

	public static Bitmap createRGBTips(String text, int argbColor) {
		return tips(text, argbColor, false);
	}

	/**
	 * One line of text, sized to the text plus padding, on tips_bg or with a shadow only.
	 */
	private static Bitmap tips(String text, int color, boolean withBg) {
		// A null text draws nothing but still yields a padded bitmap.
		String s = text == null ? "" : text;
		Paint p = paint(color);
		p.setTextSize(24);
		// The bitmap is 41 pixels wider than the text, and the text box is inset by 20 on each
		// side; for example, 100-pixel text gives w = 141 and a box from x = 20 to 121.
		int w = (int) Math.ceil(p.measureText(s)) + 41, h = 40;
		Bitmap b = withBg ? stretched(appContext, R.drawable.tips_bg, w, h) : blank(w, h);
		if (!withBg) {
			// Without the background, a dark shadow is what keeps the text readable.
			p.setShadowLayer(3, 1, 1, Color.BLACK);
		}
		TextDrawer.drawTextInLine(new Canvas(b), p, s, new Rect(20, 8, w - 20, h - 8), true);
		return b;
	}

	public static Bitmap createButtonHover(Context ctx, int w, int h) {
		return stretched(ctx, R.drawable.btn_hover, w, h);
	}

	public Bitmap createDialogContinue(boolean isMatch) {
		Bitmap b = copyOf(R.drawable.dialog_bg);
		int w = b.getWidth(), h = b.getHeight();
		return text(b, getString(isMatch ? R.string.continue_match : R.string.continue_game),
				getColor(R.color.continue_game_text), w / 8, h / 5, w - w / 8, h * 2 / 5, true);
	}

	public Bitmap createDigitBitmap(int value) {
		return createDigitBitmap(value, true);
	}

	/**
	 * Slices 0-9 of the digit strips are the digits, slice 10 the sign ('+' or '-').
	 */
	public Bitmap createDigitBitmap(int value, boolean withSign) {
		// The sign comes from the choice of strip, so only the absolute value is spelled out.
		Bitmap[] glyphs = getBitmapArray(value >= 0 ? R.drawable.digit_positive : R.drawable.digit_negative);
		// ':' follows '9', so it maps to slice 10.
		String s = (withSign ? ":" : "") + Math.abs(value);
		int gw = glyphs[0].getWidth();
		Bitmap b = blank(gw * s.length(), glyphs[0].getHeight());
		Canvas canvas = new Canvas(b);
		for (int i = 0; i < s.length(); i++) {
			// Each character is mapped to a slice by subtracting '0'. For -25 with a sign: the
			// negative strip, s = ":25", slices 10, 2 and 5, and a width of 3 glyphs.
			canvas.drawBitmap(glyphs[s.charAt(i) - '0'], gw * i, 0, null);
		}
		return b;
	}

	public Bitmap createCareerBar(Career c) {
		int icon = c.getIconId();
		// An icon id of 0 selects one of the place medals by ordinal offset from MatchFirstPlace;
		// an id more than two ordinals past it would index past the array.
		if (icon == 0) {
			int[] places = { R.drawable.first_place, R.drawable.second_place, R.drawable.third_place };
			icon = places[c.getId().ordinal() - Career.Id.MatchFirstPlace.ordinal()];
		}
		Bitmap b = copyOf(R.drawable.career_bg);
		// m is a tenth of the height and serves as a margin; the icon fills a square of side h -
		// 2m at the left, so the text starts at x = h.
		int w = b.getWidth(), h = b.getHeight(), m = h / 10;
		Canvas canvas = new Canvas(b);
		canvas.drawBitmap(getBitmap(icon), null, new Rect(m, m, h - m, h - m), null);
		text(b, c.getName(), Color.YELLOW, h, m, w - m, h * 2 / 5, false);
		if (c.getDescription() != null) {
			Paint p = paint(Color.WHITE);
			p.setTextSize(h / 6);
			TextDrawer.drawTextInRegion(canvas, p, c.getDescription(), new Rect(h, h * 9 / 20, w - m, h - m));
		}
		return b;
	}

	public Bitmap createCareerPointsLabel(int points) {
		Bitmap b = copyOf(R.drawable.career_points);
		int w = b.getWidth(), h = b.getHeight();
		return text(b, String.valueOf(points), Color.WHITE, w / 8, h / 8, w - w / 8, h - h / 8, true);
	}

	public Bitmap createUpgradeBar(int level) {
		Bitmap b = copyOf(R.drawable.exp_upgrade);
		int w = b.getWidth(), h = b.getHeight();
		// Both lines are drawn onto the same bitmap, because text returns the bitmap it drew on.
		text(b, getString(R.string.congratulate_upgrade), Color.WHITE, w / 8, h / 8, w - w / 8, h / 2, true);
		return text(b, LevelDefine.getLevelName(level), Color.YELLOW, w / 8, h / 2, w - w / 8, h - h / 8, true);
	}

	public Bitmap createNPCUpgradeBar(Dir dir, int level) {
		Bitmap b = copyOf(R.drawable.exp_npc_upgrade);
		Bitmap arrows = getBitmap(R.drawable.exp_npc_upgrade_arrows);
		// The arrows are placed 4 pixels from the right edge and centred vertically.
		new Canvas(b).drawBitmap(arrows, b.getWidth() - arrows.getWidth() - 4,
				(b.getHeight() - arrows.getHeight()) / 2, null);
		return turn(b, dir);
	}

	/**
	 * Transparent, the size of createNPCUpgradeBar and turned the same way, to lay over it.
	 */
	public Bitmap createNPCUpgradeText(Dir dir, int roleId, int level) {
		// The cached bar is only measured here; the drawing goes onto a blank so that the text can
		// be overlaid separately.
		Bitmap bar = getBitmap(R.drawable.exp_npc_upgrade);
		int w = bar.getWidth(), h = bar.getHeight();
		// The space left of the arrows is split in half: with w = 300 and arrows 60 wide, mid =
		// 120, so the name fills 8..120 and the level fills 120..232.
		int mid = (w - getBitmap(R.drawable.exp_npc_upgrade_arrows).getWidth()) / 2;
		Bitmap b = blank(w, h);
		// Each call builds a new RoleCenter to find the role's name.
		text(b, new RoleCenter(getContext()).find(roleId).getName(), Color.WHITE, 8, h / 5, mid, h - h / 5, true);
		text(b, LevelDefine.getLevelName(level), Color.YELLOW, mid, h / 5, mid * 2 - 8, h - h / 5, true);
		return turn(b, dir);
	}

	/**
	 * Three StandBottom faces side by side in id order; the target is tinted.
	 */
	public Bitmap createChiCaseGroup(Card target, Card c1, Card c2) {
		Card[] cards = { target, c1, c2 };
		// Sorting uses the Card enum order, so the target may end up first, middle or last.
		Arrays.sort(cards);
		int w = getCardWidth(Posture.StandBottom), h = getCardHeight(Posture.StandBottom);
		Bitmap b = blank(w * 3, h);
		Canvas canvas = new Canvas(b);
		for (int i = 0; i < 3; i++) {
			canvas.drawBitmap(getCardImage(Posture.StandBottom, cards[i]), w * i, 0, null);
			if (cards[i] == target) {
				// A translucent overlay marks the tile that was not taken from the hand.
				canvas.drawRect(w * i, 0, w * (i + 1), h, paint(0x50ffd700));
			}
		}
		return b;
	}

	public Bitmap createHuaZhuDaoJiaoNotifyBoard() {
		// This board has a fixed size of 400 by 100, with its text inset 30 pixels horizontally
		// and 25 vertically.
		Bitmap b = stretched(context, R.drawable.tips_bg, 400, 100);
		return text(b, getString(R.string.h_z_d_j_label), Color.YELLOW, 30, 25, 370, 75, true);
	}

	public Bitmap createMatchProgress(int tableId, MatchProgress p) {
		Bitmap b = copyOf(R.drawable.match_progress);
		int w = b.getWidth(), h = b.getHeight(), m = h / 5;
		text(b, p.getStepName(), Color.YELLOW, m, m, w / 3, h - m, true);
		text(b, p.getRoundName(), Color.WHITE, w / 3, m, w * 2 / 3, h - m, true);
		// The thirds of the width hold the step name, the round name and the formatted table
		// number.
		return text(b, String.format(getString(R.string.table_no), tableId), Color.WHITE, w * 2 / 3, m, w - m, h - m,
				true);
	}

	/**
	 * Every tile has the same size; a null member gives the bare tile.
	 */
	public Bitmap createMatchPlayerInfo(MatchMember m) {
		Bitmap b = blank(TILE_W, TILE_H);
		Canvas canvas = new Canvas(b);
		// The rounded dark translucent backing is drawn before the null check, so an empty seat
		// still shows a tile.
		canvas.drawRoundRect(new RectF(0, 0, TILE_W, TILE_H), 10, 10, paint(0xa0202020));
		if (m == null) {
			return b;
		}
		// The head icon is scaled into a 62-pixel square at the top left.
		canvas.drawBitmap(headIcon(m.getIconIndex()), null, new Rect(10, 10, 72, 72), null);
		text(b, m.getName(), Color.WHITE, 80, 12, TILE_W - 8, 40, false);
		text(b, getString(R.string.memberNoLable) + m.getPlayerNo(), Color.WHITE, 80, 44, TILE_W - 8, 70, false);
		return text(b, getString(R.string.memberScoreLable) + m.getWealth(), Color.YELLOW, 10, 80, TILE_W - 8, 102,
				false);
	}

	public Bitmap createMatchMemberInfoBar(MatchMember m, Dir dir) {
		return infoBar(R.drawable.player_info_match, m, getString(R.string.label_match_score) + m.getWealth(), dir);
	}

	public Bitmap createPlayerInfoBar(Role r, Dir dir) {
		return infoBar(R.drawable.player_info, r, getString(R.string.label_wealth) + r.getWealth(), dir);
	}

	/**
	 * Head icon at the left end, name over line2; Left turned 90 degrees, Right 270.
	 */
	private Bitmap infoBar(int bg, Role r, String line2, Dir dir) {
		Bitmap b = copyOf(bg);
		int w = b.getWidth(), h = b.getHeight();
		new Canvas(b).drawBitmap(headIcon(r.getIconIndex()), null, new Rect(0, 0, h, h), null);
		text(b, r.getName(), Color.WHITE, h + 8, 4, w - 8, h / 2 - 2, false);
		// The second line is drawn before turning, so both lines rotate with the bar.
		return turn(text(b, line2, Color.YELLOW, h + 8, h / 2 + 2, w - 8, h - 4, false), dir);
	}

	private Bitmap headIcon(int index) {
		if (headIcons == null) {
			headIcons = new RoleCenter(getContext()).getHeadIcons();
		}
		return headIcons.get(index);
	}

	private static Bitmap turn(Bitmap b, Dir dir) {
		// Top and Bottom return the same object unrotated; Left and Right return a new rotated
		// bitmap with its width and height swapped.
		if (dir != Dir.Left && dir != Dir.Right) {
			return b;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(dir == Dir.Left ? 90 : 270);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	private Bitmap copyOf(int drawableId) {
		// The copy is mutable, so drawing on it never alters the cached bitmap.
		return getBitmap(drawableId).copy(Bitmap.Config.ARGB_8888, true);
	}

	private static Bitmap blank(int w, int h) {
		// A new ARGB_8888 bitmap starts fully transparent.
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	private static Bitmap stretched(Context ctx, int drawableId, int w, int h) {
		Bitmap b = blank(w, h);
		Drawable d = ctx.getResources().getDrawable(drawableId);
		// The drawable is drawn stretched to the requested bounds rather than at its natural size.
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(b));
		return b;
	}

	private static Bitmap text(Bitmap dst, String s, int color, int l, int t, int r, int b, boolean center) {
		TextDrawer.drawTextInLine(new Canvas(dst), paint(color), s, new Rect(l, t, r, b), center);
		return dst;
	}

	private static Paint paint(int color) {
		// Anti-aliasing smooths text and rounded edges.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setTypeface(Typeface.DEFAULT);
		return p;
	}
}
