/*
 * Receives rating-bar changes; every change, whether from the user or not, ends in a
 * NullPointerException.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import com.willy.ratingbar.BaseRatingBar;

class ReviewRatingChangeListener implements BaseRatingBar.OnRatingChangeListener
{
    @Override
    public void onRatingChange(BaseRatingBar ratingBar, float ratingCount, boolean fromUser)
    {
        // unsupported
        throw new NullPointerException();
    }
}
