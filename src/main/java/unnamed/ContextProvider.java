/*
 * invoke ignores both arguments and returns the stored context. Kind 0 first casts it to
 * Application, so a context that is not an Application throws ClassCastException.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public final class ContextProvider implements FunctionInvoker {
   public final byte kind;
   public final Context context;

   public ContextProvider(Context context, byte kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final Object invoke(Object scope, Object parameters) {
      switch (this.kind) {
         case 0:
            return (Application)this.context;
         default:
            return this.context;
      }
   }
}
