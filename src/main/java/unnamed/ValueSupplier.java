/*
 * Wraps a stored object as a no-argument Function0 that returns it cast to
 * ReceiverParameterDescriptor; indexes 0 and 1 behave the same.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ValueSupplier extends Lambda implements Function0 {
    // Selects which of the merged bodies runs.
    public final int index;
    public final Object value;

    public ValueSupplier(int i, Object obj) {
        super(0);
        this.index = i;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return (ReceiverParameterDescriptor) this.value;
        }
        // Indexes other than 0 and 1 throw null, which gives a NullPointerException rather than a
        // value.
        if (i != 1) {
            throw null;
        }
        return (ReceiverParameterDescriptor) this.value;
    }
}
