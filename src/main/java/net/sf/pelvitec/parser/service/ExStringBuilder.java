package net.sf.pelvitec.parser.service;

/**
 * A string builder that can also indent a text by tabulations.
 */
public class ExStringBuilder {

    private final StringBuilder stringBuilder = new StringBuilder();

    public ExStringBuilder append(final String text) {
        stringBuilder.append(text);
        return this;
    }

    public ExStringBuilder append(final int value) {
        stringBuilder.append(value);
        return this;
    }

    public ExStringBuilder append(final char value) {
        stringBuilder.append(value);
        return this;
    }

    /**
     * Appends the text with every line indented by the number of tabulations.
     * 
     * @param numberOfTab
     *            number of tabulations before each line.
     * @param text
     *            the text to append.
     * @return this builder.
     */
    public ExStringBuilder appendTabulate(final int numberOfTab, final String text) {
        // Starts true so that the first line is indented too.
        boolean lineStart = true;
        for (final char character : text.toCharArray()) {
            // Empty lines get no tabulations. Example: one tabulation and "a\n\nb" give
            // "\ta\n\n\tb".
            if (lineStart && character != '\n') {
                for (int index = 0; index < numberOfTab; index++) {
                    stringBuilder.append('\t');
                }
            }
            stringBuilder.append(character);
            lineStart = (character == '\n');
        }
        return this;
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }
}
