/*
 * Builds the free-play mahjong game: the scene, round and runtime data, picked by the room type as
 * a Guo Biao or Si Chuan variant with its restraint. prepareRuntime starts a fresh hand: it keeps
 * the previous hand's players or seats new ones, replaces bankrupt NPCs, picks a dealer and deals
 * the wall. recoverRuntime rebuilds the same runtime pieces from a saved StateInfo. onRoundOver
 * settles the hand, updates the scene and wires the checkout panel buttons. Methods share the
 * inherited round, scene and interactive fields, so the round and interactive must already exist
 * before the runtime methods run.
 */
package cn.w38s.mahjong.logic.story;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.FaPaiUnit;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.StateInfo;
import cn.w38s.mahjong.logic.ai.GuoBiaoAi;
import cn.w38s.mahjong.logic.ai.SiChuanAi;
import cn.w38s.mahjong.logic.career.RoundObserver;
import cn.w38s.mahjong.logic.checkout.CheckoutMethod;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.checkout.GBCheckoutMethod;
import cn.w38s.mahjong.logic.checkout.SCCheckoutMethod;
import cn.w38s.mahjong.logic.player.AIDecisionMaker;
import cn.w38s.mahjong.logic.player.DecisionMaker;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.player.UserDecisionMaker;
import cn.w38s.mahjong.logic.round.GBRound;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.logic.round.SCRound;
import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.SiteSchedulerUtil;
import cn.w38s.mahjong.model.data.table.RoundResultTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.checkout.CheckOutPanel;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.interactive.Interactive;
import cn.w38s.mahjong.ui.interactive.InteractiveState;
import cn.w38s.mahjong.ui.scene.GBGameScene;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.ui.scene.SCGameScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FreeGame extends Game {

    /**
     * Maps each of the six room types to a Guo Biao or Si Chuan scene with the matching restraint;
     * any other room type returns null instead of throwing.
     */
    @Override
    protected GameScene createScene() {
        GameScene scene;
        RoomType roomType = GameContext.get().getRoomType();

        switch (roomType) {
            case GbDzc:
                scene = new GBGameScene(this, GBRule.Restraint.Normal);
                break;
            case GbZmc:
                scene = new GBGameScene(this, GBRule.Restraint.ZiMo);
                break;
            case GbNfc:
                scene = new GBGameScene(this, GBRule.Restraint.BaFan);
                break;

            case ScDzc:
                scene = new SCGameScene(this, SCRule.Restraint.Normal);
                break;
            case ScZmc:
                scene = new SCGameScene(this, SCRule.Restraint.ZiMo);
                break;
            case ScNfc:
                scene = new SCGameScene(this, SCRule.Restraint.SanFan);
                break;

            default:
                scene = null;
        }

        return scene;
    }

    @Override
    protected Interactive createInteractive(GameScene scene) {
        return new Interactive(scene);
    }

    /**
     * The round id is read from the stored round results, sorted by round_id descending, so the
     * first row holds the largest id. That value is used as is, not plus one; e.g. stored ids 3,
     * 7, 5 give id 7. With no rows or a null cursor the id stays 1. The finally block closes the
     * cursor even if the query throws.
     */
    @Override
    protected Round createRound(GameScene scene) {
        int id = 1;
        // 查询现有最大roundId, 续上
        Context context = MjResources.getContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RoundResultTable.CONTENT_URI,
                    new String[]{"round_id"},
                    null, null, "round_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("round_id"));
            }
        }
        finally {
            if (cursor != null) cursor.close();
        }

        Round round;
        // A Guo Biao round always starts in the DongDong wind round; prepareRuntime later reads
        // this wind back to pick the dealer.
        if (GameContext.get().isGuoBiao()) {
            round = new GBRound(FengQuan.DongDong, scene);
        }
        else {
            round = new SCRound(scene);
        }
        round.setId(id);

        return round;
    }

    @Override
    protected RuntimeData prepareRuntime() {
        RuntimeData runtime = new RuntimeData();
        Map<Dir, Player> playerMap = null;

        // Reusing the previous hand's player map keeps the same NPCs and their wealth across
        // hands; only the first hand, or one with no stored map, seats a new table.
        RuntimeData lastRound = GameContext.get().getRuntime();
        if (lastRound != null) {
            playerMap = lastRound.getPlayerMap();
        }
        if (playerMap == null) {
            playerMap = selectPartners();
        }

        // Runs on every hand, reused or new, so a role whose wealth hit zero last hand is swapped
        // out before the map is stored in the runtime.
        validNPCScore(playerMap);

        setDecisionMaker(playerMap);
        runtime.setPlayerMap(playerMap);

        registerCareerManager(runtime);

        RoomType roomType = GameContext.get().getRoomType();
        Rule rule;
        switch (roomType) {
            case GbDzc:
                rule = new GBRule(GBRule.Restraint.Normal);
                break;
            case GbZmc:
                rule = new GBRule(GBRule.Restraint.ZiMo);
                break;
            case GbNfc:
                rule = new GBRule(GBRule.Restraint.BaFan);
                break;

            case ScDzc:
                rule = new SCRule(SCRule.Restraint.Normal);
                break;
            case ScZmc:
                rule = new SCRule(SCRule.Restraint.ZiMo);
                break;
            case ScNfc:
                rule = new SCRule(SCRule.Restraint.SanFan);
                break;
            default:
                throw new RuntimeException("Logic Error.");
        }
        runtime.setRule(rule);

        // nextInt(11) yields 0 to 10, so the dice point spans 2 to 12, the range of two dice.
        int siziPoint = new Random().nextInt(11) + 2;
        Dir probableZhuang = null;
        FaPaiUnit faPaiUnit = new FaPaiUnit(rule, roomType);
        // Guo Biao takes the dealer from the wind round's site scheduler; the cast assumes
        // createRound built a GBRound, which it does whenever isGuoBiao is true.
        if (roomType.isGbGame()) {
            FengQuan feng = ((GBRound)round).getFengQuan();
            SiteSchedulerUtil.SiteScheduler scheduler = SiteSchedulerUtil.getSiteScheduler(feng);
            probableZhuang = scheduler.getFocusDir();
        }
        else {
            // 上一局第一个胡牌者坐庄, 否则随机
            if (lastRound != null) {
                // Only the first hu event counts, and within it the first direction in its array;
                // e.g. if that event lists two winning seats, the first one deals.
                List<CheckoutData.HuPaiEvent> eventList =
                        lastRound.getCheckoutData().getHuPaiEvents();
                if (eventList.size() > 0) {
                    CheckoutData.HuPaiEvent event = eventList.get(0);
                    probableZhuang = event.getHuPaiDirs()[0];
                }
            }
            if (probableZhuang == null) {
                // nextInt(1000) % 4 gives an index 0 to 3, so the dealer comes from the first four
                // Dir constants.
                int index = new Random().nextInt(1000) % 4;
                probableZhuang = Dir.values()[index];
            }
        }

        // The dealer, dice point and seated players all go into smartFaPai, which returns the
        // dealt wall that CardsInfo wraps for the hand.
        CardWall wall = faPaiUnit.smartFaPai(probableZhuang, siziPoint, playerMap);
        CardsInfo cardsInfo = new CardsInfo(wall);
        runtime.setCardsInfo(cardsInfo);

        runtime.setCheckoutMethod(
                GameContext.get().isGuoBiao() ?
                        new GBCheckoutMethod() : new SCCheckoutMethod());

        return runtime;
    }

    // 破产的NPC换成新的角色
    private void validNPCScore(Map<Dir, Player> playerMap) {
        // Outside is skipped, so only NPC seats are checked; a role with wealth of zero or less
        // counts as bankrupt.
        List<Role> sorryRoles = new ArrayList<Role>(3);
        for (Dir dir : Dir.values()) {
            if (dir == Dir.Outside) continue;
            Player player = playerMap.get(dir);
            Role role = player.getRole();
            if (role.getWealth() <= 0) {
                sorryRoles.add(role);
            }
        }
        if (sorryRoles.size() <= 0) return;

        RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
        List<Role> allValidRoles = roleCenter.getRoles();
        // A copy is made so that removing roles below leaves the list returned by roleCenter as it
        // was.
        List<Role> validRoles = new ArrayList<Role>(allValidRoles);
        // Every seated role, Outside included, is removed, so a replacement can never be someone
        // already at the table.
        for (Dir dir : Dir.values()) {
            Player player = playerMap.get(dir);
            validRoles.remove(player.getRole());
        }

        roleCenter.selectPartners(validRoles);
        int npcIndex = 0;
        Random random = new Random();
        for (Dir dir : Dir.values()) {
            if (dir == Dir.Outside) continue;
            Player player = playerMap.get(dir);
            Role role = player.getRole();
            // Replacements are taken from validRoles in Dir order, one per bankrupt seat;
            // validRoles must hold at least as many roles as there are bankrupt seats, or get
            // throws.
            if (sorryRoles.contains(role)) {
                Role replaceRole = validRoles.get(npcIndex++);
                player.setRole(replaceRole);
                // The wealth reset is applied to the bankrupt role that just left the seat:
                // nextInt(10000) + 10001 gives 10001 to 20000.
                role.setWealth(random.nextInt(10000) + 10001);
            }
        }
    }

    @Override
    protected RuntimeData recoverRuntime(StateInfo stateInfo) {
        // The saved wind round is restored only for a Guo Biao round; a Si Chuan round has no wind
        // state.
        if (round instanceof GBRound) {
            GBRound gbRound = (GBRound) round;
            gbRound.setFengQuan(stateInfo.getFengQuan());
        }

        Map<Dir, Integer> roleIds = stateInfo.getRoleIds();
        Map<Dir, Player> playerMap = new HashMap<Dir, Player>();
        RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
        // Every Dir, Outside included, is rebuilt from the saved role ids; a missing entry makes
        // intValue throw a NullPointerException.
        for (Dir dir : Dir.values()) {
            int id = roleIds.get(dir).intValue();
            Role role = roleCenter.find(id);
            Player player = new Player(role);
            playerMap.put(dir, player);
        }
        setDecisionMaker(playerMap);

        RuntimeData runtime = new RuntimeData();
        runtime.setPlayerMap(playerMap);

        registerCareerManager(runtime);

        // The rule comes from the saved room type rather than GameContext, so the restored hand
        // plays under the rule it was saved with.
        RoomType roomType = stateInfo.getRoomType();
        Rule rule;
        switch (roomType) {
            case GbDzc:
                rule = new GBRule(GBRule.Restraint.Normal);
                break;
            case GbZmc:
                rule = new GBRule(GBRule.Restraint.ZiMo);
                break;
            case GbNfc:
                rule = new GBRule(GBRule.Restraint.BaFan);
                break;

            case ScDzc:
                rule = new SCRule(SCRule.Restraint.Normal);
                break;
            case ScZmc:
                rule = new SCRule(SCRule.Restraint.ZiMo);
                break;
            case ScNfc:
                rule = new SCRule(SCRule.Restraint.SanFan);
                break;
            default:
                throw new RuntimeException("Logic Error.");
        }
        runtime.setRule(rule);

        CardsInfo cardsInfo = stateInfo.getCardsInfo();
        runtime.setCardsInfo(cardsInfo);

        runtime.setCheckoutMethod(
                GameContext.get().isGuoBiao() ?
                        new GBCheckoutMethod() : new SCCheckoutMethod());
        // The checkout data comes from the runtime, and the saved hu events are put into it so
        // settlement and dealer choice see the earlier wins.
        CheckoutData checkoutData = runtime.getCheckoutData();
        List<CheckoutData.HuPaiEvent> huPaiEvents = stateInfo.getHuPaiEvents();
        checkoutData.setHuPaiEvents(huPaiEvents);

        runtime.setSummaryData(stateInfo.getSummaryData());

        return runtime;
    }

    @Override
    protected InteractiveAction onRoundOver() {
        final GameContext gameContext = GameContext.get();
        final CheckoutMethod checkoutMethod = gameContext.getRuntime().getCheckoutMethod();
        // The result is computed first, then onCheckoutOver records it before any wealth changes
        // are applied.
        CheckoutResult result = checkoutMethod.checkout();

        onCheckoutOver(result);

        // The role snapshot is taken before applyCheckoutResult so the scene can show the state
        // before and after settlement.
        Map<Dir, Role> oldTable = backUpRoleInfo();
        checkoutMethod.applyCheckoutResult(result);

        upgradeLevel();
        scene.updateStatues(InteractiveState.SelectCheckout, oldTable, result);
        // The round advances only after the scene has been updated with this hand's result.
        round.turnNext();

        final CheckOutPanel checkOutPanel = scene.getCheckOutPanel();
        checkOutPanel.setOnClickListener(new CheckOutPanel.OnClickListener() {
            @Override
            public void onClick() {
                continueGame();
            }
        });

        // 录像按钮提示.
        ButtonDisplayable reviewButton = checkOutPanel.getReviewButton();
        reviewButton.setOnHoverListener(new ButtonDisplayable.OnHoverListener() {
            @Override
            public void onGetHover(ButtonDisplayable hovering) {
                MjResources resources = MjResources.get();
                Bitmap bitmap = resources.getBitmap(R.drawable.review_hover);
                Point hoveringPos = hovering.getPosition();
                // The hover image is placed 32 px right of and 14 px below the button's position.
                BitmapDisplayable hover = new BitmapDisplayable(bitmap, new Point(
                        hoveringPos.x + 32, hoveringPos.y + 14));
                gameContext.getApp().getRender().postToast(hover);
            }
            @Override
            public void onLoseHover(ButtonDisplayable hovering) {
                gameContext.getApp().getRender().cancelToast();
            }
        });
        reviewButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                checkOutPanel.review();
            }
        });

        // 截屏
        ButtonDisplayable.OnClickListener cameraListener = new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                captureScreen();
            }
        };
        ButtonDisplayable cameraBtn = checkOutPanel.getCameraButton();
        cameraBtn.setOnClickListener(cameraListener);
        bindCameraHover(cameraBtn);

        // When stopFlag is set the method returns Break at once instead of waiting for the
        // player's input on the checkout panel.
        return stopFlag ? InteractiveAction.Break : waitFeedback();
    }

    @Override
    protected void onCheckoutOver(CheckoutResult result) {
        GameContext.get().setLastCheckoutResult(result);

        // The observer receives the round id minus one; e.g. a round id of 8 reports 7.
        RoundObserver ob = round.getObserver();
        if (ob != null) {
            long roundId = round.getId() - 1L;
            ob.onCheckoutOver(roundId, result);
        }
    }

    private Map<Dir, Player> selectPartners() {
        RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
        // The human role always sits at Outside; the other seats take NPC roles from the selected
        // list in Dir order, so that list must hold one role per NPC seat.
        Role selfRole = roleCenter.getHumanRole();
        List<Role> roles = roleCenter.getRoles();
        roles = roleCenter.selectPartners(roles);

        int npcIndex = 0;
        Map<Dir, Player> playerMap = new HashMap<Dir, Player>();
        for (Dir dir : Dir.values()) {
            Player player;
            if (dir == Dir.Outside) {
                player = new Player(selfRole);
            }
            else {
                Role role = roles.get(npcIndex++);
                player = new Player(role);
            }

            playerMap.put(dir, player);
        }

        return playerMap;
    }

    private void setDecisionMaker(Map<Dir, Player> playerMap) {
        for (Dir dir : Dir.values()) {
            Player player = playerMap.get(dir);
            if (dir == Dir.Outside) {
                // Only the Outside seat is driven by user input through the shared interactive;
                // each other seat gets its own AI instance, Guo Biao or Si Chuan per the game
                // context.
                player.setDecisionMaker(new UserDecisionMaker(interactive));
            }
            else {
                DecisionMaker maker = new AIDecisionMaker(
                        GameContext.get().isGuoBiao() ? new GuoBiaoAi() : new SiChuanAi());
                player.setDecisionMaker(maker);
            }
        }
    }
}
