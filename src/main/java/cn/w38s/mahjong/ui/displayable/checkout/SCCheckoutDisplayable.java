/*
 * Builds the end-of-round settlement panel for a four-seat table: a background, a text area
 * listing winning hands, hua zhu and da jiao checks and kong payments, one info bar with an
 * animated score per seat, a continue tip and two buttons. The constructor adds these as children
 * in that order. The info text is a Displayable that redraws the hu pai and hua zhu/da jiao rows
 * on every draw call. The kong rows are rendered once into a bitmap inside a scroll view, and
 * touch events go only to that view. All rows share the four-column layout constants and
 * drawNamesInRect, and every step draws with one shared Paint.
 */
package cn.w38s.mahjong.ui.displayable.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult.DaJiaoEvent;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult.HuaZhuEvent;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.logic.rule.SCFanZhong;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.CheckoutData.HuPaiEvent;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.Hand.HandType;
import cn.w38s.mahjong.model.data.SCMJSummaryData.SummaryGang;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.DigitIncrease;
import cn.w38s.mahjong.ui.displayable.widget.ScrollDisplayable;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SCCheckoutDisplayable extends CheckOutPanel {

	/**
	 * Full-width space placed between names only when drawNamesInRect measures their combined
	 * length.
	 */
	private static final String CHINESE_SPACE = "　";
	/**
	 * Rows are 23 px tall and start 36 px apart.
	 */
	private static final int EACH_LINE_HEIGHT = 23;
	private static final int FOURTH_ROW_WIDTH = 100;
	private static final int THIRD_ROW_WIDTH = 170;
	private static final int SECOND_ROW_WIDTH = 280;
	/**
	 * Each row has four columns: name (105), description (280), counterparts (170) and points
	 * (100).
	 */
	private static final int FIRST_ROW_WIDTH = 105;
	private static final int FIRST_ROW_START_X = 210;
	private static final int MARGIN_BETWEEN_EACH_LINE = 36;
	/**
	 * Column gaps are 15, 15 and 22 px, so with the first column at x 210 the others start at 330,
	 * 625 and 817.
	 */
	private static final int MARGIN_AFTER_SECOND_ROW = SECOND_ROW_WIDTH + 15;
	private static final int MARGIN_AFTER_THIRD_ROW = THIRD_ROW_WIDTH + 22;
	private static final int MARGIN_AFTER_FIRST_ROW = FIRST_ROW_WIDTH + 15;

	/**
	 * A 200 x 26 box used for the drawn-game message.
	 */
	private static final Rect LIU_JU_REGION = new Rect(412, 152, 612, 178);
	private static final Rect NO_HUA_ZHU_DA_JIAO_REGION = new Rect(
			LIU_JU_REGION);
	static {
		// Static initializers run in textual order, so this copy is shifted down 104 to top 256
		// before the next rect copies it.
		NO_HUA_ZHU_DA_JIAO_REGION.offset(0, 104);
	}
	private static final Rect NO_G_F_X_Y_REGION = new Rect(
			NO_HUA_ZHU_DA_JIAO_REGION);
	static {
		// Copies the already shifted rect and moves it a further 134, giving top 390.
		NO_G_F_X_Y_REGION.offset(0, 104 + 30);
	}

	/**
	 * Maps each seat to its role; every name lookup in this class goes through it.
	 */
	private Map<Dir, Role> table;

	private MjResources res;

	/**
	 * Adds the background first, then the info text, the four seat bars with scores and finally
	 * the tip and buttons.
	 */
	public SCCheckoutDisplayable(Map<Dir, Role> table,
			final CheckoutData checkoutData, final SCCheckoutResult result,
			boolean isMatchGame) {
		this.table = table;
		res = MjResources.get();
		addChild(new BitmapDisplayable(res.getBitmap(R.drawable.sc_checkout_bg)));
		addChild(createInfoText(checkoutData, result));
		addPlayerInfo(table, checkoutData, result, isMatchGame);
		addOtherComponent();
	}

	private void addOtherComponent() {
		Bitmap tips = MjResources.createTips(MjResources
				.getString(R.string.message_click_to_continue));
		// The continue tip is centred horizontally, with its top at y 725.
		addChild(new BitmapDisplayable(tips, new Point((ScreenDefine.WIDTH - tips.getWidth()) / 2, 725)));

		// reviewButton and cameraButton are not declared here, so they are inherited fields filled
		// by this method.
		reviewButton = new ButtonDisplayable(
				res.getBitmap(R.drawable.btn_review_normal),
				res.getBitmap(R.drawable.btn_review_focus), new Point(40, 0));
		addChild(reviewButton);

		cameraButton = new ButtonDisplayable(
				res.getBitmap(R.drawable.btn_camera_normal),
				res.getBitmap(R.drawable.btn_camera_focus), new Point(870, 0));
		addChild(cameraButton);
	}

	/*
	 * 头像，名称，得失分 area
	 */
	private void addPlayerInfo(final Map<Dir, Role> table,
			final CheckoutData checkoutData, final SCCheckoutResult result,
			boolean isMatchGame) {
		// Must hold an entry for every seat, because unboxing a missing value below throws
		// NullPointerException.
		Map<Dir, Integer> wealthMap = result.getWealthMap();
		// out man
		final int OUT_MAN_CENTER = 512;
		final int OUT_MAN_Y_MARGIN = 17; // y 边距
		Bitmap infoBitmap;
		// In a match game each seat's role must be a MatchMember, or the cast throws
		// ClassCastException.
		if (isMatchGame) {
			infoBitmap = res.createMatchMemberInfoBar(
					(MatchMember) table.get(Dir.Outside), Dir.Outside);
		} else {
			infoBitmap = res.createPlayerInfoBar(table.get(Dir.Outside),
					Dir.Outside);
		}
		// The outside bar is centred on x 512 with its top at y 630.
		int posX = OUT_MAN_CENTER - infoBitmap.getWidth() / 2;
		int posY = 613 + OUT_MAN_Y_MARGIN;
		addChild(new BitmapDisplayable(infoBitmap, new Point(posX, posY)));
		int wealth = wealthMap.get(Dir.Outside);
		// A score is shown when it is nonzero or when the seat took part in any event, so a
		// participant who nets zero still shows 0.
		if (wealth != 0 || checkExistWinOrLose(Dir.Outside, checkoutData, result)) {
			// The score animation sits 70 px right of the bar's left edge, at the same top.
			addChild(new DigitIncrease(new Point(posX + 70, posY), 0,
					wealth, 1000));
		}
		
		// right robot
		final int RIGHT_MAN_X_MARGIN = 155;// x 边距
		if (isMatchGame) {
			// Every bar is built with Dir.Outside as the direction argument, not with its own
			// seat.
			infoBitmap = res.createMatchMemberInfoBar(
					(MatchMember) table.get(Dir.Right), Dir.Outside);
		} else {
			infoBitmap = res.createPlayerInfoBar(table.get(Dir.Right),
					Dir.Outside);
		}
		// The right bar's left edge is at 667, centred vertically on y 613.
		posX = (OUT_MAN_CENTER + RIGHT_MAN_X_MARGIN);
		posY = 613 - infoBitmap.getHeight() / 2;
		addChild(new BitmapDisplayable(infoBitmap, new Point(posX, posY)));
		wealth = wealthMap.get(Dir.Right);
		if (wealth != 0 || checkExistWinOrLose(Dir.Right, checkoutData, result)) {
			addChild(new DigitIncrease(new Point(posX + 70, posY), 0 , wealth, 1000));
		}

		// inside robot
		if (isMatchGame) {
			infoBitmap = res.createMatchMemberInfoBar(
					(MatchMember) table.get(Dir.Inside), Dir.Outside);
		} else {
			infoBitmap = res.createPlayerInfoBar(table.get(Dir.Inside),
					Dir.Outside);
		}
		// The inside bar is centred on x 512 with its bottom at y 596.
		posX = (OUT_MAN_CENTER - infoBitmap.getWidth() / 2);
		posY = 596 - infoBitmap.getHeight();
		addChild(new BitmapDisplayable(infoBitmap, new Point(posX, posY)));
		wealth = wealthMap.get(Dir.Inside);
		if (wealth != 0 || checkExistWinOrLose(Dir.Inside, checkoutData, result)) {
			addChild(new DigitIncrease(new Point(posX + 70, posY), 0,
					wealth, 1000));
		}

		// left robot
		final int LEFT_MAN_X_MARGIN = 155;// x 边距
		if (isMatchGame) {
			infoBitmap = res.createMatchMemberInfoBar(
					(MatchMember) table.get(Dir.Left), Dir.Outside);
		} else {
			infoBitmap = res.createPlayerInfoBar(table.get(Dir.Left),
					Dir.Outside);
		}
		// The left bar's right edge is at 357, mirroring the right bar around x 512.
		posX = (OUT_MAN_CENTER - LEFT_MAN_X_MARGIN - infoBitmap.getWidth());
		posY = 613 - infoBitmap.getHeight() / 2;
		addChild(new BitmapDisplayable(infoBitmap, new Point(posX, posY)));
		wealth = wealthMap.get(Dir.Left);
		if (wealth != 0 || checkExistWinOrLose(Dir.Left, checkoutData, result)) {
			addChild(new DigitIncrease(new Point(posX + 70,
					posY), 0, wealth, 1000));
		}

	}
	
	/**
	 * Returns true at the first event that names dir as a winner or a payer. It checks hu pai
	 * events, then hua zhu, then da jiao, then valid kongs, and returns false if none match.
	 */
	private boolean checkExistWinOrLose(Dir dir, CheckoutData checkoutData, SCCheckoutResult result){
		List<HuPaiEvent> huPaiInfo = checkoutData.getHuPaiEvents();
		for (HuPaiEvent info : huPaiInfo) {
			if (info.isHuPaiDir(dir) || info.isFangPao(dir)) {
				return true;
			}
		}

		List<HuaZhuEvent> huaZhuInfo = result.getHuaZhuEvents();
		for (HuaZhuEvent huaInfo : huaZhuInfo) {
			if (huaInfo.getWinDir() == dir || huaInfo.getLoseDirSet().contains(dir))
				return true;
		}

		List<DaJiaoEvent> daJiaoInfo = result.getDaJiaoEvents();
		for (DaJiaoEvent daJInfo : daJiaoInfo) {
			if (daJInfo.getWinDir() == dir || daJInfo.getLoseDirSet().contains(dir))
				return true;
		}

		List<SummaryGang> validGangs = result.getValidGangs();
		for (SummaryGang gang : validGangs) {
			if (gang.getGangDir() == dir || gang.getValidPlayers().contains(dir))
				return true;
		}
		
		return false;
	}

	/*
	 * (胡排,化猪,查叫,刮风下雨)的信息区域
	 */
	private Displayable createInfoText(final CheckoutData checkoutData,
			final SCCheckoutResult result) {
		// 画笔
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// The kong component is built once when this object is created. The other two sections are
		// drawn straight onto the canvas on every draw.
		return new Displayable() {
			// 刮风下雨 component
			Displayable g_f_x_y = drawGuaFengXiaYu(result, paint);

			@Override
			public void draw(Canvas canvas) {
				drawHuPaiInfo(checkoutData, result, canvas, paint);
				drawHuaZhuDaJiao(result, canvas, paint);
				g_f_x_y.draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Only the kong list reacts to touches, which lets it scroll.
				return g_f_x_y.onTouchEvent(event);
			}
		};
	}

	/*
	 * 绘制刮风下雨,
	 */
	private Displayable drawGuaFengXiaYu(final SCCheckoutResult result,
			final Paint paint) {
		final int normalColor = res.getColor(R.color.checkout_text_color);

		List<SummaryGang> validGangs = result.getValidGangs();
		final int validGangSize = validGangs.size();

		// With no kongs, only the "none" message is drawn, in NO_G_F_X_Y_REGION.
		if (validGangSize == 0) {
			// 绘制"没有刮风下雨"
			final String text = MjResources.getString(R.string.no_gua_feng_xia_yu);
			return new Displayable() {

				@Override
				public void draw(Canvas canvas) {
					// 绘制刮风下雨
					paint.setColor(normalColor);
					TextDrawer.drawTextInLine(canvas, paint, text, NO_G_F_X_Y_REGION, true);
				}
			};

		} else {
			final int bitmapWidth = 710;
			// Exactly fits the rows, e.g. 3 kongs give 2 × 36 + 23 = 95 px.
			final int bitmapHeight = (validGangSize - 1) * MARGIN_BETWEEN_EACH_LINE
					+ EACH_LINE_HEIGHT;

			final Bitmap icon = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Config.ARGB_8888);
			final Canvas canvas = new Canvas(icon);

			final StringBuilder infoSb = new StringBuilder();
			int startX = 0;
			int startY = 0;
			for (SummaryGang gang : validGangs) {
				Dir gangDir = gang.getGangDir();

				// Rows use bitmap-local coordinates from x 0; the finished view is moved to x 210
				// later.
				Rect region = new Rect(startX, startY, startX + 105, startY
						+ EACH_LINE_HEIGHT);
				drawNamesInRect(canvas, paint, region, gangDir);

				// 刮风下雨 信息
				region.offset(FIRST_ROW_WIDTH + 15, 0);
				region.right = region.left + SECOND_ROW_WIDTH;
				Hand.HandType gangType = gang.getType();
				// JiaGang and MingGang get the gua feng text; any other type gets the xia yu text.
				boolean guaFeng = gangType == HandType.JiaGang
						|| gangType == HandType.MingGang;
				String string = MjResources.getString(guaFeng ? R.string.checkout_g_f
						: R.string.checkout_x_y);
				paint.setColor(normalColor);
				TextDrawer.drawTextInLine(canvas, paint, string, region, false);

				// 刮风下雨 对象名称
				region.offset(MARGIN_AFTER_SECOND_ROW, 0);
				region.right = region.left + THIRD_ROW_WIDTH;

				int count;
				infoSb.setLength(0);
				Set<Dir> validPlayers = gang.getValidPlayers();
				count = validPlayers.size();
				// When all three other seats pay, one shared string replaces the list of names.
				if (count == 3) {
					paint.setColor(normalColor);
					string = MjResources
							.getString(R.string.checkout_s_j_p);
					TextDrawer.drawTextInLine(canvas, paint, string, region,
							false);
				} else {
					Dir[] tempDirs = new Dir[validPlayers.size()];
					validPlayers.toArray(tempDirs);
					drawNamesInRect(canvas, paint, region, tempDirs);
				}

				// 得失分
				region.offset(MARGIN_AFTER_THIRD_ROW, 0);
				region.right = region.left + FOURTH_ROW_WIDTH;
				infoSb.setLength(0);
				// MingGang and AnGang are worth 20 and JiaGang 10; any other type leaves the
				// points empty. With several payers "×count" is added, e.g. AnGang with 3 payers
				// shows "20×3".
				if (gangType == HandType.MingGang) {
					infoSb.append(20);
				} else if (gangType == HandType.JiaGang
						|| gangType == HandType.AnGang) {
					infoSb.append((gangType == HandType.JiaGang ? 1 : 2) * 10);
				}
				if (count > 1) {
					infoSb.append("×").append(Integer.toString(count));
				}
				paint.setColor(normalColor);
				TextDrawer.drawTextInLine(canvas, paint, infoSb.toString(), region,
						false);

				// 新的行
				startY += MARGIN_BETWEEN_EACH_LINE;

				// recycle StringBuilder
				infoSb.setLength(0);
			}

			// add scrollable
			ScrollDisplayable temp;
			// The view is 115 px high; lists of fewer than 3 rows are set not to scroll.
			final int maxHeight = 115;
			temp = new ScrollDisplayable(icon, maxHeight);
			if (validGangs.size() < 3) {
				temp.setScrollable(false);
			}
			// Places the list at x 210, matching FIRST_ROW_START_X, and y 345.
			temp.getPosition().offset(210, 345);
			return temp;
		}

	}

	/*
	 * 绘制化猪,查叫
	 */
	private void drawHuaZhuDaJiao(final SCCheckoutResult result,
			Canvas canvas, Paint paint) {
		final int normalColor = res.getColor(R.color.checkout_text_color);

		int startX = FIRST_ROW_START_X;
		int startY = 232;

		List<HuaZhuEvent> huZhuInfo = result.getHuaZhuEvents();
		List<DaJiaoEvent> daJiaoInfo = result.getDaJiaoEvents();

		// DaJiaoEvent items go into a HuaZhuEvent list, so hua zhu rows come first, then da jiao
		// rows, from y 232 down.
		List<HuaZhuEvent> allEvents = new ArrayList<HuaZhuEvent>(huZhuInfo);
		allEvents.addAll(daJiaoInfo);

		if (allEvents.size() == 0) {
			final String info = MjResources.getString(R.string.no_hua_zhu_da_jiao);
			// 保存之前的textSize
			final float textSize = paint.getTextSize();
			// 绘制"没有花猪,大叫"
			paint.setColor(normalColor);
			// The current text size is saved before this and restored after it, so later text
			// drawn with the shared Paint keeps that size.
			TextDrawer.drawTextInLine(canvas, paint, info, NO_HUA_ZHU_DA_JIAO_REGION, true);
			// 恢复之前的textSize
			paint.setTextSize(textSize);
		} else {
			StringBuilder infoSb = new StringBuilder();
			for (SCCheckoutResult.HuaZhuEvent info : allEvents) {
				Dir winDir = info.getWinDir();
				infoSb.append(table.get(winDir).getName());

				// '谁' 文字的渲染
				Rect region = new Rect(startX, startY, startX + 105, startY
						+ EACH_LINE_HEIGHT);
				drawNamesInRect(canvas, paint, region, winDir);
				infoSb.setLength(0);

				region.offset(FIRST_ROW_WIDTH + 15, 0);
				region.right = region.left + SECOND_ROW_WIDTH;
				int loseDirSize = info.getLoseDirSet().size();
				final int basePoint = 10;
				int sumAmount = 0;

				if (info instanceof DaJiaoEvent) {
					Collection<FanZhong> fanZhongs = ((DaJiaoEvent) info)
							.getMaxFanZhong();
					int maxFangZhong = GameContext.get().getRuntime()
							.getRule().sumFanShu(fanZhongs);
					infoSb.append("查大叫(");
					generateFanZhongStr(fanZhongs, infoSb,
							MjResources.getContext());
					infoSb.append(")");
					// Each payer owes 10 × 2^fan, e.g. 3 fan gives 80. With 2 payers the sum is
					// 160, shown as "80×2".
					int score = (int) Math.pow(2, maxFangZhong) * basePoint;
					sumAmount = score * loseDirSize;
				} else {
					infoSb.append("查花猪");
					// A hua zhu costs a fixed 16 × 10 = 160 per payer.
					sumAmount = 16 * basePoint * loseDirSize;
				}
				paint.setColor(normalColor);
				TextDrawer.drawTextInLine(canvas, paint, infoSb.toString(),
						region, false);
				infoSb.setLength(0);

				// '被' 文字的渲染
				region.offset(MARGIN_AFTER_SECOND_ROW, 0);
				region.right = region.left + THIRD_ROW_WIDTH;

				Set<Dir> loseDirs = info.getLoseDirSet();
				// With three payers, the shared string is drawn in normalColor, which is still set
				// from the description.
				if (loseDirs.size() == 3) {
					String string = MjResources
							.getString(R.string.checkout_s_j_p);
					TextDrawer.drawTextInLine(canvas, paint, string, region,
							false);
				} else {
					Dir[] tempDirs = new Dir[loseDirs.size()];
					loseDirs.toArray(tempDirs);
					drawNamesInRect(canvas, paint, region, tempDirs);
				}
				// 得失分数的渲染
				infoSb.setLength(0);
				region.offset(MARGIN_AFTER_THIRD_ROW, 0);
				region.right = region.left + FOURTH_ROW_WIDTH;

				if (loseDirSize > 1) {
					// Divides the total back into the per-payer amount so it can be shown as
					// amount × payers.
					int unitSum = sumAmount / loseDirSize;
					infoSb.append(unitSum).append("×")
							.append(Integer.toString(loseDirSize));
				} else {
					infoSb.append(sumAmount);
				}
				paint.setColor(normalColor);
				TextDrawer.drawTextInLine(canvas, paint, infoSb.toString(), region,
						false);

				// 新的行
				startY += MARGIN_BETWEEN_EACH_LINE;

				// recycle StringBuilder
				infoSb.setLength(0);
			}
		}
	}

	/*
	 * 绘制所有的胡牌信息
	 */
	private void drawHuPaiInfo(final CheckoutData checkoutData,
			final SCCheckoutResult result, Canvas canvas, Paint paint) {
		final int normalColor = res.getColor(R.color.checkout_text_color);

		// A drawn game shows only the message and no rows, and the text size is restored
		// afterwards.
		if (checkoutData.isLiuJu()) {
			// 绘制"流局"
			float textSize = paint.getTextSize();
			final String text = MjResources.getString(R.string.liu_ju);
			// 宽 200; 高 26
			paint.setColor(normalColor);
			TextDrawer.drawTextInLine(canvas, paint, text, LIU_JU_REGION, true);
			paint.setTextSize(textSize);
		} else {
			List<HuPaiEvent> huPaiInfo = checkoutData.getHuPaiEvents();

			int startX = FIRST_ROW_START_X;
			// Every winner in every event gets its own row. startY keeps growing across events, so
			// a multi-winner event simply adds rows.
			int startY = 120;

			for (HuPaiEvent info : huPaiInfo) {
				Dir[] huDirs = info.getHuPaiDirs();
				StringBuilder infoSb = new StringBuilder();
				for (Dir dir : huDirs) {
					// '谁' 文字的渲染
					Rect region = new Rect(startX, startY, startX + 105, startY
							+ EACH_LINE_HEIGHT);
					drawNamesInRect(canvas, paint, region, dir);
					// '胡(自摸）' 文字的渲染
					region.offset(FIRST_ROW_WIDTH + 15, 0);
					region.right = region.left + SECOND_ROW_WIDTH;
					infoSb.setLength(0);
					if (info.getHuType().isZiMo) {
						infoSb.append("自摸（");
					} else {
						infoSb.append("胡（");
					}
					// The winner must have an entry in the fan map, since generateFanZhongStr
					// reads the collection's size.
					Collection<FanZhong> allFangZhong = result.getFanZhongMap()
							.get(dir);
					generateFanZhongStr(allFangZhong, infoSb,
							MjResources.getContext());
					infoSb.append("）");
					paint.setColor(normalColor);
					TextDrawer.drawTextInLine(canvas, paint, infoSb.toString(),
							region, false);

					// '被' 文字的渲染
					region.offset(MARGIN_AFTER_SECOND_ROW, 0);
					region.right = region.left + THIRD_ROW_WIDTH;

					// 得失分数的渲染
					infoSb.setLength(0);
					Dir[] loseDirs = info.getLoseDirs();
					final int basePoint = 10;
					// Base value 10 × 2^fan, e.g. 2 fan gives 40.
					int sumAmount = basePoint
							* (int) Math.pow(2, GameContext.get()
									.getRuntime().getRule()
									.sumFanShu(result
											.getFanZhongMap().get(dir)));
					// On a self-draw every listed loser pays and the total is multiplied by their
					// number. Otherwise only the first loser is named and the base amount is
					// shown.
					if (info.getHuType().isZiMo) {
						if (loseDirs.length == 3) {
							String string = MjResources
									.getString(R.string.checkout_s_j_p);
							TextDrawer.drawTextInLine(canvas, paint, string,
									region, false);
						} else {
							drawNamesInRect(canvas, paint, region, loseDirs);
						}
						sumAmount *= loseDirs.length;
					} else {
						drawNamesInRect(canvas, paint, region, loseDirs[0]);
					}

					region.offset(MARGIN_AFTER_THIRD_ROW, 0);
					region.right = region.left + FOURTH_ROW_WIDTH;

					infoSb.setLength(0);
					// A self-draw shows the per-payer amount and a count, e.g. 40 with 3 payers
					// has total 120 and is shown as "40×3".
					if (info.getHuType().isZiMo) {
						int size = info.getLoseDirs().length;
						int unitSum = sumAmount / size;
						infoSb.append(unitSum);
						if (size > 1) {
							infoSb.append("×").append(size);
						}
					} else {
						infoSb.append(sumAmount);
					}
					paint.setColor(normalColor);
					TextDrawer.drawTextInLine(canvas, paint, infoSb.toString(),
							region, false);
					// 新的行
					startY += MARGIN_BETWEEN_EACH_LINE;
				}
			}
		}
	}

	/**
	 * 在指定的矩形区域内绘制玩家的名字(力度:细颗粒)
	 * 
	 * @param canvas
	 *            画布
	 * @param paint 画笔
	 * @param region
	 *            指定的矩形
	 * @param dirs
	 *            需要绘制名字的玩家方位
	 */
	private void drawNamesInRect(final Canvas canvas, final Paint paint,
			final Rect region, Dir... dirs) {
		// First pass: measures the combined length of all names joined by full-width spaces, with
		// the last separator removed.
		StringBuilder sb = new StringBuilder();
		for (Dir dir : dirs) {
			sb.append(table.get(dir).getName()).append(CHINESE_SPACE);
		}
		if (dirs.length > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		// With no dirs this stays 0, but the loop below then never runs, so there is no division
		// by zero.
		int totalTextLen = sb.length();
		sb.setLength(0);

		Rect nameRect = new Rect();
		final int linWidth = region.width();

		final int size = dirs.length;
		// Second pass: each name gets a share of the region width in proportion to its length plus
		// its trailing space. For "AB" and "CDE" the total is 6 and the width 105, so each gets
		// 105 × 3 / 6 = 52 px.
		for (int i = 0; i < size; i++) {
			Dir dir = dirs[i];
			sb.append(table.get(dir).getName());
			if (i != (size - 1)) {
				sb.append(" ");
			}

			// nameRect starts empty (left == right), which marks the first name; its box then
			// starts at the region's left.
			if (nameRect.left == nameRect.right) {
				nameRect.set(region);
				nameRect.right = nameRect.left + linWidth * sb.length()
						/ totalTextLen;
			} else {
				// Each later name starts where the previous box ended.
				nameRect.left = nameRect.right;
				nameRect.right = nameRect.right + linWidth * sb.length()
						/ totalTextLen;
			}

			// set paint color
			final int nameColor = res
					.getColor(dir == Dir.Outside ? R.color.checkout_human_color
							: R.color.checkout_npc_color);
			paint.setColor(nameColor);

			// draw text and set next region
			TextDrawer.drawTextInLine(canvas, paint, sb.toString(), nameRect,
					false);

			sb.setLength(0);
		}
	}

	/**
	 * 生成番种信息集合字符串形式 : 番种,根 or 根×3,杠 or 杠×4
	 * 
	 * @param allFangZhong
	 *            番种信息集合
	 * @param infoSb
	 *            待添加番种信息的StringBuilder
	 * @param context
	 */
	private void generateFanZhongStr(Collection<FanZhong> allFangZhong,
			StringBuilder infoSb, Context context) {
		// Gen and Gang are counted rather than listed, so repeats collapse into one entry with a
		// count.
		int genNum = 0; // 根的数量
		int gangNum = 0; // 杠的数量
		int index = 0; // 下标
		int count = allFangZhong.size();

		for (FanZhong fz : allFangZhong) {
			if (fz == SCFanZhong.Gen) {
				genNum++;
			} else if (fz == SCFanZhong.Gang) {
				gangNum++;
			} else {
				index++;
				infoSb.append(fz.getName(context));
				// index is compared with the full size, Gen and Gang included, so a separator also
				// comes before any Gen or Gang suffix. For {X, Gen, Gen} the result is "X、" + Gen
				// name + "×2".
				if (index < count) {
					infoSb.append("、");
				}
			}
		}

		// Gen comes before Gang, with a separator between them only when both are present.
		if (genNum > 0) {
			infoSb.append(SCFanZhong.Gen.getName(context));
			if (genNum > 1) {
				infoSb.append("×").append(genNum);
			}
			if (gangNum > 0) {
				infoSb.append("、");
			}
		}

		if (gangNum > 0) {
			infoSb.append(SCFanZhong.Gang.getName(context));
			if (gangNum > 1) {
				infoSb.append("×").append(gangNum);
			}
		}
	}
}
