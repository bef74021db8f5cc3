/*
 * Lists push notifications kept in a local SQLite helper and keeps that list current.
 * Push_helper.getResult returns every record as one string, with fields separated by ":\n" and
 * eight fields per record. push_setting parses all of them when the screen is created. push_update
 * runs when a "PUSH_CHANGE" broadcast arrives; it parses only the last eight fields and puts that
 * record at the top. Adapter item clicks either delete a record or mark it read, in both the list
 * and the database, and then announce the change with a "PUSH_CHANGE_HOME" broadcast. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.dorvotor.allqr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.push_model;
import com.dorvotor.allqr.Recycerview.Push_message_Adapter;
import com.dorvotor.allqr.SqlLite.Push_helper;

import java.util.ArrayList;
import java.util.Collections;

public class Push_activity extends AppCompatActivity implements Push_message_Adapter.ClickListener{

    ImageView backbutton_view,delete_button;
    TextView no_noti;
    RecyclerView push_recyclerview;
    private Push_message_Adapter push_message_adapter;
    private RecyclerView.LayoutManager push_message_recyclerview_manager;
    /**
     * push_models is the list the adapter displays. The adapter is built over this same instance,
     * so the list is cleared and refilled in place rather than replaced.
     */
    ArrayList<push_model> push_models, push_models_add;
    /**
     * Holds the raw string most recently read from Push_helper. It is overwritten on every parse.
     */
    String Push_data=" ";
    /**
     * Reacts to "PUSH_CHANGE" by reading the newest stored record into the list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("push_data", "푸시가 왔어용");
            push_update();
        }
    };
    /**
     * True while delete mode is on. In that mode every item carries the delete flag and the button
     * shows the alternate icon.
     */
    boolean delete_button_check=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_activity);

        push_models=new ArrayList<>();
        push_models_add=new ArrayList<>();
        backbutton_view=findViewById(R.id.backbutton_view);
        no_noti=findViewById(R.id.no_noti);
        push_recyclerview=findViewById(R.id.push_recyclerview);
        delete_button=findViewById(R.id.delete_button);

        registerBroadcast();

        push_recyclerview.setHasFixedSize(true);
        push_message_recyclerview_manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        push_recyclerview.setLayoutManager(push_message_recyclerview_manager);
        push_message_adapter= new Push_message_Adapter(push_models,this);
        push_recyclerview.setAdapter(push_message_adapter);
        push_message_adapter.SetOnClickListener(this);

        push_setting();

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles delete mode: each item's delete flag is set to the new mode and the icon
                // swaps. A single notifyDataSetChanged then redraws all rows.
                if(! delete_button_check){
                    for(push_model push_model:push_models){
                        push_model.setDelete_try(true);
                    }
                    delete_button.setImageResource(R.drawable.chch);
                    delete_button_check=true;
                }else{
                    for(push_model push_model:push_models){
                        push_model.setDelete_try(false);
                    }
                    delete_button.setImageResource(R.drawable.delete_black);
                    delete_button_check=false;
                }

                push_message_adapter.notifyDataSetChanged();
            }
        });
        backbutton_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void push_setting() {
        push_models.clear();
        Push_helper helper = new Push_helper(getApplicationContext(), "Push_helper", null, 1);
        Push_data = helper.getResult();
        Log.d("push_test", "알림이 잘들어갔는지 확인::::" + Push_data);

        // A result of five characters or fewer counts as no notifications, so the empty-state text
        // shows and the delete button hides.
        if(Push_data.length()>5) {
            no_noti.setVisibility(View.GONE);
            String[] datas = Push_data.split(":\n");
            // Steps through the fields eight at a time; with 16 fields, records start at indices 0
            // and 8. The field order is number, title, content, type, time, state, image,
            // nickname, and the first field must parse as an int.
            for (int i = 0; i < datas.length; i += 8) {
                push_model push_model = new push_model();
                push_model.setUser_push_message_num(Integer.parseInt(datas[i]));
                push_model.setNoti_title(datas[i + 1]);
                push_model.setNoti_content(datas[i + 2]);
                push_model.setNoti_type(datas[i + 3]);
                push_model.setNoti_time(datas[i + 4]);
                push_model.setNoti_state(datas[i + 5]);
                push_model.setNoti_image(datas[i + 6]);
                push_model.setNoti_user_nickname(datas[i + 7]);
                push_models.add(push_model);
            }
            // Reverses the list so the last stored record is shown first. This matches
            // push_update, which inserts each new record at index 0.
            Collections.reverse(push_models);
            push_message_adapter.notifyDataSetChanged();
        }
        else{
            no_noti.setVisibility(View.VISIBLE);
            delete_button.setVisibility(View.GONE);
        }
    }

    public void push_update() {
        Push_helper helper = new Push_helper(getApplicationContext(), "Push_helper", null, 1);
        Push_data = helper.getResult();
        String[] datas=Push_data.split(":\n");

        push_model push_model = new push_model();
        // Takes the final eight fields as the newest record. With 24 fields, index 16 holds its
        // number and index 23 its nickname.
        push_model.setUser_push_message_num(Integer.parseInt(datas[datas.length - 8]));
        push_model.setNoti_title(datas[datas.length - 7]);
        push_model.setNoti_content(datas[datas.length - 6]);
        push_model.setNoti_type(datas[datas.length - 5]);
        push_model.setNoti_time(datas[datas.length - 4]);
        push_model.setNoti_state(datas[datas.length - 3]);
        push_model.setNoti_image(datas[datas.length - 2]);
        push_model.setNoti_user_nickname(datas[datas.length - 1]);
        push_models.add(0,push_model);
        push_message_adapter.notifyDataSetChanged();
        // Scrolls to the top so the new item at position 0 is visible.
        push_message_recyclerview_manager.scrollToPosition(0);

        // A new record ends the empty state, so the delete button and the list replace the empty
        // message.
        delete_button.setVisibility(View.VISIBLE);
        no_noti.setVisibility(View.GONE);
    }

    public void unregisterBroadcast() {
        unregisterReceiver(mBroadcastReceiver);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUSH_CHANGE");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerBroadcast in onCreate; the receiver refers to this activity and
        // must not stay registered after it is destroyed.
        unregisterBroadcast();
    }



    /**
     * type is either "delete" or "check". Any other value only sends the broadcast.
     */
    @Override
    public void onItemClicked(int position,String type) {
        // A helper is built for each click, using the same name "Push_helper" and version 1 as the
        // other call sites in this class.
        Push_helper helper = new Push_helper(getApplicationContext(), "Push_helper", null, 1);

        switch (type){
            case "delete":
                // The database row is deleted by its record number before the list entry is
                // removed, because the position no longer points at this item once it is gone.
                helper.delete(push_models.get(position).getUser_push_message_num());
                push_models.remove(position);
                push_message_adapter.notifyDataSetChanged();
                // Removing the last item brings back the empty state.
                if(push_models.size()==0){
                    no_noti.setVisibility(View.VISIBLE);
                    delete_button.setVisibility(View.GONE);
                }else{
                    no_noti.setVisibility(View.GONE);
                    delete_button.setVisibility(View.VISIBLE);
                }

                break;
            case "check":
                // Only an unread ("no") item is changed to "yes", both in memory and in the
                // database. Clicking an item that is already read changes nothing.
                if(push_models.get(position).getNoti_state().equals("no")) {
                    push_models.get(position).setNoti_state("yes");
                    helper.update(push_models.get(position).getUser_push_message_num(), "yes");
                    push_message_adapter.notifyDataSetChanged();
                }
                break;
        }
        // Sent after every click, whatever the type, so any screen listening for
        // "PUSH_CHANGE_HOME" can refresh.
        Intent intent=new Intent("PUSH_CHANGE_HOME");
        sendBroadcast(intent);
    }
}
