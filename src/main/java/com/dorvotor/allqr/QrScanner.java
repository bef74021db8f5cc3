/*
 * Uses the barcode library's capture screen unchanged, under this app's own activity class.
 */
package com.dorvotor.allqr;

import com.journeyapps.barcodescanner.CaptureActivity;

public class QrScanner extends CaptureActivity {
}
