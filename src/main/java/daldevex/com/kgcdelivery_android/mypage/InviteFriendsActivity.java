/*
 * Shows the invitation promotion screen. After the views are bound, it loads the promotion
 * details, then the member's existing invite code, and only then fills the notice rows, the code
 * panel and the reward list. Requests sent with this activity as listener answer in onResponse,
 * while the existing-code lookup uses its own anonymous listener; both paths end in
 * bindPromotionInfo. The fields promotionInfo, inviteCode, mineCount, friendCount and inviteUrl
 * are shared state that the click handlers and the inner ListAdapter read, so share and copy act
 * on whatever code and URL are stored at the time of the tap.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.link.LinkClient;
import com.kakao.sdk.link.WebSharerClient;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.template.model.TextTemplate;

import java.util.HashMap;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.intro.KakaoResultCallback;
import daldevex.com.kgcdelivery_android.model.payco.ResponseInvitationPromotionInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity
{
	public ScrollView scrollView;
	public LinearLayout createCodeLayout;
	public LinearLayout hasCodeLayout;
	public ListView rewardListView;
	public TextView inviteCodeText;
	
	/**
	 * Parsed promotion details, left null when the promotion response cannot be parsed, which
	 * makes bindPromotionInfo show the no-data view. The adapter reads its reward list directly,
	 * so it must be set before an adapter is attached.
	 */
	public ResponseInvitationPromotionInfo promotionInfo;
	public String inviteCode;
	
	/**
	 * Counts of recommender and friend rewards, recomputed in bindPromotionInfo before the adapter
	 * is created; the adapter uses them to decide whether to number titles and to offset friend
	 * numbering.
	 */
	public int mineCount;
	public int friendCount;
	/**
	 * Share URL built from inviteCode in refreshInviteCodeViews; it stays null until a code
	 * exists, so the copy-URL tap copies nothing before then.
	 */
	public String inviteUrl;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_invite_friends);
		setupNavigation(this, PrefUtil.getBoolean("pref_login_status"), getString(R.string.title_invite_friends), NAV_MYPAGE);
	}

	@Override
	public final void onResponse(Response response)
	{
		super.onResponse(response);
		
		// A parsed promotion triggers a second request for the stored code, and the screen is
		// bound only after that answer, so inviteCode is known when the panels are toggled.
		if(response.api == API.PaycoMembershipServer.invitationPromotion)
		{
			JSONObject object = (JSONObject)PaycoMembershipResponse.parseResponse(response);
			promotionInfo = object == null ? null : new ResponseInvitationPromotionInfo(object, context);
			
			// Without a promotion there is no code to fetch; bindPromotionInfo hides the progress
			// and shows the no-data view.
			if(promotionInfo == null)
			{
				bindPromotionInfo();
			}
			else
			{
				OnHttpConnectionListener listener = new OnHttpConnectionListener()
				{
					@Override
					public void onResponse(Response response)
					{
						// Whatever this lookup returns, null included, becomes inviteCode; an
						// empty result later switches the screen to the create-code panel.
						inviteCode = (String)PaycoMembershipResponse.parseResponse(response);
						
						bindPromotionInfo();
					}
				};
				// Fetch the member's existing invite code through the Payco proxy
				String path = "/invitation-promotion/" + PrefUtil.getEncryptedString("pref_payco_member_no") + "/code";
				// The encrypted member number from preferences is placed in the path of a GET with
				// no body, and the company code is added just as on the promotion request.
				API api = new API("https://app.giftmall.example/payco/secRequest2Payco2", path, "GET", null);
				Request request = new Request(api);
				PaycoMembershipRequest.addCompanyCode(request);
				NetworkTask.send(context, request, listener);
			}
		}
		else if(response.api == API.PaycoMembershipServer.invitationPromotionCode)
		{
			// Answer to the create-code button; the progress shown in onClick is hidden here
			// whatever the outcome.
			hideProgress();
			
			inviteCode = PaycoMembershipResponse.getResultString(response);
			
			if(CommonUtil.isEmpty(inviteCode))
			{
				// An empty code with a result code other than "0" and a server message shows that
				// message; an empty code in any other case leaves the screen unchanged.
				if(!"0".equals(response.code) && !CommonUtil.isEmpty(response.message))
					CommonUtil.createConfirmDialog(context, response.message).show();
			}
			else
			{
				refreshInviteCodeViews();
			}
		}
	}
	
	@Override
	public final void onRequestFinished()
	{
		((TextView)findViewById(R.id.tv_inc_no_data)).setText(getString(R.string.invite_info_no_event_now));
		
		scrollView = (ScrollView)findViewById(R.id.sv_container);
		createCodeLayout = (LinearLayout)findViewById(R.id.ll_create_invite_code);
		hasCodeLayout = (LinearLayout)findViewById(R.id.ll_has_invite_code);
		rewardListView = (ListView)findViewById(R.id.layout_store_list);

		inviteCodeText = (TextView)findViewById(R.id.tv_invite_code);
		inviteCodeText.setOnClickListener(this);
		findViewById(R.id.tv_create_invite_code).setOnClickListener(this);
		findViewById(R.id.ll_share_kakao).setOnClickListener(this);
		findViewById(R.id.ll_copy_url).setOnClickListener(this);
		
		// The has-code panel is shown by default until refreshInviteCodeViews decides from the
		// fetched code.
		createCodeLayout.setVisibility(View.GONE);
		hasCodeLayout.setVisibility(View.VISIBLE);
		
		// The first request is sent only after the views are bound, since both response paths
		// write into them.
		showProgress(this.context);
		Request request = new Request(API.PaycoMembershipServer.invitationPromotion);
		PaycoMembershipRequest.addCompanyCode(request);
		NetworkTask.send(context, request, this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Creating a code adds auth params rather than only the company code; the answer returns
		// to onResponse under invitationPromotionCode.
		if(v.getId() == R.id.tv_create_invite_code)
		{
			showProgress(this.context);
			
			Request request = new Request(API.PaycoMembershipServer.invitationPromotionCode);
			PaycoMembershipRequest.addAuthParams(request);
			NetworkTask.send(context, request, this);
		}
		else if(v.getId() == R.id.tv_invite_code)
		{
			if(!CommonUtil.isEmpty(inviteCode))
			{
				((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText("Copied Text", inviteCode));
			}
			
			Toast.makeText(context, getString(R.string.invite_info_copied_invite_code), Toast.LENGTH_SHORT).show();
		}
		else if(v.getId() == R.id.ll_share_kakao)
		{
			// Sharing needs a code, so with none the tap does nothing. The template text holds the
			// code and an invite line, and the same map carrying the code is passed twice as the
			// link's execution parameters.
			if(!CommonUtil.isEmpty(inviteCode))
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("inviteCode", inviteCode);
				
				TextTemplate params = new TextTemplate(
						getString(R.string.invite_info_invite_code) + ": " + inviteCode
						+ "\n\n" + getString(R.string.invite_info_invite_you_to_app) + "\n",
						new Link("https://www.giftmall.example", "https://www.giftmall.example", map, map)
						);
				
				// When KakaoTalk link sharing is available, the template goes through the app and
				// the result reaches KakaoResultCallback. Otherwise, a web sharer URI is opened in
				// a custom tab, and an UnsupportedOperationException from that is only printed.
				if (LinkClient.getInstance().isKakaoLinkAvailable(context))
				{
					LinkClient.getInstance().defaultTemplate(context, params, null, new KakaoResultCallback(this, 2));
				}
				else
				{
					Uri uri = WebSharerClient.getInstance().defaultTemplateUri(params);
					
					
					try
					{
						KakaoCustomTabsClient.INSTANCE.openWithDefault(context, uri);
					}
					catch(UnsupportedOperationException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else if(v.getId() == R.id.ll_copy_url)
		{
			if(!CommonUtil.isEmpty(inviteUrl))
			{
				((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText("Copied Text", inviteUrl));
			}

			Toast.makeText(context, getString(R.string.invite_info_copied_url), Toast.LENGTH_SHORT).show();
		}
		else
		{
			super.onClick(v);
		}
	}
	
	/**
	 * Toggles between the create-code and has-code panels based on inviteCode. For example, code
	 * ABC123 shows ABC123 and gives an inviteUrl ending in idx=ABC123.
	 */
	public final void refreshInviteCodeViews()
	{
		if(CommonUtil.isEmpty(inviteCode))
		{
			hasCodeLayout.setVisibility(View.GONE);
			createCodeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			inviteUrl = "https://app.giftmall.example/customer/inviteCode?idx=" + inviteCode;
			
			inviteCodeText.setText(inviteCode);
			
			hasCodeLayout.setVisibility(View.VISIBLE);
			createCodeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from both response paths. It hides the progress, then shows either the no-data view
	 * or the populated content.
	 */
	public final void bindPromotionInfo()
	{
		hideProgress();
		
		if(promotionInfo == null)
		{
			noDataLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
		else
		{
			// The counts are reset first so that a repeated bind does not add to old totals. For
			// rewards [recommender, recommender, friend], this gives mineCount 2 and friendCount
			// 1.
			mineCount = 0;
			friendCount = 0;
			
			for(int i=0;i<promotionInfo.getRewardList().size();i++)
			{
				if(promotionInfo.getRewardList().get(i).isRecommender())
					mineCount++;
				else
					friendCount++;
			}
			
			LinearLayout layoutNotice = (LinearLayout)findViewById(R.id.ll_notice);
			// The promotion notice text is added as rows to ll_notice, in black at size 12.
			CommonUtil.addTextRows(context, layoutNotice, promotionInfo.getPromotionInfo(), R.color.colorBlack, 12);
			
			refreshInviteCodeViews();
			
			noDataLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// A new adapter is attached on every bind, and it reads promotionInfo and the counts
			// live, so they must be settled before this line.
			ListAdapter adapter = new ListAdapter();
			rewardListView.setAdapter(adapter);
		}
	}
	
	/**
	 * Turns promotionInfo's reward list into coupon-styled rows: recommender rewards use the mine
	 * drawables and all others use the friend drawables.
	 */
	public class ListAdapter extends BaseAdapter
	{
		public final LayoutInflater inflater;
		
		public ListAdapter()
		{
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public final int getCount()
		{
			return promotionInfo.getRewardList().size();
		}

		@Override
		public final Object getItem(int position)
		{
			return promotionInfo.getRewardList().get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.row_invite_benefit, parent, false);
				
				holder = new ViewHolder();
				holder.centerLayout = (LinearLayout)convertView.findViewById(R.id.ll_row_back_center);

				holder.leftImage = (ImageView)convertView.findViewById(R.id.iv_row_back_left);
				holder.rightImage = (ImageView)convertView.findViewById(R.id.iv_row_back_right);
				
				holder.titleText = (TextView)convertView.findViewById(R.id.tv_row_benefit_title);
				holder.benefitText = (TextView)convertView.findViewById(R.id.tv_row_benefit);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final ResponseInvitationPromotionInfo.RewardInfo rewardInfo = promotionInfo.getRewardList().get(position);
			
			String title = rewardInfo.getBenefitLabel();
			// Titles get an ordinal only when more than one reward of that kind exists. With
			// [recommender, recommender, friend, friend], positions 0 and 1 read label 1 and 2,
			// and positions 2 and 3 read label 1 and 2 through position-mineCount+1, which counts
			// from 1 only when every recommender reward comes before the friend rewards.
			if(rewardInfo.isRecommender())
			{
				if(mineCount > 1)
					title += " " + (position+1);
				
				holder.leftImage.setImageResource(R.drawable.coupon_mine_left);
				holder.centerLayout.setBackgroundResource(R.drawable.coupon_mine_mid);
				holder.rightImage.setImageResource(R.drawable.coupon_mine_right);
			}
			else
			{
				if(friendCount > 1)
					title += " " + (position-mineCount+1);
				
				holder.leftImage.setImageResource(R.drawable.coupon_fri_left);
				holder.centerLayout.setBackgroundResource(R.drawable.coupon_fri_mid);
				holder.rightImage.setImageResource(R.drawable.coupon_fri_right);
			}
			
			holder.titleText.setText(title);
			holder.titleText.setTextColor(rewardInfo.getTextColor());
			
			// Only the first occurrence of the amount text is coloured. For amount 1000 and suffix
			// won, the text is "1000 won" and the span covers indices 0 to 4.
			String benefitSimpleText = rewardInfo.getRewardAmountText() + " " + rewardInfo.getRewardSuffix();
			SpannableStringBuilder ssb = new SpannableStringBuilder(benefitSimpleText);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(rewardInfo.getBoldTextColor());
			ssb.setSpan(colorSpan, benefitSimpleText.indexOf(rewardInfo.getRewardAmountText()), benefitSimpleText.indexOf(rewardInfo.getRewardAmountText()) + rewardInfo.getRewardAmountText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.benefitText.setText(ssb);
			
			return convertView;
		}
		
		/**
		 * Holds a row's child views, looked up once per inflated row and reused through the view
		 * tag.
		 */
		public class ViewHolder
		{
			public ImageView leftImage;
			public ImageView rightImage;
			public LinearLayout centerLayout;
			public TextView titleText;
			public TextView benefitText;
		}
	}
}
