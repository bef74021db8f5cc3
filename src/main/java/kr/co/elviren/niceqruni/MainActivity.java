/*
 * Demo screen with two buttons. The QR button passes a fixed Base64 payload to NiceUniQr.Uni_QR
 * along with five zero-filled 1024-byte output buffers, and on a result of 1 it shows each
 * buffer's text up to its first zero byte. The send button builds a fixed-width request text from
 * the shown AID, PAN and EMV values and displays it in EUC-KR. Nothing in the shown code transmits
 * it.
 */
package kr.co.elviren.niceqruni;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    NiceUniQr  niceuniqr;

    TextView tvaid;
    TextView tvpan;
    TextView tvemv;
    TextView tvtlv;
    TextView tvuplancode;
    TextView tvsend;
    TextView tvrecv;
    Button btqr;
    Button btsend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niceqruni);

        // permitAll lifts every StrictMode check on the UI thread, so disk or network work started
        // from these click handlers is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        btqr = findViewById(R.id.btnQR);
        btsend = findViewById(R.id.btnSEND);
        tvaid = findViewById(R.id.tvAID);
        tvpan = findViewById(R.id.tvPAN);
        tvemv = findViewById(R.id.tvEMV);
        tvtlv = findViewById(R.id.tvTLV);
        tvuplancode = findViewById(R.id.tvUPLANCODE);
        tvsend = findViewById(R.id.tvSENDDATA);
        tvrecv = findViewById(R.id.tvRECVDATA);

        niceuniqr = new NiceUniQr();

        // if press Barcode Button , run UnionPay QR Convert
        btqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each buffer holds up to 1024 bytes, and a zero byte marks the end of the text
                // written into it.
                byte[] a_AID = new byte[1024];
                Arrays.fill(a_AID,(byte) 0);
                byte[] a_PAN = new byte[1024];
                Arrays.fill(a_PAN,(byte) 0);
                byte[] a_EMV = new byte[1024];
                Arrays.fill(a_EMV,(byte) 0);
                byte[] a_TLV = new byte[1024];
                Arrays.fill(a_TLV,(byte) 0);
                byte[] a_UPLANCODE = new byte[1024];
                Arrays.fill(a_UPLANCODE,(byte) 0);

                if (niceuniqr.Uni_QR("hQVDUFYwMWFvTwigAAADMwEBAlcRYpJgAog3SFTSMGIBAAABiAFfNAEAn2AWMDAwMTY0MTQzOTAyODM0MjA0OTkwOGMznyYIVosAGkEYomafJwGAnxARBwABA6AAAAEIMDAwMDAwMDGfNgIAAYICAACfNwQFqMG/".getBytes(),a_AID,a_PAN,a_EMV,a_TLV,a_UPLANCODE) == 1){
                    // Success

                    for(int i = 0; i < 1024; i ++){
                        // If no zero byte appears in all 1024 bytes, the view is left unchanged.
                        // The index counts bytes, so it lines up with string positions only while
                        // the bytes before it are single-byte characters.
                        if(a_AID[i] == 0x00) {
                            tvaid.setText(new String(a_AID).substring(0,i));
                            break;
                        }
                    }

                    for(int i = 0; i < 1024; i ++){
                        if(a_PAN[i] == 0x00) {
                            tvpan.setText(new String(a_PAN).substring(0,i));
                            break;
                        }
                    }

                    for(int i = 0; i < 1024; i ++){
                        if(a_EMV[i] == 0x00) {
                            tvemv.setText(new String(a_EMV).substring(0,i));
                            break;
                        }
                    }

                    for(int i = 0; i < 1024; i ++){
                        if(a_TLV[i] == 0x00) {
                            tvtlv.setText(new String(a_TLV).substring(0,i));
                            break;
                        }
                    }

                    for(int i = 0; i < 1024; i ++){
                        if(a_UPLANCODE[i] == 0x00) {
                            tvuplancode.setText(new String(a_UPLANCODE).substring(0,i));
                            break;
                        }
                    }
                }else{
                    // Failure
                    Toast.makeText(getApplicationContext(),"변환실패",Toast.LENGTH_SHORT).show();
                }
            }

        });

        // if press SEND Button , build the VAN request message and show it
        btsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AID text of exactly "A" selects the "CUP" header, and any other text selects
                // "HPS". The rest of the message is identical. The PAN is padded with spaces to
                // 125 characters, so a 16-digit PAN gets 109 spaces. A PAN longer than 125
                // characters makes substring throw. The EMV text goes last, after the "N" flag.
                byte [] a_SENDBYTE = ((tvaid.getText().toString().equals("A")) ? ( "0694CUP23933000010816140030020010H1          2393300001G37" + tvpan.getText().toString() + "                                                                                                                                                      ".substring(0,(125 - tvpan.getText().toString().length())) + "00000000000000000000000000000000001004                          2208115770                                                                               ################################                                                    " + "N" + tvemv.getText().toString()).getBytes() : ( "0694HPS23933000010816140030020010H1          2393300001G37" + tvpan.getText().toString() + "                                                                                                                                                      ".substring(0,(125 - tvpan.getText().toString().length())) + "00000000000000000000000000000000001004                          2208115770                                                                               ################################                                                    " + "N" + tvemv.getText().toString()).getBytes());

                try {
                    // The request is shown as decoded in EUC-KR, and the received-data view is
                    // cleared for the next exchange.
                    tvsend.setText(new String(a_SENDBYTE,"EUC-KR"));
                    tvrecv.setText("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
