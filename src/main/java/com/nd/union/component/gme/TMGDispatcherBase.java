/*
 * Base type for receivers that TMGCallbackDispatcher calls with each GME event of the types they
 * were registered for.
 */
package com.nd.union.component.gme;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;

/**
 * GME事件的接收者
 */
public abstract class TMGDispatcherBase {
    public abstract void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent intent);
}
