package evvilix.core;

import Math.NumberBase;

import javafx.event.ActionEvent;

/**
 * Interface definiert, welche Eingabe-Operationen von der UI an den Core gehen.
 *
 */
public interface CalculatorInput {
    /**
     * Adds a single character to the input.
     * @param token Character (e.g. "C")
     */
    void addToken(String token);

    /**
     * Inserts an expression at the caret.
     * @param expression Expression to insert.
     */
    void setExpression(String expression);

    /**
     * Parses input, delegates to InputParser and Calculation.
     * Sets the result in UI.
     */
    void calculate();

    /**
     * Clears the input.
     */
    void clear();

    /**
     * Deletes the last character from input.
     */
    void deleteLast();

    /**
     * Changes number system (DEC, BIN, HEXA).
     * @param number new NumberBase
     */
    void setNumberBase(NumberBase number);

    /**
     * Shows static info-page or help.
     */
    void showInfo();

    /**
     * Get back to calculator view.
     * @param event button
     */
    void Back_action(ActionEvent event);
}
