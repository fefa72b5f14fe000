/*
 * Callback, implemented by Interactive, receiving a widget's MjEvent and waking waiters.
 */
package cn.w38s.mahjong.ui.interactive;

import cn.w38s.mahjong.model.MjEvent;

public interface FeedbackHandler {

	public abstract void onFeedback(Feedback widget, MjEvent response);

}
