// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): the error handed to share/auth listeners.
package com.umeng.socialize;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
