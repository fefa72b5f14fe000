package cn.w38s.mahjong.utils;

/**
 * 用来处理解析到的xml数据的接口.
 */
public interface Entity {

    /**
     * 开始进行xml解析
     */
    public void beforeParse();

    /**
     * 用来接收解析到的xml Tag开始的信息于内存.
     * 
     * @param tag
     *            tag开始的状态
     */
    public void onStartTag(String tag);

    /**
     * 用来接收解析到的有值得Tag的信息于内存.
     * 
     * @param tag
     *            tag状态
     * @param tagValue
     *            tag值
     */
    public void setAttributeByTag(String tag, String tagValue);

    /**
     * 用来处理tag属性
     */
    public void setAttributeByAtt(String attName, String value);

    /**
     * Called when a tag closes; tag is its name.
     */
    public void noticeEnd(String tag);
}
