/*
 * String constants used as menu link identifiers and link type codes. Their values are the literal
 * strings compared or sent elsewhere, so spelling matters exactly as written.
 */
package net.garvotro.mobile2.common;

public class MenuId {
    public static final String MENU_LINK_URL_PERSONAL_TRAINING = "personatraning";
    public static final String MENU_LINK_URL_GUIDE = "guide";
    public static final String MENU_LINK_URL_CERTIFICATE = "certified";
    public static final String MENU_LINK_URL_LIBRARY = "library";
    public static final String MENU_LINK_URL_REWARDS = "reward";
    public static final String MENU_LINK_URL_COMMUNITY = "community";
    public static final String MENU_LINK_URL_OPERATION = "operation";
    public static final String MENU_LINK_URL_HELP = "helpdesk";

    /**
     * A second group of link identifiers, separate from the portal menu entries above.
     */
    public static final String MENU_LINK_URL_HOME = "home";
    public static final String MENU_LINK_URL_CATEGORY = "category";
    public static final String MENU_LINK_URL_TODO = "todo";

    /**
     * The link type codes; these are kept exactly as written.
     */
    public static final String LINK_TYPE_CD_FD1 = "FD1";
    public static final String LINK_TYPE_CD_SC1 = "SC1";

}
