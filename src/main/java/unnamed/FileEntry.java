package unnamed;

import java.io.File;
import java.util.Objects;

public final class FileEntry {
    public boolean expanded;
    public final File file;
    public final boolean hidden;
    public boolean selected;

    /**
     * file must not be null, or requireNonNull throws. expanded and selected both start false.
     */
    public FileEntry(File file, boolean hidden) {
        Objects.requireNonNull(file);
        this.file = file;
        this.hidden = hidden;
    }
}
