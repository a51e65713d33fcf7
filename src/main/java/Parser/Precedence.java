/*
 * Ranks operators for the parser: + and - lowest, then * and /, then ^, then the functions sqrt
 * and Sx, then !, with neg highest. Unknown tokens throw. The two lists decide which names count
 * as functions rather than operands.
 */
package Parser;

import java.util.ArrayList;
import java.util.List;

public class Precedence {

    private static final List<String> multiOperandsFunctions = new ArrayList<> (List.of( "sqrt", "Sx"));
    private static final List<String> oneOperandsFunctions = new ArrayList<>(List.of("!", "neg"));

    static int getPrecedence(String token) {
        if (isMultipleOperandFunction(token)) {
            return 4;
        }

        return switch (token) {
            case "+", "-" -> 1;
            case "*", "/" -> 2;
            case "^" -> 3;
            case "!" -> 5;
            case "neg" -> 6;
            default -> throw new RuntimeException("Invalid token: " + token);
        };

    }
    static boolean isMultipleOperandFunction(String token) {
        return multiOperandsFunctions.contains(token);
    }

    static boolean isOneOperandFunction(String token) { return oneOperandsFunctions.contains(token);}
}
