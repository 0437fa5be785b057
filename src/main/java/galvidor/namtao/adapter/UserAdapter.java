/*
 * Shows the users of lstUser in a RecyclerView in the list's own order, with the place taken from
 * the position rather than from the user. The caller must therefore sort the list before handing
 * it over. Rows only change after the adapter is told to rebind them.
 */
package galvidor.namtao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import galvidor.namtao.duoihinhbatchu.GalviDorActivity;
import galvidor.namtao.duoihinhbatchu.R;
import galvidor.namtao.model.User;

/**
 * The rank list: for each user in order, the place, the name and the level.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    Context mContext;
    ArrayList<User> lstUser;

    public UserAdapter(Context context, ArrayList<User> lstUser) {
        mContext = context;
        this.lstUser = lstUser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = lstUser.get(position);
        // Joining with "" turns the int into text. Passing the int itself to setText would be read
        // as a string resource id. Position 0 shows "1".
        holder.tvTop.setText("" + (position + 1));
        holder.tvName.setText(user.getName());
        holder.tvLevel.setText("Level " + user.getLevel());
    }

    @Override
    public int getItemCount() {
        return lstUser.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTop, tvName, tvLevel;

        ViewHolder(View itemView) {
            super(itemView);
            tvTop = itemView.findViewById(R.id.tv_user_top);
            tvName = itemView.findViewById(R.id.tv_user_name);
            tvLevel = itemView.findViewById(R.id.tv_user_level);
            // Only the name gets the activity's second typeface. The cast needs mContext to be a
            // GalviDorActivity.
            tvName.setTypeface(((GalviDorActivity) mContext).typeok2);
        }
    }
}
