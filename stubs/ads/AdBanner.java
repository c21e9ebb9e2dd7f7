/*
 * Stand-in for the ad network's banner, which can't be had here: a plain strip that says "Ad".
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {
    public AdBanner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
