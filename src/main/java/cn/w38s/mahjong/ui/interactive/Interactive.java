package cn.w38s.mahjong.ui.interactive;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.scene.GameScene;

import java.util.Iterator;
import java.util.Set;

/**
 * Blocks a game thread until the scene reports a user choice; every wait and notify uses this
 * object's monitor.
 */
public class Interactive implements FeedbackHandler {

	private GameScene scene;
	protected MjEvent responseEvent;

	public Interactive(GameScene scene) {
		this.scene = scene;
		// MUST register feedback handler before
		// use waitFeedback() to wait user input..
		scene.registerFeedbackHandler(this);
	}

	/**
	 * Returns the NotCare placeholder if woken by interrupt() instead of by feedback.
	 */
	public synchronized MjEvent requestChuPai() {
		scene.updateStatues(InteractiveState.SelectChuPai);
		waitReply(); // 等待界面的选择
		return responseEvent;
	}

	public synchronized MjEvent requestChoose(MenuOption menu) {
		SoundAgent.get().play("menu", null);
		MjEvent choice = null;

		// wait choose
		scene.updateStatues(InteractiveState.SelectOption, menu);
		waitReply();

		// Null only when the scene delivered a null event; then null is returned.
		if (responseEvent != null) {
			// further client preparation for some actions
			if (responseEvent.action == InteractiveAction.Chi) {
				// maybe has two different cases: 678, 024
				Set<Card> cards = menu.getRelatedCards(InteractiveAction.Chi);
				// Two related cards allow a single Chi, so they are filled in without asking
				// again.
				if (cards.size() == 2) {
					Iterator<Card> iter = cards.iterator(); // get array...
					responseEvent.cards = new Card[] { iter.next(),
							iter.next() };
					choice = responseEvent;
				} else {
					// ask for case
					scene.updateStatues(InteractiveState.SelectChiCase, menu);
					// This second wait replaces responseEvent, so choice is whatever the case
					// selection returns.
					waitReply();
					choice = responseEvent;
				}
			} else if (responseEvent.action == InteractiveAction.Gang) {
				Set<Card> cards = menu.getRelatedCards(InteractiveAction.Gang);
				// One related card fixes the Gang; more need a second selection.
				if (cards.size() == 1) {
					responseEvent.cards = new Card[] { cards.iterator().next() };
					choice = responseEvent;
				} else {
					// ask for case
					scene.updateStatues(InteractiveState.SelectGangCase, menu);
					waitReply();
					choice = responseEvent;
				}
			} else {
				choice = responseEvent;
			}
		}

		return choice;
	}

	public synchronized MjEvent waitFeedback() {
		// A timeout of 0 waits with no time limit, as Object.wait does.
		return waitFeedback(0);
	}

	public synchronized MjEvent waitFeedback(long ms) {
		this.waitReply(ms);
		return responseEvent;
	}

	// scene pass to widgets for notify widget action completed
	@Override
	public synchronized void onFeedback(Feedback widget, MjEvent response) {
		this.responseEvent = response;
		// notify wakes a single waiter; interrupt() uses notifyAll to release every waiter.
		this.notify();
		widget.onFeedbackHandled(response);
	}

	// wake up all threads waiting for user input
	public synchronized void interrupt() {
		this.notifyAll();
	}

	/**
	 * responseEvent caches the user's choice. callers must hold this
	 * object's monitor to invoke wait and notify.
	 */
	private void waitReply() {
		waitReply(0);
	}

	private void waitReply(long timeout) {
		// Preset to NotCare so a timeout or interrupt() returns a placeholder instead of the
		// previous reply.
		responseEvent = new MjEvent();
		responseEvent.action = InteractiveAction.NotCare;
		try {
			this.wait(timeout);
		} catch (InterruptedException e) {
			// unpredictable
		}
	}

}
