/*
 * Shows a paged list of events fetched from the server and opens a tapped event's link in another
 * app. onCreate builds the views, requests page 1 and advances the page field. The scroll listener
 * requests further pages when the end of a full list is reached. Each response appends parsed
 * events to the shared events list that the adapter reads, and a failed request sets page back so
 * the same page is asked for again. A modal progress dialog is shown before each request or link
 * launch and dismissed on completion, failure or resume.
 */
package com.dorvotor.allqr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.event;
import com.dorvotor.allqr.Recycerview.Event_Adapter;
import com.dorvotor.allqr.Util.CustomProgressDialog;
import com.dorvotor.allqr.Util.Retrofit_connection;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives item taps from Event_Adapter through onItemClick, which indexes into the same events
 * list the adapter displays.
 */
public class Event_Activity extends AppCompatActivity implements Event_Adapter.ClickListener {

    /**
     * Shared with every Event_Adapter built here, so appending to it and notifying is enough to
     * show new rows; nothing here removes items.
     */
    ArrayList<event> events = new ArrayList<>();
    RecyclerView eventRecyclerView;
    /**
     * Holds the next page number to request; it is advanced right after each request is sent and
     * set back to the requested page when that request fails.
     */
    int page = 1;
    LinearLayout no_event_linear;
    Event_Adapter eventAdapter;
    ImageView eventPageBackBtn;
    CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_);

        customProgressDialog = new CustomProgressDialog(Event_Activity.this);
        // A transparent window background leaves only the dialog's own content visible.
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init();
        // Requests page 1; the increment that follows makes page 2 the first one loaded by
        // scrolling.
        get_events(page);
        page++;
    }

    private void init() {
        no_event_linear = findViewById(R.id.no_event);
        eventRecyclerView = findViewById(R.id.eventRecyclerView);
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        eventAdapter = new Event_Adapter(events, getApplicationContext());
        eventAdapter.SetOnClickListener(this);
        eventRecyclerView.setAdapter(eventAdapter);
        eventRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast relies on the LinearLayoutManager set in init.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is fully visible and the list holds only full pages of 10
                if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    // With 20 items and index 19 fully visible, page 3 is requested; with 25 items
                    // the remainder is 5, so no further pages are asked for.
                    if (recyclerView.getAdapter().getItemCount() % 10 == 0) {
                        get_events(page);
                        ++page;
                    }
                }
            }
        });
        eventPageBackBtn = findViewById(R.id.evnetPageBackBtn);
        eventPageBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void get_events(int page) {
        // Not cancelable, so the dialog cannot be dismissed with back while the request is in
        // flight.
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        Retrofit_connection retrofitConnection = new Retrofit_connection(getApplicationContext());
        Call<JsonObject> getevents = retrofitConnection.userApi.GET_EVENTS(page);
        getevents.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d("TAG", "response code: " + response.code());
                // Only a 200 is parsed; any other successful code just dismisses the dialog and
                // leaves page unchanged.
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        // Reads the event_data array and current_page from the data object of the
                        // response body.
                        JsonObject mainobj = response.body().get("data").getAsJsonObject();
                        JsonArray eventDataArray = mainobj.get("event_data").getAsJsonArray();
                        // The server's current page decides whether the adapter is rebuilt or only
                        // notified.
                        int currentPage = mainobj.get("current_page").getAsInt();
                        Log.d("TAG", "notice data : " + eventDataArray.toString());
                        for (int i = 0; i < eventDataArray.size(); i++) {
                            JsonObject event_single_data = eventDataArray.get(i).getAsJsonObject();

                            String id = event_single_data.get("id").getAsString();
                            String image = event_single_data.get("image").getAsString();
                            String url = event_single_data.get("url").getAsString();
                            String start_date = event_single_data.get("start_date").getAsString();
                            String end_date = event_single_data.get("end_date").getAsString();

                            event e = new event();
                            e.setId(id);
                            e.setStart_date(start_date);
                            e.setEnd_date(end_date);
                            e.setUrl(url);
                            e.setImage(image);
                            events.add(e);

                            // On page 1 a fresh adapter over the same list is attached after each
                            // added item; later pages only notify the existing adapter so the new
                            // rows appear.
                            if (currentPage == 1) {
                                eventAdapter = new Event_Adapter(events, getApplicationContext());
                                eventAdapter.SetOnClickListener(Event_Activity.this);
                                eventRecyclerView.setAdapter(eventAdapter);
                            } else {
                                eventAdapter.notifyDataSetChanged();
                            }
                        }

                        // The empty-state view is shown only when a successful 200 response leaves
                        // the list with no events.
                        if (events.size() == 0) {
                            eventRecyclerView.setVisibility(View.GONE);
                            no_event_linear.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Setting page back to the requested value makes the next scroll to the end
                    // ask for this same page again; a failed page 3 leaves page at 3 instead of 4.
                    Event_Activity.this.page = page;
                }

                customProgressDialog.dismiss();
                // Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again once the
                // request ends.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure restores page the same way an unsuccessful
                // response does.
                Event_Activity.this.page = page;
                customProgressDialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the dialog that onItemClick leaves showing when the user returns from the
        // opened link.
        customProgressDialog.dismiss();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onItemClick(int p) {
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        try {
            // p is an adapter position, which matches an index in events because the adapter reads
            // this same list.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(events.get(p).getUrl()));
            startActivity(intent);
        } catch (Exception e) {
            // If no app can open the link or the URL cannot be used, the activity is never left,
            // so onResume would not dismiss the dialog and it is dismissed here instead.
            customProgressDialog.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
