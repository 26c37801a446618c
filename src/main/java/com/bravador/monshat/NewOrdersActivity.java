/*
 * Lists new orders in a paged list. The first page is fetched on start and again on
 * pull-to-refresh, and each fetch builds a fresh adapter over the shared models list. Later pages
 * come from the server's next_page_url as the list is scrolled; they are appended to the same list
 * and reported to the adapter as an inserted range. Every request posts the stored API token, and
 * each restaurant name is read from a field suffixed by the current language.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravador.monshat.adapter.NewOrdersAdapter;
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

public class NewOrdersActivity extends AppCompatActivity {
    private RecyclerView newOrdersList;
    /**
     * Shared by the first-page load, refresh and paging, and handed to each new adapter; rows are
     * added here first and then reported to the adapter.
     */
    ArrayList<NewOrdersModel> models;
    NewOrdersAdapter adapter;
    /**
     * next_page_url is replaced after every page and read by LoadMore; lang is "_en" or "" as set
     * in onCreate.
     */
    String next_page_url, lang;
    SwipeRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.ChangeLang(this, new ActivityHelper(this).getInfo(ActivityHelper.Language, "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_orders);
        models = new ArrayList<>();
        newOrdersList = findViewById(R.id.newOrdersList);
        refresh = findViewById(R.id.refresh);
        if (new ActivityHelper(this).getInfo(ActivityHelper.Language, "en").equals("en")) {
            lang = "_en";
        } else {
            lang = "";
        }
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are dropped and the adapter told before reloading, so the new first
                // page does not land after the old rows.
                models.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                newOrdersList.getRecycledViewPool().clear();
                RequstNewOrders();
            }
        });
        RequstNewOrders();
    }

    private void RequstNewOrders() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.RecentOrders, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh spinner is stopped on every reply, before parsing, so a parse
                // failure does not leave it spinning.
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Orders sit three levels deep: data.data.data holds the page's array, and
                    // data.data also carries next_page_url.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Each order needs an integer "id" and "status" and strings "total" and
                        // "address". A missing field throws, which skips the rest of the page and
                        // the adapter setup below.
                        models.add(new NewOrdersModel(jsonObject1.getInt("id"), jsonObject1.getString("restaurant_name" + lang)
                                , jsonObject1.getString("total"), jsonObject1.getString("address"), jsonObject1.getInt("status")));
                    }
                    adapter = new NewOrdersAdapter(NewOrdersActivity.this, models, new NewOrdersAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(NewOrdersModel item) {

                        }
                    });
                    LinearLayoutManager manager = new LinearLayoutManager(NewOrdersActivity.this, LinearLayoutManager.VERTICAL, false);
                    newOrdersList.setAdapter(adapter);
                    newOrdersList.setItemAnimator(new DefaultItemAnimator());
                    newOrdersList.setLayoutManager(manager);
                    adapter.notifyItemChanged(models.size());
                    next_page_url = jsonObject.getJSONObject("data").getJSONObject("data").getString("next_page_url");
                    newOrdersList.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            LoadMore();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("api_token", new ActivityHelper(NewOrdersActivity.this).getInfo(ActivityHelper.ApiToken, ""));
                return map;
            }
        };
        MakeRequst.queue(this).add(stringRequest);
    }

    /**
     * Fetches the page at next_page_url with the same token and reply layout as the first page. It
     * appends that page's orders, then stores the URL of the page after it.
     */
    private void LoadMore() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, next_page_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        models.add(new NewOrdersModel(jsonObject1.getInt("id"), jsonObject1.getString("restaurant_name" + lang)
                                , jsonObject1.getString("total"), jsonObject1.getString("address"), jsonObject1.getInt("status")));
                    }
                    next_page_url = jsonObject.getJSONObject("data").getJSONObject("data").getString("next_page_url");
                    // The inserted range starts where the new rows begin. With 10 rows before and
                    // 5 added, the size is 15, so the start is 15 - 5 = 10 and positions 10 to 14
                    // are announced.
                    adapter.notifyItemRangeInserted(models.size() - jsonArray.length(), jsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("api_token", new ActivityHelper(NewOrdersActivity.this).getInfo(ActivityHelper.ApiToken, ""));
                return map;
            }
        };
        MakeRequst.queue(this).add(stringRequest);
    }

    /**
     * Takes a View so it can act as a layout click handler; it simply closes the list.
     */
    public void back(View view) {
        finish();
    }
}
