/*
 * Wraps one entry of a location search's documents array, keeping its x and y as Doubles and its
 * nested "address" and "road_address" objects, each an empty JSONObject when absent.
 */
package daldevex.com.kgcdelivery_android.model.etc;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 위치정보
 */
public class Documents {
    public Double coordX;
    public Double coordY;
    public JSONObject address;
    public JSONObject roadAddress;

    /**
     * There is no null guard here, unlike Address, so a null argument throws NullPointerException,
     * which the JSONException catch does not handle.
     */
    public Documents(JSONObject jsonObject){
        try {
            if (jsonObject.has("address_name")) {
                jsonObject.getString("address_name");
            }
            if (jsonObject.has("address_type")) {
                jsonObject.getString("address_type");
            }
            coordX = (jsonObject.has("x")) ? jsonObject.getDouble("x") : 0.0;
            coordY = (jsonObject.has("y")) ? jsonObject.getDouble("y") : 0.0;
            address = (jsonObject.has("address")) ? jsonObject.getJSONObject("address") : new JSONObject();
            roadAddress = (jsonObject.has("road_address")) ? jsonObject.getJSONObject("road_address") : new JSONObject();
        }catch (JSONException je){
        }
    }

}
