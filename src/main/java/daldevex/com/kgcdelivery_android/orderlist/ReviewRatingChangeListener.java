package daldevex.com.kgcdelivery_android.orderlist;

import com.willy.ratingbar.BaseRatingBar;

/**
 * Rating bar listener; the new rating arrives as ratingCount.
 */
class ReviewRatingChangeListener implements BaseRatingBar.OnRatingChangeListener
{
    @Override
    public void a(float ratingCount)
    {
        // unsupported
        throw new NullPointerException();
    }
}
