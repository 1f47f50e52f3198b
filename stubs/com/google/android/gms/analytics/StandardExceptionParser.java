// Stand-in for Google Analytics' StandardExceptionParser: root cause, best frame, thread name.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.*;

public class StandardExceptionParser implements ExceptionParser {
    private final Collection<String> packages = new ArrayList<>();

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (context != null) packages.add(context.getPackageName());
        if (additionalPackages != null) packages.addAll(additionalPackages);
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = getCause(t);
        return getDescription(cause, getBestStackTraceElement(cause), threadName);
    }

    protected Throwable getCause(Throwable t) {
        while (t != null && t.getCause() != null && t.getCause() != t) t = t.getCause();
        return t;
    }

    protected StackTraceElement getBestStackTraceElement(Throwable t) {
        StackTraceElement[] trace = t == null ? null : t.getStackTrace();
        if (trace == null || trace.length == 0) return null;
        for (StackTraceElement e : trace)
            for (String p : packages)
                if (p != null && e.getClassName().startsWith(p)) return e;
        return trace[0];
    }

    protected String getDescription(Throwable t, StackTraceElement e, String threadName) {
        String s = t == null ? "Exception" : t.getClass().getSimpleName();
        if (e != null) s += " (@" + e.getClassName() + ":" + e.getMethodName() + ":" + e.getLineNumber() + ")";
        return threadName == null ? s : s + " {" + threadName + "}";
    }
}
