// Stand-in for the Kakao SDK's message templates (not rebuilt): a feed template and its JSON.
package com.kakao.message.template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {
    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(ContentObject content, List<ButtonObject> buttons) {
        this.content = content;
        this.buttons = buttons;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public JSONObject toJson() {
        try {
            JSONArray buttonArray = new JSONArray();
            for (ButtonObject button : buttons) {
                buttonArray.put(button.toJson());
            }
            return new JSONObject().put("object_type", "feed").put("content", content.toJson()).put("buttons", buttonArray);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(content, new ArrayList<>(buttons));
        }
    }
}
