/*
 * Shows a sticker-stamp program's progress and its paged trade history. After the base setup
 * finishes, onRequestFinished wires the trade list, the tab bar and the scroll listener, then asks
 * for the program info. The first branch of onResponse parses that info, fills the title and
 * period, draws one stamp row per reward level with buildStampRows, and only then calls
 * requestTrades for the first history page. Each later page uses the last loaded trade as its
 * cursor and is appended to the shared trades list that TradeListAdapter reads. A tab change
 * empties the list and restarts paging with a new trade-type filter, while the scroll callbacks
 * fetch further pages until a short page marks the end.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseFrequency;
import daldevex.com.kgcdelivery_android.model.payco.ResponseFrequencyTrade;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrequencyActivity extends BaseActivity implements AbsListView.OnScrollListener {

    //----------------------------------------------------------------------------------------------
    public ArrayList trades = new ArrayList();
    /**
     * Stays null until the frequencyInfo response is parsed, and requestTrades does nothing while
     * it is null.
     */
    public ResponseFrequency frequencyResponse;
    public TradeListAdapter tradeAdapter;
    /**
     * Tab position: 0, 1 and 2 map to the trade types ALL, SAVE and SAVE_CANCEL in requestTrades.
     */
    public int selectedTradeTab = 0;

    /**
     * Updated on every onScroll call and read in onScrollStateChanged to decide whether to fetch
     * the next page.
     */
    public boolean isAtBottom = false;
    /**
     * Set only by the scroll trigger and cleared by any response. Requests started from a tab
     * change or from the info response therefore do not set it.
     */
    public boolean isLoading = false;
	/**
	 * Set when a page comes back with fewer than 100 rows, and reset when the tab changes.
	 */
	public boolean isLastPage = false;

    public LinearLayout frequencyLayout;

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency);

        setupNavigation(this, false, getString(R.string.title_frequency_detail), 0);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onRequestFinished() {
        // Binds the views and listeners here, then sends the program-info request, whose response
        // drives the rest of the screen through onResponse.
        pushIcon.setVisibility(View.INVISIBLE);

        frequencyLayout = findViewById(R.id.layout_frequency);
        ListView listView = findViewById(R.id.list_view);
        listView.setOnScrollListener(this);

        tradeAdapter = new TradeListAdapter();
        listView.setAdapter(tradeAdapter);
        // Starts empty so the adapter shows no rows until the first page arrives.
        trades = new ArrayList();

        TabLayout tabLayout = findViewById(R.id.tl_tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // selected tab position
                selectedTradeTab = tab.getPosition();
                // The old tab's rows are removed from the screen before the new request goes out.
                // Because the list is empty, requestTrades also starts again from cursor 0.
                trades = new ArrayList();
                tradeAdapter.notifyDataSetChanged();
                isLastPage = false;
                requestTrades();
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // The auth parameters are added before sending, and the reply is handled by the
        // frequencyInfo branch of onResponse.
        Request request = new Request(API.PaycoMembershipServer.frequencyInfo);
        PaycoMembershipRequest.addAuthParams(request);
        NetworkTask.send(this.context, request, this);

    }

    /**
     * 적립 내역 가져오기
     */
    public final void requestTrades(){
        // A tab tapped before the program info has arrived is ignored, and no progress indicator
        // is shown in that case.
        if(frequencyResponse==null){
            return;
        }
        showProgress(this.context);

        // Maps the selected tab to a filter, for example tab 2 gives SAVE_CANCEL, and any other
        // position stays ALL.
        String frequencyTradeType = "ALL";

        if(selectedTradeTab==1){
            frequencyTradeType = "SAVE";
        }else if(selectedTradeTab==2){
            frequencyTradeType = "SAVE_CANCEL";
        }
        // The first page is requested with cursor 0. After that, the last loaded trade's history
        // sequence is passed, so the next page continues from the item at the bottom of the list.
        if(trades.isEmpty())
            PaycoMembershipRequest.requestTradeHistory(this.context, this, frequencyTradeType, frequencyResponse.getFrequencyId(), 0);
        else {
            ResponseFrequencyTrade trade = (ResponseFrequencyTrade) trades.get(trades.size()-1);
            PaycoMembershipRequest.requestTradeHistory(this.context, this, frequencyTradeType, frequencyResponse.getFrequencyId(), trade.getFrequencyHistorySeq());
        }

    }

    /**
     * 진행률 그리기
     */
    public final void buildStampRows(){
        // Draws one row per reward level, filling stamps cumulatively across levels. With
        // stickerCount 7 and levelGoalCount [5, 5], level 1 shows 5 filled stamps and level 2
        // shows 2 filled and 3 empty. A JSON error is printed and ends the loop, and any rows
        // already added stay on screen.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // 기존에 그려진 데이터가 있다면 모두 제거
            frequencyLayout.removeAllViews();

            // Counts the filled stamps used so far across all levels, so each sticker fills
            // exactly one slot in level order.
            int drawnStampCount = 0;

            // 적립금 단계만큼 반복
            for(int rewardIndex=0; rewardIndex<frequencyResponse.getFrequencyRewardDtoList().length(); rewardIndex++) {

                View stepView = inflater.inflate(R.layout.item_mypage_frequency, null);

                TextView title = stepView.findViewById(R.id.tv_step);
                TextView subTitle = stepView.findViewById(R.id.tv_step_text);
                RecyclerView stampsView = stepView.findViewById(R.id.rv_stamp);

                View lineView = stepView.findViewById(R.id.view_line);

                // Hides the connecting line under the last level only.
                if(rewardIndex == frequencyResponse.getFrequencyRewardDtoList().length()-1) {
                    lineView.setVisibility(View.GONE);
                }else{
                    lineView.setVisibility(View.VISIBLE);
                }

                JSONArray responseFrequencyRewardDtoList = frequencyResponse.getFrequencyRewardDtoList();
                JSONArray stickerGroupList = frequencyResponse.getStickerGroupList();


                // The level value is zero-based, and the + 1 is applied numerically before string
                // concatenation, so level 0 shows as "1단계".
                title.setText(responseFrequencyRewardDtoList.getJSONObject(rewardIndex).getInt("level")+1 + "단계");
                subTitle.setText(responseFrequencyRewardDtoList.getJSONObject(rewardIndex).getString("frequencyLevelExposureText"));
                ArrayList stamps = new ArrayList();
                // Only the first sticker group is used, for every level: its images, its total
                // sticker count and its per-level goals.
                JSONObject stickerGroup = stickerGroupList.getJSONObject(0);
                String beforeImage = stickerGroup.getString("acmBeforeImgSrc");
                String afterImage = stickerGroup.getString("acmAfterImgSrc");

                int currentStickerCount = stickerGroup.getInt("stickerCount");
                // levelGoalCount is indexed by reward level, so it needs at least as many entries
                // as the reward list, or getInt throws into the catch.
                int stampCountPerStep = stickerGroup.getJSONArray("levelGoalCount").getInt(rewardIndex);

                // 단계에 따른 도장 개수만큼 반복
                for(int stamp=0; stamp<stampCountPerStep; stamp++) {
                    // A slot is filled while the drawn total is still below the owned total, and
                    // every later slot is empty.
                    if (currentStickerCount > drawnStampCount) {
                        stamps.add(true);
                        drawnStampCount++;
                    } else {
                        stamps.add(false);
                    }
                }

                ViewGroup.LayoutParams params = stampsView.getLayoutParams();
                // Each cell is 59dp wide and the grid has at most 5 columns. For example, 3 stamps
                // give 3 columns and 177dp, while 8 stamps give 5 columns, 295dp and two rows.
                int itemSize = CommonUtil.dpToPx(59, this.context);
                if (stampCountPerStep < 5) {
                    stampsView.setLayoutManager(new GridLayoutManager(this.context, stampCountPerStep));
                    params.width = itemSize * stampCountPerStep;

                } else {
                    stampsView.setLayoutManager(new GridLayoutManager(this.context, 5));
                    params.width = itemSize * 5;
                }
                stampsView.setLayoutParams(params);

                StampAdapter adapter = new StampAdapter(stamps, beforeImage, afterImage);
                stampsView.setAdapter(adapter);
                frequencyLayout.addView(stepView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one image per stamp slot from a list of booleans: true loads the after-image URL and
     * false loads the before-image URL.
     */
    public class StampAdapter extends RecyclerView.Adapter<StampAdapter.IconViewHolder> {
        public final ArrayList mImageList;
        public final String beforeImageUrl;
        public final String afterImageUrl;

        public StampAdapter(ArrayList imageList, String beforeImageUrl, String afterImageUrl) {
            mImageList = imageList;
            this.beforeImageUrl = beforeImageUrl;
            this.afterImageUrl = afterImageUrl;
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {
            public final ImageView stampImage;

            public IconViewHolder(View view) {
                super(view);
                stampImage = view.findViewById(R.id.iv_stamp);
            }
        }

        @Override
        public final StampAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_mypage_eco_stamp_image, parent, false);
            StampAdapter.IconViewHolder viewHolder = new StampAdapter.IconViewHolder(view);
            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(StampAdapter.IconViewHolder holder, int position) {
            // The list holds only the booleans built in buildStampRows, one per slot in display
            // order.
            boolean isStampDrawn = (boolean)mImageList.get(position);
            ImageView imageView = holder.stampImage;

            if(isStampDrawn){
                Glide.with(getApplicationContext())
                        .load(afterImageUrl)
                        .into(imageView);
            }else{
                Glide.with(getApplicationContext())
                        .load(beforeImageUrl)
                        .into(imageView);
            }

        }

        @Override
        public final int getItemCount() {
            return mImageList.size();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onResponse(Response response) {
        // Any response ends the in-flight state, so the next scroll to the bottom can trigger
        // another page.
        super.onResponse(response);
        isLoading = false;
        if (response.api == API.PaycoMembershipServer.frequencyInfo) {
            try{
                JSONObject json = new JSONObject(response.body);
                // The program info is parsed from the result object. The trade list is reset
                // because a new program's history starts from the beginning.
                this.frequencyResponse = new ResponseFrequency(json.getJSONObject("result"));
                this.trades = new ArrayList();

                TextView titleView = findViewById(R.id.tv_title);
                titleView.setText(frequencyResponse.getFrequencyTitle());

                TextView dateView = findViewById(R.id.tv_date);
                // Keeps the first 10 characters of each timestamp and turns dashes into dots, so
                // "yyyy-MM-dd..." pairs become "yyyy.MM.dd-yyyy.MM.dd".
                String dateText = frequencyResponse.getSavingStartYmdt().substring(0, 10).replace("-", ".");
                dateText += "-" + frequencyResponse.getSavingEndYmdt().substring(0, 10).replace("-", ".");
                dateView.setText(dateText);

                // frequencyResponse must be set before both calls: the stamp rows read it, and
                // requestTrades returns early without it.
                buildStampRows();

                requestTrades();
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if (response.api == API.PaycoMembershipServer.frequencyTradeHistory) {
            // Pairs with the showProgress call made in requestTrades.
            hideProgress();

            try {
                JSONObject json = new JSONObject(response.body);
                JSONArray tradeArray = json.getJSONArray("result");
                for (int i = 0; i < tradeArray.length(); i++){
                    JSONObject row = tradeArray.getJSONObject(i);
                    trades.add(new ResponseFrequencyTrade(row));
                }
                // The whole condition reduces to fewer than 100 rows, so a full page of 100 leaves
                // paging open.
                if(tradeArray.length() == 0 || tradeArray.length() < 100) {
                    isLastPage = true;
                }
                tradeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onResume() {
        super.onResume();
        // Closes the screen on resume whenever the stored login flag is false.
        if (!PrefUtil.getBoolean("pref_login_status")) finish();
    }


    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches the next page only when scrolling has stopped at the bottom, more pages remain
        // and no scroll-triggered request is pending.
        if (scrollState == SCROLL_STATE_IDLE && isAtBottom && !isLastPage && !isLoading) {
            isLoading = true;
            requestTrades();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row reaches the end. For example, first 90, visible 10 and
        // total 100 gives true. An empty list gives false.
        this.isAtBottom = (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount);
    }

    //----------------------------------------------------------------------------------------------
    public class TradeListAdapter extends BaseAdapter {
        /**
         * Reads the outer trades field on every call, so replacing that list and calling
         * notifyDataSetChanged is enough to refresh the rows.
         */
        public final LayoutInflater inflater;

        public TradeListAdapter() {
            // Uses the activity's context field, which must already be set when the adapter is
            // built in onRequestFinished.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public final int getCount() {
            return FrequencyActivity.this.trades.size();
        }

        @Override
        public final Object getItem(int index) {
            return FrequencyActivity.this.trades.get(index);
        }

        @Override
        public final long getItemId(int index) {
            // The row position doubles as the id, since the trades carry no stable id here.
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup parent) {
            FrequencyActivity.ViewHolder holder;

            // A new row is inflated only when no recycled view is offered, and the holder stored
            // in its tag avoids repeated findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.row_trade_list, parent, false);
                holder = new FrequencyActivity.ViewHolder();
                holder.typeText = (TextView) view.findViewById(R.id.tv_type);
                holder.countText = (TextView) view.findViewById(R.id.tv_count);
                holder.storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
                holder.dateText = (TextView) view.findViewById(R.id.tv_date);
                view.setTag(holder);
            } else {
                holder = (FrequencyActivity.ViewHolder) view.getTag();
            }

            ResponseFrequencyTrade trade = (ResponseFrequencyTrade) FrequencyActivity.this.trades.get(index);
            // SAVE rows use the light-blue color and SAVE_CANCEL rows use the blurred color. Any
            // other type leaves all four texts empty.
            if (trade.getFrequencyTradeType().equals("SAVE")) {
                holder.typeText.setText("적립");
                holder.countText.setText(String.valueOf(trade.getSavingStickerCount()));
                holder.storeNameText.setText(trade.getMerchantNm());
                holder.dateText.setText(trade.getFormattedTradeDate());
                holder.typeText.setTextColor(getResources().getColor(R.color.colorLightBlue));
                holder.countText.setTextColor(getResources().getColor(R.color.colorLightBlue));
            }else if (trade.getFrequencyTradeType().equals("SAVE_CANCEL")) {
                holder.typeText.setText("적립 취소");
                holder.countText.setText(String.valueOf(trade.getSavingStickerCount()));
                holder.storeNameText.setText(trade.getMerchantNm());
                holder.dateText.setText(trade.getFormattedTradeDate());
                holder.typeText.setTextColor(getResources().getColor(R.color.colorTxtBlur));
                holder.countText.setTextColor(getResources().getColor(R.color.colorTxtBlur));
            } else {
                holder.typeText.setText("");
                holder.countText.setText("");
                holder.storeNameText.setText("");
                holder.dateText.setText("");
            }
            return view;
        }
    }
    /**
     * Caches the four text views of one trade row, and is stored in the row's tag.
     */
    public static class ViewHolder {
        public TextView typeText;
        public TextView countText;
        public TextView storeNameText;
        public TextView dateText;
    }

}
