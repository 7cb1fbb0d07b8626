/*
 * String codes for content groups, used as request parameter values. Two blocks split general
 * content kinds (video, flash, multibook, text, zip, book, music, file) from app-related groups.
 * Every code has the same fixed 20-character form and is distinguished only by its trailing
 * digits.
 */
package net.garvotro.mobile2.net;

/**
 * 요청 파라미터 키값
 */

public final class NetRequestKey
{

    /* 콘텐츠 그룹 */
    public static final String REQUEST_CNTS_MOVIE = "PT000000000000000001"; // 동영상
    public static final String REQUEST_CNTS_FLASH = "PT000000000000000002"; // 플래시
    public static final String REQUEST_CNTS_ALPHA = "PT000000000000000003"; // 알파
    public static final String REQUEST_CNTS_MBOOK = "PT000000000000000004"; // 멀티북
    public static final String REQUEST_CNTS_TEXT = "PT000000000000000005"; // GarvoTro-TEXT
    public static final String REQUEST_CNTS_ZIP = "PT000000000000000006"; // GarvoTro-ZIP
    public static final String REQUEST_CNTS_TEXTBOOK = "PT000000000000000007"; // GarvoTro-BOOK
    public static final String REQUEST_CNTS_MUSIC = "PT000000000000000008"; // GarvoTro-MUSIC
    public static final String REQUEST_CNTS_FILE = "PT000000000000000009"; // GarvoTro-FILE

    /* APPS 콘텐츠 그룹 */
    public static final String REQUEST_CNTS_SBOOK = "PT000000000000000010"; // S북
    /**
     * The app-group codes continue the same numbering as the general group. The phone app code
     * jumps from 12 to 14, so do not assume the codes are consecutive.
     */
    public static final String REQUEST_CNTS_APPS_PC = "PT000000000000000011"; // PC 어플
    public static final String REQUEST_CNTS_APPS_TAB = "PT000000000000000012"; // 테블릿 어플
    public static final String REQUEST_CNTS_APPS_MOB = "PT000000000000000014"; // 스마트폰
                                                                               // 어플

}
