package com.lanvedor.alignit.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AppGlobals;

/**
 * Draws one piece image centred on (x, y), scaled to a square whose side is twice
 * AppGlobals.pieceRadius.
 */
public class PieceView extends View{
	
	Paint paint = new Paint();
	
	Context context;
	int x,y,type;
	
	public PieceView(Context context, float x, float y, int type) {
		  super(context);
		  this.x=(int)x; this.y=(int)y;
		  this.type=type;
		  this.context=context;
		 }
	 
	 @Override
	 public void onDraw(Canvas canvas) {
	   
	  try{
	   Drawable drawable = null;
	   if (type==1) drawable = context.getResources().getDrawable(R.drawable.player_one_dice);
	   else if (type==2) drawable = context.getResources().getDrawable(R.drawable.player_two_dice);
 	   else if (type==3) drawable = context.getResources().getDrawable(R.drawable.turn);
	   else if (type==4) drawable = context.getResources().getDrawable(R.drawable.cursor);
	   else if (type==5) drawable = context.getResources().getDrawable(R.drawable.red_turn);
 	   // A type outside 1 to 5 leaves drawable null; the catch swallows the exception and nothing
 	   // is drawn.
 	   Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		Matrix matrix = new Matrix();
		// With pieceRadius = 20 and an 80x80 bitmap, both factors are 0.5, so a 40x40 image is
		// drawn from (x-20, y-20).
		float scaleWidth = (AppGlobals.pieceRadius*2) / bitmap.getWidth();
		float scaleHeight = (AppGlobals.pieceRadius*2) / bitmap.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(),matrix, false),(x-AppGlobals.pieceRadius),(y-AppGlobals.pieceRadius),paint);
	  }catch (Exception e){}
	 
	  
	 }
	
}
