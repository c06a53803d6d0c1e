/*
 * Receives dialog button clicks; every click, whatever button index arrives, ends in a
 * NullPointerException.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import android.content.DialogInterface;

class ReviewPopDlgClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // unsupported
        throw new NullPointerException();
    }
}
