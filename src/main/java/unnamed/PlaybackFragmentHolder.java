/*
 * Registers the active callback while the fragment is resumed and unregisters it on pause.
 */
package unnamed;

public final class PlaybackFragmentHolder extends HostFragment {
    public ActivityCallback activeCallback;

    @Override
    public final void onResume() {
        ActivityCallback callback = this.activeCallback;
        // The cast requires an OwnerCallback. A callback whose owner is destroyed is dropped, so
        // later resumes stop retrying it.
        if (callback != null && !((OwnerCallback) callback).owner.destroyed) {
            this.registerCallback(callback);
        } else {
            callback = null;
        }

        this.activeCallback = callback;
    }

    @Override
    public final void onPause() {
        ActivityCallback callback = this.activeCallback;
        if (callback != null) {
            this.unregisterCallback(callback);
        }

    }
}
