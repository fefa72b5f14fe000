/*
 * Names each card category with its tens prefix; find maps a prefix back, and Card.getType calls
 * it with the card id's units digit cleared, e.g. 37 → 30 → Bing.
 */
package cn.w38s.mahjong.model;

/**
 * 麻将牌类别。
 * 
 * 
 */
public enum CardType {
	/**
	 * 未初始化的类别。
	 */
	Unknown(0),
	/**
	 * 万：四张为一枚
	 */
	Wan(1 * 10),
	/**
	 * 索：四张为一枚
	 */
	Tiao(2 * 10),
	/**
	 * 筒：四张为一枚
	 */
	Bing(3 * 10),
	/**
	 * 风（东南西北）：共十六张，四张为一枚
	 */
	Feng(4 * 10),
	/**
	 * 三元（中发白）：共十二张，四张为一枚
	 */
	SanYuan(5 * 10),
	/**
	 * 花（梅兰菊竹、春夏秋冬）
	 */
	Hua(6 * 10);

	private int typePrefix;
	
	public static CardType find(int typePrefix){
		for(CardType type : values()){
			if(type.typePrefix == typePrefix){
				return type;
			}
		}
		// Any unmatched value, such as 45, gives Unknown rather than null.
		return Unknown; 
	}

	private CardType(int typePrefix) {
		this.typePrefix = typePrefix;
	}

	/**
	 * 取同类型麻将的前缀。
	 * 
	 * @return 同类型麻将的前缀。
	 */
	public int getTypePrefix() {
		return typePrefix;
	}
}
