/*
 * Drives the on-screen side of a mahjong round. Game logic calls the show* methods, which move
 * card displayables between the wall, each direction's standing line, its discard line and its
 * chi/peng/gang line, and pause the calling thread with SleepUtils so that animations can play.
 * Follow-up tidying runs later on runnables given to App.submit. The touch and hover handlers turn
 * the bottom player's gestures into MjEvent objects for the registered FeedbackHandler. The field
 * state decides which handler is tried: updateStatues sets it, and onFeedbackHandled puts it back
 * to Nothing. The limitRange lists built by showChiCase and showGangCase are read back when a
 * choice is confirmed. Subclasses supply the menu, the checkout panel, the hu-pai layer and the
 * scene text.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.Tracer;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.story.Game;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.ChiCaseDisplayable;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.PlayerDisplayable;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.FadeAction;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ColorBlockDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.RotateAnimation;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.checkout.CheckOutPanel;
import cn.w38s.mahjong.ui.displayable.hands.HandBottomDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandLeftDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandRightDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandTopDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandsLine;
import cn.w38s.mahjong.ui.displayable.tiles.ChuPaiLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandLeftLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandRightLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandTopLine;
import cn.w38s.mahjong.ui.displayable.tiles.TilesLine;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.FlowLightingDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.Prompt;
import cn.w38s.mahjong.ui.interactive.Feedback;
import cn.w38s.mahjong.ui.interactive.FeedbackHandler;
import cn.w38s.mahjong.ui.interactive.InteractiveState;
import cn.w38s.mahjong.utils.CoreDraw;
import cn.w38s.mahjong.utils.SleepUtils;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏界面中基础元素。
 */
public abstract class GameScene extends GameSceneBase implements Feedback {

    /**
     * Pixel amount used in two places: handleCardsHover lifts the hovered bottom card by it, and
     * standLineOffset adds it as an extra gap when a side forms its first meld group.
     */
    private static final int CARD_HOVER_OFFSET = 10; //拖牌时，选中牌向上的偏移量

    /**在对手头像外侧的 聚焦效果位置*/
    private static final Point HEAD_ICON_FOCUSING_OUT = new Point(359, 681);
    /**在对手头像右侧的 聚焦效果位置*/
    private static final Point HEAD_ICON_FOCUSING_RIGHT = new Point(937, 230);
    /**在对手头像内侧的 聚焦效果位置*/
    private static final Point HEAD_ICON_FOCUSING_INSIDE = new Point(360, -25);
    /**在对手头像左侧的 聚焦效果位置*/
    private static final Point HEAD_ICON_FOCUSING_LEFT = new Point(-25, 231);

    /**给牌局赋值，开局用*/
    protected Game game;
    /**反馈处理*/
    protected FeedbackHandler feedbackHandler;
    /**当前界面的交互状态*/
    private InteractiveState state;
    /**牌型选择范围限制*/
    protected List<Integer> limitRange;
    /**记录上一次选中的选中索引*/
    private int lastHoverIndex = -1;
    /**查看赢得牌型提示*/
    protected AbstractDisplayable reviewTip;
    /**是否显示点击特效*/
    private boolean clickEffect;
    /**吃牌组展示器*/
    private ChiCaseDisplayable chiCaseDisplayable;
    /**是否中止动画*/
    protected boolean abortAnimation;
    /**结算界面*/
    protected CheckOutPanel checkoutPanel;
    /**外部聚焦效果，单独记录，其它焦点控制不需要，但特殊焦点需要使用停止其循环动画。*/
    private AbstractDisplayable outsideFocusingEffect;
    /**需要被闪现后，渐变消失的组件数组*/
    private ArrayList<Displayable> fadeArray;

    /**
     * @param game   游戏逻辑对象
     */
    public GameScene(Game game) {
        // Starting in Nothing means onTouchEvent runs no selection handler until updateStatues is
        // called. fadeArray is created once here and is only ever added to in this class.
        this.game = game;
        state = InteractiveState.Nothing;
        fadeArray = new ArrayList<Displayable>();
    }

    @Override
    public void reset(boolean newGame) {
        // Drops the wall reference, so showFaPai needs cardWall set again before it reads the
        // dealer from it. Also clears any abort request, empties the selection limits in place and
        // turns the click star back on after onSelectCheckout turned it off.
        super.reset(newGame);
        cardWall = null;
        state = InteractiveState.Nothing;
        abortAnimation = false;
        if (limitRange != null) {
            limitRange.clear();
        }
        clickEffect = true;
    }

    @Override
    public void registerFeedbackHandler(FeedbackHandler handler) {
        // Every MjEvent built by handleChuPai, handleMenuSelected, handleChiCaseSelected and
        // handleGangCaseSelected goes to this handler. It must be set before the player can touch,
        // because those calls go through the field directly.
        feedbackHandler = handler;
    }

    @Override
    public void onFeedbackHandled(MjEvent event) {
        // Returning to Nothing makes further touches fall through to the default branch of
        // onTouchEvent until the logic sets a new state.
        state = InteractiveState.Nothing;
        // After a Pass only the three opponents' discard lines are re-laid; the bottom discard
        // line is left as it is.
        if (event.action == InteractiveAction.Pass) {
            chuPaiLeftLine.tidy(false);
            chuPaiTopLine.tidy(false);
            chuPaiRightLine.tidy(false);
        }
    }

    /**
     * 更新当前界面交互状态
     *
     * @param state  变动后新状态
     * @param data 关联数据
     */
    public void updateStatues(InteractiveState state, Object... data) {
        // The state is stored before the switch, so the hover and touch handlers already see it
        // while the menu or case view is being built. The data must match the state. SelectOption,
        // SelectChiCase and SelectGangCase read a MenuOption from data[0]. SelectCheckout reads a
        // Map<Dir, Role> from data[0] and a CheckoutResult from data[1]. Any other state is only
        // stored.
        this.state = state;
        switch (state) {
            case SelectOption: {
                // Each of the three selection states first puts the looping focus highlight on the
                // bottom player's head icon.
                showFocusing(Dir.Outside);
                MenuOption option = (MenuOption) data[0];
                showMenu(option);
            }
            break;

            case SelectChiCase: {
                showFocusing(Dir.Outside);
                MenuOption option = (MenuOption) data[0];
                // The related cards become sorted stand-line indices inside showChiCase, and
                // handleChiCaseSelected later reads those indices.
                Set<Card> cases = option.getRelatedCards(InteractiveAction.Chi);
                showChiCase(cases);
            }
            break;

            case SelectGangCase: {
                showFocusing(Dir.Outside);
                MenuOption option = (MenuOption) data[0];
                Set<Card> cases = option.getRelatedCards(InteractiveAction.Gang);
                showGangCase(cases);
            }
            break;

            case SelectCheckout: {
                onSelectCheckout(data);
            } break;

            default:
                break;
        }
    }

    /**
     * Shows the checkout panel with a blinking tip centred on screen. The tip's top-left corner is
     * half the leftover space on each axis: a 200-px-wide bitmap on a 1000-px-wide screen starts
     * at x = (1000 - 200) / 2 = 400.
     */
    private void onSelectCheckout(Object[] data) {
        // 提示保留提示
        Bitmap bitmap = MjResources.createRGBTips(MjResources.getString(R.string.click_screen_continue),
                Color.argb(255, 255, 255, 0));
        Point pos = new Point((ScreenDefine.WIDTH - bitmap.getWidth()) / 2, (ScreenDefine.HEIGHT - bitmap.getHeight()) / 2);
        // The tip displayable is built only on the first call. Later calls reuse it with its first
        // bitmap and position, and the bitmap made above is then not used.
        if (reviewTip == null) {
            reviewTip = new BitmapDisplayable(bitmap, pos); //只需要创建一次
        }
        // The tip is hidden and kept from removal, then given a 1000 ms alpha ramp from 0 to 1,
        // started with a second argument of 1000.
        reviewTip.setVisible(false);
        reviewTip.setRemovable(false);
        final Animation animation = new AlphaAnimation(1000, 0, 1.0f);
        reviewTip.startAnimation(animation, 1000);

        // 展示结算面版
        Map<Dir, Role> table = (Map<Dir, Role>)data[0];
        CheckoutResult result = (CheckoutResult)data[1];
        checkoutPanel = showCheckoutCase(table, result);
        checkoutPanel.fadeIn();

        // The tip and the panel are added in one call, after the panel has begun fading in.
        addChild(reviewTip, checkoutPanel);

        // Turns the click star off while the checkout panel is up; reset turns it back on.
        clickEffect = false;
    }

    /**
     * 展示对局介绍信息
     */
    protected void showSceneName() {
        // Text is fetched once here and captured by the anonymous drawable, so later changes to
        // getSceneInfoString are not shown. The region is the 300x25 box in the drawable's own
        // coordinates, and the drawable sits at (5, 740).
        int width = 300, height = 25;
        final String sceneInfo = getSceneInfoString();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(255, 253, 161, 0));
        final Rect region = new Rect(0, 0, width, height);
        AbstractDisplayable info = new AbstractDisplayable(new Point(5, 740), width, height) {
            @Override
            protected void onDraw(Canvas canvas) {
                TextDrawer.drawTextInLine(canvas, paint, sceneInfo, region, true);
            }
        };

        // Hidden before it is added, then faded from 0.5 to 1.0 over 200 ms. Other animated items
        // in this class follow the same hide-then-animate pattern.
        info.setVisible(false);
        addChild(info);
        info.startAnimation(new AlphaAnimation(200, 0.5f, 1.0f));
    }

    /**
     * 展示骨牌发牌过程
     */
    public void showFaPai() {
        // 确定从那个方向开始发牌
        Dir zhuangJia = cardWall.getZhuangJia();
        // The dealer's ordinal is the rotation start, so the dealer's seat receives the first
        // batch.
        final int ordinal = zhuangJia.ordinal();

        // 根据牌局状态显示各家
        GameContext.get().enterFaPaiState();

        // All four standing lines are switched to their fall-down postures before any card
        // arrives.
        fallDown();

        // 开始发牌
        for (int i = 0; i < 16; i++) {
            int index = (i + ordinal) % 4;
            Dir dir = Dir.values()[index];
            int count = i < 12 ? 4 : 1; // 前12轮每次4张，之后每次1张
            zhuaPai(count, dir, false, true);

            // The abort flag is checked both before and after each 150 ms pause, so release()
            // stops dealing within one pause. An early return skips sortAndStandUp and
            // exitFaPaiState.
            if (abortAnimation) {
                return;
            }

            SleepUtils.sleep(150);

            if (abortAnimation) {
                return;
            }
        }

        // 理牌，将各家理牌至立牌方式
        sortAndStandUp();
        GameContext.get().exitFaPaiState();
        zhuaPai(1, zhuangJia, false, false);

        // The closing 500 ms pause is skipped once an abort has been requested.
        if (!abortAnimation) {
            SleepUtils.sleep(500);
        }
    }

    private void fallDown() {
        // Each standing line gets the fall-down posture for its own side.
        standBottomLine.setPosture(Posture.FallDownBottom);
        standLeftLine.setPosture(Posture.FallDownLeft);
        standTopLine.setPosture(Posture.FallDownTop);
        standRightLine.setPosture(Posture.FallDownRight);
    }

    /**
     * Sorts the bottom line with tidy animations off, then turns them back on, so the player's own
     * hand snaps into order before it waves upright. The other three lines have tidy animations
     * turned off and left off, and are switched straight to standing postures. The three pauses
     * add up to 800 ms on the calling thread.
     */
    private void sortAndStandUp() {
        SleepUtils.sleep(300);
        standBottomLine.setTidyWithAnimations(false);
        standBottomLine.tidy(true);
        standBottomLine.setTidyWithAnimations(true);

        // The tidy sound plays after the bottom hand has been re-laid.
        SoundAgent.get().play("tidy", null);

        SleepUtils.sleep(200);

        // Only the bottom line stands up with the wave; the other sides just change posture.
        standBottomLine.waveStandUp();
        standLeftLine.setTidyWithAnimations(false);
        standLeftLine.setPosture(Posture.StandLeft);
        standLeftLine.tidy(true);
        standTopLine.setTidyWithAnimations(false);
        standTopLine.setPosture(Posture.StandTop);
        standTopLine.tidy(true);
        standRightLine.setTidyWithAnimations(false);
        standRightLine.setPosture(Posture.StandRight);
        standRightLine.tidy(true);

        SleepUtils.sleep(300);
    }

    /**
     * 抓牌动作
     */
    public void showZhuaPai(Dir dir, boolean isBuPai) {
        // Draws one card without a later tidy. isBuPai takes the card from the replacement-draw
        // index instead of the normal draw index. The caller is then held for 200 ms.
        zhuaPai(1, dir, isBuPai, false);
        SleepUtils.sleep(200);
    }

    /**
     * 出牌动作
     *
     * @param dir
     * @param index
     */
    public void showChuPai(Dir dir, int index) {
        // Moves the card at index from the standing line to the end of that side's discard line,
        // re-lays both lines and holds the caller for 700 ms. The index must be valid for the
        // standing line.
        TilesLine standLine = getStandLine(dir);
        TilesLine chuPaiLine = getChuPaiLine(dir);

        CardDisplayable card = standLine.pull(index);
        chuPaiLine.add(card);

        standLine.tidy(true);
        chuPaiLine.tidy(false);
        SleepUtils.sleep(700);
    }

    /**
     * Reads the card model behind the displayable at that position in the given side's standing
     * line.
     */
    public Card getStandCardAtIndex(Dir dir, int index) {
        return getStandLine(dir).get(index).getCard();
    }
    /**
     * 出牌动作
     *
     * @param dir
     * @param card
     */
    public void showChuPai(Dir dir, Card card) {
        TilesLine standLine = getStandLine(dir);

        // The position found by findOne is passed unchanged to the index overload above.
        int index = standLine.findOne(card);

        showChuPai(dir, index);
    }

    /**
     * 吃牌
     */
    public void showChi(Dir dir, Card[] otherTwo) {
        // A chi always takes the tile just discarded by the previous seat, which is the last entry
        // of that seat's discard line.
        Dir chuPaiDir = dir.prev(); //最后出牌方向

        TilesLine chuPaiLine = getChuPaiLine(chuPaiDir);
        CardDisplayable chuPai = chuPaiLine.pullLast();

        final HandsLine cpgLine = getCPGLine(dir);
        final TilesLine standLine = getStandLine(dir);

        int indexA = standLine.findOne(otherTwo[0]);
        int indexB = standLine.findOne(otherTwo[1]);

        // Pulling the higher index first keeps the lower index pointing at the same card even if
        // pull shifts later entries down. For indexes 3 and 7, 7 is pulled and then 3; pulling 3
        // first would move the old 7 to 6.
        int firstIndex = Math.max(indexA, indexB);
        int secondIndex = Math.min(indexA, indexB);

        List<CardDisplayable> cards = new ArrayList<CardDisplayable>();
        cards.add(chuPai);
        cards.add(standLine.pull(firstIndex));
        cards.add(standLine.pull(secondIndex));

        // The group's card order is the claimed tile first, then the two tiles from the hand.
        final HandDisplayable hand = createHand(dir, cards, Hand.HandType.Chi);
        cpgLine.add(hand);

        // The background task lays out the new group, waits, shifts the standing line past the
        // group area and re-lays all groups. cpgLine.size() == 1 means this is the side's first
        // group, which adds the extra CARD_HOVER_OFFSET gap. The caller's 1000 ms sleep covers the
        // task's 700 ms wait, but the two are not synchronised.
        App app = GameContext.get().getApp();
        app.submit(new Runnable() {
            @Override
            public void run() {
                hand.tidy(true);

                SleepUtils.sleep(700);

                // 生成{吃}组后，应该按照实际设定的偏移量位置偏移
                Point offset = standLineOffset(dir, cpgLine.size() == 1);
                standLine.offset(offset.x, offset.y);
                standLine.tidy(true);

                // 重新整理组合组位置
                cpgLine.tidy();
            }
        });

        SleepUtils.sleep(1000);
    }

    /**
     * 碰牌
     */
    public void showPeng(Dir chuPaiDir, Dir dir, Card card) {
        // Unlike chi, the discarding seat is passed in explicitly, because a peng can claim from
        // any seat.
        TilesLine chuPaiLine = getChuPaiLine(chuPaiDir);
        final HandsLine cpgLine = getCPGLine(dir);

        CardDisplayable chuPai = chuPaiLine.pullLast();

        final TilesLine standLine = getStandLine(dir);

        int index = standLine.findOne(card);
        // The first matching tile is pulled; the lookup is then repeated below, because that pull
        // can change where the second copy sits.
        CardDisplayable cardA = standLine.pull(index);

        index = standLine.findOne(card);//再次获取位置，可能与预期位置不一致
        CardDisplayable cardB = standLine.pull(index);

        List<CardDisplayable> cards = new ArrayList<CardDisplayable>();
        cards.add(chuPai);
        cards.add(cardA);
        cards.add(cardB);

        final HandDisplayable hand = createHand(dir, cards, Hand.HandType.Peng);
        cpgLine.add(hand);

        App app = GameContext.get().getApp();
        app.submit(new Runnable() {
            @Override
            public void run() {
                hand.tidy(true);

                SleepUtils.sleep(700);

                // 生成{碰}组后，应该按照实际设定的偏移量位置偏移
                Point offset = standLineOffset(dir, cpgLine.size() == 1);
                standLine.offset(offset.x, offset.y);
                standLine.tidy(true);

                // 重新整理组合组位置
                cpgLine.tidy();
            }
        });

        SleepUtils.sleep(1000);
    }

    /**
     * 杠牌
     */
    public void showGang(Dir chuPaiDir, final Dir gangDir, Card card, Hand.HandType gangType) {
        // MingGang takes every matching tile from the hand plus the last discard. AnGang takes
        // them only from the hand. JiaGang adds a tile to an existing group and returns early: it
        // builds no new group, does not shift the standing line and does not hold the caller.
        final HandsLine cpgLine = getCPGLine(gangDir);
        final TilesLine standLine = getStandLine(gangDir);

        List<CardDisplayable> cards = new ArrayList<CardDisplayable>();
        TilesLine chuPaiLine = getChuPaiLine(chuPaiDir);
        if (gangType == Hand.HandType.MingGang) {
            cards.addAll(standLine.pullAll(card));

            CardDisplayable tile = chuPaiLine.pullLast();//出牌的那一张
            cards.add(tile);
        } else if (gangType == Hand.HandType.AnGang) {
            cards.addAll(standLine.pullAll(card));
        } else if (gangType == Hand.HandType.JiaGang) {
            List<CardDisplayable> list = standLine.pullAll(card);
            // A JiaGang needs an existing group containing this card. The group is used directly,
            // so a missing one would fail with a NullPointerException on the next line.
            final HandDisplayable hand = cpgLine.handContains(card);

            // Only the first pulled tile joins the group, so pullAll must have returned at least
            // one.
            hand.jiaGang(list.get(0));

            App app = GameContext.get().getApp();
            app.submit(new Runnable() {
                @Override
                public void run() {
                    hand.tidy(false);
                    standLine.tidy(true);
                }
            });

            return;
        }

        // For MingGang and AnGang the new group follows the same lay-out-then-shift sequence as
        // chi and peng, with an 800 ms wait inside the task.
        final HandDisplayable hand = createHand(gangDir, cards, gangType);
        cpgLine.add(hand);

        App app = GameContext.get().getApp();
        app.submit(new Runnable() {
            @Override
            public void run() {
                hand.tidy(true);

                SleepUtils.sleep(800);

                // 生成{杠}组后，应该按照实际设定的偏移量位置偏移
                Point offset = standLineOffset(gangDir, cpgLine.size() == 1);
                standLine.offset(offset.x, offset.y);
                standLine.tidy(true);

                // 重新整理组合组位置
                cpgLine.tidy();
            }
        });

        SleepUtils.sleep(1000);
    }

    /**
     * 获取固定位置，可用于在上面显示标记信息(比如吃碰标记)。
     */
    protected Point getWordPosition(Dir dir) {
        // Fixed screen points per seat for labels such as chi or peng marks. A Dir outside these
        // four cases returns null.
        Point point = null;
        switch (dir) {
            case Outside:
                point = new Point(396, 535);
                break;
            case Right:
                point = new Point(742, 319);
                break;
            case Inside:
                point = new Point(396, 90);
                break;
            case Left:
                point = new Point(60, 319);
                break;
        }

        return point;
    }

    /**
     * Exposes every listed seat's hand: the bottom line uses the meld posture and the others use
     * their discard postures. Each line is re-laid and its concealed gangs are revealed. The
     * bottom line is nudged 9 px down only when it already has meld groups.
     */
    protected void makeAllCardsVisible(Dir ...dirs) {
        for (Dir dir: dirs) {
            StandLine standLine = getStandLine(dir);

            Posture posture = null;
            switch (dir) {
                case Outside:
                    posture = Posture.CPGBottom;
                    break;
                case Right:
                    posture = Posture.ChuPaiRight;
                    break;
                case Inside:
                    posture = Posture.ChuPaiTop;
                    break;
                case Left:
                    posture = Posture.ChuPaiLeft;
                    break;
            }
            standLine.setPosture(posture);
            standLine.tidy(false);

            HandsLine cpgLine = getCPGLine(dir);
            if (dir == Dir.Outside && cpgLine.size() > 0) {
                standLine.offset(0, 9);
            }
            cpgLine.makeAnGangVisible();
        }
    }

    /**
     * 添加对手信息。
     *
     * @param match 是否为比赛
     */
    public void addPlayersInfo(boolean match) {
        // Adds one PlayerDisplayable per entry in the runtime player map, placed by
        // PlayerDisplayable.getPosition for that seat. The order of addition follows the map's key
        // set.
        RuntimeData runtime = GameContext.get().getRuntime();
        Map<Dir, Player> players = runtime.getPlayerMap();

        Set<Dir> dirSet = players.keySet();
        for (Dir dir : dirSet) {
            Role role = players.get(dir).getRole();
            PlayerDisplayable playerInfo = new PlayerDisplayable(PlayerDisplayable.getPosition(dir), dir, role, match);
            addChild(playerInfo);
        }
    }

    /**
     * Only flags the player panels for removal; removing them from children is left to the base
     * scene.
     */
    public void removePlayersInfo() {
        for (Displayable child : children) {
            if (child instanceof PlayerDisplayable) {
                child.setRemovable(true);
            }
        }
    }

    /**
     * Sends the draw to the helper for that seat; a Dir outside the four cases draws nothing.
     */
    private void zhuaPai(int count, Dir dir, boolean isBuPai, boolean tidy) {
        switch (dir) {
            case Outside:
                bottomZhuaPai(count, isBuPai, tidy);
                break;
            case Right:
                rightZhuaPai(count, isBuPai, tidy);
                break;
            case Inside:
                topZhuaPai(count, isBuPai, tidy);
                break;
            case Left:
                leftZhuaPai(count, isBuPai, tidy);
                break;
        }
    }

    /**
     * Returns how far a standing line moves after a new meld group. Bottom moves right, right
     * moves up, top moves left and left moves down, each by the group size plus the gap for a
     * first group. For example, a bottom group 90 px wide gives dx = 90 + 10 = 100 for the first
     * group and dx = 90 for later ones.
     */
    private Point standLineOffset(Dir dir, boolean firstGroup) {
        int offset = firstGroup ? CARD_HOVER_OFFSET : 0;
        int dx = 0, dy = 0;
        switch (dir) {
            case Outside:
                dx = cpgBottomLine.getHandWidth() + offset;
                break;
            case Right:
                dy = -cpgRightLine.getHandHeight() - offset;
                break;
            case Inside:
                dx = -cpgTopLine.getHandWidth() - offset;
                break;
            case Left:
                dy = cpgLeftLine.getHandHeight() + offset;
                break;
        }

        return new Point(dx, dy);
    }

    /**
     * 获取指定方向的出牌线
     *
     * @param dir
     */
    public TilesLine getChuPaiLine(Dir dir) {
        // Returns the side's ChuPaiLine typed as TilesLine; any other Dir gives null.
        ChuPaiLine chuPaiLine = null;
        switch (dir) {
            case Outside:
                chuPaiLine = this.chuPaiBottomLine;
                break;
            case Right:
                chuPaiLine = chuPaiRightLine;
                break;
            case Inside:
                chuPaiLine = chuPaiTopLine;
                break;
            case Left:
                chuPaiLine = chuPaiLeftLine;
                break;
        }

        return chuPaiLine;
    }

    /**
     * 获取指定方向的手牌
     */
    @Override
    public StandLine getStandLine(Dir dir) {
        // Maps a seat to its standing line; any other Dir gives null.
        StandLine standLine = null;
        switch (dir) {
            case Outside:
                standLine = this.standBottomLine;
                break;
            case Right:
                standLine = standRightLine;
                break;
            case Inside:
                standLine = standTopLine;
                break;
            case Left:
                standLine = standLeftLine;
                break;
        }

        return standLine;
    }

    /**
     * 获取指定方向的{吃，碰，杠}牌
     *
     * @param dir
     */
    protected HandsLine getCPGLine(Dir dir) {
        // Maps a seat to its meld line; any other Dir gives null.
        HandsLine cpgLine = null;
        switch (dir) {
            case Outside:
                cpgLine = cpgBottomLine;
                break;
            case Right:
                cpgLine = cpgRightLine;
                break;
            case Inside:
                cpgLine = cpgTopLine;
                break;
            case Left:
                cpgLine = cpgLeftLine;
                break;
        }

        return cpgLine;
    }

    /**
     * Builds the side-specific group drawable at that side's START_X/START_Y, keeping the list
     * order. getEmphasizePosition uses the same points.
     */
    private HandDisplayable createHand(Dir dir, List<CardDisplayable> cards, Hand.HandType type) {
        CardDisplayable[] tilesArray = cards.toArray(new CardDisplayable[cards.size()]);

        HandDisplayable hand = null;
        switch (dir) {
            case Outside:
                hand = new HandBottomDisplayable(new Point(HandBottomDisplayable.START_X, HandBottomDisplayable.START_Y), tilesArray, type);
                break;
            case Right:
                hand = new HandRightDisplayable(new Point(HandRightDisplayable.START_X, HandRightDisplayable.START_Y), tilesArray, type);
                break;
            case Inside:
                hand = new HandTopDisplayable(new Point(HandTopDisplayable.START_X, HandTopDisplayable.START_Y), tilesArray, type);
                break;
            case Left:
                hand = new HandLeftDisplayable(new Point(HandLeftDisplayable.START_X, HandLeftDisplayable.START_Y), tilesArray, type);
                break;
        }

        return hand;
    }

    /**
     * 依次交由结算、手牌、菜单、吃牌组处理悬停事件，均未处理时交给父类。
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The checkout hover is tried only in SelectCheckout; the other handlers check the state
        // themselves. The first handler that returns true ends the chain.
        if (state == InteractiveState.SelectCheckout && handCheckoutHover(event)) {
            return true;
        }
        else if (handleCardsHover(event)) {
            return true;
        }
        else if (handleMenuHover(event)) {
            return true;
        }
        else if (handleChiCaseHover(event)) {
            return true;
        }
        else {
            return super.onHoverEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 第一个处理的是弹窗类型的组件隐藏
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fadePopupDisplayable();
        }

        // 点击后的特效
        if (clickEffect) {
            showClickEffect(event);
        }

        // A handled touch plays its sound and returns true. An unhandled ACTION_UP in any state,
        // including Nothing, plays the invalid sound. Unhandled down and move events make no
        // sound.
        switch (state) {
            case SelectOption:
                if (handleMenuSelected(event)) {
                    SoundAgent.get().play("click", null);
                    return true;
                }
                break;
            case SelectChiCase:
                if (handleChiCaseSelected(event)) {
                    SoundAgent.get().play("click_card", null);
                    return true;
                }
                break;
            case SelectGangCase:
                if (handleGangCaseSelected(event)) {
                    SoundAgent.get().play("click_card", null);
                    return true;
                }
                break;
            case SelectCheckout:
                if (handleCheckOutCaseSelected(event)) {
                    SoundAgent.get().play("click", null);
                    return true;
                }
                break;
            case SelectChuPai:
                if (handleChuPai(event)) {
                    SoundAgent.get().play("click_card", null);
                    return true;
                }
                break;
            default:
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            SoundAgent.get().play("invalid", null);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Items stay in fadeArray after being flagged, so each later ACTION_UP flags them again.
     */
    private void fadePopupDisplayable() {
        for (Displayable displayable : fadeArray) {
            displayable.setRemovable(true);
        }
    }

    private boolean handleMenuHover(MotionEvent event) {
        // Active only while a menu is shown in SelectOption. A hover-exit clears the highlight.
        // Any other hover highlights the action under the pointer and claims the event only when
        // there is one.
        if (menuDisplayable == null || state != InteractiveState.SelectOption) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            menuDisplayable.setSelectedAction(null);
        }
        else {
            Point point = new Point((int) event.getX(), (int) event.getY());
            InteractiveAction userAction = menuDisplayable.onTouched(point);
            menuDisplayable.setSelectedAction(userAction);
            if (userAction != null) {
                return true;
            }
        }

        return false;
    }

    // 鼠标拖拽移至手牌选择或移动
    private boolean handleCardsHover(MotionEvent event) {
        // lastHoverIndex remembers which bottom card is currently raised. Hovering card 4 with
        // none raised lifts 4. Moving to 6 lowers 4 and lifts 6. Moving off all cards lowers 4 and
        // records -1. Hovering off the cards returns false, so the later handlers still get the
        // event.
        if (standBottomLine == null || state != InteractiveState.SelectChuPai) {
            return false; //底部手牌还未开始重置
        }

        // A hover-exit while a card is raised re-lays the whole line instead of moving one card. A
        // hover-exit with nothing raised falls into the normal hit test.
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && lastHoverIndex != -1) {
            standBottomLine.tidy(false);

            lastHoverIndex = -1;
        }
        else {
            Point point = new Point((int) event.getX(), (int) event.getY());
            int index = standBottomLine.onTouched(point);
            // This local list, read from the line, shadows the field of the same name. Cards
            // outside it act as if the pointer were not on any card.
            List<Integer> limitRange = standBottomLine.getLimitRange();
            if (limitRange != null && !limitRange.contains(index)) { // 超出限制范围
                index = -1;
            }

            try {
                if (index > -1) { // 移动到具体牌上
                    if (lastHoverIndex > -1) { // 之前已经选中一张
                        if (index != lastHoverIndex) { // 选中一张不同牌

                            // The stored index may now be past the end if a card left the line
                            // since the last hover, so the old card is only lowered when it still
                            // exists.
                            if (standBottomLine.size() > lastHoverIndex) { // 可能在这里，已经有牌被移除
                                CardDisplayable lastFocus = standBottomLine.get(lastHoverIndex);
                                Point originalPos = standBottomLine.calCardPosition(lastHoverIndex);
                                lastFocus.startMove(new MoveAction(originalPos, 100));
                            }

                            CardDisplayable focusingCard = standBottomLine.get(index);
                            Point newPos = standBottomLine.calCardPosition(index);
                            newPos.offset(0, -CARD_HOVER_OFFSET);
                            focusingCard.startMove(new MoveAction(newPos, 100));
                        }
                        // Staying on the same raised card moves nothing but still claims the
                        // event.
                        return true;
                    }

                    // 原来没有选中

                    CardDisplayable focusingCard = standBottomLine.get(index);
                    Point newPos = standBottomLine.calCardPosition(index);
                    newPos.offset(0, -CARD_HOVER_OFFSET);
                    focusingCard.startMove(new MoveAction(newPos, 100));
                    return true;
                }
                else { // 已经不在牌内了，则需要考虑之前的牌
                    if (lastHoverIndex > -1) {

                        if (standBottomLine.size() > lastHoverIndex) { // 可能在这里，已经有牌被移除
                            CardDisplayable lastFocus = standBottomLine.get(lastHoverIndex);
                            Point originalPos = standBottomLine.calCardPosition(lastHoverIndex);
                            lastFocus.startMove(new MoveAction(originalPos, 100));
                        }
                    }
                }

            } finally {
                // Runs on every path, including the early returns, so the next hover compares
                // against this event's index, or -1.
                lastHoverIndex = index;
            }
        }

        return false;
    }

    /**
     * Centres a star bitmap on the touch point by offsetting its starting position by the touch
     * minus half its size. A 40x40 star touched at (300, 200) from (0, 0) lands at (280, 180). It
     * turns 90 degrees and fades out over 400 ms, then flags itself for removal.
     */
    private void showClickEffect(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final BitmapDisplayable star = new BitmapDisplayable(MjResources.get().getBitmap(R.drawable.star));
            Point position = star.getPosition();
            position.offset((int) event.getX() - star.getWidth() / 2, (int) event.getY() - star.getHeight() / 2);

            AnimationGroup group = new AnimationGroup();
            RotateAnimation rotateAnimation = new RotateAnimation(400, 0, 90);
            group.addAnimation(rotateAnimation);
            group.addAnimation(new AlphaAnimation(400, 1, 0));
            group.setListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    star.setRemovable(true);
                }
            });
            star.setVisible(false);

            addChild(star);
            star.startAnimation(group);
        }
    }

    /**
     * Moving over a card highlights it. Lifting over a card discards it: the card and its index
     * are sent, then the highlight is cleared. Touching down over a card returns false. Touching
     * anywhere off the cards clears the highlight.
     */
    private boolean handleChuPai(MotionEvent event) {
        int action = event.getAction();
        Point point = new Point((int) event.getX(), (int) event.getY());
        int index = standBottomLine.onTouched(point);
        if (index > -1) { // 点击有效
            if (action == MotionEvent.ACTION_UP) { // 出了这把的牌
                CardDisplayable card = standBottomLine.get(index);

                MjEvent mjEvent = new MjEvent();
                mjEvent.dir = Dir.Outside;
                mjEvent.action = InteractiveAction.ChuPai;
                mjEvent.cards = new Card[1];
                mjEvent.cards[0] = card.getCard();
                mjEvent.chuPaiIndex = index;

                // The state is not changed here; onFeedbackHandled resets it once the logic has
                // handled the event.
                feedbackHandler.onFeedback(this, mjEvent);
                standBottomLine.setSelectedIndex(-1);
                return true;
            }
            else if (action == MotionEvent.ACTION_MOVE) {
                standBottomLine.setSelectedIndex(index);
            }
        }
        else { // 点击无效
            standBottomLine.setSelectedIndex(-1);
        }

        return false;
    }

    /**
     * A menu already flagged for removal ignores touches. Down and move events highlight the
     * action under the finger. Lifting on an action sends it and then calls onMenuSelected.
     * Touching off the menu clears the highlight.
     */
    private boolean handleMenuSelected(MotionEvent event) {
        if (menuDisplayable == null || menuDisplayable.removable())
            return false;

        Point point = new Point((int) event.getX(), (int) event.getY());
        InteractiveAction userAction = menuDisplayable.onTouched(point);
        int action = event.getAction();
        if (userAction != null) {
            if (action == MotionEvent.ACTION_UP) {
                MjEvent mjEvent = new MjEvent();
                mjEvent.dir = Dir.Outside;
                mjEvent.action = userAction;
                feedbackHandler.onFeedback(this, mjEvent);
                onMenuSelected();
                return true;
            }
            else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                menuDisplayable.setSelectedAction(userAction);
            }
        }
        else {
            menuDisplayable.setSelectedAction(null);
        }

        return false;
    }

    /**
     * Called right after a menu choice has been sent to the feedback handler.
     */
    protected abstract void onMenuSelected();

    /**
     * Returns false on every path, so hover events go on to the base scene.
     */
    private boolean handleChiCaseHover(MotionEvent event) {
        if (chiCaseDisplayable != null && state != InteractiveState.SelectChiCase) {
        }

        return false;
    }

    /**
     * The chosen group k maps to the neighbouring sorted indices limitRange[k] and limitRange[k +
     * 1]. For example, with limitRange [2, 3, 5], group 0 sends cards 2 and 3 and group 1 sends
     * cards 3 and 5. limitRange must come from showChiCase, and a group index above 2 throws.
     */
    private boolean handleChiCaseSelected(MotionEvent event) {
        if (chiCaseDisplayable == null) {
            return false;
        } else {
            int selectedGroup = chiCaseDisplayable.handleEvent(event);
            if (selectedGroup < 0) {
                return false;
            }

            MjEvent mjEvent = new MjEvent();
            mjEvent.dir = Dir.Outside;
            mjEvent.action = InteractiveAction.Chi;

            int indexA, indexB;
            switch (selectedGroup) {
                case 0: // group1: 01  1232
                    indexA = limitRange.get(0);
                    indexB = limitRange.get(1);
                    break;
                case 1: // group2: 12  1232
                    indexA = limitRange.get(1);
                    indexB = limitRange.get(2);
                    break;
                case 2: // group3: 23  1232
                    indexA = limitRange.get(2);
                    indexB = limitRange.get(3);
                    break;
                default:
                    throw new RuntimeException("Logic Error!");
            }

            CardDisplayable cardA = standBottomLine.get(indexA);
            CardDisplayable cardB = standBottomLine.get(indexB);
            mjEvent.cards = new Card[2];
            mjEvent.cards[0] = cardA.getCard();
            mjEvent.cards[1] = cardB.getCard();

            feedbackHandler.onFeedback(this, mjEvent);

            // 将选牌组件移除
            FadeAction fadeAction = new FadeAction(0, 0, 500);
            fadeAction.setCallback(new ActionCallback() {
                @Override
                public void onActionCompleted() {
                    chiCaseDisplayable.setRemovable(true);
                }
            });
            chiCaseDisplayable.startFade(fadeAction);

            // 解除之前设置的限制选中范围数据
            standBottomLine.setLimitRange(null);

            return true;
        }
    }

    /**
     * Returns the same start points that createHand uses, so an emphasis drawn here lines up with
     * where a new group appears. Any other Dir gives null.
     */
    protected Point getEmphasizePosition(Dir dir) {
        Point point = null;
        switch (dir) {
            case Outside:
                point = new Point(HandBottomDisplayable.START_X, HandBottomDisplayable.START_Y);
                break;
            case Right:
                point = new Point(HandRightDisplayable.START_X, HandRightDisplayable.START_Y);
                break;
            case Inside:
                point = new Point(HandTopDisplayable.START_X, HandTopDisplayable.START_Y);
                break;
            case Left:
                point = new Point(HandLeftDisplayable.START_X, HandLeftDisplayable.START_Y);
                break;
        }

        return point;
    }

    /**
     * Only indices that showGangCase placed in limitRange count as hits. Moving highlights a card.
     * Lifting sends a Gang event with that card, then clears both the highlight and the line's
     * selection limit.
     */
    private boolean handleGangCaseSelected(MotionEvent event) {
        int action = event.getAction();
        Point point = new Point((int) event.getX(), (int) event.getY());
        int index = standBottomLine.onTouched(point);
        if (limitRange.contains(index)) { // 点击有效
            if (action == MotionEvent.ACTION_UP) { // 确认了杠这把牌
                CardDisplayable tile = standBottomLine.get(index);
                Card card = tile.getCard();

                MjEvent mjEvent = new MjEvent();
                mjEvent.dir = Dir.Outside;
                mjEvent.action = InteractiveAction.Gang;
                mjEvent.cards = new Card[1];
                mjEvent.cards[0] = card;

                feedbackHandler.onFeedback(this, mjEvent);
                standBottomLine.setSelectedIndex(-1);
                standBottomLine.setLimitRange(null);
                return true;
            }
            else if (action == MotionEvent.ACTION_MOVE) {
                standBottomLine.setSelectedIndex(index);
            }
        }
        else { // 点击无效
            standBottomLine.setSelectedIndex(-1);
        }

        return false;
    }

    /**
     * While the panel is in review mode, the other children are offered the touch first in list
     * order and the panel gets it last. Otherwise only the panel sees it.
     */
    private boolean handleCheckOutCaseSelected(MotionEvent event) {
        if (checkoutPanel != null) {
            if (checkoutPanel.isReviewing()) {
                for (Displayable child : children) {
                    if (child != checkoutPanel) {
                        if (child.onTouchEvent(event)) {
                            return true;
                        }
                    }
                }
            }

            return checkoutPanel.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Each card in the set gives one index through findOne. The indices are sorted ascending and
     * become the bottom line's selection limit; handleChiCaseSelected later pairs them by
     * neighbours.
     */
    private void showChiCase(Set<Card> cardSet) {
        // calculate the limitRange
        limitRange = new ArrayList<Integer>();
        for (Card card: cardSet) {
            limitRange.add(standBottomLine.findOne(card));
        }
        Collections.sort(limitRange);
        standBottomLine.setLimitRange(limitRange);

        // 转为数组准备画上去
        Card[] cards = cardSet.toArray(new Card[cardSet.size()]);
        // Cards are sorted for display. Three cards allow two consecutive pairs and use the
        // two-group layout; any other count uses the three-group layout. The last discarded tile,
        // from Tracer, is shown alongside.
        Arrays.sort(cards);

        // generate the tile case
        if (cards.length == 3) {
            chiCaseDisplayable = new ChiCaseDisplayable(ChiCaseDisplayable.TWO_GROUP_POSITION, Tracer.lastChuPai(), cards);
        }
        else {
            chiCaseDisplayable = new ChiCaseDisplayable(ChiCaseDisplayable.THREE_GROUP_POSITION, Tracer.lastChuPai(), cards);
        }

        FadeAction fadeAction = new FadeAction(500, 0, 0);
        chiCaseDisplayable.startFade(fadeAction);
        addChild(chiCaseDisplayable);
    }

    /**
     * Called from updateStatues when a SelectOption state arrives.
     */
    protected abstract void showMenu(MenuOption menu);

    /**
     * 通用摄影机动画，全屏白色渐隐消失
     */
    public void startCameraAnimation() {
        // Covers the screen with a white block that fades from 1 to 0 over 1000 ms and flags
        // itself for removal in the listener.
        AbstractDisplayable displayable = new ColorBlockDisplayable(Color.WHITE, ScreenDefine.WIDTH, ScreenDefine.HEIGHT);

        AlphaAnimation animation = new AlphaAnimation(1000, 1.0f, 0.0f);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    displayable.setRemovable(true);
                }
            };
        animation.setListener(animationListener);
        displayable.startAnimation(animation);

        addChild(displayable);
    }

    public abstract void showStartInfo(boolean visible);

    public abstract void showSitDown(boolean visible);

    /**
     * Only the looping bottom-seat highlight is tracked. It is stopped and flagged for removal
     * here; the other highlights end through their own listeners.
     */
    public void clearFocusing() {
        if (outsideFocusingEffect != null) {
            AbstractDisplayable temp = outsideFocusingEffect;
            temp.cancelAnimation();
            temp.setRemovable(true);
        }
    }

    /**
     * 展示目标聚焦效果
     */
    public synchronized void showFocusing(Dir focusDir) {
        // Synchronized because game logic and UI code may both call it. A previous looping
        // highlight is not cut off: its loop is switched off, so it finishes its current cycle and
        // removes itself.
        if (outsideFocusingEffect != null) {
            AbstractDisplayable temp = outsideFocusingEffect;
            outsideFocusingEffect = null;
            temp.getAnimation().enableLoop(false);
        }

        Bitmap focusingBg = MjResources.get().getBitmap(R.drawable.head_mask);

        // The mask is rotated 90 degrees for Left and 270 for Right. Inside and Outside use it as
        // loaded.
        if (focusDir == Dir.Left || focusDir == Dir.Right) { // 旋转位图
            Matrix matrix = new Matrix();
            matrix.postRotate((focusDir == Dir.Left) ? 90 : 270);
            focusingBg = Bitmap.createBitmap(focusingBg, 0, 0, focusingBg.getWidth(), focusingBg.getHeight(), matrix, true);
        }

        final BitmapDisplayable focusingEffect = new BitmapDisplayable(focusingBg);
        Point pos = getHeadIconFocusingPosition(focusDir);
        // The coordinates are copied into the drawable's own point, so the shared static positions
        // are not changed by later moves.
        focusingEffect.getPosition().set(pos.x, pos.y);

        AnimationGroup group = new AnimationGroup();
        group.addAnimation(new AlphaAnimation(500, 0, 1));
        // The fade-out is added with a second argument of 500, the same length as the fade-in,
        // giving one blink per cycle. Only the bottom seat's blink loops and is kept in
        // outsideFocusingEffect.
        group.addAnimation(new AlphaAnimation(500, 1, 0), 500);
        if (focusDir == Dir.Outside) { // 本家直接循环
            group.enableLoop(true);
            outsideFocusingEffect = focusingEffect;
        }

        group.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                focusingEffect.setRemovable(true);
            }
        });

        addChildAtTop(focusingEffect);// 放在玩家头像之上

        focusingEffect.setVisible(false); // hide when it is not ready.
        focusingEffect.startAnimation(group);
    }

    /**
     * Returns the shared static Point for the seat, not a copy; callers read its fields only.
     */
    private Point getHeadIconFocusingPosition(Dir dir) {
        Point point = null;
        switch (dir) {
            case Outside:
                point =  HEAD_ICON_FOCUSING_OUT;
                break;
            case Right:
                point = HEAD_ICON_FOCUSING_RIGHT;
                break;
            case Inside:
                point =  HEAD_ICON_FOCUSING_INSIDE;
                break;
            case Left:
                point = HEAD_ICON_FOCUSING_LEFT;
                break;
        }

        return point;
    }

    /*
     升级展示分为两类：
     1. 自己升级，展示升级条
     2. 对方升级，展示升级的人，等级
     */

    /**
     * 展示自己升级信息
     */
    public void playerShowUpgrade() {
        // The level comes from a RoleCenter created for this call. Centring adds the offset to the
        // bar's initial position.
        MjResources res = MjResources.get();
        RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
        // 展示升级等级
        Bitmap careerIcon = res.createUpgradeBar(roleCenter.getHumanRole().getLevel());
        FlowLightingDisplayable displayable = new FlowLightingDisplayable(careerIcon, 2000);
        addChild(displayable);

        //正中显示
        int positionX = (ScreenDefine.WIDTH - displayable.getWidth()) / 2;
        int positionY =  (ScreenDefine.HEIGHT - displayable.getHeight())/ 2;
        displayable.getPosition().offset(positionX, positionY);

        // Fades in and scales from 0.1 to 1 over 400 ms, then fades out over 400 ms with a second
        // argument of 5400. The listener hides the bar and flags it for removal. The group is
        // started with a second argument of 300.
        AnimationGroup animationGroup = new AnimationGroup();
        animationGroup.addAnimation(new AlphaAnimation(400, 0, 1));
        animationGroup.addAnimation(new ScaleAnimation(400, 0.1f, 1.0f, 0.1f, 1.0f));
        animationGroup.addAnimation(new AlphaAnimation(400, 1, 0), 5400);
        animationGroup.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                displayable.setVisible(false);
                displayable.setRemovable(true);
            }
        });

        displayable.setVisible(false);
        displayable.startAnimation(animationGroup, 300);
        displayable.startFlow();

        SoundAgent.get().play("congratulations", null);
    }

    /**
     * 展示{sDir}方向上的玩家的升级信息
     */
    public void NPCShowUpgrade(Dir sDir, int roleId, int levelNo) {

        // The bar and its text share one position and one animation group instance. Both go into
        // fadeArray, so the next finger lift flags them for removal even before the animation
        // ends.
        MjResources res = MjResources.get();
        Bitmap npcUpgradeBar = res.createNPCUpgradeBar(sDir, levelNo);
        Bitmap npcUpgradeText = res.createNPCUpgradeText(sDir, roleId, levelNo);

        BitmapDisplayable displayable = new BitmapDisplayable(npcUpgradeBar);
        final BitmapDisplayable text = new BitmapDisplayable(npcUpgradeText);

        addChild(displayable);
        addChild(text);

        fadeArray.add(displayable);
        fadeArray.add(text);

        //位置展示
        int positionX = (ScreenDefine.WIDTH - displayable.getWidth()) / 2;
        // Left sits at x 62 and Inside at x 384. Right sits 62 px from the right edge: for a
        // 1024-px screen and a 300-px bar, x = 1024 - 300 - 62 = 662. Outside is centred. Side
        // seats use y 256, the others y 62.
        int positionY = (sDir == Dir.Left || sDir == Dir.Right) ? 256 : 62;

        if (sDir == Dir.Left) {
            positionX = 62;
        } else if (sDir == Dir.Inside) {
            positionX = 384;
        } else if (sDir == Dir.Right) {
            positionX = ScreenDefine.WIDTH - npcUpgradeBar.getWidth() - 62;
        }

        displayable.getPosition().offset(positionX, positionY);
        text.getPosition().offset(positionX, positionY);

        AnimationGroup animationGroup = new AnimationGroup();
        animationGroup.addAnimation(new AlphaAnimation(400, 0, 1));
        animationGroup.addAnimation(new ScaleAnimation(400, 0.1f, 1.0f, 0.1f, 1.0f));
        animationGroup.addAnimation(new AlphaAnimation(400, 1, 0), 5400);
        animationGroup.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                displayable.setVisible(false);
                text.setVisible(false);
                displayable.setRemovable(true);
                text.setRemovable(true);
            }
        });

        displayable.setVisible(false);
        text.setVisible(false);
        displayable.startAnimation(animationGroup, 300);
        text.startAnimation(animationGroup, 300);

        SoundAgent.get().play("congratulations", null);
    }

    /**
     * Every position of each candidate card is allowed, through findAll. With four identical tiles
     * in hand, all four indices become selectable for the gang choice.
     */
    private void showGangCase(Set<Card> cardSet) {
        // calculate the limitRange
        limitRange = new ArrayList<Integer>();
        for (Card card: cardSet) {
            limitRange.addAll(standBottomLine.findAll(card));
        }
        Collections.sort(limitRange);
        standBottomLine.setLimitRange(limitRange);
    }

    /**
     * counter is shared by all move callbacks. When the last of count moves completes and tidy is
     * set, a task waits 500 ms and re-lays the line. Each card flies to the new last slot; the
     * move time is 0 while dealing and HUMAN_ZHUA_PAI_DURING otherwise.
     */
    private void bottomZhuaPai(int count, boolean isBuPai, final boolean tidy) {
        final int[] counter = {count};

        for (int i = 0; i < count; i++) {
            int index;
            if (isBuPai) {
                index = cardWall.getNatureBuPaiIndex();
            }
            else {
                index = cardWall.getZhuaPaiIndex();
            }

            // The wall index is read before buPai or zhuaPai advances the wall, so it refers to
            // the card being taken now.
            if (isBuPai) {
                cardWall.buPai();
            }
            else {
                cardWall.zhuaPai();
            }

            final CardDisplayable card = wallDisplayable.pull(index);
            standBottomLine.add(card);
            card.setPosture(standBottomLine.getPosture());

            Point to = standBottomLine.calCardPosition(standBottomLine.size() - 1);
            final MoveAction moveAction = new MoveAction(to, GameContext.get().isDuringFaPai() ? 0 : AnimConfig.HUMAN_ZHUA_PAI_DURING);
            moveAction.setCallback(new ActionCallback() {
                @Override
                public void onActionCompleted() {
                    if (--counter[0] == 0 && tidy) {
                        App app = GameContext.get().getApp();
                        app.submit(new Runnable() {
                            @Override
                            public void run() {
                                SleepUtils.sleep(500);
                                standBottomLine.tidy(false);
                            }
                        });
                    }
                }
            });

            card.startMove(moveAction);
        }
    }

    /**
     * Same counter and tidy scheme as the bottom helper. The card is placed at the line's bottom
     * edge, plus a 10 px gap outside the deal so a fresh draw stands apart.
     */
    private void leftZhuaPai(int count, boolean isBuPai, final boolean tidy) {
        final int[] counter = {count};

        for (int i = 0; i < count; i++) {
            int index;
            if (isBuPai) {
                index = cardWall.getNatureBuPaiIndex();
            }
            else {
                index = cardWall.getZhuaPaiIndex();
            }

            final CardDisplayable card = wallDisplayable.pull(index);
            if (isBuPai) {
                cardWall.buPai();
            }
            else {
                cardWall.zhuaPai();
            }

            standLeftLine.add(card);
            card.setPosture(standLeftLine.getPosture());

            int bottom = standLeftLine.getBottom();
            int offset = GameContext.get().isDuringFaPai() ? 0 : 10;
            Point to = new Point(StandLeftLine.START_X, offset + bottom);
            final MoveAction moveAction = new MoveAction(to, AnimConfig.ZHUA_PAI_DURING); //没有动画效果
            moveAction.setCallback(new ActionCallback() {
                @Override
                public void onActionCompleted() {
                    if (--counter[0] == 0 && tidy) {
                        App app = GameContext.get().getApp();
                        app.submit(new Runnable() {
                            @Override
                            public void run() {
                                SleepUtils.sleep(500);
                                standLeftLine.tidy(false);
                            }
                        });
                    }
                }
            });

            card.startMove(moveAction);
        }
    }

    /**
     * 提示游戏中规则介绍
     */
    public void remindRule() {
        // 当前详细规则介绍直接使用文字描述
        RoomType roomType = GameContext.get().getRoomType();
        String[] string = null;
        CoreDraw[] coreDraw = null;
        if (roomType == RoomType.GbZmc) {
            string = new String[] {MjResources.getString(R.string.remind_zm_title), MjResources.getString(R.string.remind_zm)};
            coreDraw = new CoreDraw[] {
                    new CoreDraw(27, Color.YELLOW, 0, 0, false),
                    new CoreDraw(23, Color.WHITE,2, 0, false)
            };
        }
        else if (roomType == RoomType.GbNfc) {
            string = new String[] {
                    String.format(MjResources.getString(R.string.remind_nf_title), Integer.valueOf(8)),
                    String.format(MjResources.getString(R.string.remind_nf), Integer.valueOf(8))
            };
            coreDraw = new CoreDraw[] {
                    new CoreDraw(27, Color.YELLOW, 0, 0, false),
                    new CoreDraw(23, Color.WHITE,2, 0, false)
            };
        }
        else if (roomType == RoomType.ScDzc) {
            string = new String[] {
                    MjResources.getString(R.string.remind_sc_rule_title),
                    "A、" + MjResources.getString(R.string.remind_xz_title), MjResources.getString(R.string.remind_xz),
                    "B、" + MjResources.getString(R.string.remind_qym_title), MjResources.getString(R.string.remind_qym_1), MjResources.getString(R.string.remind_qym_2)
            };
            coreDraw = new CoreDraw[] {
                    new CoreDraw(31, Color.YELLOW, 0, 0, true),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
            };
        }
        else if (roomType == RoomType.ScZmc) {
            string = new String[] {
                    MjResources.getString(R.string.remind_sc_rule_title),
                    "A、" + MjResources.getString(R.string.remind_xz_title), MjResources.getString(R.string.remind_xz),
                    "B、" + MjResources.getString(R.string.remind_qym_title), MjResources.getString(R.string.remind_qym_1), MjResources.getString(R.string.remind_qym_2),
                    MjResources.getString(R.string.remind_zm_title), MjResources.getString(R.string.remind_zm)
            };
            coreDraw = new CoreDraw[] {
                    new CoreDraw(31, Color.YELLOW, 0, 0, true),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
            };
        }
        else if (roomType == RoomType.ScNfc) {
            string = new String[] {
                    MjResources.getString(R.string.remind_sc_rule_title),
                    "A、" + MjResources.getString(R.string.remind_xz_title), MjResources.getString(R.string.remind_xz),
                    "B、" + MjResources.getString(R.string.remind_qym_title), MjResources.getString(R.string.remind_qym_1), MjResources.getString(R.string.remind_qym_2),
                    String.format(MjResources.getString(R.string.remind_nf_title), Integer.valueOf(3)),
                    String.format(MjResources.getString(R.string.remind_nf), Integer.valueOf(3))
            };
            coreDraw = new CoreDraw[] {
                    new CoreDraw(31, Color.YELLOW, 0, 0, true),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
                    new CoreDraw(27, Color.YELLOW, 0, 1, false),
                    new CoreDraw(23, Color.WHITE, 2, 0, false),
            };
        }

        // The prompt is created with 30000 as its third argument and registered in fadeArray, so
        // the next finger lift anywhere flags it for removal.
        final Prompt prompt = new Prompt(string, coreDraw, 30000);
        addChild(prompt);

        fadeArray.add(prompt);

        setPromptListener(prompt);
    }

    /**
     * Clicking the prompt cancels its animation and hides it, but does not flag it for removal.
     */
    private void setPromptListener(final Prompt prompt) {
        prompt.setOnClickListener(new Prompt.OnClickListener() {
            @Override
            public void onClick() {
                prompt.cancelAnimation();
                prompt.setVisible(false);
            }
        });
    }

    /**
     * Same counter and tidy scheme as the bottom helper. The target is the line's left edge,
     * shifted 10 px further left outside the deal.
     */
    private void topZhuaPai(int count, boolean isBuPai, final boolean tidy) {
        final int[] counter = {count};

        for (int i = 0; i < count; i++) {
            int index;
            if (isBuPai) {
                index = cardWall.getNatureBuPaiIndex();
            }
            else {
                index = cardWall.getZhuaPaiIndex();
            }

            final CardDisplayable card = wallDisplayable.pull(index);
            if (isBuPai) {
                cardWall.buPai();
            }
            else {
                cardWall.zhuaPai();
            }

            standTopLine.add(card);
            card.setPosture(standTopLine.getPosture());

            Point to = new Point(standTopLine.getLeft() - (GameContext.get().isDuringFaPai() ? 0 : 10), StandTopLine.START_Y);
            final MoveAction moveAction = new MoveAction(to, AnimConfig.ZHUA_PAI_DURING); //没有动画效果
            moveAction.setCallback(new ActionCallback() {
                @Override
                public void onActionCompleted() {
                    if (--counter[0] == 0 && tidy) {
                        App app = GameContext.get().getApp();
                        app.submit(new Runnable() {
                            @Override
                            public void run() {
                                SleepUtils.sleep(500);
                                standTopLine.tidy(false);
                            }
                        });
                    }
                }
            });

            card.startMove(moveAction);
        }
    }

    /**
     * Same counter and tidy scheme as the bottom helper. The target is the line's top edge, raised
     * 10 px outside the deal.
     */
    private void rightZhuaPai(int count, boolean isBuPai, final boolean tidy) {
        final int[] counter = {count};
        for (int i = 0; i < count; i++) {
            int index;
            if (isBuPai) {
                index = cardWall.getNatureBuPaiIndex();
            }
            else {
                index = cardWall.getZhuaPaiIndex();
            }

            final CardDisplayable card = wallDisplayable.pull(index);
            if (isBuPai) {
                cardWall.buPai();
            }
            else {
                cardWall.zhuaPai();
            }

            standRightLine.add(card);
            card.setPosture(standRightLine.getPosture());

            int top = standRightLine.getTop();
            Point to = new Point(StandRightLine.START_X, top - (GameContext.get().isDuringFaPai() ? 0 : 10));
            final MoveAction moveAction = new MoveAction(to, AnimConfig.ZHUA_PAI_DURING); //没有动画效果
            moveAction.setCallback(new ActionCallback() {
                @Override
                public void onActionCompleted() {
                    if (--counter[0] == 0 && tidy) {
                        App app = GameContext.get().getApp();
                        app.submit(new Runnable() {
                            @Override
                            public void run() {
                                SleepUtils.sleep(500);
                                standRightLine.tidy(false);
                            }
                        });
                    }
                }
            });

            card.startMove(moveAction);
        }
    }

    /**
     * 提供对内容的对外视图
     */
    protected abstract String getSceneInfoString();

    /**
     * Tried first by onHoverEvent, but only while the state is SelectCheckout.
     */
    protected abstract boolean handCheckoutHover(MotionEvent event);

    /**
     * The returned panel is stored in checkoutPanel and faded in by onSelectCheckout.
     */
    protected abstract CheckOutPanel showCheckoutCase(Map<Dir, Role> table, CheckoutResult result);

    /**从中央弹出胡牌浮层*/
    public abstract void showHuPai(CheckoutData.HuPaiEvent huPaiEvent);

    public FeedbackHandler getFeedbackHandler() {
        return feedbackHandler;
    }

    public CheckOutPanel getCheckOutPanel() {
        return checkoutPanel;
    }

    /**
     * clearPhase runs while checkoutPanel is still set, so the panel is put back among the
     * children before it fades out and the field is nulled.
     */
    public void dismissCheckOutPanel() {
        clearPhase();
        if (checkoutPanel != null) {
            checkoutPanel.fadeOut(true);
            checkoutPanel = null;
        }
    }

    /**
     * 清理内部组件，仅保留背景与结算面板；比赛中间阶段或最终阶段的第0轮不清理。
     */
    private void clearPhase() {
        // Clears nothing when the match is in its middle or final step at round 0. Otherwise both
        // child lists are emptied and the background and panel, when present, are added back in
        // that order.
        MatchManager matchManager = MatchManager.get();
        if (matchManager != null) {
            MatchProgress progress = matchManager.getProgress();
            if (progress != null) {
                MatchProgress.Step step = progress.getStep();
                if (step != null) {
                    int round = progress.getRound();
                    if ((step == MatchProgress.Step.MidStep || step == MatchProgress.Step.FinallyStep) && round == 0) {
                        return;
                    }
                }
            }
        }

        if (topOnes != null) {
            topOnes.clear();
        }
        children.clear();

        if (background != null) {
            addChild(background);
        }
        if (checkoutPanel != null) {
            addChild(checkoutPanel);
        }
    }

    /**
     * 释放内部占用资源。
     */
    public void release() {
        // Makes showFaPai stop at its next check and stops the looping head highlight; reset
        // clears the abort flag again.
        abortAnimation = true;

        clearFocusing();
    }
}
