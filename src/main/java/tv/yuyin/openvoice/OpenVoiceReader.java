package tv.yuyin.openvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class OpenVoiceReader {
	private static String TAG = OpenVoiceReader.class.getSimpleName();

	static {
		System.loadLibrary("OpenVoiceReader");
	}

	public OpenVoiceReader(Context context, IRecordListener listener) {
		mContext = context;
		mIRecordListener = listener;
		// Handler binds to the constructing thread's looper, so listener callbacks run there, not
		// on the native thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ONDATA:
					byte[] datas = (byte[]) msg.obj;
					int length = msg.arg1;
					int vol = msg.arg2;
					mIRecordListener.onRecordData(datas, length, vol);
					break;
				}
			}
		};
	}

	public boolean open(String path, int bufsize) {
		// Returns whatever nativeOpen reports.
		return nativeOpen(path, bufsize);
	}

	public void close() {
		nativeClose();
	}

	/**
	 * Called from native code with each audio buffer. For type 0 the peak
	 * volume of the 16-bit little-endian PCM data is scaled to 0-30 and
	 * posted to the listener together with the buffer.
	 */
	private void onData(byte[] buffer, int length, int type) {
		Log.d(TAG, "onData lenth=" + length + " type=" + type);

		if (type == 0) {

			{
				int vol = -1;
				int l = length / 2;
				for (int i = 0; i < l; i++) {
					// Low byte is masked to stay unsigned; the high byte keeps its sign, giving a
					// signed 16-bit sample.
					int v0 = ((buffer[i * 2 + 0] & 0xFF) | buffer[i * 2 + 1] << 8);
					if (v0 > vol)
						vol = v0;
					else if (-v0 > vol)
						vol = -v0;
				}
				// Peak 32767 gives 32767*30>>15 = 29, so 30 is reached only by -32768; silence
				// gives 0.
				vol = (vol * 30) >> 15;

				Message msg = mHandler.obtainMessage(ONDATA);
				msg.arg2 = vol;
				msg.arg1 = length;
				// The native buffer is passed as is, without a copy.
				msg.obj = buffer;
				mHandler.sendMessage(msg);

			}

		}
	}

	private static final int ONDATA = 0x121;
	private static final int ONUP = 0x122;
	private static final int ONDATAEND = 0x123;
	IRecordListener mIRecordListener;
	private Context mContext;
	private Handler mHandler;

	// native 函数
	private native boolean nativeOpen(String libPath, int keyid);

	private static native void nativeClose();
}
