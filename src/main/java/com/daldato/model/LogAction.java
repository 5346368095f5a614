/*
 * Holds one log record: an action name, the request text, the response text and a header. The
 * request passed to the constructor and the response passed to its setter are capped in length.
 */
package com.daldato.model;

public class LogAction {
   String logHeader;
   String logAction;
   String logResponse;
    String logRequest;

    /**
     * logRequest must not be null, because its length is read. A request longer than 32,701
     * characters keeps only its first 32,700: a 40,000-character request is cut to 32,700, while
     * one of exactly 32,701 is kept whole.
     */
    public LogAction(String logAction, String logRequest) {
        this.logAction = logAction;
        if (logRequest.length() > 32701)
            this.logRequest = logRequest.substring(0, 32700);
        else
            this.logRequest = logRequest;
    }

    public String getLogAction() {
        return logAction;
    }

    public void setLogAction(String logAction) {
        this.logAction = logAction;
    }

    public String getLogHeader() {
        return logHeader;
    }

    public void setLogHeader(String logHeader) {
        this.logHeader = logHeader;
    }

    public String getLogResponse() {
        return logResponse;
    }

    /** Cut as the request is: a log cell holds at most 32,767 characters. */
    public void setLogResponse(String logResponse) {
        this.logResponse = logResponse != null && logResponse.length() > 32701 ? logResponse.substring(0, 32700) : logResponse;
    }

    public String getLogRequest() {
        return logRequest;
    }

    /**
     * Stores the value as given, with no length cut.
     */
    public void setLogRequest(String logRequest) {
        this.logRequest = logRequest;
    }
}
