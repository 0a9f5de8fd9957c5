/*
 * Collects every web page and service address the client uses as static strings. Creating a
 * WebSite from four base strings fills the H5 page fields, then hands off to setClientSite for the
 * service prefixes and full service addresses. Any field either of them assigns is null until that
 * first construction, so a WebSite must be built before those fields or the builder methods are
 * read. Most builders join a baseUrl plus Token prefix, the caller's segment and a fixed path:
 * baseUrl "B/" and segment "u1" give "B/token/u1/user/getUserInfo". The state is global, so a
 * second construction overwrites every assigned field for all callers.
 */
package com.zenmemex.hdm.http;

/**
 * The class declares no instance fields, and its constructor only writes static fields. Each new
 * WebSite therefore replaces the addresses seen by every user of the class rather than holding its
 * own copy.
 */
public class WebSite {
    //HDK网站
    public static String h5Site;
    //问题网站
    public static String questionH5 = "";
    //协议网站
    public static String agreementH5 = "http://app.example/html5/agreement.html";
    /**
     * Set by the constructor to h5Url plus agreement.html, while agreementH5 keeps its fixed
     * initial value. The two are independent, so only this one follows the h5Url passed in.
     */
    public static String agreementH51;
    //隐私网站
    public static String privacyAgreement = "http://app.example/html5/privacyAgreement.html";
    /**
     * Built from h5Url at construction, so it tracks that argument; privacyAgreement keeps its
     * fixed initializer and no construction changes it.
     */
    public static String privacyAgreement1;
    //购买网站
    public static String purchaseAgreement;
    //积分网站
    public static String integralPage;
    //问题网站 金豆积分使用说明
    public static String integralRules;
    /**
     * Despite its name this holds h5Url plus contact_us.html. contactUs builds the same file name
     * from activitySite instead, so the two can differ whenever activitySite and h5Url differ.
     */
    public static String popupCode;
    public static String prizeTypeList;
    public static String exchangeRule;
    public static String exLotusTvRule;
    public static String redPacket_list;
    public static String redPacket_dtl;
    /**
     * Holds h5Url plus getCard.html; the constructor is the only place that gives it a value.
     */
    public static String gethow;
    public static String noticePage;
    public static String newsPage;
    /**
     * Holds h5Url plus praise_rank.html, while praiseRank1 gets draw_prize.html and drawPrize gets
     * drawPrize_dtl.html. The three differ despite the similar names.
     */
    public static String praiseRank;
    public static String praiseRank1;
    public static String drawPrize;
    public static String rewardRank;
    /**
     * Holds h5Url plus introduce.html.
     */
    public static String videoDtl;
    /**
     * Starts as an empty string and is then set to the same text as integralPage. The two are
     * separate fields, so assigning one does not update the other.
     */
    public static String integral_page = "";
    //参加协议
    public static String videoAgreement;
    /**
     * Empty until construction, then equal to aboutUs, since both receive h5Url plus
     * about_us.html.
     */
    public static String aboutH5 = "";
    public static String aboutUs;
    /**
     * Fields with an empty-string initializer read as "" before any WebSite exists, not null. A
     * caller checking for null would miss the unset state for these, unlike the fields declared
     * without a value.
     */
    public static String myGoldRule = "";
    public static String clauseAgreement = "";
    public static String additionalRule= "";
    public static String awardRecord= "";
    public static String guideH5= "";
    public static String buyGoldH5 = "";
    public static String agreementInto = "";
    public static String forgetH5 = "";
    /**
     * Filled at construction from goldgoldgoldSite, not from any constructor argument, so
     * goldgoldgoldSite must be assigned first. Java string concatenation turns a null base into
     * the text "null", so the result would begin with that text. The stored value ends at "local="
     * with nothing after the equals sign.
     */
    public static String inviteH5Site;
    public static String activityH5Site;
    public static String disclaimerH5Site = "";
    public static String businessAgreementH5Site = "";
    /**
     * Built from goldgoldgoldSite plus modify_phone.html at construction, so it shares
     * inviteH5Site's precondition on that base.
     */
    public static String updatePhone;
    public static String updateSecret;
    /**
     * Built from activitySite at construction, so activitySite must already be set or the text
     * starts with "null"; popupCode holds the same file name under h5Url.
     */
    public static String contactUs;
    public static String inivitFriends;
    public static String prizeRecord;
    public static String inviteCodeUrl;
    public static String timeSharing;
    public static String shareTvUrl;
    public static String prizeRecordPage;


    /**
     * Path segment placed between baseUrl and the caller's segment for the token-scoped prefixes.
     * setClientSite reads it on each construction, so changing it later leaves the built prefixes
     * untouched. It is not final, so a change made before construction alters every prefix that
     * uses it.
     */
    public static String Token = "token/";
    /**
     * Full address baseUrl plus getVerificationCode, used as is with no builder.
     */
    public static String verifySite;
    public static String testCode;
    /**
     * Holds serviceUrl plus bulletinservice/service/getBulletinInfo, the same text later given to
     * getBulletinInfoByLangNotPages and getBulletinInfo.
     */
    public static String officialAdSite;
    /**
     * Prefix baseUrl plus Token, read only by the officialAdSite1 builder method, which shares
     * this name.
     */
    public static String officialAdSite1;
    public static String PostDetails;
    public static String getPost;
    /**
     * Private prefix read only by getSend and pushReply. Callers reach it through those builders,
     * never directly.
     */
    private static String PostSend;
    /**
     * Private prefix read only by getSend1 and getTouristPostList(String); it holds baseUrl plus
     * Token.
     */
    private static String PostSend1;
    private static String BlockPost;
    /**
     * Full address baseUrl plus tourist/getTouristPostList, with no token segment. Java keeps
     * fields and methods apart, so this field and the getTouristPostList(String) builder return
     * different strings.
     */
    public static String getTouristPostList;
    /**
     * pageViewIncrement and addBrowseNum both receive baseUrl plus forums/pageViewIncrement, so
     * they carry identical text but change independently.
     */
    public static String pageViewIncrement;
    public static String postSearch;
    public static String getTourist;
    public static String touristPostSearch;
    public static String activityVideoSearch;
    public static String getPopup;
    public static String addBrowseNum;
    /**
     * Full login address, baseUrl plus login. No separator is inserted, so a baseUrl without a
     * trailing slash runs straight into the path text.
     */
    public static String loginSite;
    public static String goldPaySite;
    /**
     * Read as a base by the constructor (inviteH5Site, updatePhone, updateSecret) and by
     * setClientSite (lianhuaTv, LiveTv). Neither of them assigns it, so it needs its value before
     * a WebSite is built.
     */
    public static String goldgoldgoldSite;
    /**
     * Read by the constructor for contactUs, inivitFriends, prizeRecord, shareTvUrl and
     * prizeRecordPage, none of which assign it; those five follow whatever it holds at
     * construction time.
     */
    public static String activitySite;
    public static String clientSite;
    public static String clientSite1;
    public static String functionList;
    public static String lianhuaTv;
    public static String LiveTv;
    public static String defaultInviteCode;
    public static String newContactUs;
    /**
     * Given bare baseUrl, without Token. The builders that read it (videoTipRecord,
     * listActivityTip, listPostClipLike and listActivityLike) append a path directly after
     * baseUrl.
     */
    public static String videoTipRecord;
    /**
     * Also bare baseUrl. Its videoLikeRecord builder inserts the caller's segment with no token
     * segment, and listPostClipLike and listActivityLike read it with no segment at all.
     */
    public static String videoLikeRecord;
    public static String listMySlot;
    /**
     * Bare baseUrl; listLabel() appends listLabel to it and takes no argument.
     */
    public static String listLabel;
    public static String postLikeRecord;
    public static String getPostReplys;
    public static String getTouristReplys;
    public static String listActivityVideo;
    public static String listClipBySlot;
    public static String getVideoPlayAuth;
    public static String activityVideoDetail;
    public static String videoLikeUp;
    public static String getMessageNumByNotRead;
    public static String postThemeList;
    public static String cancelVideoLike;
    /**
     * Bare baseUrl; listLive() appends live/listLive and takes no argument.
     */
    public static String listLive;
    public static String getBulletinInfoByLangNotPages;
    /**
     * Built in setClientSite from h5Site, not from the h5Url argument, so it depends on h5Site
     * having been set beforehand.
     */
    public static String notice_details;
    public static String news_details;
    /**
     * Holds serviceUrl plus adserver/adversFetch.do, one of the few addresses on the service base.
     */
    public static String getAdInfo;
    public static String getVerifyCode;
    public static String checkVerifyCode;
    public static String register;
    public static String checkInviteCode;
    public static String checkIdentity;
    public static String touristPost;
    public static String getCode;
    public static String checkVerify;
    public static String register4Enterprise;
    public static String checkUploadVideoTime;
    public static String getListAboutOtherByPage;
    public static String listLuckyActivityAward4User;
    public static String invitedUser;
    public static String listOtherSlot;
    public static String getOrderQRCode;
    public static String goldeckAccountInfo;
    public static String getJinGoldBindCode;
    public static String showGoldeckAccount;
    public static String JinGoldBindAccount;
    public static String getListAboutCollectByPage;
    public static String getNoticeByPage;
    public static String getRedEnvelopeNotices;
    public static String getViewers;
    public static String getLatestComments;
    public static String newViewer;
    public static String getLiveInfo;
    public static String loginValidate;
    public static String forgetPassword;
    public static String loginGesture;
    public static String loginPassword;
    public static String checkChangeName;
    public static String checkChangePhone;
    public static String getUserConfig;
    public static String getUserInfo;
    public static String getLaugueInfo;
    public static String addShareholder;
    public static String getTicketSlotNum;
    public static String listMyClip;
    public static String isClipCanPlay;
    public static String replaceClipVideo;
    public static String loginInviteCodeSite;
    public static String listMyVideo;
    public static String deleteMyVideo;
    /**
     * The private video upload prefixes from here to auditionList are each read by builders of the
     * same name. uploadVideoSucceed4Wechat also serves joinActivity.
     */
    private static String createUploadVideo;
    private static String uploadVideoSucceed4Wechat;
    private static String uploadVideoSucceed4TV;
    private static String refreshUploadVideo;
    private static String auditionList;
    public static String deleteVideo;
    public static String getWithdrawDetail;
    public static String getWithdrawRecord;
    public static String getAuditionByOpen;
    public static String getUploadVideoTime;
    public static String modifyPayPwdByOld;
    public static String ticketPaymentInfo;
    public static String batchWriteOffInit;
    public static String batchWriteOffConfirm;
    public static String getMsgFlag;
    public static String thumbsUp;
    public static String thumbsUp1;
    public static String addMyCompanyStaff;
    public static String deleteMyCompanyStaff;
    private static String collection;
    private static String viewReply;
    private static String reportPost;
    public static String getBulletinInfo;
    public static String deleteFriend;
    /**
     * Private prefix read only by getMakeRequest; it holds baseUrl plus Token.
     */
    private static String makeRequest;
    private static String bindGoldpay;
    /**
     * Holds serviceUrl plus uas/login4Mobile.do, assigned in setClientSite.
     */
    public static String goldPayH5Site;
    private static String friendsList;
    private static String inviteCode;
    private static String CheckLoginPwd;
    private static String SetUserGesture;
    private static String ReSetUserGesture;
    private static String addNewComment;
    private static String setUserPayPwd;
    private static String searchFriend;
    private static String addFriend;
    private static String transactionPreview;
    private static String transferInitiate;
    private static String transferConfirm;
    private static String transPwdConfirm;
    private static String getCurrentBalance;
    private static String getExchangeRate;
    private static String exchangeCalculation;
    private static String exchangeConfirm;
    private static String getExchangeHistory;
    private static String exportTransactionRecord;
    private static String exportTransDetails;
    private static String getTransactionRecordNew;
    public static String goldpayPurchase;
    public static String goldpayTransConfirm;
    public static String requestPin;
    public static String resendPhonePin;
    public static String resendTransferPin;
    public static String withdrawConfirm;
    public static String withdrawCalculate;
    public static String getApproveVerifyCode4New;
    public static String getApproveVerifyCode4Old;
    private static String getNotificationRecords;
    private static String addApprove;
    private static String addApprove2;
    public static String logout;
    public static String goldpayWithdraw;
    public static String switchLanguage;
    public static String changePhone;
    public static String requestATransfer;
    public static String getTotalAmontGold;
    public static String modifyEmail;
    public static String modifyUserName;
    public static String changeGoldpay;
    public static String resetPayPwd;
    public static String regenerateQRCode;
    public static String getTransDetails;
    public static String getExchangeRate4GDQ;
    /**
     * Fixed by its initializer. No constructor argument changes it, so it stays the same whichever
     * bases are passed in.
     */
    public static String getVersionInfo = "https://cloud.example/versionservice/getVersionInfo";
    public static String paypalTransInit;
    public static String paypalTransConfirm;
    public static String getListAboutMeByPage;
    public static String checkPayPwd;
    public static String readMessageType;
    public static String listMessage;
    public static String listMessageType;
    private static String readMessageAll;
    public static String transferTicketInit;
    public static String transferVoucherInit;
    public static String transferTicketCFM;
    public static String transferVoucherCFM;
    public static String getMyCompanyVoucherUsedStatistic;
    public static String posting4gphelp;
    public static String paymentConfirm;
    public static String paymentInfo;
    public static String paymentInit;
    public static String listRedEnvelope;
    public static String openRedEnvelope;
    public static String myRedEnvelopeList;
    public static String listMyGiveRedEnvelope;
    public static String createRedEnvelopeConfirm;
    public static String createRedEnvelopeInit;
    public static String getRedEnvelope;
    public static String writeOffInit;
    public static String writeOffConfirm;
    public static String getRedEnvelopeSimple;
    public static String listMyCompanyVoucherUsed;
    public static String listMyCompanyVoucherUsedByCurrency;
    public static String listMyCompanyCommodity;
    public static String modifyPassword;
    public static String listPlayDatePlay;
    public static String unlockClip;
    public static String listPlayDateInSale;
    public static String listClipStateBySlot;
    public static String lockClip;
    public static String checkClip;
    public static String buyClip;
    public static String listSlotByDate;
    public static String getUserInfo4Staff;
    public static String listMyCompanyStaff;
    public static String posting4video;
    public static String deletePost;
    public static String deleteReply;
    public static String commodityInfo;
    public static String listMyMallOrder;
    public static String pointInfo;
    public static String ticketRecord;
    public static String commodityDetail;
    public static String tipInit;
    public static String myTicketRecord;
    public static String pointRank;
    public static String tipRank;
    public static String tipConfirm;
    public static String tipInfo;
    public static String rechargeGoldboxInit;
    public static String pointSum;
    public static String rechargeGoldboxConfirm;
    public static String tipWithdrawConfirm;
    public static String tipWithdrawRecord;
    public static String unbindJinGoldAccount;
    public static String tipRecord;
    public static String tipAccountInfo;
    public static String tipWithdrawInit;
    public static String getMallOrderDetail;
    public static String withdrawGoldbox;
    public static String listOtherActivityVideo;
    public static String getVideoDurationOption;
    /**
     * The method name adds a get prefix because a field is already named getExchangeRate4GDQ. With
     * baseUrl "B/" and segment "u1" it returns "B/token/u1/paypalTrans/getExchangeRate4GDQ".
     * Before construction the prefix is null and the result starts with "null".
     */
    public static String getGetExchangeRate4GDQ(String address) {
        return getExchangeRate4GDQ+address+"/paypalTrans/getExchangeRate4GDQ";
    }
    /**
     * The method shares its name with the field it reads. Java resolves the bare name here to the
     * field, so this concatenates prefix, segment and path rather than recursing.
     */
    public static String getListAboutMeByPage(String address) {
        return getListAboutMeByPage+address+"/forums/getListAboutMeByPage";
    }
    /**
     * Field and method share a name, as in most builders below; the expression reads the field
     * prefix.
     */
    public static String listMessage(String address){
        return listMessage+address+"/user/listMessage";
    }
    public static String readMessageType(String address){
        return readMessageType+address+"/user/readMessageType";
    }
    public static String listMessageType(String address){
        return listMessageType+address+"/user/listMessageType";
    }
    /**
     * The only way to reach the private readMessageAll prefix; the result ends in
     * /user/readMessageAll.
     */
    public static String readMessageAll(String address){
        return readMessageAll+address+"/user/readMessageAll";
    }
    /**
     * Builds a path ending in /ticket/myTicketList, not ticketRecord. With "B/" and "u1" the
     * result is "B/token/u1/ticket/myTicketList".
     */
    public static String ticketRecord(String address){
        return ticketRecord+address+"/ticket/myTicketList";
    }
    public static String pointInfo(String address){
        return pointInfo+address+"/point/pointInfo";
    }
    public static String pointSum(String address){
        return pointSum+address+"/point/pointSum";
    }
    public static String listMyMallOrder(String address){
        return listMyMallOrder+address+"/mall/listMyMallOrder";
    }
    /**
     * Reads the listMyMallOrder prefix. setClientSite gives every such prefix the same baseUrl
     * plus Token, so sharing it changes nothing in the result, which ends in
     * /mall/listMyMallOrderExpired.
     */
    public static String listMyMallOrderExpired(String address){
        return listMyMallOrder+address+"/mall/listMyMallOrderExpired";
    }
    public static String getMallOrderDetail(String address){
        return getMallOrderDetail+address+"/mall/getMallOrderDetail";
    }
    public static String withdrawGoldbox(String address){
        return withdrawGoldbox+address+"/goldbox/withdrawGoldbox";
    }
    /**
     * Reads the ticketRecord prefix, which holds the same baseUrl plus Token as the other token
     * prefixes; only the /goldbox/goldboxInfo path sets it apart.
     */
    public static String goldboxInfo(String address){
        return ticketRecord+address+"/goldbox/goldboxInfo";
    }
    /**
     * Also built on ticketRecord; the path is /goldbox/withdraw, while withdrawGoldbox builds
     * /goldbox/withdrawGoldbox.
     */
    public static String income(String address){
        return ticketRecord+address+"/goldbox/withdraw";
    }
    public static String myTicketRecord(String address){
        return myTicketRecord+address+"/ticket/myTicketRecord";
    }
    /**
     * The path has no area folder: "B/token/u1/listMyVideo". listMyVideo1 inserts /tv/ before the
     * same name.
     */
    public static String listMyVideo(String address){
        return listMyVideo+address+"/listMyVideo";
    }
    public static String listMyActivityVideo(String address){
        return listMyVideo+address+"/activity/listMyActivityVideo";
    }
    public static String listOtherActivityVideo(String address){
        return listOtherActivityVideo+address+"/activity/listOtherActivityVideo";
    }
    public static String listOtherSlot(String address){
        return listOtherSlot+address+"/tv/listOtherSlot";
    }
    /**
     * Despite the method name, the path is /activity/deleteMyActivityVideo.
     */
    public static String deleteMyVideo(String address){
        return deleteMyVideo+address+"/activity/deleteMyActivityVideo";
    }

    public static String paymentInfo(String address){
        return paymentInfo+address+"/payment/paymentInfo";
    }
    public static String paymentInit(String address){
        return paymentInit+address+"/payment/paymentInit";
    }
    /**
     * Same prefix as paymentInit, but under /mall/ instead of /payment/; paymentResultn pairs with
     * it in the same way.
     */
    public static String paymentInitn(String address){
        return paymentInit+address+"/mall/paymentInit";
    }
    public static String posting4gphelp(String address){
        return posting4gphelp+address+"/post4gphelp";
    }

    public static String getListAboutOtherByPage(String address) {
        return getListAboutOtherByPage+address+"/forums/getListAboutOtherByPage";
    }

    public static String getInvitedUser(String address) {
        return invitedUser+address+"/user/invitedUser";
    }

    /**
     * Reads paymentConfirm and returns a path ending /payment/paymentConfirm; paymentResultn gives
     * the /mall/ form.
     */
    public static String paymentResult(String address) {
        return paymentConfirm+address+"/payment/paymentConfirm";
    }
    public static String paymentResultn(String address) {
        return paymentConfirm+address+"/mall/paymentConfirm";
    }

    public static String tipConfirm(String address) {
        return tipConfirm+address+"/tip/tipConfirm";
    }
    /**
     * The activity form of tipConfirm: same prefix, path /activity/tipConfirm.
     */
    public static String atipConfirm(String address) {
        return tipConfirm+address+"/activity/tipConfirm";
    }

    public static String createRedEnvelopeConfirm(String address) {
        return createRedEnvelopeConfirm+address+"/redEnvelope/createRedEnvelopeConfirm";
    }
    /**
     * Reuses the createRedEnvelopeConfirm prefix with the path
     * /redEnvelope/listAbleRedEnvelopeGroup.
     */
    public static String listAbleRedEnvelopeGroup(String address) {
        return createRedEnvelopeConfirm+address+"/redEnvelope/listAbleRedEnvelopeGroup";
    }


    public static String getUploadVideoTime(String address) {
        return getUploadVideoTime+address+"/forums/getUploadVideoTime";
    }

    /**
     * Reads getListAboutCollectByPage, but the path names getCollectionsByPage.
     */
    public static String getCollectionsByPage(String address) {
        return getListAboutCollectByPage+address+"/forums/getCollectionsByPage";
    }

    public static String tipRecord(String address) {
        return tipRecord+address+"/tip/tipRecord";
    }
    public static String tipWithdrawRecord(String address) {
        return tipWithdrawRecord+address+"/tip/tipWithdrawRecord";
    }

    /**
     * The path is /goldbox/getBindGoldeckCode, which differs from the method name.
     */
    public static String getJinGoldBindCode(String address) {
        return getJinGoldBindCode+address+"/goldbox/getBindGoldeckCode";
    }

    public static String tipAccountInfo(String address) {
        return tipAccountInfo+address+"/tip/tipAccountInfo";
    }
    public static String tipWithdrawInit(String address) {
        return tipWithdrawInit+address+"/tip/tipWithdrawInit";
    }
    public static String tipWithdrawConfirm(String address) {
        return tipWithdrawConfirm+address+"/tip/tipWithdrawConfirm";
    }
    public static String rechargeGoldboxConfirm(String address) {
        return rechargeGoldboxConfirm+address+"/goldbox/rechargeGoldboxConfirm";
    }

    /**
     * This unbind path sits under /tip/, while JinGoldBindAccount builds its bind path under
     * /goldbox/.
     */
    public static String unbindJinGoldAccount(String address) {
        return unbindJinGoldAccount+address+"/tip/unbindJinGoldAccount";
    }

    public static String goldeckAccountInfo(String address) {
        return goldeckAccountInfo+address+"/goldbox/goldeckAccountInfo";
    }

    public static String showGoldeckAccount(String address) {
        return showGoldeckAccount+address+"/goldbox/showGoldeckAccount";
    }

    public static String JinGoldBindAccount(String address) {
        return JinGoldBindAccount+address+"/goldbox/bindGoldeckAccount";
    }

    public static String tipInfo(String address) {
        return tipInfo+address+"/tip/tipInfo";
    }
    public static String tipInit(String address) {
        return tipInit+address+"/tip/tipInit";
    }
    /**
     * tip, activityTip and activityTipInit all read the tipInit prefix. Each differs only in the
     * path it appends after the segment.
     */
    public static String tip(String address) {
        return tipInit+address+"/tip/tip";
    }
    public static String activityTip(String address) {
        return tipInit+address+"/activity/activityTip";
    }
    public static String activityTipInit(String address) {
        return tipInit+address+"/activity/activityTipInit";
    }

    public static String rechargeGoldboxInit(String address) {
        return rechargeGoldboxInit+address+"/goldbox/rechargeGoldboxInit";
    }

    /**
     * The only builder on the activityUrl base: setClientSite sets this prefix to activityUrl plus
     * Token. With activityUrl "A/" and "u1" the result is
     * "A/token/u1/listLuckyActivityAward4User".
     */
    public static String listLuckyActivityAward4User(String address) {
        return listLuckyActivityAward4User+address+"/listLuckyActivityAward4User";
    }

    public static String pointRank(String address) {
        return pointRank+address+"/point/pointRank";
    }

    public static String tipRank(String address) {
        return tipRank+address+"/tip/tipRank";
    }


    public static String getUserInfo(String address) {
        return getUserInfo+address+"/user/getUserInfo";
    }

    /**
     * No area folder is added: the result is prefix, segment, then /getTicketSlotNum.
     */
    public static String getTicketSlotNum(String address) {
        return getTicketSlotNum+address+"/getTicketSlotNum";
    }

    /**
     * Borrows the getUserInfo prefix; the path is /user/getUserQRCodeInfo.
     */
    public static String getUserQRCodeInfo(String address) {
        return getUserInfo+address+"/user/getUserQRCodeInfo";
    }
    /**
     * Returns the /user/switchLanguage path. Once both prefixes are set, this gives the same
     * string as getSwitchLanguage for the same segment.
     */
    public static String getLaugueInfo(String address) {
        return getLaugueInfo+address+"/user/switchLanguage";
    }

    public static String listMyClip(String address) {
        return listMyClip+address+"/tv/listMyClip";
    }

    public static String listMySlot(String address) {
        return listMySlot+address+"/tv/listMySlot";
    }

    public static String listPlayDatePlay(String address) {
        return listPlayDatePlay+address+"/tv/listPlayDatePlay";
    }

    public static String isClipCanPlay(String address) {
        return isClipCanPlay+address+"/tv/isClipCanPlay";
    }

    /**
     * Reads the isClipCanPlay prefix to build /tv/getSlotCategory.
     */
    public static String getSlotCategory(String address) {
        return isClipCanPlay+address+"/tv/getSlotCategory";
    }

    public static String replaceClipVideo(String address) {
        return replaceClipVideo+address+"/tv/replaceClipVideo";
    }

    public static String listPlayDateInSale(String address) {
        return listPlayDateInSale+address+"/tv/listPlayDateInSale";
    }

    public static String listClipStateBySlot(String address) {
        return listClipStateBySlot+address+"/tv/listClipStateBySlot";
    }


    public static String lockClip(String address) {
        return lockClip+address+"/tv/lockClip";
    }


    public static String checkClip(String address) {
        return checkClip+address+"/tv/checkClip";
    }

    public static String buyClip(String address) {
        return buyClip+address+"/tv/buyClip";
    }

    public static String unlockClip(String address) {
        return unlockClip+address+"/tv/unlockClip";
    }

    /**
     * The path is /tv/listSlotInSaleByDate, longer than the method name suggests.
     */
    public static String listSlotByDate(String address) {
        return listSlotByDate+address+"/tv/listSlotInSaleByDate";
    }
    public static String getNoticeByPage(String address) {
        return getNoticeByPage+address+"/forums/getNoticeByPage";
    }
    public static String listRedEnvelope(String address) {
        return listRedEnvelope+address+"/redEnvelope/listRedEnvelope";
    }
    public static String openRedEnvelope(String address) {
        return openRedEnvelope+address+"/redEnvelope/openRedEnvelope";
    }
    public static String getRedEnvelope(String address) {
        return getRedEnvelope+address+"/redEnvelope/getRedEnvelope";
    }
    public static String getRedEnvelopeSimple(String address) {
        return getRedEnvelopeSimple+address+"/redEnvelope/getRedEnvelopeSimple";
    }
    /**
     * The prefix is bare baseUrl and no segment is placed between it and the path. With baseUrl
     * "B/" the result is "B/payment/ticketPaymentInfo".
     */
    public static String ticketPaymentInfo(String address) {
        return ticketPaymentInfo+"payment/ticketPaymentInfo";
    }
    /**
     * Same shape as ticketPaymentInfo: bare baseUrl followed by mall/commodityInfo, giving
     * "B/mall/commodityInfo".
     */
    public static String commodityInfo(String address) {
        return commodityInfo+"mall/commodityInfo";
    }
    public static String commodityDetail(String address) {
        return commodityDetail+address+"/mall/commodityDetail";
    }
    public static String getMyCompanyVoucherUsedStatistic(String address) {
        return getMyCompanyVoucherUsedStatistic+address+"/mall/getMyCompanyVoucherUsedStatistic";
    }
    /**
     * This and the next builder borrow the getMyCompanyVoucherUsedStatistic prefix; only their
     * /mall/ paths differ.
     */
    public static String listMyCompanyOrderByCommodity(String address) {
        return getMyCompanyVoucherUsedStatistic+address+"/mall/listMyCompanyOrderByCommodity";
    }
    public static String listMyCompanyVoucherUsedByCommodity(String address) {
        return getMyCompanyVoucherUsedStatistic+address+"/mall/listMyCompanyVoucherUsedByCommodity";
    }
    public static String listMyCompanyStaff(String address) {
        return listMyCompanyStaff+address+"/mall/listMyCompanyStaff";
    }
    public static String getUserInfo4Staff(String address) {
        return getUserInfo4Staff+address+"/mall/getUserInfo4Staff";
    }
    public static String addMyCompanyStaff(String address) {
        return addMyCompanyStaff+address+"/mall/addMyCompanyStaff";
    }
    public static String writeOffInit(String address) {
        return writeOffInit+address+"/mall/writeOffInit";
    }
    public static String batchWriteOffInit(String address) {
        return batchWriteOffInit+address+"/mall/batchWriteOffInit";
    }
    public static String batchWriteOffConfirm(String address) {
        return batchWriteOffConfirm+address+"/mall/batchWriteOffConfirm";
    }
    public static String writeOffConfirm(String address) {
        return writeOffConfirm+address+"/mall/writeOffConfirm";
    }
    public static String deleteMyCompanyStaff(String address) {
        return deleteMyCompanyStaff+address+"/mall/deleteMyCompanyStaff";
    }
    public static String listMyCompanyVoucherUsed(String address) {
        return listMyCompanyVoucherUsed+address+"/mall/listMyCompanyVoucherUsed";
    }
    /**
     * Borrows listMyCompanyVoucherUsed, as does getMyCompanyVoucherUsedStatisticByCommodity below.
     */
    public static String getMyCompanyOrderStatisticByCommodity(String address) {
        return listMyCompanyVoucherUsed+address+"/mall/getMyCompanyOrderStatisticByCommodity";
    }
    public static String getMyCompanyVoucherUsedStatisticByCommodity(String address) {
        return listMyCompanyVoucherUsed+address+"/mall/getMyCompanyVoucherUsedStatisticByCommodity";
    }
    public static String listMyCompanyVoucherUsedByCurrency(String address) {
        return listMyCompanyVoucherUsedByCurrency+address+"/mall/listMyCompanyVoucherUsedByCurrency";
    }
    public static String listMyCompanyCommodity(String address) {
        return listMyCompanyCommodity+address+"/mall/listMyCompanyCommodity";
    }
    public static String myRedEnvelopeList(String address) {
        return myRedEnvelopeList+address+"/redEnvelope/myRedEnvelopeList";
    }
    public static String listMyGiveRedEnvelope(String address) {
        return listMyGiveRedEnvelope+address+"/redEnvelope/listMyGiveRedEnvelope";
    }
    public static String createRedEnvelopeInit(String address) {
        return createRedEnvelopeInit+address+"/redEnvelope/createRedEnvelopeInit";
    }
    /**
     * Reuses the createRedEnvelopeInit prefix with the path /redEnvelope/createRedEnvelope.
     */
    public static String createRedEnvelope(String address) {
        return createRedEnvelopeInit+address+"/redEnvelope/createRedEnvelope";
    }
    public static String deletePost(String address) {
        return deletePost+address+"/forums/deletePost";
    }
    public static String deleteReply(String address) {
        return deleteReply+address+"/forums/deleteReply";
    }
    /**
     * The activity form of deleteReply: same prefix, path /activity/deleteReply.
     */
    public static String adeleteReply(String address) {
        return deleteReply+address+"/activity/deleteReply";
    }
    public static String posting4video(String address) {
        return posting4video+address+"/forums/posting4video";
    }
    public static String getPaypalTransConfirm(String address) {
        return paypalTransConfirm+address+"/paypalTrans/paypalTransConfirm";
    }
    public static String getPaypalTransInit(String address) {
        return paypalTransInit+address+"/paypalTrans/paypalTransInit";
    }
    /**
     * Reads portrait, which is declared further down. Java lets a method read a static field
     * declared after it, so the order in the file does not matter here.
     */
    public static String getPortrait(String address) {
        return portrait+address+"/user/uploadPortrait";
    }
    public static String getAddFriend(String address) {
        return addFriend+address+"/user/addFriend";
    }

    /**
     * Prefix for getPortrait, set to baseUrl plus Token by setClientSite.
     */
    public static String portrait;
    /**
     * Full address baseUrl plus functionalModulesAvailability, not a prefix.
     */
    public static String functionalModulesAvailability;
    public static String getParameterConfig;

    /**
     * Assigns the H5 page fields from h5Url, a few from goldgoldgoldSite and activitySite, and
     * agreementInto from baseUrl. It then passes baseUrl, serviceUrl and activityUrl to
     * setClientSite. No field that setClientSite assigns is read later in this constructor, so
     * calling it midway does not change any value.
     */
    public WebSite(String baseUrl, String serviceUrl, String h5Url, String activityUrl) {
        // h5Url is joined directly to each file name with no separator, so h5Url "H/" gives
        // "H/question.html".
        questionH5 = h5Url + "question.html";
        agreementH51 = h5Url + "agreement.html";
        privacyAgreement1 = h5Url + "privacyAgreement.html";
        purchaseAgreement = h5Url + "purchaseAgreement.html";
        integralPage = h5Url + "integral_page.html";

        videoAgreement = h5Url + "partakeAgreement.html";
        integralRules = h5Url + "integral_rules.html";
        popupCode = h5Url + "contact_us.html";
        prizeTypeList = h5Url + "prizeTypeList.html";
        exchangeRule = h5Url + "exchangeRule.html";
        exLotusTvRule = h5Url + "exLotusTvRule.html";
        redPacket_list = h5Url + "redPacket_list.html";
        redPacket_dtl = h5Url + "redPacket_dtl.html";
        gethow = h5Url + "getCard.html";
        noticePage = h5Url + "notice_page.html";
        newsPage = h5Url + "news_page.html";
        praiseRank = h5Url + "praise_rank.html";
        videoDtl = h5Url + "introduce.html";
        praiseRank1 = h5Url + "draw_prize.html";
        drawPrize = h5Url + "drawPrize_dtl.html";
        rewardRank = h5Url + "reward_rank.html";

        aboutH5 = h5Url + "about_us.html";

        myGoldRule = h5Url + "myGoldRule.html";
        clauseAgreement = h5Url + "clauseAgreement.html";
        additionalRule = h5Url + "additionalRule.html";
        awardRecord = h5Url + "myPrizes.html";
        integral_page = h5Url + "integral_page.html";

        guideH5 = h5Url + "guide.html";

        buyGoldH5 = h5Url + "buy_goldpay.html";

        // The one value in this constructor taken from baseUrl; setClientSite builds all the other
        // baseUrl addresses.
        agreementInto = baseUrl + "getRule";

        forgetH5 = h5Url + "forget.html";

        inviteH5Site = goldgoldgoldSite + "invite.html?local=";
        activityH5Site = h5Url + "gold_activity.html";

        disclaimerH5Site = h5Url + "disclaimer.html";
        businessAgreementH5Site = h5Url + "business_agreement.html";

        businessAgreementH5Site = h5Url + "business_agreement.html";

        updatePhone = goldgoldgoldSite + "modify_phone.html";


        updateSecret = goldgoldgoldSite + "changePwd.html";

        aboutUs = h5Url + "about_us.html";


        contactUs = activitySite + "contact_us.html";

        inivitFriends = activitySite + "invite_page.html";

        prizeRecord = activitySite + "prizeRecord-page.html";
        // Fills every service prefix and full service address. After this call the builder methods
        // stop returning text that starts with "null".
        setClientSite(baseUrl, serviceUrl, activityUrl);


        inviteCodeUrl = h5Url + "invite_social.html";
        timeSharing = h5Url + "time_sharing.html";

        // shareTvUrl and prizeRecordPage are read from activitySite after setClientSite, but
        // setClientSite does not assign activitySite, so its value is the one seen at the top of
        // the constructor.
        shareTvUrl = activitySite + "share_page.html";
        // Receives the same text as prizeRecord, activitySite plus prizeRecord-page.html.
        prizeRecordPage = activitySite + "prizeRecord-page.html";
    }

    /**
     * Called only from the constructor and writes only static fields. It sets three kinds of
     * value: baseUrl plus Token prefixes for the builders, baseUrl plus fixed paths used as full
     * addresses, and a handful of addresses on serviceUrl, activityUrl, goldgoldgoldSite and
     * h5Site. Token is read here, so its value at this moment is the one built into every prefix.
     */
    private void setClientSite(String baseUrl, String serviceUrl, String activityUrl) {
        // Bulletin addresses come from serviceUrl; this same text is assigned again to
        // getBulletinInfoByLangNotPages and getBulletinInfo further down.
        officialAdSite = serviceUrl + "bulletinservice/service/getBulletinInfo";
        officialAdSite1 = baseUrl + Token;
        // The four assignments from here to listLabel store baseUrl without Token. The builders
        // reading them append paths directly, or add the caller's segment without the token
        // segment.
        videoTipRecord = baseUrl;
        videoLikeRecord = baseUrl;
        listLabel = baseUrl;

        postLikeRecord = baseUrl + Token;
        getPostReplys = baseUrl + Token;
        getTouristReplys = baseUrl + Token;
        listActivityVideo = baseUrl + Token;
        listLive = baseUrl;
        //视频 检查视频是否有权限上传  返回 yes
        checkUploadVideoTime = baseUrl + Token;
        //视频 栏目clip
        listClipBySlot = baseUrl + Token;
        //视频 获取视频详情
        activityVideoDetail = baseUrl + Token;

        //点赞
        videoLikeUp = baseUrl + Token;
        // From here on, most fields assigned baseUrl plus Token are prefixes. Their builder
        // methods add "/", the area folder and the call name after the caller's segment.
        getMessageNumByNotRead = baseUrl + Token;
        postThemeList = baseUrl + Token;
        cancelVideoLike = baseUrl + Token;
        // A full address rather than a prefix: baseUrl plus functionList, used without a builder.
        functionList = baseUrl + "functionList";
        // Built on goldgoldgoldSite, so lianhuaTv and LiveTv need that field set before
        // construction.
        lianhuaTv = goldgoldgoldSite + "api/programmes";
        LiveTv = goldgoldgoldSite + "api/live";
        getBulletinInfoByLangNotPages = serviceUrl + "bulletinservice/service/getBulletinInfo";
        // Uses h5Site, not the h5Url passed to the constructor. These detail pages therefore
        // follow whatever h5Site holds when setClientSite runs.
        notice_details = h5Site + "notice_details.html";
        news_details = h5Site + "news_details.html";
        getAdInfo = serviceUrl + "adserver/adversFetch.do";
        // The fields from here to addShareholder are complete addresses of the form baseUrl plus a
        // fixed path. Callers use them directly, and no segment is ever inserted.
        getTouristPostList = baseUrl + "tourist/getTouristPostList";//游客
        pageViewIncrement = baseUrl + "forums/pageViewIncrement";//增加阅读
        getTourist = baseUrl + "tourist/getTourist";//游客登入
        postSearch = baseUrl + "forums/postSearch";//搜索帖子
        touristPostSearch = baseUrl + "tourist/touristPostSearch";//游客搜索接口
        getPopup = baseUrl + "getPopup";
        activityVideoSearch = baseUrl + "activity/activityVideoSearch";
        // Same text as pageViewIncrement, assigned separately.
        addBrowseNum = baseUrl + "forums/pageViewIncrement";
        loginSite = baseUrl + "login";
        defaultInviteCode = baseUrl + "defaultInviteCode";
        getVideoPlayAuth = baseUrl + "getVideoPlayAuth";
        newContactUs = baseUrl + "contactUs";
        getVerifyCode = baseUrl + "getVerifyCode";
        checkVerifyCode = baseUrl + "checkVerifyCode";
        register = baseUrl + "register";
        checkInviteCode = baseUrl + "user/checkInviteCode";
        loginInviteCodeSite = baseUrl + "inviteCode4UserId";
        getCode = baseUrl + "tourist/getVerifyCode";
        checkVerify = baseUrl + "tourist/checkVerify";
        touristPost = baseUrl + "tourist/post";
        checkIdentity = baseUrl + "tourist/checkIdentity";
        // PostDetails, getPost, PostSend, PostSend1 and BlockPost all get the same prefix. Their
        // builders differ only in the path they append.
        PostDetails = baseUrl + Token;
        getPost = baseUrl + Token;
        PostSend = baseUrl + Token;
        PostSend1 = baseUrl + Token;
        BlockPost = baseUrl + Token;

        thumbsUp = baseUrl + Token;
        collection = baseUrl + Token;
        viewReply = baseUrl + Token;
        reportPost = baseUrl + Token;
        getLatestComments = baseUrl + Token;
        newViewer = baseUrl + Token;

        // Another group of full baseUrl addresses, covering enterprise registration, verification,
        // live data and the login variants.
        register4Enterprise = baseUrl + "register4Enterprise";
        verifySite = baseUrl + "getVerificationCode";
        testCode = baseUrl + "testCode";
        getLiveInfo = baseUrl + "live/getLiveInfo";
        getViewers = baseUrl + "live/getViewers";
        getRedEnvelopeNotices = baseUrl + "live/getRedEnvelopeNotices";
        loginValidate = baseUrl + "loginValidate";
        forgetPassword = baseUrl + "forgetPassword";
        loginGesture = baseUrl + "loginGesture";
        loginPassword = baseUrl + "loginPassword";
        addShareholder = baseUrl + "addShareholder";
        // friendsList feeds both getFriendsList and sendPosting. Most of the private prefixes in
        // this block have exactly one builder reading them.
        friendsList = baseUrl + Token;
        addFriend = baseUrl + Token;
        transferInitiate = baseUrl + Token;
        transactionPreview = baseUrl + Token;
        getCurrentBalance = baseUrl + Token;
        inviteCode = baseUrl + Token;
        CheckLoginPwd = baseUrl + Token;
        SetUserGesture = baseUrl + Token;
        ReSetUserGesture = baseUrl + Token;
        addNewComment = baseUrl + Token;
        setUserPayPwd = baseUrl + Token;
        transPwdConfirm = baseUrl + Token;
        transferConfirm = baseUrl + Token;
        searchFriend = baseUrl + Token;
        getExchangeRate = baseUrl + Token;
        exchangeCalculation = baseUrl + Token;
        exchangeConfirm = baseUrl + Token;
        addApprove = baseUrl + Token;
        addApprove2 = baseUrl + Token;
        exportTransactionRecord = baseUrl + Token;
        getTransactionRecordNew = baseUrl + Token;
        exportTransDetails = baseUrl + Token;
        getExchangeHistory = baseUrl + Token;
        getNotificationRecords = baseUrl + Token;
        // The third field given the same bulletin address on serviceUrl.
        getBulletinInfo = serviceUrl + "bulletinservice/service/getBulletinInfo";


        makeRequest = baseUrl + Token;
        bindGoldpay = baseUrl + Token;
        // Built on serviceUrl like the bulletin and ad addresses, unlike the token prefixes around
        // it.
        goldPayH5Site = serviceUrl + "uas/login4Mobile.do";

        goldpayPurchase = baseUrl + Token;
        goldpayTransConfirm = baseUrl + Token;

        requestPin = baseUrl + Token;
        resendPhonePin = baseUrl + Token;

        getApproveVerifyCode4New = baseUrl + Token;
        getApproveVerifyCode4Old = baseUrl + Token;
        getTotalAmontGold=baseUrl+Token;
        modifyUserName=baseUrl+Token;
        modifyEmail=baseUrl+Token;

        switchLanguage=baseUrl+Token;
        deleteFriend=baseUrl+Token;

        goldpayWithdraw=baseUrl+Token;
        resendTransferPin=baseUrl+Token;
        withdrawConfirm=baseUrl+Token;
        withdrawCalculate=baseUrl+Token;
        modifyPassword=baseUrl+Token;

        checkChangePhone=baseUrl+Token;
        transferTicketCFM=baseUrl+Token;
        transferVoucherCFM=baseUrl+Token;
        transferTicketInit=baseUrl+Token;
        transferVoucherInit=baseUrl+Token;

        getOrderQRCode=baseUrl+Token;
        checkPayPwd=baseUrl+Token;
        modifyPayPwdByOld=baseUrl+Token;
        changePhone=baseUrl+Token;
        requestATransfer=baseUrl+Token;

        getMsgFlag=baseUrl+Token;
        logout=baseUrl+Token;
        checkChangeName=baseUrl+Token;
        getUserConfig=baseUrl+Token;
        changeGoldpay=baseUrl+Token;
        resetPayPwd=baseUrl+Token;
        regenerateQRCode=baseUrl+Token;
        getWithdrawRecord=baseUrl+Token;
        getWithdrawDetail=baseUrl+Token;
        getTransDetails=baseUrl+Token;
        getExchangeRate4GDQ=baseUrl+Token;
        paypalTransInit=baseUrl+Token;
        paypalTransConfirm=baseUrl+Token;
        getListAboutMeByPage=baseUrl+Token;

        readMessageType=baseUrl+Token;
        listMessage=baseUrl+Token;
        listMessageType=baseUrl+Token;
        readMessageAll=baseUrl+Token;

        listMyVideo=baseUrl+Token;
        listOtherActivityVideo=baseUrl+Token;
        listOtherSlot=baseUrl+Token;
        getVideoDurationOption=baseUrl+Token;
        deleteMyVideo=baseUrl+Token;

        paymentInfo=baseUrl+Token;
        paymentInit=baseUrl+Token;
        posting4gphelp=baseUrl+Token;
        getListAboutOtherByPage=baseUrl+Token;
        invitedUser=baseUrl+Token;
        paymentConfirm=baseUrl+Token;
        tipConfirm=baseUrl+Token;

        createRedEnvelopeConfirm=baseUrl+Token;
        getUploadVideoTime=baseUrl+Token;
        getListAboutCollectByPage=baseUrl+Token;
        tipRecord=baseUrl+Token;
        tipWithdrawRecord=baseUrl+Token;
        getJinGoldBindCode=baseUrl+Token;
        tipAccountInfo=baseUrl+Token;
        tipWithdrawInit=baseUrl+Token;
        tipWithdrawConfirm=baseUrl+Token;
        rechargeGoldboxConfirm=baseUrl+Token;
        unbindJinGoldAccount=baseUrl+Token;
        showGoldeckAccount=baseUrl+Token;
        goldeckAccountInfo=baseUrl+Token;
        JinGoldBindAccount=baseUrl+Token;
        tipInfo=baseUrl+Token;
        tipInit=baseUrl+Token;
        rechargeGoldboxInit=baseUrl+Token;

        ticketRecord=baseUrl+Token;
        pointInfo=baseUrl+Token;
        pointSum=baseUrl+Token;
        listMyMallOrder=baseUrl+Token;
        getMallOrderDetail=baseUrl+Token;
        withdrawGoldbox=baseUrl+Token;
        myTicketRecord=baseUrl+Token;
        // The one prefix built on activityUrl instead of baseUrl, read by the
        // listLuckyActivityAward4User builder.
        listLuckyActivityAward4User=activityUrl+Token;
        pointRank=baseUrl+Token;
        tipRank=baseUrl+Token;

        getUserInfo=baseUrl+Token;

        getTicketSlotNum=baseUrl+Token;

        getLaugueInfo=baseUrl+Token;

        listMyClip=baseUrl+Token;
        listMySlot=baseUrl+Token;
        listPlayDatePlay=baseUrl+Token;
        replaceClipVideo=baseUrl+Token;

        isClipCanPlay=baseUrl+Token;
        listPlayDateInSale=baseUrl+Token;
        listClipStateBySlot=baseUrl+Token;
        lockClip=baseUrl+Token;
        checkClip=baseUrl+Token;
        buyClip=baseUrl+Token;
        unlockClip=baseUrl+Token;
        listSlotByDate=baseUrl+Token;
        getNoticeByPage=baseUrl+Token;
        listRedEnvelope=baseUrl+Token;
        openRedEnvelope=baseUrl+Token;
        getRedEnvelope=baseUrl+Token;
        getRedEnvelopeSimple=baseUrl+Token;
        // ticketPaymentInfo and commodityInfo get bare baseUrl, and their builders append paths
        // with no segment.
        ticketPaymentInfo= baseUrl;
        commodityInfo= baseUrl;
        commodityDetail=baseUrl+Token;
        getMyCompanyVoucherUsedStatistic=baseUrl+Token;
        listMyCompanyStaff=baseUrl+Token;
        getUserInfo4Staff=baseUrl+Token;
        addMyCompanyStaff=baseUrl+Token;
        writeOffInit=baseUrl+Token;
        batchWriteOffInit=baseUrl+Token;
        batchWriteOffConfirm=baseUrl+Token;
        writeOffConfirm=baseUrl+Token;
        listMyCompanyVoucherUsed=baseUrl+Token;
        listMyCompanyVoucherUsedByCurrency=baseUrl+Token;
        listMyCompanyCommodity=baseUrl+Token;
        deleteMyCompanyStaff=baseUrl+Token;
        myRedEnvelopeList=baseUrl+Token;
        listMyGiveRedEnvelope=baseUrl+Token;
        createRedEnvelopeInit=baseUrl+Token;
        deletePost=baseUrl+Token;
        deleteReply=baseUrl+Token;
        posting4video=baseUrl+Token;
        portrait=baseUrl+Token;
        // A full address on baseUrl, not a prefix.
        functionalModulesAvailability=baseUrl+"functionalModulesAvailability";
        auditionList=baseUrl+Token;
        createUploadVideo=baseUrl+Token;
        uploadVideoSucceed4Wechat=baseUrl+Token;
        uploadVideoSucceed4TV=baseUrl+Token;
        refreshUploadVideo=baseUrl+Token;
        // A full address on activityUrl with no token segment, used without a builder.
        getAuditionByOpen=activityUrl+"getAuditionByOpen";
        thumbsUp1=baseUrl+Token;
        deleteVideo=baseUrl+Token;
        // A full address, baseUrl plus getParameterConfig.
        getParameterConfig=baseUrl+"getParameterConfig";

    }
    /**
     * Builds "B/token/u1/user/friendsList" from the private friendsList prefix.
     */
    public static String getFriendsList(String address) {
        return friendsList+address+"/user/friendsList";
    }
    /**
     * Borrows the friendsList prefix for the /forums/posting path; both hold baseUrl plus Token.
     */
    public static String sendPosting(String address) {
        return friendsList+address+"/forums/posting";
    }
    public static String getTransactionPreview(String address) {
        return transactionPreview+address+"/transfer/transactionPreview";
    }
    public static String getTransferInitiate(String address) {
        return transferInitiate+address+"/transfer/transferInitiate";
    }
    public static String getGetCurrentBalance(String address) {
        return getCurrentBalance+address+"/exchange/getCurrentBalance";
    }
    public static String getInviteCode(String address) {
        return inviteCode+address+"/user/inviteCode";
    }
    /**
     * The path is /user/checkUserPwd, which differs from the field name CheckLoginPwd.
     */
    public static String getCheckLoginPwd(String address) {
        return CheckLoginPwd+address+"/user/checkUserPwd";
    }
    /**
     * Returns the /forums/getPostReplys path, the same string getPostReplys builds for the same
     * segment.
     */
    public static String getPostDetails(String address) {
        return PostDetails+address+"/forums/getPostReplys";
    }
    /**
     * Despite its name, builds /tv/getClipDetail. getPost1 builds /forums/getPost, and
     * getActivityVideoDetail builds the activity detail from the same prefix.
     */
    public static String getPost(String address) {
        return getPost+address+"/tv/getClipDetail";
    }
    public static String getPost1(String address) {
        return getPost+address+"/forums/getPost";
    }
    public static String getActivityVideoDetail(String address) {
        return getPost+address+"/activity/getActivityVideoDetail";
    }
    /**
     * The path is /forums/reply2Post; pushReply reads the same private prefix for
     * /activity/pushReply.
     */
    public static String getSend(String address) {
        return PostSend+address+"/forums/reply2Post";
    }
    public static String pushReply(String address) {
        return PostSend+address+"/activity/pushReply";
    }

    /**
     * Tourist reply path on the PostSend1 prefix: "B/token/u1/tourist/reply2TouristPost".
     */
    public static String getSend1(String address) {
        return PostSend1+address+"/tourist/reply2TouristPost";
    }
    /**
     * The path is /forums/blockUser, reached only through this builder.
     */
    public static String getBlockPost(String address) {
        return BlockPost+address+"/forums/blockUser";
    }
    /**
     * Builds the forum post list address from the officialAdSite1 prefix, for example
     * "B/token/u1/forums/getPostList".
     */
    public static String officialAdSite1(String address) {
        return officialAdSite1+address+"/forums/getPostList";
    }
    /**
     * The prefix is bare baseUrl, and the path follows it directly. With "B/" this gives
     * "B/tip/clipTipRecord"; no segment or token appears.
     */
    public static String videoTipRecord(String address) {
        return videoTipRecord+"tip/clipTipRecord";
    }
    public static String listActivityTip(String address) {
        return videoTipRecord+"activity/listActivityTip";
    }
    /**
     * Reads videoLikeRecord, which holds bare baseUrl, giving "B/tv/listPostClipLike".
     */
    public static String listPostClipLike(String address) {
        return videoLikeRecord+"tv/listPostClipLike";
    }
    /**
     * Takes no argument and returns baseUrl plus listLabel.
     */
    public static String listLabel() {
        return listLabel+"listLabel";
    }
    /**
     * Inserts the segment but no token segment, because the prefix is bare baseUrl:
     * "B/u1/activity/videoLikeRecord".
     */
    public static String videoLikeRecord(String address) {
        return videoLikeRecord+address+"/activity/videoLikeRecord";
    }
    public static String listActivityLike(String address) {
        return videoLikeRecord+"activity/listActivityLike";
    }

    /**
     * Takes no argument and returns baseUrl plus live/listLive.
     */
    public static String listLive() {
        return listLive+"live/listLive";
    }
    public static String postLikeRecord(String address) {
        return postLikeRecord+address+"/forums/postLikeRecord";
    }
    public static String getPostReplys(String address) {
        return getPostReplys+address+"/forums/getPostReplys";
    }
    public static String listActivityVideoReply(String address) {
        return getPostReplys+address+"/activity/listActivityVideoReply";
    }
    public static String getTouristReplys(String address) {
        return getTouristReplys+address+"/tourist/getTouristReplys";
    }

    /**
     * Builds /user/pastListVideo. liveListVideo and homeListVideo below read the same prefix with
     * other /user/ paths.
     */
    public static String listActivityVideo(String address) {
        return listActivityVideo+address+"/user/pastListVideo";
    }
    /**
     * The activity list form: same prefix, path /activity/listActivityVideo.
     */
    public static String listActivityVideo1(String address) {
        return listActivityVideo+address+"/activity/listActivityVideo";
    }
    //视频 检查视频是否有权限上传  返回 yes
    public static String checkUploadVideoTime(String address) {
        return checkUploadVideoTime+address+"/activity/checkUploadVideoTime";
    }
    //视频 栏目clip
    public static String listClipBySlot(String address) {
        return listClipBySlot+address+"/tv/listClipBySlot";
    }

    /**
     * Same prefix as listMyVideo but with the /tv/ folder: "B/token/u1/tv/listMyVideo".
     */
    public static String listMyVideo1(String address) {
        return listMyVideo+address+"/tv/listMyVideo";
    }
    public static String getVideoDurationOption(String address) {
        return getVideoDurationOption+address+"/tv/getVideoDurationOption";
    }

    public static String liveListVideo(String address) {
        return listActivityVideo+address+"/user/liveListVideo";
    }
    public static String homeListVideo(String address) {
        return listActivityVideo+address+"/user/homeListVideo";
    }
    //视频 获取视频详情
    public static String activityVideoDetail(String address) {
        return activityVideoDetail+address+"/activity/activityVideoDetail";
    }
    //点赞
    public static String videoLikeUp(String address) {
        // Builds /forums/postLiked, the same string getThumbsUp returns once both prefixes are
        // set.
        return videoLikeUp+address+"/forums/postLiked";
    }
    /**
     * Reuses the videoLikeUp prefix for /activity/blockVideoUser.
     */
    public static String blockVideoUser(String address) {
        return videoLikeUp+address+"/activity/blockVideoUser";
    }
    public static String activityLiked(String address) {
        return videoLikeUp+address+"/activity/activityLiked";
    }

    public static String getMessageNumByNotRead(String address) {
        return getMessageNumByNotRead+address+"/user/getMessageNumByNotRead";
    }
    public static String postThemeList(String address) {
        return postThemeList+address+"/forums/postThemeList";
    }
    public static String cancelVideoLike(String address) {
        return cancelVideoLike+address+"/activity/cancelVideoLike";
    }
    /**
     * The getTouristPostList field holds the full tourist address, so this builder takes the
     * PostSend1 prefix (baseUrl + Token), as getSend1 does.
     */
    public static String getTouristPostList(String address) {
        return PostSend1+address+"/tourist/getTouristPostList";
    }

    /**
     * The path is /user/liveListVideo, matching what liveListVideo builds from its own prefix.
     */
    public static String auditionList(String address) {
        return auditionList+address+"/user/liveListVideo";
    }

    public static String createUploadVideo(String address) {
        return createUploadVideo+address+"/video/createUploadVideo";
    }
    /**
     * The path is /tv/uploadVideoSucceed; joinActivity reads the same private prefix for
     * /activity/joinActivity.
     */
    public static String uploadVideoSucceed4Wechat(String address) {
        return uploadVideoSucceed4Wechat+address+"/tv/uploadVideoSucceed";
    }
    public static String joinActivity(String address) {
        return uploadVideoSucceed4Wechat+address+"/activity/joinActivity";
    }
    public static String uploadVideoSucceed4TV(String address) {
        return uploadVideoSucceed4TV+address+"/tv/uploadVideoSucceed4TV";
    }
    public static String refreshUploadVideo(String address) {
        return refreshUploadVideo+address+"/video/refreshUploadVideo";
    }

    public static String getThumbsUp(String address) {
        return thumbsUp+address+"/forums/postLiked";
    }

    /**
     * The path is /tv/tvLiked on the thumbsUp1 prefix, the TV counterpart of getThumbsUp's forum
     * path.
     */
    public static String getThumbsUp1(String address) {
        return thumbsUp1+address+"/tv/tvLiked";
    }

    public static String deleteVideo(String address) {
        return deleteVideo+address+"/tv/deleteVideo";
    }

    public static String getCollection(String address) {
        return collection+address+"/forums/postCollection";
    }
    /**
     * Builds /forums/viewReply from the private viewReply prefix.
     */
    public static String getCheckRely(String address) {
        return viewReply+address+"/forums/viewReply";
    }
    public static String getReportPost(String address) {
        return reportPost+address+"/forums/reportPost";
    }
    public static String getLatestComments(String address) {
        return getLatestComments+address+"/live/getLatestComments";
    }
    public static String newViewer(String address) {
        return newViewer+address+"/live/newViewer";
    }


    /**
     * Builds /user/resetUserGesture from the private ReSetUserGesture prefix.
     */
    public static String ReSetUserGesture(String address) {
        return ReSetUserGesture+address+"/user/resetUserGesture";
    }
    public static String addNewComment(String address) {
        return addNewComment+address+"/live/addNewComment";
    }
    public static String getSetUserPayPwd(String address) {
        return setUserPayPwd+address+"/user/setUserPayPwd";
    }
    public static String getTransPwdConfirm(String address) {
        return transPwdConfirm+address+"/transfer/transPwdConfirm";
    }

    public static String getGetNotificationRecords(String address) {
        return getNotificationRecords+address+"/transfer/getNotificationRecords";
    }

    public static String getTransferConfirm(String address) {
        return transferConfirm+address+"/transfer/transferConfirm";
    }

    /**
     * Borrows the transferConfirm prefix for /user/searchFriend; both hold baseUrl plus Token.
     */
    public static String getsearchFriend(String address) {
        return transferConfirm+address+"/user/searchFriend";
    }

    public static String getGetExchangeRate(String address) {
        return getExchangeRate+address+"/exchange/getExchangeRate";
    }
    public static String getExchangeCalculation(String address) {
        return exchangeCalculation+address+"/exchange/exchangeCalculation";
    }
    public static String getExchangeConfirm(String address) {
        return exchangeConfirm+address+"/exchange/exchangeConfirm";
    }
    public static String getAddApprove(String address) {
        return addApprove+address+"/user/addApprove";
    }
    public static String getAddApprove2(String address) {
        return addApprove2+address+"/user/addApprove2";
    }
    public static String getExportTransactionRecord(String address) {
        return exportTransactionRecord+address+"/transfer/exportTransactionRecord";
    }
    public static String getGetTransactionRecordNew(String address) {
        return getTransactionRecordNew+address+"/transfer/getTransactionRecordNew";
    }
    public static String getExportTransDetails(String address) {
        return exportTransDetails+address+"/transfer/exportTransDetails";
    }
    public static String getGetExchangeHistory(String address) {
        return getExchangeHistory+address+"/exchange/getExchangeHistory";
    }

    public static String getMakeRequest(String address) {
        return makeRequest+address+"/transfer/makeRequest";
    }
    public static String getBindGoldpay(String address) {
        return bindGoldpay+address+"/user/bindGoldpay";
    }

    public static String getGoldpayPurchase(String address) {
        return goldpayPurchase+address+"/goldpayTrans/goldpayPurchase";
    }
    public static String getGoldpayTransConfirm(String address) {
        return goldpayTransConfirm+address+"/goldpayTrans/goldpayTransConfirm";
    }
    public static String getRequestPin(String address) {
        return requestPin+address+"/goldpayTrans/requestPin";
    }
    public static String getResendPhonePin(String address) {
        return resendPhonePin+address+"/transfer/resendPhonePin";
    }
    public static String getApproveVerifyCode4New(String address) {
        return getApproveVerifyCode4New+address+"/user/getApproveVerifyCode4New";
    }

    /**
     * Reads the getApproveVerifyCode4New prefix, but the path ends in getApproveVerifyCode4Old.
     */
    public static String getApproveVerifyCode4Old(String address) {
        return getApproveVerifyCode4New+address+"/user/getApproveVerifyCode4Old";
    }
    public static String getGetTotalAmontGold(String address) {
        return getTotalAmontGold+address+"/wallet/getTotalAmontGold";
    }
    /**
     * The path is /user/changeName, which differs from the method name.
     */
    public static String getModifyUserName(String address) {
        return modifyUserName+address+"/user/changeName";
    }
    public static String getModifyEmail(String address) {
        return modifyEmail+address+"/user/modifyEmail";
    }

    public static String getSwitchLanguage(String address) {
        return switchLanguage+address+"/user/switchLanguage";
    }

    public static String getDeleteFriend(String address) {
        return deleteFriend+address+"/user/deleteFriend";
    }

    public static String getGoldpayWithdraw(String address) {
        return goldpayWithdraw+address+"/goldpayTrans/goldpayWithdraw";
    }
    /**
     * Built on the goldpayWithdraw prefix. Its path, /transfer/resendPhonePin, is the same one
     * getResendPhonePin builds.
     */
    public static String getResendTransferPin(String address) {
        return goldpayWithdraw+address+"/transfer/resendPhonePin";
    }
    public static String getWithdrawConfirm(String address) {
        return withdrawConfirm+address+"/withdraw/withdrawConfirm";
    }
    public static String getWithdrawCalculate(String address) {
        return withdrawCalculate+address+"/withdraw/withdrawCalculate";
    }
    public static String getModifyPassword(String address) {
        return modifyPassword+address+"/user/modifyPassword";
    }
    public static String getCheckChangePhone(String address) {
        return checkChangePhone+address+"/user/checkChangePhone";
    }

    public static String transferTicketInit(String address) {
        return transferTicketInit+address+"/ticket/transferTicketInit";
    }

    public static String transferVoucherInit(String address) {
        return transferVoucherInit+address+"/mall/transferVoucherInit";
    }

    public static String getOrderQRCode(String address) {
        return getOrderQRCode+address+"/mall/getOrderQRCode";
    }

    public static String transferTicketCFM(String address) {
        return transferTicketCFM+address+"/ticket/transferTicketCFM";
    }

    public static String transferVoucherCFM(String address) {
        return transferVoucherCFM+address+"/mall/transferVoucherCFM";
    }


    public static String getCheckPayPwd(String address) {
        return checkPayPwd+address+"/user/checkPayPwd";
    }

    public static String getModifyPayPwdByOld(String address) {
        return modifyPayPwdByOld+address+"/user/modifyPayPwdByOld";
    }
    public static String getChangePhone(String address) {
        return changePhone+address+"/user/changePhone";
    }
    public static String getRequestATransfer(String address) {
        return requestATransfer+address+"/transfer/requestATransfer";
    }
    public static String getGetMsgFlag(String address) {
        return getMsgFlag+address+"/user/getMsgFlag";
    }
    public static String getLogout(String address) {
        return logout+address+"/user/logout";
    }
    public static String checkChangeName(String address) {
        return checkChangeName+address+"/user/checkChangeName";
    }
    /**
     * Despite its name, builds /user/getUserInfo on the getUserConfig prefix.
     */
    public static String getGetUserConfig(String address) {
        return getUserConfig+address+"/user/getUserInfo";
    }
    public static String getChangeGoldpay(String address) {
        return changeGoldpay+address+"/user/changeGoldpay";
    }
    public static String getResetPayPwd(String address) {
        return resetPayPwd+address+"/user/resetPayPwd";
    }
    public static String getRegenerateQRCode(String address) {
        return regenerateQRCode+address+"/transfer/regenerateQRCode";
    }
    public static String getGetWithdrawRecord(String address) {
        return getWithdrawRecord+address+"/withdraw/getWithdrawRecord";
    }
    public static String getGetWithdrawDetail(String address) {
        return getWithdrawDetail+address+"/withdraw/getWithdrawDetail";
    }
    /**
     * Builds "B/token/u1/transfer/getTransDetails" from the getTransDetails prefix.
     */
    public static String getGetTransDetails(String address) {
        return getTransDetails+address+"/transfer/getTransDetails";
    }

}
