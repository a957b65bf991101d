/*
 * Holds one board point: screen position, id, ring stage, drawn piece view, capture marker and
 * four neighbour ids.
 */
package com.lanvedor.alignit.board;

public class BoardPoint {
	
	public float x,y;
	public int id,stage;
	public PieceView view;
	/**
	 * Starts false; MillRules tests it for mills and moves, and checkMill clears it when it marks
	 * a mill.
	 */
	public boolean available;
	public PieceView captureMarker;
	public int neighbour0,neighbour1,neighbour3,neighbour2;
	
	public BoardPoint(int id, int stage, PieceView view, int neighbour0, int neighbour1, int neighbour3, int neighbour2) {
		super();
		this.id = id;
		this.stage = stage;
		this.view = view;
		this.available = false;
		this.neighbour0 = neighbour0;
		this.neighbour1 = neighbour1;
		this.neighbour3 = neighbour3;
		this.neighbour2 = neighbour2;
	}
	
}
