/*
 * Wraps a Role for the tournament, adding a seat number, a table id and an elimination flag that
 * MatchManager sets and stores. The constructor copies the role's fields. Equality adds the seat
 * number to the role's own comparison, so the same role at another seat counts as a different
 * member.
 */
package cn.w38s.mahjong.logic.match;

import cn.w38s.mahjong.model.role.Role;

/**
 * 大赛参赛人员信息
 */
public class MatchMember extends Role implements Cloneable {

    private static final long serialVersionUID = 1L;
    
    private int playerNo;

    /**
     * 淘汰标志
     */
    private boolean eliminated;

    /**
     * 所在桌号
     */
    private int tableId;

    public MatchMember(Role role) {
        this.id = role.getId();
        this.name = role.getName();
        this.iconIndex = role.getIconIndex();
        this.age = role.getAge();
        this.wealth = role.getWealth();
        this.exp = role.getExp();
        // Stored as 1 or 0 from the role's flag.
        this.male = role.isMale() ? 1 : 0;
        this.area = role.getArea();
        this.medal = role.getMedal();
        this.winRate = role.getWinRate();
    }

    public int getPlayerNo() {
        return playerNo;
    }

    public void setPlayerNo(int playerNo) {
        this.playerNo = playerNo;
    }

    public boolean isEliminated() {
        return eliminated;
    }

    public void setEliminated(boolean eliminated) {
        this.eliminated = eliminated;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines Role's hash with playerNo, matching what equals compares.
        int result = super.hashCode();
        result = prime * result + playerNo;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass()) {
            return false;
        }
        MatchMember other = (MatchMember) obj;
        if (playerNo != other.playerNo) {
            return false;
        }
        return true;
    }

    @Override
    public MatchMember clone() {
        MatchMember member = null;

        try {
            // Makes a shallow copy through Object.clone; null is returned only if that call
            // throws.
            member = (MatchMember) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return member;
    }

}
