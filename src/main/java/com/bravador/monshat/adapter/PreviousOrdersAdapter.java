/*
 * Binds a list of past orders to RecyclerView rows, one row per NewOrdersModel. Each row shows the
 * title, id, price and address behind localized labels, plus a status text chosen from the numeric
 * order status. The row's details button starts OrderDetail with the order id and the marker
 * "prev", under ActivityHelper's extra keys. The adapter's Context must be non-null once rows are
 * created or bound, since holders read resources and preferences through it.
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
import android.widget.TextView;

import com.bravador.monshat.OrderDetail;
import com.bravador.monshat.R;
import com.bravador.monshat.model.NewOrdersModel;
import com.bravador.monshat.utils.ActivityHelper;

import java.util.List;

public class PreviousOrdersAdapter extends RecyclerView.Adapter<PreviousOrdersAdapter.MyViewHolder> {
    public Context context;
    private final OnItemClickListener listener;
    /**
     * Kept as passed, not copied: the row count and every bind read this list directly, so its
     * size and order decide the rows.
     */
    private List<NewOrdersModel> models;
    LayoutInflater inflater;
    /**
     * One status field is shared by all holders and written during binding, so it holds the text
     * from the most recent bind.
     */
    String lang,status;


    public PreviousOrdersAdapter(Context context, List<NewOrdersModel> models, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.models = models;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row the right layout params.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.previousorders_models, parent, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The same model is passed to both calls, so the text and the click target always refer to
        // the row at this position.
        holder.setData(models.get(position), position);
        holder.bind(models.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView orderId, orderPrice, orderAddress,  orderTitle,orderStatus;
        private Button orderDetails;
        private LinearLayout contents;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderTitle = itemView.findViewById(R.id.orderTitle);
            contents = itemView.findViewById(R.id.contents);
            orderId = itemView.findViewById(R.id.orderId);
            orderPrice = itemView.findViewById(R.id.orderPrice);
            orderAddress = itemView.findViewById(R.id.orderAddress);
            orderStatus = itemView.findViewById(R.id.orderStatus);
            orderDetails = itemView.findViewById(R.id.orderDetails);

            // Reads the saved language on each holder creation, with "en" as the default when
            // nothing has been stored.
            if (new ActivityHelper(context).getInfo(ActivityHelper.Language, "en").equals("en"))
                lang = "_en";
            else
                lang = "";
        }

        public void setData(final NewOrdersModel currentobj, int position) {
            orderTitle.setText(currentobj.title);
            // Label and value are joined with no separator, so id 42 shows as the order_id text
            // followed directly by "42".
            orderId.setText(context.getString(R.string.order_id) + currentobj.id);
            orderPrice.setText(context.getString(R.string.req_cost) + currentobj.price);
            orderAddress.setText(context.getString(R.string.order_address) + currentobj.address);

            // The listener is set again on each bind so it captures this row's order; a recycled
            // holder would otherwise open the order it showed before.
            orderDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, OrderDetail.class)
                            .putExtra(ActivityHelper.OrderId, currentobj.id)
                            .putExtra(ActivityHelper.OrderStatus, "prev"));
                }
            });


            // Maps codes 0 to 4 to their labels. Any other code matches no case, so the shared
            // status keeps its last text, or null before any match.
            switch (currentobj.orderStatus) {
                case 0:
                    status = context.getString(R.string.preparing);
                    break;
                case 1:
                    status = context.getString(R.string.deliverd);
                    break;
                case 2:
                    status = context.getString(R.string.done);
                    break;
                case 3:
                    status = context.getString(R.string.canceled);
                    break;
                case 4:
                    status = context.getString(R.string.accepted);
                    break;
            }
            orderStatus.setText(context.getString(R.string.order_status)+status);
        }

        public void bind(final NewOrdersModel model, final OnItemClickListener listener) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NewOrdersModel model);
    }
}
