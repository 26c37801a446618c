/*
 * Lists new orders as cards with title, id, cost, address and a status label mapped from a numeric
 * code. setData sets two buttons per card: accept opens OrderDetail with the order id and the
 * status "new" as extras, and reject posts a cancel request, showing a progress bar in place of
 * the button until the server replies. The reply's localized message is shown in a toast, read
 * from "msg_en" or "msg" according to the language each holder reads once when it is created.
 * Requests go through MakeRequst.queue with the adapter's context.
 */
package com.bravador.monshat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bravador.monshat.OrderDetail;
import com.bravador.monshat.R;
import com.bravador.monshat.model.NewOrdersModel;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.MakeRequst;
import com.bravador.monshat.utils.Urls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrdersAdapter extends RecyclerView.Adapter<NewOrdersAdapter.MyViewHolder> {

    /**
     * Holders use this context for strings, toasts, the request queue and starting activities, and
     * the holder constructor reads it, so it must be set before any holder is created.
     */
    public Context context;
    private List<NewOrdersModel> models;
    LayoutInflater inflater;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(NewOrdersModel item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTitle, orderId,orderAddress,orderPrice,
                orderStatus;
        private Button accept,reject;
        private LinearLayout contents;
        private ProgressBar loading;
        /**
         * Label for the current code; codes outside 0 to 4 match no case, so it keeps its earlier
         * value.
         */
        String status;
        /**
         * "_en" or empty, appended to the "msg" key in replies.
         */
        String  lang;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderTitle=itemView.findViewById(R.id.orderTitle);
            accept=itemView.findViewById(R.id.orderAgent);
            contents =itemView.findViewById(R.id.contents);
            orderId=itemView.findViewById(R.id.orderId);
            orderPrice=itemView.findViewById(R.id.orderPrice);
            orderAddress=itemView.findViewById(R.id.orderAddress);
            orderStatus=itemView.findViewById(R.id.orderStatus);

            reject= itemView.findViewById(R.id.reject);
            loading=itemView.findViewById(R.id.loading);
            // The saved language is read once per holder, so holders already made keep their
            // suffix.
            if (new ActivityHelper(context).getInfo(ActivityHelper.Language,"en").equals("en")){
                lang="_en";
            }
            else {
                lang="";
            }

        }

        public void setData(final NewOrdersModel currentobj, int position) {
            orderTitle.setText(currentobj.title);
            orderId.setText(context.getString(R.string.order_id)+currentobj.id);
            orderPrice.setText(context.getString(R.string.req_cost)+currentobj.price);
            orderAddress.setText(context.getString(R.string.order_address)+currentobj.address);
            // Codes map to labels: 0 preparing, 1 delivered, 2 done, 3 canceled, 4 accepted;
            // status 4, for example, shows the accepted string after the order status label.
            switch (currentobj.orderStatus){
                case 0:
                    status=context.getString(R.string.preparing);
                    break;
                case 1:
                    status=context.getString(R.string.deliverd);
                    break;
                case 2:
                    status=context.getString(R.string.done);
                    break;
                case 3:
                    status=context.getString(R.string.canceled);
                    break;
                case 4:
                    status=context.getString(R.string.accepted);
                    break;
            }
            orderStatus.setText(context.getString(R.string.order_status)+status);
            // Listeners are set again on each bind and capture currentobj, so a recycled card acts
            // on the order it shows now.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen from the adapter's context, passing the order id and
                    // the status "new".
                    context.startActivity(new Intent(context,OrderDetail.class).putExtra(ActivityHelper.OrderId,currentobj.id).putExtra(ActivityHelper.OrderStatus,"new"));
                }
            });
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is queued, then the reject button is hidden and the spinner
                    // shown until the reply or error listener restores them.
                    RequstCancel(currentobj.id);
                    loading.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.GONE);
                }
            });

        }

        public void bind(final NewOrdersModel currentobj, final OnItemClickListener listener) {

        }

        /**
         * GETs Urls.RequstWorker with the id appended, then restores the accept button and toasts
         * the reply's message.
         */
        private void RequstWorker(int id) {
            JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, Urls.RequstWorker + id, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        loading.setVisibility(View.GONE);
                        accept.setVisibility(View.VISIBLE);
                        // The message sits under data, as "msg_en" or "msg".
                        JSONObject newresponse = response.getJSONObject("data");
                        Toast.makeText(context, newresponse.getString("msg"+lang), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.setVisibility(View.GONE);
                    accept.setVisibility(View.VISIBLE);
                }
            });
            RequestQueue requestQueue = MakeRequst.queue(context);
            requestQueue.add(jsonObjectRequest);
        }


        /**
         * Posts the order id and token to Urls.CancelOrder and toasts the localized message from
         * the reply.
         */
        private void RequstCancel(final int order_id) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.CancelOrder,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Views are restored before parsing, so a reply that fails to
                                // parse still hides the spinner.
                                loading.setVisibility(View.GONE);
                                reject.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject newresponse = jsonObject.getJSONObject("data");
                                Toast.makeText(context, newresponse.getString("msg"+lang), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.setVisibility(View.GONE);
                            reject.setVisibility(View.VISIBLE);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The id is sent as its decimal string.
                    params.put("order_id", order_id + "");
                    params.put("api_token", new ActivityHelper(context).getInfo(ActivityHelper.ApiToken,""));
                    return params;
                }
            };
            RequestQueue requestQueue = MakeRequst.queue(context);
            requestQueue.add(postRequest);
        }


    }

    /**
     * The context is stored for the holders; the inflater is made only when it is non-null.
     */
    public NewOrdersAdapter(Context ctx, List<NewOrdersModel> models, OnItemClickListener listener) {
        this.context = ctx;
        this.models = models;
        this.listener=listener;
        if (ctx != null) {
            inflater = LayoutInflater.from(ctx);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the neworders_model layout; the holder constructor reads context at this point.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.neworders_model, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // setData sets all the row's views and buttons.
        holder.setData(models.get(position), position);
        holder.bind(models.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
