/*
 * Contract for the app's server calls, one method per request. Every method returns void and takes
 * a ResponseListener as its last argument, so results can only reach the caller through that
 * listener. Most ids, codes and page numbers travel as Strings, so the compiler catches no mix-up
 * between them. A final modifier on an interface parameter does not bind implementations, so those
 * marked final and those left plain behave the same for callers.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import com.myapp.base.server_requests.ResponseListener;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.RingsOffersObjects;
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.vending.billing.PendingPurchase;

import java.io.File;
import java.util.ArrayList;

public interface MethodToRequest {

    void updateGCMID(String registrationId, final ResponseListener responseListener);

    void showGeneralErrorIfNotNull(final ResponseListener responseListener);

    void requestPasswordReset(final String email, final String code, final String password, final ResponseListener responseListener);

    /**
     * This overload and the next both take only Strings plus the listener, so the argument count
     * alone decides which is called.
     */
    void resetPasswordRequest(final String pUserNameOrEmail, final ResponseListener responseListener);

    void resetPasswordRequest(final String pCurrentPassword, final String pNewPassword , final ResponseListener responseListener);

    void verificationCodeRequest(final String pVerificationCode, final ResponseListener responseListener);

    void resetPassword(final String pPhoneNumber, final String pNewPassword , final ResponseListener responseListener);

    void checkEmail(final String pEmail, final ResponseListener responseListener);

    void checkUserName(final String userName, final ResponseListener responseListener);

    /**
     * The image path goes in as a String next to the pSendImages flag, while
     * changeUserImageRequest takes a File instead.
     */
    void registerUserInfo(final User pUser,final boolean pSendImages, final String pImageFilePath, final ResponseListener responseListener);

    void changeNameRequest(final String pUserId, final String pNewName,
                                          final ResponseListener responseListener);

    /**
     * Takes no user id, unlike logout_request below, which is given one.
     */
    void signOutRequest(final ResponseListener responseListener);

    void loginRequest(final String pUserNameOrEmail,final User pUser ,final ResponseListener responseListener);

    void socialLoginRequest(final String pMediaId, final String pAuthToken, final String pRegisterType, final User pUser,
                          final ResponseListener responseListener);

    void checkForForceUpdate(final String pVersionNumber,final ResponseListener responseListener);

    void changePhoneRequest(final String pPhoneNumber, final String pCode ,final ResponseListener responseListener);

    void checkUserInfoRequest(final ResponseListener responseListener);

    void changeUserImageRequest(final File pImageFile,final ResponseListener responseListener);

    void getCountriesRequest(final ResponseListener responseListener);

    void getCitiesRequest(final String pCountryId,final ResponseListener responseListener);

    /**
     * Image state goes in as an int flag and a boolean flag side by side, so the two are easy to
     * swap at a call site.
     */
    void updateProfile(final User pUser, final int pFlagAllImagesLoaded, final boolean pFlagChangeImage, final ResponseListener responseListener);

    void updateNotificationsStatusRequest(final String pFCMToken,final ResponseListener responseListener);

    void getUserDetails(final String pUserID,final ResponseListener responseListener);

    /**
     * The page number is an int here, while getmatchesUsersRequest, getChatSessionRequest,
     * get_chat_details_request and getWhoLikedMe take it as a String.
     */
    void getUserList(final int pageNum, final ArrayList<String> arrayList,final ResponseListener responseListener);

    void getmatchesUsersRequest(final String user_id, final String pPageNumber, final ResponseListener responseListener);

    void getChatSessionRequest( final String pUserId, final String pPageNumber, final ResponseListener responseListener);

    void get_chat_details_request( final String pConvId, final String pPage,
                                           final String pUserId, final ResponseListener responseListener);

    void save_chat_messageRequest( final String pUserId, final String pPartnerId,
                                  final String pMessage, final ResponseListener responseListener);

    /**
     * Like getAllPackagesRequest and getAllRingsOffers, this request takes nothing but the
     * listener.
     */
    void getOfferPackage(final ResponseListener responseListener);

    void un_match_request(final String user_id,final String partner_id, final String conv_id, final ResponseListener responseListener);

    void blocked_users(final String user_id, final ResponseListener responseListener);

    void un_block(final String user_id, final String blocked_id, final ResponseListener responseListener);

    void delete_account_new( final String user_id, final ResponseListener responseListener);

    void user_popup_action( final String action, final ResponseListener responseListener);

    void sendReportToSampleTeam( final String report, final ResponseListener responseListener);

    void getAllPackagesRequest(final ResponseListener responseListener);

    void update_privacy_settings( final String user_id, final String privacy_settings, final ResponseListener responseListener);

    /**
     * Sends a whole SearchObject, while get_user_search_preferences needs only the user id.
     */
    void search_settings(final String pUserId, final SearchObject pSearchObject, final ResponseListener responseListener);

    void get_user_search_preferences(final String pUserId, final ResponseListener responseListener);

    /**
     * Needs a user id, unlike getAndDecreaseUndoCount, which takes only the listener.
     */
    void decrease_undos_count(final String pUserId,final ResponseListener responseListener);

    void logout_request( final String pUserId,final ResponseListener responseListener);

    void verify_email( final String pUserId,final ResponseListener responseListener);

    void boost_profile(final String pUserId,final ResponseListener responseListener);

    void get_privacy_policy(final String pUserId,final ResponseListener responseListener);

    void get_terms_and_conditions(final String pUserId,final ResponseListener responseListener);

    void check_login(final String pUserId,final ResponseListener responseListener);

    void check_subscription_status(final String pUserId,final ResponseListener responseListener);

    /**
     * pInterestType is a plain int; likeMisyar and superLikeMisyar take one too, together with a
     * whole MisyarObject rather than a partner id.
     */
    void requestIgnore(final String pUserId, final String pPartnerId, int pInterestType, final ResponseListener responseListener);

    void getWhoLikedMe( final String user_id, final String pPageNumber, final ResponseListener responseListener);

    /**
     * The amount travels as a String, not a number.
     */
    void check_store_packages( final String pUserId,final String pAmount, final ResponseListener responseListener);

    void set_package_for_user( final PendingPurchase pPendingPurchase,final ResponseListener responseListener);

    void getSingleChatMessage( final String pMessageId,final ResponseListener responseListener);

    /**
     * mute_conv is a String, not a boolean, so the caller picks its encoding.
     */
    void mute_partner_chat_request(String mute_conv, String conv_id, String user_id, ResponseListener responseListener);

    void report_user_Request(String user_id, String partner_id, String conv_id, String report_message, String report_type, ResponseListener responseListener);

    void delete_conversation_request(String user_id, String conv_id, ResponseListener responseListener);

    void getAndDecreaseUndoCount(ResponseListener responseListener);

    void share_reward(String pUserId, ResponseListener responseListener);

    void search_conversations(String pUserId, String pKeyword, ResponseListener responseListener);

    void likeMisyar(String pUserId, MisyarObject pMisyarObject, int pInterestType, ResponseListener responseListener);

    void superLikeMisyar(String pUserId, MisyarObject pMisyarObject, int pInterestType, ResponseListener responseListener);

    void getAllRingsOffers(ResponseListener responseListener);

    void set_ring_offer_to_user(String pUserId, String pOfferId, ResponseListener responseListener);

    void getPartnerDetails(String pUserId, ResponseListener responseListener);

    /**
     * Overloaded with the next method: one takes an offer object plus a serial, the other a
     * PendingPurchase.
     */
    void set_more_rings_offers(RingsOffersObjects offersObjects, String serial, ResponseListener responseListener);

    void set_more_rings_offers(PendingPurchase pPendingPurchase, ResponseListener responseListener);

}
