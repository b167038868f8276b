// Stand-in for the Kakao SDK's message templates (not rebuilt).
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkObject {
    private final JSONObject json;

    private LinkObject(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        private Builder put(String key, String value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setWebUrl(String url) {
            return put("web_url", url);
        }

        public Builder setMobileWebUrl(String url) {
            return put("mobile_web_url", url);
        }

        public Builder setAndroidExecutionParams(String params) {
            return put("android_execution_params", params);
        }

        public Builder setIosExecutionParams(String params) {
            return put("ios_execution_params", params);
        }

        public LinkObject build() {
            return new LinkObject(json);
        }
    }
}
