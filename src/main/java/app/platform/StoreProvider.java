/*
 * Enumerates store back ends, each with a fixed integer code (Google 0, Huawei 1, Apple 2). The
 * nested Companion is a static instance with no members.
 */
package app.platform;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum StoreProvider {
    Google(0x0),
    Huawei(0x1),
    Apple(0x2);

    public static final Companion Companion = new Companion(null);

    public final int code;

    private StoreProvider(final int code) {

        this.code = code;

    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(final DefaultConstructorMarker marker) {

            this();

        }

    }

}
