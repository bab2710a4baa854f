/*
 * A mutable holder for a count, a timestamp and flags, all public.
 */
package unnamed;

public final class PlaybackPosition {
   public int count;
   public long timestamp;
   public int flags;
}
