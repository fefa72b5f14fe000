/*
 * Widget that reports a user's MjEvent and receives confirmation once handled.
 */
package cn.w38s.mahjong.ui.interactive;

import cn.w38s.mahjong.model.MjEvent;

public interface Feedback {

	public abstract void onFeedbackHandled(MjEvent event);

	public abstract void registerFeedbackHandler(FeedbackHandler handler);

}
