/*
 * Request codes counted up from BASE_ID: pay is 1, install check 2, download failed 3, and install
 * without download 4.
 */
package com.ixsanor.main.zfb;

/**
 * 
 * @brief 职责：请求码等常量
 */

public final class AlixId {
    public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
    public static final int RQF_DOWNLOAD_FAILED = BASE_ID + 3;
    public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}
