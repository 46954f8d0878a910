/*
 * Checks ListShuffler.shuffleExceptFrom on twelve slots coded 0 to 11, repeated 50 times since the
 * order is random. Slots whose code is in the flag set must keep their place, the first four
 * positions must hold codes 0 to 3 among themselves when 4 is passed, and every code must remain
 * exactly once. Slot's copyFrom swaps codes with the other slot, so no move can lose or duplicate
 * a code.
 */
package com.lorvatix.mobile.siputil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListShufflerTest {
    /** A slot whose code moves, as a keyboard key's does. */
    static class Slot implements Copyable<Slot> {
        int code;

        Slot(int code) {
            this.code = code;
        }

        @Override
        public void copyFrom(Slot other) {
            // Exchanges instead of copying, so each copy step is a swap and the codes stay a
            // permutation of 0 to 11.
            int swap = code;
            code = other.code;
            other.code = swap;
        }
    }

    private static List<Integer> codes(List<Slot> slots) {
        List<Integer> codes = new ArrayList<>();
        for (Slot slot : slots) codes.add(slot.code);
        return codes;
    }

    @Test
    public void flaggedCodesStayPutAndTheRestIsPermuted() {
        // A slot stays in place when its current code equals a flag; since codes start equal to
        // positions, that pins indexes 9 and 11.
        ListShuffler.BiFilter<Slot, Integer> sameCode = (slot, flag) -> slot.code == flag;
        for (int round = 0; round < 50; round++) {
            List<Slot> slots = new ArrayList<>();
            for (int i = 0; i < 12; i++) slots.add(new Slot(i));
            ListShuffler.shuffleExceptFrom(slots, new HashSet<>(Arrays.asList(9, 11)), sameCode, 4);
            List<Integer> codes = codes(slots);
            assertEquals(9, (int) codes.get(9));
            assertEquals(11, (int) codes.get(11));
            List<Integer> head = new ArrayList<>(codes.subList(0, 4));
            Collections.sort(head);
            assertEquals(Arrays.asList(0, 1, 2, 3), head);
            List<Integer> sorted = new ArrayList<>(codes);
            Collections.sort(sorted);
            assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), sorted);
        }
    }
}
