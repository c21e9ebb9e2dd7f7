package com.obmera.everythingfb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV rows one at a time. A quoted field may span several physical lines, which are joined
 * with "\n" inside one field.
 */
public class CSVImporter {

    /**
     * Used for character-input stream handling.
     */
    private BufferedReader bufferedReader;

    /**
     * Flag that indicates if we're not done reading the input stream.
     */
    private boolean hasNextRow = true;

    public CSVImporter(Reader reader) {
        bufferedReader = new BufferedReader(reader);
    }

    private String getNextRow() throws IOException {
        String line = bufferedReader.readLine(); // Can throw IOException
        if (line == null) {
            hasNextRow = false;
        }
        // Once the end of the stream is seen, hasNextRow stays false and every later call returns
        // null.
        return hasNextRow ? line : null;
    }

    public String[] readNextRow() throws IOException { // Can throw IOException
        String nextLine = getNextRow(); // Can throw IOException
        // Returns null at end of input, otherwise the fields of the next logical row.
        return hasNextRow ? parseRow(nextLine) : null;
    }

    /**
     * A quote that opens or closes a field is dropped, except one past index 2 with non-comma
     * characters on both sides, which is kept as text and leaves the field unquoted.
     */
    private String[] parseRow(String row) throws IOException { // Can throw IOException

        if (row == null) {
            return null;
        }

        // Temporary buffer.
        StringBuffer sb = new StringBuffer();
        // List pieces will be used to store the results.
        List<String> pieces = new ArrayList<String>();
        // Keeps track of the current line that is being processed.
        String line = row;
        // Flag that keeps track of states.
        boolean inQuotes = false;

        // One pass per physical line; the loop repeats only while a quote is still open at the end
        // of a line, pulling the next line into the same row.
        do {
            if (inQuotes) {
                // Treat new lines as normal text in quotes.
                sb.append("\n");
                // Grab next line
                line = getNextRow();
                if (line == null) {
                    // Unterminated quote at end of input: the partial field is kept as the last
                    // piece.
                    break;
                }
            }
            // Loop through the characters of the line
            for (int i = 0; i < line.length(); i++) {
                // Grab the current character
                char c = line.charAt(i);
                // Examine it
                if (c == '"') {
                    // Examine if we're in a quoted string
                    if (inQuotes && line.length() > i + 1 && line.charAt(i + 1) == '"') {
                        // Treat double quotes as a single quote character
                        sb.append(line.charAt(i + 1));
                        // Skip the second quote of a "" pair, e.g. "a""b" gives a"b.
                        i++;
                    } else {
                        // Quote
                        inQuotes = !inQuotes;
                        //check for a used quote (quote with text around it)
                        if (i > 2 //not on the beginning of the line
                                && line.length() > i + 1 //not at the end of the line
                                && line.charAt(i - 1) != ',' //not at the beginning of an escape sequence
                                && line.charAt(i + 1) != ',') {//not at the end of an escape sequence
                            //add the escaped quote
                            sb.append(c);
                            // Inside quotes it closes them; in unquoted text it opens none.
                            inQuotes = false;
                        }
                    }
                } else if (inQuotes == false && c == ',') {
                    // If we're not in an escape sequence and have found a comma, save the word we've got for later.
                    pieces.add(sb.toString());
                    // Reset the buffer
                    sb = new StringBuffer();
                } else {
                    // Add the current character to the buffer
                    sb.append(c);
                }
            }
            // Keep going until we've read to the end of the escaped text
        } while (inQuotes);
        // The last field has no trailing comma, so it is added here; an empty line yields one
        // empty string.
        pieces.add(sb.toString());
        // Return our resulting array pieces.
        return pieces.toArray(new String[0]);
    }

    public void close() throws IOException {
        bufferedReader.close();
    }
}
