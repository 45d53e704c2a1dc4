/*
 * Checks how InfoBox measures, wraps, draws and scrolls text that holds colour markup. The markup
 * is a backslash, a 'c' and twelve hex digits: an outline colour and then a text colour. It takes
 * no width and is kept whole when lines wrap. The desktop device from MicroEmulator must be set up
 * once for the class before any text can be measured. A proxy Graphics2 writes down each colour
 * set and each text drawn, so a test can compare that call list with the one it expects.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class InfoBoxTest
{
    /** MicroEmulator's desktop device without a window: enough for fonts. */
    @BeforeClass
    public static void device()
    {
        // The display needs the context, and the context has to hand out that same display, so a
        // one-element array lets the anonymous class return the display that is built after it.
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext()
        {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources are read from the test classpath, and the context has no screen component
            // and refuses platform requests.
            public InputStream getResourceAsStream(String name) { return InfoBoxTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        // The device must be set before any test runs, because measuring text goes through the
        // device's font manager.
        DeviceFactory.setDevice(device);
    }

    /** A Graphics2 that writes down the colours set and the texts drawn. */
    private static Graphics2 recorder(final List<String> calls)
    {
        // Only setColor and drawText are recorded, and every call returns null. toHexString drops
        // leading zeros, so green 0x00FF00 is written down as "ff00".
        return (Graphics2) Proxy.newProxyInstance(Graphics2.class.getClassLoader(), new Class[] {Graphics2.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setColor"))
                        calls.add(Integer.toHexString((Integer) args[0]));
                    else if (method.getName().equals("drawText"))
                        calls.add(args[0] + " " + args[1] + "," + args[2]);
                    return null;
                });
    }

    @Test
    public void wrapsAtLineFeedsSpacesAndWidth()
    {
        // The width is exactly that of "one two", so adding " three" overflows and the break comes
        // at the last space before it.
        int width = InfoBox.measureText("one two");
        assertArrayEquals(new String[] {"one two", "three"}, InfoBox.wrapText("one two three", width));
        // the indent after a line feed stays, and is no place to break
        assertArrayEquals(new String[] {"one", "  two", "three"}, InfoBox.wrapText("one\n  two three", width));
        // markup takes no room and stays whole
        assertArrayEquals(new String[] {"\\c000000FF0000one two", "three"},
                InfoBox.wrapText("\\c000000FF0000one two three", width));
        // without spaces, before the character that does not fit
        assertArrayEquals(new String[] {"aaa", "aaa", "a"}, InfoBox.wrapText("aaaaaaa", InfoBox.measureText("aaa")));
    }

    @Test
    public void drawsMarkupColoursAndOutlines()
    {
        List<String> calls = new ArrayList<String>();
        // The last argument is the starting colour pair. drawText returns the colour pair in force
        // at the end, here the one set by the markup.
        long end = InfoBox.drawText(recorder(calls), "ab\\c123456ABCDEFcd", 100, 20, 0x00FF00L, 1);
        assertEquals(0x123456ABCDEFL, end);
        // centred on 100 by the width of "abcd", the markup left out
        int x = 100 - InfoBox.measureText("abcd") / 2;
        // "cd" starts where the measured width of "ab" ends, and the markup between them adds
        // nothing.
        int cd = x + InfoBox.measureText("ab");
        // Before the markup, "ab" is drawn once in green. After it, "cd" is drawn four times in
        // the outline colour, one pixel to the left, right, above and below, and then once in the
        // text colour on top.
        assertEquals(List.of("ff00", "ab " + x + ",20",
                "123456", "cd " + (cd - 1) + ",20", "cd " + (cd + 1) + ",20", "cd " + cd + ",19", "cd " + cd + ",21",
                "abcdef", "cd " + cd + ",20"), calls);
    }

    @Test
    public void boxScrollsByKeysAndDragsAndCarriesColour()
    {
        InfoBox box = new InfoBox();
        // The area is one line high and as wide as "one two", so the text wraps to two lines and
        // one line shows at a time.
        box.setTextArea("\\c000000FF0000one two three", 0, 0, InfoBox.measureText("one two"), InfoBox.lineHeight);
        box.setStyle(4, 0, 0xFFFFFF);
        List<String> calls = new ArrayList<String>();
        Graphics2 g = recorder(calls);
        // Three presses of key 6 leave the view on the last of the two wrapped lines.
        box.handleInput(6, 0);
        box.handleInput(6, 0);
        box.handleInput(6, 0);
        box.paint(g);
        // the last line shows, in the colour the first line switched to
        assertEquals(List.of("ff0000", "three 0,0"), calls);
        // Pointer input packs x into the high 16 bits and y into the low bits. + binds tighter
        // than |, so the second event lands one line height lower, at y = 200 + lineHeight.
        box.handleInput(100 << 16 | 200, 2);
        box.handleInput(100 << 16 | 200 + InfoBox.lineHeight, 4);
        calls.clear();
        box.paint(g);
        // Dragging down by one line height scrolls back to the first line, and the colour from the
        // markup still applies.
        assertEquals(List.of("ff0000", "one two 0,0"), calls);
    }
}
