/*
 * Turns an AdMob load error code into a short readable reason.
 */
package com.qualetia;

import com.google.android.gms.ads.AdRequest;

class AdUtil {


    static String getErrorReason(int errorCode) {
        // The reason starts as an empty string, so any code outside the four cases below returns
        // an empty string rather than null.
        String errorReason = "";
        switch (errorCode) {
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
