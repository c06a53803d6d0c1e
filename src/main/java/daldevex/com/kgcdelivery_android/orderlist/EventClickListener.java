/*
 * Opens the event web view for the event id given at construction whenever the bound view is
 * clicked, handing that id over as the "eventId" intent extra.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import android.content.Intent;
import android.view.View;

import daldevex.com.kgcdelivery_android.webview.EventWebViewActivity;

public final class EventClickListener implements View.OnClickListener
{
    public final OrderListMainActivity activity;
    public final String eventId;

    public EventClickListener(final OrderListMainActivity activity, final String eventId)
    {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View view)
    {
        final Intent intent = new Intent(activity, EventWebViewActivity.class);
        intent.putExtra("eventId", eventId);
        // With CLEAR_TOP, an EventWebViewActivity already in the task has the activities above it
        // closed instead of another copy being stacked on top.
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
