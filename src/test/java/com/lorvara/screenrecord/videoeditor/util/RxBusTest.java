/*
 * Checks the static RxBus: events posted on an int channel reach only that channel's subscribers,
 * in the order they subscribed. Disposing an owner removes all of its subscriptions across
 * channels.
 */
package com.lorvara.screenrecord.videoeditor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    private final List<String> seen = new ArrayList<>();

    private Consumer<Object> record(final String who) {
        return new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                seen.add(who + ":" + event);
            }
        };
    }

    @Test
    public void eventsReachOnlyTheirChannelUntilTheOwnerDisposes() {
        Object first = new Object();
        Object second = new Object();
        // Each subscription is keyed by a channel number and an owner object. The owner first
        // holds channels 40 and 41.
        RxBus.subscribe(40, first, record("first40"));
        RxBus.subscribe(41, first, record("first41"));
        RxBus.subscribe(40, second, record("second40"));

        RxBus.post(40, "a");
        RxBus.post(41, "b");
        assertEquals("[first40:a, second40:a, first41:b]", seen.toString());

        seen.clear();
        RxBus.dispose(first);
        // Disposing an owner that never subscribed changes nothing.
        RxBus.dispose(new Object());
        RxBus.post(40, "c");
        RxBus.post(41, "d");
        assertEquals("[second40:c]", seen.toString());

        seen.clear();
        // An owner can subscribe again after being disposed.
        RxBus.subscribe(41, first, record("again"));
        RxBus.post(41, "e");
        assertEquals("[again:e]", seen.toString());
        // The bus is static, so both owners are disposed at the end and leave no subscribers
        // behind.
        RxBus.dispose(first);
        RxBus.dispose(second);
    }
}
