/*
 * Controller behind the calculator view: it edits the input field at the caret from button clicks,
 * evaluates the text by turning it into a tree with InputParser and then evaluating it with
 * Calculation in the current number base, and keeps a history list of past expressions and their
 * results. The field numberBase is shared state, set through the base toggles and read by
 * calculate. initialize must run before setNumberBase, because setNumberBase uses the button lists
 * that initialize builds. showInfo and Back_action switch views by replacing the root of the
 * window's existing scene with a freshly loaded FXML tree.
 */
package evvilix;

import Math.Calculation;
import Math.MyNumber;
import Math.NumberBase;

import Parser.InputParser;

import evvilix.core.CalculatorInput;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ToggleButton;

/**
 * Controller for the calculator UI (FXML).
 * Handles button actions, history, and input mode.
 * Implements the CalculatorInput interface.
 */
public class CalculatorController implements CalculatorInput {

    // --- FXML Components ---
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn0;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn1;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn2;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn3;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn4;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn5;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn6;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn7;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn8;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btn9;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnDot;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnPlus;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnMinus;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnMul;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnDiv;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnPow;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnSqrt;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnSqrtCust;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnFact;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnA;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnB;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnC;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnD;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnE;
    @javafx.fxml.FXML
    private javafx.scene.control.Button btnF;

    /**
     * Starts as DECIMAL. initialize never calls setNumberBase, so every button stays enabled until
     * a base toggle is first used.
     */
    private NumberBase numberBase = NumberBase.DECIMAL;
    /**
     * setNumberBase disables everything in allButtons, then re-enables the list for the chosen
     * base. A button in allButtons but not in that list stays disabled, for example btnDot in HEX.
     */
    private List<javafx.scene.control.Button> allButtons;
    private List<javafx.scene.control.Button> binButtons;
    private List<javafx.scene.control.Button> decButtons;
    private List<javafx.scene.control.Button> hexButtons;

    @javafx.fxml.FXML
    private javafx.scene.control.TextField calculatorInput;
    @javafx.fxml.FXML
    private javafx.scene.control.TextField lastTerm;
    @javafx.fxml.FXML
    private javafx.scene.control.TextField resultDisplay;

    // --- History ---
    @javafx.fxml.FXML
    private javafx.scene.control.ListView<String> historyList;
    /**
     * Each entry has the form "expression = result". The history click handler splits an entry on
     * its last " = ", so the two must keep the same separator.
     */
    private final ObservableList<String> historyItems = FXCollections.observableArrayList();



    // --- UI Navigation ---

    /**
     * Loads and shows the info/help page.
     */
    @Override
    public void showInfo() {
        try {
            // getResource resolves the name relative to this class's package.
            javafx.fxml.FXMLLoader loader = new javafx.fxml.FXMLLoader(getClass().getResource("info.fxml"));
            javafx.scene.Parent helpRoot = loader.load();
            javafx.stage.Stage stage;
            // The window is found through the input field. If the field is not yet in a scene,
            // getScene returns null, and the NullPointerException catch below handles that case.
            stage = (javafx.stage.Stage) calculatorInput.getScene().getWindow();
            stage.getScene().setRoot(helpRoot);
        }
        catch (java.io.IOException e) {
            // On either failure the error is only printed and the current view stays as it is.
            System.err.println("ERROR: info.fxml missing! " + e.getMessage());
        }
        catch (NullPointerException e) {
            System.err.println("ERROR : scene not initialized! " + e.getMessage());
        }
    }

    /**
     * Loads and shows the calculator page.
     */
    @Override
    public void Back_action(javafx.event.ActionEvent event) {
        try {
            javafx.scene.Parent calcRoot = javafx.fxml.FXMLLoader.load(
                    java.util.Objects.requireNonNull(getClass().getResource("calculator.fxml")));
            javafx.stage.Stage stage;
            // The window is taken from the clicked node rather than from calculatorInput, so this
            // works from the info page's button.
            stage = (javafx.stage.Stage) ((javafx.scene.Node) event.getSource()).getScene().getWindow();
            stage.getScene().setRoot(calcRoot);
        }
        catch (java.io.IOException e) {
            System.err.println("ERROR with return " + e.getMessage());
        }
    }

    // --- Number system & calculation ---

    /**
     * Sets active number system and enables or disables buttons based on that base.
     * @param number BINARY, HEX or DECIMAL
     */
    @Override
    public void setNumberBase(NumberBase number) {
        this.numberBase = number;
        // Disabling all buttons first means the switch below only needs to list what each base
        // allows. This needs allButtons, which initialize sets only when calculatorInput was
        // injected.
        allButtons.forEach(btn -> btn.setDisable(true));
        List<javafx.scene.control.Button> allowed;
        switch (number) {
            case BINARY:
                allowed = binButtons;
                break;
            case HEX:
                allowed = hexButtons;
                break;
            case DECIMAL:
                allowed = decButtons;
                break;
            default:
                throw new MatchException(null, null);
        }

        if (allowed != null) {
            allowed.forEach(btn -> btn.setDisable(false));
        }
    }

    @Override
    public void calculate() {
        try {
            String text = calculatorInput.getText();
            // Any exception from parsing or evaluation ends up in the catch below, which writes
            // its message to resultDisplay as the shown result.
            Parser.Node astTree = InputParser.infixToTree(text);
            MyNumber value = Calculation.evaluate(astTree, numberBase);

            // store on success only!
            if (value != null) {
                // Upper-casing makes hex digits appear as A–F, matching the button labels. If
                // evaluate returns null, resultDisplay keeps its earlier text.
                resultDisplay.setText(value.toString().toUpperCase());
            }

        }
        catch (Exception e) {
            if (resultDisplay != null) {
                resultDisplay.setText(e.getMessage());
            }
        }
    }

    /**
     * Deletes the last character before the caret.
     */
    @Override
    public void deleteLast() {
        calculatorInput.deletePreviousChar();
    }

    /**
     * Inserts a function token at the caret.
     * Caret after "("; otherwise end.
     */
    @Override
    public void setExpression(String token) {
        int caretPos = calculatorInput.getCaretPosition();
        calculatorInput.insertText(caretPos, token);

        // Focus and caret placement are deferred with runLater, so they run after the current
        // button event has been handled.
        Platform.runLater(() -> {
            calculatorInput.requestFocus();

            // Puts the caret just inside the first "(". Example: caret 3 and token "f(x)" gives
            // indexOf 1, so the caret ends at 3 + 1 + 1 = 5, between "(" and "x".
            if (token.contains("(")) {
                calculatorInput.positionCaret(caretPos + token.indexOf("(") + 1);
            } else {
                calculatorInput.positionCaret(caretPos + token.length());
            }
        });
    }

    /**
     * Clears input.
     */
    @Override
    public void clear() {
        calculatorInput.setText("");
    }

    /**
     * Adds single characters.
     */
    @Override
    public void addToken(String token) {
        int caretPos = calculatorInput.getCaretPosition();
        calculatorInput.insertText(caretPos, token);
        // Moves the caret past the inserted text. Example: caret 2 and token "7" gives a new caret
        // of 3, so repeated clicks build the text left to right.
        calculatorInput.positionCaret(caretPos + token.length());
    }

    /**
     * Sets focus on text input, sets buttons and binds history selection.
     */
    @FXML
    public void initialize() {
        // HEX allows the digits 0–9 and A–F but not btnDot, btnSqrt or btnSqrtCust. DECIMAL adds
        // those three but drops A–F. BINARY allows only btn0, btn1 and the six operator buttons.
        this.hexButtons = Arrays.asList(
                btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
                btnA, btnB, btnC, btnD, btnE, btnF,
                btnPlus, btnMinus, btnMul, btnDiv, btnPow, btnFact
        );
        this.decButtons = Arrays.asList(
                btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDot,
                btnPlus, btnMinus, btnMul, btnDiv, btnPow, btnSqrt, btnSqrtCust, btnFact
        );
        this.binButtons = Arrays.asList(
                btn0, btn1,
                btnPlus, btnMinus, btnMul, btnDiv, btnPow, btnFact
        );

        // allButtons and the initial focus are set up only when the input field was injected.
        if (calculatorInput != null) {
            this.allButtons = Arrays.asList(
                    btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
                    btnA, btnB, btnC, btnD, btnE, btnF, btnDot,
                    btnPlus, btnMinus, btnMul, btnDiv, btnPow,
                    btnSqrt, btnSqrtCust, btnFact
            );
            // Deferred with runLater, so focus is requested after initialize has returned.
            Platform.runLater(() -> calculatorInput.requestFocus());
        }

        if (historyList != null) {
            historyList.setItems(historyItems);
            // Clicking a history entry appends its result to the input
            historyList.setOnMouseClicked(event -> {
                String selected = historyList.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    // Using lastIndexOf keeps an expression that itself contains " = " intact.
                    // Example: in "1+2 = 3" the index is 3, and substring(6) gives "3". A value of
                    // 0 or -1 means there is no usable result part, so nothing is added.
                    int equalsIndex = selected.lastIndexOf(" = ");
                    if (equalsIndex > 0) {
                        String resultPart = selected.substring(equalsIndex + 3);
                        // The result is appended at the end of the text, not at the caret, and the
                        // caret is then moved to the end.
                        calculatorInput.appendText(resultPart);
                        calculatorInput.positionCaret(calculatorInput.getText().length());
                    }
                }
            });
        }
    }

    // --- Event handlers ---

    /**
     * Restores focus to text input if clicking next to buttons.
     */
    @FXML
    private void handleClick() {
        calculatorInput.requestFocus();
    }

    /**
     * Calculates, shows result, saves to history, and clears input.
     */
    @FXML
    protected void onCalculateButtonClick() {
        // 1. Retrieve values
        String expression = calculatorInput.getText();
        // calculate reads the input itself, so the expression is captured beforehand for lastTerm
        // and the history.
        calculate();
        // This is whatever calculate left in resultDisplay: the new value, an exception message,
        // or the earlier text.
        String result = resultDisplay.getText();

        // 2. Update UI
        lastTerm.setText(expression);

        // 3. Add to history (if valid & present)
        if (expression != null && !expression.isBlank() && result != null && !result.isBlank()) {
            // This format is parsed back by the history click handler in initialize.
            historyItems.add(expression + " = " + result);
            if (historyList != null) {
                // Keeps the newest entry in view.
                historyList.scrollTo(historyItems.size() - 1);
            }
        }

        // 4. Reset input
        calculatorInput.clear();
    }


    /**
     * Clears input, last term, result.
     */
    @FXML
    protected void onClearButtonClick() {

        // clear only empties the input, so lastTerm and resultDisplay are reset here as well.
        clear();

        lastTerm.setText("");
        resultDisplay.setText("");
    }

    /**
     * Adds button char to the input.
     * @param event Button in FXML
     */
    @FXML
    protected void onCharacterButtonClick(ActionEvent event) {
        // The button's label is the inserted token, so a button labelled "A" inserts "A". This
        // handler must only be wired to Button nodes, or the cast fails.
        javafx.scene.control.Button btn = (javafx.scene.control.Button) event.getSource();
        String text = btn.getText();
        addToken(text);
    }

    /**
     * Deletes last char before cursor.
     */
    @FXML
    protected void onBackButtonClick() {
        deleteLast();
    }

    /**
     * Adds function from button, cursor inside "(" if present.
     * @param event FXML-Button
     */
    @FXML
    protected void onAddFunctionClick(ActionEvent event) {
        javafx.scene.control.Button btn = (javafx.scene.control.Button) event.getSource();
        String text = btn.getText();
        setExpression(text);
    }

    /**
     * Switches BIN, HEX, DEC; only one active.
     * @param event FXML-ToggleButton
     */
    @FXML
    protected void onNumberTypeButtonClick(ActionEvent event) {

        ToggleButton selectedButton = (ToggleButton) event.getSource();

        // A click on the already active toggle deselects it. The else branch turns it back on, so
        // one base always stays selected. Labels other than "BIN", "DEC" and "HEX" change nothing.
        if (selectedButton.isSelected()) {
            switch (selectedButton.getText()) {
                case "BIN":
                    this.setNumberBase(NumberBase.BINARY);
                    break;
                case "DEC":
                    this.setNumberBase(NumberBase.DECIMAL);
                    break;
                case "HEX":
                    this.setNumberBase(NumberBase.HEX);
                    break;
                default:
                    break;
            }
        }
        else {
            selectedButton.setSelected(true);
        }
    }

    /**
     * Menu button
     */
    @FXML
    protected void MenuButtonClick() {
        // Failures while loading info.fxml are reported only on stderr.
        showInfo();
    }

    /**
     * Back button on info page.
     * @param event button
     */
    @FXML
    protected void BackButtonClick(ActionEvent event) {
        // Back_action takes the window from this event's source node.
        Back_action(event);
    }


}
