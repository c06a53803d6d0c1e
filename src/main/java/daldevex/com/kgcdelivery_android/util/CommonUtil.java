/*
 * Gathers static helpers used across screens: phone and date formatting, dialog building, dp
 * conversion, address splitting, JSON and emptiness checks, text-row layout and deep link routing.
 * Most helpers are stateless and lean on isEmpty, which treats null, blank text, the literal
 * "null" and empty collections or arrays alike. resolveDeepLinkIntent is the one stateful path: it
 * reads and clears the URI cached on MyApplication.instance, consults the login flag in PrefUtil,
 * and may store the URI again so it is routed after login.
 */
package daldevex.com.kgcdelivery_android.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.main.PushListActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.mypage.CouponActivity;
import daldevex.com.kgcdelivery_android.mypage.FrequencyActivity;
import daldevex.com.kgcdelivery_android.mypage.MypageMainActivity;
import daldevex.com.kgcdelivery_android.mypage.SettingActivity;
import daldevex.com.kgcdelivery_android.orderlist.OrderListMainActivity;
import daldevex.com.kgcdelivery_android.ui.CustomTextView;
import daldevex.com.kgcdelivery_android.webview.KcpWebViewActivity;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공통 사용 유틸 모음
 */
public class CommonUtil {

    /**
     *  휴대폰번호 포맷팅 해주는 함수
     */

    public static String formatPhoneNumber(String phoneNumber){

        // Null, blank text and the literal "null" all return an empty string before any substring
        // work.
        if (isEmpty(phoneNumber))
            return "";

        String tmpPhone = phoneNumber.toString();
        // A leading +82 country code becomes a domestic 0, so "+821012345678" becomes
        // "01012345678".
        tmpPhone = tmpPhone.replace("+82","0");
        // Splits into 3, 4 and remaining digits, so "01012345678" yields "010-1234-5678"; the text
        // must have at least seven characters after the replacement for these substrings.
        tmpPhone = tmpPhone.substring(0, 3) + "-" + tmpPhone.substring(3, 7) + "-" + tmpPhone.substring(7);

        return tmpPhone;
    }

    /**
     * 확인 다이얼로그 등 공통 팝업 생성
     * @param message 메세지 내용
     * @param negativeLabel 왼쪽버튼 라벨
     * @param negativeClickListener 왼쪽 버튼 클릭 리스너
     * @param positiveLabel 오른쪽 버튼 라벨
     * @param positiveClickListener 오른쪽 버튼 클릭 리스너
     * @return AlertDialog
     */

    public static AlertDialog buildDialog(Context context, String message, String negativeLabel, DialogInterface.OnClickListener negativeClickListener, String positiveLabel, DialogInterface.OnClickListener positiveClickListener){

        // The dialog theme comes from R.style.AlertDialogTheme, and the title is cleared so only
        // the message shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        builder.setTitle(null);

        builder.setMessage(message);

        // The negative button is added only for a non-empty label, which is how
        // createConfirmDialog gets a single-button dialog by passing null.
        if (!isEmpty(negativeLabel))
            builder.setNegativeButton(negativeLabel, negativeClickListener);

        // The positive button is always added; with a null listener AlertDialog still dismisses
        // the dialog on click.
        builder.setPositiveButton(positiveLabel, positiveClickListener);

        final AlertDialog dialog = builder.create();

        // Back press and outside touches cannot dismiss it, so the user has to pick one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * 확인 버튼 만있는 다이얼로그 생성
     * @param message 다이얼로그 메세지
     * @return Dialog
     */

    public static AlertDialog createConfirmDialog(Context context, String message) {

        // Passes no negative label, so buildDialog shows only the confirm button, which just
        // dismisses.
        return buildDialog(context, message, null, null, context.getString(R.string.btn_confirm), null);
    }


    /**
     * 날짜 추가
     * @param date
     * @param difference 추가할 값
     * @param formatCharacter 타입 예) (M:Month, Y:Year, S:Second, 그 외:Day)
     * @return Date
     */

    public static Date addToDate(Date date, int difference, char formatCharacter) {
        // Any character other than M, Y or S falls back to days; DAY_OF_YEAR addition carries into
        // the next year, so adding 1 on the last day of a year gives the first day of the next.
        int dateFormat = Calendar.DAY_OF_YEAR;

        if (formatCharacter == 'M')
            dateFormat = Calendar.MONTH;
        else if (formatCharacter == 'Y')
            dateFormat = Calendar.YEAR;
        else if (formatCharacter == 'S')
            dateFormat = Calendar.SECOND;

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        // A negative difference moves backwards; Calendar.add clamps to valid days, so adding one
        // month to the 31st lands on the last day of a shorter month.
        cal.add(dateFormat, difference);

        return cal.getTime();
    }

    /**
     * 날짜 포멧팅 관련
     *
     * @param date         2017.03.19
     * @param formatString yyy.MM.dd
     * @return
     */
    public static String formatDate(String formatString, Date date) {

        // A null date yields an empty string instead of a formatted value.
        if (date == null)
            return "";

        // A new formatter per call uses the default locale and time zone and avoids sharing a
        // SimpleDateFormat between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);

        return dateFormat.format(date);
    }

    /**
     * dp 값을 pixel(px) 값으로 변경
     * @param dp 변경할 dp 값
     * @return pixel 값
     */

    public static int dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension multiplies by the display density and the cast truncates, so 3dp at
        // density 1.5 gives 4.5 and returns 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

        return px;
    }

    /**
     * 가이드 메세지 문구 붙이기
     *
     * @param target
     * @param guide
     * @return
     */

    public static String appendInParentheses(String target, String guide) {

        String result = target;

        // The guide is appended only when non-empty: ("Total", "optional") gives "Total
        // (optional)", while ("Total", "") returns "Total" unchanged.
        if (!isEmpty(guide))
            result = result + " (" + guide + ")";

        return result;
    }

    /**
     * App 버전 코드 가져오기
     *
     * @return
     */
    public static long getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, since the exception is swallowed.
        long code = 0;

        String packageName = context.getPackageName();

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            // From API 28 the long version code is read, which also carries versionCodeMajor in
            // its upper 32 bits; older devices use the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = pInfo.getLongVersionCode();
            } else {
                code = pInfo.versionCode;
            }
        } catch (Exception e) {
        }

        return code;
    }

    /**
     * 레벨별 아이콘 가져오기
     *
     * @param level
     * @return
     */
    public static int getLevelIconRes(String level) {
        // Matching is case-insensitive, and empty or unrecognized levels fall back to lv_01, the
        // same icon as NORMAL.
        int resId = R.drawable.lv_01;

        if (CommonUtil.isEmpty(level)) {
            resId = R.drawable.lv_01;
        } else if (level.equalsIgnoreCase("NORMAL")) {
            resId = R.drawable.lv_01;
        } else if (level.equalsIgnoreCase("VIP")) {
            resId = R.drawable.lv_02;
        } else if (level.equalsIgnoreCase("VVIP")) {
            resId = R.drawable.lv_03;
        } else if (level.equalsIgnoreCase("VVVIP")) {
            resId = R.drawable.lv_04;
        }

        return resId;
    }

    /**
     * 주소정보를 시/도, 구/군 으로 리턴
     *
     * @param addrInfo
     * @return
     */
    public static String[] splitAddressRegion(AddrInfo addrInfo) {

        // Every branch returns a two-element {city, state} array, with empty strings when no
        // address is available.
        if (addrInfo == null)
            return new String[]{"", ""};

        String detailAddr = "";

        // Prefers the road address and uses the lot-number address only when the road address is
        // empty.
        if (CommonUtil.isEmpty(addrInfo.getRoadAddr()))
            detailAddr = addrInfo.getJibunAddr();
        else
            detailAddr = addrInfo.getRoadAddr();

        if (CommonUtil.isEmpty(detailAddr))
            return new String[]{"", ""};

        // The first space-separated token is taken as the city and the second as the district;
        // missing tokens become empty strings.
        String[] addressSplitArr = detailAddr.split(" ");
        String city = addressSplitArr.length > 0 ? addressSplitArr[0] : "";
        String state = addressSplitArr.length > 1 ? addressSplitArr[1] : "";

        //지역 글자수 차별 처리
        if ("경기".equals(city))
            city = "경기도";
        // Like the 경기 case above, the short form 서울 is expanded so the Seoul check below matches.
        if ("서울".equals(city))
            city = "서울특별시";

        //세종특별자치시는 예외처리 (구/군 값 없음)
        if (!city.contains("세종특별자치")) { //서울특별시가 아닐 때는 시/군/구 를 뺀다
            // Outside Seoul a trailing 시, 구 or 군 is dropped, so "경기 수원시 ..." yields {"경기도", "수원"},
            // while Seoul keeps a district such as "강남구" whole.
            if (!city.equals("서울특별시")) {
                // Requires a non-empty second token here, since taking the last character needs at
                // least one.
                String lastChar = state.substring(state.length() - 1);

                if ("시".equals(lastChar) || "구".equals(lastChar) || "군".equals(lastChar)) {
                    state = state.substring(0, state.length() - 1);
                }
            }
        } else {
            // Any city containing 세종특별자치 gets an empty state even when a second token exists.
            state = "";
        }

        return new String[]{city, state};
    }

    /**
     * 해당 주소에서 마지막 세 단어만 가져오기
     * @param addrInfo
     * @return
     */
    public static String getShortAddress(AddrInfo addrInfo) {

        // addrInfo must be non-null here, unlike splitAddressRegion; the road address is preferred
        // in the same way.
        String detailAddr = "";

        if (CommonUtil.isEmpty(addrInfo.getRoadAddr()))
            detailAddr = addrInfo.getJibunAddr();
        else
            detailAddr = addrInfo.getRoadAddr();

        // Splits on single spaces, so repeated spaces produce empty tokens that count toward the
        // last three.
        String[] sliceAddr = detailAddr.split(" ");

        String result = "";

        int count = sliceAddr.length;

        // With tokens A B C D E, start is 2 and the loop joins C, D and E; three or fewer tokens
        // return the whole address unchanged.
        if(count > 3){

            int start = count - 3;
            int end = count;

            for (int i = start; i < end; i++) {
                // A space goes before every taken token except the first.
                if (start < i)
                    result += " ";

                result += sliceAddr[i];
            }

        } else {
            result = detailAddr;
        }

        return result;
    }

    /**
     * 플레이스토어로 이동
     *
     * @param context
     */
    public static void openPlayStore(Context context) {

        try {
            // The market scheme opens the Play Store app when one handles it;
            // ActivityNotFoundException falls through to the web URL below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));

            // Clearing component and selector leaves action, data and category to decide which app
            // opens the link.
            addBrowsableCategory(intent);

            context.startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            // The https fallback opens the same listing in a browser; if nothing handles it
            // either, this second startActivity throws to the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

            addBrowsableCategory(intent);

            context.startActivity(intent);
        }
    }

    /**
     * JSONObject 에 해당 키의 값이 있는지 확인하는 메소드<BR>
     *
     * @param jResult
     * @param name
     * @return hasJsonValue
     */
    public static boolean hasJsonValue(JSONObject jResult, String name) {
        boolean hasJsonValue = false;


        try {
            // get throws JSONException for a missing key, which lands in the catch and yields
            // false before the checks below run.
            Objects.toString(jResult.get(name));

            // A present key still counts as absent when it maps to JSONObject.NULL; jResult must
            // be non-null, since only JSONException is caught.
            if ((jResult.has(name)) && (jResult.get(name) != null)
                    && (jResult.get(name) != JSONObject.NULL))
                hasJsonValue = true;

        } catch (JSONException je) {
            hasJsonValue = false;
        }
        return hasJsonValue;
    }


	/*================================================================================================================
     *
	 * 아래의 메소드는 자주 사용되는 기본 유틸관련 메소드 입니다.
	 *
	 *================================================================================================================*/

    /**
     * 오브젝트의 값이 비어있는지 체크
     *
     * @param data
     * @return
     */
    public static boolean isEmpty(Object data) {
        if (data == null) {
            return true;
        }
        // Strings are empty when blank after trimming or equal to "null" ignoring case; the "null"
        // test does not trim, so "  " and "Null" are empty but " null " is not.
        if (data instanceof String) {
            if (((String) data).trim().length() == 0 || "null".equalsIgnoreCase(data.toString()) || data == JSONObject.NULL) {
                return true;
            }
        }

        if (data instanceof JSONObject) {
            if (data == JSONObject.NULL) {
                return true;
            }
        }

        // Maps and lists are empty only when they have no entries; contents are not inspected, so
        // a list holding one null is not empty.
        if (data instanceof Map<?, ?>) {
            @SuppressWarnings("rawtypes")
            Map map = (Map) data;
            return map.isEmpty();
        }

        if (data instanceof List<?>) {
            @SuppressWarnings("rawtypes")
            List list = (List) data;
            return list.isEmpty();
        }
        // Only object arrays are checked by length; primitive arrays such as int[] are not
        // Object[] and fall through to false like numbers and other objects.
        if (data instanceof Object[]) {

            Object[] list = (Object[]) data;

            if (list.length == 0)
                return true;

            return false;
        }
        return false;
    }

    /**
     * null 이거나 비어있을 경우 "" 처리
     *
     * @param data object
     * @return object
     */
    public static Object nullToEmpty(Object data) {

        // Returns the same object when non-empty, otherwise "", so deep link parameters read
        // "idx=" instead of "idx=null" when missing.
        if (isEmpty(data))
            data = "";

        return data;
    }

    /**
     * 딥링크 용 Intent 생성
     *
     * @param context
     * @return
     */
    public static Intent resolveDeepLinkIntent(Context context) {

        // Null is returned whenever no branch below assigns an intent, including unknown paths.
        Intent startIntent = null;

        Uri mUri = MyApplication.instance.cachedUri;

        if (mUri == null)
            return null;

        // Clearing the cache means each link is consumed once; branches that need login store it
        // again so it is resolved after sign-in.
        MyApplication.instance.cachedUri = null;

        String pathStr = mUri.getPath();
        // idx and t are shared by several routes; sortType, tidx, txt and url are read only in the
        // branches that use them.
        String idx = mUri.getQueryParameter("idx");
        String fromPageKey = mUri.getQueryParameter("t");

        boolean isValidEndPoint = false;
        boolean isInvitePageLink = false;
        boolean isLoginPage = false;

        // The stored login flag reads false when it was never written.
        boolean isLogIn = PrefUtil.getBoolean("pref_login_status");

        //로그인 체크
        if ("/coupon".equalsIgnoreCase(pathStr) || "/mypage".equalsIgnoreCase(pathStr)
                || "/order".equalsIgnoreCase(pathStr) || "/push".equalsIgnoreCase(pathStr)
                || "/review".equalsIgnoreCase(pathStr) || "/setting".equalsIgnoreCase(pathStr)
                || "/deliveryAddr".equalsIgnoreCase(pathStr) || "/couponRegist".equalsIgnoreCase(pathStr)) {

            // These paths need login; the path is compared case-insensitively against this list.
            isValidEndPoint = true;
        }

        //로그인이 필요한 api에 대한 검증을 하는 부분으로 판단됨
        if ("/login".equalsIgnoreCase(pathStr)) {
            // An explicit /login link clears the login flag and opens the login screen without
            // caching the URI again.
            isLoginPage = true;
            PrefUtil.putBoolean("pref_login_status", false);
            startIntent = new Intent(context, LoginActivity.class);
        } else {
            // 1. 로그인 페이지 유무
            if (!isLogIn && isValidEndPoint) {
                // A protected path while logged out also resets the flag and routes to login,
                // keeping the URI cached for after login.
                isLoginPage = true;
                PrefUtil.putBoolean("pref_login_status", false);

                startIntent = new Intent(context, LoginActivity.class);

                MyApplication.instance.cachedUri = mUri;

            } else {
                //invite 페이지
                if ("/inviteCode".equalsIgnoreCase(pathStr)) {
                    // An invite link is never routed by the table below: logged out it goes to
                    // login with moveType 1 and the URI cached again; logged in, startIntent stays
                    // null.
                    isInvitePageLink = true;
                    if (!isLogIn) {
                        MyApplication.instance.cachedUri = mUri;

                        startIntent = new Intent(context, LoginActivity.class);
                        startIntent.putExtra("moveType", 1);
                    }
                }
            }
        }

        // Route table for all remaining cases; for example a logged-in /order?idx=7 opens
        // KcpWebViewActivity with type 1 and pageKey "7", while /order alone opens the order list.
        if (!isLoginPage && !isInvitePageLink) {
            if ("/main".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, MainActivity.class);

                if (!CommonUtil.isEmpty(idx))
                    startIntent.putExtra("shopId", idx);

                if (!CommonUtil.isEmpty(fromPageKey))
                    startIntent.putExtra("fromPageKey", fromPageKey);

                // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task and
                // discards screens already open.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if ("/coupon".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, CouponActivity.class);
                startIntent.putExtra("type", 1);

            } else if ("/event".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, HomeTownMainActivity.class);

                if (!CommonUtil.isEmpty(idx))
                    startIntent.putExtra("eventId", idx);

            } else if ("/order".equalsIgnoreCase(pathStr)) {
                if (CommonUtil.isEmpty(idx)) {
                    startIntent = new Intent(context, OrderListMainActivity.class);
                } else {
                    startIntent = new Intent(context, KcpWebViewActivity.class);
                    startIntent.putExtra("type", 1);
                    startIntent.putExtra("fromPageKey", "p");
                    startIntent.putExtra("pageKey", idx);
                }
            } else if ("/review".equalsIgnoreCase(pathStr)) {
                if (CommonUtil.isEmpty(idx)) {
                    startIntent = new Intent(context, OrderListMainActivity.class);
                } else {
                    startIntent = new Intent(context, KcpWebViewActivity.class);
                    startIntent.putExtra("type", 2);
                    startIntent.putExtra("pageKey", idx);
                    startIntent.putExtra("shopId", "");
                    startIntent.putExtra("fromPageKey", "main");

                }
            } else if ("/mypage".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, MypageMainActivity.class);

            } else if ("/push".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, PushListActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if ("/setting".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, SettingActivity.class);
            } else if ("/deliveryAddr".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, AddrActivity.class);
                startIntent.putExtra("intentKeyneedLeftNavBtn", true);
            } else if ("/couponRegist".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, CouponActivity.class);
                startIntent.putExtra("type", 2);
            } else if ("/shopList".equalsIgnoreCase(pathStr)) {

                // Builds loadParams from query values, so /shopList?idx=A&sortType=B yields
                // "productGroupCode=A&sortType=B&idx=" when tidx is absent.
                String productGroupCode = "productGroupCode=" + CommonUtil.nullToEmpty(idx);

                String sortType = mUri.getQueryParameter("sortType");
                String sortTypeParam = "sortType=" + CommonUtil.nullToEmpty(sortType);

                String brandIdx = mUri.getQueryParameter("tidx");
                String brandIdxParam = "idx=" + CommonUtil.nullToEmpty(brandIdx);

                String param = productGroupCode + "&" + sortTypeParam + "&" + brandIdxParam;

                startIntent = new Intent(context, MainActivity.class);
                String url = "/view/kyg/shopList";
                startIntent.putExtra("loadPath", url);
                startIntent.putExtra("loadParams", param);

                if (!CommonUtil.isEmpty(fromPageKey))
                    startIntent.putExtra("fromPageKey", fromPageKey);

                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if ("/shop".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, MainActivity.class);
                if (!CommonUtil.isEmpty(idx))
                    startIntent.putExtra("shopId", idx);

                if (!CommonUtil.isEmpty(fromPageKey))
                    startIntent.putExtra("fromPageKey", fromPageKey);

                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if ("/search".equalsIgnoreCase(pathStr)) {
                String searchText = mUri.getQueryParameter("txt");
                // /search reads txt and tidx, so ?txt=x gives loadParams "searchText=x&idx=".
                String strText = "searchText=" + CommonUtil.nullToEmpty(searchText).toString();

                String brandIdx = mUri.getQueryParameter("tidx");
                String brandIdxParam = "idx=" + CommonUtil.nullToEmpty(brandIdx);

                String param = strText + "&" + brandIdxParam;

                startIntent = new Intent(context, MainActivity.class);

                String url = "/view/kyg/search";

                startIntent.putExtra("loadPath", url);
                startIntent.putExtra("loadParams", param);

                if (!CommonUtil.isEmpty(fromPageKey))
                    startIntent.putExtra("fromPageKey", fromPageKey);

                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if ("/notice".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, PaycoWebViewActivity.class);
                startIntent.putExtra("type", 11);
                // idx is passed even when null, unlike the branches that check it first.
                startIntent.putExtra("idx", idx);
            } else if ("/brandList".equalsIgnoreCase(pathStr)) {
                String brandID = "brandId=" + CommonUtil.nullToEmpty(idx);

                startIntent = new Intent(context, KcpWebViewActivity.class);
                startIntent.putExtra("type", 4);
                startIntent.putExtra("loadPath", "/view/kyg/brandList");
                startIntent.putExtra("loadParams", brandID);
                startIntent.putExtra("fromPageKey", "main");

            } else if ("/brandMore".equalsIgnoreCase(pathStr)) {

                startIntent = new Intent(context, MainActivity.class);
                String url = "/view/kyg/brandMore";
                startIntent.putExtra("loadPath", url);
                startIntent.putExtra("fromPageKey", "main");
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if ("/unsubscribe".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, PaycoWebViewActivity.class);
                startIntent.putExtra("type", 13);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if ("/frequency".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, FrequencyActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if ("/bannermore".equalsIgnoreCase(pathStr)) {
                startIntent = new Intent(context, MainActivity.class);
                String url = "/view/kyg/bannerMore";
                startIntent.putExtra("loadPath", url);
                startIntent.putExtra("fromPageKey", "main");
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if ("/webview".equalsIgnoreCase(pathStr)) {
                // The url parameter becomes loadPath as given and may be null.
                String urlTxt = mUri.getQueryParameter("url");

                startIntent = new Intent(context, MainActivity.class);
                startIntent.putExtra("loadPath", urlTxt);
                startIntent.putExtra("fromPageKey", "main");
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if ("/browser".equalsIgnoreCase(pathStr)) {
                String urlTxt = mUri.getQueryParameter("url");


                // An empty url leaves startIntent null, so /browser without one yields no intent.
                if (!CommonUtil.isEmpty(urlTxt)) {
                    startIntent = new Intent(Intent.ACTION_VIEW);
                    startIntent.setData(Uri.parse(urlTxt));
                    startIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                }
            }
        }

        return startIntent;
    }

    public static void addBrowsableCategory(Intent intent) {
        // Removing component and selector lets the system resolve the intent only by action, data
        // and categories, and BROWSABLE limits handlers to those accepting browser links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * LinearLayout 에 text rows 추가
     * @param context
     * @param layout
     * @param contents
     * @param colorId
     * @param fontSp
     */
    public static void addTextRows(Context context, LinearLayout layout, String contents, int colorId, int fontSp) {

        // Existing children are removed first, so repeated calls replace the rows instead of
        // appending.
        layout.removeAllViews();

        // Splits on the platform line separator, which is "\n" on Android; blank lines are skipped
        // below.
        String[] splitData = contents.split(System.getProperty("line.separator"));

        int bulletLeftPadding = dpToPx(8, context);
        int lineMargin = dpToPx(3, context);

        for (int i = 0; i < splitData.length; i++) {
            String data = splitData[i].trim();

            if (!isEmpty(data)) {
                LinearLayout rows = new LinearLayout(context);
                LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Lines starting with '-' get a 3dp top margin unless they are the first split
                // line; the index counts skipped blank lines too.
                if (data.indexOf('-') == 0) {
                    if (i > 0)
                        rowParam.setMargins(0, lineMargin, 0, 0);
                }

                rows.setLayoutParams(rowParam);

                int textSize = fontSp;

                Typeface tf = ResourcesCompat.getFont(context, R.font.notosans_kr_regular);

                CustomTextView dash = new CustomTextView(context, null, 0);
                dash.setIncludeFontPadding(false);
                // The dash column has a fixed 8dp width and stays empty for plain lines, so bullet
                // and plain text start at the same position.
                LinearLayout.LayoutParams dashParam = new LinearLayout.LayoutParams(bulletLeftPadding, LinearLayout.LayoutParams.WRAP_CONTENT);
                dash.setLayoutParams(dashParam);
                if (data.indexOf('-') == 0)
                    dash.setText("-");
                dash.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                dash.setTextColor(context.getResources().getColor(colorId));
                dash.setTypeface(tf);
                rows.addView(dash);

                if (data.indexOf('-') == 0) {
                    // The leading dash moves to the dash column, so "- item" shows "-" and "item".
                    data = data.substring(1).trim();
                }

                CustomTextView text = new CustomTextView(context, null, 0);

                text.setIncludeFontPadding(false);
                // Weight 1 gives the text the remaining row width, where it wraps.
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                text.setLayoutParams(textParam);
                text.setText(data);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                text.setTextColor(context.getResources().getColor(colorId));
                text.setTypeface(tf);
                rows.addView(text);

                layout.addView(rows);
            }
        }
    }

    /**
     * String Date → Date 변환
     *
     * @param inDate  예) 20140705151443, 20140705, 20140705184200
     * @param inForm  예) yyyyMMddHHmmss
     * @return
     */
    public static Date parseDate(String inDate, String inForm) {
        // Null input returns null; text the pattern cannot parse also returns null, since the
        // exception is only swallowed.
        if (inDate == null) {
            return null;
        }

        Date retDate = null;

        // SimpleDateFormat is lenient by default and parses from the start of the text, so
        // trailing characters are ignored.
        SimpleDateFormat df = new SimpleDateFormat(inForm);
        try {
            retDate = df.parse(inDate);
        } catch (ParseException e) {
            Objects.toString(e.getCause());
        }

        return retDate;
    }

    /**
     * urlEncode
     *
     * @param text
     * @return
     */
    public static String urlEncode(String text) {
        String encodeTxt = null;
        try {
            // Form encoding turns spaces into "+" and percent-encodes non-ASCII text as UTF-8
            // bytes; text must be non-null.
            encodeTxt = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encodeTxt;
    }
}
