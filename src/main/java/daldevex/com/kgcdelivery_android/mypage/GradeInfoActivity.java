/*
 * Shows the membership grades with a styled header for the current member. onRequestFinished fills
 * the header template with the member name and grade name read from encrypted preferences, then
 * colors and bolds each name. The grade color is chosen from the stored grade code. It then adds
 * the notice rows and requests the grade list. onResponse parses that list into gradeList, and
 * GradeAdapter renders one row per grade with its icon, its upgrade condition, and either its
 * benefits or a welcome message.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseMemberGradeInfo;
import daldevex.com.kgcdelivery_android.model.payco.ResponseMemberGradeList;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.ui.CustomTypefaceSpan;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONObject;

public class GradeInfoActivity extends BaseActivity {
    //----------------------------------------------------------------------------------------------
    public GradeAdapter gradeAdapter;
    /**
     * Stays null until a parsable response arrives, and the adapter reports zero rows while it is
     * null.
     */
    public ResponseMemberGradeList gradeList;

    public TextView preCommentText;

    //----------------------------------------------------------------------------------------------
    public ListView gradeListView;


    //----------------------------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_info);
        setupNavigation(this, false, getString(R.string.title_grade_info),  0);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onRequestFinished() {
        // Binds the views, builds the header, then sends the grade request. The list remains empty
        // until onResponse fills gradeList.
        preCommentText = findViewById(R.id.tv_pre_comment);
        gradeListView = findViewById(R.id.layout_store_list);
        gradeAdapter = new GradeAdapter();
        gradeListView.setAdapter(gradeAdapter);

        // 현재 등급 style check
        String sCurGradeText = getString(R.string.grade_info_cur_grade_text);
        String gradeMemberNm = PrefUtil.getEncryptedString("pref_payco_member_nm");
        String gradeLevelNm = PrefUtil.getEncryptedString("pref_payco_level_nm");

        // Replaces the template placeholders with the stored name and grade. The spans below then
        // find those values again by text search.
        sCurGradeText = sCurGradeText.replace("%nickname%", gradeMemberNm).replace("%gradeNm%", gradeLevelNm);
        Typeface font = ResourcesCompat.getFont(context, R.font.notosans_kr_bold);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sCurGradeText);
        // Each span range comes from indexOf on the filled text, so it covers the first occurrence
        // of the value, even if that value also appears earlier in the template.
        ForegroundColorSpan fontColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));

        // 회원아이디 색상, 필드 설정
        mSpannableStringBuilder.setSpan(
                fontColorSpan,
                sCurGradeText.indexOf(gradeMemberNm),
                sCurGradeText.indexOf(gradeMemberNm) + gradeMemberNm.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The font span is exclusive-inclusive, so text inserted right after the name would also
        // be bold. The color span above does not extend that way.
        mSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(font),
                sCurGradeText.indexOf(gradeMemberNm),
                sCurGradeText.indexOf(gradeMemberNm) + gradeMemberNm.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 현재 회원 등급 색상, 필드 설정
        String memberGradeCode = PrefUtil.getEncryptedString("pref_payco_level_cd");
        // Starts with the first-level color, so any code other than the four listed falls back to
        // it. The matching ignores case, so "vip" also selects level 2.
        int colorInt = R.color.colorLevel1;
        if(memberGradeCode.equalsIgnoreCase("NORMAL")){
            colorInt = R.color.colorLevel1;
        }else if(memberGradeCode.equalsIgnoreCase("VIP")){
            colorInt = R.color.colorLevel2;
        }else if(memberGradeCode.equalsIgnoreCase("VVIP")){
            colorInt = R.color.colorLevel3;
        }else if(memberGradeCode.equalsIgnoreCase("VVVIP")){
            colorInt = R.color.colorLevel4;
        }
        // Applies the grade color and the bold font to the grade name, using the same
        // first-occurrence search as for the member name.
        ForegroundColorSpan gradeFontColorSpan = new ForegroundColorSpan(context.getResources().getColor(colorInt));
        mSpannableStringBuilder.setSpan(
                gradeFontColorSpan,
                sCurGradeText.indexOf(gradeLevelNm),
                sCurGradeText.indexOf(gradeLevelNm) + gradeLevelNm.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(font),
                sCurGradeText.indexOf(gradeLevelNm),
                sCurGradeText.indexOf(gradeLevelNm) + gradeLevelNm.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        preCommentText.setText(mSpannableStringBuilder);
        preCommentText.setVisibility(View.VISIBLE);

        // 참고사항 text
        CommonUtil.addTextRows(
                this.context,
                (LinearLayout) findViewById(R.id.ll_notice),
                getString(R.string.grade_info_comment),
                R.color.colorSubtitle,
                12);

        // Shows the progress indicator before sending, and the memberGradeInfo branch of
        // onResponse hides it.
        showProgress(this.context);
        Request request = new Request(API.PaycoMembershipServer.memberGradeInfo);
        // This request carries the company code rather than the auth parameters used by the other
        // membership calls.
        PaycoMembershipRequest.addCompanyCode(request);
        NetworkTask.send(this.context, request, this);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onResponse(Response response) {
        super.onResponse(response);
        if (response.api == API.PaycoMembershipServer.memberGradeInfo) {
            hideProgress();
            // parseResponse can return null, and in that case gradeList becomes null as well.
            JSONObject result = (JSONObject) PaycoMembershipResponse.parseResponse(response);
            this.gradeList = result == null ? null : new ResponseMemberGradeList(result, this.context);
            // The list is refreshed only when at least one grade was parsed, so an empty result
            // leaves the current rows unchanged.
            if(this.gradeList != null && this.gradeList.getGrades().size() > 0) {
                this.gradeAdapter.notifyDataSetChanged();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    public class GradeAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        public GradeAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            // Reports zero rows until gradeList is set, so the ListView draws nothing before the
            // response arrives.
            return gradeList == null ? 0 : gradeList.getGrades().size();
        }

        @Override
        public final Object getItem(int index) {
            return gradeList == null ? null : gradeList.getGrades().get(index);
        }

        @Override
        public final long getItemId(int index) {
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.row_grade_list, parent, false);
                holder = new ViewHolder();
                holder.gradeImage = (ImageView) view.findViewById(R.id.iv_grade);
                holder.upgradeConditionText = (TextView) view.findViewById(R.id.tv_upgrade_condition);
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.iconLayout = (LinearLayout) view.findViewById(R.id.layout_icon);
                holder.iconTitleText = (TextView) view.findViewById(R.id.tv_icon_title);
                holder.iconImage = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Safe to read without a null check because getView is only called while getCount is
            // above zero, which requires a non-null gradeList.
            ResponseMemberGradeInfo gradeInfo = (ResponseMemberGradeInfo) GradeInfoActivity.this.gradeList.getGrades().get(index);

            holder.gradeImage.setImageResource(CommonUtil.getLevelIconRes(gradeInfo.getMemberGradeCode()));
            holder.upgradeConditionText.setText(gradeInfo.getUpgradeConditionText());

            // 혜택정보가 없으면 환영 메세지 표기
            if (CommonUtil.isEmpty(gradeInfo.getBenefitText())) {
                holder.titleText.setVisibility(View.GONE);
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconTitleText.setText(getString(R.string.grade_info_welcome));
                holder.iconImage.setImageResource(R.drawable.smile_img);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(gradeInfo.getBenefitText());
                // The birthday icon is set for every grade that has benefits, but its row is shown
                // only when that grade has at least one birthday benefit.
                holder.iconImage.setImageResource(R.drawable.ic_birthday);

                if (gradeInfo.getGradeBirthdayBenefits().size() > 0) {
                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.iconTitleText.setText(gradeInfo.getBirthdayBenefitText());
                } else {
                    holder.iconLayout.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Caches one grade row's views, is stored in the row's tag and is reused when a row is
         * recycled.
         */
        public class ViewHolder {
            public ImageView gradeImage;
            public TextView upgradeConditionText;
            public TextView titleText;
            public LinearLayout iconLayout;
            public TextView iconTitleText;
            public ImageView iconImage;
        }
    }
}
