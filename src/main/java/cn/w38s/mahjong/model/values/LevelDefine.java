/*
 * Maps an experience total to one of ten named levels using contiguous inclusive ranges, and
 * reports progress through the current range as a percentage. getLevel finds the index of the
 * first range holding the value, and getLevelName turns that index back into its name.
 * getUpgradePercent uses the found range's lower bound and width.
 */
package cn.w38s.mahjong.model.values;

public class LevelDefine {

    /**
     * The ranges are contiguous and ordered, so an array index is the level number.
     */
    public static Range[] ranges = new Range[]{
            new Range(0,999,"一品"),
            new Range(1000,2999,"二品"),
            new Range(3000,4999,"三品"),
            new Range(5000,9999,"四品"),
            new Range(10000,29999,"五品"),
            new Range(30000,79999,"六品"),
            new Range(80000,149999,"七品"),
            new Range(150000,299999,"八品"),
            new Range(300000,599999,"九品"),
            new Range(600000,Integer.MAX_VALUE,"极品")
    };

    public static int getLevel(int exp) {
        // A value in no range, such as a negative one, leaves the default 0.
        int level = 0;
        for (int i = 0, length = ranges.length; i < length; ++i) {
            Range range = ranges[i];
            if (range.inRange(exp)) {
                level = i;
                break;
            }
        }
        return level;
    }

    public static String getLevelName(int level) {
        if (level >= 0 && level < ranges.length) {
            return ranges[level].getName();
        } else {
            // An index outside the array gets an empty name rather than an exception.
            return "";
        }
    }

    public static int getUpgradePercent(int exp) {
        int result;
        int level = getLevel(exp); // 获取等级

        Range range = ranges[level]; // 获取当前等级的范围
        int expDiff = exp - range.getFrom(); // 等级EXP 的距下限的差值
        int distance = range.getDistance(); // 等级的步长

        // Integer division truncates: exp 2000 falls in level 1 (from 1000, width 2000), giving
        // 1000 * 100 / 2000 = 50.
        result = expDiff * 100 /distance;
        return result;
    }

    public static class Range {

        private int from;
        private int to;
        private String name;

        public Range(int from, int to, String name) {
            this.from = from;
            this.to = to;
            this.name = name;
        }

        public boolean inRange(int exp) {
            return exp >= from && exp <= to;
        }

        /**
         * Counts the values in the inclusive range, so 0 to 999 gives 1000.
         */
        public int getDistance() {
            return to - from + 1;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
