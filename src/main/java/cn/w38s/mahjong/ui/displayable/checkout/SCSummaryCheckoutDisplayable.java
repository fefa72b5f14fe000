/*
 * Builds and draws the settlement panel shown after a win (hu pai) or after a kong payment
 * (wind/rain). Each public mode constructor chains to the no-arg one, which sets up the paint, the
 * fade animation group and the empty maps. The mode constructor then fills wealthMap with a signed
 * amount per direction and turns each nonzero amount into a DigitIncrease in digitsAdd. onDraw
 * starts the animation on its first call, and later calls paint player names and the animated
 * amounts for whichever mode the constructor flagged. Names come from the runtime player map, and
 * who takes part comes from GameContext's active states.
 */
package cn.w38s.mahjong.ui.displayable.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.widget.DigitIncrease;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 结算界面，包括胡牌结算和风雨结算。
 */
public class SCSummaryCheckoutDisplayable extends AbstractDisplayable {

    /**
     * Layout constants in canvas units: WIDTH is added to the x start for a name cell's right
     * edge, SPACE_X is taken off for its left edge, and SPACE_Y is the row pitch shared by name
     * rows and amount rows.
     */
    private static final int WIDTH = 115;
    private static final int SPACE_X = 60;
    private static final int SPACE_Y = 45;

    /**
     * One paint serves all text; before each block of text its color is reset to opaque ARGB
     * (0xff, 0xff, 0xd8, 0), which replaces the resource color set in the constructor.
     */
    private Paint paint;

    private Animation animation;

    /**
     * 动画是否启动过，在绘制的时候用于确保动画只run一次。
     */
    private boolean animationStarted;

    /**
     * Looked up by Dir for role names; every direction that gets drawn is expected to have a
     * Player here.
     */
    private Map<Dir, Player> players;

    // 胡牌结算
    private CheckoutData.HuPaiEvent event;
    /**
     * Keyed by winning direction; rule.sumFanShu over its collection gives the fan count that sets
     * the amount.
     */
    private Map<Dir, Collection<FanZhong>> fanZhongMap;

    // 风雨结算
    private Dir chuPaiDir;
    private Dir gangDir;
    /**
     * Picks both the payment rule and the banner: AnGang means the rain banner and 20 per payer,
     * JiaGang means 10 per payer, and any other value means a single 20 from chuPaiDir.
     */
    private Hand.HandType handType;

    // 增加的分数
    private Map<Dir, DigitIncrease> digitsAdd;

    /**
     * Signed amount per direction, positive when received and negative when paid; filled once by a
     * mode constructor and only read after that.
     */
    private Map<Dir, Integer> wealthMap;

    /**
     * Each of the two mode constructors sets exactly one of these flags; with neither set, onDraw
     * only starts the animation.
     */
    private boolean isWindyRain;
    private boolean isHuPaiSummary;

    public SCSummaryCheckoutDisplayable() {
        super(new Point(307, 179), 439, 324);

        RuntimeData runtime = GameContext.get().getRuntime();
        players = runtime.getPlayerMap();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(24);
        Context context = MjResources.getContext();
        // getColor returns the resolved color int, which setColor takes as is.
        int colorResourcesId = context.getResources().getColor(R.color.yellow_1);
        paint.setColor(colorResourcesId);

        AnimationGroup animationGroup = new AnimationGroup();
        // The group fades alpha from 0 to 1.0, then, added with an offset of 6000, from 1.0 back
        // to 0; the listener fires when the group ends.
        animationGroup.addAnimation(new AlphaAnimation(300, 0, 1.0f));
        animationGroup.addAnimation(new AlphaAnimation(250, 1.0f, 0), 6000);

        animationGroup.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                // 动画结束以后，设置displayable删除标识。
                setRemovable(true);
            }
        });

        animation = animationGroup;

        // Created here so that the mode constructors can fill them right after this() returns.
        digitsAdd = new HashMap<Dir, DigitIncrease>();
        wealthMap = new HashMap<Dir, Integer>();
    }

    /**
     * 风雨结算的构造函数。
     *
     * @param chuPaiDir 出牌的人。
     * @param gangDir   杠牌的人。
     * @param handType  杠牌的类型。
     */
    public SCSummaryCheckoutDisplayable(Dir chuPaiDir, Dir gangDir, Hand.HandType handType) {
        // this() must come first, since the fill and putDigits steps write into maps that it
        // creates.
        this();

        this.isWindyRain = true;
        this.chuPaiDir = chuPaiDir;
        this.gangDir = gangDir;
        this.handType = handType;

        // 装载数据。
        fillWindyRainValues();

        // 用于添加动画。
        putDigits(wealthMap);
    }

    /**
     * 胡牌结算的构造函数。
     *
     * @param fanZhongMap   记录胡牌方和所有番种
     * @param huPaiEventMap 胡牌事件，包括自摸胡牌，放冲胡牌等等。
     */
    public SCSummaryCheckoutDisplayable(Map<Dir, Collection<FanZhong>> fanZhongMap, CheckoutData.HuPaiEvent huPaiEventMap) {
        this();

        // fillHuPaiValues reads event and fanZhongMap, so both are assigned before it runs.
        this.isHuPaiSummary = true;
        this.event = huPaiEventMap;
        this.fanZhongMap = fanZhongMap;

        // 装载数据。
        fillHuPaiValues();

        // 用于添加动画。
        putHuPaiDigits(wealthMap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP reports true; every other action returns false.
        return event.getAction() == MotionEvent.ACTION_UP;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first frame only starts the animation and draws nothing; mode content appears from
        // the next call on.
        if (!animationStarted) {
            startAnimation(animation);
            animationStarted = true;
        } else if (isWindyRain) {
            drawWindyRain(canvas);
        } else if (isHuPaiSummary) {
            drawSummaryHuPai(canvas);
        }
    }

    /**
     * 绘制风雨结算。
     *
     * @param canvas 要绘制的canvas
     */
    public void drawWindyRain(Canvas canvas) {
        MjResources res = MjResources.get();
        Drawable background = res.getDrawable(R.drawable.sc_summary_checkout_bg);
        // The background starts at y 60, which leaves room above it for the banner bitmap drawn at
        // (115, 0).
        background.setBounds(new Rect(0, 60, 435, 320));
        background.draw(canvas);

        Bitmap winOrRain = res.getBitmap(handType == Hand.HandType.AnGang ? R.drawable.rain_checkout_bg : R.drawable.wind_checout_bg);

        canvas.drawBitmap(winOrRain, 115, 0, null);

        // With x 80 and y 75, the first name row (row 1) covers x 30..195 and y 120..165.
        int x = 80;
        int y = 75;
        drawWindyRain(canvas, players, x, y);

        drawDigitAdd(canvas);
    }

    /**
     * 胡牌的时候将胡牌方和支付方的加减分信息填入wealthMap.
     */
    private void fillHuPaiValues() {
        int loseDirCount = 0;
        // 胡牌方集合，一炮多响等情况可能有多个玩家。
        Dir[] huPaiDirs = event.getHuPaiDirs();
        // 支付方，由event获得。
        Dir[] loseDirs = event.getLoseDirs();

        // Self-draw is judged from the first winner only, so a multi-winner event takes the
        // discard branch unless that winner self-drew.
        boolean isZiMo = event.isZiMo(huPaiDirs[0]);

        // 自摸时所有支付方都要付分，否则只有点炮方付分。
        if (isZiMo) {
            loseDirCount = loseDirs.length;
        } else {
            loseDirCount++;
        }
        Rule rule = GameContext.get().getRuntime().getRule();
        // 如果是自摸，需要计算一下自摸方应该收到多少钱。其他方支付多少钱。
        if (isZiMo) {
            Collection<FanZhong> fanZhongs = fanZhongMap.get(huPaiDirs[0]);
            int fanShu = rule.sumFanShu(fanZhongs);

            // 底分10，按番数翻倍，再乘以支付方的数量。
            int winWealth = (int) Math.pow(2, fanShu) * 10 * loseDirCount;
            // The cast applies to the power before the multiplication; with 2 fan and 3 payers the
            // winner gets 4 * 10 * 3 = 120.
            wealthMap.put(huPaiDirs[0], winWealth);

            // 计算其他每一方应该支付的分数。
            for (Dir dir : Dir.values()) {
                if (dir == huPaiDirs[0]) {
                    continue;
                }
                // Inactive directions are still given 0, so every Dir has an entry; putHuPaiDigits
                // needs this because it unboxes every value.
                Map<Dir, GameContext.ActiveState> activeStates = GameContext.get().getActiveStates();
                // 不活跃的玩家先记为0.
                if (activeStates.get(dir) == GameContext.ActiveState.NonActive) {
                    wealthMap.put(dir, 0);
                    continue;
                }
                // Each active non-winning direction pays one share, 2^fanShu * 10. With 3 fan that is
                // -80, and three such shares add up to the winner's 240.
                int loseWealth = (int) Math.pow(2, fanShu) * 10;
                wealthMap.put(dir, -loseWealth);
            }
        } else {
            // 放炮时可能一炮多响，这时需要给所有胡牌方计算。
            int summarizeLoseWealth = 0;
            // 先计算出所有应该赚的钱。
            for (Dir huDir : huPaiDirs) {
                Collection<FanZhong> fanZhongs = fanZhongMap.get(huDir);
                // For example, winners with 1 and 2 fan receive 20 and 40, and summarizeLoseWealth
                // ends at 60.
                int summarizeWealth = (int) (Math.pow(2, rule.sumFanShu(fanZhongs)) * 10);
                summarizeLoseWealth += summarizeWealth;
                wealthMap.put(huDir, summarizeWealth);
            }
            // 然后将所有应该赔的钱减去。
            for (Dir dir : Dir.values()) {
                boolean isHuPaiDir = false;
                for (Dir huDir : huPaiDirs) {
                    if (dir == huDir) {
                        isHuPaiDir = true;
                    }
                }
                // 不是任何一个胡牌方，才计算赔付。
                if (isHuPaiDir) {
                    continue;
                }
                // Only loseDirs[0], the discarder, pays the whole sum (-60 in the example above);
                // every other non-winner is put at 0, so every Dir gets an entry.
                if (dir == loseDirs[0]) {
                    wealthMap.put(dir, -summarizeLoseWealth);
                } else {
                    wealthMap.put(dir, 0);
                }
            }
        }
    }


    /**
     * 杠牌的时候设置风雨结算的信息。将支付方和受款方的加减分信息填入wealthMap。
     */
    private void fillWindyRainValues() {
        // Counts the Active players other than the kong player; this count is the number of payers
        // for AnGang and JiaGang.
        int activeUseCount = 0;

        Map<Dir, GameContext.ActiveState> activeStates = GameContext.get().getActiveStates();

        for (Dir dir : Dir.values()) {
            if (dir == gangDir) {
                continue;
            }
            if (activeStates.get(dir) == GameContext.ActiveState.Active) {
                activeUseCount++;
            }
        }

        for (Dir dir : Dir.values()) {
            // NonActive directions get no entry at all, which is why putDigits and the draw
            // methods skip them before any lookup.
            if (activeStates.get(dir) == GameContext.ActiveState.NonActive) {
                continue;
            }

            if (dir == gangDir) {
                if (handType == Hand.HandType.AnGang) {
                    // For example, with 3 active others, AnGang gives +60 to the kong player and
                    // -20 to each other player, while JiaGang gives +30 and -10 each.
                    wealthMap.put(gangDir, activeUseCount * 20);
                } else if (handType == Hand.HandType.JiaGang) {
                    wealthMap.put(gangDir, activeUseCount * 10);
                } else {
                    // 其他杠只从出牌的一家收取20
                    wealthMap.put(gangDir, 20);
                }
            } else {
                if (handType == Hand.HandType.AnGang) {
                    wealthMap.put(dir, -20);
                } else if (handType == Hand.HandType.JiaGang) {
                    wealthMap.put(dir, -10);
                } else {
                    // For other kong types the discarder pays 20 and everyone else gets 0, so
                    // those players get no DigitIncrease.
                    if (dir == chuPaiDir) {
                        wealthMap.put(dir, -20);
                    } else {
                        wealthMap.put(dir, 0);
                    }
                }
            }
        }
    }

    /**
     * 根据各方向的加减分，生成动画效果。
     *
     * @param wealthMap 加减分的信息，键为方向，值为加减分的幅度。
     */
    private void putHuPaiDigits(Map<Dir, Integer> wealthMap) {
        // Every Dir needs an entry because the value is unboxed; fillHuPaiValues puts one for each
        // direction.
        int valuesLength = Dir.values().length;
        for (int i = 0; i < valuesLength; i++) {
            Dir dir = Dir.values()[i];
            int wealthAdd = wealthMap.get(dir);
            // Zero amounts get no DigitIncrease, so the draw methods find null for those
            // directions.
            if (wealthAdd == 0) {
                continue;
            }
            // The position is left empty here and set on each frame by the draw methods; the digit
            // is built with 0, the amount and 1000, and has a start offset of 1000.
            DigitIncrease digitIncrease = new DigitIncrease(new Point(), 0, wealthMap.get(dir), 1000);
            digitIncrease.setStartOffset(1000);
            digitsAdd.put(dir, digitIncrease);
        }
    }

    /**
     * Wind-rain counterpart of putHuPaiDigits: NonActive directions are skipped before the lookup,
     * because fillWindyRainValues gives them no entry and unboxing the missing value would throw a
     * NullPointerException.
     */
    private void putDigits(Map<Dir, Integer> wealthMap) {

        int valuesLength = Dir.values().length;
        Map<Dir, GameContext.ActiveState> activeStates = GameContext.get().getActiveStates();
        for (int i = 0; i < valuesLength; i++) {
            Dir dir = Dir.values()[i];
            if (activeStates.get(dir) == GameContext.ActiveState.NonActive) {
                continue;
            }

            int wealthAdd = wealthMap.get(dir);
            if (wealthAdd == 0) {
                continue;
            }
            DigitIncrease digitIncrease = new DigitIncrease(new Point(), 0, wealthMap.get(dir), 1000);
            digitIncrease.setStartOffset(1000);
            digitsAdd.put(dir, digitIncrease);
        }
    }


    /**
     * 绘制风雨结算。
     *
     * @param canvas    要绘制的canvas
     * @param playerMap 人物角色的信息。
     * @param x         x坐标的起点
     * @param y         y坐标的起点
     */
    private void drawWindyRain(Canvas canvas, Map<Dir, Player> playerMap, int x, int y) {
        // 行数
        int row = 1;

        Map<Dir, GameContext.ActiveState> activeStates = GameContext.get().getActiveStates();

        // Without active states, nothing is drawn.
        if (activeStates == null) {
            return;
        }

        for (Dir dir : Dir.values()) {
            if (activeStates.get(dir) == GameContext.ActiveState.NonActive) {
                continue;
            }
            Role role = playerMap.get(dir).getRole();

            StringBuilder stringBuilder = new StringBuilder();
            // AnGang and JiaGang list every player who is not NonActive; other kongs list only the
            // discarder and the kong player, the same players who get nonzero amounts, so name
            // rows and amount rows line up in Dir order.
            if (handType == Hand.HandType.AnGang || handType == Hand.HandType.JiaGang) {
                stringBuilder.append(role.getName());
            } else {
                if (dir == chuPaiDir || dir == gangDir) {
                    stringBuilder.append(role.getName());
                } else {
                    continue;
                }
            }

            // For row 1 the cell is left 80 - 60 + 10 = 30, top 45 + 75 = 120, right 195 and
            // bottom 165; each later row sits 45 lower.
            Rect rect = new Rect(x - SPACE_X + 10, row * SPACE_Y + y, x + WIDTH, (row + 1) * SPACE_Y + y);
            paint.setARGB(0xff, 0xff, 0xd8, 0x0);
            TextDrawer.drawTextInRegion(canvas, paint, stringBuilder.toString(), rect);

            ++row;
        }
    }

    /**
     * 绘制风雨结算的加减分。
     *
     * @param canvas 要绘制的canvas
     */
    private void drawDigitAdd(Canvas canvas) {
        // One position per DigitIncrease, all at x 235 with y at 100, 145, 190 and so on.
        Point[] positions = new Point[digitsAdd.size()];
        for (int i = 0; i < digitsAdd.size(); i++) {
            positions[i] = new Point(235, (i + 1) * SPACE_Y + 55);
        }

        int row = 0;
        Map<Dir, GameContext.ActiveState> activeStates = GameContext.get().getActiveStates();
        if (activeStates == null) {
            return;
        }

        for (Dir dir : Dir.values()) {
            if (activeStates.get(dir) == GameContext.ActiveState.NonActive) {
                continue;
            }
            // row advances only when a digit exists, so rows stay packed and the index stays below
            // positions.length.
            DigitIncrease digitIncrease = digitsAdd.get(dir);
            if (digitIncrease == null) {
                continue;
            }
            digitIncrease.setPosition(positions[row]);
            digitIncrease.draw(canvas);
            ++row;
        }
    }

    /**
     * 绘制胡牌的加减分动画。
     *
     * @param canvas 要绘制的canvas
     */
    private void drawHuPaiDigitAdd(Canvas canvas) {
        // One position per DigitIncrease, all at x 285 with y at 110, 155, 200 and so on.
        Point[] positions = new Point[digitsAdd.size()];
        for (int i = 0; i < digitsAdd.size(); i++) {
            positions[i] = new Point(285, (i + 1) * SPACE_Y + 65);
        }

        Dir[] huDirs = event.getHuPaiDirs();
        Dir[] loseDirs = event.getLoseDirs();

        int row = 0;
        // The amount order mirrors the text rows: winner or winners first, then the payers in
        // loseDirs order.
        if (event.isZiMo(huDirs[0])) {
            DigitIncrease digitIncrease = digitsAdd.get(huDirs[0]);
            if (digitIncrease != null) {
                digitIncrease.setPosition(positions[row]);
                digitIncrease.draw(canvas);
                ++row;
            }
            for (Dir loseDir : loseDirs) {
                DigitIncrease loseDigitIncrease = digitsAdd.get(loseDir);
                // No null check is made here, so each loseDir must have a DigitIncrease, that is,
                // a nonzero amount.
                loseDigitIncrease.setPosition(positions[row]);
                loseDigitIncrease.draw(canvas);
                ++row;
            }
        } else {
            for (Dir huDir : huDirs) {
                DigitIncrease digitIncrease = digitsAdd.get(huDir);
                if (digitIncrease != null) {
                    digitIncrease.setPosition(positions[row]);
                    digitIncrease.draw(canvas);
                    ++row;
                }
            }
            for (Dir loseDir : loseDirs) {
                DigitIncrease digitIncrease = digitsAdd.get(loseDir);
                digitIncrease.setPosition(positions[row]);
                digitIncrease.draw(canvas);
                ++row;
            }
        }
    }

    /**
     * 绘制点炮、自摸信息，同时绘制对应的加减分信息。
     *
     * @param canvas 画布
     */
    private void drawSummaryHuPai(Canvas canvas) {
        Drawable background = MjResources.get().getDrawable(R.drawable.sc_summary_checkout_bg);
        // The background starts at y 80, lower than the wind/rain version at 60.
        background.setBounds(new Rect(0, 80, 435, 320));
        background.draw(canvas);

        if (event.isZiMo(event.getHuPaiDirs()[0])) {
            drawZiMo(canvas, players);
        } else {
            // In the discard case loseDirs[0] is the discarder, the same player charged in
            // fillHuPaiValues.
            Role fangPaoRole = players.get(event.getLoseDirs()[0]).getRole();
            drawFangPao(canvas, fangPaoRole);
        }
        drawHuPaiDigitAdd(canvas);
    }

    private void drawFangPao(Canvas canvas, Role fangPaoRole) {
        int x = 60;
        Dir[] huPaiDirs = event.getHuPaiDirs();
        int count = 0;
        paint.setARGB(0xff, 0xff, 0xd8, 0x0);
        for (Dir dir : huPaiDirs) {
            String huDirName = players.get(dir).getRole().getName();

            // Rows sit 50 apart from y 120, with the name cell at x 60..240 and the label at
            // 240..300; two winners take the rows at 120 and 170.
            Rect region = new Rect(x, count * 50 + 120, 240, count * 50 + 165);
            TextDrawer.drawTextInRegion(canvas, paint, huDirName, region);
            Rect huPaiEventRegion = new Rect(240, count * 50 + 120, 300, count * 50 + 165);
            TextDrawer.drawTextInRegion(canvas, paint, "胡牌", huPaiEventRegion);
            ++count;

        }
        String dianPaoName = fangPaoRole.getName();

        // After the loop, count equals the number of winners, so the discarder's row (220 for two
        // winners) sits right below them.
        Rect dianPaoRegion = new Rect(x, count * 50 + 120, 240, count * 50 + 165);
        TextDrawer.drawTextInRegion(canvas, paint, dianPaoName, dianPaoRegion);
        Rect dianPaoEventRegion = new Rect(240, count * 50 + 120, 300, count * 50 + 165);
        TextDrawer.drawTextInRegion(canvas, paint, "点炮", dianPaoEventRegion);
    }

    private void drawZiMo(Canvas canvas, Map<Dir, Player> players) {

        int x = 60;
        Dir huDir = event.getHuPaiDirs()[0];
        Role role = players.get(huDir).getRole();

        paint.setARGB(0xff, 0xff, 0xd8, 0x0);
        // The winner's row covers y 120..165; the payers start at count 1 (y 170..215, then
        // 220..265) and show names only, with no label.
        Rect region = new Rect(x, 120, 240, 165);
        TextDrawer.drawTextInRegion(canvas, paint, role.getName(), region);
        Rect huPaiEventRegion = new Rect(240, 120, 300, 165);
        TextDrawer.drawTextInRegion(canvas, paint, "自摸", huPaiEventRegion);

        Dir[] loseDirs = event.getLoseDirs();
        int count = 1;
        for (Dir loseDir : loseDirs) {
            String huDirName = players.get(loseDir).getRole().getName();

            Rect loseDirRegion = new Rect(x, count * 50 + 120, 240, count * 50 + 165);
            TextDrawer.drawTextInRegion(canvas, paint, huDirName, loseDirRegion);
            ++count;
        }
    }

}
