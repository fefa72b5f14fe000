/*
 * Holds text drawing settings: size, colour as one packed int or as separate A, R, G, B fields,
 * two spacing values, and a centre-alignment flag. The class only stores these values and has no
 * drawing logic. The two constructors fill different subsets, and fields a constructor does not
 * set keep their declared defaults.
 */
package cn.w38s.mahjong.utils;

public class CoreDraw {

    /**
     * Sets the packed colour and alignment. The A, R, G, B fields keep their declared defaults.
     */
    public CoreDraw(int textSize, int textColor, int blankSpace, int sectionSpace, boolean alignCenter) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.blankSpace = blankSpace;
        this.sectionSpace = sectionSpace;
        this.alignCenter = alignCenter;
    }

    /**
     * Sets the colour through its four component fields. The packed `textColor` keeps its default
     * and `alignCenter` stays false.
     */
    public CoreDraw(int textSize, int a, int r, int g, int b, int blankSpace, int sectionSpace) {
        this.textSize = textSize;
        textColorA = a;
        textColorR = r;
        textColorG = g;
        textColorB = b;
        this.blankSpace = blankSpace;
        this.sectionSpace = sectionSpace;
    }

    public void setBlankSpace(int blankSpace) {
        this.blankSpace = blankSpace;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }
    
    public int getBlankSpace() {
        return blankSpace;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public int getSectionSpace() {
        return sectionSpace;
    }
    
    public void setSectionSpace(int sectionSpace) {
        this.sectionSpace = sectionSpace;
    }
    
    public int getTextColorA() {
        return textColorA;
    }

    public void setTextColorA(int textColorA) {
        this.textColorA = textColorA;
    }

    public int getTextColorR() {
        return textColorR;
    }

    public void setTextColorR(int textColorR) {
        this.textColorR = textColorR;
    }

    public int getTextColorG() {
        return textColorG;
    }

    public void setTextColorG(int textColorG) {
        this.textColorG = textColorG;
    }

    public int getTextColorB() {
        return textColorB;
    }

    public void setTextColorB(int textColorB) {
        this.textColorB = textColorB;
    }

    public boolean getAlignCenter() {
        return alignCenter;
    }

    public void setAlignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
    }

    /**
     * These defaults are what a caller reads back for whichever colour form its constructor did
     * not set. The setters change the packed and component forms independently and never sync
     * them.
     */
    private int textColor = 0xfffffffe;
    private int textColorA = 0xffffffff;
    private int textColorR = 0xffffffff;
    private int textColorG = 0xffffffff;
    private int textColorB = 0xffffffff;
    private int blankSpace;
    private int textSize;
    private int sectionSpace;
    private boolean alignCenter;

}
