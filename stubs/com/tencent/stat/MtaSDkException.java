/* Stand-in for Tencent MTA's MtaSDkException (analytics, not served): thrown when MTA cannot start. */
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
