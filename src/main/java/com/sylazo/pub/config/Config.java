/*
 * Holds the server base addresses, two mode flags, the relative request paths of a server API
 * grouped by feature, and two int keys plus two string keys. Nothing is computed: every field has
 * a literal initializer and there are no methods. The static final String fields are compile-time
 * constants, so Java copies their values into each class that reads them, and a change here only
 * takes effect once those classes are rebuilt. The flags, both base addresses, the topic paths,
 * three of the other-approval paths and the password-recovery paths are not final, so any class
 * can reassign them while the app runs.
 */
package com.sylazo.pub.config;

/**
 * Has only static members, so fields are read as Config.NAME; the implicit public constructor
 * still allows an instance, though it would carry no state of its own.
 */
public class Config {

    /**
     * Public and not final: it starts false, any class may flip it at runtime, and every later
     * reader sees the new value.
     */
    public static boolean TEST_DATA = false;// 是否使用测试数据
    /**
     * Starts true and, like TEST_DATA, is a plain mutable static, so its value is whatever was
     * last assigned.
     */
    public static boolean isRelease = true;// 是否用的是tes接口
    /**
     * The request paths below carry no scheme or host, so they must be joined to a base like this
     * one; it ends with a slash, so appending URL_LOGIN gives the base followed directly by
     * mAccount/login. It holds the same literal as testURL, so choosing between the two changes
     * nothing until one is reassigned.
     */
    public static String ULR = "http://app.example/";
    /**
     * Same literal as ULR; not final, so it can be pointed elsewhere at runtime without touching
     * ULR.
     */
    public static String testURL = "http://app.example/";

    /**
     * Ends with the imgId query key, so an image id is appended directly: imgurl + "42" gives
     * "file/queryImg?imgId=42", which is still relative like the other paths.
     */
    public static final String imgurl = "file/queryImg?imgId=";
    /*---------------------------登录注册模块---------------------------*/
    //登录
    public static final String URL_LOGIN = "mAccount/login";
    //注册
    public static final String URL_REGISTER_COMPANY = "mAccount/companyReg";
    //注册获取验证码
    public static final String URL_REGISTER_COMPANY_CHECK_CODE = "mAccount/telCode";
    //自助注册获取公司信息
    public static final String URL_REGISTER_GET_COMINFO = "Register/validateRegisterMess";
    //自助注册获取短信验证码
    public static final String URL_REGISTER_GET_MESCODE = "Register/getMessageCode";
    //自助注册校验短信验证码
    public static final String URL_REGISTER_CHECK_CODE = "Register/checkCode";
    //自助注册提交
    public static final String URL_REGISTER_SUBMMIT = "Register/registerMessage";
    // 获取通讯录公司该员信息
    public static final String URL_GET_USERINFO = "mMenuManagement/getUser";
    // 查询新消息数量
    public static final String URL_GET_NEWS_UNREAD = "mNews/getCount";

    /*---------------------------帮助中心---------------------------*/
    //查询工资明细
    public static final String URL_WAGES_DETAIL = "mSalary/queryByMonth";
    //查询工资明细图
    public static final String URL_MONTH_RECORD = "mSalary/monthRecord";
    //发送短信验证码
    public static final String URL_VERIFICATION_CODE = "mSalary/smsCaptcha";
    //验证验证码
    public static final String URL_VERIFY_SMS_CODE = "mSalary/validateCaptcha";
    // 需要帮助列表
    public static final String URL_NEED_HELP = "mFindHelp/list";
    // 查询需要帮助列表
    public static final String URL_SEARCH_HELP = "mFindHelp/search";
    //文件下载
    public static final String URL_HELP_LOAD = "mFile/fileDownload";

    /*----------------------个人信息-----------------------*/
    //上传图片
    public static final String URL_UPLOAD_IMG = "mFile/uploadImg";
    //修改头像信息
    public static final String URL_UPDATE_HEAD = "mFile/updateHead";
    // 查询税案列表
    public static final String URL_TAX_SCHEME = "mTaxScheme/scheme";
    // 税案详细信息
    public static final String URL_TAX_SCEME_DETAIL = "mTaxScheme/schemeDetail";
    // 意见反馈
    public static final String URL_SUGGEST = "mFeedBack/add";
    //免责声明 --- 链接地址
    public static final String URL_EXEMPT = "http://index.example/agreement.jsp";
    // 获取后台消息
    public static final String URL_GET_MESSAGELIST = "mNews/getListByType";
    //消息详情url
    public static final String URL_GET_MESSAGEDETAIL = "mNews/newsDetail";
    //消息阅读 url
    public static final String URL_SET_MESSAGESTATE = "mNews/read";
    //交易记录
    public static final String URL_TRANSATION_LIST = "mTransation/list";
    //创建收货地址
    public static final String URL_CHANGE_ADDRESS = "mDeliveryAddress/saveOrUpdate";
    //获取收货地址
    public static final String URL_GET_ADDRESS = "mDeliveryAddress/queryPage";
    //删除收货地址
    public static final String URL_DELEADRESS = "mDeliveryAddress/delete";

    /*-----------------------------考勤签到--------------------------*/
    // 考勤打卡
    public static final String URL_SIGN_INFO = "mSignIn/signTime";
    // 获取是否允许签到
    public static final String URL_GET_SIGIN_LIST = "mSignIn/getSignPoint";
    // 按时间获取考勤
    public static final String URL_GET_ATTANDANC = "mSignIn/signByTime";
    // 上传打卡接口
    public static final String URL_UPLOAD_SIGIN = "mSignIn/commitSignIn";
    //上传营业网点打卡接口
    public static final String URL_UPLOAD_PLACE = "mSignIn/save";

    /*-----------------------------考勤补签--------------------------*/
    // 考勤补签信息
    public static final String URL_SIGN_IMFO_MONTH = "mSignInSupply/getMonthAttendance";
    // 保存补签信息
    public static final String URL_SAVE_APPEAL_INFO = "mSignInSupply/save";
    // 根据当前时间返回相应的地址数组
    public static final String URL_UPLOAD_ADRRS = "mSignInSupply/getPositionByTime";
    // 补签申诉列表
    public static final String URL_APPEAL_LIST = "mSignInSupply/queryAppeals";
    // 补签申诉 - 补签明细
    public static final String URL_GET_APPEAL_BY_ID = "mSignInSupply/getById";
    // 补签列表 - 月份
    public static final String URL_GET_APPEAL_BY_YEARMONTH = "mSignInSupply/queryByMonth";
    //提交签到补签信息
    public static final String URL_EDIT_APPEAL_INFO = "mSignInSupply/submit";

    /*------------------------------消费报销----------------------------*/
    //我的报销列表
    public static final String URL_REIMBURSEMENT_LIST = "mReim/reimbursementList";
    //消费详情
    public static final String URL_DETAIL_REIMBURSE = "mReim/getReimburseDetail";
    //费用明细列表
    public static final String URL_CONSUMPTION_LIST = "mReim/queryConsumptionList";
    //消费明细
    public static final String URL_CONSUMPTION_DETAIL = "mReim/queryConsumptionDetail";
    //新增消费明细列表
    public static final String URL_NEW_CONSUMPITON = "mReim/saveConsumptionList";
    //新增报销信息
    public static final String URL_NEW_REIMBURSEMENT = "mReim/saveReimbursement";
    //删除报销单
    public static final String URL_DELETE_REIMBURSE = "mReim/deleteReimburse";
    //删除消费项
    public static final String URL_DELETE_CONSUMPTION = "mReim/deleteConsumption";
    //提交报销
    public static final String URL_SEND_TO_CKECK = "mReim/sendToCheck";

    /*------------------------------通讯录------------------------------*/
    //公司员工列表
    public static final String URL_CONTACT_LIST = "mCompany/selectCompanyUsers";
    //按机构或部门获取员工列表
    public static final String URL_CONTACT_USER_BYDEPT_LIST = "/mCompany/listUserByOrgOrDept";
    //员工详情
    public static final String URL_CONTACT_DETAIL = "mCompany/getInfoById";
    //公司部门列表
    public static final String URL_CONTACT_DEPARTMENT_LIST = "mCompany/findByComId";

    /*--------------------------------账户资产----------------------------*/
//账户资产信息
    public static final String URL_ACOUNT_INFO = "mPersonalAsset/getAsset";
    /**
     * Sits in the account-asset group but uses a different path prefix, mAdvertWeek.
     */
    public static final String URL_AD_LIST = "mAdvertWeek/getNow";

    /**
     * Shares the mShoppingCart prefix with the order paths further down and the welfare cart
     * paths.
     */
    public static final String URL_SHOPPING_CART_LIST = "mShoppingCart/tradeList";
    /**
     * Changes the password given the old one, unlike the recovery group, where checkCode returns a
     * uuid that changePassWordByUUID then takes after getMessageCode has sent the code.
     */
    public static final String URL_CHANGE_PASSWORD_ODL = "mChangePassword/changePassWordByOld";

    //请假保存
    public static final String URL_EXCUSE_SAVE = "mExcuse/save";
    //请假提交
    public static final String URL_EXCUSE_SUBMIT = "mExcuse/submit";
    //请假申请
    public static final String URL_VACATE_APPLY = "mExcuse/commitExcuse";
    //请假删除
    public static final String URL_EXCUSE_DELETE = "mExcuse/delete";
    //请假修改
    public static final String URL_EXCUSE_UPDATEEXCUSE = "mExcuse/updateExcuse";


    //审批列表
    public static final String URL_APPROVE_LIST = "mApproveMessage/searchPage";
    /**
     * Same path as URL_DETAIL_REIMBURSE, so both names reach one endpoint; editing one constant
     * does not change the other.
     */
    public static final String URL_APPROVE_REIMBURSE_DETAIL = "mReim/getReimburseDetail";
    //小金库审批
    //审批页小金库审批列表
    public static final String URL_APPROVE_SEARCH_LIST = "mApproveMessage/searchPage";
    //审批详情（审核）
    public static final String URL_APPROVE_DETAIL = "mApproveMessage/getApprove";
    //撤销审批
    public static final String URL_CANCEL_APPROVE_LIST = "mApproveMessage/cancelByMessage";
    /**
     * Detail-side partner of URL_CANCEL_APPROVE_LIST: the _LIST names end in ByMessage and the
     * _DETAIL names in ByApprove, a pairing repeated for reminder, transmit and updateStatus.
     */
    public static final String URL_CANCEL_APPROVE_DETAIL = "mApproveMessage/cancelByApprove";
    //小金库点击催审
    public static final String URL_APPROVE_HASTEN_LIST = "mApproveMessage/reminderByMessage";
    //催审
    public static final String URL_APPROVE_HASTEN_DETAIL = "mApproveMessage/reminderByApprove";
    //消息页点击下一审批人接口
    public static final String URL_APPROVE_NEXT_EXAMINE_LIST = "mApproveMessage/transmitByMessage";
    //小金库->下一审批人
    public static final String URL_APPROVE_NEXT_EXAMINE_DETAIL = "mApproveMessage/transmitByApprove";
    /**
     * Welfare-shop order paths, all under mShoppingCart; the order they are listed in (submit,
     * list, detail, pay, delete, cancel) is only declaration order and is not enforced here.
     */
    public static final String URL_WELFARE_SUBMITORDER = "mShoppingCart/submitOrder";
    public static final String URL_WELFARE_ORDERList = "mShoppingCart/orderList";
    /**
     * Fetches one order by id; pay, delete and cancel below act on an order in the same way.
     */
    public static final String URL_WELFARE_ORDERDETAIL = "mShoppingCart/getOrderById";
    public static final String URL_WELFARE_PAY = "mShoppingCart/payOrder";
    public static final String URL_WELFARE_DELORDER = "mShoppingCart/delOrder";
    public static final String URL_WELFARE_CANCELORDER = "mShoppingCart/cancelOrder";

    /**
     * The updateStatus pair follows the same ByMessage for _LIST, ByApprove for _DETAIL rule as
     * the cancel, reminder and transmit pairs above.
     */
    public static final String URL_UPDATE_APPROVE_STATUS_LIST = "mApproveMessage/updateStatusByMessage";
    public static final String URL_UPDATE_APPROVE_STATUS_DETAIL = "mApproveMessage/updateStatusByApprove";

    /*---------------------------福利接口---------------------------*/

    //广告url
    public static final String URL_WELFARE_BANNER = "mWelfare/banner";
    //我的额度url
    public static final String URL_WELFARE_QUERY_LIMIT = "mWelfare/my";
    //分类url
    public static final String URL_WELFARE_CATEGORY = "mCategory/list";
    //分类产品url
    public static final String URL_WELFARE_CATEGOR_PRODUCTS = "mCategory/products";
    //产品详情url
    public static final String URL_WELFARE_MPRODUCT_DETAIL = "mProduct/detail";
    //添加购物车url
    public static final String URL_WELFARE_ADD_SHOPPINGCAR = "mShoppingCart/add";
    //我的购物车url
    public static final String URL_WELFARE_MYSHOPPINGCAR = "mShoppingCart/myCart";
    //删除购物车中的商品
    public static final String URL_WELFARE_DELETE_MYSHOPPINGCAR = "mShoppingCart/deleteOrderB";
    //改变购物车 商品数量
    public static final String URL_WELFARE_CHANGE_MYSHOPPINGCAR = "mShoppingCart/changeCount";
    //我的额度url
    public static final String URL_WELFARE_MYLIMIT = "mWelfare/my";
    //小金库url
    public static final String URL_WELFARE_COST = "mTransation/cost";


    //查询点赞
    public static String URL_PRAISEDESCRIBE = "mTopic/praiseDescribe";
    //对话题进行点赞
    public static String URL_PRAISE = "mTopic/praise";
    //对话题或心得体或二级评论进行评论的接口
    public static String URL_ADD_COMMENT = "mTopic/addComment";
    //获取用户信息
    public static String URL_GET_USERDETAIL = "mUser/detail";
    //添加话题
    public static String URL_ADDCOMMENT = "mTopic/addTopic";
    //话题首页
    public static String URL_SEARCH_ALLTOPIC = "mTopic/allTopic";
    //对回复进行回复
    public static String URL_REPLAY_COMMENT = "mTopic/replyComment";
    //验证是否禁言
    public static String URL_VERIFT_ORNOGAG = "mTopic/yesOrNoGag";
    //删除话题
    public static String URL_DELECT_TOPIC = "mTopic/delectTopic";
    //个人评论
    public static String URL_PERSONAL_COMMENT = "mTopic/findTopicsByEmpId";

    /*--------------------------审批--------------------------------*/
//  其他审批保存接口
    public static final String URL_APPROVE_OTHER_SAVE = "mOtherExamine/save";
    //  小金库申请其他审批更新
    public static String URL_APPROVE_OTHER_UPDATA = "mOtherExamine/update";
    /**
     * Not final, like the update path above, while the save path is final; save is therefore
     * inlined into callers at compile time, and these are read from the field at runtime.
     */
    public static String URL_APPROVE_OTHER_SUBMIT = "mOtherExamine/submit";
    /**
     * Delete path for the same other-approval records; reassignable at runtime like submit.
     */
    public static String URL_APPROVE_OTHER_DELETE = "mOtherExamine/delete";
    /*------------------------------找回密码------------------------------*/

    //获取找回密码的手机验证码
    public static String URL_FOR_SEND_VERIFY = "mChangePassword/getMessageCode";
    //返回uuid
    public static String URL_FOR_CHECK_CODE = "mChangePassword/checkCode";
    //忘记密码
    public static String URL_FOR_CHANGE_PASSWORD = "mChangePassword/changePassWordByUUID";

    //传递sessionId到dudu sdk端
    public static final String URL_DUDU_SEND_SESSIONID = "dudu/getSession";
    //dudu获取客户端 dudu注册状态
    public static final String URL_DUDU_GET_STAUST = "dudu/getSessionMsg";
    //dudu帐号注册信息
    public static final String URL_DUUD_GET_REGSITER = "dudu/getDuduMsg";

    //拍照唯一key
    public static final int TAKE_PHOTO = 2293793;
    /**
     * A final string literal, so as a compile-time constant it is copied into every class that
     * reads it.
     */
    public static final String KEY_TEMP = "57F8771D91A7CD3EFDA8526BA48403A6";
    public static final String ACCOUT_IDENTIFY = "214FFAB2C87760C8DE938143A9DFDED6";
    //选择联系人唯一key
    public static final int CONTACTS_SELECTOR = 1001;

}
