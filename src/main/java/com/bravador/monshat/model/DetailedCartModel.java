package com.bravador.monshat.model;

import java.util.ArrayList;

public class DetailedCartModel {

    public int resId,itemId, status,agentId;
    public String restaurantAddress, itemName,lat,lon,kilos,minutes,totalPrice,getTotalPrice,delivaryWay;
    public ArrayList<CartModel> cartModels;

    public DetailedCartModel(int resId,int itemId, String restaurantAddress, ArrayList<CartModel> cartModels, String itemName, String totalPrice) {
       this.resId=resId;
        this.itemId=itemId;
        this.cartModels = cartModels;
        this.restaurantAddress = restaurantAddress;
        this.itemName = itemName;
        this.totalPrice=totalPrice;
    }

}
