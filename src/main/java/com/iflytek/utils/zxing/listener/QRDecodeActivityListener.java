/*
 * Contract for a scanning screen, letting decode code reach its viewfinder and handler, redraw the
 * viewfinder, and receive a decoded Result with its bitmap.
 */
package com.iflytek.utils.zxing.listener;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.iflytek.utils.zxing.view.ViewfinderView;

public interface QRDecodeActivityListener {

    public void drawViewfinder();

    public void handleDecode(Result rawResult, Bitmap barcode);

    public ViewfinderView getViewfinderView();

    public Handler getHandler();
}
