/*
 * Decodes and caches the game's bitmaps in two maps keyed by drawable id: one for single images
 * and one for arrays of slices cut from strip images. The constructor preloads the common images,
 * the set for the current rule type, and the menu slices for both rule types. turnGameType swaps
 * rule sets by recycling one set and loading the other. getBitmap loads on a miss, while
 * getBitmapArray returns only what was preloaded. The typed getters add a gb_ or sc_ prefix to a
 * name according to the configured rule.
 */
package cn.w38s.mahjong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.displayable.GBMenuDisplayable;
import cn.w38s.mahjong.ui.displayable.SCMenuDisplayable;
import cn.w38s.mahjong.utils.BitmapUtils;
import cn.w38s.mahjong.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class MjResourcesBase {
	// 以下图片资源将被提前预加载
	// 这些资源不随规则的变化而变化
	private static int[] preLoadCommonResources = { R.drawable.dzg,
			R.drawable.dzg_focus, R.drawable.zmc, R.drawable.zmc_focus,
			R.drawable.bfc, R.drawable.bfc_focus, R.drawable.sfc,
			R.drawable.sfc_focus,R.drawable.match,
			R.drawable.match_focus,
			R.drawable.first_page_bg, R.drawable.first_page_logo,
			R.drawable.entry_gb_bg, R.drawable.entry_sc_bg,
			R.drawable.personal_info, R.drawable.personal_info_focus,
			R.drawable.entry_start_game, R.drawable.entry_start_game_focus,
			R.drawable.entry_ranking, R.drawable.entry_ranking_focus,
			R.drawable.entry_help, R.drawable.entry_help_focus,
			R.drawable.selected_mask, R.drawable.start_info_bg,
			R.drawable.player_info, R.drawable.emphasize_bg };

	// 以下图片资源将被提前预加载国标规则相关的资源
	private static int[] preLoadGBResources = { R.drawable.dir_dong,
			R.drawable.dir_dong_focus, R.drawable.dir_nan,
			R.drawable.dir_nan_focus, R.drawable.dir_xi, R.drawable.dir_xi_focus,
			R.drawable.dir_bei, R.drawable.dir_bei_focus,
			R.drawable.gb_wall_left_right, R.drawable.gb_wall_top_bottom,
			R.drawable.gb_stand_left, R.drawable.gb_stand_right,
			R.drawable.gb_stand_top, R.drawable.gb_fall_down_bottom,
			R.drawable.gb_fall_down_left_right };

	// 以下图片资源将被提前预加载以四川规则相关的资源
	private static int[] preLoadSCResources = { R.drawable.sc_wall_left_right,
			R.drawable.sc_wall_top_bottom, R.drawable.sc_stand_left,
			R.drawable.sc_stand_right, R.drawable.sc_stand_top,
			R.drawable.sc_fall_down_bottom, R.drawable.sc_fall_down_left_right };
	
	protected static final int DICE_NUMBER_COUNT = 6;
	protected static final int ANIM_DICE_FRAMES = 8;
	public static final int MAHJONG_CARD_TYPE_COUNT = 34;
	/**
	 * The SC strips are laid out with MAHJONG_CARD_TYPE_COUNT slots, but only the first 27 are cut
	 * out; see the three-argument loadArray.
	 */
	public static final int MAHJONG_CARD_TYPE_COUNT_SC = 27;
	private static final int DIGIT_NUMBERS = 11;

	// 以下图片资源不随规则的变化而变化，将被提前预加载
	private static int[][] preLoadCommonResourceArray = {
			{ R.drawable.dice_numbers, DICE_NUMBER_COUNT },
			{ R.drawable.dice_anim_frames, ANIM_DICE_FRAMES } ,
			{ R.drawable.digit_positive, DIGIT_NUMBERS } ,
			{ R.drawable.digit_negative, DIGIT_NUMBERS }};

	// 以下图片资源将预加载国标规则相关
	private static int[][] preLoadGBResourceArray = {
			{ R.drawable.gb_stand_bottom, MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.gb_chupai_left, MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.gb_chupai_right, MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.gb_chupai_top_bottom, MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.gb_cpg_human, MAHJONG_CARD_TYPE_COUNT } };

	// 以下图片资源将预加载四川规则相关
	private static int[][] preLoadSCResourceArray = {
			{ R.drawable.sc_stand_bottom, MAHJONG_CARD_TYPE_COUNT_SC,
					MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.sc_chupai_left, MAHJONG_CARD_TYPE_COUNT_SC,
					MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.sc_chupai_right, MAHJONG_CARD_TYPE_COUNT_SC,
					MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.sc_chupai_top_bottom, MAHJONG_CARD_TYPE_COUNT_SC,
					MAHJONG_CARD_TYPE_COUNT },
			{ R.drawable.sc_cpg_human, MAHJONG_CARD_TYPE_COUNT_SC,
					MAHJONG_CARD_TYPE_COUNT } };

	protected Context context;
	/**
	 * A recycled entry keeps its key with a null value instead of being removed, so getBitmap sees
	 * the null and decodes the image again.
	 */
	private Map<Integer, Bitmap> bitmapBuffer;
	private Map<Integer, Bitmap[]> bitmapArrayBuffer;

	protected MjResourcesBase(Context context) {
		this.context = context;
		this.bitmapBuffer = new HashMap<Integer, Bitmap>();
		this.bitmapArrayBuffer = new HashMap<Integer, Bitmap[]>();
		// preLoad runs inside the constructor, so a subclass override runs before that subclass's
		// own field initializers.
		preLoad();
	}

	protected void preLoad() {
		loadCommonResources();
		// This reads Config, so Config must be usable before any instance is built.
		turnGameType();
		// Menu slices for both rule types are loaded once here, and turnGameType never recycles
		// them.
		loadMenuResources();
	}

	private void loadCommonResources() {
		// load normal common resources
		for (int res : preLoadCommonResources) {
			load(res, true);
		}
		// load common array resources
		for (int[] res : preLoadCommonResourceArray) {
			loadArray(res[0], res[1]);
		}
	}

	/**
	 * Call this after the rule type changes in Config. On the first call the other set was never
	 * loaded, so its map lookups return null and nothing is recycled.
	 */
	public void turnGameType() {
		RuleType ruleType = Config.get().getRuleType();
		if (ruleType.isGuoBiao()) {
			// The old set is recycled before the new one is decoded, so the two sets are not held
			// in memory at the same time.
			recycleSCResources();
			loadGBResources();
		} else {
			recycleGBResources();
			loadSCResources();
		}
	}

	private void loadGBResources() {
		// load normal gb resources
		for (int res : preLoadGBResources) {
			load(res, true);
		}
		// load gb array resources
		for (int[] res : preLoadGBResourceArray) {
			loadArray(res[0], res[1]);
		}
	}

	private void loadSCResources() {
		// load normal sc resources
		for (int res : preLoadSCResources) {
			load(res, true);
		}
		// load sc array resources
		for (int[] res : preLoadSCResourceArray) {
			loadArray(res[0], res[1], res[2]);
		}
	}

	private void recycleGBResources() {
		// recycle normal gb resources
		for (int res : preLoadGBResources) {
			Bitmap bitmap = bitmapBuffer.get(res);
			if (bitmap != null) {
				bitmap.recycle();
				bitmapBuffer.put(res, null);
			}
		}
		// recycle array gb resources
		for (int[] res : preLoadGBResourceArray) {
			int resId = res[0];
			Bitmap[] bitmaps = bitmapArrayBuffer.get(resId);
			if (bitmaps != null) {
				for (Bitmap bitmap : bitmaps) {
					// Each slice in the array is recycled, and then the whole entry is set to null
					// below.
					bitmap.recycle();
				}
				bitmapArrayBuffer.put(resId, null);
			}
		}
	}

	private void recycleSCResources() {
		// recycle normal sc resources
		for (int res : preLoadSCResources) {
			Bitmap bitmap = bitmapBuffer.get(res);
			if (bitmap != null) {
				bitmap.recycle();
				bitmapBuffer.put(res, null);
			}
		}
		// recycle array sc resources
		for (int[] res : preLoadSCResourceArray) {
			int resId = res[0];
			Bitmap[] bitmaps = bitmapArrayBuffer.get(resId);
			if (bitmaps != null) {
				for (Bitmap bitmap : bitmaps) {
					bitmap.recycle();
				}
				bitmapArrayBuffer.put(resId, null);
			}
		}
	}

	private void loadMenuResources() {
		loadMenuArray(R.drawable.gb_menu_normal, GBMenuDisplayable.REGIONS);
		loadMenuArray(R.drawable.gb_menu_disabled, GBMenuDisplayable.REGIONS);
		loadMenuArray(R.drawable.gb_menu_focused, GBMenuDisplayable.REGIONS);
		loadMenuArray(R.drawable.sc_menu_normal, SCMenuDisplayable.REGIONS);
		loadMenuArray(R.drawable.sc_menu_disabled, SCMenuDisplayable.REGIONS);
		loadMenuArray(R.drawable.sc_menu_focused, SCMenuDisplayable.REGIONS);
	}

	/**
	 * On a hit, the cached bitmap is prepared for drawing. On a miss, including a null left by
	 * recycling, it is decoded and put back into the cache.
	 */
	public Bitmap getBitmap(int drawableId) {
		Bitmap b = bitmapBuffer.get(drawableId);
		if (b != null) {
			b.prepareToDraw();
		} else {
			b = load(drawableId, true);
		}
		return b;
	}

	/**
	 * Unlike getBitmap, nothing is loaded here. Only ids that one of the slicing loaders has put
	 * into bitmapArrayBuffer have entries.
	 */
	public Bitmap[] getBitmapArray(int drawableArrayId) {
		Bitmap[] array = bitmapArrayBuffer.get(drawableArrayId);
		for (Bitmap bm : array) {
			bm.prepareToDraw();
		}
		return array;
	}

	/**
	 * For example, "wall_left_right" becomes "gb_wall_left_right" or "sc_wall_left_right" and is
	 * resolved by name to a drawable id, which then goes through getBitmap.
	 */
	public Bitmap getTypedBitmap(String resName) {
		RuleType ruleType = Config.get().getRuleType();
		String rn = ruleType.isGuoBiao() ? ("gb_" + resName) : ("sc_" + resName);
		int resId = ResourceUtils.getDrawableResourceId(context, rn);
		return getBitmap(resId);
	}
	
	/**
	 * This resolves the name the same way as getTypedBitmap, but the id goes to getBitmapArray, so
	 * it must be a preloaded strip of the current rule set.
	 */
	public Bitmap[] getTypedBitmapArray(String resName) {
		RuleType ruleType = Config.get().getRuleType();
		String rn = ruleType.isGuoBiao() ? ("gb_" + resName) : ("sc_" + resName);
		int resId = ResourceUtils.getDrawableResourceId(context, rn);
		return getBitmapArray(resId);
	}

	/**
	 * Every caller in this class passes true, so each decoded image is cached.
	 */
	private Bitmap load(int drawableId, boolean buffered) {
		Bitmap b = BitmapUtils.loadResource(context, drawableId);
		if (buffered) {
			bitmapBuffer.put(drawableId, b);
		}
		return b;
	}

	private Bitmap[] loadArray(int drawableArrayId, int partCount,
			int partTotalCount) {
		Bitmap src = BitmapUtils.loadResource(context, drawableArrayId);
		// The strip is divided into partTotalCount equal slots, and the first partCount of them
		// are cut out. For example, a 3400-pixel-wide SC strip with a total of 34 gives 100-pixel
		// slots, and slices 0 to 26 start at x = 0 through 2600.
		float width = (src.getWidth() * 1.0f) / partTotalCount;
		int height = src.getHeight();
		Bitmap[] result = new Bitmap[partCount];
		for (int i = 0; i < result.length; i++) {
			// Each offset and the width are truncated separately. With a fractional slot width,
			// the slices can drift by up to a pixel from the true slot edges.
			result[i] = BitmapUtils.slices(src, (int) (i * width),
					0, (int) width, height);
		}
		// Only the slices are kept, not the full strip.
		src.recycle();
		bitmapArrayBuffer.put(drawableArrayId, result);
		return result;
	}

	private Bitmap[] loadArray(int drawableArrayId, int partCount) {
		// This covers strips in which every slot is used, such as the dice, digit and GB card
		// strips.
		return loadArray(drawableArrayId, partCount, partCount);
	}

	/**
	 * Unlike equal-width strips, the menu images are cut along the Rect regions that the menu
	 * displayables supply, one slice per Rect.
	 */
	private Bitmap[] loadMenuArray(int drawableArrayId, Rect[] regions) {
		Bitmap src = BitmapUtils.loadResource(context, drawableArrayId);
		Bitmap[] result = new Bitmap[regions.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = BitmapUtils.slices(src, regions[i]);
		}
		src.recycle();
		bitmapArrayBuffer.put(drawableArrayId, result);
		return result;
	}

	/**
	 * This public varargs overload gathers single images through getBitmap, so misses are loaded
	 * and cached. Calls with exactly two ints inside this class resolve to the private fixed-arity
	 * loadArray instead.
	 */
	public Bitmap[] loadArray(int... drawableIds) {
		Bitmap[] ret = new Bitmap[drawableIds.length];
		int i = 0;
		for (int id : drawableIds) {
			ret[i++] = getBitmap(id);
		}
		return ret;
	}

	public int getColor(int colorResId) {
		return context.getResources().getColor(colorResId);
	}

	/**
	 * The maps are only cleared, not recycled. The bitmaps go once nothing else references them,
	 * and later getBitmap calls decode the images again.
	 */
	public void release() {
		bitmapBuffer.clear();
		bitmapArrayBuffer.clear();
	}
}
