// Stand-in for the Kakao SDK text message template (com.kakao.sdk:v2-template, TextTemplate), which Maven Central
// does not serve. Keeps the text and link and writes them as a "text" message template in JSON for sharing.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TextTemplate {

    private final String text;
    private final Link link;

    public TextTemplate(String text, Link link) {
        this.text = text;
        this.link = link;
    }

    /** The template as JSON, as the share stand-ins send it. */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("object_type", "text");
            json.put("text", text);
            if (link != null)
                json.put("link", link.toJson());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
