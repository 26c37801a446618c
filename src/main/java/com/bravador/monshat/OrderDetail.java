/*
 * Loads one order by the id in the launching intent and shows it as a list of restaurant carts
 * with their items and options, plus order-level fields such as customer, address, totals and
 * delivery type. The intent must carry the OrderStatus string, because it is compared without a
 * null check; the value "prev" hides the request-agent button. The details come from a GET to
 * Urls.OrderDtls followed by the id. Parsing fills cartModels with every item of every cart and
 * adds one DetailedCartModel per cart, each given that same list, before the adapter is attached.
 * The map button opens MapsActivity with the order's latitude and longitude. The agent button
 * sends a GET to Urls.RequstWorker for the same order id.
 */
package com.bravador.monshat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bravador.monshat.adapter.DetailedCartAdapter;
import com.bravador.monshat.model.CartModel;
import com.bravador.monshat.model.DetailedCartModel;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.MakeRequst;
import com.bravador.monshat.utils.Urls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends AppCompatActivity {

   private TextView orderId,title,total,delivary,
           ordertime,ordernotes, delivaryWay,
            address,phone,reqCost;
    /**
     * Collects the items of all carts in the order; it is never cleared.
     */
    ArrayList<CartModel> cartModels;
    /**
     * One entry per cart, in reply order; this is the adapter's data.
     */
    ArrayList<DetailedCartModel>detailedCartModels;
    private RecyclerView orderDtl;
    private ProgressBar loading;
    private Button orderAgent,showmap;
    /**
     * Holds "_en" for English and "" otherwise; it selects localized keys such as "name_en" or
     * "name".
     */
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout is inflated after the
        // language change.
        ActivityHelper.ChangeLang(this,new ActivityHelper(this).getInfo(ActivityHelper.Language,"en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        if (new ActivityHelper(this).getInfo(ActivityHelper.Language,"en").equals("en"))
        {
            lang="_en";
        }
        else
        {
            lang="";
        }
        detailedCartModels=new ArrayList<>();

        cartModels =new ArrayList<>();

        orderDtl=findViewById(R.id.orderDtl);
        title=findViewById(R.id.title);
        ordertime=findViewById(R.id.ordertime);
        ordernotes=findViewById(R.id.ordernotes);
        phone=findViewById(R.id.phone);
        reqCost=findViewById(R.id.reqCost);
        address=findViewById(R.id.address);
        orderId=findViewById(R.id.order_id);
        total=findViewById(R.id.total);
        delivary=findViewById(R.id.delivary);
        delivaryWay=findViewById(R.id.delivaryWay);
        orderAgent=findViewById(R.id.orderAgent);
        showmap=findViewById(R.id.showmap);
        loading=findViewById(R.id.loading);

        // Any OrderStatus value other than "prev" keeps the request-agent button shown.
        if (getIntent().getStringExtra(ActivityHelper.OrderStatus).equals("prev"))
        {
            orderAgent.setVisibility(View.GONE);
        }
        orderAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stands in for the button until one of RequstWorker's listeners
                // restores it.
                loading.setVisibility(View.VISIBLE);
                orderAgent.setVisibility(View.GONE);
                // Uses 0 when the intent has no OrderId extra.
                RequstWorker(getIntent().getIntExtra(ActivityHelper.OrderId,0));
            }
        });

        // The id is appended directly to the base URL, so order 57 requests Urls.OrderDtls
        // followed by "57"; no body is sent.
        JsonObjectRequest request= new JsonObjectRequest(com.android.volley.Request.Method.GET, Urls.OrderDtls+getIntent().getIntExtra(ActivityHelper.OrderId,0), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                Log.i("url",Urls.OrderDtls+getIntent().getIntExtra(ActivityHelper.OrderId,0));
                try {


                    // The order sits under data.data and holds a "carts" array; each cart has
                    // "restaurant", "cartitems" and an "order" object.
                    JSONObject order= response.getJSONObject("data").getJSONObject("data");

                    // jsonArray is declared here and reused for each item's cart_options array.
                    JSONArray jsonArray, orderdetails=order.getJSONArray("carts");

                    for (int j = 0; j < orderdetails.length(); j++) {

                        JSONObject jObject = orderdetails.getJSONObject(j);
                        JSONArray cartItems=jObject.getJSONArray("cartitems");

                        for (int i = 0; i < cartItems.length(); i++) {

                            JSONObject object = cartItems.getJSONObject(i);
                            jsonArray = object.getJSONArray("cart_options");
                            ArrayList<String> option = new ArrayList<>();

                            for (int x = 0; x < jsonArray.length(); x++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                JSONObject object1 = jsonObject.getJSONObject("option");

                                // Each option becomes one display line: the localized name, three
                                // spaces, the price, a space and the currency string.
                                option.add(object1.getString("name" + lang) + "   " + object1.getString("price") + " " + getString(R.string.currency));
                            }
                            // Arguments in order: restaurant id, item id, cart id, cart-item id,
                            // localized item name, option lines, quantity, and price read as an
                            // int.
                            cartModels.add(new CartModel(
                                     jObject.getJSONObject("restaurant").getInt("id"),
                                    object.getInt("item_id"), object.getInt("cart_id"),
                                    object.getInt("id"), object.getJSONObject("items").getString("name" + lang),
                                    option,
                                    object.getInt("quantity"), object.getInt("price")));
                        }

                        // These header views are set inside the cart loop, so they are rewritten
                        // for each cart; order_time and notes come from the current cart's order
                        // object, so the last cart's values remain.
                        orderId.setText(Html.fromHtml(getString(R.string.name)+order.getJSONObject("user").getString("name")));
                        phone.setText(Html.fromHtml(getString(R.string.ownerphone)+order.getJSONObject("user").getString("mobile")));
                        address.setText(Html.fromHtml(getString(R.string.address)+order.getString("address")));
                        title.setText(Html.fromHtml(getString(R.string.order)+order.getString("id")));
                        total.setText(Html.fromHtml(getString(R.string.total)+order.getString("total")));
                        delivary.setText(Html.fromHtml(getString(R.string.cost) + order.getString("delivery_cost")));
                        ordertime.setText(Html.fromHtml(getString(R.string.ordertime)+jObject.getJSONObject("order").getString("order_time")));
                        // org.json returns the text "null" for a JSON null, so that text is
                        // replaced with the localized "none" string.
                        ordernotes.setText(Html.fromHtml(getString(R.string.notes) + (jObject.getJSONObject("order").getString("notes").equals("null")?getString(R.string.none):jObject.getJSONObject("order").getString("notes"))));
                        // Required cost is delivery_cost plus total as doubles, e.g. "10" and
                        // "45.5" give 55.5; a non-numeric value throws NumberFormatException,
                        // which the JSONException catch below does not handle.
                        reqCost.setText(Html.fromHtml(getString(R.string.required_cost)+(Double.parseDouble(order.getString("delivery_cost"))+Double.parseDouble(order.getString("total")))));
                        // A deliveryway of "0" shows the single-order label; any other value shows
                        // the multiple-orders label.
                        delivaryWay.setText(Html.fromHtml(getString(R.string.bdelivaryway)+ (order.getString("deliveryway").equals("0")?getString(R.string.one_order):getString(R.string.multi_orders))));

                        // restaurant_id is read as a string and parsed, while the restaurant name
                        // comes from the nested restaurant object; restaurant_address is taken
                        // from the order level.
                        detailedCartModels.add(new DetailedCartModel(Integer.parseInt(jObject.getString("restaurant_id")),
                                jObject.getInt("id"),order.getString("restaurant_address") ,
                                cartModels,jObject.getJSONObject("restaurant").getString("name"+lang),
                                jObject.getString("total_items")));

                        // The listener is replaced on every cart, but each version reads the same
                        // order-level coordinates from the captured response, and parses them only
                        // when tapped.
                        showmap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    startActivity(new Intent(OrderDetail.this,MapsActivity.class).putExtra(ActivityHelper.Lat,Double.parseDouble(response.getJSONObject("data").getJSONObject("data").getString("latitude"))).putExtra(ActivityHelper.Lon,Double.parseDouble(response.getJSONObject("data").getJSONObject("data").getString("longitude"))));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Created only after every cart has parsed; item taps do nothing.
                    final DetailedCartAdapter adapter = new DetailedCartAdapter(OrderDetail.this, detailedCartModels, new DetailedCartAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(DetailedCartModel item) {

                        }
                    });

                    orderDtl.setAdapter(adapter);
                    orderDtl.setItemAnimator(new DefaultItemAnimator());
                    orderDtl.setLayoutManager(new LinearLayoutManager(OrderDetail.this,LinearLayoutManager.VERTICAL,false));
                    orderDtl.setNestedScrollingEnabled(false);
                    orderDtl.setHasFixedSize(true);
                    adapter.notifyItemChanged(detailedCartModels.size());


                } catch (JSONException e) {
                    // When any field fails to parse, the adapter is never attached, so the list
                    // stays empty even for carts that parsed earlier.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestQueue requestQueue= MakeRequst.queue(this);
        requestQueue.add(request);
    }

    /**
     * GETs Urls.RequstWorker followed by the order id; on success it toasts the localized data.msg
     * and the screen stays open.
     */
    private void RequstWorker(final int id) {
        JsonObjectRequest requestWorker= new JsonObjectRequest(com.android.volley.Request.Method.GET, Urls.RequstWorker+ id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The button comes back before parsing, so a reply without "data" still leaves
                    // it usable for another try.
                    loading.setVisibility(View.GONE);
                    orderAgent.setVisibility(View.VISIBLE);
                    JSONObject jsonObject= response.getJSONObject("data");
                    Toast.makeText(OrderDetail.this,jsonObject.getString("msg"+lang),Toast.LENGTH_SHORT).show();
                    Log.e("response",jsonObject.toString());
                    Log.e("url",Urls.RequstWorker+ id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the button comes back without any message.
                loading.setVisibility(View.GONE);
                orderAgent.setVisibility(View.VISIBLE);
            }
        });

        RequestQueue requestQueueWorker= MakeRequst.queue(OrderDetail.this);
        requestQueueWorker.add(requestWorker);
    }

    /**
     * Closes the screen; it has the signature a layout's android:onClick attribute needs.
     */
    public void back(View view) {
        finish();
    }
}
