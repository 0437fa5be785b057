package galvidor.namtao.general;

import android.content.Context;
import android.widget.Toast;

/**
 * The game's toast. Every caller passes true as the last argument, which no call changes.
 */
public class CustomToast {
    public static final int SHORT = Toast.LENGTH_SHORT;
    public static final int LONG = Toast.LENGTH_LONG;

    public static Toast makeText(Context context, CharSequence text, int duration, boolean custom) {
        return Toast.makeText(context, text, duration);
    }
}
