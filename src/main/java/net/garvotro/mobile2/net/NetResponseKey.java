package net.garvotro.mobile2.net;

/**
 * 트랜잭션 응답 파라메터 키값
 */

public final class NetResponseKey
{

    /*
     * 트랜잭션 결과 성공 상수
     */

    public static final String RESPONSE_SUCCESS = "SUCCESS";
    /**
     * Leading letter shared by the S-series login result codes in AuthKey, for prefix checks
     * instead of exact matches.
     */
    public static final String RESPONSE_SUCCESS_PREFIX = "S";

    /*
     * 로그인 권한을 가져오는 상수값들 RESPONSE_RESULT_AUTH(권한 정보)에서 적절하게 데이터 가져오기
     */
    public static final String RESPONSE_RESULT_AUTH = "auth"; // 권한 정보
    public static final String RESPONSE_RESULT_AUTH_PRIV_LEVEL = "privLevel"; // 권한 레벨
    public static final String RESPONSE_RESULT_AUTH_DATA_SCOPE = "dataScope"; // 데이터 범위

    /*
     * 버젼관리 결과 처리
     */
    public static final String RESPONSE_VER_SATTUS = "verStatus";

    /**
     * Compared as exact, case-sensitive strings against the verStatus value.
     */
    public static final String VER_STATUS_LATEST = "Latest";
    public static final String VER_STATUS_VALID = "Valid";
    public static final String VER_STATUS_EXPIRED = "Expired";

    /* 트랜잭션 결과 키값 */
    public static final String RESPONSE_RESULT_CODE = "resultCode";
    public static final String RESPONSE_RESULT_DATE = "resultDate";
    public static final String RESPONSE_RESULT_MESSAGE = "resultMsg";
    public static final String RESPONSE_RESULT_DATA = "data";
    /* 세션이 만료되었거나 없을 경우 */
    public static final String RESPONSE_ERROR_SESSEION = "E0000";

}
