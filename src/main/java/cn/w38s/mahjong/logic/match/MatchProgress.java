/*
 * Tracks where the tournament stands as a stage and a round within it. next moves the round on, or
 * after the last round resets it and moves to the following stage. MatchManager stores the stage
 * by ordinal, so the order of the enum is part of the saved format.
 */
package cn.w38s.mahjong.logic.match;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;

/**
 * 大赛进度：第几关 & 具体哪一轮
 */
public class MatchProgress {

    /**
     * 比赛阶段
     */
    public enum Step {
        /**
         * 初出茅庐， 每回合32人生成8个桌子
         */
        FirstStep,
        /**
         * 技痒难耐， 每回合16人生成4个桌子
         */
        MidStep,
        /**
         * 即将一鸣惊人， 每回合4人站在同一个桌子
         */
        FinallyStep,
        /**
         * 结束
         */
        Over
    }

    /**
     * 唯一ID
     */
    public static final int ONLY_ID = 0;

    /**
     * 每关最后一轮的序号
     */
    public static final int FINALLY_ROUND = 15;

    /**
     * 当前阶段
     */
    private Step step;

    /**
     * 当前关内的第几轮
     */
    private int round;

    /**
     * A new match: FirstStep, with round left at 0.
     */
    public MatchProgress() {
        step = Step.FirstStep;
    }

    public MatchProgress(Step step, int round) {
        this.step = step;
        this.round = round;
    }

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        this.step = step;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public String getStepName() {
        // Over has no name, so it returns null.
        String stepName = null;
        switch (step) {
            case FirstStep:
                stepName = MjResources.getString(R.string.beginner);
                break;
            case MidStep:
                stepName = MjResources.getString(R.string.middle_rank);
                break;
            case FinallyStep:
                stepName = MjResources.getString(R.string.final_rank);
                break;
        }

        return stepName;
    }

    public String getRoundName() {
        // Shown from 1, so round 0 reads as round 1.
        return String.format(MjResources.getString(R.string.match_round), round + 1);
    }

    public  Step next() {
        // Each stage has 16 rounds, 0 to 15. At round 15 the round resets and the stage moves on;
        // at Over the stage stays Over and the round goes back to 0.
        if (round >= FINALLY_ROUND) {
            round = 0;

            switch (step) {
                case FirstStep:
                    step = Step.MidStep;
                    break;
                case MidStep:
                    step = Step.FinallyStep;
                    break;
                case FinallyStep:
                    step = Step.Over;
                    break;
            }

        } else {
            round++;
        }

        return step;
    }

}
