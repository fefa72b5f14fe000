/*
 * Builds the match poster scene, whose content depends on the sign-up step it is given. It always
 * adds a poster and a title that depends on the rule type; NotSigned adds poster text and a
 * sign-up button, Completed adds the same text with resume and give-up buttons, and Lottery goes
 * straight to the lottery view. The lottery view holds a looping flow-lit notice, 32 shuffled
 * numbered cards in three rows and a continue button. showLottery(true) switches from the
 * NotSigned view with a fade, so it needs the fields that view creates. showLotteryNo later draws
 * the drawn number into the notice, so it must follow showLottery, and showWealthNotEnough flashes
 * a fading failure tip.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.LotteryCard;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.FlowLightingDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchEntryScene extends Scene {
    /**
     * Shared y for the bottom buttons.
     */
    private static final int BUTTON_POS_Y = 692;

    private BitmapDisplayable upText;
    private BitmapDisplayable downText;
    private FlowLightingDisplayable noticeLottery;
    private StandardButton signUpButton;
    private StandardButton goOnButton;
    private StandardButton giveUpMatchButton;

    private List<ButtonDisplayable> lotteryCards;
    /**
     * volatile, so a value written in the animation-end callback is visible to the next call, even
     * on another thread.
     */
    private volatile boolean isShowingNotEnough;

    public MatchEntryScene(Config.SignUpStep signUpStep, App app) {
        init(signUpStep);
    }

    private void init(Config.SignUpStep signUpStep) {
        setupBackground();

        // Cards exist for every step except Completed; in that case getLotteryCards returns null
        // and showLottery cannot be used.
        if (signUpStep != Config.SignUpStep.Completed) {
            lotteryCards = createLotteryCards();
        }

        if (signUpStep == Config.SignUpStep.NotSigned ||
                signUpStep == Config.SignUpStep.Completed) {
            MjResources res = MjResources.get();
            Bitmap image = res.getBitmap(R.drawable.poser_up_part);
            upText = new BitmapDisplayable(image, new Point((width - image.getWidth()) / 2, 130));
            image = res.getBitmap(R.drawable.poster_down_part);
            downText = new BitmapDisplayable(image, new Point(380, 420));

            boolean completed = (signUpStep == Config.SignUpStep.Completed);

            if (completed) {
                // The buttons leave a 100-pixel gap centred on the scene: with width 1024, resume
                // starts at x 562 and give-up ends at x 462.
                int margin = 100;
                signUpButton = new StandardButton(new Point((width + margin) / 2, BUTTON_POS_Y), MjResources.getString(R.string.label_resume_match));

                giveUpMatchButton = new StandardButton(new Point(), MjResources.getString(R.string.give_up_match));
                // Offsetting from the origin puts give-up's right edge at (width - margin) / 2,
                // but it uses signUpButton's width, so the two buttons line up only when they are
                // equally wide.
                giveUpMatchButton.getPosition().offset((width - margin) / 2 - signUpButton.getWidth(), BUTTON_POS_Y);

                addChild(upText, downText, signUpButton, giveUpMatchButton);
            } else {
                signUpButton = new StandardButton(new Point(), MjResources.getString(R.string.label_match_sign_up));
                // Centres the button horizontally from its own width.
                signUpButton.getPosition().offset((width - signUpButton.getWidth()) / 2, BUTTON_POS_Y);
                addChild(upText, downText, signUpButton);
            }
        } else if (signUpStep == Config.SignUpStep.Lottery) {
            // Without a fade, the lottery title and notice are added together with the cards.
            showLottery(false);
        }
    }

    private void setupBackground() {
        MjResources res = MjResources.get();
        Bitmap bitmap = res.getBitmap(R.drawable.poster);
        Displayable poster = new BitmapDisplayable(bitmap);
        RuleType signedType = Config.get().getRuleType();
        // Picks the GB or SC title from the rule type stored in Config, then centres it at y 78.
        Bitmap titleBitmap = res.getBitmap(signedType.isGuoBiao() ? R.drawable.gb_match_title : R.drawable.sc_match_title);
        BitmapDisplayable title = new BitmapDisplayable(titleBitmap);
        title.getPosition().offset((width - title.getWidth()) / 2, 78);
        addChild(poster, title);
    }

    /**
     * With fromSignUp true this expects the NotSigned view's signUpButton, upText and downText; in
     * every case lotteryCards must not be null.
     */
    public void showLottery(boolean fromSignUp) {
        if (fromSignUp) {
            signUpButton.setRemovable(true);
        }
        MjResources res = MjResources.get();
        Bitmap image = res.getBitmap(R.drawable.poster_title_lottery);
        final BitmapDisplayable titleLottery = new BitmapDisplayable(image, new Point((width - image.getWidth()) / 2, 180));
        image = res.getBitmap(R.drawable.lottery_notice);
        noticeLottery = new FlowLightingDisplayable(image);
        noticeLottery.getPosition().set((width - image.getWidth()) / 2, 250);
        noticeLottery.setLooping(true);
        noticeLottery.startFlow();

        if (fromSignUp) {
            Animation fadeOut = new AlphaAnimation(300, 1.0f, 0f);
            fadeOut.setListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    upText.setRemovable(true);
                    // Adding the title and notice only when the fade ends keeps them from
                    // overlapping the text that is fading out.
                    addChild(titleLottery, noticeLottery);
                }
            });
            upText.startAnimation(fadeOut);
            // The lower poster text is marked removable at once, while the upper part waits for
            // its fade.
            downText.setRemovable(true);
        }

        // A capacity of 36 covers the most ever added: title, notice, 32 cards and the continue
        // button make 35.
        List<Displayable> temp = new ArrayList<Displayable>(36);
        if (!fromSignUp) {
            temp.add(titleLottery);
            temp.add(noticeLottery);
        }
        temp.addAll(lotteryCards);

        goOnButton = new StandardButton(new Point(), MjResources.getString(R.string.label_continue));
        goOnButton.getPosition().offset((width - goOnButton.getWidth()) / 2, BUTTON_POS_Y);
        temp.add(goOnButton);

        addChild(temp);
    }

    /**
     * Numbers 1 to 32 are shuffled, so each card gets a unique number in random order. Indices 0
     * to 9 fill the first row at y 420, 10 to 20 the second at y 495, and 21 to 31 the third at y
     * 570, which gives 10, 11 and 11 cards. The first row starts 26 pixels further right.
     */
    private List<ButtonDisplayable> createLotteryCards() {
        List<ButtonDisplayable> lotteryCards = new ArrayList<ButtonDisplayable>(32);
        Point firstLineStart = new Point(326, 420);
        Point secondLineStart = new Point(300, 495);
        Point thirdLineStart = new Point(300, 570);
        int marginRight = 15;

        List<Integer> cardNos = new ArrayList<Integer>(32);
        int i;
        for (i = 0; i < 32; i++) {
            cardNos.add(i + 1);
        }
        Collections.shuffle(cardNos);

        for (i = 0; i < 32; i++) {
            LotteryCard lotteryCard = new LotteryCard(cardNos.get(i));
            if (i < 10) {
                lotteryCard.getPosition().set(firstLineStart.x, firstLineStart.y);
                // Each card moves its row's start point right by its own width plus 15; with
                // 40-pixel cards the first row's x values are 326, 381, 436 and so on.
                firstLineStart.offset(lotteryCard.getWidth() + marginRight, 0);
            } else if (i < 21) {
                lotteryCard.getPosition().set(secondLineStart.x, secondLineStart.y);
                secondLineStart.offset(lotteryCard.getWidth() + marginRight, 0);
            } else {
                lotteryCard.getPosition().set(thirdLineStart.x, thirdLineStart.y);
                thirdLineStart.offset(lotteryCard.getWidth() + marginRight, 0);
            }
            lotteryCards.add(lotteryCard);
        }
        return lotteryCards;
    }

    public ButtonDisplayable getSignUpButton() {
        return signUpButton;
    }

    public ButtonDisplayable getGoOnButton() {
        return goOnButton;
    }

    public StandardButton getGiveUpMatchButton() {
        return giveUpMatchButton;
    }

    public void showWealthNotEnough() {
        // Ignores calls while a tip is still showing, so tips never stack.
        if (isShowingNotEnough) return;
        isShowingNotEnough = true;
        Bitmap icon = MjResources.createTips(MjResources.getString(R.string.message_sign_up_fail), Color.WHITE);
        // Centres the tip horizontally at y 640.
        final BitmapDisplayable notEnough = new BitmapDisplayable(icon, new Point((ScreenDefine.WIDTH - icon.getWidth()) / 2, 640));
        Animation animation = new AlphaAnimation(500, 1f, 0f);
        animation.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                // Clearing the flag in the end callback is what lets the next call show a new tip.
                isShowingNotEnough = false;
                notEnough.setVisible(false);
                notEnough.setRemovable(true);
            }
        });
        addChild(notEnough);
        notEnough.startAnimation(animation, 3000);
    }

    public void showLotteryNo(int no) {
        // noticeLottery exists only after showLottery has run.
        noticeLottery.stopFlow();
        MjResources res = MjResources.get();
        Bitmap bg = res.getBitmap(R.drawable.lottery_finish);
        Bitmap noImage = res.createDigitBitmap(no, false);
        // This local width hides the scene's width field for the rest of the method.
        int width = bg.getWidth();
        // The canvas is as tall as the taller of the two images; with a 100-pixel background and
        // 120-pixel digits, the background is drawn at y 10.
        int height = Math.max(bg.getHeight(), noImage.getHeight());
        Bitmap lotteryNo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(lotteryNo);
        canvas.drawBitmap(bg, 0, (height - bg.getHeight()) / 2, null);
        int noCenterX = 343;
        int noCenterY = height / 2;
        // Centres the digit image on x 343 and the vertical middle of the composed bitmap.
        canvas.drawBitmap(noImage, noCenterX - noImage.getWidth() / 2, noCenterY - noImage.getHeight() / 2, null);

        noticeLottery.setBitmap(lotteryNo);
    }

    public List<ButtonDisplayable> getLotteryCards() {
        return lotteryCards;
    }
}
