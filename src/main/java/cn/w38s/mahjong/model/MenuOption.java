/*
 * Maps each offered InteractiveAction to the set of cards tied to it, and records the Dir the
 * options came from.
 */
package cn.w38s.mahjong.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MenuOption {
	private Map<InteractiveAction, Set<Card>> optionMap = new HashMap<InteractiveAction, Set<Card>>();
	private Dir sourceDir;

	public int size() {
		return optionMap.size();
	}

	/**
	 * Putting an action that is already present replaces its earlier card set rather than merging
	 * the two.
	 */
	public void addCase(InteractiveAction action, Set<Card> relatedCardSet) {
		optionMap.put(action, relatedCardSet);
	}

	public void removeCase(InteractiveAction action) {
		optionMap.remove(action);
	}

	/**
	 * Returns null for an action that was never added or has been removed.
	 */
	public Set<Card> getRelatedCards(InteractiveAction action) {
		return optionMap.get(action);
	}

	public boolean contains(InteractiveAction action) {
		return optionMap.containsKey(action);
	}

	/**
	 * This is the HashMap's live key view, so removing from it also removes that case.
	 */
	public Set<InteractiveAction> getActionSet() {
		return optionMap.keySet();
	}

	public void setSourceDir(Dir sourceDir) {
		this.sourceDir = sourceDir;
	}

	public Dir getSourceDir() {
		return sourceDir;
	}

	@Override
	public String toString() {
		return "MenuOption [optionMap=" + optionMap + ", sourceDir="
				+ sourceDir + "]";
	}
}
