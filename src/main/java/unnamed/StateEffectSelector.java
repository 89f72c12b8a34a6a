/*
 * Bundles three transition bodies over a q_2.e receiver and a d.b_2 event, selected by the
 * constructor's index. Body 0 passes the state to the builder helper a. Bodies 1 and 2 are
 * identical and pass helper c a target chosen from the state's boolean a_4.
 */
package unnamed;

import b.b.a.q_2;
import b.b.b_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StateEffectSelector extends Lambda implements Function2 {
    // Selects which of the merged transition bodies runs.
    public final int index;
    /**
     * Every valid body casts this to b_2.b_3.a, so it must have that type before invoke is called
     * with index 0, 1 or 2.
     */
    public final Object builder;

    public StateEffectSelector(int i, Object o) {
        super(2);
        this.index = i;
        this.builder = o;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object argument) {
        switch (this.index) {
            case 0: {
                q_2.e state = (q_2.e) receiver;
                b.b.a.d.b_2 event = (b.b.a.d.b_2) argument;
                Intrinsics.checkParameterIsNotNull(state, "receiver$0");
                Intrinsics.checkParameterIsNotNull(event, "it");
                return b_2.b_3.a.a((b_2.b_3.a) builder, state, null, 1);
            }
            case 1: {
                q_2.e state = (q_2.e) receiver;
                b.b.a.d.b_2 event = (b.b.a.d.b_2) argument;
                Intrinsics.checkParameterIsNotNull(state, "receiver$0");
                Intrinsics.checkParameterIsNotNull(event, "it");
                // When a_4 is true the target is q_2.d.a, otherwise q_2.c_2.a; the trailing null
                // and 2 go to c unchanged.
                return b_2.b_3.a.c((b_2.b_3.a) builder, state, state.a_4 ? q_2.d.a : q_2.c_2.a, null, 2);
            }
            case 2: {
                q_2.e state = (q_2.e) receiver;
                b.b.a.d.b_2 event = (b.b.a.d.b_2) argument;
                Intrinsics.checkParameterIsNotNull(state, "receiver$0");
                Intrinsics.checkParameterIsNotNull(event, "it");
                return b_2.b_3.a.c((b_2.b_3.a) builder, state, state.a_4 ? q_2.d.a : q_2.c_2.a, null, 2);
            }
            default:
                throw null;
        }
    }
}
