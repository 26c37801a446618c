/*
 * Builds the backend endpoint strings from one base address. The base is read once from the
 * "monshat.domain" system property when the class loads, with a built-in default. Setting the
 * property later has no effect.
 */
package com.bravador.monshat.utils;

public class Urls {
   /**
    * Ends with a slash, so each endpoint below appends its path without one.
    */
   public final static String Domain = System.getProperty("monshat.domain", "https://backend.example/api/v1/") ;
   public final static String Confirm = Domain + "confirm" ;
   public final static String Login = Domain + "login" ;
   public final static String ForgetPass = Domain + "change_password" ;
   public final static String ConfirmPass = Domain + "password" ;
   public final static String RecentOrders = Domain + "recent-orders" ;
   /**
    * Ends with a slash so that a path segment can be appended to it.
    */
   public final static String OrderDtls= Domain + "order/" ;
   public final static String LastOrders = Domain + "restaurant-last-orders" ;
   public final static String CancelOrder = Domain + "cancel_order" ;
   public final static String UserRestaurant = Domain + "user_restaurant" ;
   public final static String RequstWorker = Domain + "ask-for-worker/" ;
   public final static String RequstSpecialWorker = Domain + "aquire-worker" ;
   public final static String SignalToken = Domain + "register-token" ;


}
