/*
 * Builds TranslateAnimation instances for a displayable and starts each one after a delay of
 * offSetTime. Each one gets a listener that changes visibility when the animation ends. The
 * methods that take displayables and overStates pair them by index, so overStates must be at least
 * as long as displayables. setDisplayablesState applies the same pairing right away rather than at
 * animation end. The absolute variants first place the displayable at pointBegin, while the
 * relative variants set no start position.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import android.graphics.Point;

public class DisplayableTransAnimation {
    public void addTransAnimation(AbstractDisplayable abstractDisplayable, long time, Point pointBegin, Point point,
                                  long offSetTime) {
        // The start position is set now rather than when the delay ends, so the displayable sits
        // at pointBegin for the whole offSetTime.
        abstractDisplayable.setPosition(pointBegin);
        // The argument order matches addRelativeTransAnimation's x1, x2, y1, y2, so x runs from
        // point.x to 0 and y from point.y to 0.
        TranslateAnimation transAnimation = new TranslateAnimation(time, point.x, 0, point.y, 0);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                // This listener only ever sets visibility to true; it never hides the displayable.
                displayable.setVisible(true);
            }
        };
        transAnimation.setListener(listener);
        abstractDisplayable.startAnimation(transAnimation, offSetTime);
    }


    public void addTransAnimations(final AbstractDisplayable abstractDisplayable, long time, Point pointBegin,
                                   Point point, long offSetTime, final AbstractDisplayable[] displayables,
                                   final boolean[] overStates) {
        abstractDisplayable.setPosition(pointBegin);
        TranslateAnimation transAnimation = new TranslateAnimation(time, point.x, 0, point.y, 0);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                // Entry i of displayables takes overStates[i]; if overStates is shorter, this
                // throws ArrayIndexOutOfBoundsException when the animation ends.
                for (int i = 0; i < displayables.length; i++) {
                    displayables[i].setVisible(overStates[i]);
                }
            }
        };
        transAnimation.setListener(listener);
        abstractDisplayable.startAnimation(transAnimation, offSetTime);
    }



    public void addRelativeTransAnimation(AbstractDisplayable abstractDisplayable, long time, float x1, float x2, float y1,
                                          float y2, long offSetTime, final AbstractDisplayable[] displayables,
                                          final boolean[] overStates) {
        TranslateAnimation transAnimation = new TranslateAnimation(time, x1, x2, y1, y2);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                for (int i = 0; i < displayables.length; i++) {
                    displayables[i].setVisible(overStates[i]);
                }
            }
        };
        transAnimation.setListener(listener);
        abstractDisplayable.startAnimation(transAnimation, offSetTime);
    }


    public void addRelativePointTransAnimation(AbstractDisplayable abstractDisplayable,
                                               long time,
                                               Point pointBegin,
                                               final Point pointEnd,
                                               long offSetTime,
                                               final AbstractDisplayable[] displayables,
                                               final boolean[] overStates) {
        // The offsets are the difference between the two points. For example, pointBegin (100,
        // 200) and pointEnd (300, 250) give x from 0 to 200 and y from 0 to 50.
        TranslateAnimation transAnimation = new TranslateAnimation(time, 0, pointEnd.x - pointBegin.x, 0, pointEnd.y - pointBegin.y);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                for (int i = 0; i < displayables.length; i++) {
                    displayables[i].setVisible(overStates[i]);
                    // The listener's displayable argument is the one moved to pointEnd, not the
                    // abstractDisplayable captured by the method.
                    displayable.setPosition(pointEnd);
                }
            }
        };
        transAnimation.setListener(listener);
        abstractDisplayable.startAnimation(transAnimation, offSetTime);
    }


    public void setDisplayablesState(final AbstractDisplayable[] beginAbstractDisplayables,
                                     final boolean[] beginVisibles) {
        // Applied at once rather than in a listener, using the same index pairing as the
        // overStates arrays above.
        for (int i = 0; i< beginAbstractDisplayables.length; i++) {
            beginAbstractDisplayables[i].setVisible(beginVisibles[i]);
        }
    }
}
