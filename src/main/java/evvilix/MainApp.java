package evvilix;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class MainApp extends Application {
	protected String result;


	@Override
	public void start(Stage stage) throws IOException {


		//Definiere alles was nötig ist um das Fenster openen und schließen zu können

		FXMLLoader fxmlLoader = new FXMLLoader(MainApp.class.getResource("calculator.fxml"));
		// load() must run before getController(), which returns null until then.
		Scene scene = new Scene((Parent) fxmlLoader.load());
		CalculatorController controller = fxmlLoader.getController();

		stage.setTitle("IvsEvvilix");
		stage.setScene(scene);
		stage.show();
	}

	public String Output()
	{
		return result;
	}

	//Startpunkt, auf dem einfach die Methode start() aufgerüfen wird
	public static void main(String[] args) {
		// Creates the application instance and calls start on the JavaFX application thread.
		launch();
	}
}
