package com.hp.impulse.sprocket.util.xmltojson;

/**
 * The HTTPTokener extends the JSONTokener to provide additional methods
 * for the parsing of HTTP headers.
 */
public class HTTPTokener extends JSONTokener {

    /**
     * Constructor for HTTPTokener from a string.
     *
     * @param string A source string.
     */
    public HTTPTokener(String string) {
        super(string);
    }


    /**
     * Get the next token or string. This is used in parsing HTTP headers.
     * @return A String.
     * @throws JSONException If a quoted string is not terminated.
     */
    public String nextToken() throws JSONException {
        char   c;
        char   q;
        StringBuilder  sb = new StringBuilder();
        do {
            c = next();
        } while (Character.isWhitespace(c));
        if (c == '"' || c == '\'') {
            q = c;
            for (;;) {
                c = next();
                // Any control character, including the 0 returned at end of input, means the
                // closing quote is missing.
                if (c < ' ') {
                    throw syntaxError("Unterminated string.");
                }
                // The closing quote must match the opening one. The quotes themselves are not
                // returned.
                if (c == q) {
                    return sb.toString();
                }
                sb.append(c);
            }
        }
        for (;;) {
            // A plain token ends at whitespace or at 0, which marks end of input.
            if (c == 0 || Character.isWhitespace(c)) {
                return sb.toString();
            }
            sb.append(c);
            c = next();
        }
    }
}
