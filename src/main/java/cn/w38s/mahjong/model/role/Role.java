/*
 * An in-memory role that can be serialised and cloned; its level is not stored but computed from
 * exp on each call through LevelDefine. Medal counts live in a nested object that is created with
 * the role and exposed only by reference, so callers change medals through getMedal rather than a
 * setter. The sex is kept as the integer that the database column stores and is read as a boolean.
 * Clones are shallow, so a clone and its original share one Medal instance.
 */
package cn.w38s.mahjong.model.role;

import cn.w38s.mahjong.model.values.LevelDefine;

import java.io.Serializable;

/**
 * A player's role, one row of the role table. Id 0 is the human. Equality, hash and order use
 * only the id.
 */
public class Role implements Serializable, Cloneable, Comparable<Role> {

    private static final long serialVersionUID = 1L;

    /**
     * As the key of equality, hashing and ordering, id must not change while the role is held in a
     * hash-based collection, or lookups will miss it.
     */
    protected int id;
    protected String name;
    protected int iconIndex;
    protected int age;
    protected int wealth;
    protected int exp;

    /**
     * 1 male, 0 female
     */
    protected int male;
    protected String area;
    /**
     * This is never null after construction, and getMedal returns this live object.
     */
    protected Medal medal = new Medal();
    /**
     * There is no setter here; the value stays 0 unless a subclass or same-package code writes it.
     */
    protected float winRate;
    protected int ranking;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public boolean isMale() {
        // Only the value 1 counts as male; 0 and any other value read as female.
        return male == 1;
    }

    public void setMale(int male) {
        this.male = male;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Medal getMedal() {
        return medal;
    }

    public float getWinRate() {
        return winRate;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * 等级, 由经验值算出
     */
    public int getLevel() {
        return LevelDefine.getLevel(exp);
    }

    @Override
    public Role clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the copy shares the Medal object and the
        // String fields with the original.
        return (Role) super.clone();
    }

    @Override
    public int compareTo(Role another) {
        // Integer.compare avoids the overflow that subtracting ids could cause, giving ascending
        // id order.
        return Integer.compare(id, another.id);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result is 31 + id, so roles that are equal by id always hash alike.
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class check means an instance of a subclass never equals a plain Role with the
        // same id.
        if (getClass() != obj.getClass())
            return false;
        Role other = (Role) obj;
        if (id != other.id)
            return false;
        return true;
    }

    /**
     * 奖牌数
     */
    public static class Medal implements Serializable {

        private static final long serialVersionUID = 1L;

        private int goldenMedal;
        private int silverMedal;
        private int cupreousMedal;

        public int getGoldenMedal() {
            return goldenMedal;
        }

        public void setGoldenMedal(int goldenMedal) {
            this.goldenMedal = goldenMedal;
        }

        public int getSilverMedal() {
            return silverMedal;
        }

        public void setSilverMedal(int silverMedal) {
            this.silverMedal = silverMedal;
        }

        public int getCupreousMedal() {
            return cupreousMedal;
        }

        public void setCupreousMedal(int cupreousMedal) {
            this.cupreousMedal = cupreousMedal;
        }
    }
}
