package com.renbetix.core.log;

/**
 * The fields of one log line; ct is the client's time when the line was made, in milliseconds.
 */
public class LogParams {
    private String logType;
    private int gp;
    private String action;
    private String a1;
    private String a2;
    private String a3;
    private String a4;
    private final long ct = System.currentTimeMillis();

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setGp(int gp) {
        this.gp = gp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setA1(String a1) {
        this.a1 = a1;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }

    public void setA4(String a4) {
        this.a4 = a4;
    }

    public long getCt() {
        return ct;
    }
}
