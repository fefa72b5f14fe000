/*
 * Sixteen combinations of prevailing wind and seat round, each with a display name and a sound
 * clip id. The constants run by prevailing wind, then by round within it. next therefore steps
 * through the rounds and wraps from BeiBei back to DongDong via modulo values().length.
 */
package cn.w38s.mahjong.model;

public enum FengQuan {

    DongDong("东风东局", "dong_dong_w"),
    DongNan("东风南局", "dong_nan_w"),
    DongXi("东风西局", "dong_xi_w"),
    DongBei("东风北局", "dong_bei_w"),

    NanDong("南风东局", "nan_dong_w"),
    NanNan("南风南局", "nan_nan_w"),
    NanXi("南风西局", "nan_xi_w"),
    NanBei("南风北局", "nan_bei_w"),

    XiDong("西风东局", "xi_dong_w"),
    XiNan("西风南局", "xi_nan_w"),
    XiXi("西风西局", "xi_xi_w"),
    XiBei("西风北局", "xi_bei_w"),

    BeiDong("北风东局", "bei_dong_w"),
    BeiNan("北风南局", "bei_nan_w"),
    BeiXi("北风西局", "bei_xi_w"),
    BeiBei("北风北局", "bei_bei_w"),
    ;

    private String name;
    private String soundClipId;

    FengQuan(String name, String clipId) {
        this.name = name;
        this.soundClipId = clipId;
    }

    public String getName() {
        return name;
    }

    public String getSoundClipId() {
        return soundClipId;
    }

    public FengQuan next() {
        FengQuan[] values = FengQuan.values();
        int nextIndex = (this.ordinal() + 1) % values.length;
        return values[nextIndex];
    }
}
