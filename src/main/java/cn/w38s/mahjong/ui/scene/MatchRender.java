/*
 * Declares the calls a match flow uses to show, fetch and dismiss the rise-or-eliminate scene for
 * a new step and its members by direction, and to show and dismiss the award scene for a grade.
 */
package cn.w38s.mahjong.ui.scene;

import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.Dir;

import java.util.Map;

public interface MatchRender {
    RiseEliminateScene showRiseOrElimi(MatchProgress.Step newStep, Map<Dir, MatchMember> members);

    RiseEliminateScene getRiseOrEliminScene();

    void dissmissRiseOrElimi();

    AwardScene showAward(MatchGame.Grade grade);

    void dissmissAward();
}
