/*
 * Forwards track output to another TrackSink unchanged, except that seek information is first
 * wrapped in an OffsetSeekInfo. That wrapper is built from this sink, which carries the offset,
 * and from the original seek info passed twice.
 */
package unnamed;

public final class DelegatingCallback implements TrackSink {
   public final long offset;
   public final TrackSink delegate;

   public DelegatingCallback(final long offset, final TrackSink delegate) {
      this.offset = offset;
      this.delegate = delegate;
   }

   @Override
   public final void finishTracks() {
      this.delegate.finishTracks();
   }

   @Override
   public final SampleSink openTrack(final int id, final int type) {
      return this.delegate.openTrack(id, type);
   }

   @Override
   public final void setSeekInfo(final SeekInfo seekInfo) {
      this.delegate.setSeekInfo(new OffsetSeekInfo(this, seekInfo, seekInfo));
   }
}
