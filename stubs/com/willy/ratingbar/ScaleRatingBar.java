// Stands in for willy's SimpleRatingBar (com.github.ome450901:SimpleRatingBar, not on Maven Central): the star
// rating view. It keeps the rating and shows it as text (filled and empty stars), out of 5.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScaleRatingBar extends TextView {
    private static final int NUM_STARS = 5;
    private float rating;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        StringBuilder stars = new StringBuilder();
        for (int i = 1; i <= NUM_STARS; i++) {
            stars.append(i <= Math.round(this.rating) ? '\u2605' : '\u2606');
        }
        setText(stars);
    }
}
