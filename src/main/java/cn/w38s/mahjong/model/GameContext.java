/*
 * Holds the shared state of the current game behind a static instance: focused seat, per-seat
 * active states, runtime player data, room type, dealing flag and last checkout result. get
 * returns null until build has run, and each build replaces the previous instance. sitDown fills
 * activeStates from the player map, after which focus rotation and active-player queries work.
 * reset clears only focus and active states and keeps runtime, room type and app.
 */
package cn.w38s.mahjong.model;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.player.Player;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
  游戏上下文信息
 */
public class GameContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private static GameContext instance;

    /**
     * 当前焦点的玩家方位
     */
    private Dir focusDir;

    /**
     * 当前发牌中
     * <p/>
     */
    private boolean duringFaPai;

    /**
     * 活动状态<br/>
     * Active: 活动; NonActive, 不活动
     */
    public enum ActiveState {
        Active, NonActive;
    }

    /**
     * (人数, 各自是否在活动中)
     */
    private Map<Dir, ActiveState> activeStates;

    /**
     * 玩家数据
     */
    private RuntimeData runtime;

    /**
     * 游戏房间类型
     */
    private RoomType roomType;

    /**
     * 应用实体
     */
    private App app;

    /**
     * 最近的结算结果
     */
    private CheckoutResult lastCheckoutResult;

    public static GameContext build(App app) {
        instance = new GameContext(app);
        return instance;
    }

    public static GameContext get() {
        return instance;
    }

    private GameContext(App app) {
        this.app = app;
        // New contexts start in RoomType.GbDzc until setRoomType changes it.
        roomType = RoomType.GbDzc;
    }

    public void reset() {
        focusDir = null;
        activeStates = null;
    }

    public boolean isGuoBiao() {
        return roomType.isGbGame();
    }

    public boolean partnerReady() {
        // Both checks matter because getPlayer, getFocusPlayer and findDir read the player map
        // directly.
        return runtime != null &&
                runtime.getPlayerMap() != null;
    }

    public Dir getFocusDir() {
        return focusDir;
    }

    public void setFocusDir(Dir focusDir) {
        this.focusDir = focusDir;
    }
    
    public Player getPlayer(Dir dir) {
        return runtime.getPlayerMap().get(dir);
    }

    public Player getFocusPlayer() {
        return runtime.getPlayerMap().get(focusDir);
    }

    public Dir findDir(Player player) {
        Set<Dir> dirs = runtime.getPlayerMap().keySet();
        for (Dir dir : dirs) {
            // Matches with equals and throws if the player sits at no seat.
            if (runtime.getPlayerMap().get(dir).equals(player)) {
                return dir;
            }
        }
        throw new RuntimeException("Logic Error!");
    }

    public RuntimeData getRuntime() {
        return runtime;
    }

    public void setRuntime(RuntimeData runtime) {
        this.runtime = runtime;
    }

    /**
     * 分配座位, 重设座位
     * @param activeStates
     */
    public void sitDown(Map<Dir, ActiveState> activeStates) {
        Map<Dir, Player> playerMap = runtime.getPlayerMap();

        // A null argument becomes a fresh map with all four seats Active.
        if (activeStates == null) {
            activeStates = new HashMap<>();

            for (Dir dir : Dir.values()) {
                activeStates.put(dir, ActiveState.Active);
            }
        }

        // Every Dir must have a player in runtime's map, and each player is told its seat before
        // the states are stored.
        for (Dir dir : Dir.values()) {
            playerMap.get(dir).sitDown(dir);
        }

        this.activeStates = activeStates;
    }

    /**
     * 设置为非活动状态
     * @param dir
     */
    public void setNonActive(Dir dir) {
        // Needs sitDown or setActiveStates first, as activeStates is null after construction and
        // after reset.
        activeStates.put(dir, ActiveState.NonActive);
    }

    public int activePlayers() {
        int count = 0;
        Collection<ActiveState> values = activeStates.values();
        for (ActiveState state : values) {
            if (state == ActiveState.Active) {
                count += 1;
            }
        }
        return count;
    }

    public Dir[] getOtherActivePlayers(Dir current) {
        // current must be Active, so the result is sized activePlayers() - 1, e.g. 3 active seats
        // give an array of 2 holding the others in the map's key order.
        if (activeStates.get(current) != ActiveState.Active) {
            throw new RuntimeException("Logic Error!");
        }

        Set<Dir> dirs = activeStates.keySet();
        Dir[] otherDirs = new Dir[activePlayers() - 1];
        int index = 0;

        for (Dir dir : dirs) {
            if (dir == current) {
                continue;
            }

            ActiveState state = activeStates.get(dir);
            if (state == ActiveState.Active) {
                otherDirs[index++] = dir;
            }
        }

        return otherDirs;
    }

    /**
     * 轮转焦点方向
     * @return
     */
    public Dir turnNextFocusDir() {
        // Moves to the next seat and keeps skipping NonActive ones, e.g. focus Outside with Right
        // NonActive lands on Inside. focusDir must be set and at least one seat must not be
        // NonActive, or the loop never ends.
        focusDir = focusDir.next();

        while (activeStates.get(focusDir) == ActiveState.NonActive) {
            focusDir = focusDir.next();
        }

        return focusDir;
    }

    /**
     * 进入发牌状态
     */
    public void enterFaPaiState() {
        // Only sets the flag that isDuringFaPai reports; exitFaPaiState clears it.
        duringFaPai = true;
    }

    /**
     * 退出发牌状态
     */
    public void exitFaPaiState() {
        duringFaPai = false;
    }

    /**
     * 判断是否处于发牌状态
     */
    public boolean isDuringFaPai() {
        return duringFaPai;
    }

    public Map<Dir, ActiveState> getActiveStates() {
        return activeStates;
    }

    public void setActiveStates(Map<Dir, ActiveState> activeStates) {
        this.activeStates = activeStates;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    public App getApp() {
        return app;
    }

    public void setLastCheckoutResult(CheckoutResult result) {
        lastCheckoutResult = result;
    }

    public CheckoutResult getLastCheckoutResult() {
        return lastCheckoutResult;
    }
}
