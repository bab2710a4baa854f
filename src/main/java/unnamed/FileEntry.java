package unnamed;

import java.io.File;

public final class FileEntry {
    public boolean expanded;
    public final File file;
    public final boolean hidden;
    public boolean selected;

    /**
     * file must not be null, or getClass() throws. expanded and selected both start false.
     */
    public FileEntry(File file, boolean hidden) {
        file.getClass();
        this.file = file;
        this.hidden = hidden;
    }
}
