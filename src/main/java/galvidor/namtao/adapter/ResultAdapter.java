/*
 * Binds each string of the answer array to one grid cell, choosing the text and background from
 * that string alone, so a cell redraws correctly each time the grid asks for it again.
 * KeyBoardAdapter reuses this class's array, count and id methods and overrides only the cell
 * view.
 */
package galvidor.namtao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galvidor.namtao.duoihinhbatchu.GalviDorActivity;
import galvidor.namtao.duoihinhbatchu.R;

/**
 * Answer slots over arrayItemResult: "-" is a gap between words, "+x" and "+" are empty slots,
 * and a bare letter is a filled slot that shows the letter.
 */
public class ResultAdapter extends BaseAdapter {
    /**
     * The owning activity; getView casts it to GalviDorActivity to read the shared typeface, so
     * any other Context throws ClassCastException.
     */
    Context mContext;
    String[] arrayItem;

    public ResultAdapter(Context context, String[] arrayItem) {
        mContext = context;
        this.arrayItem = arrayItem;
    }

    @Override
    public int getCount() {
        return arrayItem.length;
    }

    @Override
    public Object getItem(int i) {
        return arrayItem[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_result, viewGroup, false);
        }
        TextView tvItem = view.findViewById(R.id.tv_item_result);
        tvItem.setTypeface(((GalviDorActivity) mContext).typeok1);
        String item = arrayItem[i];
        if (item.equals("-")) {
            tvItem.setText("");
            // Resource 0 removes any background left on a recycled cell, so a gap reused from a
            // filled slot shows nothing.
            tvItem.setBackgroundResource(0);
        } else if (item.contains("+")) {
            tvItem.setText("");
            tvItem.setBackgroundResource(R.drawable.bt_item_result);
        } else {
            tvItem.setText(item);
            tvItem.setBackgroundResource(R.drawable.bt_item_filled);
        }
        return view;
    }
}
