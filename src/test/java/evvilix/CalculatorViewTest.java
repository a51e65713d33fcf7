/*
 * Drives the real user interface through MainApp.start, with no test framework beyond JUnit and
 * the JavaFX toolkit. Each test gets a fresh Stage and closes it afterwards. Every UI step runs on
 * the JavaFX thread through fx, which blocks the test thread until the step and any follow-up work
 * it queued have finished. Controls are found by fx:id or by button label and are clicked with
 * synthetic mouse events, after which the text fields, toggles and history list are read back.
 */
package evvilix;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the program through MainApp.start and works its views by clicking their buttons with
 * mouse events on the JavaFX thread. Needs a display (xvfb-run -a).
 */
class CalculatorViewTest {

    private Stage stage;

    @BeforeAll
    static void startToolkit() {
        try {
            // startup throws IllegalStateException when the toolkit is already running, so a
            // second test class simply reuses it.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // Started by an earlier test class.
        }
        // Without this, closing each test's stage could shut the toolkit down once no window is
        // left, and later tests would get no JavaFX thread.
        Platform.setImplicitExit(false);
    }

    /** Runs the action on the JavaFX thread, then waits for what it deferred with runLater. */
    private static void fx(ThrowingRunnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda hand a failure back to the test thread, where fail
        // reports it so the test fails.
        Throwable[] error = new Throwable[1];
        Platform.runLater(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                error[0] = t;
            }
            // Counting down from a second runLater puts the latch behind anything the action
            // queued, because runLater runs tasks in order.
            Platform.runLater(done::countDown);
        });
        try {
            // Ten seconds bounds a hung JavaFX thread; await returns false on timeout and the
            // assertion fails.
            assertTrue(done.await(10, TimeUnit.SECONDS), "JavaFX thread did not answer");
        } catch (InterruptedException e) {
            fail(e);
        }
        if (error[0] != null) {
            fail(error[0]);
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @BeforeEach
    void start() {
        fx(() -> {
            stage = new Stage();
            new MainApp().start(stage);
        });
    }

    @AfterEach
    void close() {
        fx(() -> stage.close());
    }

    private Parent root() {
        return stage.getScene().getRoot();
    }

    private <T extends Node> T byId(String id) {
        @SuppressWarnings("unchecked")
        T node = (T) root().lookup("#" + id);
        assertNotNull(node, id);
        return node;
    }

    /** A button with no fx:id found by its label, so "C" is the clear button, not the hex digit. */
    private ButtonBase byLabel(String label) {
        // Scans every node in the scene; a label shared by several buttons resolves to the first
        // one found.
        return root().lookupAll("*").stream()
                .filter(node -> node instanceof ButtonBase && node.getId() == null)
                .map(node -> (ButtonBase) node)
                .filter(button -> label.equals(button.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    /** Presses, releases and clicks the mouse on the node, as a user's click does. */
    private static void click(Node node) {
        for (var type : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED)) {
            // primaryButtonDown is true only on the press, and the trailing true sets
            // stillSincePress, so the sequence reads as a click without dragging.
            node.fireEvent(new MouseEvent(type, 5, 5, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false,
                    type == MouseEvent.MOUSE_PRESSED, false, false, false, false, true, null));
        }
    }

    private void press(String... ids) {
        for (String id : ids) {
            fx(() -> click(byId(id)));
        }
    }

    private void pressLabel(String label) {
        fx(() -> click(byLabel(label)));
    }

    private String text(String id) {
        return ((TextField) byId(id)).getText();
    }

    @Test
    void startShowsCalculator() {
        assertEquals("IvsEvvilix", stage.getTitle());
        assertTrue(stage.isShowing());
        assertTrue(((ToggleButton) byLabel("DEC")).isSelected());
        assertTrue(byId("btnA").isDisabled());
        assertFalse(byId("btnDot").isDisabled());
    }

    @Test
    void keypadEntryIsComputed() {
        // Keypad buttons insert their symbols, so the field shows the term as typed.
        press("btn1", "btnPlus", "btn2", "btnMul", "btn3");
        assertEquals("1+2*3", text("calculatorInput"));
        // After "=", the term moves to lastTerm, the input is emptied and the history gets "term =
        // result".
        pressLabel("=");
        assertEquals("7", text("resultDisplay"));
        assertEquals("1+2*3", text("lastTerm"));
        assertEquals("", text("calculatorInput"));
        assertEquals("1+2*3 = 7", ((ListView<?>) byId("historyList")).getItems().getLast());

        // Text typed directly is evaluated too; division by zero shows a message instead of
        // throwing.
        fx(() -> ((TextField) byId("calculatorInput")).setText("1/0"));
        pressLabel("=");
        assertEquals("Division by zero", text("resultDisplay"));
    }

    @Test
    void functionButtonsPutCaretInsideParentheses() {
        // The custom root inserts "sqrt(,)" with the caret after "(", so the next digit becomes
        // the degree.
        press("btnSqrtCust");
        press("btn3");
        assertEquals("sqrt(3,)", text("calculatorInput"));
        pressLabel("C");
        pressLabel("Sx(");
        press("btn2");
        assertEquals("Sx(2", text("calculatorInput"));
    }

    @Test
    void clearAndDelete() {
        press("btn1", "btn2", "btnPlus", "btn3");
        // The caret sits after "12", so DEL removes the character before it, the "2".
        fx(() -> ((TextField) byId("calculatorInput")).positionCaret(2));
        pressLabel("DEL");
        assertEquals("1+3", text("calculatorInput"));
        pressLabel("=");
        press("btn9");
        // Pressing C after a result empties the input, lastTerm and resultDisplay together.
        pressLabel("C");
        assertEquals("", text("calculatorInput"));
        assertEquals("", text("lastTerm"));
        assertEquals("", text("resultDisplay"));
    }

    @Test
    void baseSwitchSetsKeysAndRadix() {
        // Switching to hex enables letter digits and disables the decimal point and both root
        // buttons; FF+1 = 255+1 = 256, shown in hex as 100.
        pressLabel("HEX");
        assertFalse(byId("btnA").isDisabled());
        assertTrue(byId("btnDot").isDisabled());
        assertTrue(byId("btnSqrt").isDisabled());
        assertTrue(byId("btnSqrtCust").isDisabled());
        press("btnF", "btnF", "btnPlus", "btn1");
        pressLabel("=");
        assertEquals("100", text("resultDisplay"));

        pressLabel("BIN");
        assertTrue(byId("btn2").isDisabled());
        assertTrue(byId("btnA").isDisabled());
        assertFalse(byId("btn1").isDisabled());
        assertFalse(byId("btnPow").isDisabled());
        // Pressing the selected base again leaves it selected, so some base always stays selected.
        pressLabel("BIN");
        assertTrue(((ToggleButton) byLabel("BIN")).isSelected());
        assertFalse(((ToggleButton) byLabel("HEX")).isSelected());
    }

    @Test
    void historyEntryClickAppendsResult() {
        press("btn2", "btnPlus", "btn3");
        pressLabel("=");
        // "1+" stays in the input while the history entry "2+3 = 5" is clicked; only its result,
        // 5, is appended.
        press("btn1", "btnPlus");
        fx(() -> {
            ListView<?> history = byId("historyList");
            history.getSelectionModel().select(0);
            click(history);
        });
        assertEquals("1+5", text("calculatorInput"));
    }

    @Test
    void infoPageAndBack() {
        // Info replaces the scene root, so the calculator's fields can no longer be found.
        pressLabel("Info");
        assertNull(root().lookup("#calculatorInput"));
        pressLabel("Back");
        assertNotNull(root().lookup("#calculatorInput"));
        // Back restores the calculator with decimal selected, as at start.
        assertTrue(((ToggleButton) byLabel("DEC")).isSelected());
    }
}
