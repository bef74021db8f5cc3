/*
 * Screen whose home button opens Home_Activity with no transition animation and closes this
 * screen. Taps within 500 ms of the previous accepted tap are ignored, so a double tap cannot
 * start Home twice.
 */
package com.dorvotor.allqr;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Shop_Activity extends AppCompatActivity {

    TextView home_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_);

        home_button=findViewById(R.id.home_button);

        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent=new Intent(Shop_Activity.this,Home_Activity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                // finish() removes this screen from the back stack, so pressing back on Home does
                // not return here.
                finish();
            }
        });

    }

    private long mLastClickTime = 0;
}
