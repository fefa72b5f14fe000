package cn.w38s.mahjong.utils;

/**
 * Every callback does nothing. Subclasses override only what they need.
 */
public class NormalEntity implements Entity {
    public void onStartTag(String statue) {
    }

    public void setAttributeByTag(String statue, String tagValue) {
    }

    public void setAttributeByAtt(String statue, String att) {
    }

    public void noticeEnd(String statue) {
    }

    public void beforeParse() {
    }

}
