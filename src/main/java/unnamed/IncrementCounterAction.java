/*
 * Bundles two transition bodies in one Function2. The constructor's index picks the body, and
 * builder feeds the first one. Both bodies reject a null receiver or event.
 */
package unnamed;

import b.b.a.q_2;
import b.b.b_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IncrementCounterAction extends Lambda implements Function2 {
    // Selects which of the merged transition bodies runs.
    public final int index;
    public final Object builder;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object argument) {
        int i = this.index;
        if (i == 0) {
            q_2.b_2 state = (q_2.b_2) receiver;
            b.b.a.d.b_2 event = (b.b.a.d.b_2) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            return b_2.b_3.a.c((b_2.b_3.a) this.builder, state, q_2.a.a, null, 2);
        }
        // Any index other than 0 and 1 lands here, where throwing null raises a
        // NullPointerException.
        if (i != 1) {
            throw null;
        }
        q_2.b_2 state = (q_2.b_2) receiver;
        b.b.a.d.b_2 event = (b.b.a.d.b_2) argument;
        Intrinsics.checkParameterIsNotNull(state, "receiver$0");
        Intrinsics.checkParameterIsNotNull(event, "it");
        // Pairs a new q_2.f holding a_4 plus one with a p_2.e holding the old a_4, so an a_4 of 3
        // yields f(4) and e(3).
        return new b_2.a.a_2.a_3<>(new q_2.f(state.a_4 + 1), new b.b.a.p_2.e(state.a_4));
    }

    public IncrementCounterAction(int i, Object o) {
        super(2);
        this.index = i;
        this.builder = o;
    }
}
