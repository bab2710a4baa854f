/*
 * Wraps Android platform and media3 constructors, one field write and two instance calls in static
 * methods that take the receiver as the first argument. Apart from noOp, every method passes its
 * arguments through without checking them, and the factories return the new object. No state is
 * kept, so the methods can be called in any order.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.view.SurfaceControl;
import android.window.SurfaceSyncGroup;

import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.DefaultTimeBar;

import java.util.List;

/**
 * Static wrappers around platform constructors, fields and methods, so that callers reach these
 * APIs only through this class.
 */
public final class ApiModelHelper {
   /**
    * The flags value reaches the platform constructor unvalidated.
    */
   public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
      return new JobInfo.TriggerContentUri(uri, flags);
   }

   public static Binder createBinder(String debugInterfaceDescriptor) {
      return new Binder(debugInterfaceDescriptor);
   }

   public static SurfaceControl.Transaction createTransaction() {
      return new SurfaceControl.Transaction();
   }

   public static SurfaceSyncGroup createSurfaceSyncGroup(String debugName) {
      return new SurfaceSyncGroup(debugName);
   }

   /** Does nothing. */
   public static void noOp() {
   }

   public static void setPreferredColorSpace(BitmapFactory.Options options,
                                             final ColorSpace value) {
      // The field is only read when these options are later passed to a BitmapFactory decode call.
      options.inPreferredColorSpace = value;
   }

   public static void stopServiceForeground(MediaSessionService mediaSessionService, int flags) {
      // Uses the Service.stopForeground(int) overload that MediaSessionService inherits.
      mediaSessionService.stopForeground(flags);
   }

   public static void setGestureExclusionRects(DefaultTimeBar timeBar, List<Rect> rects) {
      // The list is handed over as given, so a null timeBar fails here with NullPointerException.
      timeBar.setSystemGestureExclusionRects(rects);
   }
}
