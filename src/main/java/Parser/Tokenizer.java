/*
 * Splits an expression into tokens. Runs of letters, digits and dots form one token, such as
 * "3.5", "ff" or "sqrt", and every other non-space character stands alone. Whitespace is dropped
 * without ending a run, so "1 2" reads as "12".
 */
package Parser;

import java.util.ArrayList;
import java.util.List;

public class Tokenizer {


    public static List<String> tokenize(String exp) {
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        char[] chars = exp.toCharArray();

        for (char ch : chars) {
            if (Character.isWhitespace(ch)) {
                continue;
            }

            if (Character.isLetterOrDigit(ch) || ch == '.') {

                buffer.append(ch);

            } else {

                if (!buffer.isEmpty()) {

                    tokens.add(buffer.toString());

                    buffer.setLength(0);

                }

                if (ch == '-') {
                    // At the start, or after "(", an operator character, a comma or neg, a minus
                    // becomes neg; otherwise it is the binary "-". So "2*-3" yields 2, *, neg, 3.
                    if (!tokens.isEmpty() && !tokens.getLast().equals("(") && !"+-*/^,".contains(tokens.getLast()) && !tokens.getLast().equals("neg")) {

                        tokens.add("-");

                    } else {

                        tokens.add("neg");
                    }
                } else if (ch == '+') {

                    // A plus in those same unary positions is dropped, so "+5" and "2*+5" lose it.
                    if (!tokens.isEmpty() && !tokens.getLast().equals("(") && !"+-*/^,".contains(tokens.getLast()) && !tokens.getLast().equals("neg")) {

                        tokens.add("+");
                    }
                } else {
                    tokens.add(String.valueOf(ch));
                }
            }
        }

        if (!buffer.isEmpty()) {

            tokens.add(buffer.toString());

        }
        return tokens;
    }

}
