/*
 * Parsed entity collecting cards per direction. A "dir" attribute sets the current direction, and
 * each later "card" tag value is appended to that direction's list. getFaPaiMap then drops
 * directions that received no cards.
 */
package cn.w38s.mahjong.debug;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.utils.NormalEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangedFaPaiBean extends NormalEntity {

	Map<Dir, List<Card>> faPaiMap = new HashMap<Dir, List<Card>>();
	public ChangedFaPaiBean() {
		for(Dir dir : Dir.values()){
			faPaiMap.put(dir, new ArrayList<Card>());
		}
		
	}
	private Dir focusDir;
	
	@Override
	public void setAttributeByAtt(String att, String value) {
		// Matching is case-insensitive; an unmatched value leaves the previous direction in place.
		if (att.equalsIgnoreCase("dir")) {
			String v = value.toLowerCase();
			for(Dir dir : Dir.values()){
				if(v.equalsIgnoreCase(dir.toString())){
					this.focusDir = dir;
					return;
				}
			}
		}

	}
	@Override
	public void setAttributeByTag(String tag, String value) {
		if(tag.equalsIgnoreCase("card")){
			Card card = parse(value);
			if(card != null){
				// Cards go to the direction set by the most recent dir attribute; names that match
				// no Card constant are ignored.
				this.faPaiMap.get(focusDir).add(card);
			}
		}
	}
	
	/**
	 * Removes empty lists from the stored map itself, so the returned map holds only directions
	 * that have cards.
	 */
	public Map<Dir, List<Card>> getFaPaiMap(){
		for(Dir dir: Dir.values()){
			if(faPaiMap.containsKey(dir) && faPaiMap.get(dir).size() == 0){
				faPaiMap.remove(dir);
			}
		}
		return this.faPaiMap;
	}
	private Card parse(String cardStr){
		Card[] cards = Card.values();
		for(Card card : cards){
			if((cardStr.toLowerCase()).equals(card.toString().toLowerCase())){
				return card;
			}
		}
		return null;
	}

}
