/*
 * Turns a task-completion event into a no-argument callback. The stored function runs whenever the
 * task finishes, whether it succeeded or not, and a null function makes completion do nothing.
 */
package app.purchase;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

import kotlin.jvm.functions.Function0;

public final class CompletionListener<TResult> implements OnCompleteListener<Void> {

    public final Function0 callback;

    @Override
    public final void onComplete(final Task<Void> it) {

        final Function0 callback = this.callback;

        if (callback != null) {

            callback.invoke();

        }

    }

    public CompletionListener(final Function0 callback) {

        this.callback = callback;

    }

}
