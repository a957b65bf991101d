/*
 * Builds title-less custom dialogs from inflated layouts. showAlert shows a message with its own
 * close button, and showProgressAlert shows a message over an animated dots bar that only
 * dismiss() can close. Each show call replaces the shared dialog and view fields, so dismiss()
 * always acts on the latest dialog. Callers pass the content size in pixels.
 */
package com.lanvedor.alignit.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.alignit.R;

public class MessageDialog {
    View dialogView;
	/**
	 * The dialog from the latest show call; dismiss() acts on this one only.
	 */
	Dialog dialog;
	 TextView messageView;
	 ImageView closeButton;
Context context;
int spareCounter=0,spareX=0,spareY=0;
public MessageDialog(Context context) {
	this.context=context;
}

/**
 * Dismisses only the most recently shown dialog; before any show call, dialog is null.
 */
public void dismiss() {
	dialog.dismiss();
}
public void showAlert(String message,int width,int height) {
	// Each show call replaces dialog and the view fields, so an earlier dialog can no longer be
	// closed through dismiss(), only through its own close button.
	dialog=new Dialog(context);
	// The layout is inflated without a parent, so its root layout params are ignored and the size
	// passed to setContentView decides the dialog's content size.
	dialogView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_without_redirect_layout, null);
	messageView=(TextView) dialogView.findViewById(R.id.message);
	// Applied after the view is found and before the text is set, so the message is drawn in that
	// typeface from the start.
	UiHelper.setTextViewChillerFont(messageView, context);
	closeButton=(ImageView) dialogView.findViewById(R.id.button_close);
	// The close button dismisses its own dialog, even after a later show call.
	final Dialog shownDialog = dialog;
	closeButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			shownDialog.dismiss();
		}
	});
	messageView.setText(message);
	// Must come before setContentView, because Android rejects window features requested after
	// content is set.
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	// The caller's width and height are used exactly, so a long message may be clipped rather than
	// grow the dialog.
	dialog.setContentView(dialogView, new ViewGroup.LayoutParams(width,height));
	dialog.show();
	
}

/**
 * This layout has no close button wired up, so the caller must call dismiss().
 */
public void showProgressAlert(String message,int width,int height) {
	dialog=new Dialog(context);
	// The progress layout is inflated the same way, so the size is again set only by
	// setContentView.
	dialogView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_with_progress_layout, null);
	messageView=(TextView) dialogView.findViewById(R.id.message);
	DotsProgressBar progressBar=(DotsProgressBar) dialogView.findViewById(R.id.dot_progress);
	
	progressBar.setDotsCount(5);
	// Restarts from the first dot, so the new count of 5 applies from the first frame.
	progressBar.startAnimation();
	
	
	messageView.setText(message);
	UiHelper.setTextViewChillerFont(messageView, context);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(dialogView, new ViewGroup.LayoutParams(width,height));
	dialog.show();
}

}
