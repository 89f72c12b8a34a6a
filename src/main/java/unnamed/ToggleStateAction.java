/*
 * Bundles three transition bodies over a q_2.f receiver and a d.a event, picked by the
 * constructor's index. Body 0 passes the state to the builder helper a, while bodies 1 and 2 drop
 * the state and return a fixed result.
 */
package unnamed;

import b.b.a.q_2;
import b.b.b_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ToggleStateAction extends Lambda implements Function2 {
    // Selects which of the merged transition bodies runs.
    public final int index;
    public final Object builder;

    public ToggleStateAction(int i, Object o) {
        super(2);
        this.index = i;
        this.builder = o;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object argument) {
        int i = this.index;
        if (i == 0) {
            q_2.f state = (q_2.f) receiver;
            b.b.a.d.a event = (b.b.a.d.a) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            return b_2.b_3.a.a((b_2.b_3.a) this.builder, state, null, 1);
        } else if (i == 1) {
            q_2.f state = (q_2.f) receiver;
            b.b.a.d.a event = (b.b.a.d.a) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            // Moves to the shared q_2.d.a instance paired with p_2.a.a; the counter in the
            // incoming q_2.f is not carried over.
            return new b_2.a.a_2.a_3<>(q_2.d.a, b.b.a.p_2.a.a);
        } else if (i == 2) {
            q_2.f state = (q_2.f) receiver;
            b.b.a.d.a event = (b.b.a.d.a) argument;
            Intrinsics.checkParameterIsNotNull(state, "receiver$0");
            Intrinsics.checkParameterIsNotNull(event, "it");
            // Same as body 1, but the target is q_2.c_2.a.
            return new b_2.a.a_2.a_3<>(q_2.c_2.a, b.b.a.p_2.a.a);
        } else {
            // Any other index throws null, raising a NullPointerException.
            throw null;
        }
    }
}
