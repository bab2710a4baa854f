/*
 * Collects a fenced block line by line: the first line given to a() becomes the title, later lines
 * go into extraLines, and c() stores both in the lf1 that d() returns. g() uses the fence
 * character, length and indent recorded by the constructor.
 */
package unnamed;

public final class SubtitleCueBuilder extends j {
    public String title;
    public final StringBuilder extraLines = new StringBuilder();
    public final lf1 result = new lf1();

    public SubtitleCueBuilder(char fenceChar, int fenceLength, int fenceIndent) {
        lf1 block = this.result;
        block.g = fenceChar;
        block.h = fenceLength;
        block.i = fenceIndent;
    }

    @Override // unnamed.j
    public final void a(CharSequence charSequence) {
        // Only the first line sets title, even if it is empty; each later line is appended with
        // '\n', so "a" then "b" gives "a\nb\n".
        if (this.title == null) {
            this.title = charSequence.toString();
        } else {
            this.extraLines.append(charSequence).append('\n');
        }
    }

    @Override // unnamed.j
    public final void c() {
        // a() must have run at least once before c(), or title is null and trim() throws
        // NullPointerException.
        String unescaped = fb1.a(this.title.trim());
        lf1 block = this.result;
        block.j = unescaped;
        block.k = this.extraLines.toString();
    }

    @Override // unnamed.j
    public final dw d() {
        return this.result;
    }

    // A line of enough fence characters ends the block; otherwise up to fenceIndent leading spaces are skipped.
    @Override // unnamed.j
    public final ma0 g(d31 state) {
        int start = state.e;
        int index = state.b;
        String line = state.a;
        int indent = state.g;
        lf1 block = this.result;
        // A line indented 4 or more never closes the block.
        if (indent < 4) {
            char fenceChar = block.g;
            int fenceLength = block.h;
            int count = o00.S(fenceChar, start, line.length(), line) - start;
            // Example: fence length 3 and line "````" give a count of 4, and 4 >= 3, so if o00.T
            // reaches the line's end the block closes; "``" gives 2 and does not.
            if (count >= fenceLength && o00.T(line, start + count, line.length()) == line.length()) {
                return new ma0(-1, -1, true);
            }
        }
        int remaining = block.i;
        int length = line.length();
        // With fenceIndent 2, "   x" read from index 0 drops two spaces and resumes at index 2;
        // fewer spaces stop the skipping sooner.
        while (remaining > 0 && index < length && line.charAt(index) == ' ') {
            remaining--;
            index++;
        }
        return ma0.a(index);
    }
}
