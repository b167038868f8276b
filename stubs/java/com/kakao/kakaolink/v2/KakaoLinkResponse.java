// Stand-in for the Kakao SDK (not rebuilt).
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    private final String templateJson;

    KakaoLinkResponse(String templateJson) {
        this.templateJson = templateJson;
    }

    public String getTemplateMsg() {
        return templateJson;
    }
}
