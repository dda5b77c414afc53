/*
 * Enums whose constant names, read through name(), serve as the Intent and Bundle keys shared by a
 * screen and its callers.
 */
package com.bravivio.android.base;

/**
 * Keys of the base library's screens; each constant's name() is the Intent or Bundle key.
 */
public class AConstant {

    /**
     * A constant goes into BaseApplication.removedFunctions through removeBaseFunction.
     */
    public enum BaseFunctionEnum {
        相册识别二维码
    }

    public enum BravivioAlbumActivity {
        EXTRA_MAX_SELECT, EXTRA_VIDEO, RESULT_IMAGES_PATH, RESULT_SINGLE_IMAGES_PATH, RESULT_VIDEO_PATH
    }

    public enum BravivioChatActivity {
        EXTRA_CONVERSATION_ID
    }

    public enum BravivioChatGroupActivity {
        EXTRA_TAG
    }

    public enum BravivioCropImageActivity {
        RESULT_IMAGE_PATH
    }

    public enum BravivioRecordVideoActivity {
        /**
         * The recorder reads EXTRA_RECORD_VIDEO_PATH and posts RESULT_VIDEO_PATH as a String and
         * RESULT_VIDEO_DURATION as a long in milliseconds.
         */
        EXTRA_RECORD_VIDEO_PATH, RESULT_VIDEO_PATH, RESULT_VIDEO_DURATION
    }

    public enum BravivioRedActivity {
        EXTRA_TYPE, EXTRA_USER_COUNT, RESULT_DATA, ACTION_SEND_RED
    }

    public enum BravivioRedDetailsActivity {
        EXTRA_DATA
    }

    public enum BravivioRedTake {
        /**
         * AIntent.startRedInfo puts EXTRA_RED_ID as a String, EXTRA_MULTI_RED as a boolean, and
         * uses this enum's simple name as the action.
         */
        EXTRA_RED_ID, EXTRA_MULTI_RED, EXTRA_HIDE_HEAD, EXTRA_RED_TAKE_LISTENER
    }

    public enum BravivioSelectLocationInMap {
        RESULT_LAT, RESULT_LNG, RESULT_ADDRESS, RESULT_POI_ENTITY
    }

    public enum BravivioShareActivity {
        EXTRA_SHARE_DATA
    }

    public enum BravivioTakeMoneyActivity {
        EXTRA_SELECT_INDEX
    }
}
