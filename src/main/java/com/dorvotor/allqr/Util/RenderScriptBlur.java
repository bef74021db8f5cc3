/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns the same bitmap object.
 * Each call creates a RenderScript context and destroys it in finally, even when the blur throws.
 */
package com.dorvotor.allqr.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmapOriginal, int radius) throws RSRuntimeException {

        RenderScript renderScript = null;

        try {
            renderScript = RenderScript.create(context);

            final Allocation input = Allocation.createFromBitmap(renderScript, bitmapOriginal, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(renderScript, input.getType());
            // U8_4 is four 8-bit channels per pixel, the element type that the blur works on here.
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            script.setInput(input);
            // The intrinsic accepts radii only up to 25, so larger values are capped; for example,
            // 40 becomes 25. Values of 0 or less are passed on unchanged.
            script.setRadius(radius > 25 ? 25 : radius);
            script.forEach(output);

            // Writes the blurred pixels back over the input, so the caller's bitmap must be
            // mutable and is changed.
            output.copyTo(bitmapOriginal);


        } finally {
            if (renderScript != null) {
                renderScript.destroy();
            }
        }

        return bitmapOriginal;
    }
}
