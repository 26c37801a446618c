/*
 * Tests the order detail screen opened through a new order's accept button. It checks the order's
 * fields and one card per cart, each with its own nested items list. It also covers notes, the
 * delivery way, the worker request button and the map.
 */
package com.bravador.monshat;

import static com.bravador.monshat.NewOrdersActivityTest.loaded;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends AppTest {

    /** Opens the detail of a new order's row through its accept button. */
    static OrderDetail detail(int position) throws Exception {
        NewOrdersActivity newOrders = NewOrdersActivityTest.newOrders();
        loaded(newOrders, R.id.newOrdersList, 5).getChildAt(position).findViewById(R.id.orderAgent).performClick();
        OrderDetail detail = next(newOrders, OrderDetail.class);
        // The order at position 0, order 101, has two carts and the one at position 1 has one, so
        // the helper waits for that many cards.
        loaded(detail, R.id.orderDtl, position == 0 ? 2 : 1);
        return detail;
    }

    @Test
    public void showsTheOrderAndOneCardPerCartWithItsOwnItems() throws Exception {
        OrderDetail detail = detail(0);
        assertEquals("Order: 101", text(detail, R.id.title));
        assertEquals("Customer: أحمد علي", text(detail, R.id.order_id));
        assertEquals("Phone: 0551111111", text(detail, R.id.phone));
        assertEquals("Address: حي النرجس، شارع 10", text(detail, R.id.address));
        assertEquals("Total: 77", text(detail, R.id.total));
        assertEquals("Delivery cost: 10", text(detail, R.id.delivary));
        assertEquals("Order time: 2026-12-01 13:00", text(detail, R.id.ordertime));
        assertEquals("Notes: None", text(detail, R.id.ordernotes));
        // 87.0 is the total 77 plus the delivery cost 10, printed as a double.
        assertEquals("Required cost: 87.0", text(detail, R.id.reqCost));
        assertEquals("Delivery way: Several orders", text(detail, R.id.delivaryWay));

        RecyclerView carts = detail.findViewById(R.id.orderDtl);
        View first = carts.getChildAt(0);
        assertEquals("Restaurant: Oasis Restaurant", text(first, R.id.restaurant));
        assertEquals("Restaurant address: شارع الملك فهد، الرياض", text(first, R.id.restaurantAddress));
        // A cart's required cost is its own figure, not the order's total of 77.
        assertEquals("Required cost: 59.0", text(first, R.id.total));
        // Each card holds its own nested list, so items are counted per cart.
        RecyclerView items = first.findViewById(R.id.innercartitems);
        assertEquals(2, items.getAdapter().getItemCount());
        View shawarma = items.getChildAt(0);
        assertEquals("Shawarma", text(shawarma, R.id.item_name));
        assertEquals("Quantity: 1", text(shawarma, R.id.quantity));
        assertEquals("Price: 15", text(shawarma, R.id.price));
        // Each addition shows its name, spaces, price and SAR, and ends in a newline.
        assertEquals("Extra cheese   3 SAR\n", text(shawarma, R.id.additional));
        // An item with no additions hides the additional view rather than leaving it empty.
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.additional).getVisibility());

        View second = carts.getChildAt(1);
        assertEquals("Restaurant: Palm Sweets", text(second, R.id.restaurant));
        RecyclerView sweets = second.findViewById(R.id.innercartitems);
        assertEquals(1, sweets.getAdapter().getItemCount());
        assertEquals("Kunafa", text(sweets.getChildAt(0), R.id.item_name));
    }

    @Test
    public void showsNotesAndASingleDeliveryWay() throws Exception {
        OrderDetail detail = detail(1);
        assertEquals("Notes: بدون بصل", text(detail, R.id.ordernotes));
        assertEquals("Delivery way: One order", text(detail, R.id.delivaryWay));
    }

    @Test
    public void asksForAWorkerAndBringsTheButtonBack() throws Exception {
        OrderDetail detail = detail(0);
        View button = detail.findViewById(R.id.orderAgent);
        button.performClick();
        // The button hides while the request is pending.
        assertEquals(View.GONE, button.getVisibility());
        await(() -> "A worker was asked for".equals(ShadowToast.getTextOfLatestToast()));
        // The button is shown again once the server has answered.
        assertEquals(View.VISIBLE, button.getVisibility());
        // The server flags the order itself.
        assertEquals(true, api.data.getJSONArray("orders").getJSONObject(0).getBoolean("worker_requested"));
    }

    @Test
    public void theMapMarksTheOrderAndCentresOnIt() throws Exception {
        OrderDetail detail = detail(0);
        detail.findViewById(R.id.showmap).performClick();
        MapsActivity map = next(detail, MapsActivity.class);
        // The map fragment's view is a TextView whose text lists the marker's position and the
        // camera's target.
        String shown = ((android.widget.TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        // Both are the order's coordinates, so the camera centres on the marker.
        assertEquals("Order position: 24.7136,46.6753\ncamera: 24.7136,46.6753", shown);
    }
}
