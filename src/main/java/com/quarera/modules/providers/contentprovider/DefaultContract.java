/*
 * Constants that describe the user-device table for a content provider: its authority, URIs, MIME
 * types and column names.
 */
package com.quarera.modules.providers.contentprovider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class DefaultContract {


    public static final String CONTENT_AUTHORITY = "com.quarera";

    public static final Uri BASE_CONTENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(CONTENT_AUTHORITY)
            .build();

    public static final String PATH_USERS = "userdevice";
    /**
     * The trailing # is the UriMatcher wildcard for a numeric row id, so this path matches a
     * single user device.
     */
    public static final String PATH_USER = PATH_USERS + "/#";

    /**
     * The constructor is private, so the contract holder is never instantiated.
     */
    private DefaultContract() {
    }

    public static class User implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USERS).build();

        /**
         * The item type labels a single row, while CONTENT_TYPE below labels a directory of rows.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.quarera.userdevice";

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.quarera.userdevices";


        public static final String TABLE_NAME = "userdevice";

        /**
         * Several constant names differ from the column strings they hold, so queries should use
         * the constants.
         */
        public static final String MAC = "address";


        public static final String DEVICE_ID = "type";

        public static final String NAME = "name";

        public static final String IS_ACTIVE = "isActives";

        public static final String STATE = "state";

    }


}
