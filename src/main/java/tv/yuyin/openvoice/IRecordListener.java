package tv.yuyin.openvoice;

/**
 * Receives recorded audio buffers on the thread of the handler that OpenVoiceReader created.
 */
public interface IRecordListener {
	/**
	 * 录音数据回调
	 * 
	 * @param buffer
	 *            数据
	 * @param length
	 *            数据长度
	 * @param volume
	 *            音量 0-30
	 */
	int onRecordData(byte[] buffer, int length, int volume);
}
