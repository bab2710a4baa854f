/*
 * Wraps the SubtitleView constructor as a one-argument function object: run casts its argument to
 * a Context and returns a new SubtitleView for it. The shared instance describes that constructor
 * by name and type signature.
 */
package unnamed;

import android.content.Context;

import androidx.media3.ui.SubtitleView;

public final class SubtitleViewFactory extends FunctionAdapter implements ActionRunner {
   public static final SubtitleViewFactory subtitleViewFactory = new SubtitleViewFactory(1, SubtitleView.class, "<init>", "<init>(Landroid/content/Context;)V", 0);

   public SubtitleViewFactory(int arity, Class owner, String name, String descriptor, int flags) {
      super(arity, owner, name, descriptor, flags);
   }

   @Override
   public final Object run(Object value) {
      Context context = (Context)value;
      return new SubtitleView(context);
   }
}
