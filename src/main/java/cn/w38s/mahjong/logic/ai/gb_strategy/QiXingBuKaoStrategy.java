/*
 * Reuses the all-unrelated strategy unchanged, only switching its honor-kind threshold to 6 and
 * its group threshold to 3.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

/**
 * 七星不靠：沿用QuanBuKaoStrategy的判断和出牌逻辑，
 * 只是将要求的字牌种类数改为6，147、258、369等组合数改为3
 */
public class QiXingBuKaoStrategy extends QuanBuKaoStrategy {
    
    /* 根据期望的字牌数量进行策略提升 */
    private static final int ZI_KIND_REQUESTED = 6;
    
    /* 根据期望的123、147、258、369的数量进行策略提升 */
    private static final int OPTIMUM_147_258_369 = 3; // 全不靠默认为4，这里为3
    
    /**
     * Sets the inherited thresholds at construction, so every isSuit call on this class reads 6
     * and 3 instead of 4 and 4.
     */
    public QiXingBuKaoStrategy() {
        ziKindRequested = ZI_KIND_REQUESTED;
        oprimum147258369 = OPTIMUM_147_258_369;
    }
}
