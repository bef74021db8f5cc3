/*
 * Shows a bottom sheet for picking several days, either as one span or as separate days, and hands
 * the result to a listener. SetOnClickListener must supply the listener and the starting mode
 * before the view is built, since onCreateView reads the mode. The two mode rows switch the
 * calendar's selection type and the mode string. The select button turns each selected day into a
 * display string and a compact digit string, then passes both lists and the mode on before
 * removing the sheet. Pausing or dismissing also removes it, and onDestroy clears the shared
 * instance.
 */
package com.dorvotor.allqr.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvotor.allqr.R;
import com.applikeysolutions.cosmocalendar.utils.SelectionType;
import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalenderFragment_custom extends BottomSheetDialogFragment{
    /**
     * Shared sheet handed out by getInstance. onDestroy resets it to null, so the next call builds
     * a new one.
     */
    static CalenderFragment_custom instance ;
    Button select_button;
    private CalendarView calendarView;
    ImageView delete_view;
    RelativeLayout select_term ,select_Individual;
    /**
     * Becomes "RANGE" or "MULTIPLE" once a mode row is tapped. Before that it holds whatever
     * SetOnClickListener passed.
     */
    String select_custom_type;
    ImageView select_term_image;
    LinearLayout all_delete;

    /**
     * Both lists are refilled on every confirm, in the order getSelectedDates returns, with one
     * entry per day at the same index. This list holds a padded display form, and seleced_day_send
     * holds a compact digit form.
     */
    ArrayList<String> seleced_day ;
    ArrayList<String> seleced_day_send ;

    private CalenderInsert_custom mClickListener;

    public static CalenderFragment_custom getInstance() {
        if(instance == null){
            instance = new CalenderFragment_custom();
        }
        return instance;
    }

    /**
     * Must be called with a non-null type before the view is created, because onCreateView calls
     * equals on it.
     */
    public void SetOnClickListener(CalenderInsert_custom mClickListener,String select_custom_type) {
        this.mClickListener = mClickListener;
        this.select_custom_type = select_custom_type;
    }
    public interface CalenderInsert_custom {
        void CalenderInsert_custom(ArrayList<String> seleced_day,ArrayList<String> seleced_day_send,String select_custom_type);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calender_custom, container, false);

        calendarView = view.findViewById(R.id.calendar_view);
        calendarView.setCalendarOrientation(CalendarView.HORIZONTAL);
        delete_view = view.findViewById(R.id.delete_view);
        select_term = view.findViewById(R.id.select_term);
        select_term_image = view.findViewById(R.id.select_term_image);
        all_delete = view.findViewById(R.id.all_delete);
        select_Individual = view.findViewById(R.id.select_Individual);
        select_button = view.findViewById(R.id.select_button);


        // Only "RANGE" is acted on here. Any other value leaves the selection type and image as
        // the layout sets them, and is passed back unchanged unless a mode row is tapped.
        if(select_custom_type.equals("RANGE")){
            calendarView.setSelectionType(SelectionType.RANGE);
            select_term_image.setImageResource(R.drawable.check_image_true);
            select_custom_type = "RANGE";
        }

        seleced_day = new ArrayList<>();
        seleced_day_send = new ArrayList<>();


        // Clearing first means days picked under one mode never carry over into the other, and the
        // check image shows which mode is active.
        select_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectionsMenuClick();
                calendarView.setSelectionType(SelectionType.RANGE);
                select_term_image.setImageResource(R.drawable.check_image_true);
                select_custom_type = "RANGE";
            }
        });

        select_Individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectionsMenuClick();
                calendarView.setSelectionType(SelectionType.MULTIPLE);
                select_term_image.setImageResource(R.drawable.check_false);
                select_custom_type = "MULTIPLE";
            }
        });

        delete_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the sheet without calling the listener.
                getActivity().getSupportFragmentManager().beginTransaction().remove(CalenderFragment_custom.this).commit();
            }
        });

        // Clears the picked days but keeps the current mode.
        all_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectionsMenuClick();
            }
        });

        select_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two list objects are reused, so clearing first stops days from an
                // earlier confirm from piling up.
                seleced_day.clear();
                seleced_day_send.clear();
                List<Calendar> selectedDates = calendarView.getSelectedDates();
                String date_cal = "";
                for (int i = 0; i < selectedDates.size(); i++) {
                    Calendar calendar = selectedDates.get(i);
                    int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    int selectedYear = calendar.get(Calendar.YEAR);
                    SimpleDateFormat sdf = new SimpleDateFormat("EE");
                    String tempText = sdf.format(calendar.getTime());

                    // Month is 0-based in Calendar, so index 2 with day 5 gives "03월 05일" here and
                    // "0305" after the year below.
                    String each_date = selectedYear + "년 " + String.format("%02d",selectedMonth + 1 ) + "월 " +String.format("%02d",selectedDay) + "일";
                    String each_date_send = selectedYear + String.format("%02d",selectedMonth + 1 ) + String.format("%02d",selectedDay);
                    date_cal += each_date + "\n";
                    seleced_day.add(each_date);
                    seleced_day_send.add(each_date_send);
                }
                // Gson renders each list as a JSON array of strings, which is written only to the
                // log.
                Gson gson = new Gson();
                String data1 = gson.toJson(seleced_day_send);
                String data2 = gson.toJson(seleced_day);
                Log.d("sendserver123","데이터 : " + data1);
                Log.d("sendserver123","데이터22 : " + data2);
                Log.d("sendserver123","select_custom_type : " + select_custom_type);
                // The listener gets this fragment's own lists, not copies, so the next confirm
                // clears what it received. An empty selection still calls back with two empty
                // lists.
                mClickListener.CalenderInsert_custom(seleced_day,seleced_day_send,select_custom_type);
                getActivity().getSupportFragmentManager().beginTransaction().remove(CalenderFragment_custom.this).commit();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. Each pass forces the sheet fully open with zero peek
                // height and replaces its callback, so a drag down to collapsed dismisses the
                // sheet. getDialog is cast, so the fragment must be shown as a BottomSheetDialog.
                BottomSheetDialog d = (BottomSheetDialog)getDialog();

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(0);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
        });
    }


    private void clearSelectionsMenuClick() {
        calendarView.clearSelections();
    }

    /**
     * clear_selections empties the calendar, show_selections walks the selected days and returns
     * true, and any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.show_selections:
                List<Calendar> selectedDates = calendarView.getSelectedDates();
                String date_cal = "";
                for (int i = 0; i < selectedDates.size(); i++) {
                    Calendar calendar = selectedDates.get(i);
                    int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    int selectedYear = calendar.get(Calendar.YEAR);
                    SimpleDateFormat sdf = new SimpleDateFormat("EE");
                    String tempText = sdf.format(calendar.getTime());
                    date_cal += selectedYear + "년 " + (selectedMonth + 1) + "월 " + selectedDay + "일 " + tempText+ "요일" + "\n";
                }
                return true;
            case R.id.clear_selections:
                clearSelectionsMenuClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ghwls","나감~~");
        // Removes the sheet whenever it pauses, so leaving the screen closes the picker.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing, including through the collapse callback, also removes the fragment through
        // the activity's fragment manager.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        Log.d("ghwls","나감~~");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with the destroyed sheet, so it keeps no screen alive.
        instance = null;
    }
}
