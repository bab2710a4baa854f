/*
 * Holds the state saved across a suspending call. invokeSuspend stores the incoming result, sets
 * the sign bit of label while keeping its lower bits, and calls SuspendFunctions.resume again with
 * this object as the continuation.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationImpl {
   public ActionRunner function;
   public Owner owner;
   public CoroutineScope scope;
   public StateMachine stateMachine;
   public int label;
   public Object result;

   public SuspendingContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SuspendFunctions.resume(null, null, 0L, null, this);
   }
}
