/*
 * Shows a signed-in user's order history as a paged list, with an optional event banner above it.
 * onRequestFinished finds the views, attaches the adapter and starts the first load, and onResume
 * resets to page 1 and reloads. requestOrders asks for one page of orders plus banners. onResponse
 * merges each page into orderList and then asks for the status of that page's shops, and only that
 * second reply hides the progress and refreshes the adapter. Scrolling to the bottom while idle
 * requests the next page, with the loading flag blocking overlapping requests, and the adapter
 * binds each order row and starts store, receipt, reorder and review screens from its buttons.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseOrderInfo;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseOrderList;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KcpRequest;
import daldevex.com.kgcdelivery_android.network.KcpResponse;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.KcpWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll and item-click listener for the list, and is the callback passed to every
 * network request it sends.
 */
public class OrderListMainActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    public LinearLayout loginContainer;
    public FrameLayout bannerLayout;
    public ListView orderListView;
    public ListAdapter adapter;
    /**
     * 1-based page number sent with the order-list request; page 1 replaces orderList, and any
     * higher page appends to it.
     */
    public int page = 1;
    /**
     * Total order count taken from the first page's reply; paging stops once orderList holds this
     * many rows, and zero switches to the no-data view.
     */
    public int totalCount;
    /**
     * Rows read directly by the adapter, so it must be non-null before the list asks the adapter
     * for its count.
     */
    public ArrayList<ResponseOrderInfo> orderList;
    /**
     * True when the last row is on screen; the margin header counts as a row here, and the value
     * is recomputed on every scroll callback.
     */
    public boolean atListEnd = false;
    /**
     * Set when a next-page request starts and cleared after its reply is applied, so repeated
     * scroll events cannot send a second page request while one is outstanding.
     */
    public boolean loading = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_main);

        // The navigation is built from the stored login status and marks this screen as the
        // order-history entry.
        setupNavigation(this, PrefUtil.getBoolean("pref_login_status"), getString(R.string.menu_order_history), NAV_ORDER_LIST);
    }

    @Override
    public final void onResume() {
        super.onResume();

        pushNoticeFlag = "Y";
        // While needsLogin is still set the reload is skipped; onResponse clears that flag once a
        // load has finished.
        if(!needsLogin) {
            // Resetting page to 1 makes the next reply replace orderList instead of appending to
            // it.
            page = 1;
            totalCount = 0;
            updateViews();
            requestOrders();
        }
    }

    @Override
    public void onClick(View view) {
        // The login button only gets this listener from updateViews in the signed-out case; every
        // other click goes to the base class.
        if(view.getId() == R.id.tv_btn_login) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            super.onClick(view);
        }
    }

    /**************************************************************************/
    //Network
    /**************************************************************************/
    @Override
    public final void onRequestFinished() {
        // A 15dp blank header gives the first row a top gap; because it is a list row, it is
        // included in the item counts seen by onScroll.
        View marginView = new View(context);
        marginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(15, context)));

        orderList = new ArrayList<>();

        bannerLayout = findViewById(R.id.fl_banner);
        orderListView = findViewById(R.id.layout_store_list);
        // The header is added before setAdapter, which older platform versions require for
        // ListView header views.
        orderListView.addHeaderView(marginView);

        orderListView.setOnScrollListener(this);
        orderListView.setOnItemClickListener(this);

        // The adapter reads orderList directly, so the empty list created above must exist before
        // the adapter is attached.
        adapter = new ListAdapter();
        orderListView.setAdapter(adapter);

        loginContainer = findViewById(R.id.ll_login_container);

        // updateViews uses bannerLayout, orderListView and loginContainer, so it must run after
        // they are looked up above.
        updateViews();
        requestOrders();
    }

    @Override
    public final void onResponse(Response response) {
        super.onResponse(response);

        // An order-list reply is handled in two stages: the orders are merged here, then a
        // shop-status request is sent, and only that second reply ends the loading state.
        if(response.api == API.KcpServer.orderList) {
            ResponseOrderList result = KcpResponse.parseOrderList(response);
            // A null parse result leaves orderList and totalCount as they were, and the visibility
            // branch below still runs with those old values.
            if (result != null) {
                if (page == 1) {
                    totalCount = result.count;
                    // Page 1 replaces the list outright, and a zero count forces a fresh empty
                    // list so the adapter shows no rows.
                    orderList = result.orders;
                    if (totalCount == 0)
                        orderList = new ArrayList<ResponseOrderInfo>();
                } else {
                    // Later pages are appended, so the positions of rows already on screen stay
                    // the same.
                    orderList.addAll(result.orders);
                }
            }

            // With nothing to show, progress and both flags are cleared here because no
            // shop-status request follows in this branch.
            if (totalCount == 0) {
                orderListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                hideProgress();
                adapter.notifyDataSetChanged();
                if(needsLogin) needsLogin = false;
                if(loading) loading = false;
            } else {
                orderListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                String shopIds = "";
                // Joins with commas the shop IDs of only the rows this page added, assuming ten
                // orders per page: for page 2 with 20 orders, indices 10 to 19 are joined and no
                // comma precedes index 10.
                for (int i = (page - 1) * 10; i < orderList.size(); i++) {
                    if (i > (page - 1) * 10) shopIds += ",";
                    shopIds += orderList.get(i).shopId;
                }

                Request request = new Request(API.KcpServer.shopStatus);
                request.addParam(shopIds, "shopId");
                NetworkTask.send(context, request, this);
            }
        } else if(response.api == API.KcpServer.shopStatus) {
            // Statuses are applied to orderList before notifyDataSetChanged so the redrawn rows
            // reflect them; for a non-empty page this reply, not the order-list one, ends progress
            // and loading.
            KcpResponse.applyShopStatus(response, orderList, false);
            hideProgress();
            adapter.notifyDataSetChanged();
            if(needsLogin) needsLogin = false;
            if(loading) loading = false;
        } else if(response.api == API.PaycoMembershipServer.eventBanners){
            try {
                JSONObject resultObj = new JSONObject(response.body);
                JSONArray eventArray = resultObj.getJSONObject("result").getJSONArray("eventList");

                // Every banner of every event is passed to showBanner in turn; each call fills the
                // same image view and replaces the same click listener, so the last banner in the
                // reply is the one left on screen.
                for(int i=0; i<eventArray.length(); i++){
                    JSONObject eachEventObj = eventArray.getJSONObject(i);
                    String eventId = eachEventObj.getString("eventId");
                    JSONArray bannerArray = eachEventObj.getJSONArray("bannerList");

                    for(int j=0; j<bannerArray.length(); j++){
                        JSONObject jsonObj = bannerArray.getJSONObject(j);
                        String imageUrl = jsonObj.getString("bannerImageUrl");
                        showBanner(eventId, imageUrl);
                    }
                }
            } catch (JSONException | NullPointerException e) {
                // A malformed reply or missing field stops the loop; banners already shown before
                // the failure stay on screen.
                e.printStackTrace();
            }
        }
    }

    public final void requestOrders() {
        // Signed-out users send nothing, so no progress indicator is shown and page and loading
        // are left as they are.
        if(!PrefUtil.getBoolean("pref_login_status"))
            return;

        showProgress(context);
        KcpRequest.requestOrderList(context, this, page);

        // Banners are requested on every call, including each later page, with the ORDERLIST
        // placement key.
        PaycoMembershipRequest.requestBanner(context, this, "ORDERLIST");
    }

    /**
     * Chooses which of list, empty view and login prompt is visible from the stored login status.
     * The banner always starts hidden and becomes visible again only when showBanner runs for a
     * banner reply.
     */
    public final void updateViews() {
        bannerLayout.setVisibility(View.GONE);
        if(PrefUtil.getBoolean("pref_login_status")) {
            orderListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loginContainer.setVisibility(View.GONE);
        } else {
            orderListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);

            // The login button listener is attached only in the signed-out case, which is the only
            // time the button is visible.
            TextView loginButton = findViewById(R.id.tv_btn_login);
            loginButton.setOnClickListener(this);
        }
    }

    /**
     * Sizes the banner box to the content width at a fixed height ratio, loads the image into it
     * and binds the click to the given event.
     */
    public final void showBanner(String eventId, String bannerUrl) {
        bannerLayout.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Content width is the screen width minus 20dp of margin on each side.
        int contentsWidth = metrics.widthPixels - (CommonUtil.dpToPx(20, this) * 2);
        String imageHeightRatio = "0.3125";
        // Example: if the screen is 1080px wide and 20dp converts to 60px, contentsWidth is 960,
        // imageHeight is 960 × 0.3125 = 300, and the layout height becomes 300 + 60 = 360px.
        double imageHeight = contentsWidth * Double.parseDouble(imageHeightRatio);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams)bannerLayout.getLayoutParams();
        bannerParams.height = (int)imageHeight + CommonUtil.dpToPx(20, this) ;
        bannerLayout.setLayoutParams(bannerParams);

        // The image is center-cropped to fill the box first and then given 15dp rounded corners,
        // in that order.
        Glide
                .with(this)
                .load(bannerUrl)
                .transform(new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(CommonUtil.dpToPx(15, this))))
                .into((ImageView)findViewById(R.id.iv_banner));

        // EventClickListener gets this banner's event ID, replacing any listener an earlier banner
        // in the same reply set.
        bannerLayout.setOnClickListener(new EventClickListener(this, eventId));
    }

    /**************************************************************************/
    //ListView
    /**************************************************************************/
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging happens only when scrolling stops at the bottom, not all rows are loaded yet, and
        // no page request is outstanding.
        if(scrollState == SCROLL_STATE_IDLE) {
            if(!atListEnd)
                return;

            // Once orderList holds totalCount rows no further page exists. Example: totalCount 23
            // with 20 rows loaded allows page 3, while 23 rows loaded stops here.
            if(totalCount <= orderList.size())
                return;

            if(!loading) {
                // The flag is set before page is advanced, so idle events arriving before the
                // reply cannot advance page again and skip a page.
                loading = true;
                page++;
                requestOrders();
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the margin header, and the zero guard keeps a list with no items
        // from counting as being at its end.
        atListEnd = (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount);
    }

    /**
     * Binds orderList to row views, recycling them through a ViewHolder kept as each row's tag.
     */
    public class ListAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        public ListAdapter() {
            // The inflater comes from the activity's context field, which this inner class can
            // read.
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            return orderList.size();
        }

        @Override
        public final Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row position serves as the item ID.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows look up every child view once and keep them in a ViewHolder tag, and
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_order_list, parent, false);

                holder = new ViewHolder();
                holder.shopImage = convertView.findViewById(R.id.iv_shop_image);
                holder.dateText = convertView.findViewById(R.id.tv_row_date);
                holder.storeNameText = convertView.findViewById(R.id.tv_row_store_nm);
                holder.menuText = convertView.findViewById(R.id.tv_row_menu);
                holder.amountText = convertView.findViewById(R.id.tv_row_amt);
                holder.stateText = convertView.findViewById(R.id.tv_state);
                LinearLayout btnsLayout = convertView.findViewById(R.id.ll_btns);
                holder.storeLayout = convertView.findViewById(R.id.ll_store);
                holder.starLayout = convertView.findViewById(R.id.ll_star);
                holder.receiptLayout = convertView.findViewById(R.id.ll_receipt);
                holder.reorderLayout = convertView.findViewById(R.id.ll_reorder);
                holder.recommendStarImage = convertView.findViewById(R.id.iv_recommand_star);
                holder.reviewInfoText = convertView.findViewById(R.id.tv_review_info);
                holder.starRateText = convertView.findViewById(R.id.tv_star_rate);
                holder.reorderText = convertView.findViewById(R.id.tv_reorder);
                holder.starImage = convertView.findViewById(R.id.iv_star);
                holder.reorderImage = convertView.findViewById(R.id.iv_reorder);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            ResponseOrderInfo info = orderList.get(position);

            // The full timestamp is parsed from the date and time texts joined together; it drives
            // both the weekday and the review time limit below.
            Date orderDate = CommonUtil.parseDate(info.orderDate + info.orderTime, "yyyyMMddHHmmss");
            // The shown date uses only the date part, reformatted with dashes; a null orderDate
            // gives a null date text.
            String formattedDate = info.orderDate == null ? null
                    : CommonUtil.formatDate("yyyy-MM-dd", CommonUtil.parseDate(info.orderDate, "yyyyMMdd"));

            // day-of-week suffix of the order date
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(orderDate);
            String weekDay;
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    weekDay = "일";
                    break;
                case Calendar.MONDAY:
                    weekDay = "월";
                    break;
                case Calendar.TUESDAY:
                    weekDay = "화";
                    break;
                case Calendar.WEDNESDAY:
                    weekDay = "수";
                    break;
                case Calendar.THURSDAY:
                    weekDay = "목";
                    break;
                case Calendar.FRIDAY:
                    weekDay = "금";
                    break;
                case Calendar.SATURDAY:
                    weekDay = "토";
                    break;
                default:
                    weekDay = "";
                    break;
            }
            // The weekday label goes in parentheses after the dashed date, so a Sunday order shows
            // its date followed by (일).
            String textDate = "("+weekDay+")";
            holder.dateText.setText(formattedDate+textDate);
            holder.storeNameText.setText(info.shopName);
            holder.menuText.setText(info.menu);

            // The amount is turned into text and parsed as an int, so a value that is not plain
            // integer text throws NumberFormatException. The pattern groups thousands, so 15000
            // shows as 15,000 followed by the won suffix.
            int intAmount = Integer.parseInt(String.valueOf(info.amount));
            DecimalFormat decFormat = new DecimalFormat("#,###,###");
            holder.amountText.setText( decFormat.format(intAmount) + context.getString(R.string.suffix_won) );


            TextView stateText = holder.stateText;
            // Delivery orders use the blue badge and every other service type uses orange, while
            // canceled and rejected use the dark cancel badge in both; status and service type are
            // matched case-insensitively.
            if("DELIVERY".equalsIgnoreCase(info.serviceType)) {
                if("REQUESTED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_requested);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_delivery));
                    stateText.setTextColor(Color.parseColor("#0050a2"));
                } else if("ACCEPTED".equalsIgnoreCase(info.status)) {
                    // An accepted delivery order that has any delivery status shows the
                    // in-delivery label instead of the accepted one.
                    if(CommonUtil.isEmpty(info.deliveryStatus)) {
                        stateText.setText(R.string.order_state_accepted);
                    } else {
                        stateText.setText(R.string.order_state_delivery);
                    }
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_delivery));
                    stateText.setTextColor(Color.parseColor("#0050a2"));
                } else if("COMPLETED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_completed_delivery);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_delivery));
                    stateText.setTextColor(Color.parseColor("#0050a2"));
                } else if("CANCELED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_canceled);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_cancel));
                    stateText.setTextColor(Color.parseColor("#222222"));
                } else if("REJECTED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_rejected);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_cancel));
                    stateText.setTextColor(Color.parseColor("#222222"));
                }
            } else {
                if("REQUESTED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_requested);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_pickup));
                    stateText.setTextColor(Color.parseColor("#f1590b"));
                } else if("ACCEPTED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_accepted);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_pickup));
                    stateText.setTextColor(Color.parseColor("#f1590b"));
                } else if("COMPLETED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_completed_pickup);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_pickup));
                    stateText.setTextColor(Color.parseColor("#f1590b"));
                } else if("CANCELED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_canceled);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_cancel));
                    stateText.setTextColor(Color.parseColor("#222222"));
                } else if("REJECTED".equalsIgnoreCase(info.status)) {
                    stateText.setText(R.string.order_state_rejected);
                    stateText.setBackground(getResources().getDrawable(R.drawable.bg_order_cancel));
                    stateText.setTextColor(Color.parseColor("#222222"));
                }
            }

            // The shop image loads through the application context, so the request is tied to the
            // application rather than to this activity.
            Glide.with(getApplicationContext())
                    .load(info.shopImageUrl)
                    .fitCenter()
                    .into(holder.shopImage);


            // Both views are hidden on every bind so a recycled row does not keep them; the star
            // branches below show them again when needed.
            holder.reviewInfoText.setVisibility(View.GONE);
            holder.recommendStarImage.setVisibility(View.GONE);

            // Each button stores its row position as a tag, and the click handlers use it to look
            // up the order in orderList at click time.
            holder.storeLayout.setTag(position);
            holder.receiptLayout.setTag(position);
            holder.starLayout.setTag(position);
            holder.reorderLayout.setTag(position);

            // Opens the store screen for this order's shop, tagged with the order-history page key
            // o.
            holder.storeLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());

                    ResponseOrderInfo info = orderList.get(position);

                    Intent intent = new Intent(OrderListMainActivity.this, MainActivity.class);
                    intent.putExtra("shopId", info.shopId);
                    intent.putExtra("fromPageKey", "o");
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });


            // Opens this order's receipt in the web view as page type 1, keyed by order number.
            holder.receiptLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());

                    ResponseOrderInfo info = orderList.get(position);

                    Intent intent = new Intent(OrderListMainActivity.this, KcpWebViewActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("pageKey", info.orderNo);
                    intent.putExtra("fromPageKey", "o");
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });

            // Reorder is enabled only for completed orders whose shop is open; otherwise it is
            // greyed out and its listener removed, so a recycled row cannot keep an earlier row's
            // reorder action.
            if(info.openState == Constants.OpenState.open && "COMPLETED".equalsIgnoreCase(info.status)) {
                holder.reorderImage.setImageResource(R.drawable.re_order);
                holder.reorderText.setTextColor(getResources().getColor(R.color.colorWhite));
                holder.reorderLayout.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));

                holder.reorderLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        int position = Integer.parseInt(v.getTag().toString());

                        ResponseOrderInfo info = orderList.get(position);

                        // Passing reorderNo along with shopId is what sets this apart from the
                        // store button's intent.
                        Intent intent = new Intent(OrderListMainActivity.this, MainActivity.class);
                        intent.putExtra("shopId", info.shopId);
                        intent.putExtra("reorderNo", info.orderNo);
                        intent.putExtra("fromPageKey", "o");
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
            } else {
                holder.reorderImage.setImageResource(R.drawable.re_order_off);
                holder.reorderText.setTextColor(getResources().getColor(R.color.colorTxtReorderOff));
                holder.reorderLayout.setBackgroundColor(getResources().getColor(R.color.colorBgBlur));
                holder.reorderLayout.setOnClickListener(null);
            }


            // The star area has three states: a rated order (rate above zero) gets the show-star
            // button, a completed unrated order can be rated while within the time limit, and
            // anything else is greyed out.
            if(info.rate > 0) {
                holder.starRateText.setText(getString(R.string.btn_show_star));
                holder.starRateText.setTextColor(getResources().getColor(R.color.colorBtnTxt));
                holder.starImage.setImageResource(R.drawable.empty_star);
                holder.starLayout.setBackgroundResource(R.drawable.bg_rect_area);
                // Inside the adapter, this refers to the ListAdapter instance, not the activity.
                holder.starLayout.setOnClickListener(new OrderInfoClickListener(this, 0));
            } else if("COMPLETED".equalsIgnoreCase(info.status)) {
                // Compares the order time advanced by addToDate(3, 'D') with now, both formatted
                // as yyyyMMddHHmmss; these fixed-width digit strings sort in time order, so the
                // button stays active until the limit has passed.
                String calDate = CommonUtil.formatDate("yyyyMMddHHmmss", CommonUtil.addToDate(orderDate, 3, 'D'));
                String nowDate = CommonUtil.formatDate("yyyyMMddHHmmss", new Date());

                //일자체크
                if(calDate.compareTo(nowDate) >= 0) {
                    holder.recommendStarImage.setVisibility(View.VISIBLE);
                    holder.starRateText.setText(getString(R.string.btn_give_star));
                    holder.starRateText.setTextColor(getResources().getColor(R.color.colorBtnTxt));
                    holder.starImage.setImageResource(R.drawable.empty_star);
                    holder.starLayout.setBackgroundResource(R.drawable.bg_rect_area);
                    holder.starLayout.setOnClickListener(new OrderInfoClickListener(this, 1));
                } else {
                    // Past the limit the button is greyed out, the time-limit notice is shown and
                    // clicks are removed.
                    holder.starRateText.setText(getString(R.string.btn_give_star));
                    holder.starRateText.setTextColor(getResources().getColor(R.color.colorBtnBlurTxt));
                    holder.starImage.setImageResource(R.drawable.empty_star_gray);
                    holder.starLayout.setBackgroundColor(getResources().getColor(R.color.colorBgBlur));
                    holder.reviewInfoText.setText(getString(R.string.info_review_can_write_in_3_days));
                    holder.reviewInfoText.setVisibility(View.VISIBLE);
                    holder.starLayout.setOnClickListener(null);
                }
            } else {
                holder.starRateText.setText(getString(R.string.btn_give_star));
                holder.starRateText.setTextColor(getResources().getColor(R.color.colorBtnBlurTxt));
                holder.starImage.setImageResource(R.drawable.empty_star_gray);
                holder.starLayout.setBackgroundColor(getResources().getColor(R.color.colorBgBlur));

                // Only orders still in progress get the cannot-rate-yet note; canceled and
                // rejected rows show the greyed button alone.
                if("REQUESTED".equalsIgnoreCase(info.status)
                        || "ACCEPTED".equalsIgnoreCase(info.status)) {
                    holder.reviewInfoText.setText(getString(R.string.info_you_cannot_check_star_yet));
                    holder.reviewInfoText.setVisibility(View.VISIBLE);
                }
                holder.starLayout.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * 내 리뷰 보기: opens the review of the order in the clicked row (KCP page type 3).
         */
        public final void openKcpPageType3(View v) {
            openKcpPage(v, 3);
        }

        /**
         * 리뷰 작성: opens the review form for the order in the clicked row (KCP page type 2).
         */
        public final void openKcpPageType2(View v) {
            openKcpPage(v, 2);
        }

        /**
         * Shared by both review openers: reads the row position from the clicked view's tag, set
         * on each button in getView, and opens the web view with the given page type, order number
         * and shop ID.
         */
        private void openKcpPage(View v, int type) {
            int position = Integer.parseInt(v.getTag().toString());

            ResponseOrderInfo info = orderList.get(position);

            Intent intent = new Intent(OrderListMainActivity.this, KcpWebViewActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("pageKey", info.orderNo);
            intent.putExtra("shopId", info.shopId);
            intent.putExtra("fromPageKey", "o");
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        /**
         * Child views of one row, found once when the row is inflated and kept as that row's tag.
         */
        public class ViewHolder {
            public ImageView shopImage;
            public TextView dateText;
            public TextView storeNameText;
            public TextView menuText;
            public TextView amountText;

            public TextView stateText;

            public LinearLayout storeLayout;
            public LinearLayout starLayout;
            public LinearLayout receiptLayout;
            public LinearLayout reorderLayout;

            public ImageView recommendStarImage;
            public TextView reviewInfoText;
            public TextView starRateText;
            public TextView reorderText;

            public ImageView starImage;
            public ImageView reorderImage;
        }
    }
}
