/*
 * Holds one PAYCO frequency entry built from a JSONObject. The constructor copies each known key
 * into a field, using an empty string or a new empty JSONArray when a key is absent, and plain
 * getters expose the values. The two JSONArray fields are transient, so the custom writeObject and
 * readObject methods carry them as JSON text after the default field data. Both methods must keep
 * the same order: reward list first, sticker list second.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : ResponseFrequency.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 빈도 년월 정보
 * </p>
 */
public class ResponseFrequency implements Serializable {

    private String frequencyId;
    private String frequencyTitle;
    private String savingStartYmdt;
    private String savingEndYmdt;
    private String detailImageSrc;
    private String frequencyCaution;
    /**
     * Both JSONArray fields hold the arrays taken from the source object. Their getters return
     * those same instances, so a caller that edits them changes this object too. JSONArray is not
     * Serializable, so they are serialized as their JSON text (writeObject, readObject).
     */
    private transient JSONArray frequencyRewardDtoList;
    private transient JSONArray stickerGroupList;
    private String receivedRewardCount;


    /**
     * A JSONException, for example when a present key holds a value that is not an array, ends
     * parsing at that key and is dropped. Fields from that key onward keep their Java default of
     * null, so callers can get a partly filled object.
     */
    public ResponseFrequency(JSONObject items) {
        try {
            frequencyId = items.has("frequencyId") ? items.getString("frequencyId") : "";
            frequencyTitle = items.has("frequencyTitle") ? items.getString("frequencyTitle") : "";
            savingStartYmdt = items.has("savingStartYmdt") ? items.getString("savingStartYmdt") : "";
            savingEndYmdt = items.has("savingEndYmdt") ? items.getString("savingEndYmdt") : "";
            detailImageSrc = items.has("detailImageSrc") ? items.getString("detailImageSrc") : "";
            frequencyCaution = items.has("frequencyCaution") ? items.getString("frequencyCaution") : "";
            frequencyRewardDtoList = items.has("frequencyRewardDtoList") ? items.getJSONArray("frequencyRewardDtoList") : new JSONArray();
            stickerGroupList = items.has("stickerGroupList") ? items.getJSONArray("stickerGroupList") : new JSONArray();
            receivedRewardCount = items.has("receivedRewardCount") ? items.getString("receivedRewardCount") : "";
        } catch (JSONException e) {
        }
    }


    /**
     * getter
     */
    public final String getFrequencyId() {
        return frequencyId;
    }

    public final JSONArray getFrequencyRewardDtoList() {
        return frequencyRewardDtoList;
    }

    public final String getFrequencyTitle() {
        return frequencyTitle;
    }

    public final String getSavingEndYmdt() {
        return savingEndYmdt;
    }

    public final String getSavingStartYmdt() {
        return savingStartYmdt;
    }

    public final JSONArray getStickerGroupList() {
        return stickerGroupList;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null array is written as null rather than as text, so readObject restores it as null
        // and not as an empty array; an empty array travels as its text form.
        out.writeObject(frequencyRewardDtoList == null ? null : frequencyRewardDtoList.toString());
        out.writeObject(stickerGroupList == null ? null : stickerGroupList.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // These are read in the same order writeObject wrote them, and swapping them would put the
        // rewards into the sticker list.
        String rewards = (String) in.readObject(), stickers = (String) in.readObject();
        try {
            frequencyRewardDtoList = rewards == null ? null : new JSONArray(rewards);
            stickerGroupList = stickers == null ? null : new JSONArray(stickers);
        } catch (JSONException e) {
            // Text that does not parse as a JSON array fails the whole read with
            // InvalidObjectException instead of leaving a half-restored object.
            throw new InvalidObjectException(e.getMessage());
        }
    }

}
