/*
 * Shows a match-grade award made of three bitmap widgets: a background that loops a
 * rotate-and-fade animation, a cup, and a grade label. The label is chosen for first, second or
 * third place. The constructor loads the bitmaps, places them and starts the background animation.
 * draw paints the three in a fixed order, and cancelAnimation stops the loop.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.TouchableDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.RotateAnimation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;

/**
 * display match grade award
 * 
 */
public class AwardScene extends TouchableDisplayable {

	private BitmapDisplayable background;
	private BitmapDisplayable cup;
	private BitmapDisplayable cupName;
	private Animation animation;

	public AwardScene(MatchGame.Grade grade) {

		// setup widget(s)

		MjResources resources = MjResources.get();

		Bitmap bg = resources.getBitmap(R.drawable.win_back);
		// Centers the bitmap on the screen; for example, a 400-wide bitmap on an 800-wide screen
		// lands at x = (800 - 400) / 2 = 200.
		Point position = new Point((ScreenDefine.WIDTH - bg.getWidth()) / 2,
				(ScreenDefine.HEIGHT - bg.getHeight()) / 2);
		background = new BitmapDisplayable(bg, position);

		AnimationGroup ag = new AnimationGroup();
		// The rotation spans 3000 ms, and the two 1500 ms fades go 1.0 to 0.3 and then 0.3 back to
		// 1.0. The second fade is added with a 1500 offset, so each loop ends at full opacity.
		ag.addAnimation(new RotateAnimation(3000, 0, 90));
		ag.addAnimation(new AlphaAnimation(1500, 1.0f, 0.3f));
		ag.addAnimation(new AlphaAnimation(1500, 0.3f, 1.0f), 1500);
		animation = ag;
		animation.enableLoop(true);
		background.startAnimation(animation);

		Bitmap cupIcon = resources.getBitmap(R.drawable.cup);
		Point cupPosition = new Point(
				(ScreenDefine.WIDTH - cupIcon.getWidth()) / 2,
				(ScreenDefine.HEIGHT - cupIcon.getHeight()) / 2);

		Bitmap cupNameIcon = null;
		if (grade == MatchGame.Grade.FirstPlace) {
			cupNameIcon = resources.getBitmap(R.drawable.first_place);
		} else if (grade == MatchGame.Grade.SecondPlace) {
			cupNameIcon = resources.getBitmap(R.drawable.second_place);
		} else if (grade == MatchGame.Grade.ThirdPlace) {
			cupNameIcon = resources.getBitmap(R.drawable.third_place);
		}

		cup = new BitmapDisplayable(cupIcon, cupPosition);
		Point cupNamePosition = new Point(cupPosition);
		// Centers the label over the cup and puts it 20 px below the cup's top; a 200-wide cup
		// with a 120-wide label gives an x offset of 40.
		cupNamePosition.offset(
				(cupIcon.getWidth() - cupNameIcon.getWidth()) / 2, 20);
		cupName = new BitmapDisplayable(cupNameIcon, cupNamePosition);

	}

	/**
	 * Stops the looping background animation started in the constructor.
	 */
	public void cancelAnimation() {
		if (animation != null) {
			animation.cancel();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Painted back to front, so the cup covers the rotating background and the label sits on
		// the cup.
		background.draw(canvas);
		cup.draw(canvas);
		cupName.draw(canvas);
	}

}
