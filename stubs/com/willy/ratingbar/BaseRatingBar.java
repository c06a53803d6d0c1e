// Stand-in for SimpleRatingBar's BaseRatingBar (com.github.ome450901:SimpleRatingBar, package com.willy.ratingbar),
// which Maven Central does not serve. A row of five stars: tapping a star sets the rating to that star's number,
// and the rating listener is told of every change.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFB300");
    private static final int EMPTY_COLOR = Color.parseColor("#BDBDBD");

    private final TextView[] stars = new TextView[NUM_STARS];
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes are not read here, so the bar always has five text stars; SimpleRatingBar
     * reads its srb_ attributes for star count, step size and drawables.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < NUM_STARS; i++) {
            final int starNumber = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(28);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tap changes the rating here, always to a whole star; SimpleRatingBar
                    // also follows a drag across the stars and rounds to its step size.
                    setRating(starNumber, true);
                }
            });
            stars[i] = star;
            addView(star);
        }
        showRating();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        rating = Math.max(0f, Math.min(NUM_STARS, rating));
        if (rating == this.rating)
            return;
        this.rating = rating;
        showRating();
        if (listener != null)
            listener.onRatingChange(this, rating, fromUser);
    }

    private void showRating() {
        for (int i = 0; i < NUM_STARS; i++)
            stars[i].setTextColor(i < rating ? FILLED_COLOR : EMPTY_COLOR);
    }
}
