/*
 * Queues key presses and releases so that a game loop can read them one at a time. pressKey and
 * releaseKey turn a key code into a character: '0'-'9', '*' or '#' for number-pad keys, or a small
 * control code for negative codes. Each character is stored with its event type. readKey returns
 * the oldest entry, and getEventType then reports whether it was a press or a release. The
 * writing, reading and clearing methods are synchronized, so they update readPos, writePos and
 * hasPending under one lock.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Fixed ring of ten key events. Each slot holds an event type (0 for press, 1 for release) and a
 * character. Writes never check for unread slots, so more than ten events without a read overwrite
 * older ones.
 */
public final class KeyBuffer {

    private byte[] eventTypes;
    private char[] keyChars;
    private int readPos;
    private int writePos;
    private int lastType;
    private char lastChar;
    /**
     * Tells a full ring from an empty one, since both states leave readPos equal to writePos.
     */
    private boolean hasPending;

    public KeyBuffer() {
        eventTypes = new byte[10];
        keyChars = new char[10];
        writePos = 0;
        readPos = 0;
        hasPending = false;
    }

    public final int getEventType() {
        return lastType;
    }

    /**
     * Walks the whole ring once, starting one slot after readPos and wrapping at 10, and collects
     * up to five characters that are not releases. Unfilled entries stay '\0', and read state is
     * not changed. With readPos 8, slots are visited in the order 9, 0, 1, ..., 8.
     */
    public final char[] peekKeys() {
        char[] chars = new char[5];
        int count = 0;
        int pos = readPos;
        do {
            pos++;
            if (pos == 10) {
                pos = 0;
            }

            if (eventTypes[pos] != 1) {
                chars[count] = keyChars[pos];
                count++;
                if (count == chars.length) {
                    break;
                }

            }
        } while (pos != readPos);

        return chars;
    }

    public final synchronized char readKey() {
        if (!hasPending) {
            // Returns 65535 when nothing is pending, leaving lastType and lastChar unchanged.
            return 65535;
        }
        lastType = eventTypes[readPos];
        lastChar = keyChars[readPos];
        readPos++;
        if (readPos == 10) {
            readPos = 0;
        }

        hasPending = readPos != writePos;
        return lastChar;
    }

    public final synchronized void clear() {
        // Discards all unread events by moving the read position up to the write position.
        readPos = writePos;
        hasPending = false;
    }

    /**
     * Not synchronized itself; it is called only from the synchronized pressKey and releaseKey.
     */
    private void enqueue(byte type, char ch) {
        keyChars[writePos] = ch;
        eventTypes[writePos] = type;
        writePos++;
        if (writePos == 10) {
            writePos = 0;
        }

        hasPending = true;
    }

    public final synchronized void pressKey(int keyCode) {
        int digit = keyToDigit(keyCode);
        if (digit != -1) {
            // keyToDigit indexes this string, so KEY_STAR gives 10 and is stored as '*'.
            enqueue((byte) 0, "0123456789*#".charAt(digit));
        } else {
            enqueue((byte) 0, softKeyToCode(keyCode));
        }
    }

    public final synchronized void releaseKey(int keyCode) {
        int digit = keyToDigit(keyCode);
        if (digit != -1) {
            enqueue((byte) 1, "0123456789*#".charAt(digit));
        } else {
            enqueue((byte) 1, softKeyToCode(keyCode));
        }
    }

    /**
     * Maps the key codes KEY_NUM0 to KEY_NUM9, KEY_STAR and KEY_POUND to 0-11, and anything
     * else to -1.
     */
    private static int keyToDigit(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM0:
                return 0;
            case Canvas.KEY_NUM1:
                return 1;
            case Canvas.KEY_NUM2:
                return 2;
            case Canvas.KEY_NUM3:
                return 3;
            case Canvas.KEY_NUM4:
                return 4;
            case Canvas.KEY_NUM5:
                return 5;
            case Canvas.KEY_NUM6:
                return 6;
            case Canvas.KEY_NUM7:
                return 7;
            case Canvas.KEY_NUM8:
                return 8;
            case Canvas.KEY_NUM9:
                return 9;
            case Canvas.KEY_STAR:
                return 10;
            case Canvas.KEY_POUND:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Codes -1 to -8 map to the control characters 0 to 7. Any other code is still queued, stored
     * as 65535.
     */
    private static char softKeyToCode(int keyCode) {
        switch (keyCode) {
            case -8:
                return '\007';
            case -7:
                return '\001';
            case -6:
                return '\0';
            case -5:
                return '\002';
            case -4:
                return '\004';
            case -3:
                return '\003';
            case -2:
                return '\006';
            case -1:
                return '\005';
        }
        return 65535;
    }
}
