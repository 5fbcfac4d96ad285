/*
 * Turns an Active Directory bind error text into a user-facing message and a numeric code from 520
 * to 528, on top of the incorrect-password exception.
 */
package com.ixdaria.obs.core.dbs;

public class ActiveDirectoryLoginException extends IncorrectPasswordException {
    int    errorCode;
    String adMessage;
    String userName;

    public ActiveDirectoryLoginException(String sUserName, String sMessage) {
        super(sUserName);

        userName = sUserName ;
        parseAdError(sMessage);
    }

    /**
     * Keeps the raw text unless a "data" token comes before the last comma. The token runs from
     * the last "data" up to the last comma. For "error, data 775, v1" it is "data 775", giving
     * code 524 and "Account locked" plus the administrator hint. An unlisted token gives 528, and
     * no token leaves the raw text with code 0. A null message throws NullPointerException from
     * the constructor.
     */
    private void parseAdError(String sMessage) {
        this.adMessage = sMessage;

        int iCommaIndex      = sMessage.lastIndexOf(",");
        int iDataStartIndex  = sMessage.lastIndexOf("data");

        if (iDataStartIndex >= 0 && iCommaIndex >= 0 && iCommaIndex > iDataStartIndex ) {
            String sErrorCode = sMessage.substring(iDataStartIndex, iCommaIndex);

            // Matching is exact, so extra spaces or upper-case letters in the token fall through
            // to the generic 528 case.
            if ("data 52e".equals(sErrorCode)) {
                this.adMessage = "Password incorrect. Please use updated Active Directory password to login.";
                this.errorCode = 520 ;
                // This message is complete; no administrator hint is appended
                return;
            } else if ("data 525".equals(sErrorCode)) {
                this.adMessage = "Invalid user";
                this.errorCode = 521 ;
            } else if ("data 533".equals(sErrorCode)) {
                this.adMessage = "Disabled user";
                this.errorCode = 522 ;
            } else if ("data 701".equals(sErrorCode)) {
                this.adMessage = "Account expired";
                this.errorCode = 523 ;
            } else if ("data 775".equals(sErrorCode)) {
                this.adMessage = "Account locked";
                this.errorCode = 524 ;
            } else if ("data 530".equals(sErrorCode)) {
                this.adMessage = "Not permitted to logon";
                this.errorCode = 525 ;
            } else if ("data 532".equals(sErrorCode)) {
                this.adMessage = "Password expired";
                this.errorCode = 526 ;
            } else if ("data 773".equals(sErrorCode)) {
                this.adMessage = "Password must be reset";
                this.errorCode = 527 ;
            } else {
                this.adMessage = "Active Directory login failed";
                this.errorCode = 528 ;
            }

            // Every parsed case except 52e gets this hint, because that branch returns before
            // reaching here.
            this.adMessage = this.adMessage + ". Please contact your Active Directory administrator for detail.";
        }
    }

    public String getAdMessage() {
        return adMessage;
    }

    public int getErrorCode(){
        return errorCode;
    }

    /**
     * Builds the text from the user name and the parsed or raw message, in place of the text given
     * to the superclass.
     */
    @Override
    public String getMessage() {
        return  "Incorrect AD password for user '" + userName + "'. AD error message = " + adMessage;
    }
}
