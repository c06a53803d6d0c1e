/*
 * Routes a click to one of two page-opening methods on the list adapter, picked by a mode fixed
 * when the listener is built.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import android.view.View;

public final class OrderInfoClickListener implements View.OnClickListener
{
    public final int mode;
    public final OrderListMainActivity.ListAdapter adapter;

    public OrderInfoClickListener(final OrderListMainActivity.ListAdapter adapter, final int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view)
    {
        switch(mode)
        {
            // Only mode 0 opens type 3. Every other value, including negatives, falls to the
            // default branch and opens type 2.
            case 0:
                adapter.openKcpPageType3(view);
                break;

            default:
                adapter.openKcpPageType2(view);
        }
    }
}
