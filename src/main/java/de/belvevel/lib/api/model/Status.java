package de.belvevel.lib.api.model;

/**
 * The status of a backend answer.
 */
public class Status {

    /**
     * Read from the answer's JSON. A missing errorCode stays 0, the value for fine.
     */
    private boolean error;
    private int errorCode;
    private String message;

    public boolean isError() {
        return error;
    }

    /**
     * @return 0 when fine; 1 for wrong credentials, -1 for an invalid session
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "Status{error=" + error + ", errorCode=" + errorCode + ", message=" + message + "}";
    }
}
