/*
 * Abstract base for one seat's discard area; it passes position and posture on to TilesLine.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;

/**
 * 每个位置的一列牌
 */
public abstract class ChuPaiLine extends TilesLine{
	public ChuPaiLine (Point position, Posture posture) {
		super(position, posture);
	}
}
