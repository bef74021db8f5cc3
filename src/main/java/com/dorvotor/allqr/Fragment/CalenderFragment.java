/*
 * Shows a bottom sheet where the user picks one day and, if that day is not after a given
 * reference day, passes it to a listener. getInstance hands out one shared sheet, and
 * SetOnClickListener supplies the listener and the reference text. The select button runs
 * onOptionsItemSelected(2), which formats the picked day and compares it with the reference. It
 * then either calls back and removes the sheet, or shows a toast. The sheet opens fully expanded,
 * closes when collapsed and removes itself on pause.
 */
package com.dorvotor.allqr.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dorvotor.allqr.R;
import com.dorvotor.allqr.Util.Custom_Toast;
import com.applikeysolutions.cosmocalendar.utils.SelectionType;
import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalenderFragment extends BottomSheetDialogFragment {
    static CalenderFragment instance ;
    private CalendarView calendarView;
    private CalenderInsert mClickListener;
    /**
     * Reference day, parsed with the pattern "yyyy년 MM월 dd일". It must be in that form before a day
     * is confirmed.
     */
    String original_today;
    /**
     * Text of the last selected day, carried from the loop that builds it to the parse that checks
     * it.
     */
    String day_full2;
    ImageView backbutton_view;
    private Button select_button;
    private AlertDialog dialog;



    /**
     * Lazily creates one shared sheet, and the same object is returned until onDestroy resets it.
     */
    public static CalenderFragment getInstance() {
        if(instance == null){
            instance = new CalenderFragment();
        }
        return instance;
    }

    /**
     * Must be called before the select button is pressed, since confirming a day uses both values.
     */
    public void SetOnClickListener(CalenderInsert mClickListener,String original_today){
        this.mClickListener = mClickListener;
        this.original_today = original_today;

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calender, container, false);
        calendarView = view.findViewById(R.id.calendar_view);
        backbutton_view = view.findViewById(R.id.backbutton_view);
        calendarView.setCalendarOrientation(CalendarView.HORIZONTAL);
        calendarView.setSelectionType(SelectionType.SINGLE);
        select_button = view.findViewById(R.id.select_button);


        select_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(2);
            }
        });

        backbutton_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without calling the listener.
                getActivity().getSupportFragmentManager().beginTransaction().remove(CalenderFragment.this).commit();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every layout pass. Each pass forces the sheet fully open with zero peek height
        // and sets a fresh callback. getDialog is cast, so the fragment must be shown as a
        // BottomSheetDialog.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog d = (BottomSheetDialog)getDialog();

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(0);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        Log.d("ghwls","포지~~" + newState);
                        Log.d("ghwls","끝~~5");
                        // Dragging the sheet down to the collapsed state closes the picker.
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
     * Item 1 clears the selection and item 2 confirms the selected day. Every path returns true,
     * including unknown ids.
     */
    public boolean onOptionsItemSelected(int itemId) {

        switch (itemId) {
            case 1:
                clearSelectionsMenuClick();
                return true;
            case 2:
                List<Calendar> selectedDates = calendarView.getSelectedDates();
                String date_cal = "";
                String day = "";
                String day_of_week = "";
                String month = "";
                String year = "";
                String day_full ="";
                // With no day selected, only a toast is shown and the sheet stays open.
                if(selectedDates.size() ==0){
                    Custom_Toast toast = new Custom_Toast("날짜를 선택해주세요",getContext());
                }else{
                    // day, day_of_week, month and year keep the values of the last day in the
                    // list, while date_cal gets one newline-ended line per day. Calendar months
                    // are 0-based, so index 2 is written as "3".
                    for (int i = 0; i < selectedDates.size(); i++) {
                        Calendar calendar = selectedDates.get(i);
                        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                        int selectedMonth = calendar.get(Calendar.MONTH);
                        int selectedYear = calendar.get(Calendar.YEAR);
                        SimpleDateFormat sdf = new SimpleDateFormat("EE");
                        // "EE" gives the short weekday name in the device's default locale, and
                        // "요일" is appended after it.
                        String tempText = sdf.format(calendar.getTime());
                        day = ""+selectedDay;
                        day_of_week = ""+tempText;
                        month = ""+(selectedMonth +1);
                        year = ""+selectedYear;

                        date_cal += selectedYear + "년 " + (selectedMonth + 1) + "월 " + selectedDay + "일" + tempText + "요일" + "\n";
                        day_full = selectedYear + "년 " + (selectedMonth + 1) + "월 " + selectedDay + "일";
                        day_full2 = day_full;
                    }
                    Log.d("ghwls","asdasdddd" + date_cal);


                    // Parsing ignores the padding in MM and dd, so the unpadded text from the
                    // loop, such as "3월", still parses.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일");



                    Date date = null;
                    Date now = null;


                    try {
                        now = sdf.parse(original_today);//오늘날짜
                        date = sdf.parse(day_full2); // 입력날짜
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // compareTo is positive when the picked day is earlier than the reference and
                    // zero when it is the same day. Both branches below deliver the day and remove
                    // the sheet, and a later day only shows a toast. Example: with reference 10th,
                    // picking the 9th gives a positive result and is accepted, while picking the
                    // 11th gives a negative result and is refused.
                    int compare = now.compareTo(date);
                    if (compare > 0) {
                        mClickListener.calenderInsert(date_cal,day,day_of_week,month,year);
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    }
                    else if (compare >=0) {
                        mClickListener.calenderInsert(date_cal,day,day_of_week,month,year);
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    }
                    else {
                        Custom_Toast toast = new Custom_Toast("선택하실 수 없는 날짜입니다.",getContext());
                    }
                }
                return true;
        }
        return true;
    }



    /**
     * Receives the confirmed day as the full line text plus day, weekday, 1-based month and year
     * as separate strings.
     */
    public interface CalenderInsert {
        void calenderInsert(String date_cal,String day,String day_of_week,String month,String year);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the sheet whenever it pauses, so leaving the screen closes the picker.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with the destroyed sheet, so it keeps no screen alive.
        instance = null;
    }
}
