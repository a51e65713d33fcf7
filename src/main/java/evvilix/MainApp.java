package evvilix;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class MainApp extends Application {
	protected String result;


	@Override
	public void start(Stage stage) throws IOException {


		//Definiere alles was nötig ist um das Fenster openen und schließen zu können

		FXMLLoader fxmlLoader = new FXMLLoader(MainApp.class.getResource("calculator.fxml"));
		Scene scene = new Scene(fxmlLoader.load());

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
