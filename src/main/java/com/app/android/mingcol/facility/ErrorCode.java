/*
 * Groups fixed integer codes as public constants, one for each screen action such as picking an
 * image, selecting an address, paying or editing a book. The class holds no state or behaviour,
 * and every value differs from all the others, so any one code identifies a single action.
 */
package com.app.android.mingcol.facility;

/**
 * 错误代码
 */
public class ErrorCode {
    /** 选择学历 */
    public static final int SELECT_EDUCATION = 1;
    /** 选择类型 */
    public static final int SELECT_OPTION_TYPE = 2;
    /** 设置头像 */
    public static final int PICK_FROM_LOCAL = 3;
    /** 拍照设置头像 */
    public static final int PICK_FROM_CAMERA = 4;
    /** 捐赠书目截图 */
    public static final int PICTURE_SHARE = 6;
    /** 捐赠处理成功 */
    public static final int DEAL_SUCCESS = 7;
    /** 捐赠处理失败 */
    public static final int DEAL_FAILURE = 8;
    /** 发布请求成功 */
    public static final int REQ_SUCCESS = 9;
    /** 发布请求失败 */
    public static final int REQ_FAILURE = 10;
    /** 图片预览 */
    public static final int PHOTO_PREVIEW = 11;
    /** 添加分类 */
    public static final int APPEND_CLASSIFY = 12;
    /** 交付事件表单 */
    public static final int DELIVER_EVENT = 13;
    /** 借阅处理成功 */
    public static final int BORROW_DEAL = 14;
    /** 出借处理 */
    public static final int LEND_DEAL = 15;
    /** 修改位置信息 */
    public static final int UPDATE_LOCATION = 16;
    /** 评价书目 */
    public static final int BOOK_COMMENT = 17;
    /** 支付本金 */
    public static final int PAY_ORDER = 18;
    /**
     * 支付宝
     */
    public static final int ALIPAY = 20;

    /**
     * Declared after ALIPAY yet numbered below it; the order of declaration does not matter, only
     * that the value stays distinct from the rest.
     */
    public static final int PICK_COUPON = 19;

    /**
     * Values 22 to 28 cover bank, card, event and address choices; 21 is skipped.
     */
    public static final int SELECT_BANK = 22;

    public static final int APPEND_CARD = 23;

    public static final int SELECT_BANK_CARD = 24;

    public static final int EVENT_RELEASE = 25;

    public static final int PICK_ADDRESS = 26;

    public static final int DEAL_ADDRESS = 27;

    public static final int SELECT_ADDRESS = 28;
    /** 添加图片 */
    public static final int REQUEST_SELECT_IMAGES_CODE = 29;

    /**
     * Highest code so far, so a new code can take 31 without clashing.
     */
    public static final int EDIT_BOOK = 30;
}
