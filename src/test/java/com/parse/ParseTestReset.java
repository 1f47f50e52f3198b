package com.parse;

/** Lets the tests drop Parse's static state between tests (Parse.destroy is package-private). */
public final class ParseTestReset {
    public static void destroy() {
        Parse.destroy();
    }
}
