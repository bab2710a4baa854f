/*
 * Holds an immutable set of thirty color values, each stored as a long, for backgrounds, buttons
 * in several states, inputs, range controls, a seek bar buffer, recording marks, badges, list text
 * and buttons, a surface and a scrim. Instances compare field by field, so schemes with the same
 * values are equal and get the same hash. withButton builds a copy that differs only in its button
 * value. toString renders each value through ColorStrings.describe in declaration order.
 */
package unnamed;

/**
 * All thirty values go to the constructor by position and all are long, so the compiler cannot
 * catch two swapped arguments. withButton, equals, hashCode and toString each list the fields
 * again and must be kept in step whenever a field is added or removed.
 */
public final class ColorScheme {
    /**
     * This is the first field in every ordered listing: it starts the hash and opens the toString
     * text.
     */
    public final long background;
    public final long onBackground;

    /**
     * This is the only field that withButton replaces; every other value is copied from the source
     * scheme.
     */
    public final long button;
    public final long onButton;

    public final long buttonFocused;
    public final long onButtonFocused;

    public final long buttonDisabled;
    public final long onButtonDisabled;

    public final long buttonActive;
    public final long onButtonActive;

    public final long input;
    public final long onInput;

    public final long inputFocused;
    public final long onInputFocused;

    public final long rangeControlBackground;
    public final long rangeControlFill;
    public final long rangeControlKnob;

    public final long seekbarBuffer;

    public final long recording;
    public final long onRecording;

    public final long badge;
    public final long onBadge;

    public final long listHeader;
    public final long listOverline;
    public final long listHeadline;
    public final long listCaption;

    public final long listButton;
    public final long listButtonFocused;

    public final long surface;
    /**
     * This is the last field: its comparison is what the equals chain returns, it is added to the
     * hash after the final step, and it closes the toString text.
     */
    public final long scrim;

    /**
     * Stores each argument unchecked, so any long is accepted, including zero or a negative value.
     * Whether the values are sensible is up to the caller.
     */
    public ColorScheme(final long background, final long onBackground, final long button, final long onButton, final long buttonFocused, final long onButtonFocused, final long buttonDisabled, final long onButtonDisabled, final long buttonActive, final long onButtonActive, final long input, final long onInput, final long inputFocused, final long onInputFocused, final long rangeControlBackground, final long rangeControlFill, final long rangeControlKnob, final long seekbarBuffer, final long recording, final long onRecording, final long badge, final long onBadge, final long listHeader, final long listOverline, final long listHeadline, final long listCaption, final long listButton, final long listButtonFocused, final long surface, final long scrim) {
        this.background = background;
        this.onBackground = onBackground;
        this.button = button;
        this.onButton = onButton;
        this.buttonFocused = buttonFocused;
        this.onButtonFocused = onButtonFocused;
        this.buttonDisabled = buttonDisabled;
        this.onButtonDisabled = onButtonDisabled;
        this.buttonActive = buttonActive;
        this.onButtonActive = onButtonActive;
        this.input = input;
        this.onInput = onInput;
        this.inputFocused = inputFocused;
        this.onInputFocused = onInputFocused;
        this.rangeControlBackground = rangeControlBackground;
        this.rangeControlFill = rangeControlFill;
        this.rangeControlKnob = rangeControlKnob;
        this.seekbarBuffer = seekbarBuffer;
        this.recording = recording;
        this.onRecording = onRecording;
        this.badge = badge;
        this.onBadge = onBadge;
        this.listHeader = listHeader;
        this.listOverline = listOverline;
        this.listHeadline = listHeadline;
        this.listCaption = listCaption;
        this.listButton = listButton;
        this.listButtonFocused = listButtonFocused;
        this.surface = surface;
        this.scrim = scrim;
    }

    /**
     * Returns a new scheme that is equal to colorScheme in every field except button, which takes
     * the given value; the source cannot change because its fields are final. For example, if the
     * source holds value A in button and B is passed, the result differs from the source only in
     * that one field.
     */
    public static ColorScheme withButton(final ColorScheme colorScheme, final long button) {
        // Each other field is read into a local with the same name, so the constructor call below
        // can pass them in declared order.
        long background = colorScheme.background;
        long onBackground = colorScheme.onBackground;
        long onButton = colorScheme.onButton;
        long buttonFocused = colorScheme.buttonFocused;
        long onButtonFocused = colorScheme.onButtonFocused;
        long buttonDisabled = colorScheme.buttonDisabled;
        long onButtonDisabled = colorScheme.onButtonDisabled;
        long buttonActive = colorScheme.buttonActive;
        long onButtonActive = colorScheme.onButtonActive;
        long input = colorScheme.input;
        long onInput = colorScheme.onInput;
        long inputFocused = colorScheme.inputFocused;
        long onInputFocused = colorScheme.onInputFocused;
        long rangeControlBackground = colorScheme.rangeControlBackground;
        long rangeControlFill = colorScheme.rangeControlFill;
        long rangeControlKnob = colorScheme.rangeControlKnob;
        long seekbarBuffer = colorScheme.seekbarBuffer;
        long recording = colorScheme.recording;
        long onRecording = colorScheme.onRecording;
        long badge = colorScheme.badge;
        long onBadge = colorScheme.onBadge;
        long listHeader = colorScheme.listHeader;
        long listOverline = colorScheme.listOverline;
        long listHeadline = colorScheme.listHeadline;
        long listCaption = colorScheme.listCaption;
        long listButton = colorScheme.listButton;
        long listButtonFocused = colorScheme.listButtonFocused;
        long surface = colorScheme.surface;
        long scrim = colorScheme.scrim;
        // The new button value sits third, between onBackground and onButton, matching the
        // constructor's parameter order.
        return new ColorScheme(background, onBackground, button, onButton, buttonFocused, onButtonFocused, buttonDisabled, onButtonDisabled, buttonActive, onButtonActive, input, onInput, inputFocused, onInputFocused, rangeControlBackground, rangeControlFill, rangeControlKnob, seekbarBuffer, recording, onRecording, badge, onBadge, listHeader, listOverline, listHeadline, listCaption, listButton, listButtonFocused, surface, scrim);
    }

    @Override
    public boolean equals(final Object other) {
        // The identity shortcut skips thirty comparisons when both references are the same
        // instance.
        if (this == other) {
            return true;
        } else if (!(other instanceof ColorScheme)) {
            return false;
        } else {
            final ColorScheme that = (ColorScheme)other;
            // Fields are compared in declaration order through ValueEquality.equal, and the chain
            // stops at the first mismatch, so the cost depends on how early two schemes differ.
            if (!ValueEquality.equal(this.background, that.background)) {
                return false;
            } else if (!ValueEquality.equal(this.onBackground, that.onBackground)) {
                return false;
            } else if (!ValueEquality.equal(this.button, that.button)) {
                return false;
            } else if (!ValueEquality.equal(this.onButton, that.onButton)) {
                return false;
            } else if (!ValueEquality.equal(this.buttonFocused, that.buttonFocused)) {
                return false;
            } else if (!ValueEquality.equal(this.onButtonFocused, that.onButtonFocused)) {
                return false;
            } else if (!ValueEquality.equal(this.buttonDisabled, that.buttonDisabled)) {
                return false;
            } else if (!ValueEquality.equal(this.onButtonDisabled, that.onButtonDisabled)) {
                return false;
            } else if (!ValueEquality.equal(this.buttonActive, that.buttonActive)) {
                return false;
            } else if (!ValueEquality.equal(this.onButtonActive, that.onButtonActive)) {
                return false;
            } else if (!ValueEquality.equal(this.input, that.input)) {
                return false;
            } else if (!ValueEquality.equal(this.onInput, that.onInput)) {
                return false;
            } else if (!ValueEquality.equal(this.inputFocused, that.inputFocused)) {
                return false;
            } else if (!ValueEquality.equal(this.onInputFocused, that.onInputFocused)) {
                return false;
            } else if (!ValueEquality.equal(this.rangeControlBackground, that.rangeControlBackground)) {
                return false;
            } else if (!ValueEquality.equal(this.rangeControlFill, that.rangeControlFill)) {
                return false;
            } else if (!ValueEquality.equal(this.rangeControlKnob, that.rangeControlKnob)) {
                return false;
            } else if (!ValueEquality.equal(this.seekbarBuffer, that.seekbarBuffer)) {
                return false;
            } else if (!ValueEquality.equal(this.recording, that.recording)) {
                return false;
            } else if (!ValueEquality.equal(this.onRecording, that.onRecording)) {
                return false;
            } else if (!ValueEquality.equal(this.badge, that.badge)) {
                return false;
            } else if (!ValueEquality.equal(this.onBadge, that.onBadge)) {
                return false;
            } else if (!ValueEquality.equal(this.listHeader, that.listHeader)) {
                return false;
            } else if (!ValueEquality.equal(this.listOverline, that.listOverline)) {
                return false;
            } else if (!ValueEquality.equal(this.listHeadline, that.listHeadline)) {
                return false;
            } else if (!ValueEquality.equal(this.listCaption, that.listCaption)) {
                return false;
            } else if (!ValueEquality.equal(this.listButton, that.listButton)) {
                return false;
            } else if (!ValueEquality.equal(this.listButtonFocused, that.listButtonFocused)) {
                return false;
            } else if (!ValueEquality.equal(this.surface, that.surface)) {
                return false;
            } else {
                // Reaching this point means all twenty-nine earlier fields matched, so the scrim
                // comparison alone decides the result.
                return ValueEquality.equal(this.scrim, that.scrim);
            }
        }
    }

    @Override
    public int hashCode() {
        // The first field is hashed and multiplied by 31 directly rather than through hashStep;
        // this sets the running result.
        int result = ValueHashing.hash(this.background) * 31;
        // Each of the twenty-eight fields from onBackground through surface is passed with the
        // running result and the multiplier 31 to hashStep. Reordering these lines changes the
        // hash values, though equals is unaffected.
        result = HelperFunctions.hashStep(this.onBackground, result, 31);
        result = HelperFunctions.hashStep(this.button, result, 31);
        result = HelperFunctions.hashStep(this.onButton, result, 31);
        result = HelperFunctions.hashStep(this.buttonFocused, result, 31);
        result = HelperFunctions.hashStep(this.onButtonFocused, result, 31);
        result = HelperFunctions.hashStep(this.buttonDisabled, result, 31);
        result = HelperFunctions.hashStep(this.onButtonDisabled, result, 31);
        result = HelperFunctions.hashStep(this.buttonActive, result, 31);
        result = HelperFunctions.hashStep(this.onButtonActive, result, 31);
        result = HelperFunctions.hashStep(this.input, result, 31);
        result = HelperFunctions.hashStep(this.onInput, result, 31);
        result = HelperFunctions.hashStep(this.inputFocused, result, 31);
        result = HelperFunctions.hashStep(this.onInputFocused, result, 31);
        result = HelperFunctions.hashStep(this.rangeControlBackground, result, 31);
        result = HelperFunctions.hashStep(this.rangeControlFill, result, 31);
        result = HelperFunctions.hashStep(this.rangeControlKnob, result, 31);
        result = HelperFunctions.hashStep(this.seekbarBuffer, result, 31);
        result = HelperFunctions.hashStep(this.recording, result, 31);
        result = HelperFunctions.hashStep(this.onRecording, result, 31);
        result = HelperFunctions.hashStep(this.badge, result, 31);
        result = HelperFunctions.hashStep(this.onBadge, result, 31);
        result = HelperFunctions.hashStep(this.listHeader, result, 31);
        result = HelperFunctions.hashStep(this.listOverline, result, 31);
        result = HelperFunctions.hashStep(this.listHeadline, result, 31);
        result = HelperFunctions.hashStep(this.listCaption, result, 31);
        result = HelperFunctions.hashStep(this.listButton, result, 31);
        result = HelperFunctions.hashStep(this.listButtonFocused, result, 31);
        result = HelperFunctions.hashStep(this.surface, result, 31);
        // The scrim hash is added last, with no multiply after it.
        return ValueHashing.hash(this.scrim) + result;
    }

    @Override
    public String toString() {
        // startBuilder takes the opening text, the first two values and the label for button. Each
        // appendParts call that follows adds a value, a label, another value and one more label,
        // so every line ends with the label whose value starts the next line.
        StringBuilder builder = HelperFunctions.startBuilder("ColorScheme(background=", ColorStrings.describe(this.background), ", onBackground=", ColorStrings.describe(this.onBackground), ", button=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.button), ", onButton=", ColorStrings.describe(this.onButton), ", buttonFocused=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.buttonFocused), ", onButtonFocused=", ColorStrings.describe(this.onButtonFocused), ", buttonDisabled=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.buttonDisabled), ", onButtonDisabled=", ColorStrings.describe(this.onButtonDisabled), ", buttonActive=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.buttonActive), ", onButtonActive=", ColorStrings.describe(this.onButtonActive), ", input=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.input), ", onInput=", ColorStrings.describe(this.onInput), ", inputFocused=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.inputFocused), ", onInputFocused=", ColorStrings.describe(this.onInputFocused), ", rangeControlBackground=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.rangeControlBackground), ", rangeControlFill=", ColorStrings.describe(this.rangeControlFill), ", rangeControlKnob=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.rangeControlKnob), ", seekbarBuffer=", ColorStrings.describe(this.seekbarBuffer), ", recording=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.recording), ", onRecording=", ColorStrings.describe(this.onRecording), ", badge=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.badge), ", onBadge=", ColorStrings.describe(this.onBadge), ", listHeader=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.listHeader), ", listOverline=", ColorStrings.describe(this.listOverline), ", listHeadline=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.listHeadline), ", listCaption=", ColorStrings.describe(this.listCaption), ", listButton=");
        HelperFunctions.appendParts(builder, ColorStrings.describe(this.listButton), ", listButtonFocused=", ColorStrings.describe(this.listButtonFocused), ", surface=");
        // surface and scrim are appended directly before the closing parenthesis, giving text of
        // the form ColorScheme(background=…, onBackground=…, …, scrim=…).
        return builder.append(ColorStrings.describe(this.surface)).append(", scrim=").append(ColorStrings.describe(this.scrim)).append(")").toString();
    }
}
