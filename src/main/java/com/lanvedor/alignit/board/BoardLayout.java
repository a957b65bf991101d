/*
 * Holds the board geometry as mutable static fields: pixel margins, a touch radius, and one x/y
 * pair for each of the 24 points, named by square and by position on it. Because the fields are
 * static, every board view reads the same values until they are written again, and each field
 * reads 0 until then.
 */
package com.lanvedor.alignit.board;

/**
 * Board geometry shared by the board views: UiHelper.layoutBoardCells writes the margins and the
 * coordinates of the 24 points on the outer, middle and inner squares; MillRules.nearestPoint
 * reads the touch radius, which the screens set to an eighth of the screen width.
 */
public class BoardLayout {

	public static int topMargin, leftMargin, rightMargin;
	/**
	 * In pixels; with a 720-pixel-wide screen it becomes 90. MillRulesTest shows that with a
	 * radius of 30, a tap at (420, 60) hits a point at (400, 50), while a tap 50 away in x or 40
	 * away in y finds nothing.
	 */
	public static float touchRadius;
	/**
	 * The outer square's eight points are declared clockwise from the top left, and the middle and
	 * inner squares use the same order, so fields at the same position on different squares line
	 * up.
	 */
	public static float outerTopLeftX, outerTopLeftY, outerTopMiddleX, outerTopMiddleY, outerTopRightX, outerTopRightY, outerMiddleRightX, outerMiddleRightY, outerBottomRightX, outerBottomRightY, outerBottomMiddleX, outerBottomMiddleY, outerBottomLeftX, outerBottomLeftY, outerMiddleLeftX, outerMiddleLeftY;
	public static float middleTopLeftX, middleTopLeftY, middleTopMiddleX, middleTopMiddleY, middleTopRightX, middleTopRightY, middleMiddleRightX, middleMiddleRightY, middleBottomRightX, middleBottomRightY, middleBottomMiddleX, middleBottomMiddleY, middleBottomLeftX, middleBottomLeftY, middleMiddleLeftX, middleMiddleLeftY;
	public static float innerTopLeftX, innerTopLeftY, innerTopMiddleX, innerTopMiddleY, innerTopRightX, innerTopRightY, innerMiddleRightX, innerMiddleRightY, innerBottomRightX, innerBottomRightY, innerBottomMiddleX, innerBottomMiddleY, innerBottomLeftX, innerBottomLeftY, innerMiddleLeftX, innerMiddleLeftY;
}
