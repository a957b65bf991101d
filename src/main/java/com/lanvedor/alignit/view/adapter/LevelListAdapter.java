/*
 * Builds the level selection list, where each row shows as unlocked or locked according to the
 * matching StageInfo's active flag. An unlocked row shows its label, star rating and two rule
 * lines taken from an AlignTables limit table chosen by the variant passed at construction. A tap
 * on an unlocked row is reported to the LevelClickListener with the row position.
 */
package com.lanvedor.alignit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AlignTables;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.game.StageInfo;
import com.lanvedor.alignit.view.LevelClickListener;

import java.util.ArrayList;

public class LevelListAdapter extends BaseAdapter {

	private Context context;
	ArrayList<StageInfo> levels;
	LevelClickListener listener;
	/**
	 * 1 selects levelLimits; any other value selects levelLimitsAlt.
	 */
	private int variant;

	public LevelListAdapter(Context context, int variant, ArrayList<StageInfo> levels, LevelClickListener listener) {
		this.context = context;
		this.variant = variant;
		this.levels = levels;
		this.listener = listener;
	}

	public int getCount() {
		return levels.size();
	}

	/**
	 * Rows are identified only by position, so no item or stable id is provided.
	 */
	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(final int position, View v, ViewGroup viewGroup) {
		// Rows are recycled, so both branches below set visibility and a click listener again;
		// otherwise a reused row could keep another row's state.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.level_list, null);
		}
		RelativeLayout root = (RelativeLayout) v.findViewById(R.id.rl_root);		
		RelativeLayout rl_level1 = (RelativeLayout) v.findViewById(R.id.rl_level1);
		RelativeLayout rl_level1_locked = (RelativeLayout) v.findViewById(R.id.level1_locked);
		if (levels.get(position).active) {

			rl_level1.setVisibility(View.VISIBLE);
			rl_level1_locked.setVisibility(View.GONE);
			root.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// The int position is widened to long for the listener.
					listener.onLevelClick(position);

				}
			});
			
			TextView tv_beating_number = (TextView) v.findViewById(R.id.tv_unlockedCountEasy1);
			UiHelper.setTextViewChillerFont(tv_beating_number, context);
			RatingBar ratingBar = (RatingBar) v.findViewById(R.id.level_rating1);
			// The row's stars are shown as the rating.
			ratingBar.setRating(levels.get(position).stars);
			ratingBar.setSelected(false);
			TextView rule1 = (TextView) v.findViewById(R.id.rule11);
			UiHelper.setTextViewChillerFont(rule1, context);
			TextView rule2 = (TextView) v.findViewById(R.id.rule21);
			// Variant 1 reads levelLimits and any other variant reads levelLimitsAlt. Both are indexed
			// by position, so each needs a row per level with two entries. For example, {20, 3}
			// shows "1. Max 20 moves" and "2. Win by 7-3".
			if (variant == 1) {
				rule1.setText("1. Max " + AlignTables.levelLimits[position][0] + " moves");
				rule2.setText("2. Win by 7-" + AlignTables.levelLimits[position][1]);
			} else {
				rule1.setText("1. Max " + AlignTables.levelLimitsAlt[position][0] + " moves");
				rule2.setText("2. Win by 7-" + AlignTables.levelLimitsAlt[position][1]);
			}
			UiHelper.setTextViewChillerFont(rule2, context);
			tv_beating_number.setText(levels.get(position).label);
		} else {
			rl_level1.setVisibility(View.INVISIBLE);
			rl_level1_locked.setVisibility(View.VISIBLE);
			// A locked row gets an empty listener, which replaces any listener left on a recycled
			// row, so taps on it do nothing.
			root.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

				}
			});
		}
		return v;
	}

}
