/*
 * Plain holder for one cart line: the item and its restaurant, cart ids, name, chosen additions,
 * quantity and unit price.
 */
package com.bravador.monshat.model;

import java.util.ArrayList;

public class CartModel {

    public int itemId,resId,quantity,itemPrice;
    public  int cartItemId,cartId ;
    public String itemName;
    public ArrayList<String> itemAdditions;


    /**
     * Arguments are positional and mostly ints, so resId, itemId, cartId and cartItemId are easy
     * to swap by mistake.
     */
    public CartModel(int resId,int itemId, int cartId, int cartItemId, String itemName, ArrayList<String> itemAdditions,int quantity,int itemPrice) {
        this.resId=resId;
        this.itemId = itemId;
        this.cartId = cartId;
        this.cartItemId=cartItemId;
        this.itemName = itemName;
        this.quantity=quantity;
        this.itemPrice=itemPrice;
        this.itemAdditions=itemAdditions;

    }

}
