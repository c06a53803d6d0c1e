/*
 * Parses a grade list response: two cycle strings and a gradeList array whose entries each become
 * a ResponseMemberGradeInfo sharing the given Context. A missing gradeList gives an empty list. A
 * JSONException stops parsing silently, keeping the grades built so far.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원 등급 목록
 */
public class ResponseMemberGradeList  implements Serializable {
    private String gradeChangeCycle;
    private String gradeChangeCycleValue;
    private ArrayList<ResponseMemberGradeInfo> arrGrade;

    /**
     * Raw-typed field itself. It is null if gradeList was present but not an array, since the
     * exception skips creating the list.
     */
    public final ArrayList getGrades() {
        return arrGrade;
    }

    public ResponseMemberGradeList(JSONObject json, Context context) {
        try {
            JSONArray gradeArray = null;
            gradeChangeCycle = CommonUtil.hasJsonValue(json,"gradeChangeCycle") ? json.getString("gradeChangeCycle") : "";
            gradeChangeCycleValue = CommonUtil.hasJsonValue(json,"gradeChangeCycleValue") ? json.getString("gradeChangeCycleValue") : "";

            if(CommonUtil.hasJsonValue(json, "gradeList"))
                gradeArray = json.getJSONArray("gradeList");
            else
                gradeArray = new JSONArray();

            arrGrade = new ArrayList<>();
            // Grades keep the JSON order. A non-object entry throws from getJSONObject and ends
            // the loop.
            for(int i=0;i<gradeArray.length();i++) {
                JSONObject obj = gradeArray.getJSONObject(i);
                arrGrade.add(new ResponseMemberGradeInfo(obj, context));
            }
        }
        catch (JSONException e) {
        }
    }
}
