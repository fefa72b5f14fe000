/*
 * Three-way flow signal, with helpers that test for Break and Continue.
 */
package cn.w38s.mahjong.model;

public enum Jump {

	None, Break, Continue;
	
	public boolean isBreak() {
		return this == Break;
	}
	
	public boolean isContinue() {
		return this == Continue;
	}
}
