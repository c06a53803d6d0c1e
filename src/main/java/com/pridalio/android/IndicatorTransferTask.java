/*
 * Sends the named indicators with the launch information through the processor's collector and
 * then records a transfer under the "nbi" label.
 */
package com.pridalio.android;

import com.pridalio.android.common.TransferRecorder;
import com.pridalio.android.launching.LaunchInfo;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Transfers the collection indicator with the given launch information.
 */
class IndicatorTransferTask implements Runnable {
    public final ToastCoreProcessor processor;
    public final LaunchInfo launchingInfo;
    public final List indicatorNames;

    public IndicatorTransferTask(ToastCoreProcessor processor, LaunchInfo launchingInfo, List indicatorNames) {
        this.processor = processor;
        this.launchingInfo = launchingInfo;
        this.indicatorNames = indicatorNames;
    }

    @Override
    public final void run() {
        try {
            ToastLog.debug("ToastCoreProcessor", "Transfer the collection indicator.");
            processor.indicatorCollector.transfer(launchingInfo, this.indicatorNames);
            TransferRecorder.record(processor.context, "nbi");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
