/*
 * Extends the role cache with game-level work: choosing up to three computer partners close to the
 * human role in level and age, applying a round's wealth and experience changes to each seat's
 * role, and reading totals from the round-score and login tables. Partner choice runs doFiltrate,
 * whose two range filters each fall back to their input, then randomFill, which draws distinct
 * indices. Settlement takes roles from GameContext and saves them through the inherited update. A
 * change is persisted only when the inherited binary search finds that role.
 */
package cn.w38s.mahjong.model.role;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.data.table.LoginTable;
import cn.w38s.mahjong.model.data.table.RoundScoreTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RoleCenter extends RoleCollection {

    public RoleCenter(Context context) {
        super(context);
    }

    /**
     * 查找角色
     *
     * @param roleId 角色ID
     * @return 返回角色或 null
     */
    public Role findRoleById(int roleId) {
        // Linear scan by id; the first match wins, and null means no cached role has that id, so
        // callers must check.
        Role role = null;
        for (Role r : roles) {
            if (r.getId() == roleId) {
                role = r;
                break;
            }
        }
        return role;

    }

    /**
     * Returns at most three roles, and fewer when the filtered list is short: a list of two yields
     * one role, and a list of one or none yields an empty list.
     */
    public <T extends Role> List<T> selectPartners(List<T> candidates) {
        List<T> filtrated = doFiltrate(candidates);
        return randomFill(filtrated);
    }

    private <T extends Role> List<T> doFiltrate(List<T> candidates) {
        List<T> filtrates = candidates;

        Role humanRole = getHumanRole();

        // The window is two either side of the human's getExp() value, compared against each
        // candidate's getLevel(); a value of 5 keeps 3 to 7.
        int humanLevelIndex = humanRole.getExp();
        filtrates = filtrateLevel(humanLevelIndex - 2, humanLevelIndex + 2, filtrates);

        // Ages within ten years either side are kept, so age 30 keeps 20 to 40.
        int humanAge = humanRole.getAge();
        // Each filter falls back to its input when fewer than 4 pass, so age filtering may work on
        // the unfiltered list.
        filtrates = filtrateAge(humanAge - 10, humanAge + 10, filtrates);

        return filtrates;
    }

    /**
     * Draws min(3, size - 1) distinct indices from 1 to size - 1, redrawing on a repeat or on 0.
     * The redraw loop always ends because that many nonzero indices exist. With size 4, indices 1,
     * 2 and 3 are all taken.
     */
    private <T extends Role> List<T> randomFill(List<T> filtrates) {
        Set<Integer> randomIdSet = new HashSet<>(); // 候选角色索引

        // 随机挑选 NPC 凑成3个 AI
        Random rnd = new Random();
        int MaxValue = filtrates.size();
        for (int i = 0; i < 3 && i < MaxValue - 1; ++i) { // 挑选3个AI
            int randomId = rnd.nextInt(MaxValue);

            while (randomIdSet.contains(randomId) || randomId == 0) { // ID 不能重复, 并排除主角
                randomId = rnd.nextInt(MaxValue);
            }
            randomIdSet.add(randomId);
        }

        // Result order follows the HashSet's iteration over the indices, not the order they were
        // drawn.
        List<T> result = new ArrayList<T>(3);
        for (int randomId : randomIdSet)
            result.add(filtrates.get(randomId));
        return result;
    }

    /**
     * Works on a copy, so the cache is untouched; each exception removes only the first equal
     * element, and exceptions not in the list are ignored.
     */
    public List<Role> getRolesExcept(List<Role> exceptions) {
        List<Role> result = new ArrayList<Role>();
        result.addAll(roles);
        for (Role except : exceptions) {
            result.remove(except);
        }
        return result;
    }

    /**
     * Keeps roles with level in [f, t], inclusive; below 4 matches the input list is returned
     * unchanged, since randomFill never draws index 0.
     */
    private <T extends Role> List<T> filtrateLevel(int f, int t, List<T> candidates) {
        ArrayList<T> result = new ArrayList<>();
        for (T e : candidates) {
            int exp = e.getLevel();
            if (exp >= f && exp <= t) {
                result.add(e);
            }
        }
        if (result.size() >= 4) {
            return result;
        } else {
            return candidates; // 最小集合为 4
        }
    }

    /**
     * Keeps roles with age in [f, t], inclusive, with the same fallback to the input below 4
     * matches.
     */
    private <T extends Role> List<T> filtrateAge(int f, int t, List<T> candidates) {
        List<T> result = new ArrayList<>();
        for (T e : candidates) {
            int age = e.getAge();
            if (age >= f && age <= t) {
                result.add(e);
            }
        }
        if (result.size() >= 4) {
            return result;
        } else {
            return candidates; // 最小集合为 4
        }
    }

    /**
     * 结账结果
     */
    public void applyCheckoutResult(CheckoutResult checkoutResult) {
        // Persists the wealth and experience changes first, then runs the NPC growth step on the
        // same result.
        doSaveCheckoutResult(checkoutResult);
        npcGrowSimulate(checkoutResult);
    }

    /**
     * Both maps must hold an entry for every Dir, because each value is unboxed to int and a
     * missing seat throws NullPointerException.
     */
    private void doSaveCheckoutResult(CheckoutResult checkoutResult) {
        GameContext context = GameContext.get();

        Map<Dir, Integer> wealthMap = checkoutResult.getWealthMap();
        Map<Dir, Integer> expMap = checkoutResult.getExpMap();
        for (Dir dir : Dir.values()) {
            Role role = context.getPlayer(dir).getRole();
            boolean needUpdate = false;

            int addWealth = wealthMap.get(dir);
            // Wealth is floored at zero: 300 plus -500 stores 0, not -200.
            if (addWealth != 0) {
                int wealth = role.getWealth() + addWealth;
                if (wealth < 0) {
                    wealth = 0;
                }
                role.setWealth(wealth);
                needUpdate = true;
            }

            int addExp = expMap.get(dir);
            if (addExp != 0) {
                // Experience has no floor, so a negative award can take it below zero.
                int exp = role.getExp();
                exp += addExp;
                role.setExp(exp);
                needUpdate = true;
            }

            // Only roles with a nonzero change are written; update returns false and writes
            // nothing when its search misses, and that result is ignored here.
            if (needUpdate) {
                update(role);
            }
        }
    }

    /**
     * 获取人类玩家的和牌率
     */
    public float getHumanWinRate() {
        // Every row of the round-score table counts as one round, and a positive win_score counts
        // as one win. For example, 3 positive rows out of 10 give 0.3, and an empty table gives 0
        // instead of dividing by zero.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(RoundScoreTable.CONTENT_URI, null, null, null, null);//查询所有记录
        int totalRounds = cursor.getCount();

        // 计算和牌数
        int index_win_score = cursor.getColumnIndex("win_score");
        int totalWin = 0;

        while (cursor.moveToNext()) {
            int score = cursor.getInt(index_win_score);
            if (score > 0) { // 表示和牌
                totalWin++;
            }
        }
        cursor.close();
        return totalRounds > 0 ? totalWin * 1.0f / totalRounds : 0f;
    }

    /**
     * Adds the game_time column over every login row; with no rows the total is 0.
     */
    public float sumPlayingTime() {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(LoginTable.CONTENT_URI, null, null, null, null);// 获取游戏数据

        int index_gameTime = cursor.getColumnIndex("game_time");

        float totalTime = 0f; // 打牌的总时间
        while (cursor.moveToNext()) {
            totalTime += cursor.getFloat(index_gameTime);
        }
        cursor.close();
        return totalTime;
    }

    /**
     * NPC 获得胜利/失败之后的升级模拟
     */
    private void npcGrowSimulate(CheckoutResult checkoutResult) {

    }
}
