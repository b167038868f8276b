// Stand-in for the Kakao SDK (not rebuilt).
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
