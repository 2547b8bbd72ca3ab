/*
 * Defines the string keys that name app-wide events, grouped loosely by feature: posters and
 * radio, questions and answers, space stations with their content and replies, language, book
 * shelf, payment, phone binding and ad videos. All members are static constants. Their String
 * values fit the action field of EventMessage in the same package, so a receiver can tell two
 * events apart only while every key stays distinct.
 */
package com.mirivel.wowo.android.event;

public class EventActions {


    /**
     * app通用事件通知
     */
    public static final String EVENT_ACTION_PUBLISH = "_1";//动态发布在线,用于统一提示

    public static final String EDIT_POSTER = "_2";//海报编辑

    public static final String POSTER_ADD_REPLY = "_3";//海报精选添加回复

    public static final String ATTEND_OR_NO_POSTER = "_4";//电台拼车报名或者取消
    public static final String ATTEND_FM_REPLY_CHANGE = "_5 ";//海报登录回复信息修改,用于更新评论个数

    public static final String POSTER_SELECT_CITY_CHANGE = "_6";//海报城市选择更新(城市名称)
    public static final String DO_LIKE_WITH_DIS_LIKE_OR_UNDO = "_7";//探索赞和取消事件通知
    public static final String DO_ANSWER = "_8";//单个问题回答(选择一个答案后)
    public static final String ADD_ANSWER = "_9";//单个问题新增答案
    public static final String NEW_QUESTION = "_10";//创建新的提问

    //空间站
    public static final String CREATE_SPACE_STATION = "_11";//创建空间站
    public static final String JOIN_SPACE_STATION = "_12";//加入空间站
    public static final String SPACE_CONTENT_LIKE_CHANGE = "_13";//空间站内容点赞
    public static final String LEAVE_SPACE_STATION = "_14";//退出空间站

    public static final String CHANGE_MEMBER_INFO = "_15";//修改空间成员的信息

    public static final String SPACE_PUBLISH_CONTENT = "_16";//空间站内容发布
    public static final String DEL_CONTENT = "_17";//空间站内容删除
    public static final String UPDATE_SPACE_STATION_INFO = "_18";//空间更新
    public static final String UPDATE_SPACE_CONTENT_INFO = "_19";//空间圈子更新

    public static final String UPDATE_SPACE_CARD_NICK_NAME = "_20";//成员昵称更新
    public static final String DELETE_MEMBER = "_21";//删除成员
    public static final String DESTROY_SPACE_STATION = "_22";//空间站被解散
    public static final String SPACE_CONTENT_FOCUS_CHANGE = "_23";//圈子焦点帖子更改
    public static final String SPACE_CONTENT_REPLY_CHANGE = "_24";//圈子评论回调
    public static final String SPACE_STATION_TRANSFER_KING = "_25";//空间站长转移

    public static final String SPACE_CONTENT_QUALITY = "_26";//内容设置为精选

    //app设置
    public static final String CHANGE_LANGUAGE = "_27";//切换语言
    /**
     * Sits under the settings heading but concerns content view counts, not app settings.
     */
    public static final String SPACE_CONTENT_ADD_HIT = "_28";//内容浏览量增加

    //空间详情动态
    public static final String SPACE_DETAIL_ADD_REPLY = "_29";//添加动态成功
    /**
     * Delete counterpart of SPACE_DETAIL_ADD_REPLY and SPACE_DETAIL_CHANGE_REPLY.
     */
    public static final String SPACE_DETAIL_DEL_REPLY = "_30";
    public static final String SPACE_DETAIL_CHANGE_REPLY = "_31";//成功更新评论

    public static final String SPACE_CONTENT_COLLECT_CHANGE = "_32";//内容收藏更改

    public static final String SPACE_SEARCH_SELECT = "_33";//选择了搜索联想里的结果


    /**
     * Kept apart from SPACE_CONTENT_COLLECT_CHANGE, so collecting a poster and collecting space
     * content arrive as different events.
     */
    public static final String POSTER_FM_CONTENT_COLLECT_CHANGE = "_34";//海报详情收藏

    public static final String BOOK_ADD_SHELF = "_35";//添加到书架

    public static final String SPACE_UP_AUTH_CHANGE = "_36";//空间站上架帖子授权变更


    public static final String PAY_RESULT_WEICHAT = "_37";//微信支付结果


    public static final String BIND_CAP_CHANGE = "_38";//用户绑定手机号成功


    //广告
    public static final String HIDE_AD_VIDEO = "_39";//关闭小视频通知

    public static final String GET_AD_VIDEO_AMOUNT = "_40";//广告视频获取虚拟货币支付
    public static final String SHOW_AD_VIDEO = "_41";//刷新具体广告位置

    /**
     * Pairs with BOOK_ADD_SHELF; having two keys lets a receiver tell additions from removals
     * without inspecting the payload.
     */
    public static final String BOOK_REMOVE_SHELF = "_43";//从书架移除
    /**
     * Every member is static, so the constants are read through the class name and an instance
     * carries nothing.
     */
    public EventActions() {
    }
}
