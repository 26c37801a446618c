/*
 * Data for one order row: id, numeric status code, and title, price and address as text.
 */
package com.bravador.monshat.model;

public class NewOrdersModel {

    public int id,orderStatus;
    public String title,price,address;

    public NewOrdersModel(int id, String title, String price, String address, int orderStatus ) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.address = address;
        this.orderStatus = orderStatus;
    }

}
