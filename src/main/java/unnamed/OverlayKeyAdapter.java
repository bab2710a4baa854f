/*
 * Adapts key and focus callbacks to a playback overlay: keys go to its PlaybackOverlayKeyHandler,
 * and focus changes go to OverlayController.setFocus.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class OverlayKeyAdapter implements ViewFocusListener, KeyEventListener {
    public final PlaybackOverlayHolder playbackOverlay;

    public OverlayKeyAdapter(OverlayController overlayController, final PlaybackOverlayHolder playbackOverlay) {
        this.playbackOverlay = playbackOverlay;
    }

    public OverlayKeyAdapter(final PlaybackOverlayHolder playbackOverlay) {
        this.playbackOverlay = playbackOverlay;
    }

    @Override
    public final boolean onKeyEvent(final KeyEvent event) {
        PlaybackOverlayKeyHandler keyHandler = this.playbackOverlay.keyHandler;
        // When no key handler is attached yet, the event is reported as unhandled.
        return keyHandler != null ? keyHandler.onKey(this.playbackOverlay.view, event.getKeyCode(), event) : false;
    }

    @Override
    public final void onFocusChanged(final View view) {
        OverlayController.setFocus(this.playbackOverlay, view, true);
    }
}
