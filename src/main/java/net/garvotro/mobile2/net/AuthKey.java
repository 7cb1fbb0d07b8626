package net.garvotro.mobile2.net;

/**
 * 인증관련 Key값 관리
 */
public final class AuthKey {

    /**
     * Account states are plain ints rather than an enum, so values must stay distinct; 0 is logged
     * out, 1 to 7 are login outcomes.
     */
    public static final int ACC_STATE_LOGIN_SUCCESS = 1; // 로그인 성공
    public static final int ACC_STATE_LOGIN_FAIL = 2; // 로그인 실패
    public static final int ACC_STATE_LOGIN_CAPTCHA = 3; // 로그인 실패 : 캡챠입력 필요
    public static final int ACC_STATE_LOGIN_SUCCESS_NEED_AGREEMENT = 4; // 로그인성공 : 동의 필요
    public static final int ACC_STATE_LOGIN_SUCCESS_DUMMY_PASSWORD = 5; // 로그인성공 : 비밀번호 변경
    public static final int ACC_STATE_LOGIN_SUCCESS_PASSWORD_DATE_OVER = 6; // 로그인성공 : 비밀번호 변경
    public static final int ACC_STATE_LOGIN_SUCCESS_TEMP_USER = 7; // 로그인성공 : 임시사용자
    public static final int ACC_STATE_LOGOUT = 0; // 로그아웃

    // 로그인 결과 코드
    public static final String LOGIN_RESULT_CODE_SUCCESS = "S000"; // 성공
    /**
     * Result codes are four-character strings, all starting with the S prefix from NetResponseKey.
     */
    public static final String LOGIN_RESULT_CODE_SUCCESS_NEED_EULA = "S001"; // 성공(동의절차)
    public static final String LOGIN_RESULT_CODE_SUCCESS_DUMMY_PASSWORD = "S002"; // 성공(비밀번호변경
                                                                                  // 필요) : 최초 비밀번호 사용시
    public static final String LOGIN_RESULT_CODE_FAIL_NEED_CAPTCHA = "S003"; // 실패(캡챠입력 필요)
    public static final String LOGIN_RESULT_CODE_SUCCESS_PASSWORD_DATE_OVER = "S004"; // 성공(비밀번호변경
                                                                                      // 필요) : 변경 기간 초과

    // 인증관련 키값
    public static final String ACCOUNT_SESSION = "net.garvotro.mobile.session"; // 세션
    /**
     * These strings are storage keys for AuthManager's account preferences; renaming one makes
     * values saved under the old key unreachable.
     */
    public static final String ACCOUNT_AUTH_ID = "net.garvotro.mobile.id"; // 계정 ID
    public static final String ACCOUNT_AUTH_ID_TOKEN = "net.garvotro.mobile.id_token"; // ID토큰
    public static final String ACCOUNT_AUTH_NAME = "net.garvotro.mobile.name"; // 계정이름
    public static final String ACCOUNT_LANG_CD = "net.garvotro.mobile.lang.cd"; // 계정 언어코드
    public static final String ACCOUNT_USER_NID = "net.garvotro.mobile.user_nid"; // 계정
                                                                                // 일련번호
    public static final String ACCS_URL = "net.garvotro.mobile.domnUrl"; // 도메인 URL
    public static final String ACCOUNT_PASSWORD_RESET = "net.garvotro.mobile.pweReset"; // 비밀번호 초기화
    public static final String ACCOUNT_USER_AGR_POLY_NID = "net.garvotro.mobile.user_agr_poly_nid"; // 이용동의
                                                                                 // 정책
                                                                                 // 일련번호

}
