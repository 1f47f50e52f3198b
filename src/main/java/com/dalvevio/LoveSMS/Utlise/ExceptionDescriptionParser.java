/*
 * Builds crash descriptions for the analytics exception reporter. The public method reduces the
 * thrown exception to its root cause and a chosen stack frame. The protected overload then formats
 * these into multi-line text holding the thread name, message, cause, full stack trace and a short
 * summary.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.Collection;

/**
 * An {@link StandardExceptionParser} that returns the exception description along with other information such as the thread name, localized message, exception cause and stack trace.
 */
public final class ExceptionDescriptionParser extends StandardExceptionParser {
	
	public ExceptionDescriptionParser(final Context context, final Collection<String> additionalPackages) {
		super(context, additionalPackages);
	}

	@Override
	public final String getDescription(final String threadName, final Throwable outerThrowable) {
		// getCause and getBestStackTraceElement come from StandardExceptionParser, and the frame
		// is chosen from the unwrapped throwable rather than the outer one.
		final Throwable throwable = getCause(outerThrowable);
		final StackTraceElement element = getBestStackTraceElement(throwable);
		return getDescription(throwable, element, threadName);
	}

	@Override
    protected final String getDescription(final Throwable throwable, final StackTraceElement element, final String threadName) {
        // The summary reads like "NullPointerException (@com.example.Foo:bar:42) {main}", and each
        // part is added only when its input is non-null.
        final StringBuilder descriptionBuilder = new StringBuilder();
        if (throwable != null) {
            descriptionBuilder.append(throwable.getClass().getSimpleName());
        }
        if (element != null) {
            descriptionBuilder.append(String.format(" (@%s:%s:%s)", element.getClassName(), element.getMethodName(), element.getLineNumber()));
        }
        if (threadName != null) {
            descriptionBuilder.append(String.format(" {%s}", threadName));
        }
        // The summary comes last, and a null localized message is written as the text "null".
        return "threadName = "+threadName+"\ngetLocalizedMessage()="+(throwable.getLocalizedMessage()==null?"null":throwable.getLocalizedMessage())+
        		"\ngetCause()="+throwable.getCause()+"\ngetStackTrace()="+ Log.getStackTraceString(throwable) +"\ndescriptionBuilder="+descriptionBuilder.toString();
    }
}
