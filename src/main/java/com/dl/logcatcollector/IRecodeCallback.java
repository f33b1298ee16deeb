package com.dl.logcatcollector;

/**
 * 记录完成后的回调
 */
public interface IRecodeCallback {
    /**
     * description : 停止录制后，保存到文件系统的回调
     * param [recodeResult]
     * @return void
     */
    void onRecodeFinish(String recodeResult);
}
