/*
 * Defines the integer codes that name each network request the app can make, and groups some of
 * those codes into lists. Each request kind, such as loading more of a list, refreshing a list,
 * fetching a detail or doing an action, has its own public int constant. The codes 2001 to 2003
 * stand apart from the feature codes and describe a cache policy rather than a feature. Three
 * package-private lists at the end gather codes by cache behaviour, and each list is filled once,
 * when the class is first initialized. Code that needs a request's cache treatment can test
 * whether its code is in one of these lists.
 */
package com.mirivel.wowo.net;

import java.util.ArrayList;

/**
 * A holder of constants only: it declares no instance fields or methods, so all of its members are
 * used through the class name. The int values are not in declaration order (for example 23 follows
 * 20, and 21 and 22 sit near the end). Before picking a value for a new constant, search the whole
 * file for it, because two names with one value could not be told apart in the lists below.
 */
public class RequestAction {
    /**
     * Many features come as a pair: an odd load-more code and the even refresh code after it, as
     * with 1 and 2 here. Only the load-more code of this pair is placed in NEED_DO_CACHE_ACTIONS.
     * So the two halves of a pair can be treated differently even though they serve the same
     * screen.
     */
    public static final int REQ_LOAD_MORE_USER_BROADCAST = 1;//加载更多我的动态
    public static final int REQ_REFRESH_USER_BROADCAST = 2;//刷新我的动态
    public static final int REQ_GET_DORMITORY_MESSAGE = 3;//获取通知消息
    public static final int REQ_DO_UPDATE_DORMITORY_ATTENTION = 4;//更新消息（公众号）关注
    public static final int REQ_GET_SCHOOL_BROADCAST_COUNT = 5;//获取未读通知及消息数量
    public static final int REQ_GET_CURRENT_DORMITORY_BROADCAST = 6;//获取所有的公众号通知消息
    public static final int REQ_GET_USER_INFO = 7;//获取用户信息
    public static final int REQ_GET_PERSONAL_BROADCAST_COUNT = 8;//获取个人未读动态数量
    public static final int REQ_DO_UPDATE_PERSONAL_ATTENTION = 9;//更新个人关注
    public static final int REQ_DO_UPLOAD_PERSONAL_BACKGROUND_IMG = 10;//更新背景图片
    public static final int REQ_GET_BROADCAST_FORWARD = 11;//获取动态所有的转发
    public static final int REQ_GET_BROADCAST_HOTS = 12;//获取动态点赞的用户列表
    public static final int REQ_GET_BROADCAST_REPLY = 13;//获取动态所有的评论
    public static final int REQ_DO_BROADCAST_UPDATE_LOV = 14;//更新动态点赞
    public static final int REQ_DO_BROADCAST_DO_FORWARD = 15;//动态转发
    public static final int REQ_DO_BROADCAST_DO_REPLY = 16;//动态评论
    public static final int REQ_DO_BROADCAST_CREATE_REPLY = 17;//创建动态评论，返回评论
    public static final int REQ_DO_CREATE_BROADCAST = 18;//创建普通动态
    public static final int REQ_GET_BROADCAST_DORMITORY_IMGS = 19;//获取相册任务列表相册列表数据
    public static final int REQ_REFRESH_TASK_HOME_PAGE = 20;//刷新兔滴页面任务列表数据
    /**
     * The numbering jumps from 20 to 23 here. The values 21 and 22 belong to the version-check and
     * republish constants near the end of the class, so they are still in use.
     */
    public static final int REQ_GET_TASK_HOME_PAGE = 23;//获取兔滴页面任务列表数据
    public static final int REQ_GET_TASK_LIST = 24;//获取兔滴页面任务-标签列表数据
    public static final int REQ_REFRESH_TASK_LIST = 25;//刷新兔滴页面任务-标签列表数据
    public static final int REQ_GET_TASK_INFO = 43;//获取任务详情
    public static final int REQ_GET_MONEY_DETAIL = 60;//获取兔滴明细记录
    public static final int REQ_LOAD_MORE_CHAT_ROOM_LIST = 66;//加载更多聊天室
    public static final int REQ_GET_REGISTER_SMSCODE = 94;//获取注册验证码
    public static final int REQ_DO_UPDATE_CHANNEL = 98;//更新渠道
    public static final int REQ_GET_TC_EVENT = 99;//获取时光记事件

    /**
     * These three policy codes are far above the feature codes, which currently end at 280, so a
     * policy code and a feature code do not collide. Keep new feature codes below 2001 to preserve
     * that. Of the three, 2001 and 2003 are listed in NEED_DO_CACHE_ACTIONS, and 2003 is also in
     * CACHE_ACTIONS; 2002 is in no list.
     */
    public static final int REQ_USE_NET_ELSE_CACHE_ACTION = 2001; //网络优先请求动作
    public static final int REQ_NOT_USE_CACHE_ACTION = 2002; //请求动作不使用缓存策略
    public static final int REQ_USE_CACHE_ACTION = 2003; //优先使用缓存策略

    /**
     * Codes 240 and 241 open a run of related content codes that continues through the 240s and
     * 250s.
     */
    public static final int REQ_LOAD_MORE_UP_YOUTH_CONTENT = 240;
    public static final int REQ_REFRESH_UP_YOUTH_CONTENT = 241;

    //知识星球
    public static final int REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG = 242;
    public static final int REQ_REFRESH_UP_YOUTH_KNOWLEDGE_RAG = 243;
    public static final int REQ_RECOMMEND_SPAC_STATION = 244;
    public static final int REQ_GET_SPACE_INFO = 245;
    public static final int REQ_DO_JOIN_SPACE_STATION = 246;
    public static final int REQ_LOAD_MORE_KNOW_RAYS_BANNER = 247;
    public static final int REQ_REFRESH_KNOW_RAYS_BANNER = 248;
    public static final int REQ_LOAD_MORE_UP_YOUTH_BANNER = 249;
    public static final int REQ_REFRESH_UP_YOUTH_BANNER = 250;
    public static final int REQ_LOAD_MORE_UP_VALUE_RICH = 251;//成长值富豪榜
    public static final int REQ_REFRESH_UP_VALUE_RICH = 252;

    /**
     * Codes 253 to 280 are declared out of numeric order. For example 266 and 267 come before 264,
     * and 273 sits between 262 and 268. Check the exact value when matching a code from logs or a
     * response.
     */
    public static final int REQ_DO_LEAVE_SPACE_STATION = 253;//离开星球
    public static final int REQ_SHARE_TO_SPACE_STATION = 254;//分享到星球
    public static final int REQ_GET_SPACE_STATION_SETTING_INFO = 255;//获取星球设置信息
    public static final int REQ_SET_SPACE_STATION_SETTING_INFO = 256;//设置星球设置信息
    public static final int REQ_GET_SPACE_STATION_MEMBER = 257;//获取星球成员信息
    public static final int REQ_GET_SPACE_STATION_MEMBER_INFO = 258;//获取星球成员详细信息
    public static final int REQ_GET_SPACE_STATION_INVITE_INFO = 259;//获取星球邀请信息


    public static final int REQ_DO_CHECK_CAN_PRIVATE_CHAT = 266;//是否可以私聊
    public static final int REQ_GET_UPDATE_SPACE_INFO = 267;//获取更新数据
    public static final int REQ_DO_DELETE_SPACE_CONTENT = 264;//删除内容
    public static final int REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH = 265;//删除刷新数据
    public static final int REQ_DO_UPDATE_SPACE_CONTENT = 263;//发布内容
    public static final int REQ_DO_CHECK_CAN_PUBLISH = 261;//判断是否可以发布内容
    public static final int REQ_GET_SPACE_STATION_SHARE_INFO = 260;//获取星球的分享信息
    public static final int REQ_DO_UPDATE_SPACE_STATION = 262;//更新星球信息
    public static final int REQ_DO_CHECK_EXIST_SPACESTATION = 273;//存在星球
    public static final int REQ_GET_HAS_DEL_CONTENT_PERMISSION = 268;//获取是否拥有删除内容权限
    public static final int REQ_DO_DESTROY_SPACE_STATION = 269;//解散星球
    public static final int REQ_DO_TRANSFER_SPACE_STATION_KING = 270;//转让星主
    public static final int REQ_GET_DOCUMENTS = 271;//获取添加分类
    public static final int REQ_NOTIFY_REFRESH = 272;//通知刷新
    public static final int REQ_DO_SET_SPACE_CONTENT_QUALITY = 274;//星球内容设置优质或删除
    public static final int REQ_DO_RECOMMEND_REPLY = 275;//星球内容设置推荐评论
    public static final int REQ_GET_SPACE_CONTENT_REPLY = 276;//获取星球内容评论

    /**
     * Declared without a comment, but REQ_GET_PUBLISH_SHOW_CONFIG is added to
     * NEED_DO_CACHE_ACTIONS below, so it counts as a cacheable code.
     */
    public static final int REQ_GET_PUBLISH_SHOW_CONFIG = 277;

    /**
     * The next three codes have no entry in any list in this class.
     */
    public static final int REQ_DO_RESPONSE_LOGIN = 278;
    public static final int REQ_LOAD_RECOMMEND_NOT_CACHE = 279;//加载推荐卡片，不使用缓存
    public static final int REQ_CHECK_ALLOW_DEBUG = 280;


    /**
     * Codes 194 to 238 continue the numbering from the block that ends at 193 further down. They
     * are placed here rather than in value order.
     */
    public static final int REQ_LOAD_MORE_KNOW_LIST = 194;
    public static final int REQ_REFRESH_KNOW_LIST = 195;
    public static final int REQ_GET_KNOW_TAG = 196;
    public static final int REQ_LOAD_SWITCH_TAG_LIST = 197;
    public static final int REQ_GET_MY_MAYBE_FUN_PERSON = 198;
    public static final int REQ_GET_PROFESSIONAL_CLASS = 199;
    public static final int REQ_LOAD_MORE_HOT_RANK_LIST = 200;
    public static final int REQ_REFRESH_HOT_RANK_LIST = 201;
    public static final int REQ_LOAD_MORE_CONTRIBUTION_PERSON = 202;
    public static final int REQ_REFRESH_CONTRIBUTION_PERSON = 203;
    public static final int REQ_LOAD_MORE_ANSWER = 204;
    public static final int REQ_REFRESH_ANSWER = 205;
    public static final int REQ_GET_QUESTION = 206;
    public static final int REQ_LOAD_RECOMMEND = 207;
    public static final int REQ_NEW_QUESTION = 208;
    public static final int REQ_LOAD_MORE_INVITE_LIST = 209;
    public static final int REQ_REFRESH_INVITE_LIST = 210;
    public static final int REQ_LOAD_MORE_KNOW_DAILY_LIST = 211;//获取更多日拱线
    public static final int REQ_REFRESH_KNOW_DAILY = 212;//刷新日拱线
    public static final int REQ_DOLIKE_OR_UNDO = 213;//点赞与取消点赞
    public static final int REQ_DISLIKE_OR_UNDO = 214;//踩与取消踩
    public static final int REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN = 215;//未登录时获取可能感兴趣的人
    public static final int REQ_DO_BATCH_FOCUS = 216;//批量关注

    /**
     * Codes 217 to 223 are a separate block of answer-related request kinds. None of them is added
     * to the cache lists below.
     */
    public static final int REQ_LOAD_MORE_ANSWER_CONVERSATION = 217;//获取回答相关的会话列表
    public static final int REQ_REFRESH_ANSWER_CONVERSATION = 218;//刷新回答相关的会话列表
    public static final int REQ_DO_ANSWER = 219;//回答相关的回答问题动作
    public static final int REQ_RE_INIT_POSTER_LIST_ODER = 220;//重新设置WoPosterListData的order参数
    public static final int REQ_LOAD_DO_ANSWER = 221;//加载发布答案动作
    public static final int REQ_LOAD_ADD_ANSWER = 222;//加载添加答案动作
    public static final int REQ_GET_ANSWER_INFO = 223;//获取答案的详情

    /**
     * Of this block, the three professional-action fetches (224 to 226) and the star menus (230,
     * 231) are listed in NEED_DO_CACHE_ACTIONS. Both specialty-list codes (232, 233), both
     * hot-space codes (234, 235) and the space-group load-more code (236) are listed too. The
     * remaining codes here are not listed.
     */
    public static final int REQ_GET_PROFESSIONAL_ACTION_MAIN = 224;//获取问答首页数据
    public static final int REQ_GET_PROFESSIONAL_ACTION_TWO = 225;//获取问答官方问答或热议
    public static final int REQ_GET_PROFESSIONAL_ACTION_THREE = 226;//获取问答三级页面
    public static final int REQ_GET_MATCH_CONTACTS = 227;//获取匹配通讯录联系人
    public static final int REQ_REFRESH_MATCH_CONTACTS = 228;//刷新匹配通讯录联系人
    public static final int REQ_GET_STAR_BASE_LIST = 229;//获取首页职友列表
    public static final int REQ_GET_STAR_MENU = 230;//获取职友筛选列表
    public static final int REQ_GET_STAR_BASE_MENU = 231;//获取基本筛选
    public static final int REQ_LOAD_MORE_SPECIALTY_LIST = 232;//获取更多擅长列表
    public static final int REQ_REFRESH_SPECIALTY_LIST = 233;//刷新擅长列表
    public static final int REQ_LOAD_MORE_HOT_SPACE_LIST = 234;//获取更多热门列表
    public static final int REQ_REFRESH_HOT_SPACE_LIST = 235;//刷新热门列表
    public static final int REQ_LOAD_MORE_SPACE_GROUP_LIST = 236;//获取更多星球圈子列表
    public static final int REQ_REFRESH_SPACE_GROUP_LIST = 237;//刷新星球圈子列表
    public static final int REQ_CHANGE_HOT_SPACE_LIST = 238;//切换热门列表


    /**
     * Codes 113 to 193 run mostly in numeric order from here. The exceptions are 183, which no
     * constant uses, and 184, which follows 182.
     */
    public static final int REQ_LOAD_MORE_FAQ_LIST = 113;//加载更多常见问题
    public static final int REQ_REFRESH_FAQ_LIST = 114;//刷新常见问题
    public static final int REQ_LOAD_MORE_MY_FOCUS_LIST = 115;//加载更多我的关注
    public static final int REQ_REFRESH_MY_FOCUS_LIST = 116;//刷新我的关注
    public static final int REQ_REFRESH_MY_STORE_LIST = 117;//刷新我的收藏
    public static final int REQ_LOAD_MORE_MY_STORE_LIST = 118;//加载更多我的收藏
    public static final int REQ_DO_BIND_QQ = 119;//绑定QQ
    public static final int REQ_DO_UNBIND_QQ = 120;//解绑QQ
    public static final int REQ_DO_BIND_WX = 121;//绑定微信
    public static final int REQ_DO_UNBIND_WX = 122;//解绑微信
    public static final int REQ_DO_CHANGE_PHONE = 123;//更改手机号
    public static final int REQ_DO_BIND_PHONE = 124;//绑定手机号
    public static final int REQ_GET_TIME_CHINE_BEAN = 125;//获取时光记数据
    public static final int REQ_GET_TC_REPLY = 126;//获取时光记评论列表
    public static final int REQ_GET_TC_REPLY_FOR_LOVE = 127;//获取喜欢数量
    public static final int REQ_GET_RECOMMEND_FRIEND = 128;//获取相关或者推荐关注
    public static final int REQ_GET_SHARE_ACTION = 129;//获取分享配置信息

    /**
     * Several of these feature codes are listed in NEED_DO_CACHE_ACTIONS: 131, 133 and 135 among
     * the fetches, and 187 and 188 further down. The refresh code 132 and the detail fetches 130
     * and 134 are not listed.
     */
    public static final int REQ_GET_FM_PERSON_INFO = 130;//获取fm关注的人
    public static final int REQ_GET_LOAD_MORE_FM_ALBUM = 131;//获取更多fm专辑列表
    public static final int REQ_GET_REFRESH_FM_ALBUM = 132;//刷新fm专辑列表
    public static final int REQ_GET_FM_ALBUM_VOICE_LIST = 133;//获取fm专辑声音列表
    public static final int REQ_GET_FM_MUSIC_TEXT = 134;//获取fm音乐的正文
    public static final int REQ_GET_FM_LOAD_MORE_REPLY = 135;//获取fm音乐评论
    public static final int REQ_GET_REPORT_MENU = 136;//获取举报的菜单

    /**
     * The load-more codes 137 and 139 are cacheable, but their refresh partners 138 and 140 are
     * not.
     */
    public static final int REQ_GET_LOAD_MORE_USER_LIKE_LIST = 137;//获取更多的点赞
    public static final int REQ_GET_REFRESH_USER_LIKE_LIST = 138;//刷新点赞列表
    public static final int REQ_GET_LOAD_MORE_USER_REPLY_LIST = 139;//获取更多的评论
    public static final int REQ_GET_REFRESH_USER_REPLY_LIST = 140;//刷新评论列表
    public static final int REQ_GET_USER_HOME_PAGE_INFO = 141;//获取用户主页相关
    public static final int REQ_LOAD_MORE_HE_LIKE_FOCUS = 142;//获取用户喜欢的或者喜欢相关的列表
    public static final int REQ_REFRESH_HE_LIKE_FOCUS = 143;//刷新用户喜欢的或者喜欢相关的列表


    /**
     * Only 145 is listed in NEED_DO_CACHE_ACTIONS among the school and travel list codes. The
     * travel load-more code 147 and both refresh codes are left out.
     */
    public static final int REQ_GET_CHAT_TOP_CONVERSATION = 144;//获取置顶聊天列表
    public static final int REQ_LOAD_MORE_TC_LIST_SCHOOL = 145;//加载更多我的时光记校园
    public static final int REQ_REFRESH_TC_LIST_SCHOOL = 146;//刷新我的时光记校园
    public static final int REQ_LOAD_MORE_TC_LIST_TRAVEL = 147;//加载更多我的时光记旅行
    public static final int REQ_REFRESH_TC_LIST_TRAVEL = 148;//刷新我的时光记旅行
    public static final int REQ_DO_PICK = 149;//发布一个时光记

    /**
     * This poster block mixes read codes with write codes. The read codes 150, 151, 158 and 159
     * are listed in NEED_DO_CACHE_ACTIONS, while actions that change data, such as 156, 157, 161
     * to 166, 172 and 175, are not.
     */
    public static final int REQ_GET_POSTER_DETAIL = 150;//获取免费周边详情
    public static final int REQ_LOAD_MORE_POSTER_LIST = 151;//加载更多小风吹
    public static final int REQ_REFRESH_POSTER_LIST = 152;//刷新小风吹
    public static final int REQ_REFRESH_POSTER_LIST_ODER = 153;//刷新小风吹的时间标题列表
    public static final int REQ_GET_MY_JOIN_POSTER_DATE = 154;//获取小风吹时间类型列表
    public static final int REQ_GET_MY_JOIN_POSTER_COUNT = 155;//获取小风吹时间类型下的数量
    public static final int REQ_DO_POSTER_ADD_CALENDAR = 156;//小风吹添加到日历
    public static final int REQ_DO_POSTER_ADD_COLLECT = 157;//收藏或者取消收藏操作动作

    public static final int REQ_GET_POSTER_LIBRARY = 158;//获取免费周边弹窗显示标签
    public static final int REQ_GET_ORGANIZER_LIST = 159;//获取主理人列表
    public static final int REQ_REFRESH_ORGANIZER_LIST = 160;//刷新主理人列表
    public static final int REQ_PUSH_POSTER_AUTHORITY = 161;//pusher权限配置
    public static final int REQ_ADD_ORGANIZER = 162;//添加主理人
    public static final int REQ_EDIT_ORGANIZER = 163;//编辑主理人
    public static final int REQ_DEL_ORGANIZER = 164;//删除主理人
    public static final int REQ_PUSH_POSTER = 165;//发布小风吹
    public static final int REQ_CHOOSE_ORGANIZER = 166;//选择主理人

    /**
     * Of this pair, 167 is cacheable and the refresh code 168 is not. The focus-list pair 169 and
     * 170 below follows the same split.
     */
    public static final int REQ_LOAD_MORE_MY_PUB_POSTER = 167;//加载更多我发布的小风吹
    public static final int REQ_REFRESH_MY_PUB_POSTER = 168;//刷新我发布的小风吹

    public static final int REQ_LOAD_MORE_TC_LIST_FOCUS = 169;//加载更多关注的其他人的时光记
    public static final int REQ_REFRESH_TC_LIST_FOCUS = 170;//刷新关注的其他人的时光记
    public static final int REQ_GET_TC_SEARCH_HOT_WORDS = 171;//获取搜索页面的热门关键词
    public static final int REQ_DO_DEL_POSTER = 172;//删除发布的小风吹
    public static final int REQ_GET_POSTER_INFO_FOR_EDIT = 173;//编辑周边标签信息获取
    public static final int REQ_GET_POSTER_INFO_FOR_COPY = 174;//复制周边标签信息获取
    public static final int REQ_DO_EDIT_POSTER = 175;//编辑周边标签信息
    public static final int REQ_DO_UPLOAD_WOWO_LOGS = 176;//提交日志

    public static final int REQ_REFRESH_RECOMMEND_INTERESTED = 177;//刷新推荐的感兴趣的
    public static final int REQ_LOAD_MORE_RECOMMEND_INTERESTED = 178;//加载更多推荐的感兴趣的

    /**
     * Unlike most refresh codes, 179 and 180 are both in NEED_DO_CACHE_ACTIONS, together with
     * their load-more code 181.
     */
    public static final int REQ_REFRESH_TC_SEARCH_ALL = 179;//刷新全局搜索结果的感兴趣的
    public static final int REQ_REFRESH_TC_SEARCH_PUB = 180;//刷新搜索页面的感兴趣的
    public static final int REQ_LOAD_MORE_TC_SEARCH_PUB = 181;//加载更多搜索页面的感兴趣的
    /**
     * REQ_GET_POSTER_DATA has no comment of its own, but it is listed in NEED_DO_CACHE_ACTIONS.
     * Check that list before changing or reusing its value.
     */
    public static final int REQ_GET_POSTER_DATA = 182;
    public static final int REQ_DO_EDIT_MIME_BGIV = 184;

    public static final int REQ_LOAD_MORE_FM_PERSON = 185;//加载更多fm关注的人
    public static final int REQ_REFRESH_FM_PERSON = 186;//刷新fm的关注的人

    public static final int REQ_GET_FM_MUSIC = 187;//获取fm音乐
    public static final int REQ_GET_FM_ALBUM = 188;//获取fm的专辑
    public static final int REQ_DO_REPLY_FM_MUSIC = 189;//评论fm音乐

    public static final int REQ_DO_CHECK_VALID = 190;//检查用户身份信息，验证是否有效
    public static final int REQ_GET_KNOW_INDICATE = 191;//知识星球获取指示标签信息
    public static final int REQ_GET_KNOW_INVITE = 192;//知识星球获取邀请数据
    public static final int REQ_GET_KNOW_HOT = 193;//知识星球获取热门问答信息

    /**
     * Codes 27 to 112 are spread over the rest of the class in no single order. For example 96, 95
     * and 44 come first here, and 27 to 42 appear further down.
     */
    public static final int REQ_DO_SUBMIT_TASK = 96;//上传兔滴任务，或广告任务
    public static final int REQ_GET_TASK_SUBMIT_DETAIL = 95;//获取相应标签下，用户已提交的任务图片
    public static final int REQ_DO_START_TASK = 44;//开始任务
    public static final int REQ_LOAD_MORE_DRAW_DETA = 45;//加载兔滴更多明细
    public static final int REQ_REFRESH_DRAW_DETA = 46;//刷新兔滴明细
    public static final int REQ_LOAD_MORE_INVITE_FRIEND_DRAW = 47;//加载邀请好友更多兔滴
    public static final int REQ_REFRESH_INVITE_FRIEND_DRAW = 48;//刷新邀请好友兔滴
    public static final int REQ_LOAD_MORE_FINISHED_TASK = 49;//加载更多已完成任务
    public static final int REQ_REFRESH_FINISHED_TASK = 50;//刷新已完成任务
    public static final int REQ_LOAD_MORE_WITHDRAW_LIST = 51;//加载更多提现列表
    public static final int REQ_REFRESH_WITHDRAW_LIST = 52;//刷新提现列表
    public static final int REQ_DO_NOTIFY_USER_TOTAL = 53;//发送用户总金额

    /**
     * The constants from here to 263 have no comments. Of them, only 58, 61, 63 and 64 are in
     * NEED_DO_CACHE_ACTIONS.
     */
    public static final int REQ_GET_INVITE_FRIEND_TODAY_DRAW_LOAD_MORE = 54;
    public static final int REQ_GET_INVITE_FRIEND_TODAY_DRAW_REFRESH = 55;
    public static final int REQ_DO_DELETE_LOGIN_DEVICES = 56;
    public static final int REQ_GET_LOGIN_DEVICES = 57;
    public static final int REQ_LOAD_MORE_MONEY_RECORD = 58;
    public static final int REQ_REFRESH_MONEY_RECORD = 59;
    public static final int REQ_LOAD_MORE_RICH_LIST = 61;
    public static final int REQ_REFRESH_RICH_LIST = 62;
    public static final int REQ_GET_VIP_PRICE_LIST = 63;
    public static final int REQ_GET_MY_VIP_INFO = 64;
    public static final int REQ_REFRESH_CHAT_ROOM_LIST = 65;
    public static final int REQ_DO_JOIN_CHAT_ROOM = 67;
    public static final int REQ_DO_EXIT_CHAT_ROOM = 68;
    public static final int REQ_DO_ONE_KEY_LOGIN = 69;
    public static final int REQ_DO_QQ_LOGIN = 70;
    public static final int REQ_DO_WEICHAT_LOGIN = 71;
    public static final int REQ_GET_PHONE_VERIFY_CODE = 72;

    public static final int REQ_GET_RECOMMEND_LIST = 73;

    public static final int REQ_REFRESH_BROADCAST_REPLY = 74;//刷新动态的评论列表
    public static final int REQ_REFRESH_BROADCAST_HOTS = 75;//刷新动态的点赞列表

    public static final int REQ_DO_CONNER_PUBLIC_NO = 76;//关注公众号
    public static final int REQ_LOAD_MORE_NEAR_SCHOOL = 77;//加载更多左近学校
    public static final int REQ_REFRESH_NEAR_SCHOOL = 78;//刷新左近学校
    public static final int REQ_DO_BIND_SCHOOL = 79;//绑定学校
    public static final int REQ_DO_CHECK_SCHOOL = 80;//检查学校是否需要邀请码
    public static final int REQ_LOAD_MORE_ROOM_MEMBER_LIST = 81;//获取更多的圈子成员
    public static final int REQ_REFRESH_ROOM_MEMBER_LIST = 82;//刷新圈子成员
    public static final int REQ_DO_REMOVE_ROOM_MEMBER = 83;//删除圈子用户
    public static final int REQ_GET_SINGLE_FOCUS_PUBLIC_NO = 84;//获取公众号的主页

    /**
     * Values 88 to 90 lie between 87 and 91, and no constant in this class uses them.
     */
    public static final int REQ_DO_TIMECHINE_STATISTICS = 85;//统计时光记
    public static final int REQ_DO_CHANGE_PWD_BY_OLDPWD = 86;//输入旧密码修改密码
    public static final int REQ_DO_CHANGE_PWD_BY_SMS = 87;//输入短息修改密码
    public static final int REQ_DO_LOGIN_PWD = 91;//登录时输入密码
    public static final int REQ_DO_LOGIN_SMSCODE = 92;//登录时输入短信验证码
    public static final int REQ_GET_LOGIN_SMSCODE = 93;//登录时获取短信验证码
    public static final int REQ_DO_TC_STORE = 102;//收藏相关的时光记
    public static final int REQ_DO_UN_TC_STORE = 103;//取消收藏相关的时光记


    public static final int REQ_GET_RELATED_WXPUBLICNO = 104;//获取相关的公众号的列表
    public static final int REQ_GET_PUBLICNO_DETA = 105;//获取公众号的详情

    public static final int REQ_GET_TC_REPLY_LIST = 106;//获取时光记的评论列表
    public static final int REQ_LOAD_TC_LOVE_LIST = 107;//获取时光记的点赞列表


    public static final int REQ_REFRESH_TC_LOVE_LIST = 108;//刷新时光记的点赞列表
    public static final int REQ_LOAD_MORE_RECENT_REWARD = 109;//加载更多时光记最近悬赏
    public static final int REQ_REFRESH_RECENT_REWARD = 110;//刷新时光记最近悬赏

    public static final int REQ_LOAD_MORE_TUDI_TOTAL_TASK = 111;//获取兔滴模块总任务
    public static final int REQ_REFRESH_TUDI_TOTAL_TASK = 112;//刷新兔滴模块总任务

    /**
     * These five account-binding codes are declared in the order 28, 27, 31, 30, 29. The order of
     * declaration has no effect, because each one is a compile-time constant.
     */
    public static final int REQ_DO_BIND_WEIXIN = 28;//绑定微信到沃沃
    public static final int REQ_GET_WITHDRAW_DEPOSIT = 27;//获取提现,需要绑定的信息
    public static final int REQ_DO_BIND_ZHIFUBAO = 31;//绑定支付宝到沃沃
    public static final int REQ_DO_UNBIND_ZHIFUBAO = 30;//解绑支付宝到沃沃
    public static final int REQ_DO_UNBIND_WEIXIN = 29;//解绑微信到沃沃

    /**
     * Declared in descending and mixed order (41, 39, 38, 40, 42, 35 and so on). Of these, only 33
     * (REQ_LOADMORE_TASK_STATE) is listed in NEED_DO_CACHE_ACTIONS.
     */
    public static final int REQ_REFRESH_INVITE_FRIEND_TASK_INFO = 41;//刷新邀请好友-任务详情页头
    public static final int REQ_LOADMORE_DUPLIC_TASK = 39;//加载更多舞蹈任务
    public static final int REQ_REFRESH_DUPLIC_TASK = 38;//刷新舞蹈任务
    public static final int REQ_GET_INVITE_FRIEND_TASK_INFO = 40;//获取邀请好友-任务详情页头
    public static final int REQ_GET_INVITE_GET_INCOME = 42;//获取邀请好友收益
    public static final int REQ_LOADMORE_FRIEND_DRAW_LIST = 35;//加载邀请好友任务列表
    public static final int REQ_REFRESH_FRIEND_DRAW_LIST = 34;//刷新邀请好友任务列表
    public static final int REQ_LOADMORE_TASK_STATE = 33;//加载更多完成任务状态
    public static final int REQ_REFRESH_TASK_STATE = 32;//刷新完成任务状态
    public static final int REQ_GET_WKILL_INFO = 97;//动态技能信息
    public static final int REQ_LOADMORE_FRIEND_DRAW_DETAIL_LIST = 37;//加载邀请好友任务明细列表
    public static final int REQ_REFRESH_FRIEND_DRAW_DETAIL_LIST = 36;//刷新邀请好友任务明细列表

    public static final int REQ_DO_GET_NEW_VERSION = 21;//版本更新
    public static final int REQ_DO_REPUBLISH_BROADCAST = 22;//重新发布动态

    public static final int REQ_DO_RESET_PWD = 100;//重置密码
    public static final int REQ_DO_CHECK_PHONE = 101;//检查手机号是否有注册过

    /**
     * Filled by the double-brace idiom: an anonymous subclass of ArrayList whose instance
     * initializer calls add once for each entry. It runs during static initialization of this
     * class. Each int is autoboxed to Integer, so contains with an int argument compares by value.
     * The list itself is still mutable, though the field is final. On an ArrayList of Integer,
     * remove(int) removes by index, not by value, so removing a code requires boxing it first.
     * Position in the list has no meaning for contains.
     */
    static final ArrayList<Integer> NEED_DO_CACHE_ACTIONS = new ArrayList<Integer>(){{
        // The network-first policy code is a member, so a request tagged only with this policy is
        // counted as cacheable, just as a listed feature code is.
        add(REQ_USE_NET_ELSE_CACHE_ACTION);
        add(REQ_LOAD_MORE_USER_BROADCAST);//加载更多我的动态
        add(REQ_GET_DORMITORY_MESSAGE);//获取通知消息数据
        add(REQ_GET_SCHOOL_BROADCAST_COUNT);//获取未读通知及消息数量
        add(REQ_GET_CURRENT_DORMITORY_BROADCAST);//获取所有的公众号通知消息
        add(REQ_GET_USER_INFO);//获取用户信息
        add(REQ_GET_PERSONAL_BROADCAST_COUNT);//获取个人未读动态数量
        add(REQ_GET_BROADCAST_FORWARD);//获取动态所有的转发
        add(REQ_GET_BROADCAST_HOTS);//获取动态点赞的用户列表
        add(REQ_GET_BROADCAST_REPLY);//获取动态所有的评论
        add(REQ_GET_BROADCAST_DORMITORY_IMGS);//获取相册任务列表相册列表数据
        add(REQ_LOAD_MORE_RICH_LIST);//加载更多富豪榜
        add(REQ_LOAD_MORE_MY_STORE_LIST);//加载更多我的收藏
        add(REQ_GET_RECOMMEND_FRIEND);//推荐好友列表
        add(REQ_GET_TC_EVENT);//获取时光记事件
        add(REQ_GET_REPORT_MENU);//加载举报菜单
        add(REQ_GET_LOAD_MORE_USER_LIKE_LIST);//获取更多的点赞
        add(REQ_GET_LOAD_MORE_USER_REPLY_LIST);//获取更多的评论
        add(REQ_GET_USER_HOME_PAGE_INFO);//获取用户主页相关
        add(REQ_LOAD_MORE_TC_LIST_SCHOOL);//加载更多我的时光记校园
        add(REQ_LOAD_MORE_TC_LIST_FOCUS);//加载更多我的时光记关注的人
        add(REQ_GET_TASK_HOME_PAGE);//获取兔滴页面任务列表数据
        add(REQ_GET_TASK_LIST);//获取兔滴页面任务列表数据
        add(REQ_GET_TASK_INFO);//获取任务详情
        add(REQ_GET_MONEY_DETAIL);//获取兔滴明细记录
        add(REQ_GET_VIP_PRICE_LIST);//获取VIP价格列表
        add(REQ_GET_MY_VIP_INFO);//获取我的VIP信息
        add(REQ_GET_TASK_SUBMIT_DETAIL);//获取兔滴详情
        add(REQ_LOAD_MORE_MY_FOCUS_LIST);//加载更多我的关注
        add(REQ_LOAD_MORE_FAQ_LIST);//加载更多常见问题
        add(REQ_LOAD_MORE_MONEY_RECORD);//加载更多兔滴明细
        add(REQ_LOAD_MORE_WITHDRAW_LIST);//加载更多提现列表
        add(REQ_LOAD_MORE_FINISHED_TASK);//加载更多已完成任务
        add(REQ_LOAD_MORE_INVITE_FRIEND_DRAW);//加载更多邀请好友兔滴
        add(REQ_LOAD_MORE_DRAW_DETA);//加载更多兔滴明细
        add(REQ_LOADMORE_TASK_STATE);//加载更多完成任务状态
        // This entry is one of the few write-adjacent poster codes listed. The edit and copy info
        // fetches, 173 and 174, are added below for the same reason: they read data that a later
        // edit starts from.
        add(REQ_GET_POSTER_DATA);
        add(REQ_LOAD_MORE_POSTER_LIST);//加载更多小风吹
        add(REQ_LOAD_MORE_MY_PUB_POSTER);//加载更多我发布的小风吹
        add(REQ_GET_ORGANIZER_LIST);
        add(REQ_GET_TC_SEARCH_HOT_WORDS);//获取搜索页面的热门关键词
        add(REQ_GET_POSTER_DETAIL);//获取免费周边详情
        add(REQ_GET_POSTER_INFO_FOR_COPY);//复制周边标签信息获取
        add(REQ_GET_POSTER_INFO_FOR_EDIT);//编辑周边标签信息获取
        add(REQ_GET_PUBLICNO_DETA);
        add(REQ_REFRESH_TC_SEARCH_ALL);//搜索全量数据时光记刷新
        add(REQ_REFRESH_TC_SEARCH_PUB);//搜索页面数据刷新
        add(REQ_LOAD_MORE_TC_SEARCH_PUB);//搜索页面数据加载更多
        add(REQ_LOAD_MORE_RECOMMEND_INTERESTED);
        add(REQ_LOAD_MORE_FM_PERSON);
        add(REQ_GET_LOAD_MORE_FM_ALBUM);
        add(REQ_GET_FM_ALBUM_VOICE_LIST);
        add(REQ_GET_FM_LOAD_MORE_REPLY);
        add(REQ_GET_FM_MUSIC);
        add(REQ_GET_FM_ALBUM);
        add(REQ_GET_KNOW_INDICATE);
        add(REQ_GET_KNOW_INVITE);
        add(REQ_GET_KNOW_HOT);
        add(REQ_LOAD_MORE_KNOW_LIST);
        add(REQ_GET_KNOW_TAG);
        add(REQ_GET_PROFESSIONAL_ACTION_MAIN);
        add(REQ_GET_PROFESSIONAL_ACTION_TWO);
        add(REQ_GET_PROFESSIONAL_ACTION_THREE);
        add(REQ_GET_QUESTION);
        add(REQ_GET_RECOMMEND_FRIEND);
        // The cache-first policy code is listed here and also in CACHE_ACTIONS. Every member of
        // CACHE_ACTIONS is therefore also in this list, so CACHE_ACTIONS is a subset of it.
        add(REQ_USE_CACHE_ACTION);
        add(REQ_GET_STAR_MENU);
        add(REQ_GET_STAR_BASE_MENU);
        add(REQ_LOAD_MORE_SPECIALTY_LIST);
        // One of four refresh codes in this list. The others are 235, 179 and 180; most other
        // refresh codes are left out.
        add(REQ_REFRESH_SPECIALTY_LIST);
        add(REQ_LOAD_MORE_HOT_SPACE_LIST);
        add(REQ_REFRESH_HOT_SPACE_LIST);
        add(REQ_LOAD_MORE_SPACE_GROUP_LIST);
        add(REQ_LOAD_MORE_UP_YOUTH_CONTENT);
        add(REQ_GET_SPACE_INFO);
        add(REQ_GET_SPACE_STATION_SETTING_INFO);
        add(REQ_LOAD_MORE_UP_YOUTH_BANNER);
        add(REQ_LOAD_MORE_UP_VALUE_RICH);
        add(REQ_LOAD_MORE_UP_YOUTH_KNOWLEDGE_RAG);
        add(REQ_GET_DOCUMENTS);
        // REQ_NOTIFY_REFRESH (272) is listed even though its name marks a refresh. It is the only
        // space-station code above 259 in this list.
        add(REQ_NOTIFY_REFRESH);
        add(REQ_GET_SPACE_STATION_MEMBER);
        add(REQ_GET_TIME_CHINE_BEAN);
        add(REQ_LOAD_RECOMMEND);
        add(REQ_GET_PUBLISH_SHOW_CONFIG);
    }};
    /**
     * A narrower list of two codes: the recommended-friend fetch (128) and the cache-first policy
     * code (2003). Both also appear in NEED_DO_CACHE_ACTIONS, so adding a code here alone would
     * leave it out of the wider list.
     */
    static final ArrayList<Integer> CACHE_ACTIONS = new ArrayList<Integer>(){{
        add(REQ_GET_RECOMMEND_FRIEND);
        add(REQ_USE_CACHE_ACTION);
    }};
    static final ArrayList<Integer> CACHE_WITH_NET = new ArrayList<Integer>(){{

    }};
}
