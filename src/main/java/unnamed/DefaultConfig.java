/*
 * Holds one shared yt, built from the byte 12 once, when the class is first loaded.
 */
package unnamed;

public final class DefaultConfig {
    public static final yt defaultSpec = new yt((byte) 12);
}
