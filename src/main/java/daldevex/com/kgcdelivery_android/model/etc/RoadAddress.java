/*
 * Builds a road-name address record from one JSON object, such as the "road_address" object held
 * by Documents. It copies each known key into a String field, or into a Double for x and y, with
 * "" or 0.0 when a key is missing. Only the full address name and the building name are readable
 * from outside.
 */
package daldevex.com.kgcdelivery_android.model.etc;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 도로명 주소
 */
public class RoadAddress implements Serializable {
    private String address_name      ;
    private String region_1depth_name;
    private String region_2depth_name;
    private String region_3depth_name;
    private String h_code;
    private String b_code;
    private String road_name;
    private String underground_yn   ;
    private String main_building_no ;
    private String sub_building_no  ;
    private String building_name    ;
    private String zone_no          ;
    private Double x;
    private Double y;


    public RoadAddress(JSONObject jsonObject){
        try {
            // A null argument becomes an empty object, so every assigned field then ends up as ""
            // or 0.0.
            if(jsonObject == null){ jsonObject = new JSONObject();}

            // Fields are assigned one after another, so a JSONException on any key leaves that
            // field and all later ones null. For example, a bad "building_name" leaves
            // building_name, zone_no, x and y null.
            address_name = (jsonObject.has("address_name")) ? jsonObject.getString("address_name") : "";
            region_1depth_name = (jsonObject.has("region_1depth_name")) ? jsonObject.getString("region_1depth_name") : "";
            region_2depth_name = (jsonObject.has("region_2depth_name")) ? jsonObject.getString("region_2depth_name") : "";
            region_3depth_name = (jsonObject.has("region_3depth_name")) ? jsonObject.getString("region_3depth_name") : "";
            road_name = (jsonObject.has("road_name")) ? jsonObject.getString("road_name") : "";
            underground_yn = (jsonObject.has("underground_yn")) ? jsonObject.getString("underground_yn") : "";
            main_building_no = (jsonObject.has("main_building_no")) ? jsonObject.getString("main_building_no") : "";
            sub_building_no = (jsonObject.has("sub_building_no")) ? jsonObject.getString("sub_building_no") : "";
            building_name = (jsonObject.has("building_name")) ? jsonObject.getString("building_name") : "";
            // Read with getString, so the postal zone number is kept as text.
            zone_no = (jsonObject.has("zone_no")) ? jsonObject.getString("zone_no") : "";
            x = (jsonObject.has("x")) ? jsonObject.getDouble("x") : 0.0;
            y = (jsonObject.has("y")) ? jsonObject.getDouble("y") : 0.0;
        }catch (JSONException je){
        }
    }

    public final String getAddressName(){return address_name;}
    public final String getBuildingName(){return building_name;}
}
