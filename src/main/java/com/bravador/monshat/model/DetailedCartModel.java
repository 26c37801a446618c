/*
 * Groups one restaurant's cart: its ids, name, address, the list of CartModel lines and the total
 * price as text.
 */
package com.bravador.monshat.model;

import java.util.ArrayList;

public class DetailedCartModel {

    public int resId,cartId, status,agentId;
    public String restaurantAddress, restaurantName,lat,lon,kilos,minutes,totalPrice,getTotalPrice,delivaryWay;
    public ArrayList<CartModel> cartModels;

    /**
     * Only six fields are set here. status and agentId start at 0, and the other strings start as
     * null.
     */
    public DetailedCartModel(int resId,int cartId, String restaurantAddress, ArrayList<CartModel> cartModels, String restaurantName, String totalPrice) {
       this.resId=resId;
        this.cartId=cartId;
        this.cartModels = cartModels;
        this.restaurantAddress = restaurantAddress;
        this.restaurantName = restaurantName;
        this.totalPrice=totalPrice;
    }

}
