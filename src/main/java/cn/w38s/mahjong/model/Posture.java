/*
 * Lists the postures: Wall, Stand, ChuPai, CPG and FallDown, each for the sides Left, Right, Top
 * and Bottom, plus Emphasize.
 */
package cn.w38s.mahjong.model;

public enum Posture {
	WallLeft, WallRight, WallTop, WallBottom, StandLeft, StandRight, StandTop, StandBottom, ChuPaiLeft, ChuPaiRight, ChuPaiTop, ChuPaiBottom, CPGLeft, CPGRight, CPGTop, CPGBottom, FallDownLeft, FallDownRight, FallDownTop, FallDownBottom, Emphasize
}
