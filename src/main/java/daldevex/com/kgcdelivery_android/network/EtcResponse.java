/*
 * Turns a Kakao Local reply into fields of an AddrInfo. It first logs the request path, params,
 * body and member number. It then parses the body and copies the coordinates, road address,
 * lot-number address and region codes from the first document. It returns true only when the body
 * parses and holds at least one document.
 */
package daldevex.com.kgcdelivery_android.network;

import com.pridalio.android.logger.ToastLogger;

import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.model.etc.Address;
import daldevex.com.kgcdelivery_android.model.etc.Documents;
import daldevex.com.kgcdelivery_android.model.etc.ResponseLocationInfo;
import daldevex.com.kgcdelivery_android.model.etc.RoadAddress;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EtcResponse {
    				public EtcResponse() {
    									super();
    				}

    				public static boolean fillAddressFromResponse(final Response response, final AddrInfo info) {
    									String body = response.body;
    									Constants.getInstance().getClass();
    									ToastLogger.setUserField("serverType", "REAL");
    									ToastLogger.setUserField("phoneType", "AOS");
    									ToastLogger.setUserField("apiType", "KAKAO");
    									// The userId line shows the member number only when the
    									// user is logged in and the stored number is non-empty;
    									// otherwise it is blank.
    									ToastLogger.info(new StringBuffer().append("request path: " + response.api.baseUrl + response.api.path)
    												.append("\nrequest params: " + response.api.requestParams).append("\nresponse: " + response.body)
    												.append(new StringBuilder("\nuserId: ")
    												.append(PrefUtil.getBoolean("pref_login_status") && !CommonUtil.isEmpty(PrefUtil.getEncryptedString("pref_payco_member_no"))
    												? PrefUtil.getEncryptedString("pref_payco_member_no") : "").toString()).toString());
    									// Logging happens even for a null body, which then returns
    									// false without any parsing.
    									if (body == null) {
    										return false;
    									}
    									try {
    										JSONObject jsonObj = new JSONObject(body);
    										ResponseLocationInfo responseLocationInfo = new ResponseLocationInfo(jsonObj);
    										if (responseLocationInfo.getTotalCount() > 0) {
    											Documents document = responseLocationInfo.getFirstDocument();
    											// Only a search reply overwrites latitude and
    											// longitude, with coordY as latitude and coordX as
    											// longitude. A reverse lookup keeps the coordinates
    											// the caller already put in info.
    											if (response.api == API.EtcServer.addressSearch) {
    												info.setLatitude(document.coordY);
    												info.setLongitude(document.coordX);
    											}

    											if (!CommonUtil.isEmpty(new RoadAddress(document.roadAddress).getAddressName())) {
    												RoadAddress roadAddress = new RoadAddress(document.roadAddress);
    												info.setRoadAddr(roadAddress.getAddressName());
    												info.setBuildingNm(roadAddress.getBuildingName());
    											} else {
    												// Without a road address, the road text becomes null
    												// but the building name becomes empty, not null.
    												info.setRoadAddr(null);
    												info.setBuildingNm("");
    											}

    											if (!CommonUtil.isEmpty(new Address(document.address).getAddressName())) {
    												Address address = new Address(document.address);
    												info.setJibunAddr(address.getAddressName());
    												// An empty code keeps whatever value info already
    												// held for it, while a missing lot-number address
    												// clears all three fields to null.
    												if (!CommonUtil.isEmpty(address.getHCode())) {
    													info.setAdministrativeCd(address.getHCode());
    												}

    												if (!CommonUtil.isEmpty(address.getBCode())) {
    													info.setLegalCd(address.getBCode());
    												}

    											} else {
    												info.setJibunAddr(null);
    												info.setAdministrativeCd(null);
    												info.setLegalCd(null);
    											}

    											return true;
    										}
    										return false;
    									} catch (JSONException e) {
    										// Malformed JSON returns false, the same as an empty
    										// result.
    										return false;
    									}
    				}
}
