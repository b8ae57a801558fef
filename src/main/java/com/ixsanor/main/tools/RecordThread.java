package com.ixsanor.main.tools;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.ixsanor.main.home.BlowActivity;

/**
 * 读取话筒音量，音量越过阈值记为吹了一下
 */
public class RecordThread extends Thread {
	private static final int SAMPLE_RATE = 8000;
	//吹气时的音量（分贝）
	private static final double BLOW_DB = 80;
	private Handler handler;

	public RecordThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
		} catch (Exception e) {
			//没有话筒或没有录音权限
			return;
		}
		short[] buffer = new short[size];
		boolean blowing = false;
		while (!isInterrupted()) {
			int r = record.read(buffer, 0, size);
			if (r < 0) {
				break;
			}
			double sum = 0;
			for (int k = 0; k < r; k++) {
				sum += buffer[k] * buffer[k];
			}
			boolean loud = r > 0 && 10 * Math.log10(sum / r) > BLOW_DB;
			if (loud && !blowing) {
				BlowActivity.blowCount++;
				handler.sendEmptyMessage(0);
			}
			blowing = loud;
		}
		record.stop();
		record.release();
	}
}
