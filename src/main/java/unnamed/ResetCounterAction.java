/*
 * Bundles three transition bodies that each take a q_2.d receiver and a d.a event, chosen by the
 * index given at construction. Index 0 builds its result directly, while 1 and 2 pass the state
 * and builder to the static helpers a and c.
 */
package unnamed;

import b.b.a.q_2;
import b.b.b_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResetCounterAction extends Lambda implements Function2 {
    // Selects which of the merged transition bodies runs.
    public final int index;
    /**
     * Only bodies 1 and 2 cast this to b_2.b_3.a, so it needs that type only when one of them
     * runs.
     */
    public final Object builder;

    public ResetCounterAction(int i, Object o) {
        super(2);
        this.index = i;
        this.builder = o;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object argument) {
        int i = this.index;
        if (i == 0) {
            q_2.d state = (q_2.d) receiver;
            b.b.a.d.a event = (b.b.a.d.a) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            // Resets to zero: the new q_2.f and the p_2.e both carry 0, whatever the incoming
            // state holds.
            return new b_2.a.a_2.a_3<>(new q_2.f(0), new b.b.a.p_2.e(0));
        } else if (i == 1) {
            q_2.d state = (q_2.d) receiver;
            b.b.a.d.a event = (b.b.a.d.a) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            return b_2.b_3.a.a((b_2.b_3.a) this.builder, state, null, 1);
        } else if (i == 2) {
            q_2.d state = (q_2.d) receiver;
            b.b.a.d.a event = (b.b.a.d.a) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            return b_2.b_3.a.c((b_2.b_3.a) this.builder, state, q_2.c_2.a, null, 2);
        } else {
            throw null;
        }
    }
}
