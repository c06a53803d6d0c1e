/*
 * Reads the app version code from "appVer" and the required-update flag from "requiredYn", each ""
 * when missing.
 */
package daldevex.com.kgcdelivery_android.model.kgc;

import java.io.Serializable;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP 버전 응답 model
 */
public class ResponseAppVerInfo implements Serializable {
    private String appVerCode;
    private String appVerName;
    private String requiredYn;

    public ResponseAppVerInfo(JSONObject jsonObject){
        try {
            appVerCode = (jsonObject.has("appVer")) ? jsonObject.getString("appVer") : "";
            requiredYn = (jsonObject.has("requiredYn")) ? jsonObject.getString("requiredYn") : "";
        }catch (JSONException je){
        }
    }

    public final String getAppVerCode(){return appVerCode;}
    public final String getRequiredYn(){return requiredYn;}
}
