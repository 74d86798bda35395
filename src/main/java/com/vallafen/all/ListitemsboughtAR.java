/*
 * Shows the local cart and sends it to a store as a Firebase order. onCreate copies every cart row
 * into itemArrayList, which feeds both the list adapter and sendOrder, and shows the SQL price sum
 * as the total. sendOrder writes each product, the totals and four false status flags under one
 * new order node. It then passes the order id, plus the store and customer extras this screen was
 * started with, on to ordersyoumadear and closes.
 */
package com.vallafen.all;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The cart: the items picked in a store, their total, and sending them as an order to the store.
 */
public class ListitemsboughtAR extends AppCompatActivity {

    private ListView listView;
    private TextView ttl;
    private Button sendorder;
    /**
     * Snapshot of the cart taken in onCreate; rows added to the table afterwards are neither
     * listed nor sent.
     */
    private ArrayList<myDataClass> itemArrayList;
    DatabaseHelper mDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listitemsbought);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        listView = (ListView) findViewById(R.id.listofitemsbought);
        ttl = (TextView) findViewById(R.id.totalpriceofitems);
        sendorder = (Button) findViewById(R.id.sendorder);
        mDatabaseHelper = new DatabaseHelper(this);
        itemArrayList = new ArrayList<>();

        Cursor data = mDatabaseHelper.getDataOfTableAR();
        while (data.moveToNext()) {
            // Columns are read by name, so the table's column order doesn't matter; myDataClass
            // gets the name, quantity and price in that order.
            itemArrayList.add(new myDataClass(data.getString(data.getColumnIndex("NAME")), data.getString(data.getColumnIndex("QUANTITY")), data.getString(data.getColumnIndex("PRICE"))));
        }
        data.close();
        listView.setAdapter(new MyAppAdapter(itemArrayList, this));
        // The total is the SQL sum, not a sum over the list, and it shows "0" for an empty cart.
        ttl.setText(mDatabaseHelper.getPriceSumAR());

        sendorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });
    }

    private void sendOrder() {
        // An empty cart writes nothing to Firebase and stays on this screen.
        if (itemArrayList.isEmpty()) {
            Toast.makeText(this, "السلة فارغة", Toast.LENGTH_LONG).show();
            return;
        }
        // These extras must be present. mob must hold at least four characters, or the substring
        // below throws.
        String store = getIntent().getStringExtra("username");
        String nameofcus = getIntent().getStringExtra("nameofcus");
        String mob = getIntent().getStringExtra("mob");
        // the customer's order node is keyed by the name followed by the last four digits of the mobile number
        String orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        DatabaseReference order = FirebaseDatabase.getInstance().getReference().child("Orders").child(store)
                .child(nameofcus + mob.substring(mob.length() - 4)).child(orderid);
        // Products are keyed by their list index, 0, 1, 2 and so on, and each carries a name and a
        // price.
        for (int i = 0; i < itemArrayList.size(); i++) {
            order.child("Products").child(String.valueOf(i)).child("ProductName").setValue(itemArrayList.get(i).getProdaname());
            order.child("Products").child(String.valueOf(i)).child("ProductPrice").setValue(itemArrayList.get(i).getPrice());
        }
        order.child("orderdate").setValue(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // The count and the value are stored as strings; orderValue repeats the shown total, such
        // as "15.0".
        order.child("orderitemcount").setValue(String.valueOf(itemArrayList.size()));
        order.child("orderValue").setValue(mDatabaseHelper.getPriceSumAR());
        order.child("customername").setValue(nameofcus);
        // Every new order starts with all four status flags false; the fields of Orders read these
        // same keys.
        order.child("orderReady").setValue(false);
        order.child("orderShipped").setValue(false);
        order.child("orderDelivered").setValue(false);
        order.child("orderRejected").setValue(false);

        Intent intent = new Intent(ListitemsboughtAR.this, ordersyoumadear.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("storeid", store);
        intent.putExtra("nameofcus", nameofcus);
        intent.putExtra("mob", mob);
        intent.putExtra("nameid", getIntent().getStringExtra("nameid"));
        intent.putExtra("specialtyid", getIntent().getStringExtra("specialtyid"));
        intent.putExtra("lat", getIntent().getStringExtra("lat"));
        intent.putExtra("lng", getIntent().getStringExtra("lng"));
        intent.putExtra("pharmacy_name", getIntent().getStringExtra("pharmacy_name"));
        intent.putExtra("pharmacy_disc", getIntent().getStringExtra("pharmacy_disc"));
        intent.putExtra("storeicon", getIntent().getStringExtra("storeicon"));
        startActivity(intent);
        // finish removes the cart screen, so Back from the orders screen doesn't return to it.
        finish();
    }

    public class MyAppAdapter extends BaseAdapter {

        public List<myDataClass> parkingList;
        public Context context;

        private MyAppAdapter(List<myDataClass> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the row; getView reads parkingList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Its TextViews are
                // cached in a ViewHolder tag, so reuse skips findViewById.
                convertView = getLayoutInflater().inflate(R.layout.listcontentbought, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.boughtname);
                viewHolder.amount = (TextView) convertView.findViewById(R.id.boughtamount);
                viewHolder.price = (TextView) convertView.findViewById(R.id.boughtprice);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(parkingList.get(position).getProdaname());
            viewHolder.amount.setText(parkingList.get(position).getAmount());
            viewHolder.price.setText(parkingList.get(position).getPrice());
            return convertView;
        }

        public class ViewHolder {
            TextView name, amount, price;
        }
    }
}
