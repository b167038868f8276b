// Stand-in for the Kakao SDK's message templates (not rebuilt).
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentObject {
    private final JSONObject json;

    private ContentObject(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        Builder(String title, String imageUrl, LinkObject link) {
            try {
                json.put("title", title).put("image_url", imageUrl).put("link", link.toJson());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder setDescrption(String description) {
            try {
                json.put("description", description);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public ContentObject build() {
            return new ContentObject(json);
        }
    }
}
