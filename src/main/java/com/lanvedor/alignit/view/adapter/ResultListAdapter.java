/*
 * Shows game results as a four-column table: row 0 is a fixed header, and every later row shows
 * one GameScore's id, opponent, outcome and remark. Column widths are computed once in the
 * constructor from the given width and applied to every row in getView.
 */
package com.lanvedor.alignit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.common.dto.BluetoothGameScore;
import com.lanvedor.alignit.common.model.GameScore;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {
    private Context context;
    List<GameScore> results;
    private int gameNoWidth;
    private int opponentWidth;
    private int resultWidth;
    private int remarkWidth;

    public ResultListAdapter(Context context, List<GameScore> results, int width) {
        this.context = context;
        this.results = results;
        // The game number column takes a fifth, opponent and result take a quarter each, and
        // remarks take the rest minus 4 pixels. With a width of 1080 this gives 216, 270, 270 and
        // 320, and rounding from integer division is absorbed by the remark column.
        gameNoWidth = width / 5;
        opponentWidth = width / 4;
        resultWidth = width / 4;
        remarkWidth = width - gameNoWidth - opponentWidth - resultWidth - 4;
    }

    public int getCount() {
        return results.size();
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
        // Recycled rows are reused, so widths, fonts and all four texts are set again on every
        // call, including for the header.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.result_list, null);
        }
        TextView gameNoText = (TextView) v.findViewById(R.id.tv_game_no);
        TextView opponentText = (TextView) v.findViewById(R.id.tv_opponent_name);
        TextView resultText = (TextView) v.findViewById(R.id.tv_result);
        TextView remarkText = (TextView) v.findViewById(R.id.tv_remark);
        gameNoText.setWidth(gameNoWidth);
        opponentText.setWidth(opponentWidth);
        resultText.setWidth(resultWidth);
        remarkText.setWidth(remarkWidth);
        UiHelper.setTextViewChillerFont(gameNoText, context);
        UiHelper.setTextViewChillerFont(opponentText, context);
        UiHelper.setTextViewChillerFont(resultText, context);
        UiHelper.setTextViewChillerFont(remarkText, context);
        // Position 0 always shows the header, so the first element of the list is never read.
        if (position == 0) {
            gameNoText.setText("GAME NO.");
            opponentText.setText("OPPONENT");
            resultText.setText("RESULT");
            remarkText.setText("REMARK");
        } else {
            GameScore result = results.get(position);
            gameNoText.setText("" + result.getGameId());
            opponentText.setText(result.getOpponentName());
            // Any result other than USER_WON or OPPONENT_WON shows "GAME DRAW".
            if (result.getGameResult() == BluetoothGameScore.USER_WON) {
                resultText.setText("YOU WON");
            } else if (result.getGameResult() == BluetoothGameScore.OPPONENT_WON) {
                resultText.setText("YOU LOOSE");
            } else {
                resultText.setText("GAME DRAW");
            }
            remarkText.setText(result.getGameResultString());
        }
        return v;
    }


}
