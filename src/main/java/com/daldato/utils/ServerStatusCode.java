/*
 * Turns status code strings returned by the server into localized messages from the app's string
 * resources. The constants are compile-time String values, which lets each method switch on them
 * directly. getErrorMessage covers the general error codes and falls back to returning the code
 * itself. The methods for login, logout, register, verify OTP, send OTP and change password each
 * recognize a few codes and return an empty string for success and for anything else. Every method
 * uses its Context only to read string resources, and none keeps state.
 */
package com.daldato.utils;

import android.content.Context;

import com.daldato.R;

public class ServerStatusCode {

    /**
     * No method turns this into text. The per-operation methods return an empty string for it, and
     * getErrorMessage has no case for it, so it returns "I000000" unchanged.
     */
    public static final String SUCCESSFUL = "I000000";
    /**
     * Its text depends on the caller. getLoginStatusCodeMessage shows R.string.login_problem,
     * while getErrorMessage and the other per-operation methods show R.string.unhandled_error.
     */
    public static final String ERROR_UNHANDLED_ERROR = "E999999";
    /**
     * Same value as USER_ALRDY_EXIST. Each per-operation name in this block equals one of the
     * general codes below, so one server code is reachable under two names.
     */
    public static final String ERROR_REGISTER_USER_ALREADY_EXIST = "E000101";

    public static final String ERROR_LOGIN_INVALID_PASSWORD = "E000102";
    /**
     * ERROR_LOGIN_NO_USER_FOUND, ERROR_VERIFY_OTP_NO_USER_FOUND,
     * ERROR_CHANGE_PASSWORD_NO_USER_FOUND, ERROR_SEND_OTP_NO_USER_FOUND and USER_NT_EXIST all hold
     * "E000100". Two case labels with equal values in one switch do not compile, so each method
     * names only one of them. Adding an alias as a second case would break the build.
     */
    public static final String ERROR_LOGIN_NO_USER_FOUND = "E000100";
    /**
     * Same value as VERIFCTN_CD_NT_EXIST, but getVerifyOtpStatusCodeMessage shows
     * R.string.Verification_code_not_correct for it, while getErrorMessage shows
     * R.string.verify_cd_nt_exist.
     */
    public static final String ERROR_VERIFY_OTP_VERIFICATION_CODE_NOT_CORRECT = "E000103";
    public static final String ERROR_VERIFY_OTP_NO_USER_FOUND = "E000100";

    public static final String ERROR_CHANGE_PASSWORD_NO_USER_FOUND = "E000100";
    public static final String ERROR_SEND_OTP_NO_USER_FOUND = "E000100";

    /**
     * The general codes run one after another from "E000100" to "E000172". Every one of them, down
     * to YOU_NT_MSG_RCVR, has exactly one case in getErrorMessage.
     */
    public static final String USER_NT_EXIST = "E000100";
    public static final String USER_ALRDY_EXIST = "E000101";
    public static final String INVALID_PASSWORD = "E000102";
    public static final String VERIFCTN_CD_NT_EXIST = "E000103";
    public static final String ITEM_NT_EXIST = "E000104";
    public static final String MOBILE_REQUIRED = "E000105";
    public static final String MOBILE_INVALID = "E000106";
    public static final String NAME_REQUIRED = "E000107";
    public static final String NAME_MUST_BE_STRING  = "E000108";
    public static final String NAME_TOO_LONG = "E000109";
    public static final String PASSWORD_REQUIRED = "E000110";
    public static final String PASSWORD_MUST_BE_STRING = "E000111";
    public static final String PASSWORD_MUST_BE_ATLST_6Ch = "E000112";
    /**
     * A different value from MOBILE_REQUIRED, yet getErrorMessage maps both to
     * R.string.mobile_required, so the shown text cannot tell them apart.
     */
    public static final String MOBILE_IS_REQ = "E000113";
    public static final String MOBILE_MST_D = "E000114";
    public static final String AGE_DIGIT = "E000115";
    public static final String LONGITUDE_REQUIRED = "E000116";
    public static final String LONGIT_MUT_BE_DIGIT = "E000117";
    public static final String LATITUDE_REQURED = "E000118";
    public static final String LATITUDE_MUT_BE_DIGIT = "E000119";
    public static final String OTP_REQURED = "E000120";
    public static final String PRICE_NEGATIVE = "E000121";
    public static final String PROCE_REQUIRED = "E000122";
    public static final String PROCE_RANGE_REQ = "E000123";
    public static final String ITM_INVTRY_ID_REQ = "E000124";
    public static final String ITM_INT_ID_MUT_BE_INT = "E000125";
    public static final String ITM_INV_NOT_EXIT = "E000126";
    public static final String ITM_TYP_CD_REQ = "E000127";
    public static final String ITM_TYP_CD_NOT_STRING = "E000128";
    public static final String ITM_TYP_CD_NT_EXIT = "E000129";
    public static final String PRICE_MUST_BE_NUMBER = "E000130";
    public static final String PRICE_FROM_MUST_BE_GT_ZERO = "E000131";
    public static final String PRICE_FROM_MUST_BE_NUMERIC = "E000132";
    public static final String PRICE_TO_MUST_BE_GT_ZERO = "E000133";
    public static final String PRICE_TO_MUST_BE_NUMERIC = "E000134";
    public static final String DESC_MUST_BE_STRING = "E000135";
    public static final String SHOW_PHONE_MUST_BE_BOOLEAN = "E000136";
    public static final String ACCEPT_SWAP_MUST_BE_BOOLEAN = "E000137";
    public static final String ITEM_IMAGES_MUST_BE_ARRAY = "E000138";
    public static final String ITEM_IMAGES_MAX_5 = "E000139";
    public static final String ITEM_IMAGE_REQ = "E000140";
    public static final String ITEM_IMAGE_MUST_BE_VALID_BASE64 = "E000141";
    public static final String ITEM_IMAGE_MUST_BE_VALID_FORMAT = "E000142";
    public static final String ITEM_IMAGE_MX_2MG = "E000143";
    /**
     * A separate code from ITEM_EXIST_IN_YOUR_FAV, with its own resource,
     * R.string.item_exist_in_usr_fav.
     */
    public static final String ITEM_IS_USR_FAVORITE = "E000144";
    public static final String ITEM_ID_REQUIRED = "E000145";
    public static final String ITEM_ID_MUST_BE_INT = "E000146";
    public static final String ITEM_ID_NOT_EXIST = "E000147";
    public static final String CONTENT_REQUIRED = "E000148";
    public static final String CONTENT_MUST_BE_STRING = "E000149";
    public static final String CONTENT_IS_TOO_LONG = "E000150";
    public static final String PLATFORM_ID_IS_REQUIRED = "E000151";
    public static final String PLATFORM_ID_MUST_BE_INT = "E000152";
    /**
     * Distinct from PLATFORM_NOT_EXIST; the two map to R.string.platform_id_not_exist and
     * R.string.platform_not_exist respectively.
     */
    public static final String PLATFOR_ID_NOT_EXIST = "E000153";
    public static final String ITEM_EXIST_IN_YOUR_FAV = "E000154";
    public static final String MODEL_ID_REQUIRED = "E000155";
    public static final String MODEL_ID_MUST_BE_INT = "E000156";
    public static final String MODEL_ID_NOT_EXIST = "E000157";
    public static final String CATGRY_ID_REQUIRED = "E000158";
    public static final String CATGRY_ID_MUST_BE_INT = "E000159";
    public static final String CATGRY_ID_NOT_EXIST = "E000160";
    public static final String INTERESTS_IS_REQUIRED = "E000161";
    public static final String INTERESTS_MUST_BE_ARR = "E000162";
    public static final String INVALID_OLD_PASS = "E000163";
    public static final String PLATFORM_ALREADY_EXIST = "E000164";
    public static final String PLATFORM_NOT_EXIST = "E000165";
    public static final String MODEL_ALREADY_EXIST = "E000166";
    public static final String MODEL_NOT_EXIST = "E000167";
    public static final String NEW_PASS_MUST_BE_STR = "E000168";
    public static final String NEW_PASS_MUST_BE_6_CHR_MIN = "E000169";
    public static final String OLD_PASS_REQUIRED = "E000170";
    public static final String NEW_PASS_REQUIRED = "E000171";
    public static final String YOU_NT_MSG_RCVR = "E000172";


    /**
     * Starts from the code itself, so an unlisted code comes back unchanged. For example,
     * "E000999" returns "E000999", while "E000105" matches MOBILE_REQUIRED and returns the
     * R.string.mobile_required text. A null status_code throws NullPointerException at the switch,
     * as any String switch does.
     */
    public static String getErrorMessage(Context context, String status_code){
        String message = status_code;
        switch (status_code){
            case ERROR_UNHANDLED_ERROR:
                message = context.getString(R.string.unhandled_error);
                break;
            // The only case for "E000100" here, giving R.string.user_not_exist. The per-operation
            // methods give R.string.user_not_exist_for_this_credentials for the same value.
            case USER_NT_EXIST:
                message = context.getString(R.string.user_not_exist);
                break;
            case USER_ALRDY_EXIST:
                message = context.getString(R.string.user_already_exist);
                break;
            case INVALID_PASSWORD:
                message = context.getString(R.string.invalid_password);
                break;
            case VERIFCTN_CD_NT_EXIST:
                message = context.getString(R.string.verify_cd_nt_exist);
                break;
            case ITEM_NT_EXIST:
                message = context.getString(R.string.item_not_exist);
                break;
            case MOBILE_REQUIRED:
                message = context.getString(R.string.mobile_required);
                break;
            case MOBILE_INVALID:
                message = context.getString(R.string.mobile_invalid);
                break;
            case NAME_REQUIRED:
                message = context.getString(R.string.name_requred);
                break;
            case NAME_MUST_BE_STRING:
                message = context.getString(R.string.name_must_be_strng);
                break;
            case NAME_TOO_LONG:
                message = context.getString(R.string.user_name_is_too_long);
                break;
            case PASSWORD_REQUIRED:
                message = context.getString(R.string.password_required);
                break;
            case PASSWORD_MUST_BE_STRING:
                message = context.getString(R.string.pass_must_be_strng);
                break;
            case PASSWORD_MUST_BE_ATLST_6Ch:
                message = context.getString(R.string.pass_must_be_lst_6ch);
                break;
            // Reuses R.string.mobile_required, the same text as the MOBILE_REQUIRED case.
            case MOBILE_IS_REQ:
                message = context.getString(R.string.mobile_required);
                break;
            case MOBILE_MST_D:
                message = context.getString(R.string.mobile_must_digit);
                break;
            case AGE_DIGIT:
                message = context.getString(R.string.age_must_be_digit);
                break;
            case LONGITUDE_REQUIRED:
                message = context.getString(R.string.longitude_is_required);
                break;
            case LONGIT_MUT_BE_DIGIT:
                message = context.getString(R.string.longitude_must_be_numeric);
                break;
            case LATITUDE_REQURED:
                message = context.getString(R.string.latitude_is_reqiured);
                break;
            case LATITUDE_MUT_BE_DIGIT:
                message = context.getString(R.string.latitude_must_be_numeric);
                break;
            case OTP_REQURED:
                message = context.getString(R.string.otp_is_required);
                break;
            // PRICE_NEGATIVE maps to R.string.price_must_be_gt_zero, a resource apart from the
            // price_from and price_to ones below.
            case PRICE_NEGATIVE:
                message = context.getString(R.string.price_must_be_gt_zero);
                break;
            case PROCE_REQUIRED:
                message = context.getString(R.string.price_is_required);
                break;
            case PROCE_RANGE_REQ:
                message = context.getString(R.string.price_range_is_required);
                break;
            case ITM_INVTRY_ID_REQ:
                message = context.getString(R.string.inventory_id_is_required);
                break;
            case ITM_INT_ID_MUT_BE_INT:
                message = context.getString(R.string.inventory_id_must_be_integer);
                break;
            case ITM_INV_NOT_EXIT:
                message = context.getString(R.string.inventory_id_doesnot_exist);
                break;
            case ITM_TYP_CD_REQ:
                message = context.getString(R.string.item_code_is_required);
                break;
            case ITM_TYP_CD_NOT_STRING:
                message = context.getString(R.string.item_code_must_be_string);
                break;
            case ITM_TYP_CD_NT_EXIT:
                message = context.getString(R.string.item_code_not_exist);
                break;
            case PRICE_MUST_BE_NUMBER:
                message = context.getString(R.string.price_must_be_number);
                break;
            case PRICE_FROM_MUST_BE_GT_ZERO:
                message = context.getString(R.string.price_from_must_be_gt_zero);
                break;
            case PRICE_FROM_MUST_BE_NUMERIC:
                message = context.getString(R.string.price_from_must_be_number);
                break;
            case PRICE_TO_MUST_BE_GT_ZERO:
                message = context.getString(R.string.price_to_must_be_gt_zero);
                break;
            case PRICE_TO_MUST_BE_NUMERIC:
                message = context.getString(R.string.price_to_must_be_number);
                break;
            case DESC_MUST_BE_STRING:
                message = context.getString(R.string.desc_must_be_str);
                break;
            case SHOW_PHONE_MUST_BE_BOOLEAN:
                message = context.getString(R.string.show_phone_must_be_boolean);
                break;
            case ACCEPT_SWAP_MUST_BE_BOOLEAN:
                message = context.getString(R.string.accept_swap_must_be_boolean);
                break;
            case ITEM_IMAGES_MUST_BE_ARRAY:
                message = context.getString(R.string.item_image_must_be_array);
                break;
            case ITEM_IMAGES_MAX_5:
                message = context.getString(R.string.item_image_have_max_five);
                break;
            case ITEM_IMAGE_REQ:
                message = context.getString(R.string.item_img_element_req);
                break;
            case ITEM_IMAGE_MUST_BE_VALID_BASE64:
                message = context.getString(R.string.item_image_must_be_valid);
                break;
            case ITEM_IMAGE_MUST_BE_VALID_FORMAT:
                message = context.getString(R.string.item_image_must_be_valid_format);
                break;
            case ITEM_IMAGE_MX_2MG:
                message = context.getString(R.string.item_image_larger_than_twomg);
                break;
            // Its text comes from R.string.item_exist_in_usr_fav; ITEM_EXIST_IN_YOUR_FAV further
            // down uses R.string.item_exist_in_your_fav.
            case ITEM_IS_USR_FAVORITE:
                message = context.getString(R.string.item_exist_in_usr_fav);
                break;
            case ITEM_ID_REQUIRED:
                message = context.getString(R.string.item_id_req);
                break;
            case ITEM_ID_MUST_BE_INT:
                message = context.getString(R.string.item_id_must_be_int);
                break;
            case ITEM_ID_NOT_EXIST:
                message = context.getString(R.string.item_id_nt_exist);
                break;
            case CONTENT_REQUIRED:
                message = context.getString(R.string.content_req);
                break;
            case CONTENT_MUST_BE_STRING:
                message = context.getString(R.string.content_must_be_str);
                break;
            case CONTENT_IS_TOO_LONG:
                message = context.getString(R.string.content_too_long);
                break;
            case PLATFORM_ID_IS_REQUIRED:
                message = context.getString(R.string.platform_id_req);
                break;
            case PLATFORM_ID_MUST_BE_INT:
                message = context.getString(R.string.platfor_id_must_be_int);
                break;
            case PLATFOR_ID_NOT_EXIST:
                message = context.getString(R.string.platform_id_not_exist);
                break;
            case ITEM_EXIST_IN_YOUR_FAV:
                message = context.getString(R.string.item_exist_in_your_fav);
                break;
            case MODEL_ID_REQUIRED:
                message = context.getString(R.string.model_id_req);
                break;
            case MODEL_ID_MUST_BE_INT:
                message = context.getString(R.string.model_id_must_be_int);
                break;
            case MODEL_ID_NOT_EXIST:
                message = context.getString(R.string.model_id_not_exist);
                break;
            case CATGRY_ID_REQUIRED:
                message = context.getString(R.string.category_id_required);
                break;
            case CATGRY_ID_MUST_BE_INT:
                message = context.getString(R.string.category_id_must_be_int);
                break;
            case CATGRY_ID_NOT_EXIST:
                message = context.getString(R.string.category_id_not_exist);
                break;
            case INTERESTS_IS_REQUIRED:
                message = context.getString(R.string.interests_required);
                break;
            case INTERESTS_MUST_BE_ARR:
                message = context.getString(R.string.interests_must_be_arr);
                break;
            case INVALID_OLD_PASS:
                message = context.getString(R.string.invalid_old_pass);
                break;
            // Resource name kept as R.string.platform_already_Exist, with the capital E it is
            // declared under.
            case PLATFORM_ALREADY_EXIST:
                message = context.getString(R.string.platform_already_Exist);
                break;
            case PLATFORM_NOT_EXIST:
                message = context.getString(R.string.platform_not_exist);
                break;
            case MODEL_ALREADY_EXIST:
                message = context.getString(R.string.model_already_exist);
                break;
            case MODEL_NOT_EXIST:
                message = context.getString(R.string.model_not_exist);
                break;
            case NEW_PASS_MUST_BE_STR:
                message = context.getString(R.string.new_pass_must_be_str);
                break;
            case NEW_PASS_MUST_BE_6_CHR_MIN:
                message = context.getString(R.string.new_pass_must_be_6_chr_min);
                break;
            case OLD_PASS_REQUIRED:
                message = context.getString(R.string.old_pass_is_required);
                break;
            case NEW_PASS_REQUIRED:
                message = context.getString(R.string.new_pass_is_required);
                break;
            // There is no default branch. Any code not matched above leaves message at its
            // starting value, the code itself.
            case YOU_NT_MSG_RCVR:
                message = context.getString(R.string.you_nt_msg_rcvr);
                break;
        }
        // The result is either resource text or the raw code. It is empty only when status_code
        // itself is empty.
        return message;

    }

    /**
     * An empty result means either success or a code this method does not list. For example,
     * "E000105" returns "" here, though getErrorMessage has text for it. A caller that needs to
     * tell these apart has to compare status_code with SUCCESSFUL itself.
     */
    public static String getLoginStatusCodeMessage(Context context, String status_code) {
        String message = "";
        switch (status_code){
            // Breaks with message still empty, which is the success result.
            case ServerStatusCode.SUCCESSFUL:
                break;
            case ServerStatusCode.ERROR_UNHANDLED_ERROR:
                // Login shows its own wording, R.string.login_problem, for the unhandled-error
                // code.
                message = context.getString(R.string.login_problem);
                break;
            case ServerStatusCode.ERROR_LOGIN_INVALID_PASSWORD:
                message = context.getString(R.string.invalid_password);
                break;
            case ServerStatusCode.ERROR_LOGIN_NO_USER_FOUND:
                // "E000100" here gives R.string.user_not_exist_for_this_credentials, not the
                // R.string.user_not_exist that getErrorMessage returns.
                message = context.getString(R.string.user_not_exist_for_this_credentials);
                break;
        }
        return message;

    }

    /**
     * Recognizes only the unhandled-error code; every other value, success included, returns an
     * empty string.
     */
    public static String getLogoutStatusCodeMessage(Context context, String status_code) {
        String message = "";
        switch (status_code){
            case ServerStatusCode.SUCCESSFUL:
                break;
            case ServerStatusCode.ERROR_UNHANDLED_ERROR:
                message = context.getString(R.string.unhandled_error);
                break;
        }
        return message;

    }

    /**
     * Returns text for just two codes. ERROR_REGISTER_USER_ALREADY_EXIST shares its value and its
     * resource with USER_ALRDY_EXIST in getErrorMessage.
     */
    public static String getRegisterStatusCodeMessage(Context context, String status_code) {
        String message = "";
        switch (status_code) {
            case ServerStatusCode.SUCCESSFUL:
                break;
            case ServerStatusCode.ERROR_UNHANDLED_ERROR:
                message = context.getString(R.string.unhandled_error);
                break;
            case ServerStatusCode.ERROR_REGISTER_USER_ALREADY_EXIST:
                message = context.getString(R.string.user_already_exist);
                break;
        }
        return message;
    }

    /**
     * Handles two error values, "E000100" and "E000103", plus the unhandled-error code; anything
     * else, success included, returns "".
     */
    public static String getVerifyOtpStatusCodeMessage(Context context, String status_code) {
        String message = "";
        switch (status_code){
            case ServerStatusCode.SUCCESSFUL:
                break;
            case ServerStatusCode.ERROR_UNHANDLED_ERROR:
                message = context.getString(R.string.unhandled_error);
                break;
            case ServerStatusCode.ERROR_VERIFY_OTP_NO_USER_FOUND:
                message = context.getString(R.string.user_not_exist_for_this_credentials);
                break;
            case ServerStatusCode.ERROR_VERIFY_OTP_VERIFICATION_CODE_NOT_CORRECT:
                message = context.getString(R.string.Verification_code_not_correct);
                break;

        }
        return message;

    }

    /**
     * Same shape as the change-password method: the unhandled-error code and "E000100" get text,
     * and everything else gets "".
     */
    public static String getSendOtpStatusCodeMessage(Context context, String status_code) {
        String message = "";
        switch (status_code){
            case ServerStatusCode.SUCCESSFUL:
                break;
            case ServerStatusCode.ERROR_UNHANDLED_ERROR:
                message = context.getString(R.string.unhandled_error);
                break;
            case ServerStatusCode.ERROR_SEND_OTP_NO_USER_FOUND:
                message = context.getString(R.string.user_not_exist_for_this_credentials);
                break;
        }
        return message;

    }

    /**
     * Codes such as INVALID_OLD_PASS, OLD_PASS_REQUIRED and NEW_PASS_REQUIRED get no case here and
     * return "". getErrorMessage does map them.
     */
    public static String getChangePasswordStatusCodeMessage(Context context, String status_code) {
        String message = "";
        switch (status_code){
            case ServerStatusCode.SUCCESSFUL:
                break;
            case ServerStatusCode.ERROR_UNHANDLED_ERROR:
                message = context.getString(R.string.unhandled_error);
                break;
            case ServerStatusCode.ERROR_CHANGE_PASSWORD_NO_USER_FOUND:
                message = context.getString(R.string.user_not_exist_for_this_credentials);
                break;
        }
        // Empty for SUCCESSFUL and for every unlisted code, as in the other per-operation methods.
        return message;

    }
}
