package c.x;

import c.a.l_2;
import c.w.c.j;

public abstract class a<V> implements b_2<Object, V> {
    public V a;

    public a(final V initialValue) {
        a = initialValue;
    }

    @Override
    public void a(Object thisRef, l_2<?> property, V newValue) {
        j.e(property, "property");
        V oldValue = a;
        // The new value is stored only when c approves it. The default c always approves, so
        // subclasses override c to veto changes.
        if (!c(property, oldValue, newValue)) {
            return;
        }
        a = newValue;
        j.e(property, "property");
    }

    @Override
    public V b(Object thisRef, l_2<?> property) {
        j.e(property, "property");
        return a;
    }

    /**
     * When this returns true,
     * the new value will be stored, otherwise,
     * it will have no effect.
     */
    public boolean c(l_2<?> property, V oldValue, V newValue) {
        j.e(property, "property");
        return true;
    }
}
