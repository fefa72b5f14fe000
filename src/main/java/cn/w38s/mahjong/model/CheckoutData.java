/*
 * Records a round's outcome as a list of HuPaiEvent. Each event names the winning seats, the seats
 * that lose, the winning card and a HuType of special-win flags. An empty list means no win was
 * recorded. HuPaiEvent's query methods scan its Dir arrays, and its setters write straight into
 * the HuType it was given, so the flags are read and changed on that object.
 */
package cn.w38s.mahjong.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckoutData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TaskResult {
       Pass, Failure, GoOn
    }

    /**
     * Plain flag holder with public fields and no logic; every flag starts false and fengQuan null
     * until set.
     */
    public static class HuType implements Serializable {

        private static final long serialVersionUID = 1L;

        public FengQuan fengQuan;

        public boolean isDiHu; // 地胡
        public boolean isTianHu; // 天胡
        public boolean isZiMo; // 自摸

        public boolean isQiangGangHu; // 抢杠胡
        public boolean isGangShangHua; // 杠上开花
        public boolean isGangShangPao; // 杠上炮

        public boolean isMiaoShouHuiChun; // 妙手回春
        public boolean isHaiDiLaoYue; // 海底捞月
    }

    public static class HuPaiEvent implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 放炮玩家方位
         *
         * 放炮: 方向数组大小为 1,
         * 流局: 方向数组大小为 0,
         * 一炮多响: 方向数组大小为 >1
         */
        private Dir[] loseDirs;

        /**
         * 自摸, 胡牌的玩家方位
         *
         * 放炮, 自摸: 方向数组大小为 1,
         * 一炮多响: 方向数组大小 >1
         */
        private Dir[] huPaiDirs;

        /**
         * 胡牌类型
         */
        private HuType huType;

        /**
         * 胡牌
         */
        private Card huCard;

        public HuPaiEvent(Dir[] huPaiDirs, Dir[] loseDirs, Card huCard, HuType huType) {
            this.loseDirs = loseDirs;
            this.huPaiDirs = huPaiDirs;
            this.huType = huType;
            this.huCard = huCard;
        }

        public boolean humanLose() {
            boolean result = false;

            // A null loseDirs counts as no loser and returns false.
            if (loseDirs != null) {
                for (Dir dir : loseDirs) {
                    if (dir == Dir.Outside) {
                        result = true;
                        return result;
                    }
                }
            }

            return result;
        }

        public boolean humanWin() {
            boolean result = false;

            // Outside is the human seat, so this is true when any winning seat is Outside,
            // including one of several winners.
            for (Dir dir : huPaiDirs) {
                if (dir == Dir.Outside) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        public boolean isHuPaiDir(Dir dir) {
            boolean result = false;

            for (Dir huPaiDir : huPaiDirs) {
                if (huPaiDir == dir) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        public boolean isFangPao(Dir dir) {
            // True only for a discard win with exactly one losing seat equal to dir, e.g. loseDirs
            // {Left} with isZiMo false gives true for Left and false for every other seat.
            return !huType.isZiMo
                    && loseDirs.length == 1
                    && loseDirs[0] == dir;
        }

        public boolean isZiMo(Dir dir) {
            // Looks only at huPaiDirs[0].
            return huType.isZiMo && huPaiDirs[0] == dir;
        }

        public Dir[] getLoseDirs() {
            return loseDirs;
        }

        public Dir[] getHuPaiDirs() {
            return huPaiDirs;
        }

        public boolean isQiangGangHu() {
            return huType.isQiangGangHu;
        }

        public void setQiangGangHu(boolean qiangGangHu) {
            // Like every setter here, this writes into huType, so any other event holding the same
            // HuType object sees the change too.
            huType.isQiangGangHu = qiangGangHu;
        }

        public boolean isGangShangHua() {
            return huType.isGangShangHua;
        }

        public void setGangShangHua(boolean gangShangHua) {
            huType.isGangShangHua = gangShangHua;
        }

        public boolean isGangShangPao() {
            return huType.isGangShangPao;
        }

        public void setGangShangPao(boolean gangShangPao) {
            huType.isGangShangPao = gangShangPao;
        }

        public boolean isMiaoShouHuiChun() {
            return huType.isMiaoShouHuiChun;
        }

        public void setMiaoShouHuiChun(boolean miaoShouHuiChun) {
            huType.isMiaoShouHuiChun = miaoShouHuiChun;
        }

        public boolean isHaiDiLaoYue() {
            return huType.isHaiDiLaoYue;
        }

        public void setHaiDiLaoYue(boolean haiDiLaoYue) {
            huType.isHaiDiLaoYue = haiDiLaoYue;
        }

        public HuType getHuType() {
            return huType;
        }

        public Card getHuCard() {
            return huCard;
        }

        public void setTianHu(boolean tianHu) {
            huType.isTianHu = tianHu;
        }

        public boolean isTianHu() {
            return huType.isTianHu;
        }

        public void setDiHu(boolean diHu) {
            huType.isDiHu = diHu;
        }

        public boolean isDiHu() {
            return huType.isDiHu;
        }
    }

    /**
     * Starts empty; addHuPaiEvent appends in call order, and setHuPaiEvents replaces the list
     * object itself.
     */
    private List<HuPaiEvent> huPaiEvents = new ArrayList<HuPaiEvent>();

    public void addHuPaiEvent(HuPaiEvent event) {
        huPaiEvents.add(event);
    }

    public List<HuPaiEvent> getHuPaiEvents() {
        return huPaiEvents;
    }

    /**
     * 牌局流局 : 没赢的
     *
     * @return
     */
    public boolean isLiuJu() {
        // An empty list, as right after construction, reports no winner.
        return huPaiEvents.size() == 0;
    }

    public void setHuPaiEvents(List<HuPaiEvent> huPaiEvents) {
        this.huPaiEvents = huPaiEvents;
    }
}
