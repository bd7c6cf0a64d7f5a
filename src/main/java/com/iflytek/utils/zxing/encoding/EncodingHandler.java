/*
 * Produces a square QR code bitmap by passing one size as both the width and the height to
 * QREncodingHandler.
 */
package com.iflytek.utils.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.lanveria.util.QREncodingHandler;

public class EncodingHandler {

    /**
     * 生成size*size的二维码图片（黑码白底）
     */
    public static Bitmap createQRCode(String str, int size) throws WriterException {
        return QREncodingHandler.createQRCode(str, size, size);
    }
}
