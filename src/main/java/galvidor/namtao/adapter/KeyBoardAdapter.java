package galvidor.namtao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galvidor.namtao.duoihinhbatchu.GalviDorActivity;
import galvidor.namtao.duoihinhbatchu.R;

/**
 * Keys over arrayItemKeyBorad: a bare letter is a key that shows it; a "+x" key is already
 * placed and is hidden, keeping its cell so that positions still match the array.
 */
public class KeyBoardAdapter extends ResultAdapter {

    public KeyBoardAdapter(Context context, String[] arrayItem) {
        super(context, arrayItem);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard, viewGroup, false);
        }
        TextView tvKey = view.findViewById(R.id.tv_item_keyboard);
        tvKey.setTypeface(((GalviDorActivity) mContext).typeok1);
        tvKey.setText(arrayItem[i]);
        view.setVisibility(arrayItem[i].contains("+") ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
