/*
 * Checks that RxBus, a shared instance reached through get(), delivers a post only to
 * registrations under the same tag whose class matches the posted value. Unregistering one
 * observable must leave the others on that tag receiving.
 */
package com.rennonix.jinrongjia.util;

import io.reactivex.Observable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RxBusTest {

    @Test
    public void eachRegistrationGetsItsTagsPostsOfItsClassUntilItAloneIsUnregistered() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        Observable<String> one = RxBus.get().register("rxbus-test", String.class);
        one.subscribe(first::add);
        RxBus.get().register("rxbus-test", String.class).subscribe(second::add);

        RxBus.get().post("rxbus-test", "1");
        // A Boolean posted under the tag reaches neither String registration.
        RxBus.get().post("rxbus-test", true);
        RxBus.get().post("another-tag", "2");
        RxBus.get().unregister("rxbus-test", one);
        // A null observable and a tag that was never registered are accepted without throwing.
        RxBus.get().unregister("rxbus-test", null);
        RxBus.get().unregister("never-registered", one);
        RxBus.get().post("rxbus-test", "3");

        // The first list stops after "1" because it was unregistered. The second list also gets
        // "3".
        assertEquals(Collections.singletonList("1"), first);
        assertEquals(Arrays.asList("1", "3"), second);
    }
}
