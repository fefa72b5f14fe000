/*
 * Holds one shared, fixed list of Chinese province-level region names. The list is created on the
 * first request and then returned by reference. The constructor fills it in a set order: the four
 * municipalities, then the provinces and autonomous regions, then the final three entries.
 */
package cn.w38s.mahjong.model.values;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCity {
    /**
     * Null until getInstance first runs.
     */
    private static ProvinceCity instance = null;

    private List<String> provinceCityList = null;

    /**
     * Private, so getInstance is the only way to build the list; ArrayList keeps insertion order,
     * so indices follow the order below.
     */
    private ProvinceCity() {
        provinceCityList = new ArrayList<>();
        provinceCityList.add("北京");
        provinceCityList.add("天津");
        provinceCityList.add("上海");
        provinceCityList.add("重庆");

        provinceCityList.add("河北");
        provinceCityList.add("山西");
        provinceCityList.add("内蒙古");
        provinceCityList.add("辽宁");
        provinceCityList.add("吉林");
        provinceCityList.add("黑龙江");
        provinceCityList.add("江苏");
        provinceCityList.add("浙江");
        provinceCityList.add("安徽");
        provinceCityList.add("福建");
        provinceCityList.add("江西");
        provinceCityList.add("山东");
        provinceCityList.add("河南");
        provinceCityList.add("湖北");
        provinceCityList.add("湖南");
        provinceCityList.add("广东");
        provinceCityList.add("广西");
        provinceCityList.add("海南");
        provinceCityList.add("四川");
        provinceCityList.add("贵州");
        provinceCityList.add("云南");
        provinceCityList.add("西藏");
        provinceCityList.add("陕西");
        provinceCityList.add("甘肃");
        provinceCityList.add("青海");
        provinceCityList.add("宁夏");
        provinceCityList.add("新疆");

        provinceCityList.add("香港");
        provinceCityList.add("澳门");
        provinceCityList.add("台湾");
    }

    /**
     * The instance is built on the first call; later calls return the same object, so every caller
     * shares one list.
     */
    public static ProvinceCity getInstance() {
        if (instance == null) {
            instance = new ProvinceCity();
        }
        return instance;
    }

    /**
     * Returns the list itself, so a caller that modifies it changes it for every later caller.
     */
    public List<String> getProvinceCityList() {
        return provinceCityList;
    }
}
