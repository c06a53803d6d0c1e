/*
 * A review dialog that also acts as an HTTP callback. onResponse chooses its branch by the API
 * path and parses a "review-question" payload into ResponseReviewQuestion items held in questions.
 * The inner ListAdapter reads that shared field by position, so it always sees the list most
 * recently assigned.
 */
package daldevex.com.kgcdelivery_android.orderlist;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseReviewQuestion;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KcpResponse;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPopDlg extends Dialog implements View.OnClickListener, OnHttpConnectionListener
{
	/**
	 * Replaced wholesale by each "review-question" response. It is null when parseResponseData
	 * returned null, and otherwise a list that may be empty.
	 */
	public ArrayList<ResponseReviewQuestion> questions;

	public interface OnReviewPopDlgListener
	{
	}

	// Created without a context; the unsupported paths below fail with a NullPointerException.
	protected ReviewPopDlg()
	{
        super(null);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dlg_review_pop);
		setCanceledOnTouchOutside(false);
		setCancelable(true);

		// The transparent window background leaves only the layout's own drawing visible around
		// the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Copying the current window attributes first means only the width changes, to 300 dp
		// converted to pixels.
		final WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
		wmLayoutParams.copyFrom(getWindow().getAttributes());
		wmLayoutParams.width = CommonUtil.dpToPx(300, null);

		// unsupported
		throw new NullPointerException();
	}
	
	@Override
	public final void onClick(View v)
	{
		// The close icon simply dismisses the dialog.
		if(v.getId() == R.id.iv_close)
		{
			dismiss();
		}
		else if(v.getId() == R.id.tv_btn_save_star)
		{
			// unsupported
			throw new NullPointerException();
		}
	}

	@Override
	public final void onResponse(Response response)
	{
		final API api = response.api;

		// "review-question" is tested first because such a path also contains "review". The second
		// branch excludes "question", so "review" takes the second branch and a path such as
		// "review/question" matches neither.
		if(api.path.contains("review-question"))
		{
			final String data = KcpResponse.parseResponseData(response);
			ArrayList<ResponseReviewQuestion> list;
			if (data == null)
			{
				list = null;
			}
			else
			{
				list = new ArrayList<>();
				try
				{
					// A non-object element makes getJSONObject throw into the outer catch and ends
					// the loop there. For [{"question":"a"}, 5, {"question":"b"}] the list keeps
					// one item.
					JSONArray array = new JSONArray(data);
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject jsonObject = array.getJSONObject(i);
							ResponseReviewQuestion item = new ResponseReviewQuestion();
							try
							{
								// the number is read but not kept
								if (jsonObject.has("no"))
								{
									jsonObject.getInt("no");
								}
								// A missing "question" key yields an empty string rather than
								// null.
								item.question = jsonObject.has("question") ? jsonObject.getString("question") : "";
							}
							catch (JSONException e)
							{
								// a malformed entry is still added with what was read
							}
							list.add(item);
						}
					}
				}
				catch (JSONException e)
				{
					// malformed data keeps the entries parsed so far
				}
			}
			// Assigned even when null, so a failed fetch clears questions from any earlier
			// response.
			questions = list;
			if (questions != null)
			{
				new ListAdapter();
			}
		}
		else if(api.path.contains("review") && !api.path.contains("question"))
		{
			KcpResponse.parseResponseData(response);
			// unsupported
			throw new NullPointerException();
		}
	}

	/* -------------------------------------------------------------------------------------------------
                                                   Adapter
      ------------------------------------------------------------------------------------------------- */

	public class ListAdapter extends BaseAdapter
	{
		public ListAdapter()
		{
			// unsupported
			throw new NullPointerException();
		}

		@Override
		public int getCount()
		{
			// Both getCount and getItem read the questions field at call time rather than a copy
			// taken at construction.
			return questions.size();
		}

		@Override
		public Object getItem(int position)
		{
			return questions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is the position itself, so ids are not stable if the list is replaced.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder = (ViewHolder)convertView.getTag();

			final ResponseReviewQuestion item = questions.get(position);
			final String question = item.question;

			// unsupported
			throw new NullPointerException();
		}

		public class ViewHolder
		{
		}
	}
}
