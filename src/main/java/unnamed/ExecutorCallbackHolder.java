/*
 * Groups an owner, an executor and a callback that is held only weakly, so this holder alone does
 * not keep the callback from being garbage-collected.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class ExecutorCallbackHolder {
   public final ExecutorOwner owner;
   public final WeakReference callbackRef;
   public final Executor executor;

   public ExecutorCallbackHolder(ExecutorOwner owner, Callback callback, Executor executor) {
      this.owner = owner;
      this.callbackRef = new WeakReference<>(callback);
      this.executor = executor;
   }
}
