/*
 * Holds the state of a 32-player knockout tournament and keeps it in step with two
 * content-provider tables: one holds the single progress row and the other holds the seating list.
 * build creates the shared instance and loads both from storage. initMatch instead wipes them and
 * seats 32 roles, with the human at a chosen seat. After a stage, summarizeRiseOrEliminate flags
 * the losers at each table, and schedulerTables then drops the flagged members and reseats the
 * rest. recordAward logs a career entry for a top-three human placing, and updateMatchMembers
 * writes member changes back to their rows.
 */
package cn.w38s.mahjong.logic.match;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.data.table.MatchProgressTable;
import cn.w38s.mahjong.model.data.table.MatchSchedulerTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MatchManager {

    /**
     * Shared instance. It is null until build is called, and each call to build replaces it.
     */
    private static MatchManager instance;

    /**
     * Creates a new manager, reloading progress and seating from storage, and makes it the one
     * that get returns.
     */
    public static MatchManager build(Context context) {
        instance = new MatchManager(context);
        return instance;
    }

    public static MatchManager get() {
        return instance;
    }

    /**
     * 玩家初始筹码
     */
    private static final int DEFAULT_MEMBER_SCORE = 10000;

    /**
     * Seating list. After initMatch, index 0 is the human, because initScheduler adds the human
     * role first. Eliminated members stay in the list until schedulerTables removes them.
     */
    private List<MatchMember> allMembers;
    private Context context;
    /**
     * Null when storage has no progress row.
     */
    private MatchProgress progress;

    /**
     * Both loads finish before validateMatch runs, because it reads progress and the member count.
     */
    private MatchManager(Context context) {
        this.context = context;
        progress = loadProgress();
        allMembers = loadScheduler();
        validateMatch();
    }

    /**
     * 判断数据状态是否正常
     * @return 数据是否合法
     */
    public boolean validateMatch() {
        // Starts false, so a player who has not signed up always gets false.
        boolean valid = false;

        //是否没报名
        boolean notSigned = Config.get().getSignUpStep() == Config.SignUpStep.NotSigned;

        if (!notSigned) {
            valid = true;

            // Reached only after sign-up, so a missing progress row ends in false here. A leftover
            // match_game.dat would lead to the same result.
            if (progress == null) {
                //没有比赛 && 有存档 --> 状态异常
                boolean existSavedMatch = StorageUtil.exists(context, "match_game.dat");
                if (existSavedMatch) {
                    valid = false;
                }

                //没有比赛 && 不是未报名 --> 状态异常
                if (Config.get().getSignUpStep() != Config.SignUpStep.NotSigned) {
                    valid = false;
                }

            } else {
                // The member count must fit the stage: 32 in FirstStep, 16 in MidStep and 4 in
                // FinallyStep. An Over stage is never valid.
                int memberNum = allMembers.size();
                switch (progress.getStep()) {
                    case FirstStep:
                        if (memberNum != 32) {
                            valid = false;
                        }
                        break;
                    case MidStep:
                        if (memberNum != 16) {
                            valid = false;
                        }
                        break;
                    case FinallyStep:
                        if (memberNum != 4) {
                            valid = false;
                        }
                        break;
                    case Over:
                        valid = false;
                        break;
                }
            }
        }

        return valid;
    }

    /**
     * 初始化之前删除原数据 && 初始化进度
     */
    public void initMatch(int playerNo) {
        // Removes the saved game file, then writes a new progress row at FirstStep round 0, then
        // seats all 32 players.
        deleteSavedMatch();
        initProgress();
        initScheduler(playerNo);
    }

    /**
     * 删除之前的数据
     */
    public void deleteSavedMatch() {
        StorageUtil.delete(context, "match_game.dat");
    }

    /**
     * 统计每张桌子淘汰和晋级
     * @param step 刚刚通过的关卡
     */
    public Map<Integer, List<MatchMember>> summarizeRiseOrEliminate(MatchProgress.Step step) {
        // Groups every member in allMembers by table id, including members already flagged
        // earlier.
        Map<Integer, List<MatchMember>> tables = new HashMap<>();

        for (MatchMember matchMember : allMembers) {
            int tableId = matchMember.getTableId();
            if (!tables.containsKey(tableId)) {
                List<MatchMember> members = new ArrayList<>(4);
                tables.put(tableId, members);
            }

            tables.get(tableId).add(matchMember);
        }

        // The human's table is ranked by chips; every other table is decided by role level.
        int humanTableId = getHumanActor().getTableId();

        for (int tableId : tables.keySet()) {
            List<MatchMember> members = tables.get(tableId);
            if (tableId ==  humanTableId) {//如果是人所在桌子
                // The sort reorders the list stored in the returned map, so each position is the
                // final rank; recordAward reads places from these indexes.
                Collections.sort(members, new Comparator<MatchMember>() {
                    @Override
                    public int compare(MatchMember memberA, MatchMember memberB) {
                        //分数降序排列
                        int sub = memberB.getWealth() - memberA.getWealth();

                        if (sub == 0) {
                            if (memberB.getId() == 0) {
                                //玩家放前面
                                sub = 1;
                            } else if (memberA.getId() == 0) {
                                //玩家放前面
                                sub = -1;
                            }
                        }

                        return sub;
                    }
                });

                // Flags the low places: FirstStep drops places 3 and 4, MidStep drops places 2 to
                // 4, and FinallyStep drops place 4. Each case needs four members at the table, and
                // Over flags nobody.
                switch (step) {
                    case FirstStep:
                        members.get(2).setEliminated(true);
                        members.get(3).setEliminated(true);
                        break;
                    case MidStep:
                        members.get(1).setEliminated(true);
                        members.get(2).setEliminated(true);
                        members.get(3).setEliminated(true);
                        break;
                    case FinallyStep:
                        members.get(3).setEliminated(true);
                        break;
                }

            } else {//不是人所在的桌,直接按人物属性淘汰
                // Removes the same number of players as at the human's table, chosen by lowest
                // level instead of chips.
                switch (step) {
                    case FirstStep:
                        eliminateSomebody(members, 2);
                        break;
                    case MidStep:
                        eliminateSomebody(members, 3);
                        break;
                    case FinallyStep:
                        eliminateSomebody(members, 1);
                        break;
                }
            }
        }
        
        return tables;
    }

    /**
     * 根据人物属性淘汰N个人
     */
    private void eliminateSomebody(List<MatchMember> members, int num) {
        // Sorts a copy, so the caller's table list keeps its order, while the flags still land on
        // the same member objects. E.g. levels 5, 2, 7 and 3 with num 2 flag the level-2 and
        // level-3 members.
        List<MatchMember> membersCopy = new ArrayList<>(members);
        //等级升序排列
        Collections.sort(membersCopy, new Comparator<MatchMember>() {
            @Override
            public int compare(MatchMember memberA, MatchMember memberB) {
                return memberA.getLevel() - memberB.getLevel();
            }
        });

        for (int i = 0; i < num; i++) {
            membersCopy.get(i).setEliminated(true);
        }
    }

    /**
     * 获得玩家自己
     */
    public MatchMember getHumanActor() {
        // Depends on the human being first in the list, which initScheduler sets up.
        return allMembers.get(0);
    }

    /**
     * 获得和玩家同在一桌的其他NPC
     */
    public Map<Dir, MatchMember> getTablePartners() {
        // Collects the members at the human's table, leaving out id 0, and maps them by seat:
        // highest seat to Left, middle to Inside, lowest to Right. Throws if fewer than three
        // partners are found.
        Map<Dir, MatchMember> partnerMap = new HashMap<>(3);

        int humanTableId = getHumanActor().getTableId();
        List<MatchMember> partnerList = new ArrayList<>(3);
        for (MatchMember member : allMembers) {
            if (member.getTableId() == humanTableId && member.getId() != 0) {
                partnerList.add(member);
            }
        }

        Collections.sort(partnerList, new Comparator<MatchMember>() {
            @Override
            public int compare(MatchMember memberA, MatchMember memberB) {
                //座位号降序排列
                return memberB.getPlayerNo() - memberA.getPlayerNo();
            }
        });

        partnerMap.put(Dir.Left, partnerList.get(0));
        partnerMap.put(Dir.Inside, partnerList.get(1));
        partnerMap.put(Dir.Right, partnerList.get(2));

        return partnerMap;
    }

    /**
     * 移除被淘汰者并根据座位号重新分配桌子
     * @return 所有的桌子
     */
    public Map<Integer, List<MatchMember>> schedulerTables() {
        // summarizeRiseOrEliminate must flag losers before this runs. All seating rows are deleted
        // and only survivors are inserted again, so eliminated members also leave storage.
        ContentResolver cr = context.getContentResolver();
        //先清空所有座次表信息
        cr.delete(MatchSchedulerTable.CONTENT_URI, null, null);

        //删除所有被淘汰的
        for (Iterator<MatchMember> iterator = allMembers.iterator(); iterator.hasNext();) {
            MatchMember member = iterator.next();
            if (member.isEliminated()) {
                iterator.remove();
            } else {
                //复原加成后的分数
                member.setWealth(DEFAULT_MEMBER_SCORE);
            }
        }

        // Four seats per table: 16 survivors give 4 tables, and 4 survivors give 1.
        int tableNum = allMembers.size() / 4;
        Map<Integer, List<MatchMember>> tables = new HashMap<>(tableNum);

        for (MatchMember member : allMembers) {
            //候选人所在的桌子
            int tableId = (member.getPlayerNo() - 1) / (32 / tableNum) + 1;
            // Seat numbers keep their 1-32 range, so each table covers a block of 32/tableNum
            // seats. E.g. with 4 tables, seat 9 gives 8/8+1 = table 2; with 1 table, every seat
            // goes to table 1.
            member.setTableId(tableId);
            
            if (!tables.containsKey(tableId)) {
                tables.put(tableId, new ArrayList<MatchMember>(4));
            }
            tables.get(tableId).add(member);

            // insertMember writes eliminated as 0, which fits, since only survivors remain here.
            insertMember(cr, member);
        }

        return tables;
    }

    /**
     * 初始化大赛进度
     */
    private void initProgress() {
        // Starts at FirstStep, round 0, the same values stored below.
        progress = new MatchProgress();

        ContentResolver cr = context.getContentResolver();
        // Cleared first, so after the insert the table holds one row under ONLY_ID.
        cr.delete(MatchProgressTable.CONTENT_URI, null, null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", MatchProgress.ONLY_ID);
        // The step is stored as an ordinal: 0 is FirstStep, and loadProgress reads it back through
        // Step.values().
        contentValues.put("match_step", 0);
        contentValues.put("round", 0);
        cr.insert(MatchProgressTable.CONTENT_URI, contentValues);
    }

    /**
     * 为32个选手分配座位号
     */
    private void initScheduler(int playerNo) {
        // Replaces any list already in memory. The human's table is seated before the others so
        // that the human lands at index 0.
        allMembers = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        //先清空所有座次表信息
        cr.delete(MatchSchedulerTable.CONTENT_URI, null, null);

        //获得所有选手
        RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
        // The human role comes first, followed by the three partners that RoleCenter picks.
        List<Role> humanGroup = new ArrayList<>();
        humanGroup.add(roleCenter.getHumanRole());
        List<Role> otherThree = roleCenter.selectPartners(roleCenter.getRoles());
        humanGroup.addAll(otherThree);

        //给人所在的桌子安排座次
        schedulerHumanTable(cr, humanGroup, playerNo);

        //给其他桌子安排座次
        List<Role> otherRoles = roleCenter.getRolesExcept(humanGroup);
        // Passes the human's table id, (playerNo-1)/4+1, so that table is skipped when seating the
        // remaining roles.
        schedulerOtherTables(cr, otherRoles, (playerNo - 1) / 4 + 1);
    }

    /**
     * 给玩家所在的桌子安排座次
     */
    private void schedulerHumanTable(ContentResolver cr, List<Role> playingRoles, int playerNo) {
        // Seats 1-4 form table 1, seats 5-8 form table 2, and so on. E.g. playerNo 6 gives table
        // 2, and the partners take the free seats 5, 7 and 8 in that order.
        int tableId = (playerNo - 1) / 4 + 1;

        List<Integer> otherPlayerNo = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            int no = (tableId - 1) * 4 + i;
            if (no != playerNo) {
                otherPlayerNo.add(no);
            }
        }

        int playerNoUsed = 0;
        // Expects exactly four roles with the human first; index 0 keeps the requested seat.
        for (int i = 0; i < 4; i++) {
            Role role = playingRoles.get(i);

            MatchMember member = new MatchMember(role);

            int memberPlayerNo = playerNo;
            if (i != 0) {
                memberPlayerNo = otherPlayerNo.get(playerNoUsed++);
            }

            member.setPlayerNo(memberPlayerNo);

            member.setWealth(DEFAULT_MEMBER_SCORE);

            member.setTableId(tableId);

            allMembers.add(member);

            insertMember(cr, member);
        }
    }

    /**
     * 添加一条候选人信息
     */
    private void insertMember(ContentResolver cr, MatchMember member) {
        ContentValues contentValues = new ContentValues();
        // The role id is both the row key and role_id, so updateMatchMembers can address the row
        // by member id.
        contentValues.put("_id", member.getId());
        contentValues.put("role_id", member.getId());
        contentValues.put("player_no", member.getPlayerNo());
        contentValues.put("table_id", member.getTableId());
        contentValues.put("eliminated", 0);
        contentValues.put("score", member.getWealth());
        cr.insert(MatchSchedulerTable.CONTENT_URI, contentValues);
    }

    /**
     * 给其他桌子安排座次
     */
    private void schedulerOtherTables(ContentResolver cr, List<Role> otherRoles, int tableExceptId) {
        //当前桌子
        int tableId = 1;
        //当前桌子人坐次
        int indexInTable = 1;

        for (Role role : otherRoles) {
            // Checked before each role is seated. E.g. when table 2 is skipped, the first four
            // roles fill seats 1-4, then table 2 is passed over and the fifth role sits at seat 9.
            if (tableId == tableExceptId) {//该桌子是指定要跳过的桌子
                tableId++;
            }

            int playerNo = (tableId - 1) * 4 + indexInTable;

            MatchMember member = new MatchMember(role);
            member.setPlayerNo(playerNo);
            member.setWealth(DEFAULT_MEMBER_SCORE);
            member.setTableId(tableId);
            allMembers.add(member);

            insertMember(cr, member);

            indexInTable++;
            if (indexInTable > 4) {
                indexInTable = 1;
                tableId++;
            }
        }
    }
    
    /**
     * 从存储中加载进度
     */
    private MatchProgress loadProgress() {
        // Reads the single progress row by adding ONLY_ID to the URI.
        Uri uri = Uri.withAppendedPath(MatchProgressTable.CONTENT_URI, String.valueOf(MatchProgress.ONLY_ID));
        
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        try {
            cursor = cr.query(uri, null, null, null, null);
            
            // No row means no match in progress, so null is returned.
            if (!cursor.moveToNext()) {
                return null;
            }
            
            int index = cursor.getColumnIndex("match_step");
            int matchStep = cursor.getInt(index);

            index = cursor.getColumnIndex("round");
            int round = cursor.getInt(index);
            
            // The stored step is an ordinal into Step.
            return new MatchProgress(MatchProgress.Step.values()[matchStep], round);

        } finally {
            // Closes the cursor on every exit, including the early null return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 从存储中加载座次表
     * @return 全部候选人
     */
    private List<MatchMember> loadScheduler() {
        // Each stored row becomes a MatchMember built from its role. The saved seat, score, flag
        // and table then replace the role's values.
        RoleCenter roleCenter = new RoleCenter(context);

        List<MatchMember> scheduler = new ArrayList<>(roleCenter.getRoles().size());
        
        ContentResolver cr = context.getContentResolver();
        Cursor cursor= null;

        try {
            cursor = cr.query(MatchSchedulerTable.CONTENT_URI, null, null, null, null);

            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("role_id");
                int roleId = cursor.getInt(index);

                index = cursor.getColumnIndex("player_no");
                int playerNo  = cursor.getInt(index);

                index = cursor.getColumnIndex("score");
                int score  = cursor.getInt(index);

                index = cursor.getColumnIndex("eliminated");
                int eliminated  = cursor.getInt(index);

                index = cursor.getColumnIndex("table_id");
                int tableId  = cursor.getInt(index);
                
                MatchMember member = new MatchMember(roleCenter.find(roleId));
                member.setPlayerNo(playerNo);
                member.setWealth(score);
                // Stored as 1 or 0.
                member.setEliminated(eliminated == 1);
                member.setTableId(tableId);
                
                scheduler.add(member);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return scheduler;
    }
    
    public MatchProgress getProgress() {
        return progress;
    }

    /**
     * 持久化候选人的最新信息
     */
    public void updateMatchMembers() {
        // Only updates rows addressed by member id and inserts nothing, so each member needs a row
        // written earlier by initScheduler or schedulerTables.
        for (MatchMember member : allMembers) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("role_id", member.getId());
            contentValues.put("player_no", member.getPlayerNo());
            contentValues.put("score", member.getWealth());
            contentValues.put("eliminated", member.isEliminated() ? 1 : 0);
            contentValues.put("table_id", member.getTableId());

            Uri uri = Uri.withAppendedPath(
                    MatchSchedulerTable.CONTENT_URI, Integer.toString(member.getId()));

            context.getContentResolver().update(uri, contentValues, null, null);
        }
    }

    /**
     * 战绩表录入比赛结果
     */
    public MatchGame.Grade recordAward(List<MatchMember> humanTable, MatchMember human) {
        MatchGame.Grade grade;
        // humanTable must be the ranked list for the human's table from summarizeRiseOrEliminate,
        // where list position gives the place. The match goes through MatchMember.equals, which
        // also requires the same seat number.
        if (humanTable.get(0).equals(human)) {
            grade = MatchGame.Grade.FirstPlace;
            
        } else if (humanTable.get(1).equals(human)) {
            grade = MatchGame.Grade.SecondPlace;
            
        } else if (humanTable.get(2).equals(human)) {
            grade = MatchGame.Grade.ThirdPlace;
            
        } else {
            // Fourth place returns early and records nothing.
            grade = MatchGame.Grade.Nothing;
            return grade;
        }

        Career career = new Career();

        Career.Id id;
        String name;
        if (grade == MatchGame.Grade.FirstPlace) {
            id = Career.Id.MatchFirstPlace;
            name = MjResources.getString(R.string.first_place);
        } else if (grade == MatchGame.Grade.SecondPlace) {
            id = Career.Id.MatchSecondPlace;
            name = MjResources.getString(R.string.second_place);
        } else {
            id = Career.Id.MatchThirdPlace;
            name = MjResources.getString(R.string.third_place);
        }

        career.setId(id);
        career.setName(name);
        // Places 1 to 3 each add one career entry stamped with the current time.
        career.setFinishStamp(new Date());
        CareerTable.insertCareer(career, context);

        return grade;
    }

    /**
     * 根据ID获得候选人，获得其最新信息
     * @param roleId 候选人ID
     * @return 候选人
     */
    public Role find(int roleId) {
        // Searches only the list in memory, so a member removed by schedulerTables gives null.
        for (MatchMember role : allMembers) {
            if (role.getId() == roleId) {
                return role;
            }
        }

        return null;
    }

}
