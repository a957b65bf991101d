/*
 * Holds the board geometry and rules for a mill game on three rings of eight points, plus
 * touch-to-point mapping. initBoard fills a map keyed by id strings with BoardPoints. Only its
 * one-based path sets the static activeMills table that checkMill, isInMill, getFormedMillPoints
 * and isEveryPieceInMill read, so that path must run before any of them. nearestPoint turns a
 * touch into a point and findAdjacentTarget turns a drag into a neighbouring point. Mill and move
 * checks look only at each point's available flag. gameType 1 picks the tables without cross-ring
 * links, and any other value picks the ones with them.
 */
package com.lanvedor.alignit.board;

import android.graphics.Point;

import com.lanvedor.alignit.game.MoveResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class MillRules {
	
	/**
	 * Indexed by ids 1 to 24, with row 0 a placeholder; columns are slot0 to slot3 and -1 means no
	 * link. Slot2 leads to the outer ring and slot3 to the inner one, so point 10 links along its
	 * ring to 9 and 11, out to 2 and in to 18.
	 */
	public static int[][] neighbours = {{0},{8,2,-1,-1},{1,3,-1,10},{2,4,-1,-1},{3,5,-1,12},{4,6,-1,-1},{5,7,-1,14},{6,8,-1,-1},{7,1,-1,16},{16,10,-1,-1},{9,11,2,18},{10,12,-1,-1},{11,13,4,20},
			{12,14,-1,-1},{13,15,6,22},{14,16,-1,-1},{15,9,8,24},{24,18,-1,-1},{17,19,10,-1},{18,20,-1,-1},{19,21,12,-1},{20,22,-1,-1},{21,23,14,-1},{22,24,-1,-1},{17,23,16,-1}};
	
	/**
	 * Same layout, but every point also links across the rings, so point 1 reaches 9 and point 9
	 * reaches both 1 and 17.
	 */
	public static int [][] diagonalNeighbours = {{0},{8,2,-1,9},{1,3,-1,10},{2,4,-1,11},{3,5,-1,12},{4,6,-1,13},{5,7,-1,14},{6,8,-1,15},{7,1,-1,16},{16,10,1,17},{9,11,2,18},{10,12,3,19},{11,13,4,20},
		{12,14,5,21},{13,15,6,22},{14,16,7,23},{15,9,8,24},{24,18,9,-1},{17,19,10,-1},{18,20,11,-1},{19,21,12,-1},{20,22,13,-1},{21,23,14,-1},{22,24,15,-1},{17,23,16,-1}};
	
	/**
	 * Uses ids 0 to 23 in a numbering of its own and is read only when initBoard builds a
	 * zero-based board.
	 */
	public static int[][] zeroBasedDiagonalNeighbours = {{9,1,-1,3},{0,2,-1,4},{1,14,-1,5},{10,4,0,6},{3,5,1,7},{4,13,2,8},{11,7,3,-1},{6,8,4,-1},{7,12,5,-1},{21,0,-1,10},{18,3,9,11},{15,6,10,-1},{8,17,13,-1},
			{5,20,14,12},{2,23,-1,13},{16,11,18,-1},{17,15,19,-1},{12,16,20,-1},{19,10,21,15},{20,18,22,16},{13,19,23,17},{22,9,-1,18},{23,21,-1,19},{14,22,-1,20}};
	
	/**
	 * Same numbering as the table above, with the cross-ring links of the other points removed.
	 */
	public static int[][] zeroBasedNeighbours = {{9,1,-1,-1},{0,2,-1,4},{1,14,-1,-1},{10,4,-1,-1},{3,5,1,7},{4,13,-1,-1},{11,7,-1,-1},{6,8,4,-1},
		{7,12,-1,-1},{21,0,-1,10},{18,3,9,11},{15,6,10,-1},{8,17,13,-1},{5,20,14,12},{2,23,-1,13},{16,11,-1,-1},{17,15,19,-1},{12,16,-1,-1},{19,10,-1,-1},{20,18,22,16},{13,19,-1,-1}
		,{22,9,-1,-1},{23,21,-1,19},{14,22,-1,-1}};
	
	/**
	 * Indexed by point id; each entry lists the lines of three through that point, always starting
	 * with the point itself. diagonalMills adds the lines across the rings, such as 1, 9, 17.
	 */
	public static int[][][] standardMills = {new int[][]{},new int[][]{new int[]{1,2,3},new int[]{1,7,8}},new int[][]{new int[]{2,1,3},new int[]{2,10,18}},new int[][]{new int[]{3,2,1},new int[]{3,4,5}},
		new int[][]{new int[]{4,3,5},new int[]{4,12,20}},new int[][]{new int[]{5,4,3},new int[]{5,6,7}},new int[][]{new int[]{6,5,7},new int[]{6,14,22}},
		new int[][]{new int[]{7,6,5},new int[]{7,8,1}},new int[][]{new int[]{8,7,1},new int[]{8,16,24}},
		new int[][]{new int[]{9,10,11},new int[]{9,16,15}},new int[][]{new int[]{10,2,18},new int[]{10,9,11}},
		new int[][]{new int[]{11,10,9},new int[]{11,12,13}},new int[][]{new int[]{12,11,13},new int[]{12,4,20}},
		new int[][]{new int[]{13,12,11},new int[]{13,14,15}},new int[][]{new int[]{14,6,22},new int[]{14,13,15}},
		new int[][]{new int[]{15,14,13},new int[]{15,16,9}},new int[][]{new int[]{16,8,24},new int[]{16,15,9}},
		new int[][]{new int[]{17,18,19},new int[]{17,24,23}},new int[][]{new int[]{18,17,19},new int[]{18,10,2}},
		new int[][]{new int[]{19,18,17},new int[]{19,20,21}},new int[][]{new int[]{20,12,4},new int[]{20,19,21}},
		new int[][]{new int[]{21,20,19},new int[]{21,22,23}},new int[][]{new int[]{22,14,6},new int[]{22,21,23}},
		new int[][]{new int[]{23,22,21},new int[]{23,24,17}},new int[][]{new int[]{24,23,17},new int[]{24,16,8}}};
	
	/**
	 * Odd ids carry three lines here and even ids two.
	 */
	public static int[][][] diagonalMills = {new int[][]{},new int[][]{new int[]{1,2,3},new int[]{1,7,8},
		new int[]{1,9,17}},new int[][]{new int[]{2,1,3},new int[]{2,10,18}},new int[][]{new int[]{3,2,1},new int[]{3,4,5},
		new int[]{3,11,19}},
		new int[][]{new int[]{4,3,5},new int[]{4,12,20}},new int[][]{new int[]{5,4,3},new int[]{5,6,7},
			new int[]{5,13,21}},new int[][]{new int[]{6,5,7},new int[]{6,14,22}},
		new int[][]{new int[]{7,6,5},new int[]{7,8,1},new int[]{7,15,23}},new int[][]{new int[]{8,7,1},
			new int[]{8,16,24}},
		new int[][]{new int[]{9,1,17},new int[]{9,10,11},new int[]{9,16,15}},new int[][]{new int[]{10,2,18},
			new int[]{10,9,11}},
		new int[][]{new int[]{11,10,9},new int[]{11,12,13},new int[]{11,3,19}},new int[][]{new int[]{12,11,13},
			new int[]{12,4,20}},
		new int[][]{new int[]{13,5,21},new int[]{13,12,11},new int[]{13,14,15}},new int[][]{new int[]{14,6,22},
			new int[]{14,13,15}},
		new int[][]{new int[]{15,7,23},new int[]{15,14,13},new int[]{15,16,9}},new int[][]{new int[]{16,8,24},
			new int[]{16,15,9}},
		new int[][]{new int[]{17,1,9},new int[]{17,18,19},new int[]{17,24,23}},new int[][]{new int[]{18,17,19},
			new int[]{18,10,2}},
		new int[][]{new int[]{19,18,17},new int[]{19,20,21},new int[]{19,11,3}},new int[][]{new int[]{20,12,4},
			new int[]{20,19,21}},
		new int[][]{new int[]{21,13,5},new int[]{21,20,19},new int[]{21,22,23}},new int[][]{new int[]{22,14,6},
			new int[]{22,21,23}},
		new int[][]{new int[]{23,15,7},new int[]{23,22,21},new int[]{23,24,17}},new int[][]{new int[]{24,23,17},
			new int[]{24,16,8}}};
	
	/**
	 * Null until initBoard runs with buildNeighbours false; it is indexed by ids 1 to 24.
	 */
	public static int[][][] activeMills;
	
	//Column indices into the neighbour tables
	private static int slot0=0,slot1=1,slot2=2,slot3=3;

	/**
	 * nextInt's bound is exclusive, so the result is 0 to 22.
	 */
	public static int randomPoint(){
		Random random = new Random();
		return random.nextInt(23);
	}
	
	/**
	 * Picks the point with the smallest squared distance, then accepts it only if both its x and y
	 * offsets are within BoardLayout.touchRadius. That test is a square, so with a radius of 40 a
	 * touch 30 right and 30 below a point passes even though it is 42.4 away. An empty map or a
	 * touch too far away gives -1.
	 */
	public static int nearestPoint(float x, float y, Map<String, BoardPoint> board){
		// Squared-distance start, so a point farther than about 548 units is never picked.
		float minDistance=300000;
		int id = -1;
		for (String key : board.keySet()) {
			if (((board.get(key).x-x)*(board.get(key).x-x)+(board.get(key).y-y)*(board.get(key).y-y))<minDistance){
				minDistance=((board.get(key).x-x)*(board.get(key).x-x)+(board.get(key).y-y)*(board.get(key).y-y));
				id = board.get(key).id;
			}
		}
		if (id >= 0) {
			if (((board.get(""+id).x-x)*(board.get(""+id).x-x)) <= BoardLayout.touchRadius*BoardLayout.touchRadius && ((board.get(""+id).y-y)*(board.get(""+id).y-y)) <= BoardLayout.touchRadius*BoardLayout.touchRadius) return id;
			else return -1;
		}
		return -1;
	}
	
	/**
	 * Picks the neighbour whose direction from currentId is within 30 degrees of the pointer's
	 * direction; no target gives 0 on boards keyed 1 to 24 and -1 on boards keyed 0 to 23, where 0
	 * is a point.
	 */
	public static int findAdjacentTarget(int currentId, float x, float y, Map<String, BoardPoint> board){
		//Which neighbour would they prefer to go to
		Point pA = new Point((int)board.get(""+currentId).x,(int)board.get(""+currentId).y); //Current point
		Point pO = new Point((int)x,(int)y); //Pointer
		double lowestAngle;
		float currentDist;
		lowestAngle = 30000;
		int none = board.containsKey("0") ? -1 : 0;
		int id = none;
		currentDist = 300000;
		if (board.get(""+currentId).neighbour0 != -1){
			double angle;
			int neighbourId = board.get(""+currentId).neighbour0;
			Point pP = new Point((int)board.get(""+neighbourId).x,(int)board.get(""+neighbourId).y); //Neighbour
			// atan2 takes (dx, dy) here. The difference of the two bearings, made absolute, lies
			// between 0 and 360, so a pointer just on the other side of the neighbour's direction
			// can show about 355 rather than 5.
			angle = Math.toDegrees(Math.atan2(pO.x - pA.x, pO.y - pA.y) - Math.atan2(pP.x - pA.x, pP.y - pA.y));
			currentDist = ((board.get(""+neighbourId).x-x)*(board.get(""+neighbourId).x-x)+(board.get(""+neighbourId).y-y)*(board.get(""+neighbourId).y-y));
			if (angle < 0) { angle = -angle;} 
			lowestAngle = angle;
			// lowestAngle takes this neighbour's angle even when it is over 30, so a later
			// neighbour must beat it to win. The over-350 case accepts the wraparound only when
			// neither point has a slot2 link.
			if (angle <= 30 || (board.get(""+currentId).neighbour2 == -1 && board.get(""+neighbourId).neighbour2 == -1 && angle > 350)) id = neighbourId;
		}
		if (board.get(""+currentId).neighbour1 != -1){
			int neighbourId = board.get(""+currentId).neighbour1;
			Point pP = new Point((int)board.get(""+neighbourId).x,(int)board.get(""+neighbourId).y); //Neighbour
			double angle = Math.toDegrees(Math.atan2(pO.x - pA.x, pO.y - pA.y) - Math.atan2(pP.x - pA.x, pP.y - pA.y));
			float dist = ((board.get(""+neighbourId).x-x)*(board.get(""+neighbourId).x-x)+(board.get(""+neighbourId).y-y)*(board.get(""+neighbourId).y-y));
			if (angle < 0) { angle = -angle;} 
			if (angle <= 30){
				if (angle < lowestAngle) { lowestAngle = angle; currentDist = dist; id = neighbourId; }
			}else{ if (board.get(""+currentId).neighbour2 == -1 && board.get(""+neighbourId).neighbour2 == -1 && angle > 350) id = neighbourId;
			}
		}
		if (board.get(""+currentId).neighbour3 != -1){
			int neighbourId = board.get(""+currentId).neighbour3;
			Point pP = new Point((int)board.get(""+neighbourId).x,(int)board.get(""+neighbourId).y); //Neighbour
			double angle = Math.toDegrees(Math.atan2(pO.x - pA.x, pO.y - pA.y) - Math.atan2(pP.x - pA.x, pP.y - pA.y));
			float dist = ((board.get(""+neighbourId).x-x)*(board.get(""+neighbourId).x-x)+(board.get(""+neighbourId).y-y)*(board.get(""+neighbourId).y-y));
			if (angle < 0) {angle = -angle;} 
			if (angle <= 30) {
				if (angle < lowestAngle) { lowestAngle = angle; currentDist = dist; id = neighbourId; } }
		}
		if (board.get(""+currentId).neighbour2 != -1){
			int neighbourId = board.get(""+currentId).neighbour2;
			Point pP = new Point((int)board.get(""+neighbourId).x,(int)board.get(""+neighbourId).y); //Neighbour
			double angle = Math.toDegrees(Math.atan2(pO.x - pA.x, pO.y - pA.y) - Math.atan2(pP.x - pA.x, pP.y - pA.y));
			if (angle < 0) { angle = -angle;} 
			float dist = ((board.get(""+neighbourId).x-x)*(board.get(""+neighbourId).x-x)+(board.get(""+neighbourId).y-y)*(board.get(""+neighbourId).y-y));
			if (angle <= 30){
				if (angle < lowestAngle) { lowestAngle = angle; currentDist = dist; id = neighbourId; } }
		}
		// Stay put while the pointer is still near the start: 30 units from currentId and 60 from
		// the target gives 900 < 3600/3 = 1200, so no target.
		if (id == none) return none;
		else if (((board.get(""+currentId).x-x)*(board.get(""+currentId).x-x)+(board.get(""+currentId).y-y)*(board.get(""+currentId).y-y)) < currentDist/3) return none;
		else	return id;
	}
	
	//Checks whether the point nextId completes a mill; if setMark is set, the mill's points are marked and moveType is raised
	public static MoveResult checkMill(Map<String, BoardPoint> board, int moveType, int nextId, int futureHolder, boolean setMark){
		boolean millCreated = false;
		int endPoint1=0,endPoint2=0;
		// Each line lists nextId first, so only its two partners are tested and nextId's own flag
		// does not affect the result.
		for (int i=0; i<activeMills[nextId].length; i++){
			if (board.get(""+activeMills[nextId][i][1]).available && board.get(""+activeMills[nextId][i][2]).available){
				endPoint1=activeMills[nextId][i][1];
				endPoint2=activeMills[nextId][i][2];
				millCreated=true;
				// The first matching line wins, so when two mills form at once the endpoints name
				// only one.
				break;
			}
		}
		if (millCreated){
			if (setMark){
				// Clearing available on all three points means later isInMill and checkMill calls
				// no longer count them.
				BoardPoint bp = board.get(""+nextId); bp.available=false; board.put(""+nextId, bp);
				bp = board.get(""+endPoint1); bp.available=false; board.put(""+endPoint1, bp);
				bp = board.get(""+endPoint2); bp.available=false; board.put(""+endPoint2, bp);
				// A move type of 1 becomes 21 when futureHolder is nonzero and 31 when it is zero.
				if (futureHolder != 0) moveType+=20;
				else moveType+=30;
			}
		}
		// With no mill, both endpoints stay 0 and moveType comes back unchanged.
		return new MoveResult(moveType, millCreated, nextId, endPoint1, endPoint2, futureHolder);
	}
	
	/**
	 * Collects, in key-set order, the ids of available points that sit on a line whose three
	 * points are all available.
	 */
	public static ArrayList<Integer> getFormedMillPoints(Map<String, BoardPoint> board){
		ArrayList<Integer> pieces = new ArrayList<Integer>();
		int pos;
		for (String key : board.keySet()){
			pos = board.get(key).id;
			if (isInMill(pos, board)) pieces.add(pos);
		}
		return pieces;
	}
	
	/**
	 * Fills the given map in place and returns it, replacing entries with the same keys. The
	 * zero-based path uses stage 0 and leaves activeMills as it was.
	 */
	public static Map<String, BoardPoint> initBoard(Map<String,BoardPoint> board, boolean buildNeighbours, int gameType){
		if (!buildNeighbours){
			int thisNeighbours[][];
			if (gameType==1){
				activeMills = standardMills;
				thisNeighbours =  neighbours;
			}else{
				activeMills = diagonalMills;
				thisNeighbours =  diagonalNeighbours;
			}
			for (int i=1; i<25; i++){
				int stage;
				// Ids 1 to 8 get stage 1, 9 to 16 stage 2 and 17 to 24 stage 3, so id 12 gets
				// stage 2.
				if (i<9) stage=1;
				else stage = (i<17)?2:3;
				// The constructor takes neighbour3 before neighbour2, so slot3 and slot2 are
				// passed in that order to keep each field matched to its column.
				board.put(""+i, new BoardPoint(i,stage,null,thisNeighbours[i][slot0],thisNeighbours[i][slot1],thisNeighbours[i][slot3],thisNeighbours[i][slot2]));
			}
		}else{
			int[][] thisNeighbours = (gameType==1)?(zeroBasedNeighbours):(zeroBasedDiagonalNeighbours);
			for (int i=0; i < 24; i++)
				board.put(""+i, new BoardPoint(i,0,null,thisNeighbours[i][slot0],thisNeighbours[i][slot1],thisNeighbours[i][slot3],thisNeighbours[i][slot2]));
		}
		return board;
	}
	
	/**
	 * True when any line through nextId has all three points available, the point itself included.
	 */
	public static boolean isInMill(int nextId, Map<String, BoardPoint> board){
		boolean inMill=false;
		for (int i=0; i<activeMills[nextId].length; i++){
			if (board.get(""+activeMills[nextId][i][0]).available && board.get(""+activeMills[nextId][i][1]).available && board.get(""+activeMills[nextId][i][2]).available){ inMill=true; break; }
		}
		return inMill;
	}
	
	//Returns true if no available point in availableNeighbours has a neighbour that is free in both maps
	public static boolean hasNoMoves(Map<String, BoardPoint> availableNeighbours, Map<String, BoardPoint> board){
		// A neighbour id missing from either map makes get return null and the dereference throw.
		// The catch then ends the scan, and the method returns true.
		try{
		for (String key : availableNeighbours.keySet()){
			if (availableNeighbours.get(key).available){
				// A neighbour id of -1 is skipped. A move counts only when the neighbour is
				// unavailable in both maps.
				if ((availableNeighbours.get(key).neighbour0>=0 && (!availableNeighbours.get(""+availableNeighbours.get(key).neighbour0).available && !board.get(""+availableNeighbours.get(key).neighbour0).available)) || (availableNeighbours.get(key).neighbour1>=0 && (!availableNeighbours.get(""+availableNeighbours.get(key).neighbour1).available && !board.get(""+availableNeighbours.get(key).neighbour1).available)) 
				|| (availableNeighbours.get(key).neighbour3>=0 && (!availableNeighbours.get(""+availableNeighbours.get(key).neighbour3).available && !board.get(""+availableNeighbours.get(key).neighbour3).available)) || (availableNeighbours.get(key).neighbour2>=0 && (!availableNeighbours.get(""+availableNeighbours.get(key).neighbour2).available && !board.get(""+availableNeighbours.get(key).neighbour2).available)))
					return false;
			}
		}
		}catch (Exception e){}
		return true;
	}
	
	/**
	 * True when every available point is in a mill, including when the map is empty or no point is
	 * available. Checking stops at the first available point outside a mill.
	 */
	public static boolean isEveryPieceInMill(Map<String, BoardPoint> board){
		boolean stillInMiddle = true;
		ArrayList<Integer> checked = new ArrayList<Integer>();
		for (String key : board.keySet()){
			// Points that are not available are ignored, so they cannot make the result false.
			if (checked.contains(board.get(key).id) || !board.get(key).available) continue;
			if (!isInMill(board.get(key).id, board)){ stillInMiddle=false; break; }
			checked.add(board.get(key).id);
		}
		return stillInMiddle;
	}
}
