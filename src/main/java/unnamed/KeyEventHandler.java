/*
 * Extends xx0 with key-down and key-up callbacks that each take an Android KeyEvent and return a
 * boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler extends xx0 {
    boolean handleKeyDown(KeyEvent event);

    boolean handleKeyUp(KeyEvent event);
}
