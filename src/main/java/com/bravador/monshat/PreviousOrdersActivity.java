/*
 * Shows the user's earlier orders in a vertical list, fetched page by page with Volley POST
 * requests that send the stored api_token. onCreate applies the saved language, picks the JSON key
 * suffix for restaurant names and starts the first page load, and a pull-to-refresh empties the
 * list and loads the first page again. Each first-page response builds the adapter over the shared
 * models list, records next_page_url and attaches an endless-scroll listener whose onLoadMore
 * calls LoadMore. LoadMore appends the following page to that same list and advances
 * next_page_url, so both request paths share these two fields.
 */
package com.bravador.monshat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravador.monshat.adapter.PreviousOrdersAdapter;
import com.bravador.monshat.interfaces.EndlessRecyclerViewScrollListener;
import com.bravador.monshat.model.NewOrdersModel;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.MakeRequst;
import com.bravador.monshat.utils.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousOrdersActivity extends AppCompatActivity {
    private RecyclerView prevList;
    private PreviousOrdersAdapter adapter;
    /**
     * Created once in onCreate and never reassigned, so every adapter built here reads this same
     * list: both loaders append to it and refresh empties it.
     */
    ArrayList<NewOrdersModel> models;
    SwipeRefreshLayout refresh;
    /**
     * Next page address taken from the latest response; LoadMore posts to it and then replaces it.
     */
    String next_page_url;
    /**
     * Suffix added to the "restaurant_name" key: "_en" reads "restaurant_name_en" when the saved
     * language is "en", and any other language reads plain "restaurant_name".
     */
    String lang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is switched before super.onCreate and setContentView so the layout inflates
        // with strings in the saved language, defaulting to "en".
        ActivityHelper.ChangeLang(this,new ActivityHelper(this).getInfo(ActivityHelper.Language,"en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_orders);
        models=new ArrayList<>();
        prevList = findViewById(R.id.prevList);
        refresh=findViewById(R.id.refresh);
        if (new ActivityHelper(this).getInfo(ActivityHelper.Language,"en").equals("en")){
            lang="_en";
        }
        else {
            lang="";
        }

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter told before reloading, so the adapter's
                // count matches the empty list; clearing the recycled view pool keeps old row
                // views from being reused for the new data.
                models.clear();
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                prevList.getRecycledViewPool().clear();
                RequstPrevOrders();
            }
        });
        RequstPrevOrders();
    }


    /**
     * Loads the first page. Every call builds a new adapter and layout manager and adds one more
     * scroll listener; the earlier listeners keep their replaced layout manager, which shows no
     * rows, so only the newest one calls LoadMore.
     */
    private void RequstPrevOrders() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.LastOrders,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The refresh spinner is stopped on success here and on failure in the
                        // error listener, so a refresh never leaves it spinning after a reply.
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Orders sit three levels deep, at data.data.data in the response.
                            JSONArray orders = jsonObject.getJSONObject("data").getJSONObject("data").getJSONArray("data");

                            for(int orderscount =0; orderscount<orders.length();orderscount++){
                                JSONObject currentorder = orders.getJSONObject(orderscount);
                                // A missing key throws JSONException: rows added before it stay in
                                // models, but the adapter setup below is skipped for this
                                // response.
                                models.add(new NewOrdersModel(currentorder.getInt("id"),currentorder.getString("restaurant_name"+lang),currentorder.getString("total"),currentorder.getString("address"),currentorder.getInt("status")));
                            }
                            // Tapping an item does nothing on this screen.
                            adapter = new PreviousOrdersAdapter(PreviousOrdersActivity.this, models, new PreviousOrdersAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(NewOrdersModel item) {

                                }
                            });
                            final LinearLayoutManager layoutManager = new LinearLayoutManager(PreviousOrdersActivity.this, LinearLayoutManager.VERTICAL, false);
                            prevList.setAdapter(adapter);
                            prevList.setItemAnimator(new DefaultItemAnimator());
                            prevList.setLayoutManager(layoutManager);
                            adapter.notifyItemChanged(models.size());
                            // The next page address comes from the same inner "data" object that
                            // holds the orders array.
                            next_page_url =jsonObject.getJSONObject("data").getJSONObject("data").getString("next_page_url");
                            // The listener watches this layout manager and calls onLoadMore as
                            // scrolling nears the end, which fetches the page at next_page_url.
                            prevList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                    LoadMore();
                                }
                            });


                        } catch (JSONException e) {
                            // Parse errors are only logged; the list keeps whatever rows were
                            // added.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                    }
                }
        )
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // The token is read from stored info, with an empty string as the default when
                // none is saved.
                params.put("api_token",new ActivityHelper(PreviousOrdersActivity.this).getInfo(ActivityHelper.ApiToken,""));

                return params;
            }
        };
        // Every request goes through the app's one RequestQueue.
        RequestQueue requestQueue = MakeRequst.queue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Posts to next_page_url and adds its rows to the shared models list.
     */
    private void LoadMore() {
        // Appends to the adapter built by RequstPrevOrders, so it expects a first page to have
        // loaded already.
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                next_page_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray orders = jsonObject.getJSONObject("data").getJSONObject("data").getJSONArray("data");

                            for(int orderscount =0; orderscount<orders.length();orderscount++){
                                JSONObject currentorder = orders.getJSONObject(orderscount);
                                models.add(new NewOrdersModel(currentorder.getInt("id"),currentorder.getString("restaurant_name"+lang),currentorder.getString("total"),currentorder.getString("address"),currentorder.getInt("status")));
                            }
                            // Only the new tail is announced: with 20 rows before and 10 parsed,
                            // size is 30, so the range starts at 30 - 10 = 20 and covers 10 rows.
                            adapter.notifyItemRangeInserted(models.size() - orders.length(), orders.length());
                            // Moving to the following page means the next onLoadMore fetches the
                            // page after this one.
                            next_page_url =jsonObject.getJSONObject("data").getJSONObject("data").getString("next_page_url");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // Failures are ignored and next_page_url stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        )
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // Same token parameter as the first-page request.
                params.put("api_token",new ActivityHelper(PreviousOrdersActivity.this).getInfo(ActivityHelper.ApiToken,""));

                return params;
            }
        };
        RequestQueue requestQueue = MakeRequst.queue(this);
        requestQueue.add(postRequest);
    }


    /**
     * Closes the screen; the View parameter lets it act as a click handler.
     */
    public void back(View view) {
        finish();
    }
}
