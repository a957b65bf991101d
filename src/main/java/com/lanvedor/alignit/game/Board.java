package com.lanvedor.alignit.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * All of the logic for generating moves and evaluating positions is in this class
 */
public class Board
{
   // Valid moves for a player
   public static List<List<Integer>> adjacency;

   // Valid mills
   public static List<List<Integer>> mills;

   // How many pieces per player
   public static int piecesPerPlayer = 9;

   // Define adjacency table (Which positions are valid move destinations from a particular position
   private static final Integer[][] standardAdjacencyTable = {
         {1, 3, 9}, {0, 2, 4}, {1, 5, 14},
         {0, 4, 10, 6}, {1, 3, 5, 7}, {2, 4, 8, 13},
         {3, 7, 11}, {4, 6, 8}, {5, 7, 12},
         {0, 10, 21}, {3, 9, 11, 18}, {6, 10, 15},
         {8, 13, 17}, {5, 12, 14, 20}, {2, 13, 23},
         {11, 16, 18}, {15, 17, 19}, {12, 16, 20},
         {10, 19, 21, 15}, {16, 18, 20, 22}, {13, 17, 19, 23},
         {9, 18, 22}, {19, 21, 23}, {14, 20, 22}};
   /**
    * Indexed by point 0-23; each list is wrapped unmodifiable so callers cannot alter the rules.
    */
   public static final List<List<Integer>> standardAdjacency;
   static
   {
      List<List<Integer>> local = new ArrayList<List<Integer>>();
      for(int i = 0; i < standardAdjacencyTable.length; i++)
         local.add(Collections.unmodifiableList(Arrays.asList(standardAdjacencyTable[i])));
      standardAdjacency = Collections.unmodifiableList(local);
   }

   // Define mills
   private static final Integer[][] standardMillTable = {
         {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
         {9, 10, 11}, {12, 13, 14}, {15, 16, 17},
         {18, 19, 20}, {21, 22, 23}, {0, 9, 21},
         {3, 10, 18}, {6, 11, 15}, {1, 4, 7},
         {16, 19, 22}, {8, 12, 17}, {5, 13, 20},
         {2, 14, 23}, {0, 3, 6}, {2, 5, 8},
         {15, 18, 21}, {17, 20, 23}};
   public static final List<List<Integer>> standardMills;
   static
   {
      List<List<Integer>> local = new ArrayList<List<Integer>>();
      for(int i = 0; i < standardMillTable.length; i++)
         local.add(Collections.unmodifiableList(Arrays.asList(standardMillTable[i])));
      standardMills = Collections.unmodifiableList(local);
   }

   // Define variant adjacency table
   private static final Integer[][] variantAdjacencyTable = {
         {1, 9}, {0, 2, 4}, {1, 14},
         {4,10}, {1, 3, 5, 7}, {4,13},
         {7,11}, {4, 6, 8}, {7,12},
         {0, 10, 21},{3, 9, 11, 18}, {6, 10, 15},
         {8, 13, 17},{5, 12, 14, 20}, {2, 13, 23},
         {11,16}, {15, 17, 19},{12, 16},
         {10, 19}, {16, 18, 20, 22}, {13, 19},
         {9, 22}, {19, 21, 23}, {14, 22}};
   /**
    * Same as the standard table without the links 0-3, 3-6, 2-5, 5-8, 15-18, 18-21, 17-20 and
    * 20-23, matching the four mills absent from variantMills.
    */
   public static final List<List<Integer>> variantAdjacency;
   static
   {
      List<List<Integer>> local = new ArrayList<List<Integer>>();
      for(int i = 0; i < variantAdjacencyTable.length; i++)
         local.add(Collections.unmodifiableList(Arrays.asList(variantAdjacencyTable[i])));
      variantAdjacency = Collections.unmodifiableList(local);
   }

   // Define variant mills
   private static final Integer[][] variantMillTable = {
         {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
         {9, 10, 11}, {12, 13, 14}, {15, 16, 17},
         {18, 19, 20}, {21, 22, 23}, {0, 9, 21},
         {3, 10, 18}, {6, 11, 15}, {1, 4, 7},
         {16, 19, 22}, {8, 12, 17}, {5, 13, 20},
         {2, 14, 23}};
   public static final List<List<Integer>> variantMills;
   static
   {
      List<List<Integer>> local = new ArrayList<List<Integer>>();
      for(int i = 0; i < variantMillTable.length; i++)
         local.add(Collections.unmodifiableList(Arrays.asList(variantMillTable[i])));
      variantMills = Collections.unmodifiableList(local);
   }

   // Variant (1 variant, anything else standard)
   private int variant;

   /**
    * points[i] is 0 for empty, otherwise the owner index plus one.
    */
   private int[] points;
   /**
    * Counts pieces a player still owns, in hand or placed; only captures lower it, so the
    * under-three test also works while placing.
    */
   private int [] piecesLeft;
   private int[] piecesInHand;
   private int currentPlayer;
   /**
    * Kept in step with every state change: the sum of points[i] * 3^i plus turn and placed-count
    * terms.
    */
   private long hash;

   private static long[] hashPowers;
   // Setup hash powers
   static
   {
      // Base 3 because each point holds 0, 1 or 2; entries from 3^40 on overflow and wrap in a
      // long.
      hashPowers = new long[64];
      hashPowers[0] = 1;
      for(int i = 1; i < hashPowers.length; i++)
         hashPowers[i] = hashPowers[i-1] * 3;
   }

   // Construct a board, and initialize pieces
   public Board(int _currentPlayer, int _variant)
   {
      points = new int[24];
      variant = _variant;
      // These static tables are shared by all boards, so each new Board(int, int) switches the
      // variant for every existing board, scorer and AI.
      if(variant == 1) {
         adjacency = Board.variantAdjacency;
         mills = Board.variantMills;
      }
      else
      {
         adjacency = Board.standardAdjacency;
         mills = Board.standardMills;
      }

      for(int i = 0; i < points.length; i++)
         points[i] = 0;

      currentPlayer = _currentPlayer;

      piecesInHand = new int[2];
      piecesInHand[1] = piecesInHand[0] = piecesPerPlayer;

      piecesLeft = new int[2];
      piecesLeft[1] = piecesLeft[0] = piecesPerPlayer;

      hash = 0L;
   }

   // Clone a board
   public Board(Board other)
   {
      // Arrays are cloned so the copy can be searched independently; the static tables are left as
      // they are.
      points = other.points.clone();
      currentPlayer = other.currentPlayer;
      variant = other.variant;
      piecesInHand = other.piecesInHand.clone();
      piecesLeft = other.piecesLeft.clone();
      hash = other.hash;
   }
   // Get current player
   public int getCurrentPlayer()
   {
      return this.currentPlayer;
   }

   // Get opponent for current player
   public int getOpponent()
   {
      // Players are 0 and 1, so this flips between them.
      return (currentPlayer + 1) % 2;
   }

   // Are all pieces of a specific player in a mill
   public boolean allInMills(int player)
   {
      // A player with no pieces on the board counts as all in mills.
      for(int i = 0; i < points.length; i++)
         if(points[i] == player + 1 && !wouldFormMill(-1,i,player))
            return false;
      return true;
   }

   // Returns true if completing a move would complete a mill
   public boolean wouldFormMill(int from, int to, int player)
   {
      // to counts as the player's and from as vacated, so a piece sliding along its own line never
      // completes it; from is -1 for placements. Example: with player 0 on 1 and 2,
      // wouldFormMill(-1, 0, 0) is true via {0, 1, 2}.
      for(List<Integer> mill: mills)
      {
         if(mill.contains(to))
         {
            boolean complete = true;
            for(Integer i: mill)
            {
               if(i == from)
                  complete = false;
               else
               {
                  if(i != to)
                  {
                     if(points[i] != player + 1)
                        complete = false;
                  }
               }
            }
            if(complete)
               return true;
         }
      }
      return false;
   }

   // Add moves which remove a piece to a collection
   private void addRemovalMoves(SortedSet<ScoredMove> moveList, Move baseMove, MoveScorer scorer)
   {
      // pieces inside a mill can only be removed if all pieces of the opponent are inside mills
      boolean opponentAllInMills = allInMills(getOpponent());
      // One removal move per eligible opponent piece.
      for(int i = 0; i < points.length; i++)
      {
         if(points[i] == getOpponent() + 1)
         {
            // check if piece is in a mill
            if( opponentAllInMills || !wouldFormMill( -1, i, getOpponent()))
            {
               // Keeps the base move's from and to, adding the removal target.
               Move move = new Move(baseMove.getFrom(), baseMove.getTo(), i);
               moveList.add(new ScoredMove(move, scorer.score(this, move)));
            }
         }
      }
   }

   // Score and sort moves from best to worst
   private static final class ScoredMove implements Comparable
   {
      private Move move;
      private int score;

      public ScoredMove(Move _move, int _score)
      {
         move = _move;
         score = _score;
      }

      /**
       * Descending score, then hash and fields, so distinct moves with equal scores both stay in
       * the TreeSet; 0 only for identical moves.
       */
      public int compareMoves(ScoredMove other)
      {
         if(this.score > other.score)
            return -1;
         if(this.score < other.score)
            return 1;
         if(this.move.hashCode() < other.move.hashCode())
            return -1;
         if(this.move.hashCode() > other.move.hashCode())
            return 1;
         int diff = this.move.getFrom() - other.move.getFrom();
         if(diff != 0)
            return diff;
         diff = this.move.getTo() - other.move.getTo();
         if(diff != 0)
            return diff;
         diff = this.move.getRemoved() - other.move.getRemoved();
         if(diff != 0)
            return diff;
         return 0;
      }

      public Move getMove()
      {
         return move;
      }

      @Override
      public int compareTo(Object o)
      {
         return compareMoves((ScoredMove)o);
      }

      @Override
      public boolean equals(Object obj)
      {
         if(this == obj)
            return true;
         if(obj == null)
            return false;
         if(getClass() != obj.getClass())
            return false;
         ScoredMove other = (ScoredMove) obj;
         if(move == null)
         {
            if(other.move != null)
               return false;
         }
         else if(!move.equals(other.move))
            return false;
         if(score != other.score)
            return false;
         return true;
      }

      @Override
      public int hashCode()
      {
         final int prime = 31;
         int result = 1;
         result = prime * result + ((move == null) ? 0 : move.hashCode());
         result = prime * result + score;
         return result;
      }
   }

   // Generate all moves for the current player, and sort them from best to worst
   public List<Move> generateMoves(MoveScorer scorer)
   {
      // If we have no scorer, create a dummy one
      if(scorer == null)
         scorer = new MoveScorer() { @Override public int score(Board b, Move m) { return 0; } };

      // Move collection, sorted from best to worst, by score
      SortedSet<ScoredMove> moves = new TreeSet<ScoredMove>();

      // Placement lasts while the side to move has pieces in hand; sliding starts only once the
      // hand is empty.
      if(getPiecesInHand() > 0)
      {
         // We can place pieces anywhere they are empty
         for (int i = 0; i < points.length; i++)
            if (points[i] == 0)
            {
               Move move = new Move(i);
               // A mill-forming placement is expanded into one move per removable piece instead of
               // being added alone.
               if (wouldFormMill(-1, i, currentPlayer))
                  addRemovalMoves(moves, move, scorer);
               else
                  moves.add(new ScoredMove(move, scorer.score(this, move)));
            }
      }
      else
      {
         // We must move pieces along the board
         if(getPiecesLeft() <= 3)
         {
         }

         // Jumping not allowed, so check every "from" position (ie our pieces) and find
         // valid "to" positions (ie spaces adjacent which are empty)
         for(int from = 0; from < points.length; from++)
         {
            // Only pieces of the side to move, sliding to empty points in the active variant's
            // adjacency table.
            if(points[from] == currentPlayer + 1)
               for(Integer toi: adjacency.get(from))
               {
                  int to = toi;
                  if(points[to] == 0)
                  {
                     Move move = new Move(from, to);
                     if (wouldFormMill(from, to, currentPlayer))
                        addRemovalMoves(moves, move, scorer);
                     else
                        moves.add(new ScoredMove(move, scorer.score(this, move)));
                  }
               }
         }
      }

      // Order is best score first.
      List<Move> results = new ArrayList<Move>();
      for(ScoredMove sm: moves)
         results.add(sm.getMove());
      return results;
   }

   // Make a move on the board
   public void applyMove(Move move)
   {
      // Remove piece from original position
      if(move.getFrom() == -1)
         decrementPiecesInHand();
      else
         clearPoint(move.getFrom());

      // Add piece to destination
      setPoint(move.getTo(), currentPlayer);

      // Remove capture piece from the board
      if(move.getRemoved() != -1)
      {
         // No legality check is made here; isLegal does that.
         clearPoint(move.getRemoved());
         // Decremented before switchTurn, while getOpponent still names the captured side.
         piecesLeft[getOpponent()]--;
      }

      // Switch to the next player
      switchTurn();
   }

   // Get point on board (0 empty, otherwise owning player + 1)
   public int getPoint(int index)
   {
      // Reject indices outside 0-23 instead of letting the array throw.
      if(index < 0 || index >= 24)
         throw new IllegalArgumentException();

      return points[index];
   }

   // Get number of pieces current player has in hand
   public int getPiecesInHand()
   {
      return piecesInHand[currentPlayer];
   }

   public void undoMove(Move move)
   {
      // Switch back first so currentPlayer is the mover again; undo must receive the exact move
      // last applied.
      switchTurn();

      if(move.getFrom() == -1)
         incrementPiecesInHand();
      else
         setPoint(move.getFrom(), currentPlayer);

      clearPoint(move.getTo());

      if(move.getRemoved() != -1)
      {
         // Restores the captured piece to the mover's opponent and gives its count back.
         setPoint(move.getRemoved(), getOpponent());
         piecesLeft[getOpponent()]++;
      }
   }

   public int getHandCount(int playerIndex)
   {
      return piecesInHand[playerIndex];
   }

   public boolean isInMill(int index)
   {
      // points[index] - 1 is the owner; an empty point is never in a mill.
      if(points[index] != 0)
         return wouldFormMill(-1, index, points[index]-1);
      else
         return false;
   }

   public boolean isLegal(Move move)
   {
      // The target must be empty for placements and slides alike.
      if(points[move.getTo()] != 0)
         return false;

      if(move.getFrom() != -1)
      {
         if(points[move.getFrom()] - 1 != currentPlayer)
            return false;

         if(getPiecesLeft() <= 3)
         {
         }

         // Slides must follow the active adjacency table; jumping is not accepted.
         if( !adjacency.get(move.getFrom()).contains(move.getTo()) )
            return false;

         // A piece on the board cannot move while pieces remain in hand.
         if(getPiecesInHand() > 0)
            return false;
      }
      else
      {
         if(getPiecesInHand() == 0)
            return false;
      }

      // A mill-forming move is legal without its removal too: the player's screen checks the move
      // before the tap that picks the disk to take.
      if(move.getRemoved() != -1)
      {
         // Removal needs a mill, must target an opponent piece, and a mill piece only when all
         // opponent pieces are in mills.
         if(!wouldFormMill(move.getFrom(), move.getTo(), currentPlayer))
            return false;

         if(points[move.getRemoved()]-1 != getOpponent())
            return false;

         if(isInMill(move.getRemoved()) && !allInMills(getOpponent()))
            return false;
      }
      return true;
   }

   public int getPiecesLeft()
   {
      return piecesLeft[currentPlayer];
   }

   public int getOpponentPiecesLeft()
   {
      return piecesLeft[getOpponent()];
   }

   //
   // Private utility functions
   //

   private void switchTurn()
   {
      // Remove the old turn term before flipping and add the new one after, so hash stays in step.
      hash -= currentPlayer * hashPowers[24];
      currentPlayer = getOpponent();
      hash += currentPlayer * hashPowers[24];
   }

   private void incrementPiecesInHand()
   {
      // Placed count is 18 minus both hands; after three placements the term is 3 * 3^25.
      hash -= (piecesPerPlayer * 2 - piecesInHand[0] - piecesInHand[1]) * hashPowers[25];
      piecesInHand[currentPlayer]++;
      hash += (piecesPerPlayer * 2 - piecesInHand[0] - piecesInHand[1]) * hashPowers[25];
   }

   private void decrementPiecesInHand()
   {
      hash -= (piecesPerPlayer * 2 - piecesInHand[0] - piecesInHand[1]) * hashPowers[25];
      piecesInHand[currentPlayer]--;
      hash += (piecesPerPlayer * 2 - piecesInHand[0] - piecesInHand[1]) * hashPowers[25];
   }

   private void clearPoint(int index)
   {
      // Subtract before zeroing, while points[index] still holds the owner.
      hash -= points[index] * hashPowers[index];
      points[index] = 0;
   }

   private void setPoint(int index, int pieceOwner)
   {
      // The owner is stored plus one, so player 1 on point 2 adds 2 * 3^2 = 18.
      points[index] = pieceOwner + 1;
      hash += points[index] * hashPowers[index];
   }

   public long getHash()
   {
      return hash;
   }

   public boolean isGameOver()
   {
      // The side to move loses below three pieces or with no legal move.
      if(getPiecesLeft() < 3)
         return true;
      if (generateMoves(null).isEmpty())
         return true;
      return false;
   }
}
