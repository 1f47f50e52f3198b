// Stand-in for Google Analytics' HitBuilders: build plain hit parameter maps.
package com.google.android.gms.analytics;

import java.util.*;

public class HitBuilders {
    static class Base<T> {
        final Map<String, String> params = new HashMap<>();

        Base(String type) { params.put("&t", type); }

        /**
         * Package-private in this stub, so code outside this package cannot call it, unlike the
         * library's HitBuilder, where set is public and sets any parameter.
         */
        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            if (value != null) params.put(key, value);
            return (T) this;
        }

        public Map<String, String> build() { return new HashMap<>(params); }
    }

    public static class EventBuilder extends Base<EventBuilder> {
        public EventBuilder() { super("event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
    }

    public static class ScreenViewBuilder extends Base<ScreenViewBuilder> {
        public ScreenViewBuilder() { super("screenview"); }
    }

    public static class ExceptionBuilder extends Base<ExceptionBuilder> {
        public ExceptionBuilder() { super("exception"); }
        public ExceptionBuilder setDescription(String description) { return set("&exd", description); }
        public ExceptionBuilder setFatal(boolean fatal) { return set("&exf", fatal ? "1" : "0"); }
    }
}
