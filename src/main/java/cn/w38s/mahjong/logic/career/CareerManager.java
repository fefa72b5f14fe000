/*
 * Keeps the player's achievements (careers) and their progress. The constructor loads every stored
 * career and splits it into an in-progress list and an obtained list. As a RoundObserver it reacts
 * to round start, win events, round over and checkout. Each handler walks the in-progress list and
 * sends each career by id to an update method. That method recomputes progress from database
 * queries or from runtime game data. Changed careers are written back, finished ones move to the
 * obtained list, and the newly finished ones are shown as animated bars while the calling thread
 * waits. Ranking updates use the same loop but return the finished careers to the caller instead
 * of showing them.
 */
package cn.w38s.mahjong.logic.career;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.career.Career.Id;
import cn.w38s.mahjong.logic.career.Career.Progress;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CareerAdapter;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.CheckoutData.HuPaiEvent;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.data.table.LoginTable;
import cn.w38s.mahjong.model.data.table.RoundResultTable;
import cn.w38s.mahjong.model.data.table.RoundResultTable.UserStatues;
import cn.w38s.mahjong.model.data.table.RoundScoreTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.widget.FlowLightingDisplayable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * goingOnCareers and gotCareers are used in two ways. The task submitted by onRoundStart changes
 * them, and the other handlers and query methods read or change them directly on the caller's
 * thread.
 */
public class CareerManager implements RoundObserver {
    protected static final String TAG = "CareerManager";

    /**
     * At construction each career goes into exactly one of the two lists, by isFinished. The
     * update loops then remove each career from this list at the same step that adds it to
     * gotCareers.
     */
    private List<Career> goingOnCareers = new ArrayList<Career>(); // 进行中的列表
    private List<Career> gotCareers = new ArrayList<Career>(); // 已获得的列表

    /**
     * Set only inside the task that onRoundStart submits. onCheckoutOver writes no score row while
     * this is still null, that is, before any round-start task has run.
     */
    private Date lastRoundStartStamp;

    /**
     * Durations in milliseconds: A_MINUTE is 60,000, AN_HOUR is 3,600,000 and A_DAY is 86,400,000.
     * They are compared against differences of Date.getTime values.
     */
    private static final long A_MINUTE = 60000;
    private static final long AN_HOUR = A_MINUTE * 60;
    private static final long A_DAY = AN_HOUR * 24;

    /**
     * Lower bound for the BangShangYouMing check, where a total of exactly 50 already counts. The
     * TianXiaWuShuang check uses its own literal 50 with a strict comparison.
     */
    private static final int MIN_PEOPLE_NUM = 50;

    /**
     * Reads every row of CareerTable through the content resolver and turns each row into a Career
     * with CareerAdapter. The finally block closes the cursor even if parsing throws.
     */
    public CareerManager(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CareerTable.CONTENT_URI,
                    null, null, null, null);
            CareerAdapter adapter = new CareerAdapter();
            while (cursor.moveToNext()) {
                Career career = adapter.parse(cursor);

                if (!career.isFinished()) {
                    goingOnCareers.add(career);
                } else {
                    gotCareers.add(career);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onRoundStart(Round round, CheckoutResult lastCheckoutResult) {
        // 异步执行开局时的成就检查
        App app = GameContext.get().getApp();
        // The checks run in a task handed to the app, so onRoundStart returns before they are
        // done. showFinishedCareers is called inside that task, so the task's thread is the one
        // that blocks during the display, not the caller.
        app.submit(new Runnable() {
            @Override
            public void run() {
                // Because the stamp is set inside the task, the stamp that onCheckoutOver stores
                // is the one from the latest round-start task that has run.
                lastRoundStartStamp = new Date(); // 更新开局时间
                Context context = MjResources.getContext();
                List<Career> finishedCareers = new ArrayList<Career>(3);

                Iterator<Career> iterator = goingOnCareers.iterator();
                while (iterator.hasNext()) {
                    Career career = iterator.next();
                    boolean changed = false;

                    // Only these five ids are checked at round start. Any other career keeps
                    // changed false and stays untouched in this pass.
                    switch (career.getId()) {
                    case FengMangBiXian:
                        changed = updateF_M_B_X(context, career);
                        break;

                    case BaiLianJingBing:
                        changed = updateB_L_J_B(context, career);
                        break;

                    case ReAiZhiShang:
                        changed = updateR_A_Z_S(context, career);
                        break;

                    case FuKeDiGuo:
                        changed = updateF_K_D_G(context, career);
                        break;

                    case SuoXiangPiMi:
                        changed = updateS_X_P_M(context, career);
                        break;
                    }

                    // A career is removed through the iterator, so the loop can go on over the
                    // remaining entries. Removed careers are moved to gotCareers.
                    if (changed) {
                        // Progress is saved before the finished test, so partial progress of
                        // careers still in progress is also persisted.
                        CareerTable.updateCareer(career, context);
                        if (career.isFinished()) {
                            finishedCareers.add(career);
                            iterator.remove();
                            gotCareers.add(career);
                        }
                    }
                }

                // Called even when nothing finished; showFinishedCareers returns at once for an
                // empty list.
                showFinishedCareers(round, finishedCareers);
            }
        });
    }

    @Override
    public void onHuPaiEvent(Round round, HuPaiEvent event) {
        UserStatues userStatues = UserStatues.NoBusiness; // 统一的userStatues变量，当然这个变量只针对“玩家”
        int relatedAiNum = 0;

        // The checks run in a fixed order: discarding the winning tile wins over self-draw, which
        // wins over a plain win. For example, if the player discards and two others win, the
        // status is FangPao and relatedAiNum is 2. For a win, relatedAiNum is the number of losers
        // instead.
        if (event.isFangPao(Dir.Outside)) {
            userStatues = UserStatues.FangPao;
            relatedAiNum = event.getHuPaiDirs().length;
        } else if (event.isZiMo(Dir.Outside)) {
            userStatues = UserStatues.ZiMo;
            relatedAiNum = event.getLoseDirs().length;
        } else if (event.isHuPaiDir(Dir.Outside)) {
            userStatues = UserStatues.HuPai;
            relatedAiNum = event.getLoseDirs().length;
        }

        Context context = MjResources.getContext();
        // The row is inserted before handHuPai runs. Because of this, the count queries in
        // updateZ_R_C_L, updateB_P_C_T and updateL_X_B_C already include the current event.
        RoundResultTable.insertRecord(context, round.getId(), userStatues,
                relatedAiNum); // 写入表

        List<Career> finishedCareers = handHuPai(context, event, userStatues);
        showFinishedCareers(round, finishedCareers);
    }

    @Override
    public void onRoundOver(Round round, boolean liuJu) {
        Context context = MjResources.getContext();

        long roundId = round.getId();
        if (liuJu) { // 流局时生成一条记录
            RoundResultTable.insertRecord(context, roundId,
                    UserStatues.NoBusiness, 0);
        }
        // The NoBusiness row for a drawn round is written first, so the run of NoBusiness rounds
        // that updateZ_J_P_L counts includes this round.
        List<Career> finishedCareers = handleRoundOver(context, roundId);
        showFinishedCareers(round, finishedCareers);
    }

    @Override
    public void onCheckoutOver(long roundId, CheckoutResult result) {
         if (result != null && lastRoundStartStamp != null) {
             Career career = new Career();
             career.setId(Id.SuoXiangPiMi);
             // The player's score for the round is read from the wealth map under Dir.Outside and
             // unboxed into an int.
             int winScore = result.getWealthMap().get(Dir.Outside);
             // Stores the score with the start time of the round. updateS_X_P_M later sums these
             // rows when they are less than an hour old.
             RoundScoreTable.insertRecord(MjResources.getContext(), roundId, lastRoundStartStamp, winScore);
         }
    }

    /**
     * Runs on the caller's thread and checks only TianXiaWuShuang and BangShangYouMing. The
     * finished careers are already persisted and moved to gotCareers, but they are returned to the
     * caller rather than shown here.
     */
    public List<Career> onRankingUpdate(int ranking, int totalNum,
            Context context) {
        List<Career> finishedCareers = new ArrayList<Career>(3); // 已经完成的列表

        Iterator<Career> iterator = goingOnCareers.iterator();
        while (iterator.hasNext()) {
            Career career = iterator.next();
            Id careerId = career.getId();
            boolean changed = false;
            if (careerId== Id.TianXiaWuShuang) {
                changed = updateT_X_W_S(ranking, totalNum, career, context);
            } else if (careerId== Id.BangShangYouMing) {
                changed = updateB_S_Y_M(ranking, totalNum, career, context);
            }

            if (changed) {
                CareerTable.updateCareer(career, context);
                if (career.isFinished()) {
                    finishedCareers.add(career);
                    iterator.remove();
                    gotCareers.add(career);
                }
            }
        }
        return finishedCareers;
    }

    /**
     * Returns the field itself, so the caller sees later removals made by the update loops.
     */
    public List<Career> getGoingOnCareers() {
        return goingOnCareers;
    }

    /**
     * Blocks the calling thread until the last bar's fade-out ends, or at most the bars' full
     * animation time. That listener calls notify on this manager, which wakes the wait below. With
     * an empty list it returns at once and never waits.
     */
    private void showFinishedCareers(Round round,
            final List<Career> finishedCareers) {
        if (finishedCareers.size() == 0) { // 没有达成新的成就，return
            return;
        }
        final MjResources res = MjResources.get();
        App app = GameContext.get().getApp();
        // The bars are built and started in a separate task. The current thread meanwhile falls
        // through to the timed wait below.
        app.submit(new Runnable() {
            @Override
            public void run() {
                int offsetX = 0;
                int offsetY = 0;
                int interval = 0;
                // size is captured as final so each listener can tell whether it belongs to the
                // last bar.
                final int size = finishedCareers.size();
                for (int i = 0; i < size; i++) {
                    Career career = finishedCareers.get(i);
                    Bitmap careerIcon = res.createCareerBar(career);
                    final FlowLightingDisplayable displayable = new FlowLightingDisplayable(
                            careerIcon, 2000) {
                        @Override
                        public boolean onTouchEvent(MotionEvent event) {
                            // A touch ends the bar early only once its flow effect is off and the
                            // finger lifts inside the bar's bounds. The event is then consumed and
                            // the bar is marked removable.
                            if (!isEnableFlow()
                                    && (event.getAction() == MotionEvent.ACTION_UP)) {
                                float x = event.getX();
                                float y = event.getY();

                                if (x >= position.x
                                        && x <= position.x + width
                                        && y >= position.y
                                        && y <= position.y + height) {
                                    setRemovable(true);
                                    return true;
                                }
                            }
                            return false;
                        }
                    };

                    // offsetX still being 0 marks the first bar, which is centered on the
                    // ScreenDefine area. Each later bar moves down by its own height plus 15. For
                    // example, with bars 100 high, the second bar sits 115 below the first.
                    if (offsetX == 0) { // 第一个在1024x768的画面中居中
                        offsetX = (ScreenDefine.WIDTH - displayable.getWidth()) / 2;
                        offsetY = (ScreenDefine.HEIGHT - displayable
                                .getHeight()) / 2;
                    } else {
                        offsetY += displayable.getHeight() + 15;
                    }
                    // The offset is added to the displayable's current position rather than
                    // replacing it.
                    displayable.getPosition().offset(offsetX, offsetY);

                    // The timeline is a 400 ms fade-in together with a 400 ms scale from 0.1 to 1,
                    // and then a 400 ms fade-out added with 5400. The wait timeout below uses the
                    // same 5400 and 400.
                    AnimationGroup animationGroup = new AnimationGroup();
                    animationGroup.addAnimation(new AlphaAnimation(400, 0f,
                            1f));
                    animationGroup.addAnimation(new ScaleAnimation(400, .1f,
                            1f, .1f, 1f));
                    animationGroup.addAnimation(new AlphaAnimation(400, 1f,
                            0f), 5400);
                    final int indexTemp = i;
                    animationGroup
                            .setListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(
                                        AbstractDisplayable displayable) {
                                    displayable.setVisible(false);
                                    displayable.setRemovable(true);
                                    // Only the last bar's listener wakes the waiting thread. It
                                    // must hold this manager's monitor to call notify.
                                    if (indexTemp == size - 1) {
                                        synchronized (CareerManager.this) {
                                            CareerManager.this.notify();
                                        }
                                    }
                                }
                            });
                    // The bar is hidden until its animation starts, so it does not flash at full
                    // size before the fade-in.
                    displayable.setVisible(false);
                    round.showSomething(displayable);
                    // interval grows before it is used, so bar i starts after 300 × (i + 1) ms.
                    // Three bars start at 300, 600 and 900.
                    interval += 300;
                    displayable.startAnimation(animationGroup, interval);
                    displayable.startFlow();

                    // 来点音效
                    SoundAgent.get()
                            .play("congratulations", null);
                }
            }
        });
        // 如果达成了新的成就，那么就停止进行
        try {
            synchronized (this) {
                // wait needs this monitor to be held. The timeout is 300 per bar plus 5800: for
                // three bars, 900 + 5400 + 400 = 6700 ms. An interrupt is only printed, and the
                // method then returns.
                wait(300L * finishedCareers.size() + 5400 + 400);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread for each win event and checks seven ids. Like the other loops,
     * it saves changed careers and moves finished ones to gotCareers through the iterator.
     */
    private List<Career> handHuPai(Context context, HuPaiEvent event,
            UserStatues userStatues) {
        List<Career> finishedCareers = new ArrayList<Career>(3); // 已经完成的列表

        Iterator<Career> iterator = goingOnCareers.iterator();
        while (iterator.hasNext()) {
            Career career = iterator.next();
            boolean changed = false;

            switch (career.getId()) {
            case ShouZhanGaoJie:
                changed = updateS_Z_G_J(career, event);
                break;

            case ZhengRongChuLu:
                changed = updateZ_R_C_L(context, career);
                break;

            case QiBuChengHu:
                changed = updateQ_B_C_H(context, career, userStatues);
                break;

            case BaiPaoChuTang:
                changed = updateB_P_C_T(context, career, userStatues);
                break;

            case ChuanXinLiPao:
                changed = updateC_X_L_P(context, career, event, userStatues);
                break;

            case LianXiaBaCheng:
                changed = updateL_X_B_C(context, career, event);
                break;

            case WuDiShengShou:
                changed = updateW_D_S_S(context, career, event);
                break;
            }

            if (changed) {
                CareerTable.updateCareer(career, context);
                if (career.isFinished()) {
                    finishedCareers.add(career);
                    iterator.remove();
                    gotCareers.add(career);
                }
            }
        }

        return finishedCareers;
    }

    /**
     * 处理当前roundId结束时的成就检查
     */
    private List<Career> handleRoundOver(Context context, long roundId) {
        List<Career> finishedCareers = new ArrayList<Career>(3); // 已经完成的列表

        Iterator<Career> iterator = goingOnCareers.iterator();
        while (iterator.hasNext()) {
            Career career = iterator.next();
            boolean changed = false;

            // Only these two ids are checked at round end.
            switch (career.getId()) {
            case BaiZhanYingXiong:
                changed = updateB_Z_Y_X(context, career);
                break;

            case ZuiJiaPeiLian:
                changed = updateZ_J_P_L(context, career);
                break;
            }

            if (changed) {
                CareerTable.updateCareer(career, context);
                if (career.isFinished()) {
                    finishedCareers.add(career);
                    iterator.remove();
                    gotCareers.add(career);
                }
            }
        }

        return finishedCareers;
    }

    /* UPDATE ALL CAREERS */
    private boolean updateS_Z_G_J(Career career, HuPaiEvent event) {
        boolean isFinished = event.isHuPaiDir(Dir.Outside);
        if (isFinished) {
            career.setFinishStamp(new Date());
        }
        return isFinished;
    }

    /**
     * Progress becomes the number of rows with status ZiMo or HuPai, counted from the whole table,
     * not incremented. For example, with a total step of 10, the tenth such row sets the finish
     * stamp.
     */
    private boolean updateZ_R_C_L(Context context, Career career) {
        boolean changed = false;

          String selection = String.format("%s=?OR %s=?",
                  "user_statues",
                  "user_statues");
          String[] selectionArgs = { UserStatues.ZiMo.toString(), UserStatues.HuPai.toString() };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RoundResultTable.CONTENT_URI,
                    new String[] { "user_statues" },
                    selection, selectionArgs, null);
            int winTimes = cursor.getCount();
            Progress p = career.getProgress();
            // Reports a change only when the count moved, so repeated events with the same count
            // do not rewrite the table.
            if (p.getFinishStep() != winTimes) {
                p.setFinishStep(winTimes);
                if (winTimes >= p.getTotalStep()) {
                    career.setFinishStamp(new Date());
                }
                changed = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return changed;
    }

    /**
     * roundNum stays 1 when the table is empty. Otherwise the query sorts by round_id descending,
     * and the first row gives the highest round id, which becomes the progress.
     */
    private boolean updateB_Z_Y_X(Context context, Career career) {
        int roundNum = 1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RoundResultTable.CONTENT_URI,
                    new String[] { "round_id" }, null, null,
                    "round_id" + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                roundNum = cursor.getInt(cursor
                        .getColumnIndex("round_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean changed = false;
        Progress p = career.getProgress();
        if (p.getFinishStep() != roundNum) {
            p.setFinishStep(roundNum);
            if (roundNum >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            changed = true;
        }
        return changed;
    }

    private boolean updateF_M_B_X(Context context, Career career) {
        RoleCenter roleCenter = new RoleCenter(context);
        Role usersRole = roleCenter.getHumanRole(); // 从role center获取玩家的role
        // Progress is the human role's level plus one, so level 4 counts as step 5.
        int level = usersRole.getLevel() + 1;

        boolean changed = false;
        Progress p = career.getProgress();
        if (p.getFinishStep() != level) {
            p.setFinishStep(level);
            if (level >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Finishes when the player wins and no Dir value has more than seven exact discards. For
     * example, discard counts 5, 7, 6 and 4 give a max of 7 and finish; one seat at 8 does not.
     */
    private boolean updateQ_B_C_H(Context context, Career career,
            UserStatues userStatues) {
        boolean changed = false;

        // 自摸或者胡牌
        if (userStatues == UserStatues.ZiMo || userStatues == UserStatues.HuPai) {
            // 检查各家的出牌数
            RuntimeData data = GameContext.get().getRuntime();
            CardsInfo cardsInfo = data.getCardsInfo();
            int max = 0;
            for (Dir dir : Dir.values()) {
                int chuPaiShu = cardsInfo.getExactChuPaiNum(dir);
                if (chuPaiShu > max) {
                    max = chuPaiShu;
                }
            }

            if (max <= 7) {
                career.setFinishStamp(new Date());
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Acts only when the player discarded the winning tile. Progress becomes the total number of
     * FangPao rows, including the row onCheckoutOver's sibling handler just inserted for this
     * event.
     */
    private boolean updateB_P_C_T(Context context, Career career,
            UserStatues userStatues) {

        if (userStatues == UserStatues.FangPao) { // fang pao
            String selection = "user_statues" + "=?";
            String[] selectionArgs = { UserStatues.FangPao.toString() };

            int fangPaoNum = 0;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        RoundResultTable.CONTENT_URI,
                        new String[] { "user_statues" },
                        selection, selectionArgs, null);
                fangPaoNum = cursor.getCount(); // 放炮次数
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Progress p = career.getProgress();
            if (p.getFinishStep() != fangPaoNum) {
                p.setFinishStep(fangPaoNum);
                if (fangPaoNum >= p.getTotalStep()) {
                    career.setFinishStamp(new Date());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up play time in minutes over the login table. Every row except the last adds its
     * game_time column. For the last row, only an open session marked not_login_out counts, as
     * whole minutes from its login stamp until now.
     */
    private boolean updateB_L_J_B(Context context, Career career) {
        String[] projection = { "login_in_stamp", "login_out_stamp",
                "game_time" };

        float totalTime = .0f;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(LoginTable.CONTENT_URI,
                    projection, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.isLast()) {
                    String loginOutTime = cursor.getString(1);
                    if ("not_login_out".equals(loginOutTime)) {
                        // 计算出本次登录到现在的时间，并加入totalTime中
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date now = new Date();
                        Date loginInTime = null;
                        try {
                            loginInTime = df.parse(cursor
                                    .getString(0));
                            // Integer division drops partial minutes: 150,000 ms gives 2. A
                            // non-positive result, such as a login stamp in the future, adds
                            // nothing.
                            long gameTime = (now.getTime() - loginInTime.getTime())
                                    / A_MINUTE;
                            if (gameTime > 0) {
                                totalTime += gameTime;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    totalTime += cursor.getFloat(2);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Progress p = career.getProgress();
        boolean changed = false;
        // totalTime的单位是分钟，转换为小时
        totalTime /= 60f;
        if (p.getFinishStep() != totalTime) {
            p.setFinishStep(totalTime);
            if (totalTime >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Gives up without change if any win event of this round had the player discard or win, or had
     * any seat self-draw. After that, progress is a run length of consecutive round ids among
     * NoBusiness rows.
     */
    private boolean updateZ_J_P_L(Context context, Career career) {
        RuntimeData runtimeData = GameContext.get().getRuntime();
        CheckoutData checkoutData = runtimeData.getCheckoutData();
        List<HuPaiEvent> huPaiEvents = checkoutData.getHuPaiEvents();
        for (HuPaiEvent event : huPaiEvents) {
            if (event.isFangPao(Dir.Outside) || event.isHuPaiDir(Dir.Outside)) {
                return false;
            } else {
                for (Dir dir : Dir.values()) {
                    if (event.isZiMo(dir)) {
                        return false;
                    }
                }
            }
        }

        String selection = "user_statues" + "=?";
        String[] selectionArgs = { UserStatues.NoBusiness.toString() };
        // 统计连续的NoBusiness局数
        int lastRoundId = 0, maxContinueCounts = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RoundResultTable.CONTENT_URI,
                    new String[] { "round_id" },
                    selection, selectionArgs, null);
            // If fewer NoBusiness rows exist than the total step, no run could be long enough, so
            // progress is left unchanged.
            if (cursor.getCount() < career.getProgress().getTotalStep()) {
                return false;
            }

            // Rows are walked in the order the provider returns them. maxContinueCounts, despite
            // its name, holds the length of the current run. It resets to 1 on any gap and stops
            // early once the total step is reached. For example, ids 3, 4, 5, 8 with a total step
            // of 5 end at 1.
            while (cursor.moveToNext()) {
                int roundId = cursor.getInt(0);
                if (lastRoundId == 0) {// init state
                    lastRoundId = roundId;
                    maxContinueCounts = 1;
                } else {
                    if (lastRoundId == roundId - 1) {
                        lastRoundId = roundId;
                        if (++maxContinueCounts >= career.getProgress()
                                .getTotalStep()) {
                            break;
                        }
                    } else {
                        lastRoundId = roundId;
                        maxContinueCounts = 1;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Progress p = career.getProgress();
        if (p.getFinishStep() != maxContinueCounts) {
            p.setFinishStep(maxContinueCounts);
            if (maxContinueCounts >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            return true;
        }
        return false;
    }

    /**
     * Finishes when the player discarded the winning tile and three winners took it at once.
     */
    private boolean updateC_X_L_P(Context context, Career career,
            HuPaiEvent event, UserStatues userStatues) {
        if (userStatues == UserStatues.FangPao
                && event.getHuPaiDirs().length == 3) {
            career.setFinishStamp(new Date());
            return true;
        }
        return false;
    }

    /**
     * Only when the player is among the winners. Progress is the current run of consecutive round
     * ids among ZiMo or HuPai rows, counted the same way as in updateZ_J_P_L, and it stops once
     * the total step is reached.
     */
    private boolean updateL_X_B_C(Context context, Career career,
            HuPaiEvent event) {
        if (event.isHuPaiDir(Dir.Outside)) { // 查询数据库
            String selection = String.format("%s=?OR %s=?",
                    "user_statues",
                    "user_statues");
            String[] selectionArgs = { UserStatues.ZiMo.toString(),
                    UserStatues.HuPai.toString() };

            int lastRoundId = 0, maxContinueCounts = 0;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        RoundResultTable.CONTENT_URI,
                        new String[] { "round_id" },
                        selection, selectionArgs, null);

                while (cursor.moveToNext()) {
                    int roundId = cursor.getInt(0);
                    if (lastRoundId == 0) {// init state
                        lastRoundId = roundId;
                        maxContinueCounts = 1;
                    } else {
                        if (lastRoundId == roundId - 1) {
                            lastRoundId = roundId;
                            if (++maxContinueCounts >= career.getProgress()
                                    .getTotalStep()) {
                                break;
                            }
                        } else {
                            lastRoundId = roundId;
                            maxContinueCounts = 1;
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Progress p = career.getProgress();
            if (p.getFinishStep() != maxContinueCounts) {
                p.setFinishStep(maxContinueCounts);
                if (maxContinueCounts >= p.getTotalStep()) {
                    career.setFinishStamp(new Date());
                }
                return true;
            }
        }

        return false;
    }
    /**
     * Sums win_score over RoundScoreTable rows whose start stamp is less than an hour old. The
     * walk stops at the first older or unparsable row, so only rows before it in cursor order
     * count. For example, rows at 10 min (+200), 30 min (+100), 2 h (+500) and 5 min (+50) give
     * 300.
     */
    private boolean updateS_X_P_M(Context context, Career career) {
        Date now = new Date();
        int winScoreWithinHour = 0;
        String[] projection = {
                "start_stamp",
                "win_score" // int
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RoundScoreTable.CONTENT_URI, projection, null, null, null);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date loginInTime = null;

            while (cursor.moveToNext()) {
                String loginInTimeStr = cursor.getString(0);
                try {
                    loginInTime = df.parse(loginInTimeStr);
                    if (now.getTime() - loginInTime.getTime() < AN_HOUR) {
                        int winWealth = cursor.getInt(1);
                        winScoreWithinHour += winWealth;
                    } else { // 超过一小时
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean changed = false;
        Progress p = career.getProgress();
        if (p.getFinishStep() != winScoreWithinHour) {
            p.setFinishStep(winScoreWithinHour);
            if (winScoreWithinHour >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            changed = true;
        }
        return changed;
    }

    private boolean updateR_A_Z_S(Context context, Career career) {
        int dayCounts = 0;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(LoginTable.CONTENT_URI,
                    new String[] { "login_in_stamp" }, null, null, null);
            // With fewer login rows than the total step, no streak could reach it, so progress is
            // left as it is.
            if (cursor.getCount() < career.getProgress().getTotalStep()) {
                return false;
            }

            Date lastDate = null;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Counts a streak of logins on following days. A gap under one day is ignored and
            // keeps lastDate. A gap of one to two days adds one and moves lastDate. A longer gap
            // or a backward step restarts at 1. For example, logins at 20:00, 09:00 next day
            // (ignored), 21:00 next day (+1, gap 25 h) and then 49 h later (restart) give 1.
            while (cursor.moveToNext()) {
                String temp = cursor.getString(0);
                Date curDate = null;
                try {
                    curDate = df.parse(temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // One unparsable login stamp abandons the whole check, with no change to
                    // progress.
                    return false;
                }

                if (lastDate == null) {
                    lastDate = curDate;
                    dayCounts = 1;
                } else { // 计算两个时间的差值
                    long loginInLongPeriod = curDate.getTime() - lastDate.getTime();
                    if (loginInLongPeriod < 0) { // 时间倒退时重新计数
                        dayCounts = 1;
                        lastDate = curDate;
                        continue;
                    }
                    if (loginInLongPeriod >= A_DAY) { // 至少是前一天的同一时刻
                        if (loginInLongPeriod >= A_DAY && loginInLongPeriod <= (A_DAY * 2)) { // 至多是后两天的同一时刻
                            dayCounts++;
                            lastDate = curDate;
                            if (dayCounts >= career.getProgress().getTotalStep()) {
                                break;
                            }
                        } else { // 间隔超过两天，重新计数
                            dayCounts = 1;
                            lastDate = curDate;
                        }
                    }
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Progress p = career.getProgress();
        if (p.getFinishStep() != dayCounts) {
            p.setFinishStep(dayCounts);
            if (dayCounts >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            return true;
        }
        return false;
    }

    /**
     * When the player wins, the fan total comes from the rule's fan types for the winning tile,
     * win type and current cards. The threshold is 88 under Guobiao rules and 6 otherwise.
     */
    private boolean updateW_D_S_S(Context context, Career career, HuPaiEvent event) {
        if (event.isHuPaiDir(Dir.Outside)) {
            RuntimeData data = GameContext.get().getRuntime();
            Rule rule = data.getRule();
            final int fan = rule.sumFanShu(rule.getFanZhong(event.getHuCard(),
                    event.getHuType(), data.getCardsInfo(), Dir.Outside));
            boolean ok = GameContext.get().isGuoBiao() ? fan >= 88 : fan >= 6;
            if (ok) {
                career.setFinishStamp(new Date());
                return true;
            }
        }
        return false;
    }

    /**
     * Any ranking of 100 or better counts once at least MIN_PEOPLE_NUM players are ranked, and
     * exactly 50 is enough here.
     */
    private boolean updateB_S_Y_M(int ranking, int totalNum, Career career, Context context) {
        if (ranking <= 100) {
            if (totalNum >= MIN_PEOPLE_NUM) { // 有50人以后才弹出
                career.setFinishStamp(new Date());
                return true;
            }
        }
        return false;
    }

    /**
     * Progress tracks the human role's current wealth, recomputed at each round start. For
     * example, wealth 3000 against a total step of 5000 sets the progress to 3000.
     */
    private boolean updateF_K_D_G(Context context, Career career) {
        RoleCenter roleCenter = new RoleCenter(context);
        Role theRole = roleCenter.getHumanRole(); // 从role center获取玩家的role
        int newWealth = theRole.getWealth();
        // A non-positive wealth resets progress to 0 and always reports a change, even when it was
        // already 0. The career is therefore written back at every such round start.
        if (newWealth <= 0) { // 财富不为正时，进度清零
            career.getProgress().setFinishStep(0);
            return true;
        }

        boolean changed = false;
        Progress p = career.getProgress();
        if (p.getFinishStep() != newWealth) {
            p.setFinishStep(newWealth);
            if (newWealth >= p.getTotalStep()) {
                career.setFinishStamp(new Date());
            }
            changed = true;
        }

        return changed;
    }

    /**
     * Needs first place with strictly more than 50 players, so a total of exactly 50 does not
     * count, unlike updateB_S_Y_M.
     */
    private boolean updateT_X_W_S(int ranking, int totalNum, Career career, Context context) {
        if (ranking == 1) {
            if (totalNum > 50) { // 总人数必须多于50
                career.setFinishStamp(new Date());
                return true;
            }
        }
        return false;
    }

    /**
     * Medal counts come only from gotCareers, which this class fills in the constructor and as
     * careers finish.
     */
    public int getGoldenCount() {
        return sumIdInGotCareer(Id.MatchFirstPlace);
    }

    public int getSilverCount() {
        return sumIdInGotCareer(Id.MatchSecondPlace);
    }

    public int getCopperCount() {
        return sumIdInGotCareer(Id.MatchThirdPlace);
    }

    /**
     * True when at least one obtained career has this id. Careers still in progress are not
     * consulted.
     */
    public boolean careerGot(Id careerId) {
        return sumIdInGotCareer(careerId) > 0;
    }

    /**
     * A linear count over gotCareers, so duplicate ids each add one. Three MatchFirstPlace entries
     * give a golden count of 3.
     */
    private int sumIdInGotCareer(Career.Id id) {
        int count = 0;
        for (Career career : gotCareers) {
            if (career.getId() == id) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums points only over obtained careers. An empty list gives 0.
     */
    public int sumCareerPoints() {
        int totalPoint = 0;
        for (Career career : gotCareers) {
            totalPoint += career.getPoints();
        }
        return totalPoint;
    }

    /**
     * Searches obtained careers first, so if an id sits in both lists the obtained one is
     * returned. Returns null when neither list has the id.
     */
    public Career findCareer(Id id) {
        Career tempC;
        for (Iterator<Career> iterator = gotCareers.iterator(); iterator
                .hasNext();) {
            tempC = iterator.next();
            if (tempC.getId() == id) {
                return tempC;
            }
        }
        for (Iterator<Career> iterator = goingOnCareers.iterator(); iterator
                .hasNext();) {
            tempC = iterator.next();
            if (tempC.getId() == id) {
                return tempC;
            }
        }
        return null;
    }
}
