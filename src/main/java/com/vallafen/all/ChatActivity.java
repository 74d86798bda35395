/*
 * Full-screen customer support chat that reads and writes messages straight to a database over
 * JDBC and shows them in a RecyclerView with reversed layout. A Timer fires every five seconds,
 * and each tick starts a new thread that runs a SyncData task with an empty query, which only
 * reloads the messages. The send button runs a SyncData with the insert statement, so the message
 * is stored before the reload. SyncData gets a connection from ConnectionClass and replaces the
 * shared itemArrayList field with the query result. Its onPostExecute then installs a fresh
 * MyAppAdapter over that list, or shows an error toast driven by the shared success flag.
 */
package com.vallafen.all;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends AppCompatActivity {

    RecyclerView listOfMessage;
    EmojiconEditText emojiconEditText;
    ImageView emojiButton, submitButton;
    EmojIconActions emojIconActions;
    RelativeLayout activity_chat;
    /**
     * Written by the background work of the latest SyncData and read in its onPostExecute to
     * choose between the error toast and rebuilding the list; all SyncData tasks share this one
     * flag.
     */
    private boolean success = false;
    private ConnectionClass connectionClass;
    /**
     * Replaced by a new list on each successful query; onPostExecute builds its adapter over
     * whatever list this field holds at that moment.
     */
    private ArrayList<ClassListChat> itemArrayList;
    private RecyclerView.Adapter myAppAdapter;
    private Button send;
    private EditText themsg;
    Handler handler = new Handler();
    /**
     * Period in milliseconds between chat reloads, passed to the Timer as its fixed rate.
     */
    int delay = 5000;
    /**
     * Created in onCreate and cancelled in onDestroy, so no further reload ticks are scheduled
     * once the activity is destroyed.
     */
    Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        emojiButton = (ImageView) findViewById(R.id.emoji_button);
        submitButton = (ImageView) findViewById(R.id.submit_button);
        emojiconEditText = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        activity_chat = (RelativeLayout) findViewById(R.id.activity_chat);
        // Ties the emoji button, the emoji edit text and the root chat layout together through the
        // emoji library.
        emojIconActions = new EmojIconActions(getApplicationContext(), activity_chat, emojiButton, emojiconEditText);


        // Reload the chat messages every 5 seconds
        TimerTask reloadTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick starts a fresh thread that prepares a Looper and then builds and
                // executes a SyncData task; the empty query makes SyncData skip the insert and
                // only reload the messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        SyncData chatSync = new SyncData();
                        chatSync.setQuery("");
                        chatSync.execute();
                    }
                }).start();
            }
        };
        timer = new Timer();
        // The zero initial delay loads the chat at once; fixed-rate scheduling then aims ticks at
        // 0, 5000, 10000 ms and so on from that first run.
        timer.scheduleAtFixedRate(reloadTask, 0l, delay);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String message = emojiconEditText.getText().toString();
                    SyncData chatSync = new SyncData();
                    chatSync.setMessage(message);
                    // The three placeholders are bound in doInBackground with the formatted date,
                    // the typed text and the nameid intent extra; the remaining columns are fixed
                    // literals.
                    String inquery = "Insert into CustomerSupportChat values(?,?,'Customer','3',?,'1','1') ";
                    chatSync.setQuery(inquery);
                    chatSync.execute();
                    // Clearing the field right after execute does not affect the send, because
                    // setMessage has already copied the text into the task.
                    emojiconEditText.setText("");
                    emojiconEditText.requestFocus();

                } catch (Exception ex) {
                    Log.e("ActivityName", "Exception caused by editText " + ex.toString());

                }

            }

        });

        connectionClass = new ConnectionClass();
        itemArrayList = new ArrayList<ClassListChat>();

        listOfMessage = (RecyclerView) findViewById((R.id.list_of_message));
        // Starts with an adapter over the still empty list; every successful reload later replaces
        // it with a new adapter over the loaded list.
        MyAppAdapter adapter = new MyAppAdapter(itemArrayList, ChatActivity.this);
        listOfMessage.setAdapter(adapter);

        LinearLayoutManager llmanager = new LinearLayoutManager(ChatActivity.this);
        // With reverse layout, item 0 is drawn at the bottom; since the query orders by MessageID
        // descending, the newest message ends up at the bottom of the list.
        llmanager.setReverseLayout(true);

        listOfMessage.setLayoutManager(llmanager);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops future reload ticks; a reload that has already started can still run to its end.
        timer.cancel();
    }

    /**
     * Binds ClassListChat entries to listcontentstorechat rows: messages from Store go on the left
     * in messageStore, and all others go on the right in messageText.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        public List<ClassListChat> parkingList;
        public Context context;
        private ArrayList<ClassListChat> mOriginalValues; // Original Values
        private ArrayList<ClassListChat> mDisplayedValues;
        ArrayList<ClassListChat> arraylist;


        /**
         * Swaps the list read by onBindViewHolder and redraws; the row count still comes from
         * arraylist, which is only filled in the constructor.
         */
        public void refresh(List<ClassListChat> parkingList) {
            this.parkingList = parkingList;
            notifyDataSetChanged();
        }


        /**
         * Copies the given list into arraylist once; getItemCount reads that copy, so the number
         * of rows stays the size the list had at construction.
         */
        private MyAppAdapter(List<ClassListChat> parkingList, Context context) {
            this.parkingList = parkingList;
            this.context = context;
            arraylist = new ArrayList<ClassListChat>();
            this.arraylist.addAll(parkingList);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView messageText, messageUser, messageTime, messageStore;

            public ViewHolder(View v) {
                super(v);
                messageText = (TextView) v.findViewById(R.id.message_text);
                messageUser = (TextView) v.findViewById(R.id.message_user);
                messageTime = (TextView) v.findViewById(R.id.message_time);
                messageStore = (TextView) v.findViewById(R.id.message_text_store);


            }
        }


        /**
         * Inflates each row without attaching it to the parent, leaving attachment to the
         * RecyclerView.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcontentstorechat, parent, false);
            MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder(view);



            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int i) {
            holder.messageUser.setText(parkingList.get(i).getMessageUser());
            holder.messageTime.setText(DateFormat.format("dd-MM-yyyy (HH:mm:ss)"
                    , parkingList.get(i).getMessageTime()));

            // This test reads the sender text that was just set from getMessageUser. Store rows
            // get a 45 px top margin and left alignment, and all other rows get 2 px and right
            // alignment.
            if (holder.messageUser.getText().toString().equals("Store")){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin =  45 ;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.messageUser.setLayoutParams(layoutParams);
                holder.messageStore.setText(parkingList.get(i).getMessageOther());
            }

            else{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin =  2 ;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.messageUser.setLayoutParams(layoutParams);
                holder.messageText.setText(parkingList.get(i).getMessageText());
            }

            // A text view the branch above left empty is hidden, so a row shows only the side that
            // was filled.
            if (holder.messageText.getText().toString().equals("")){
                holder.messageText.setVisibility(View.GONE);
            }

            if (holder.messageStore.getText().toString().equals("")){
                holder.messageStore.setVisibility(View.GONE);
            }
            // Because the holder is not recyclable, each bound row keeps its own views, and a view
            // set to GONE here is never reused for another row.
            holder.setIsRecyclable(false);


        }

        @Override
        public int getItemCount() {
            return arraylist.size();

        }


    }


    /**
     * Runs one optional insert and then the message read. Callers set the query (empty for a read
     * only) and, for a send, the message before execute.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;
        String editTextData;
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = df.format(c);
        /**
         * The default is the insert statement, so a task executed without setQuery inserts
         * whatever editTextData holds.
         */
        String inquery = "Insert into CustomerSupportChat values(?,?,'Customer','3',?,'1','1') ";

        public void setMessage(String editTextData) {
            this.editTextData = editTextData;
        }

        public void setQuery(String inquery) {
            this.inquery = inquery;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The Runnable is called directly with run() rather than started on a thread, so all
            // of its work finishes on this background thread before msg is returned.
            new Runnable() {
                @Override
                public void run() {
                    try {
                        Connection con = connectionClass.CONN();        //Connection Object
                        // With no connection, the list stays as it was and the connection message
                        // is shown as an error.
                        if (con == null) {
                            success = false;
                            msg = "Sorry something went wrong,Please check your internet connection";
                        } else {

                            Date c = Calendar.getInstance().getTime();
                            // Formats the current date as month/day/four-digit year separated by
                            // slashes; this text fills the first insert parameter.
                            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                            String formattedDate = df.format(c);
                            System.out.println("it isssssssssssssssssssssssssssssssssssssssssaaaaaaaaaaaaaaaaaaaa" + formattedDate);


                            // Only a non-null, non-empty query runs the insert; the polling task
                            // passes an empty string and so skips straight to the read.
                            if (inquery != null && !inquery.isEmpty()) {
                                PreparedStatement insert = con.prepareStatement(inquery);
                                insert.setString(1, formattedDate);
                                insert.setString(2, editTextData);
                                // If the nameid extra is missing, String.valueOf turns the null
                                // into the text "null", and that text is what gets bound.
                                insert.setString(3, String.valueOf(getIntent().getStringExtra("nameid")));
                                insert.executeUpdate();
                            }

                            String name = getIntent().getStringExtra("name");
                            // Joins each chat row to its customer and store, keeps only the rows
                            // whose customer name equals the name extra, and orders them newest
                            // first by MessageID.
                            String query = "Select MessageID,MessageDate,MessageText,SenderType,MessageRecieved,MessageReaded,CustomerData.CustomerName,StoresData.StoreEnglishName,StoresData.StoreArabicName FROM CustomerSupportChat " +
                                    "INNER JOIN CustomerData " +
                                    "ON CustomerSupportChat.CustomerID = CustomerData.CustomerID " +
                                    "INNER JOIN StoresData " +
                                    "ON CustomerSupportChat.StoreID = StoresData.StoreID " +
                                    "WHERE CustomerName = ? ORDER BY MessageID DESC ";

                            PreparedStatement stmt = con.prepareStatement(query);
                            stmt.setString(1, String.valueOf(name));
                            ResultSet resultSet = stmt.executeQuery();
                            // A new list replaces the shared field before any row is read, so the
                            // previous messages are dropped even when reading fails partway.
                            itemArrayList = new ArrayList<ClassListChat>();

                            if (resultSet != null) {
                                while (resultSet.next()) {
                                    try {
                                        // MessageText is passed as both the first and the third
                                        // argument, with SenderType between them; a row that
                                        // throws is logged and skipped, and reading continues.
                                        itemArrayList.add(new ClassListChat(resultSet.getString("MessageText"), resultSet.getString("SenderType"), resultSet.getString("MessageText")));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                msg = "Found";
                                success = true;
                            } else {
                                msg = "No Data found!";
                                success = false;
                            }
                            con.close();
                        }
                    } catch (Exception ex) {
                        // On any failure, msg holds the full stack trace text, so the error toast
                        // shows it, and the list is not rebuilt.
                        ex.printStackTrace();
                        StringWriter writer = new StringWriter();
                        ex.printStackTrace(new PrintWriter(writer));
                        msg = writer.toString();
                        Log.d("Error", writer.toString());
                        success = false;
                    }
                }
            }.run();


            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (msg != null) {
                Toast.makeText(ChatActivity.this, "" + msg, Toast.LENGTH_LONG).show();
            }

            if (!success) {
                Toast.makeText(ChatActivity.this, "ERROR " + msg, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Every successful poll creates a new adapter and a new reversed layout
                    // manager, so the list is rebuilt from scratch rather than updated in place.
                    MyAppAdapter adapter = new MyAppAdapter(itemArrayList, ChatActivity.this);
                    listOfMessage.setAdapter(adapter);
                    LinearLayoutManager llmanager = new LinearLayoutManager(ChatActivity.this);
                    adapter.refresh(itemArrayList);
                    int count = adapter.getItemCount();
                    System.out.println("COUNTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT:" + count);

                    llmanager.setReverseLayout(true);

                    listOfMessage.setLayoutManager(llmanager);

                } catch (Exception ex) {
                }
            }
        }
    }
}
