/*
 * Carries events from the voice assistant SDK back to the Lua side and into Android input. UI and
 * voice events are each packed into a JSONObject and handed as a string to GameHelp.onLuaJCall
 * under a fixed function name, with extra fields added for some event types. The QR code event
 * first renders the app-download and WeChat QR texts to PNG files in a writable folder, named
 * after the MD5 of each text, and sends Lua only the file names. D-pad events are turned into
 * Android key codes and injected as key presses on a background thread.
 */
package com.lanveria.voice;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;

import com.lanveria.application.GameHelp;
import com.lanveria.util.MD5Util;
import com.lanveria.util.TVFileUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.Gson;
import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeLua {

    private GameVoiceCtr mGameVoiceCtr = null;

    public InvokeLua(final GameVoiceCtr ctr) {
        mGameVoiceCtr = ctr;
    }


    /**
     * 处理UI事件
     *
     * @param uiEvent 事件
     * @param param   事件携带参数
     */
    public void handleUIEvent(UIEvent uiEvent, Object... param) {
        //发给Lua
        JSONObject jsonObject = new JSONObject();
        // Base payload: the event goes under "UIEvent", and the varargs are copied in order into
        // the "param" array, so Lua reads each value at the same index the caller passed it. With
        // no varargs the array is empty.
        try {
            jsonObject.put("UIEvent", uiEvent);
            JSONArray j = new JSONArray();
            for (int i = 0; i < param.length; i++) {
                j.put(i, param[i]);
            }
            jsonObject.putOpt("param", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (uiEvent) {
            case UI_TIP: {
                String tip = (String) param[0];
                break;
            }
            case UI_WARNING: {

                String warning = (String) param[0];
                break;
            }
            case UI_RECORD_VOLUME: {

                int mic = (Integer) param[0];
                break;
            }
            case UI_AGENT_CONNECT: {
                // 0 means neither link is up. The app link is checked first, so 1 wins when both
                // report connected.
                int connectType = 0; //enum 1.APP 2.WEIXIN
                if (GameVoiceAssistant.isAppConnected()) {
                    connectType = 1;
                } else if (GameVoiceAssistant.isWeixinConnected()) {
                    connectType = 2;
                }
                try {
                    jsonObject.put("connectType", connectType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case UI_QRCODE_GEN: {

                // The file name is the MD5 string of the QR text plus ".png". The same text
                // therefore always maps to the same file, and the image is rendered only when that
                // file does not exist yet; a changed text gives a new file.
                String downUrl = GameVoiceAssistant.getDownloadAndBindQRText();
                String fileName = MD5Util.getStringMD5String(downUrl);
                fileName = fileName + ".png";

                String mSavePath = TVFileUtil.getWriteablePath();
                String filePath = mSavePath + File.separator + fileName;
                if (!TVFileUtil.isExists(filePath)) {
                    FileOutputStream out = null;
                    try {
                        // Rendered at 400 by 400 pixels with zero margin; see createQRImage.
                        Bitmap mBitmap = createQRImage(downUrl, 400, 400);
                        // 以指定文件路径创建输出流
                        out = new FileOutputStream(filePath);
                        // 将二维码图片保存为PNG

                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();

                        // Recycling frees the bitmap's pixel memory once the PNG is written. The
                        // stream is closed in finally whether or not writing succeeded.
                        mBitmap.recycle();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    // Only the file name, not the full path, is sent. It is put even when
                    // rendering above threw, since those exceptions are only printed.
                    jsonObject.put("downUrl", fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The WeChat QR text goes through the same cache-or-render steps and is reported
                // under "weixinUrl".
                String weixinUrl = GameVoiceAssistant.getWeixinQRText();
                //微信

                String weixinfileName = MD5Util.getStringMD5String(weixinUrl);
                weixinfileName = weixinfileName + ".png";

                String mweixinSavePath = TVFileUtil.getWriteablePath();
                String weixinfilePath = mweixinSavePath + File.separator + weixinfileName;
                if (!TVFileUtil.isExists(weixinfilePath)) {
                    FileOutputStream out = null;
                    try {
                        Bitmap mBitmap = createQRImage(weixinUrl, 400, 400);
                        // 以指定文件路径创建输出流
                        out = new FileOutputStream(weixinfilePath);
                        // 将二维码图片保存为PNG

                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();

                        mBitmap.recycle();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    jsonObject.put("weixinUrl", weixinfileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        // Every UI event, including the ones with no case above, reaches Lua through this single
        // call.
        GameHelp.getInstance().onLuaJCall("GameVoiceHandleUIEvent_", jsonObject.toString());
    }


    /**
     * 处理语音事件
     *
     * @param voiceEvent 语音事件#VoiceEvent
     */
    public void handleEvent(VoiceEvent voiceEvent) {
        // Builds the voice payload from the event type, the tips list and the recognized text,
        // plus one field chosen by type.
        VoiceEvent.EventType eventType = voiceEvent.getEventType();
        String text = voiceEvent.getVoiceText();
        String[] VoiceTips = voiceEvent.getVoiceTips();
        ArrayList<String> tipStrings = new ArrayList<String>();
        for (int i = 0; i < VoiceTips.length; i++) {
            tipStrings.add(VoiceTips[i]);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", eventType);
            // ArrayList.toString gives a bracketed, comma-separated string rather than a JSON
            // array; for example, tips "a" and "b" become "[a, b]".
            jsonObject.put("VoiceTips", tipStrings.toString());
            jsonObject.put("text", text);
            switch (eventType) {
                case UNKNOWN: {
                    String event = voiceEvent.getEvent();
                    jsonObject.put("Event", event);
                    break;
                }
                case Rob: {
                    // For Rob events the score is sent as "robScore".
                    int robScore = voiceEvent.getRobScore();
                    jsonObject.put("robScore", robScore);
                    break;
                }
                // CHOSE and FIRE share one branch: the cards are serialized with Gson, and the
                // resulting JSON text is stored as a string value under "Cards".
                case CHOSE:
                case FIRE: {
                    Gson gson = new Gson();
                    String json = gson.toJson(voiceEvent.getCards());
                    jsonObject.put("Cards", json);
                    break;
                }
                case RAISE: {

                    // For RAISE events the event's extra value is sent as "coins".
                    int coins = voiceEvent.getExtraValue();

                    jsonObject.put("coins", coins);
                    break;
                }

            }

            // The Lua call sits inside the try, so any exception while building the payload skips
            // it and the event is dropped without a log.
            GameHelp.getInstance().onLuaJCall("GameVoiceHandleVoiceEvent_", jsonObject.toString());
        } catch (Exception e) {

        }
    }


    /**
     * 模拟按键
     *
     * @param padEvent
     */
    public void handlePadEvent(DPadEvent padEvent) {
        /*
		 * 语音助手功能向上的虚拟事件类型如下： DPAD_BACK DPAD_VOLUP DPAD_VOLDOWN DPAD_CENTER
		 * DPAD_UP DPAD_DOWN DPAD_LEFT DPAD_RIGHT
		 */
        JSONObject object = new JSONObject();
        try {
            object.put("padEvent", padEvent);
        } catch (Exception e) {
        }
        // Stays 0, which is KeyEvent.KEYCODE_UNKNOWN, for any pad event not listed, and that code
        // is still sent below.
        int keyCode = 0;
        switch (padEvent) {
            case DPAD_BACK:
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            case DPAD_VOLUP:
                keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            case DPAD_VOLDOWN:
                keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case DPAD_CENTER:
                keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            case DPAD_UP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case DPAD_DOWN:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case DPAD_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case DPAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case DPAD_MENU:
                keyCode = KeyEvent.KEYCODE_MENU;
                break;
            default:
                break;
        }
        // Copied to a final local so the anonymous thread can capture it.
        final int tempCode = keyCode;
        // Instrumentation.sendKeyDownUpSync must not be called on the main thread, so the key-down
        // and key-up events are injected from a new thread. Failures are only logged.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(tempCode);
                } catch (Exception e) {
                    Log.e("Exception when sendPointerSync", e.toString());
                }
            }
        }.start();
    }


    /**
     * 生成二维码图片
     *
     * @param url       二维码内容
     * @param QR_WIDTH  图片宽度
     * @param QR_HEIGHT 图片高度
     * @return 二维码图片，url为空时返回null
     */
    private Bitmap createQRImage(String url, int QR_WIDTH, int QR_HEIGHT) throws WriterException {
        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        // UTF-8 lets non-ASCII text encode. Margin 0 drops the quiet-zone border, so the modules
        // fill the image.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
        // The buffer is row-major: pixel (x, y) sits at y * QR_WIDTH + x. For example, x=3, y=2 at
        // width 400 is index 803. Set bits become opaque black and clear bits opaque white.
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        for (int y = 0; y < QR_HEIGHT; y++) {
            for (int x = 0; x < QR_WIDTH; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * QR_WIDTH + x] = 0xff000000;
                } else {
                    pixels[y * QR_WIDTH + x] = 0xffffffff;
                }

            }
        }
        // ARGB_8888 matches the 32-bit ARGB ints in the buffer. The stride is QR_WIDTH because
        // rows are packed with no padding.
        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        return bitmap;
    }


}
