/*
 * Completion callback for one member of a RowsGroup that resumes a shared continuation. A failure
 * resumes it with that error. A normal completion counts the group down, and the last one resumes
 * it with every deferred result.
 */
package unnamed;

import java.util.ArrayList;

public final class DisposableContinuation extends CompletionNode {
    public static final long DISPOSER_OFFSET;
    private volatile Object _disposer$volatile;
    public ResourceHandle handle;
    public final RowsGroup parent;
    public final ResumableContinuation continuation;

    public DisposableContinuation(RowsGroup group, ResumableContinuation continuation) {
        this.parent = group;
        this.continuation = continuation;
    }

    @Override
    public final void onCancellation(Throwable cause) {
        // Only a caller whose tryResume returns a token completes the resume and disposes the
        // stored disposer; a null token does nothing.
        if (cause != null) {
            ResumeToken token = this.continuation.tryResume(new FailedResult(cause, false), null);
            if (token != null) {
                this.continuation.completeResume(token);
                HandleDisposer disposer = (HandleDisposer) UnsafeAccess.UNSAFE.getObjectVolatile(this, DISPOSER_OFFSET);
                if (disposer != null) {
                    disposer.dispose();
                }

            }
        } else if (RowsGroup.NOT_COMPLETED.decrementAndGet(this.parent) == 0) {
            ResumableContinuation continuation = this.continuation;
            DeferredValue[] deferred = this.parent.deferreds;
            ArrayList<Object> result = new ArrayList<>(deferred.length);

            for (DeferredValue value : deferred) {
                result.add(value.getResult());
            }

            continuation.resumeWith(result);
        }
    }

    static {
        try {
            DISPOSER_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(DisposableContinuation.class.getDeclaredField("_disposer$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
