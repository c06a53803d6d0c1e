/*
 * Lists the stamp transactions of one held stamp, taken from the launching intent, with tabs
 * filtering by all, saved, save-cancelled and expired. Each tab change resets to page 1 and
 * requests again; scrolling to the bottom while idle fetches the next page of 100 until the list
 * reaches the server's total count. A page-1 response replaces the list and the adapter, later
 * pages are appended. The adapter draws each entry according to its save and trade types.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseHold;
import daldevex.com.kgcdelivery_android.model.payco.ResponseTrade;
import daldevex.com.kgcdelivery_android.model.payco.ResponseTradeList;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeListActivity extends BaseActivity implements ListView.OnScrollListener {
	/**
	 * Needed by every request: requestTradeList reads its stamp id and promotion start and end
	 * dates.
	 */
	public ResponseHold holdInfo = null; //쿠폰정보

	public ListAdapter adapter;
	public ListView listView;

	/**
	 * Shared with ListAdapter, which reads it directly; cleared only when a page-1 response
	 * arrives.
	 */
	public ArrayList tradeList;
	/**
	 * Set from page-1 responses only and compared with the list size to decide whether more pages
	 * exist.
	 */
	public long totalCount = 0;
	public int page = 1;

	public int tabType = 0;// 0 : 전체, 1 : 적립, 2 : 적립취소, 3 : 소멸
	public boolean isLastItemVisible = false;
	/**
	 * Set before a scroll-triggered fetch and cleared by any response, so one bottom scroll cannot
	 * fire two page requests.
	 */
	public boolean isLoading = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_list);

		holdInfo = (ResponseHold) getIntent().getSerializableExtra("responseHold");

		setupNavigation(TradeListActivity.this, false, getString(R.string.title_eco_stamp_detail), 0);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Closes the screen whenever it comes back to the front after a logout.
		if (!PrefUtil.getBoolean("pref_login_status")) {
			finish();
		}
	}

	@Override
	public final void onRequestFinished() {
		pushIcon.setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.layout_store_list);
		listView.setOnScrollListener(this);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_tab);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// A tab switch restarts paging; the old rows stay in the list until the page-1
				// response clears them.
				page = 1;
				totalCount = 0;
				tabType = tab.getPosition();


				requestTradeList();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

		// Created before the first request so the response handler and the adapter never see a
		// null list.
		tradeList = new ArrayList<>();

		requestTradeList();
	}

	@Override
	public final void onResponse(Response response) {
		super.onResponse(response);
		// Cleared for every response, even one for another api or one that failed, so paging can
		// resume.
		isLoading = false;

		if (response.api == API.PaycoMembershipServer.stampTradeList) { // 쿠폰사용내역리스트
			hideProgress();

			String body = PaycoMembershipResponse.getResultString(response);
			JSONObject json = null;
			ResponseTradeList responseData = null;
			// A null body leaves responseData null and shows the empty layout; a body that is not
			// valid JSON is still passed on, with json left null.
			if (body != null) {
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
				}
				responseData = new ResponseTradeList(json);
			}

			if (responseData != null) {
				// Only page 1 resets the list and reads the total, so later pages simply append.
				if (page == 1) {
					tradeList.clear();
					totalCount = responseData.getTotalCount();
				}

				// 페이지 단위로 받은 내역을 누적
				if (responseData.getTradeList() != null) {
					tradeList.addAll(responseData.getTradeList());
				}

				if (totalCount == 0) {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);

					// A new adapter on page 1 returns the list to its top; later pages only
					// notify, so the scroll position stays.
					if (page == 1) {
						adapter = new ListAdapter();
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void requestTradeList() {
		showProgress(context);
		// Tab 0, and any position outside 1 to 3, sends an empty saveType.
		String saveType = tabType == 1 ? "SAVE" : tabType == 2 ? "SAVE_CANCEL" : tabType == 3 ? "SAVE_EXPIRE" : "";
		// 조회 기간은 앞 8자리(yyyyMMdd)만 사용
		String startYmd = holdInfo.getPromotionStartDate().length() > 8 ? holdInfo.getPromotionStartDate().substring(0, 8) : "";
		String endYmd = holdInfo.getPromotionEndDate().length() > 8 ? holdInfo.getPromotionEndDate().substring(0, 8) : "";
		Request request = new Request(API.PaycoMembershipServer.stampTradeList);
		PaycoMembershipRequest.addAuthParams(request);
		request.addParam(holdInfo.getStampId(), "stampId");
		request.addParam(saveType, "saveType");
		request.addParam(startYmd, "startYmd");
		request.addParam(endYmd, "endYmd");
		request.addParam(100, "perPage");
		request.addParam(page, "page");
		NetworkTask.send(context, request, this);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with a total of 250, pages load when the list holds 100 and 200 rows; at
			// 250 the total is reached and no more requests go out.
			if (isLastItemVisible && totalCount > tradeList.size() && !isLoading) { //마지막줄이고, 더 불러올 내역이 있으며 로딩 중이 아닐 때
				isLoading = true;

				page++;

				requestTradeList();
			}
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last loaded row is within view; an empty list never counts as reaching the
		// end.
		isLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	/**
	 * Reads tradeList live, so notifyDataSetChanged after appending is enough to show new rows.
	 */
	public class ListAdapter extends BaseAdapter {
		public final LayoutInflater inflater;

		public ListAdapter() {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			return tradeList.size();
		}

		@Override
		public final Object getItem(int position) {
			return tradeList.get(position);
		}

		@Override
		public final long getItemId(int i) {
			// The position doubles as the id; rows have no stable ids.
			return i;
		}

		@Override
		public final View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Inflates a row and caches its four TextViews in a ViewHolder tag only when no
			// recycled view is given.
			if (view == null) {
				view = inflater.inflate(R.layout.row_trade_list, viewGroup, false);
				holder = new ViewHolder();
				holder.typeText = (TextView) view.findViewById(R.id.tv_type);
				holder.countText = (TextView) view.findViewById(R.id.tv_count);
				holder.storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
				holder.dateText = (TextView) view.findViewById(R.id.tv_date);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ResponseTrade trade = (ResponseTrade) getItem(i);
			// 에코스탬프 사용 항목 구분 처리
			// 1. 적립
			// 2. 소멸
			// 3. 적립취소

			if (trade.getSaveType().equals("SAVE")
					&& (trade.getTradeType().equals("GENERAL")
					|| trade.getTradeType().equals("MODIFY")
					|| trade.getTradeType().equals("REGISTER")
			)
					) {
				// 적립
				holder.typeText.setText("적립");
				// SAVE entries of the GENERAL, MODIFY or REGISTER trade types show in light blue
				// with the store name.
				holder.countText.setText(trade.getStampCountText());
				holder.storeNameText.setText(trade.getTradeMerchantName());
				holder.dateText.setText(trade.getTradeDateText());

				holder.typeText.setTextColor(getResources().getColor(R.color.colorLightBlue));
				holder.countText.setTextColor(getResources().getColor(R.color.colorLightBlue));
			} else if (trade.getSaveType().equals("SAVE") && trade.getTradeType().equals("EXPIRE")) {
				// 소멸
				holder.typeText.setText("적립 취소(소멸)");
				// A SAVE entry with trade type EXPIRE shows as cancelled by expiry, without a
				// store name.
				holder.countText.setText(trade.getStampCountText());
				holder.storeNameText.setText("");
				holder.dateText.setText(trade.getTradeDateText());

				holder.typeText.setTextColor(getResources().getColor(R.color.colorTxtBlur));
				holder.countText.setTextColor(getResources().getColor(R.color.colorTxtBlur));

			} else if (trade.getSaveType().equals("SAVE_CANCEL")) {
				// 적립취소
				holder.typeText.setText("적립 취소");
				holder.countText.setText(trade.getStampCountText());
				holder.storeNameText.setText(trade.getTradeMerchantName());
				holder.dateText.setText(trade.getTradeDateText());

				holder.typeText.setTextColor(getResources().getColor(R.color.colorTxtBlur));
				holder.countText.setTextColor(getResources().getColor(R.color.colorTxtBlur));
			} else {
				// Any other pair of save and trade types leaves the row with empty texts.
				holder.typeText.setText("");
				holder.countText.setText("");
				holder.storeNameText.setText("");
				holder.dateText.setText("");
			}

			return view;
		}
	}

	public static class ViewHolder {
		public TextView typeText;
		public TextView countText;
		public TextView storeNameText;
		public TextView dateText;
	}
}
