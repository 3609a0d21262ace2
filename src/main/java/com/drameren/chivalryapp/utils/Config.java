/*
 * Central constants for the app: fixed strings, keys for stored settings and the REST endpoint
 * addresses. Every endpoint is base_url plus a path, and all are computed once when the class is
 * first loaded, so a system property changed after that point is not picked up. The only mutable
 * member is popup_opened.
 */
package com.drameren.chivalryapp.utils;

/**
 * Settings, preference keys and the URLs of the app's REST API.
 * The server root comes from the system property "chivalry.base_url" (default: this machine's loopback address).
 */
public class Config {

    // server root, ends with "/"
    public static final String base_url = System.getProperty("chivalry.base_url", "http://127.0.0.1:8089/");
    // geocoding service (address or latlng query follows "?")
    public static final String geocode_url = System.getProperty("chivalry.geocode_url", base_url + "maps/api/geocode/json");

    /**
     * Plain string values sent or compared as they are; editing one changes what every user of the
     * constant sends.
     */
    public static final String MOBILEAPP = "mobileApp";
    public static final String IOS = "ios";
    public static final String ANDROID = "android";
    public static final String APP_PLATFORM = "app_platform";
    public static final String PROVIDERFACEBOOK = "facebook";
    /**
     * Read once from the system property at class load, like the other settings here; nothing in
     * this class checks its value.
     */
    public static final String GOOGLE_PLACES_API_KEY = System.getProperty("chivalry.places_key", "");
    public static final String STRIPE_PUBLISH_KEY = System.getProperty("chivalry.stripe_key", "pk_test_placeholder");

    /**
     * Not final, so it is one process-wide int that any class can read and change; it starts at 0
     * and nothing here resets it.
     */
    public static int popup_opened = 0;

    // preference keys
    public static final String DEVICE_ID = "device_id";
    /**
     * Each key names one stored entry, so the strings must stay distinct; renaming a string leaves
     * values saved under the old one unreachable.
     */
    public static final String FACEBOOKTOKEN = "facebook_token";
    public static final String FACEBOOKLOGEDIN = "facebook_logedin";
    public static final String FACEBOOKDATA = "facebook_data";
    public static final String SHARED_AUTH_TOKEN = "auth_token";
    public static final String SHARED_USER_ID = "user_id";
    public static final String SHARED_USER_GENDER = "user_gender";
    public static final String SHARED_BETA_USER = "beta_user";
    public static final String SHARED_PAID_USER = "paid_user";
    public static final String SHARED_VALID_EMAIL = "valid_email";
    public static final String SHARED_LOGIN_USER_DATA = "login_user_data";
    public static final String SHARED_LOGIN_SIGNEDOUT_CLICKED = "login_signedout_clicked";
    public static final String SHARED_LOGIN_CREDENTIALS = "login_credentials";
    public static final String SHARED_REMEMBER_ME_CLICKED = "remember_me_clicked";
    public static final String SHARED_PRIMARY_DATE_ID = "primary_date_id";
    public static final String SHARED_DATE_ID = "date_id";
    public static final String POSTED_MYDATE_COUNT = "posted_mydate_count";
    public static final String SHARED_QUICK_USER_DATA = "quick_user_data";
    public static final String SHARED_SWIPE_LEFT = "swipe_left";
    public static final String SHARED_SWIPE_RIGHT = "swipe_right";
    public static final String SHARED_MSG_BEFORE_PAYMENT = "msg_before_payment";
    public static final String SHARED_MARSHMALLOW_PERMISSION = "marshmallow_permission";

    // account
    public static final String login = base_url + "api/v1/users/sign_in.json";
    /**
     * Only the path differs between endpoints, so pointing base_url elsewhere moves every request
     * together.
     */
    public static final String sign_up = base_url + "api/v1/users.json";
    public static final String send_fcm_token = base_url + "api/v1/users/fcm_token.json";
    public static final String forgot_password = base_url + "api/v1/users/password.json";
    /**
     * A prefix ending in "/", not a full address; the caller appends the rest of the path. Several
     * constants below hold this same prefix under different names, so editing one does not change
     * the others.
     */
    public static final String put_info_update_user = base_url + "api/v1/users/";
    public static final String get_info_filter_list = base_url + "api/v1/users/";
    public static final String post_info_all_filter_update = base_url + "api/v1/users/";
    public static final String get_more_filters_api = base_url + "api/v1/users/";
    public static final String get_info_myinfo = base_url + "api/v1/users/";
    public static final String get_drameren_score = base_url + "api/v1/drameren_score.json";

    // my info
    public static final String post_myinfo_occ_edu = base_url + "api/v1/users/";
    public static final String delete_myinfo_profile_gallery = base_url + "api/v1/users/";
    public static final String post_myinfo_upload = base_url + "api/v1/users/";

    // dates
    public static final String get_date_list = base_url + "api/v1/datings.json";
    /**
     * Same shared prefix as the account entries above; only the path the caller appends tells
     * these requests apart.
     */
    public static final String get_admin_date_list = base_url + "api/v1/users/";
    public static final String get_admin_dating_types = base_url + "api/v1/dating_types.json";
    public static final String get_date_price = base_url + "api/v1/dating_budgets.json";
    public static final String post_posting_date = base_url + "api/v1/datings.json";

    // browsing
    public static final String get_gentleman_side_profile_info = base_url + "api/v1/users/";
    /**
     * Equal to base_url itself, so the caller must supply the whole path after the server root.
     */
    public static final String get_ladies_side_profile_info = base_url;
    public static final String get_ladies_waiting_list = base_url + "api/v1/users/";
    public static final String get_location_api = base_url + "api/v1/locations.json";
    public static final String get_single_user_list = base_url + "api/v1/single_users.json";
    public static final String get_rejected_user_list = base_url + "api/v1/rejected_users.json";
    public static final String get_single_ladies_browse_date_list = base_url + "api/v1/browse_datings.json";
    public static final String get_rejected_dates_list = base_url + "api/v1/rejected_datings.json";
    public static final String post_reject_user_list = base_url + "api/v1/reject_user.json";
    public static final String post_accept_rejected_user = base_url + "api/v1/users/";
    /**
     * Prefix ending in "/"; the caller appends the rest of the path.
     */
    public static final String post_ladies_accept_rejected_date = base_url + "api/v1/datings/";

    // messages
    public static final String get_messages_rate_list = base_url + "api/v1/rates.json";
    public static final String post_messages_send_notification = base_url + "api/v1/users/";

    // messages
    public static final String get_messages_invite_list = base_url + "api/v1/messages/invites.json";
    public static final String get_messages_match_list = base_url + "api/v1/messages/matches.json";
    public static final String get_messages_favourite_list = base_url + "api/v1/messages/favourites.json";
    public static final String post_messages_conversation = base_url + "api/v1/messages/conversations.json";

    // membership
    public static final String get_membership_plan_list = base_url + "api/v1/plans.json";
    public static final String post_membership_payment = base_url + "api/v1/subscriptions.json";
    /**
     * Of the two free-trial entries, this one is a complete address, while the next is a shared
     * prefix that needs the caller's path.
     */
    public static final String post_membership_7days_free_trial = base_url + "api/v1/subscriptions/trial.json";
    public static final String post_membership_free_trial = base_url + "api/v1/users/";
    /**
     * The terms and privacy pages sit outside the versioned API path and are built from base_url
     * the same way.
     */
    public static final String terms = base_url + "pages/terms";
    public static final String privacy_policy = base_url + "pages/privacy_policy";

    // settings
    public static final String get_settings_email_notification_types_list = base_url + "api/v1/notification_types.json";
    /**
     * Four settings actions share one prefix; only what the caller appends separates them.
     */
    public static final String put_settings_save_changes = base_url + "api/v1/users/";
    public static final String post_settings_change_email = base_url + "api/v1/users/";
    public static final String post_settings_cancel_subscription = base_url + "api/v1/users/";
    public static final String delete_settings_delete_account = base_url + "api/v1/users/";
}
