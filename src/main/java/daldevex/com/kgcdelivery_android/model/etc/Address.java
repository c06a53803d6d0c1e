/*
 * Builds a lot-number address record from one JSON object of a location lookup response, copying
 * each known key into a String field, or into a Double for x and y. Any missing key becomes "" or
 * 0.0. Only the full address name and the two region codes are readable from outside.
 */
package daldevex.com.kgcdelivery_android.model.etc;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주소 정보
 */
public class Address implements Serializable {
    private String address_name     ;
    private String region_1depth_name;
    private String region_2depth_name;
    private String region_3depth_name;
    private String region_3depth_h_name;
    private String h_code;
    private String b_code;
    private String mountain_yn;
    private String main_address_no;
    private String sub_address_no;
    private Double x;
    private Double y;

    public Address(JSONObject jsonObject){
        try {
            // A null argument is swapped for an empty object, so a missing address yields all ""
            // and 0.0 fields instead of a NullPointerException.
            if(jsonObject == null){ jsonObject = new JSONObject();}

            // Fields are filled in order, so if any getter throws, the empty catch leaves that
            // field and every field after it null. For example, a bad "b_code" leaves b_code
            // through y null, not "" or 0.0.
            address_name = (jsonObject.has("address_name")) ? jsonObject.getString("address_name") : "";
            region_1depth_name = (jsonObject.has("region_1depth_name")) ? jsonObject.getString("region_1depth_name") : "";
            region_2depth_name = (jsonObject.has("region_2depth_name")) ? jsonObject.getString("region_2depth_name") : "";
            region_3depth_name = (jsonObject.has("region_3depth_name")) ? jsonObject.getString("region_3depth_name") : "";
            region_3depth_h_name = (jsonObject.has("region_3depth_h_name")) ? jsonObject.getString("region_3depth_h_name") : "";
            h_code = (jsonObject.has("h_code")) ? jsonObject.getString("h_code") : "";
            b_code = (jsonObject.has("b_code")) ? jsonObject.getString("b_code") : "";
            mountain_yn = (jsonObject.has("mountain_yn")) ? jsonObject.getString("mountain_yn") : "";
            main_address_no = (jsonObject.has("main_address_no")) ? jsonObject.getString("main_address_no") : "";
            sub_address_no = (jsonObject.has("sub_address_no")) ? jsonObject.getString("sub_address_no") : "";
            x = (jsonObject.has("x")) ? jsonObject.getDouble("x") : 0.0;
            y = (jsonObject.has("y")) ? jsonObject.getDouble("y") : 0.0;
        }catch (JSONException je){
        }
    }

    public final String getAddressName(){return address_name;}
    public final String getBCode(){return b_code;}
    public final String getHCode(){return h_code;}
}
