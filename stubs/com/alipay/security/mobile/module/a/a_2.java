/*
 * Stand-in for a class of the Alipay security module (not served; SecurityUtils calls it): text
 * checks. a: blank (null, empty or only white space); b: not blank.
 */
package com.alipay.security.mobile.module.a;

public final class a_2 {

    public static boolean a(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean b(String text) {
        return !a(text);
    }
}
