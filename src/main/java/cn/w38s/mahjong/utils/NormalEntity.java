package cn.w38s.mahjong.utils;

/**
 * Every `Entity` callback here does nothing, so subclasses can override only the callbacks they
 * need.
 */
public class NormalEntity implements Entity {
    public void onStartTag(String tag) {
    }

    public void setAttributeByTag(String tag, String tagValue) {
    }

    public void setAttributeByAtt(String attName, String value) {
    }

    public void noticeEnd(String tag) {
    }

    public void beforeParse() {
    }

}
