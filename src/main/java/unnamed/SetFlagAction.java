/*
 * Bundles three transition bodies over a q_2.a receiver and a d.a event, picked by the
 * constructor's index. Body 0 passes the state to the builder helper a, while bodies 1 and 2
 * ignore the state and build a fixed result that sets the flag true or false.
 */
package unnamed;

import b.b.a.q_2;
import b.b.b_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SetFlagAction extends Lambda implements Function2 {
    // Selects which of the merged transition bodies runs.
    public final int index;
    public final Object builder;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object argument) {
        switch (this.index) {
            case 0: {
                q_2.a state = (q_2.a) receiver;
                b.b.a.d.a event = (b.b.a.d.a) argument;
                Intrinsics.checkParameterIsNotNull(state, "receiver$0");
                Intrinsics.checkParameterIsNotNull(event, "it");
                return b_2.b_3.a.a((b_2.b_3.a) this.builder, state, null, 1);
            }
            case 1: {
                q_2.a state = (q_2.a) receiver;
                b.b.a.d.a event = (b.b.a.d.a) argument;
                Intrinsics.checkParameterIsNotNull(state, "receiver$0");
                Intrinsics.checkParameterIsNotNull(event, "it");
                // Pairs q_2.e(true) with the shared p_2.b_2.a instance; the state and event are
                // checked for null but otherwise unused.
                return new b_2.a.a_2.a_3<>(new q_2.e(true), b.b.a.p_2.b_2.a);
            }
            case 2: {
                q_2.a state = (q_2.a) receiver;
                b.b.a.d.a event = (b.b.a.d.a) argument;
                Intrinsics.checkParameterIsNotNull(state, "receiver$0");
                Intrinsics.checkParameterIsNotNull(event, "it");
                // Mirrors case 1 with false and the p_2.c_2.a instance.
                return new b_2.a.a_2.a_3<>(new q_2.e(false), b.b.a.p_2.c_2.a);
            }
            default:
                // Any index outside 0 to 2 throws null, which surfaces as a NullPointerException.
                throw null;
        }
    }

    public SetFlagAction(int i, Object o) {
        super(2);
        this.index = i;
        this.builder = o;
    }
}
