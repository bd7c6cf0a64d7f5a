/*
 * Creates QR code bitmaps through EncodingHandler and reads a scan result back from an Intent
 * extra stored under QR_CODE_RESULT.
 */
package com.iflytek.utils.common;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.iflytek.utils.zxing.encoding.EncodingHandler;

public class QRCodeUtil {

	public static final String QR_CODE_RESULT = "QR_CODE_RESULT";

	/**
	 * 生成二维码
	 */
	public static Bitmap createQRCode(String data, int image_halfwidth) {
		Bitmap bitmap = null;
		try {
			// A WriterException is printed and null is returned, so callers must handle a missing
			// bitmap.
			bitmap = EncodingHandler.createQRCode(data, image_halfwidth);

		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 二维码解析
	 */
	public static String parseDecodeResult(Intent scanIntent) {

		// A null Intent gives "", but an Intent without the extra gives null from getStringExtra.
		return scanIntent != null ? scanIntent.getStringExtra(QR_CODE_RESULT) : "";

	}

}
