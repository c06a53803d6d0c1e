/*
 * Shows the user's push-notification history from the Payco membership server, paged by 10 and
 * filtered by tab (all, order, event, coupon). After the base activity calls `onRequestFinished`,
 * the list and tabs are wired up and page 1 is requested. Scrolling to the end while idle requests
 * the next page until the server's total is reached. `onResponse` replaces the list on page 1,
 * appends on later pages, and feeds the shared `pushes` list that both the adapter and the tap
 * handler index. Tapping a row opens a screen chosen by its content type, and pausing the screen
 * marks the pushes as read.
 */
package daldevex.com.kgcdelivery_android.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponsePush;
import daldevex.com.kgcdelivery_android.model.payco.ResponsePushList;
import daldevex.com.kgcdelivery_android.mypage.CouponActivity;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.orderlist.OrderListMainActivity;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.KcpWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public ListView listView;
    public PushAdapter adapter;
    /**
     * The server's total for the current tab, taken only from a page-1 reply. Further pages are
     * requested while it exceeds `pushes.size()`.
     */
    public long totalCount = 0L;
    /**
     * Holds `ResponsePush` rows in display order. The adapter and `onItemClick` index it directly,
     * so list positions and indexes match.
     */
    public ArrayList pushes;
    /**
     * 1-based number of the page last requested. It is reset to 1 on tab change and rolled back
     * when a later page fails.
     */
    public int page = 1;
    /**
     * Completion date of the first entry of the "all" tab's page 1. It stays null until such a page
     * with at least one entry arrives.
     */
    public String lastPushDate;
    /**
     * The selected tab position: 1 is SMART_ORDER, 2 is EVENT, 3 is COUPON, and 0 requests every
     * type.
     */
    public int pushType = 0;

    /**
     * Recomputed on every scroll callback and read when scrolling stops.
     */
    public boolean isAtListEnd = false;
    /**
     * Blocks a second page request from scrolling while one is in flight. It is cleared by any
     * response that reaches this activity.
     */
    public boolean isLoading = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        setupNavigation(this, false, getString(R.string.title_push), 0);
    }

    /**
     * Leaving the screen counts as having read the list. The new-push flag is cleared by local
     * broadcast and in prefs, and the newest date, once page 1 has given one, is stored as the read marker.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Intent intent = new Intent("broadcastPushNotice");
        intent.putExtra("newPushKey", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        PrefUtil.putBoolean("pref_has_new_push", false);
        if (lastPushDate != null) PrefUtil.putString("pref_last_push_read_date", lastPushDate);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A logged-out user is sent away whenever the screen resumes.
        if (!PrefUtil.getBoolean("pref_login_status")) {
            finish();
        }
    }

    @Override
    public final void onRequestFinished() {
        pushIcon.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.layout_store_list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        ((TabLayout) findViewById(R.id.tl_tab)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting `page` to 1 makes the reply take the page-1 path, which clears the old
                // tab's rows and takes the new total.
                page = 1;
                totalCount = 0L;
                pushType = tab.getPosition();
                loadPushList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The list must exist before the first request, because `onResponse` and the scroll check
        // both use it.
        pushes = new ArrayList();
        loadPushList();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ResponsePush push = (ResponsePush) pushes.get(position);

        // Rows without a type code, including rows that failed to parse, do nothing when tapped.
        if (CommonUtil.isEmpty(push.getPushContentTypeCd())) {
            return;
        }

        if ("SMART_ORDER".equalsIgnoreCase(push.getPushContentTypeCd())) {
            Intent intent = new Intent();
            // With no reference, an order push opens the order list. With a reference, it opens
            // the web view as type 1 with that reference as the page key.
            if (CommonUtil.isEmpty(push.getReferenceValue())) {
                intent.setClass(context, OrderListMainActivity.class);
            } else {
                intent.setClass(context, KcpWebViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("pageKey", push.getReferenceValue());
                intent.putExtra("fromPageKey", "p");
            }


            // `FLAG_ACTIVITY_CLEAR_TOP` lets an instance of the target already in the task be
            // brought forward, with the activities above it cleared.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("EVENT".equalsIgnoreCase(push.getPushContentTypeCd())) {
            Intent intent = new Intent(context, HomeTownMainActivity.class);
            if (!CommonUtil.isEmpty(push.getReferenceValue())) {
                intent.putExtra("eventId", push.getReferenceValue());
            }

            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("COUPON".equalsIgnoreCase(push.getPushContentTypeCd())) {
            Intent intent = new Intent(context, CouponActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("REVIEW".equalsIgnoreCase(push.getPushContentTypeCd())) {
            Intent intent = new Intent();
            // A review push follows the same pattern as an order push, but uses web-view type 2
            // and passes an empty shop id.
            if (CommonUtil.isEmpty(push.getReferenceValue())) {
                intent.setClass(context, OrderListMainActivity.class);
            } else {
                intent.setClass(context, KcpWebViewActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("pageKey", push.getReferenceValue());
                intent.putExtra("shopId", "");
                intent.putExtra("fromPageKey", "p");
            }

            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if("APPSCHEME".equalsIgnoreCase(push.getPushContentTypeCd())) {
            // The reference is appended to the app's scheme base URL and stored app-wide before a
            // deep-link intent is resolved. If no intent is resolved, nothing starts. Any other
            // type code falls through with no action.
            MyApplication.instance.cachedUri = Uri.parse((Constants.getInstance().buildSchemeUrl(context)+push.getReferenceValue()));
            Intent intent = CommonUtil.resolveDeepLinkIntent(context);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is visible. Example: first visible 5 plus 5 visible rows reaches
        // a total of 10, so the end is reached; an empty list never counts as the end.
        this.isAtListEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // All four conditions must hold. Example: total 23 with 20 loaded, stopped at the end and
        // nothing in flight, asks for page 3; at 23 loaded, nothing more is requested.
        if (scrollState == SCROLL_STATE_IDLE && isAtListEnd && (totalCount > pushes.size()) && !isLoading) {
            isLoading = true;
            this.page++;
            loadPushList();
        }
    }

    public final void loadPushList() {
        // Tab 0, or any position not listed, leaves the string empty, so no type filter is sent
        // and all types come back.
        String pushTypeStr = "";
        switch (pushType) {
            case 1:
                pushTypeStr = "SMART_ORDER";
                break;
            case 2:
                pushTypeStr = "EVENT";
                break;
            case 3:
                pushTypeStr = "COUPON";
                break;
        }

        showProgress(context);
        Request request = new Request(API.PaycoMembershipServer.pushHistory);
        PaycoMembershipRequest.addCompanyCd(request);
        // Sends the stored member number as `memberKey`, the page size of 10 and the current page
        // number.
        request.addParam(PrefUtil.getEncryptedString("pref_payco_member_no"), "memberKey");
        request.addParam(10, "pageSize");
        request.addParam(page, "page");
        if (!CommonUtil.isEmpty(pushTypeStr)) {
            request.addParam(pushTypeStr, "pushContentType");
        }
        NetworkTask.send(context, request, this);
    }

    @Override
    public final void onResponse(Response response) {
        super.onResponse(response);
        // Cleared before the API check, so any finished request re-enables paging.
        isLoading = false;
        if (response.api == API.PaycoMembershipServer.pushHistory) {
            hideProgress();
            String result = PaycoMembershipResponse.getResultString(response);
            ResponsePushList responsePushList;
            // Only a missing result string counts as failure. A string that is not valid JSON
            // still builds a list object from a null object.
            if (result == null) {
                responsePushList = null;
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    object = null;
                }
                responsePushList = new ResponsePushList(object);
            }
            if (responsePushList != null) {
                // Page 1 replaces the rows and sets the total, while later pages only append to
                // them.
                if (page == 1) {
                    pushes.clear();
                    totalCount = responsePushList.getTotalCount();
                }

                for (int i = 0; i < responsePushList.resultArray.length(); i++) {
                    // 파싱에 실패한 항목은 빈 항목(내용 없음, 동작 없음)으로 추가된다. 위치와 개수는 그대로 유지된다
                    ResponsePush push;
                    try {
                        push = new ResponsePush(responsePushList.resultArray.getJSONObject(i));
                    } catch (JSONException e) {
                        push = new ResponsePush(new JSONObject());
                    }
                    pushes.add(push);
                }

                // A total of 0 shows the empty layout, even though the page-1 rows have just been
                // replaced.
                if (totalCount == 0L) {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    if (page == 1) {
                        // the read marker is the newest push of all types, so a filtered tab leaves it
                        if (pushType == 0) lastPushDate = ((ResponsePush) pushes.get(0)).getCompleteYmdt();
                        // Each page-1 reply gets a fresh adapter, and later pages only notify the
                        // existing one of the appended rows.
                        adapter = new PushAdapter();
                        listView.setAdapter(adapter);
                    }

                    adapter.notifyDataSetChanged();
                }
            } else if (page == 1) {
                // A failed first page shows the empty layout instead of the list.
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                // a later page that fails keeps the list and is asked for again on the next scroll
                page--;
            }
        }
    }

    /**
     * Adapter over the activity's `pushes` list. It reads the outer fields directly, so its count
     * and rows always match the current contents.
     */
    public class PushAdapter extends BaseAdapter {

        public final LayoutInflater inflater;

        public PushAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            return pushes.size();
        }

        @Override
        public final Object getItem(int position) {
            return pushes.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard row recycling: a new row is inflated with a `ViewHolder` stored as its tag,
            // and a recycled row reuses that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_push_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_row_content);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_row_date);
                viewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ResponsePush push = (ResponsePush) pushes.get(position);
            if (!CommonUtil.isEmpty(PrefUtil.getString("pref_last_push_read_date"))) {
                PrefUtil.getString("pref_last_push_read_date").compareTo(push.getCompleteYmdt());
            }

            // The arrow is shown only for the five type codes that `onItemClick` acts on, so it
            // marks the rows that open something when tapped.
            if (CommonUtil.isEmpty(push.getPushContentTypeCd())) {
                viewHolder.moreIcon.setVisibility(View.INVISIBLE);
            } else if ("SMART_ORDER".equalsIgnoreCase(push.getPushContentTypeCd())
                    || "EVENT".equalsIgnoreCase(push.getPushContentTypeCd())
                    || "COUPON".equalsIgnoreCase(push.getPushContentTypeCd())
                    || "REVIEW".equalsIgnoreCase(push.getPushContentTypeCd())
                    || "APPSCHEME".equalsIgnoreCase(push.getPushContentTypeCd())) {
                viewHolder.moreIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moreIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.contentText.setText(push.getContent());
            viewHolder.dateText.setText(push.getCompleteYmdt());
            return convertView;
        }
    }

    /**
     * Caches one row's views so a recycled row skips `findViewById`.
     */
    public class ViewHolder {
        public TextView contentText;
        public TextView dateText;
        public ImageView moreIcon;
    }

}
