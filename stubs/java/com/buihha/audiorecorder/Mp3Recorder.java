/*
 * Stand-in for the MP3 recorder library com.buihha.audiorecorder, which no registry serves. It
 * records what the phone's microphone gives through android.media.AudioRecord (16-bit mono PCM)
 * and encodes it to MP3 with the served pure-Java LAME port de.sciss:jump3r, writing the file
 * named by startRecording (its folder is made). A recorder that does not start, as on a phone
 * without a microphone, gives an IOException; no sound is made up.
 */
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

	private static final int SAMPLE_RATE = 22050;
	private static final int BIT_RATE = 32;

	private AudioRecord record;
	private LameEncoder encoder;
	private OutputStream out;
	private Thread thread;
	private volatile boolean recording;
	private IOException failure;

	/** Starts recording the microphone into an MP3 file at path; a second start while recording does nothing. */
	public synchronized void startRecording(String path) throws IOException {
		if (recording) {
			return;
		}
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (min <= 0) {
			throw new IOException("no microphone at " + SAMPLE_RATE + " Hz");
		}
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, SAMPLE_RATE / 5));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			release();
			throw new IOException("the recorder could not be set up");
		}
		record.startRecording();
		if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			release();
			throw new IOException("the recorder did not start");
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			release();
			throw e;
		}
		encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false), BIT_RATE,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		failure = null;
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				encode();
			}
		}, "mp3-recorder");
		thread.start();
	}

	/** Reads the microphone and writes MP3 frames until stopped. */
	private void encode() {
		// Reads of 100 ms at most, so that a stop is not held up by a long read.
		byte[] pcm = new byte[Math.min(encoder.getPCMBufferSize(), SAMPLE_RATE / 10 * 2)];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			while (recording) {
				int n = record.read(pcm, 0, pcm.length);
				if (n < 0) {
					throw new IOException("the recorder failed: " + n);
				}
				if (n > 0) {
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
				}
			}
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			failure = e;
			recording = false;
		}
	}

	/** Stops recording and closes the MP3 file; stopping a recorder that is not recording does nothing. */
	public synchronized void stopRecording() throws IOException {
		if (thread == null) {
			return;
		}
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		thread = null;
		release();
		if (failure != null) {
			throw failure;
		}
	}

	private void release() throws IOException {
		recording = false;
		if (record != null) {
			if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				record.stop();
			}
			record.release();
			record = null;
		}
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
		if (out != null) {
			OutputStream o = out;
			out = null;
			o.close();
		}
	}
}
