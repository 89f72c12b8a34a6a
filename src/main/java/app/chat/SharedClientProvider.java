package app.chat;

import c.w.c.l_2;

/**
 * Stateless; the single instance returns b.b.a.z.a.a_4 on every call.
 */
public final class SharedClientProvider extends l_2 implements c.w.b.a {
    public static final SharedClientProvider instance = new SharedClientProvider();

    public SharedClientProvider() {
        super(0);
    }
    @Override
    public Object p() {
        return b.b.a.z.a.a_4;
    }
}
