/*
 * Bottom sheet listing the current month and the 29 months before it, newest first, and marking
 * the row whose formatted text equals the current_day given to SetOnClickListener. The list is
 * built in onCreateView, so SetOnClickListener must run before the view is created. Tapping a row
 * sends its month text to the CalenderInsert_month callback and removes the sheet. The back button
 * removes the sheet without a callback.
 */
package com.dorvotor.allqr.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.allqr.Model.month_calender;
import com.dorvotor.allqr.R;
import com.dorvotor.allqr.Recycerview.Month_calender_Adapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalenderFragment_month extends BottomSheetDialogFragment implements Month_calender_Adapter.ClickListener{
    /**
     * Shared by getInstance and cleared in onDestroy, so a new sheet is made only after the
     * previous one has been destroyed.
     */
    static CalenderFragment_month instance = null;
    ImageView backbutton_view;
    RecyclerView calendar_recyclerview;
    ArrayList<month_calender> month_calenders;
    private Month_calender_Adapter month_calender_adapter;
    private RecyclerView.LayoutManager month_calender_adapter_recyclerview_manager;
    private CalenderInsert_month mClickListener;

    /**
     * Month text to highlight, matched by exact string equality against the formatted rows, so it
     * selects a row only if it uses the same "yyyy년 MM월" pattern.
     */
    String current_day;

    /**
     * Returns one shared instance, created on the first call. Until it is destroyed, later callers
     * get the same fragment, still holding the listener and current_day from the last
     * SetOnClickListener call.
     */
    public static CalenderFragment_month getInstance() {
        if (instance == null) instance = new CalenderFragment_month();
        return instance;
    }

    /**
     * Both values take effect only when onCreateView next builds the list, and mClickListener must
     * be set before any row is tapped.
     */
    public void SetOnClickListener(CalenderInsert_month mClickListener,String current_day) {
        this.mClickListener = mClickListener;
        this.current_day=current_day;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calender_month, container, false);
        backbutton_view=view.findViewById(R.id.backbutton_view);
        calendar_recyclerview=view.findViewById(R.id.calendar_recyclerview);
        month_calenders=new ArrayList<>();

        // Index a counts months back from today: a = 0 is the current month and a = 29 is the
        // oldest row.
        for (int a = 0; a < 30; a++) {

            DateFormat date_month = new SimpleDateFormat("yyyy년 MM월");
            Calendar cal_date_month = Calendar.getInstance();

            // Calendar.add carries across year boundaries, so from January, a = 1 gives December
            // of the previous year.
            cal_date_month.add(Calendar.MONTH, -a);

            month_calender mc = new month_calender();

            mc.setMonth(date_month.format(cal_date_month.getTime()));

            Log.d("CalMonth", "넘어온날짜 : "+current_day);
            Log.d("CalMonth", "넣어줄날짜 : "+date_month.format(cal_date_month.getTime()));

            // Only an exact match gets setSelect(true); a null current_day, or one outside the
            // 30-month window, leaves every row unselected.
            if (date_month.format(cal_date_month.getTime()).equals(current_day))
            {
                Log.d("CalMonth", "들어감 : ");
                mc.setSelect(true);}
            month_calenders.add(mc);

        }

        month_calender_adapter_recyclerview_manager =new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);

        calendar_recyclerview.setLayoutManager(month_calender_adapter_recyclerview_manager);
        // The adapter gets this same list, so adapter positions are indexes into month_calenders.
        month_calender_adapter =new Month_calender_Adapter(month_calenders,getContext());
        calendar_recyclerview.setAdapter(month_calender_adapter);
        month_calender_adapter.SetOnClickListener(this);

        backbutton_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the sheet through the activity's fragment manager closes it without
                // calling mClickListener.
                getActivity().getSupportFragmentManager().beginTransaction().remove(CalenderFragment_month.this).commit();
            }
        });

        return view;
    }

    @Override
    public void onItemClicked(int position) {
        // Reports the tapped row's month text first, then removes the sheet.
        mClickListener.CalenderInsert_month(month_calenders.get(position).getMonth());
        getActivity().getSupportFragmentManager().beginTransaction().remove(CalenderFragment_month.this).commit();
    }

    public interface CalenderInsert_month {
        void CalenderInsert_month(String month);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with the destroyed sheet, so it keeps no screen alive.
        instance = null;
    }
}
