/*
 * Fans GME events out by type. The one delegate from getItmgDelegate is handed to the engine, and
 * each event it gets is passed to every receiver registered for that type, in registration order.
 * The map is guarded by its own lock. Delivery works on a copy, so a receiver may add or remove
 * receivers inside OnEvent without a ConcurrentModificationException. Such a change takes effect
 * from the next event.
 */
package com.nd.union.component.gme;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把GME的事件按类型分发给登记的接收者
 */
public class TMGCallbackDispatcher {
    private static final TMGCallbackDispatcher instance = new TMGCallbackDispatcher();
    private final Map<ITMGContext.ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>> delegates = new HashMap<>();
    private final ITMGContext.ITMGDelegate itmgDelegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
            List<TMGDispatcherBase> receivers;
            synchronized (delegates) {
                // A type with no receivers gives an empty list, so the event is dropped.
                receivers = delegates.containsKey(type) ? new ArrayList<>(delegates.get(type)) : new ArrayList<TMGDispatcherBase>();
            }
            for (TMGDispatcherBase receiver : receivers) {
                receiver.OnEvent(type, data);
            }
        }
    };

    public static TMGCallbackDispatcher getInstance() {
        return instance;
    }

    public ITMGContext.ITMGDelegate getItmgDelegate() {
        return itmgDelegate;
    }

    public void AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase receiver) {
        synchronized (delegates) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list == null) {
                list = new ArrayList<>();
                delegates.put(type, list);
            }
            // A receiver registered twice for one type is kept once, so it gets each event once.
            // The match uses equals, which TMGDispatcherBase leaves as identity unless a subclass
            // overrides it.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    public void RemoveDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase receiver) {
        synchronized (delegates) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list != null) {
                // Removing a receiver that is not registered does nothing, and a list that becomes
                // empty stays in the map.
                list.remove(receiver);
            }
        }
    }
}
