/*
 * Three-state step function driven by state. The first v call moves to 1 and returns function's
 * result for context and this. The second returns its argument and moves to 2. Any later call
 * reports an illegal state.
 */
package unnamed;

public final class SuspendInvoker extends wf4 {
    public final xk0 context;
    public final up1 function;
    public byte state;

    public SuspendInvoker(xk0 completion, xk0 context, up1 function) {
        super(completion);
        this.function = function;
        this.context = context;
    }

    @Override
    public final Object v(Object obj) {
        byte b = this.state;
        if (b == 0) {
            this.state = 1;
            f43.Q(obj);
            up1 block = this.function;
            block.getClass();
            hx5.o(2, block);
            return block.m(this.context, this);
        } else if (b == 1) {
            this.state = 2;
            f43.Q(obj);
            return obj;
        } else {
            Errors.throwIllegalState("This coroutine had already completed");
            return null;
        }
    }
}
