module evvilix {
    requires javafx.controls;
    requires javafx.fxml;


    // Opening lets FXMLLoader reach controller members in evvilix by reflection.
    opens evvilix to javafx.fxml;

    exports evvilix;
    exports Math;
    exports Math.Operations;
    exports Parser;
}
