/*
 * Turns an AdMob ad-request error code into a short English reason.
 */
package com.lanretix;

import com.google.android.gms.ads.AdRequest;

class AdUtil {


    /**
     * Method to return the reason for admob error code from int value
     */
    static String getErrorReason(int errorCode) {
        // Any code other than the four matched below leaves this empty string as the result, for
        // example an unknown code such as 99.
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
