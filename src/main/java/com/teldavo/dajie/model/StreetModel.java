/*
 * Exposes a single eagerly created instance of this AmayaModel subclass through instance().
 */
package com.teldavo.dajie.model;

public class StreetModel extends AmayaModel {
    public static StreetModel streetModel = new StreetModel();

    private StreetModel() {

    }

    public static StreetModel instance() {
        return streetModel;
    }

    public void getStreets(int page, int size) {
    }
}
