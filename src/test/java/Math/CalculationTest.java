/*
 * Checks the calculator core end to end: each case parses infix text into a tree with
 * InputParser.infixToTree, evaluates it in one NumberBase with Calculation.evaluate, and compares
 * the result's string form with the expected text or the exception type. Decimal cases cover
 * precedence, unary minus, powers, factorials and functions; binary and hex cases cover digits and
 * results in those radixes.
 */
package Math;

import Parser.InputParser;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Parses and evaluates the way CalculatorController.calculate joins InputParser and Calculation.
 */
class CalculationTest {

    /**
     * Parsing must come first: evaluate only accepts the tree, so a parse error surfaces before
     * any arithmetic runs.
     */
    private static String calc(String text, NumberBase base) {
        return Calculation.evaluate(InputParser.infixToTree(text), base).toString();
    }

    @Test
    void computesDecimal() {
        assertEquals("7", calc("1+2*3", NumberBase.DECIMAL));
    }

    @Test
    void decimalRules() {
        assertEquals("9", calc("(1+2)*3", NumberBase.DECIMAL));
        assertEquals("-6", calc("2*-3", NumberBase.DECIMAL));
        assertEquals("2", calc("-3+5", NumberBase.DECIMAL));
        assertEquals("8", calc("5+--3", NumberBase.DECIMAL));
        // Expecting 64 rather than 512 means powers group left to right, as (2^3)^2 = 8^2.
        assertEquals("64", calc("2^3^2", NumberBase.DECIMAL));
        // Non-terminating quotients are cut to ten decimal places.
        assertEquals("0.6666666667", calc("2/3", NumberBase.DECIMAL));
        assertEquals("124", calc("3!+5!-2", NumberBase.DECIMAL));
    }

    @Test
    void decimalFunctions() {
        assertEquals("5", calc("sqrt(25)", NumberBase.DECIMAL));
        // With two arguments the first is the root degree, so 27 gives its cube root, 3.
        assertEquals("3", calc("sqrt(3,27)", NumberBase.DECIMAL));
        assertEquals("2", calc("Sx(2,4,6)", NumberBase.DECIMAL));
        assertEquals("10", calc("2*sqrt(1+24)", NumberBase.DECIMAL));
    }

    @Test
    void computesBinaryAndHex() {
        assertEquals("1000", calc("101+11", NumberBase.BINARY));
        // Binary and hex results are integers: 7/2 gives 3, and 2^-1 = 0.5 gives 0.
        assertEquals("11", calc("111/10", NumberBase.BINARY));
        assertEquals("0", calc("10^-1", NumberBase.BINARY));
        assertEquals("100", calc("FF+1", NumberBase.HEX));
        assertEquals("7", calc("F/2", NumberBase.HEX));
    }

    @Test
    void rejectsWhatCannotBeComputed() {
        assertThrows(IllegalArgumentException.class, () -> calc("1/0", NumberBase.DECIMAL));
        assertThrows(IllegalArgumentException.class, () -> calc("1/0", NumberBase.HEX));
        assertThrows(IllegalArgumentException.class, () -> calc("0^0", NumberBase.DECIMAL));
        // Factorial rejects negative and fractional operands with ArithmeticException, not the
        // IllegalArgumentException used elsewhere.
        assertThrows(ArithmeticException.class, () -> calc("(-3)!", NumberBase.DECIMAL));
        assertThrows(ArithmeticException.class, () -> calc("2.5!", NumberBase.DECIMAL));
        assertThrows(IllegalArgumentException.class, () -> calc("Sx(5)", NumberBase.DECIMAL));
        // Functions are refused outright in binary, whatever their arguments.
        assertThrows(UnsupportedOperationException.class, () -> calc("sqrt(100)", NumberBase.BINARY));
        assertThrows(UnsupportedOperationException.class, () -> calc("Sx(1,11)", NumberBase.BINARY));
    }

    @Test
    void rejectsMalformedInput() {
        assertThrows(IllegalArgumentException.class, () -> calc("1+2)", NumberBase.DECIMAL));
        assertThrows(IllegalArgumentException.class, () -> calc("!3", NumberBase.DECIMAL));
        assertThrows(IllegalArgumentException.class, () -> calc("", NumberBase.DECIMAL));
        assertThrows(IllegalArgumentException.class, () -> calc("*3", NumberBase.DECIMAL));
    }
}
