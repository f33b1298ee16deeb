/*
 * Captures this app's own logcat lines in memory and, on stop, writes them to a cache file and
 * hands them to a callback. startRecord launches a logcat subprocess and a background thread that
 * keeps only the lines containing the process id, after a device-info header, in a shared buffer.
 * stop clears the recording flag, destroys the subprocess, closes the reader and then saves the
 * buffer. One shared instance holds all of this state between the two calls.
 */
package com.dl.logcatcollector;

import android.content.Context;
import android.util.Log;

import com.dl.logcatcollector.constants.ConllectConstants;
import com.dl.logcatcollector.utils.FileUtils;
import com.dl.logcatcollector.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogCollector {
    private static LogCollector mCollector;
    /**
     * Volatile because the reader thread reads it while stop writes it from the caller's thread.
     */
    private volatile boolean mIsRecording;
    private String mPid;
    private Process mProcess;
    private BufferedReader mReader;
    private StringBuffer mSBuffer;
    private Context mContext;
    private IRecodeCallback mRecodeCallback;

    private LogCollector() {
        mIsRecording = false;
        // Kept as text because lines are filtered by substring match, so with pid 123 any line
        // containing "123" anywhere is kept.
        mPid = String.valueOf(android.os.Process.myPid());
    }

    /**
     * Creation happens inside the class lock, so concurrent first calls get the same instance.
     */
    public static LogCollector shareInstance() {
        synchronized (LogCollector.class) {
            if (mCollector == null) {
                synchronized (LogCollector.class) {
                    mCollector = new LogCollector();
                }
            }
        }
        return mCollector;
    }

    public void startRecord(Context context) {
        // Stored before the started check, so a repeat call still replaces the context used for
        // device info and the cache directory.
        mContext = context;
        if (mIsRecording) {
            Log.d(ConllectConstants.CONLLECT_TAG, "has started!");
            return;
        }
        Log.d(ConllectConstants.CONLLECT_TAG, "start record logcat");
        mIsRecording = true;
        String cmd = "logcat  *:e *:d";

        try {
            mProcess = Runtime.getRuntime().exec(cmd);
            mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The buffer is created on the reader thread, so a stop before this runs finds
                    // it null and saves nothing.
                    mSBuffer = new StringBuffer();
                    appendDeviceInfo();
                    try {
                        while (mIsRecording) {
                            String line = mReader.readLine();
                            // A null line means the logcat stream ended, which ends the thread.
                            if (line == null) {
                                return;
                            }
                            if (!line.contains(mPid)) {
                                continue;
                            }
                            mSBuffer.append(line).append("\n");
                            // Checked again after appending so a stop during the read ends the
                            // loop at once.
                            if (!mIsRecording) {
                                return;
                            }
                            if (line.length() != 0) {
                                // Each kept non-empty line is followed by a 100 ms pause.
                                Thread.sleep(100);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (IOException e) {
            // Reset so a later startRecord can try again after exec fails.
            mIsRecording = false;
            e.printStackTrace();
        }
    }

    public void stop() {
        mIsRecording = false;
        Log.d(ConllectConstants.CONLLECT_TAG, "stop");
        if (mProcess != null) {
            mProcess.destroy();
            // Cleared so a second stop skips destroy.
            mProcess = null;
        }
        if (mReader != null) {
            try {
                mReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        saveRecordingFile();
    }

    private void saveRecordingFile() {
        if (mSBuffer != null) {
            // The file name joins the time text and the pid with an underscore inside the app
            // cache directory.
            String saveFilePath = mContext.getCacheDir().getPath() + File.separator + TimeUtils.now() + "_" + mPid;
            Log.d(ConllectConstants.CONLLECT_TAG, "save file path: " + saveFilePath);
            FileUtils.saveFile(saveFilePath, mSBuffer.toString());
            if (mRecodeCallback != null) {
                // The callback receives the same text that was written to the file.
                mRecodeCallback.onRecodeFinish(mSBuffer.toString());
            }
        }
    }

    private void appendDeviceInfo() {
        if (mSBuffer != null) {
            String deviceInfo = DeviceCollect.getDeviceInfo(mContext);
            // Added before any log line, so the saved text starts with the device info.
            mSBuffer.append(deviceInfo);
        }
    }

    public void registerRecodeCallback(IRecodeCallback callback) {
        // Only one callback is kept; a new registration replaces the previous one.
        mRecodeCallback = callback;
    }
}
