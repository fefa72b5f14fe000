/*
 * Builds a result scene of four player tiles around a table. Each player gets a rise or eliminate
 * mark, and later the players who left are animated out while new players are animated in. The
 * constructor lays out every bitmap into the shared children list and starts the staggered mark
 * animations. When the last mark finishes, the scene shows either the human-eliminated banner or
 * the congratulation text; the congratulation path sets flyInOver and notifies the scene's
 * monitor. showNewTable waits on that monitor, then chains fly-away, showNewMemberFlyIn and fly-in
 * animations whose final listener calls matchGame.onShowTablesOver and reveals the continue
 * button.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.logic.story.Game;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.TextDisplayable;
import cn.w38s.mahjong.ui.displayable.TouchableDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.utils.SleepUtils;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RiseEliminateScene extends TouchableDisplayable {
	/**
	 * Chooses which pair of progress strings createProgressLabel shows once the new table has
	 * flown in.
	 */
	private MatchProgress.Step step;
	/**
	 * Receives onShowTablesOver after the last new member's fly-in animation ends.
	 */
	private MatchGame matchGame;

	private BitmapDisplayable humanStatues, leftStatues, rightStatues, insideStatues;
	private BitmapDisplayable humanInfo, leftInfo, rightInfo, insideInfo;
	private BitmapDisplayable tableLabel;
	private ButtonDisplayable continueButton;
	/**
	 * Maps each info tile to the player number it showed at construction; showNewMemberFlyIn uses
	 * it to find the same player in the new table.
	 */
	private Map<BitmapDisplayable, Integer> infoMap;

	protected TextDisplayable congratulateLabel;
	/**
	 * Set only by the congratulation listener in initAnimation; showNewTable reads it under the
	 * scene's monitor to decide whether to wait.
	 */
	protected boolean flyInOver;
	/**
	 * Guards showNewTable so that only its first call starts the fly-away animations.
	 */
	private boolean newTableShown;
	/**
	 * Copy of the previous table, kept so showNewMemberFlyIn can subtract it from the new table to
	 * find arriving players.
	 */
	private Map<Dir, MatchMember> oldMembers;

	/**
	 * Copy-on-write because draw removes entries while iterating and animation listeners add
	 * entries; the snapshot iterator avoids ConcurrentModificationException.
	 */
	private List<Displayable> children;

	public RiseEliminateScene(MatchGame matchGame, MatchProgress.Step step,
			Map<Dir, MatchMember> members) {
		this.step = step;
		this.matchGame = matchGame;

		this.children = new CopyOnWriteArrayList<>();

		// Children are collected here and added in one addAll, so the copy-on-write list is copied
		// once. The list is also filled before initAnimation starts any listener that appends to
		// it.
		ArrayList<Displayable> tempBuffer = new ArrayList<>();
		// Layout anchor for the table and the four seats; createBg and createMemberInfos position
		// everything relative to it.
		Point rolesInfoCenter = new Point(512, 300);
		// Called before createMemberInfos so the background, frame and table sit first in the list
		// and are drawn underneath the tiles.
		createBg(members, tempBuffer, rolesInfoCenter);
		List<AbstractDisplayable> startOrder = createMemberInfos(members, tempBuffer,
																 rolesInfoCenter);

		children.addAll(tempBuffer);

		initAnimation(members, startOrder);
	}

	@Override
	public void draw(Canvas canvas) {
		// List order is draw order, so later entries paint over earlier ones.
		for (Displayable displayable : children) {
			if (displayable.removable()) {
				// Removal is lazy: flagged items drop out on the next frame instead of when they
				// are flagged.
				children.remove(displayable);
			} else {
				displayable.draw(canvas);
			}
		}
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Consumes every hover event and does nothing else.
		return true;
	}

	/**
	 * Synchronized so that wait() can release the monitor the congratulation listener notifies.
	 */
	public synchronized void showNewTable(Game game, Map<Dir, MatchMember> oldMembers,
			Map<Dir, MatchMember> newTable) {
		// Skips waiting when the mark animations are already done or the game is stopping. It
		// waits once, not in a loop.
		if (!flyInOver && !game.isStopFlag()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!newTableShown) {
			newTableShown = true;
			this.oldMembers = new HashMap<>(oldMembers);

			// Seat of each old member missing from newTable, mapped to that member's player
			// number.
			Map<Dir, Integer> theseEliminated = new HashMap<>(3);

			for (Dir dir : Dir.values()) {
				MatchMember oldMember = oldMembers.get(dir);
				boolean existInNewTable = false;

				for (Dir newDir : Dir.values()) {
					// Matches old members to the new table by equals, whichever seat they now
					// occupy; newTable must hold an entry for every Dir.
					if (newTable.get(newDir).equals(oldMember)) {
						existInNewTable = true;
						break;
					}
				}

				if (!existInNewTable) {
					theseEliminated.put(dir, oldMember.getPlayerNo());
				}
			}

			// The human's mark is dropped with no fly-away animation, and the human's seat is
			// never animated.
			humanStatues.setRemovable(true);

			int eliminatedCount = 0;
			// Seats are checked in Left, Right, Inside order, and the running count marks the last
			// departure. Example: with Left and Inside eliminated, size is 2; Left reaches count 1
			// (not last) and Inside reaches count 2, so only Inside triggers the fly-in.
			if (theseEliminated.keySet().contains(Dir.Left)) {
				eliminatedCount++;
				Animation infoAnimation = createInfoFlyAwayAnim(leftInfo, Dir.Left);
				Animation statuesAnimation = createStatuesFlyAwayAnim(leftStatues, Dir.Left,
																	  theseEliminated.size()
																			  == eliminatedCount,
																	  theseEliminated, newTable);

				leftInfo.startAnimation(infoAnimation);
				leftStatues.startAnimation(statuesAnimation);
			} else {
				// A surviving seat's mark disappears at once while its info tile stays in place.
				leftStatues.setRemovable(true);
			}

			if (theseEliminated.keySet().contains(Dir.Right)) {
				eliminatedCount++;
				Animation infoAnimation = createInfoFlyAwayAnim(rightInfo, Dir.Right);
				Animation statuesAnimation = createStatuesFlyAwayAnim(rightStatues, Dir.Right,
																	  theseEliminated.size()
																			  == eliminatedCount,
																	  theseEliminated, newTable);

				rightInfo.startAnimation(infoAnimation);
				rightStatues.startAnimation(statuesAnimation);
			} else {
				rightStatues.setRemovable(true);
			}

			if (theseEliminated.keySet().contains(Dir.Inside)) {
				eliminatedCount++;
				Animation infoAnimation = createInfoFlyAwayAnim(insideInfo, Dir.Inside);
				Animation statuesAnimation = createStatuesFlyAwayAnim(insideStatues, Dir.Inside,
																	  theseEliminated.size()
																			  == eliminatedCount,
																	  theseEliminated, newTable);

				insideInfo.startAnimation(infoAnimation);
				insideStatues.startAnimation(statuesAnimation);
			} else {
				insideStatues.setRemovable(true);
			}

			// Both are hidden during the transition; showNewMemberFlyIn re-shows the label with
			// the new table number, and the last fly-in shows the button.
			continueButton.setVisible(false);
			tableLabel.setVisible(false);
		}
	}

	private void createBg(Map<Dir, MatchMember> members, ArrayList<Displayable> tempBuffer,
			Point center) {
		MjResources res = MjResources.get();
		// Added with no position, so it is placed wherever BitmapDisplayable places a bitmap by
		// default.
		tempBuffer.add(new BitmapDisplayable(res.getBitmap(R.drawable.standard_bg)));

		// The frame is centred on the anchor. With the centre at (512, 300), its top-left is (237,
		// 93).
		int bgFrameWidth = 550;
		int bgFrameHeight = 415;
		BitmapDisplayable frame = new BitmapDisplayable(createFrame(bgFrameWidth, bgFrameHeight),
														new Point(center.x - bgFrameWidth / 2,
																  center.y - bgFrameHeight / 2));
		tempBuffer.add(frame);

		Bitmap tableTile = res.getBitmap(R.drawable.table);
		tempBuffer.add(new BitmapDisplayable(tableTile, new Point(center.x - tableTile.getWidth() / 2,
																  center.y - tableTile.getHeight()
																		  / 2)));


		MatchMember human = members.get(Dir.Outside);
		// The table number comes from the human's (Outside) member entry.
		String tableStr = String.format(MjResources.getString(R.string.table_no), human.getTableId());
		Bitmap tableLabelIcon = createTableLabel(tableTile, tableStr);

		int posX = center.x - tableLabelIcon.getWidth() / 2;
		int posY = center.y - tableLabelIcon.getHeight() / 2;

		// Kept as a field so showNewMemberFlyIn can swap in the new table number and showNewTable
		// can hide it.
		tableLabel = new BitmapDisplayable(tableLabelIcon, new Point(posX, posY));
		tempBuffer.add(tableLabel);
	}

	private List<AbstractDisplayable> createMemberInfos(Map<Dir, MatchMember> members,
			ArrayList<Displayable> tempBuffer, Point center) {
		MjResources res = MjResources.get();
		// Gap between the anchor and the side tiles horizontally, and the top and bottom tiles
		// vertically.
		int horizontalMargin = 100;
		int verticalMargin = 75;

		// Matchmember info layer at host.
		MatchMember human = members.get(Dir.Outside);
		Bitmap tile = res.createMatchPlayerInfo(human);
		// Every seat is placed using the human tile's size, so all four info bitmaps are assumed
		// to share one size.
		int playerInfoTileWidth = tile.getWidth();
		int playerInfoTileHeight = tile.getHeight();

		infoMap = new HashMap<>(4);

		// Human tile: horizontally centred and starting 75 px below the anchor.
		humanInfo = new BitmapDisplayable(tile, new Point(center.x - playerInfoTileWidth / 2,
														  center.y + verticalMargin));
		infoMap.put(humanInfo, human.getPlayerNo());
		tempBuffer.add(humanInfo);

		MatchMember left = members.get(Dir.Left);
		tile = res.createMatchPlayerInfo(left);
		// Left tile's right edge ends 100 px left of the anchor, and the tile is vertically
		// centred on it.
		leftInfo = new BitmapDisplayable(tile,
										 new Point(center.x - playerInfoTileWidth
												   - horizontalMargin,
												   center.y - playerInfoTileHeight / 2));
		infoMap.put(leftInfo, left.getPlayerNo());
		tempBuffer.add(leftInfo);

		MatchMember inside = members.get(Dir.Inside);
		tile = res.createMatchPlayerInfo(inside);
		// Inside tile's bottom edge ends 75 px above the anchor.
		insideInfo = new BitmapDisplayable(tile,
										   new Point(center.x - playerInfoTileWidth / 2,
													 center.y - verticalMargin - playerInfoTileHeight));
		infoMap.put(insideInfo, inside.getPlayerNo());
		tempBuffer.add(insideInfo);

		MatchMember right = members.get(Dir.Right);
		tile = res.createMatchPlayerInfo(right);
		// Right tile starts 100 px right of the anchor, mirroring the left tile.
		rightInfo = new BitmapDisplayable(tile,
										  new Point(center.x + horizontalMargin,
													center.y - playerInfoTileHeight / 2));
		infoMap.put(rightInfo, right.getPlayerNo());
		tempBuffer.add(rightInfo);

		// statues layer on matchmember info. rise or eliminate.
		Map<MatchMember, AbstractDisplayable> statuesMap = new HashMap<>(4);

		// -- host
		tile = getRiseEliminateMark(res, human.isEliminated());
		int statuesTileWidth = tile.getWidth();
		int statuesTileHeight = tile.getHeight();
		int posX = center.x - statuesTileWidth / 2;
		// Each mark is centred on its seat's info tile, so it covers the tile when shown.
		int posY = center.y + verticalMargin + (playerInfoTileHeight - statuesTileHeight) / 2;
		humanStatues = new BitmapDisplayable(tile, new Point(posX, posY));
		// Marks start hidden until their animation in initAnimation runs.
		humanStatues.setVisible(false);
		statuesMap.put(human, humanStatues);

		// Left tile's centre is center.x - w/2 - 100; subtracting half the mark width as well
		// gives this expression.
		posX = center.x - (playerInfoTileWidth + statuesTileWidth) / 2 - horizontalMargin;
		posY = center.y - statuesTileHeight / 2;
		leftStatues = new BitmapDisplayable(getRiseEliminateMark(res, left.isEliminated()),
											new Point(posX, posY));
		leftStatues.setVisible(false);
		statuesMap.put(left, leftStatues);

		posX = center.x - statuesTileWidth / 2;
		posY = center.y - verticalMargin - (playerInfoTileHeight + statuesTileHeight) / 2;
		insideStatues = new BitmapDisplayable(getRiseEliminateMark(res, inside.isEliminated()),
											  new Point(posX, posY));
		insideStatues.setVisible(false);
		statuesMap.put(inside, insideStatues);


		// Right tile's centre is center.x + 100 + w/2, minus half the mark width.
		posX = center.x + horizontalMargin + playerInfoTileWidth / 2 - statuesTileWidth / 2;
		posY = center.y - statuesTileHeight / 2;
		rightStatues = new BitmapDisplayable(getRiseEliminateMark(res, right.isEliminated()),
											 new Point(posX, posY));
		rightStatues.setVisible(false);
		statuesMap.put(right, rightStatues);

		List<AbstractDisplayable> startOrder = new ArrayList<>(4);
		Collection<MatchMember> fourMembers = members.values();

		// Eliminated players' marks come first so their animations play before the rise marks.
		// Within each group the order is whatever the members map iterates.
		for (MatchMember member : fourMembers) {
			if (member.isEliminated()) {
				startOrder.add(statuesMap.get(member));
			}
		}

		for (MatchMember member : fourMembers) {
			if (!member.isEliminated()) {
				startOrder.add(statuesMap.get(member));
			}
		}

		// Marks are added after all info tiles so they draw on top of them.
		tempBuffer.addAll(startOrder);

		// last, add the button to the layer
		Bitmap label = MjResources.createTips(MjResources.getString(R.string.message_click_to_continue), -1);
		// Normal and pressed images are the same bitmap. The button is centred horizontally on
		// ScreenDefine.WIDTH at y 660.
		continueButton = new ButtonDisplayable(label, label,
											   new Point((ScreenDefine.WIDTH - label.getWidth()) / 2,
														 660));
		tempBuffer.add(continueButton);
		return startOrder;
	}

	private void initAnimation(Map<Dir, MatchMember> members, List<AbstractDisplayable> startOrder) {
		final MjResources res = MjResources.get();
		// Each mark starts 300 ms after the previous one, so four marks begin at 0, 300, 600 and
		// 900 ms.
		int offsetTime = 0;

		MatchMember human = members.get(Dir.Outside);

		int index = 0;

		for (AbstractDisplayable dis : startOrder) {
			Animation animation = createStatusAnimation();
			index++;

			// Only the final mark in startOrder gets a listener, so the outcome banner appears
			// after all marks have landed.
			if (index == startOrder.size()) {
				if (human.isEliminated()) {
					animation.setListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(AbstractDisplayable displayable) {
							BitmapDisplayable eliminatedView = new BitmapDisplayable(
									res.getBitmap(R.drawable.human_eliminated));
							// Moves the banner by half the screen's free space on each axis,
							// centring it from its default position.
							eliminatedView.getPosition().offset(
									(ScreenDefine.WIDTH - eliminatedView.getWidth()) / 2,
									(ScreenDefine.HEIGHT - eliminatedView.getHeight()) / 2);

							Animation animeation = createHumanEliminatedAnim();

							// Hidden before being added so it stays invisible until its scale
							// animation runs.
							eliminatedView.setVisible(false);
							children.add(eliminatedView);
							eliminatedView.startAnimation(animeation);
						}
					});
				} else {
					final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(res.getColor(R.color.yellow));
					int textPosY = 570;
					// A 400 × 35 box from x 312 to 712, centred on x 512, the same horizontal
					// centre as the table anchor.
					final Rect region = new Rect(312, textPosY, 712, textPosY + 35);

					animation.setListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(AbstractDisplayable displayable) {
							congratulateLabel = new TextDisplayable(
									MjResources.getString(R.string.congratulate_rise_up), paint,
									region);
							congratulateLabel.setAlignCenter(true);

							children.add(congratulateLabel);
							// Set before notify so that showNewTable, once woken, sees the flag as
							// true.
							flyInOver = true;

							// notify() must be called while holding the same monitor that
							// showNewTable waits on.
							synchronized (RiseEliminateScene.this) {
								RiseEliminateScene.this.notify();
							}
						}
					});
				}
			}

			dis.startAnimation(animation, offsetTime);
			offsetTime += 300;
		}
	}

	private Animation createHumanEliminatedAnim() {
		AnimationGroup group = new AnimationGroup();
		// Shrinks from 1.5x to 0.8x over the first 500 ms, then a second step starting at 500 ms
		// grows it back to 1.0x, giving a bounce.
		group.addAnimation(new ScaleAnimation(500, 1.5f, 0.8f, 1.5f, 0.8f));
		group.addAnimation(new ScaleAnimation(500, 0.8f, 1.0f, 0.8f, 1.0f), 500);
		return group;
	}

	private void showNewMemberFlyIn(Map<Dir, Integer> theseEliminated,
			Map<Dir, MatchMember> newTable) {
		final MjResources res = MjResources.get();

		Bitmap tableIcon = res.getBitmap(R.drawable.table);
		// The label shows the human's table number taken from the new table.
		int tableId = newTable.get(Dir.Outside).getTableId();
		String tableStr = String.format(MjResources.getString(R.string.table_no), tableId);
		Bitmap tableLabelIcon = createTableLabel(tableIcon, tableStr);
		tableLabel.setBitmap(tableLabelIcon);
		tableLabel.setVisible(true);


		List<MatchMember> newMembers = new ArrayList<>(newTable.values());
		// Removes by equals, leaving only players who were not at the old table.
		newMembers.removeAll(oldMembers.values());
		int eliminatedCount = 0;

		MatchMember newMember;
		if (theseEliminated.keySet().contains(Dir.Left)) {
			// Hidden before the bitmap swap so the new player's tile does not flash in place
			// before flying in.
			leftInfo.setVisible(false);
			// Arrivals fill emptied seats in Left, Right, Inside order. Example: with Right and
			// Inside emptied, Right gets newMembers[0] and Inside gets newMembers[1].
			newMember = newMembers.get(eliminatedCount);
			leftInfo.setBitmap(res.createMatchPlayerInfo(newMember));

			eliminatedCount++;
			leftInfo.startAnimation(
					createFlyInAnimation(Dir.Left, eliminatedCount == theseEliminated.size()));
		} else {
			// change info
			newMember = findMember(infoMap.get(leftInfo), newTable);
			leftInfo.setBitmap(res.createMatchPlayerInfo(newMember));
		}

		if (theseEliminated.keySet().contains(Dir.Right)) {
			rightInfo.setVisible(false);
			newMember = newMembers.get(eliminatedCount);
			rightInfo.setBitmap(res.createMatchPlayerInfo(newMember));

			eliminatedCount++;
			rightInfo.startAnimation(
					createFlyInAnimation(Dir.Right, eliminatedCount == theseEliminated.size()));
		} else {
			// change info
			newMember = findMember(infoMap.get(rightInfo), newTable);
			rightInfo.setBitmap(res.createMatchPlayerInfo(newMember));
		}

		if (theseEliminated.keySet().contains(Dir.Inside)) {
			insideInfo.setVisible(false);
			newMember = newMembers.get(eliminatedCount);
			insideInfo.setBitmap(res.createMatchPlayerInfo(newMember));

			eliminatedCount++;
			insideInfo.startAnimation(
					createFlyInAnimation(Dir.Inside, eliminatedCount == theseEliminated.size()));
		} else {
			// change info
			newMember = findMember(infoMap.get(insideInfo), newTable);
			insideInfo.setBitmap(res.createMatchPlayerInfo(newMember));
		}

		// change info
		newMember = findMember(infoMap.get(humanInfo), newTable);
		humanInfo.setBitmap(res.createMatchPlayerInfo(newMember));
	}

	/**
	 * Returns the first member in newTable with the given player number, or null when there is
	 * none.
	 */
	private MatchMember findMember(Integer thePlayerNo, Map<Dir, MatchMember> newTable) {
		for (MatchMember member : newTable.values()) {
			if (member.getPlayerNo() == thePlayerNo) {
				return member;
			}
		}

		return null;
	}

	/**
	 * The info tile is only hidden at the end, not removed, because showNewMemberFlyIn reuses it
	 * for the arriving player.
	 */
	private Animation createInfoFlyAwayAnim(final AbstractDisplayable info, Dir dir) {
		Animation group = createFlyAwayAnim(dir);
		group.setListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(AbstractDisplayable displayable) {
				info.setVisible(false);
			}
		});

		return group;
	}

	private Animation createStatuesFlyAwayAnim(final AbstractDisplayable statues, Dir dir,
			final boolean isLast, final Map<Dir, Integer> theseEliminated,
			final Map<Dir, MatchMember> newTable) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(AbstractDisplayable displayable) {
				// The mark is flagged removable after it flies away, since marks are not reused.
				if (statues != null) {
					statues.setRemovable(true);
				}

				if (isLast) {
					// Relies on congratulateLabel having been created by the congratulation path
					// of initAnimation.
					congratulateLabel.setRemovable(true);
					// Pauses the thread running this listener for 800 ms before the new players
					// fly in.
					SleepUtils.sleep(800);
					showNewMemberFlyIn(theseEliminated, newTable);
				}
			}
		};
		Animation group = createFlyAwayAnim(dir);
		group.setListener(listener);

		return group;
	}

	private Animation createFlyAwayAnim(Dir dir) {
		AnimationGroup group = new AnimationGroup();

		float toXDelta = 0;
		float toYDelta = 0;

		// Left and Right move 300 px sideways and Inside moves 200 px up. Any other Dir only
		// scales and fades in place.
		switch (dir) {
		case Left:
			toXDelta = -300;
			break;
		case Right:
			toXDelta = 300;
			break;
		case Inside:
			toYDelta = -200;
			break;
		}

		// All three animations start together and run 500 ms: move out, grow to 1.5x and fade to
		// transparent.
		group.addAnimation(new TranslateAnimation(500, 0, toXDelta, 0, toYDelta));
		group.addAnimation(new ScaleAnimation(500, 1, 1.5f, 1, 1.5f));
		group.addAnimation(new AlphaAnimation(500, 1.0f, 0.0f));

		return group;
	}

	private Animation createFlyInAnimation(Dir dir, boolean isLast) {
		AnimationGroup group = new AnimationGroup();

		float firstFromXDelta = 0;
		float firstFromYDelta = 0;

		float firstToXDelta = 0;
		float firstToYDelta = 0;

		float secondToXDelta = 0;
		float secondToYDelta = 0;

		// Offsets are relative to the tile's resting position: it enters from 300 px (or 200 px)
		// off-side, overshoots by 30 px, swings back 15 px the other way, then settles.
		switch (dir) {
		case Left:
			firstFromXDelta = -300;
			firstToXDelta = +30;
			secondToXDelta = -15;
			break;
		case Right:
			firstFromXDelta = 300;
			firstToXDelta = -30;
			secondToXDelta = 15;
			break;
		case Inside:
			firstFromYDelta = -200;
			firstToYDelta = +30;
			secondToYDelta = -15;
			break;
		}

		group.addAnimation(
				new TranslateAnimation(500, firstFromXDelta, firstToXDelta, firstFromYDelta,
									   firstToYDelta));
		group.addAnimation(new ScaleAnimation(500, 1.5f, 1.0f, 1.5f, 1.0f));
		// Starts at 500 ms as the first move ends; the last step starts at 800 ms and lasts 200
		// ms, so the fly-in settles at 1000 ms.
		group.addAnimation(new TranslateAnimation(300, firstToXDelta, secondToXDelta,
												  firstToYDelta, secondToYDelta), 500);
		group.addAnimation(
				new TranslateAnimation(200, secondToXDelta, 0, secondToYDelta, 0), 800);

		group.addAnimation(
				new TranslateAnimation(500, firstFromXDelta, firstToXDelta, firstFromYDelta,
									   firstToYDelta));

		// Only the fly-in whose count equals the number of emptied seats reports back, so
		// onShowTablesOver is called once.
		if (isLast) {
			group.setListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(AbstractDisplayable displayable) {
					matchGame.onShowTablesOver();
					continueButton.setVisible(true);
					children.add(createProgressLabel());
				}
			});
		}

		return group;
	}

	private Displayable createProgressLabel() {
		MjResources res = MjResources.get();

		int width = 500;
		int height = 250;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(res.getColor(R.color.yellow));
		final String first_line = MjResources
				.getString(step == MatchProgress.Step.FirstStep ? R.string.match_second_desc1
																: R.string.match_third_desc1);
		final String second_line = MjResources
				.getString(step == MatchProgress.Step.FirstStep ? R.string.match_second_desc2
																: R.string.match_third_desc2);
		final Rect firstLineRegion = new Rect(0, 0, width, 35);
		final Rect secondLineRegion = new Rect(firstLineRegion);
		// Second line sits 50 px below the first, leaving 15 px between the two 35 px lines.
		secondLineRegion.offset(0, 50);

		// A 500 px wide box at x 262 spans 262 to 762, centred on x 512.
		Point pos = new Point(262, 540);
		return new AbstractDisplayable(pos, width, height) {
			@Override
			protected void onDraw(Canvas canvas) {
				TextDrawer.drawTextInLine(canvas, paint, first_line, firstLineRegion, true);
				TextDrawer.drawTextInLine(canvas, paint, second_line, secondLineRegion, true);
			}
		};
	}

	private Animation createStatusAnimation() {
		Interpolator interpolator = new AccelerateInterpolator();

		// Stamp effect over 600 ms: from 0 to 300 ms it accelerates from 5x by 4x down to 1x while
		// fading in; from 300 to 500 ms it swells to 1.2x and dims to 0.4; from 500 to 600 ms it
		// returns to full size and opacity.
		ScaleAnimation scaleA = new ScaleAnimation(300, 5f, 1f, 4f, 1f);
		scaleA.setInterpolator(interpolator);
		AlphaAnimation alphaA = new AlphaAnimation(300, 0f, 1f);
		alphaA.setInterpolator(interpolator);

		ScaleAnimation scaleB = new ScaleAnimation(200, 1f, 1.2f, 1f, 1.2f);
		AlphaAnimation alphaB = new AlphaAnimation(200, 1f, 0.4f);

		ScaleAnimation scaleC = new ScaleAnimation(100, 1.2f, 1f, 1.2f, 1f);
		AlphaAnimation alphaC = new AlphaAnimation(100, 0.4f, 1f);

		AnimationGroup group = new AnimationGroup();
		group.addAnimation(scaleA);
		group.addAnimation(alphaA);
		group.addAnimation(scaleB, 300);
		group.addAnimation(alphaB, 300);
		group.addAnimation(scaleC, 500);
		group.addAnimation(alphaC, 500);

		return group;
	}

	private Bitmap getRiseEliminateMark(MjResources res, boolean isEliminated) {
		return res.getBitmap(isEliminated ? R.drawable.eliminate : R.drawable.rise);
	}

	private Bitmap createFrame(int width, int height) {
		// Stretches the nine-patch frame to the requested size and renders it into an ARGB bitmap,
		// so the scene draws it like any other bitmap.
		NinePatchDrawable drawable = (NinePatchDrawable) MjResources.getContext().getResources()
				.getDrawable(R.drawable.frame);
		drawable.setBounds(0, 0, width, height);

		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);

		drawable.draw(canvas);

		return frame;
	}

	private Bitmap createTableLabel(Bitmap table, String tableStr) {
		// Transparent bitmap the size of the table image, so the label can be drawn at the same
		// centred position as the table.
		Bitmap tile = Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tile);
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Falls back to the paint's default typeface when MjResources is not prepared.
		if (MjResources.isPrepared()) {
			paint.setTypeface(MjResources.get().getTypeface());
		}
		float textSize = 20f;
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);

		float textWidth = paint.measureText(tableStr);

		// x centres the measured text. The baseline sits at (h - 20) / 2 + 20, treating the text
		// as a 20 px box centred vertically; for a 100 px table, that is 60.
		canvas.drawText(tableStr, (table.getWidth() - textWidth) / 2, (table.getHeight() - textSize)
				/ 2 + textSize, paint);

		return tile;
	}
}
