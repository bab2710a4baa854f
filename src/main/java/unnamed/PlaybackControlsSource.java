/*
 * Marker interface extending ComponentSource; it declares no members of its own.
 */
package unnamed;

public interface PlaybackControlsSource extends ComponentSource {
}
