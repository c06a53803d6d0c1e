/*
 * Holds a key string from "secKey" and an IV string from "secIv", each "" when missing. If reading
 * secKey throws, secIv stays null.
 */
package daldevex.com.kgcdelivery_android.model.kgc;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * model for an encoding key
 */
public class ResponseAppWebSeck implements Serializable {
    private String secKey;
    private String secIv;

    public ResponseAppWebSeck(JSONObject jsonObject){
        try {
            secKey = (jsonObject.has("secKey")) ? jsonObject.getString("secKey") : "";
            secIv = (jsonObject.has("secIv")) ? jsonObject.getString("secIv") : "";
        }catch (JSONException je){
        }
    }

    public final String getSecIv(){return secIv;}
    public final String getSecKey(){return secKey;}
}
