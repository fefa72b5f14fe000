/*
 * Builds the end-of-round results screen as a fixed set of children, all created in the
 * constructor. They are added in this order, so later ones draw over earlier ones: background,
 * round result, click-to-continue tip, then the review and camera buttons. With no hu events, the
 * round result is just the liuju image. Otherwise it writes the wind-round name, and for each Dir
 * in turn adds a player info bar, that player's tile line, the fan text for winners and an
 * animated wealth change. Tile and wealth data come from the runtime in GameContext, and winners
 * come from the first hu event only.
 */
package cn.w38s.mahjong.ui.displayable.checkout;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.HandList;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.TextDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.DigitIncrease;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GBCheckoutDisplayable extends CheckOutPanel {

    private Map<Dir, Role> table;

    private CheckoutResult result;

    private Paint fengQuanPaint;
    private Paint fangZhongPaint;

    private boolean match;

    public GBCheckoutDisplayable(Map<Dir, Role> table, CheckoutResult result, FengQuan fengQuan,
                                 boolean match) {
        this.result = result;
        this.table = table;
        this.match = match;

        fengQuanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fengQuanPaint.setTextSize(21);
        int textColor = MjResources.get().getColor(R.color.checkout_text_color);
        fengQuanPaint.setColor(textColor);

        fangZhongPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fangZhongPaint.setTextSize(24);
        fangZhongPaint.setColor(textColor);

        // Must come after the paint setup, because setupResult hands these paints to its
        // TextDisplayables.
        setupChildren(fengQuan);
    }

    private void setupChildren(FengQuan fengQuan) {
        MjResources res = MjResources.get();
        // Added first so it sits beneath every other child.
        addChild(new BitmapDisplayable(res.getBitmap(R.drawable.gb_checkout_bg)));

        setupResult(fengQuan);

        Bitmap clickTips = MjResources.createTips(MjResources.getString(R.string.message_click_to_continue));
        addChild(new BitmapDisplayable(clickTips, new Point((ScreenDefine.WIDTH - clickTips.getWidth()) / 2, 725)));

        // Assigning the inherited fields lets CheckOutPanel's getters return these buttons.
        addChild(reviewButton = new ButtonDisplayable(
                MjResources.get().getBitmap(R.drawable.btn_review_normal),
                MjResources.get().getBitmap(R.drawable.btn_review_focus),
                new Point(40, 0)
        ));

        addChild(cameraButton = new ButtonDisplayable(
                res.getBitmap(R.drawable.btn_camera_normal),
                res.getBitmap(R.drawable.btn_camera_focus),
                new Point(870, 0)
        ));
    }

    private void setupResult(FengQuan fengQuan) {
        GameContext context = GameContext.get();
        RuntimeData runtime = context.getRuntime();
        MjResources res = MjResources.get();

        CheckoutData checkoutData = runtime.getCheckoutData();
        CardsInfo cardsInfo = runtime.getCardsInfo();

        Map<Dir, Integer> wealthMap = result.getWealthMap();

        List<CheckoutData.HuPaiEvent> huPaiEvents = checkoutData.getHuPaiEvents();
        // An empty list means nobody won, so only the image is added and no player rows appear.
        if (huPaiEvents.size() == 0) {
            // 流局
            Bitmap liuJuBitmap = res.getBitmap(R.drawable.word_liuju);
            addChild(new BitmapDisplayable(liuJuBitmap, new Point(547, 321)));
        } else {
            // 圈风文字
            String fengQuanText = fengQuan.getName();
            Rect rect = new Rect(96, 121, 930, 153);
            TextDisplayable tdFengQuan = new TextDisplayable(fengQuanText, fengQuanPaint, rect);
            tdFengQuan.setAlignCenter(true);
            addChild(tdFengQuan);

            // Only the first hu event is read, so a player listed only in a later event is not
            // marked as a winner here.
            List<Dir> huPaiDirs = Arrays.asList(huPaiEvents.get(0).getHuPaiDirs());

            // Rows are 127 pixels apart, and row i uses positions[i].
            Point[] positions = new Point[] {
                    new Point(109, 155  + 1),
                    new Point(109, 282  + 1),
                    new Point(109, 409  + 1),
                    new Point(109, 536  + 1)
            };

            for (int i = 0, l = Dir.values().length; i < l; i++) {
                Dir dir = Dir.values()[i];
                // In match mode each Role in table is cast to MatchMember, so table must hold
                // MatchMember instances then or a ClassCastException follows.
                Bitmap playerInfoBar = match ? res.createMatchMemberInfoBar((MatchMember) table.get(dir), Dir.Outside) :
                        res.createPlayerInfoBar(table.get(dir), Dir.Outside);
                addChild(new BitmapDisplayable(playerInfoBar, positions[i]));
                // 卡片
                HandList copyCpg = cardsInfo.getChiPengGang(dir).getCopy();
                CardArray copyShou = cardsInfo.getShouPai(dir).getCopy();
                if (copyCpg.size() == 0) {
                    // 没有吃碰杠的时候, 对手牌进行排序
                    copyShou.sort();
                }
                CheckoutCardLine cline = new CheckoutCardLine(new Point(positions[i].x + 292, positions[i].y + 4),
                        copyCpg, copyShou);
                addChild(cline);
                boolean huPaiLine = huPaiDirs.contains(dir);
                // Lines of players who did not win are drawn at half alpha.
                cline.setMask(!huPaiLine);
                if (huPaiLine) {
                    // 番种
                    String fanzhong = result.getFanZhongString(dir);
                    Point clinePosition = cline.getPosition();
                    // The fan text sits under the tile line, in a box 500 pixels wide that runs
                    // from 50 to 125 pixels below the line's top.
                    Rect rectfz = new Rect(clinePosition.x, clinePosition.y + 50,
                            clinePosition.x + 500, clinePosition.y + 125);
                    addChild(new TextDisplayable(fanzhong, fangZhongPaint, rectfz));
                }

                // Unboxing throws NullPointerException if wealthMap has no entry for dir.
                int value = wealthMap.get(dir);
                // 财富
                if (value != 0) {
                    // Counts from 0 to value with a start offset of 2000; the setPosition below
                    // replaces the empty Point given here.
                    DigitIncrease digitIncrease = new DigitIncrease(new Point(), 0, value, 1000);
                    digitIncrease.setStartOffset(2000);
                    digitIncrease.setPosition(new Point(positions[i].x + 104, positions[i].y + 70));
                    addChild(digitIncrease);
                }
            }
        }
    }
}
