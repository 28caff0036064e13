/*
 * Drives the midlet class end to end inside the MicroEmulator headless host. Each test starts a
 * fresh midlet, waits for its main List, then acts as the platform would: it selects list entries,
 * calls commandAction with the midlet's private Command fields read by reflection, and presses
 * canvas keys. Screens change asynchronously, so every step waits for the expected Displayable
 * type before it asserts. PageCanvas output is captured by painting into a stub Graphics that
 * records strings and images. Live thread stacks are scanned to count running PageCanvas.run
 * threads, which checks that the painting thread exists once and ends on exit. The fields app and
 * display are set in start and used by every helper.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Задачи мидлета, как их выполняет платформа: MicroEmulator запускает midlet,
 * тест выбирает пункты меню, подает команды и нажимает клавиши.
 */
public class MidletTest {

    /**
     * Valid only after start has seen a midlet instance become current.
     */
    private midlet app;
    private Display display;

    // запускаем мидлет в хосте и ждем главного меню
    @Before
    public void start() throws Exception {
        // Must be set before the host starts so that no AWT window is opened.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "midlet"});
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof midlet);
        app = (midlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(app);
        // The main menu is the only List screen, so waiting for a List means the menu is shown.
        waitFor(List.class);
    }

    @After
    public void stop() {
        // The exit tests have already ended the midlet, so only a midlet that is still current is
        // destroyed.
        if (MIDletBridge.getCurrentMIDlet() == app) {
            app.destroyApp(true);
        }
    }

    @Test
    public void startShowsMenuAndResumeBuildsNothingTwice() throws Exception {
        List menu = (List) display.getCurrent();
        assertEquals("Транзисторы", menu.getTitle());
        String[] items = {"Поиск", "Справка", "О программе", "Выход"};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; ++i) {
            assertEquals(items[i], menu.getString(i));
        }

        Form search = select(0, "Поиск");
        // A pause followed by a resume must keep the search form on screen and must not build
        // screens or start a painting thread a second time.
        MIDletBridge.getMIDletAccess(app).pauseApp();
        MIDletBridge.getMIDletAccess(app).startApp();
        // There is no screen change to wait for, so a fixed pause gives any late change time to
        // happen.
        Thread.sleep(200);
        assertSame(search, display.getCurrent());
        // One PageCanvas.run thread already exists before any search, and the resume must not add
        // another.
        assertEquals(1, paintingThreads());
    }

    @Test
    public void searchShowsFirstTitleWithCounterAndPicture() throws Exception {
        // The surrounding spaces and lowercase letters are normalized before the search; the
        // result is drawn as the title with its counter, then the picture.
        assertEquals("[КТ315А (рис.1 из 4), image]", search("  кт "));
        // No match draws one message string and no image.
        assertEquals("[Нет данных!]", search("хх"));
    }

    @Test
    public void upAndDownBrowseResultsWrappingAtBothEnds() throws Exception {
        search("кт");
        PageCanvas canvas = (PageCanvas) display.getCurrent();
        // Game actions are mapped to the device key codes, so the test does not depend on key
        // numbers.
        int up = canvas.getKeyCode(Canvas.UP);
        int down = canvas.getKeyCode(Canvas.DOWN);

        // Trace: result 1, down gives 2, up twice gives 1 and then wraps to 4, down from 4 wraps
        // to 1.
        canvas.keyPressed(down);
        assertEquals("[КТ315Б (рис.2 из 4), image]", paint(canvas));
        canvas.keyPressed(up);
        canvas.keyPressed(up);
        assertEquals("[КТ361Г (рис.4 из 4), image]", paint(canvas));
        canvas.keyPressed(down);
        assertEquals("[КТ315А (рис.1 из 4), image]", paint(canvas));
    }

    @Test
    public void backReturnsToSearchFormWithQueryKept() throws Exception {
        search("кт3");
        app.commandAction(command("backCommand"), display.getCurrent());
        Form form = (Form) waitFor(Form.class);
        // The query field is the first item of the search form.
        TextField field = (TextField) form.get(0);
        assertEquals("кт3", field.getString());
    }

    @Test
    public void helpShowsHelpTextAndReturnsToMenu() throws Exception {
        assertShowsTextAndReturnsToMenu(1, "Справка", Texts.helpText);
    }

    @Test
    public void aboutShowsAboutTextAndReturnsToMenu() throws Exception {
        assertShowsTextAndReturnsToMenu(2, "О программе", Texts.aboutText);
    }

    private void assertShowsTextAndReturnsToMenu(int index, String title, String text) throws Exception {
        Form form = select(index, title);
        // The help and about forms hold their text in a StringItem as the first item.
        assertEquals(text, ((StringItem) form.get(0)).getText());
        app.commandAction(command("toMenuCommand"), form);
        waitFor(List.class);
    }

    @Test
    public void exitMenuItemStopsPaintingAndEndsMidlet() throws Exception {
        List menu = (List) display.getCurrent();
        // Index 3 is the last menu entry, the exit item.
        menu.setSelectedIndex(3, true);
        app.commandAction(List.SELECT_COMMAND, menu);
        assertEnded();
    }

    @Test
    public void exitCommandStopsPaintingAndEndsMidlet() throws Exception {
        search("кт");
        assertEquals(1, paintingThreads());
        app.commandAction(command("exitCommand"), display.getCurrent());
        assertEnded();
    }

    private void assertEnded() throws Exception {
        // Both the painting thread and the midlet must be gone, because they shut down
        // asynchronously.
        waitUntil(() -> paintingThreads() == 0 && MIDletBridge.getCurrentMIDlet() != app);
        // waitUntil does not fail on timeout, so both conditions are asserted again here.
        assertEquals(0, paintingThreads());
        assertFalse(MIDletBridge.getCurrentMIDlet() == app);
    }

    // выбор пункта меню так, как это делает платформа для IMPLICIT списка
    private Form select(int index, String title) throws Exception {
        List menu = (List) waitFor(List.class);
        menu.setSelectedIndex(index, true);
        app.commandAction(List.SELECT_COMMAND, menu);
        Form form = (Form) waitFor(Form.class);
        assertEquals(title, form.getTitle());
        return form;
    }

    // поиск из меню или с экрана результатов; возвращает то, что нарисовал экран результатов
    private String search(String query) throws Exception {
        // From the results screen the back command reuses the existing search form; from anywhere
        // else the form is opened through the menu.
        if (display.getCurrent() instanceof PageCanvas) {
            app.commandAction(command("backCommand"), display.getCurrent());
        } else {
            select(0, "Поиск");
        }
        Form form = (Form) waitFor(Form.class);
        ((TextField) form.get(0)).setString(query);
        app.commandAction(command("searchCommand"), form);
        return paint((PageCanvas) waitFor(PageCanvas.class));
    }

    private Displayable waitFor(Class type) throws Exception {
        waitUntil(() -> type.isInstance(display.getCurrent()));
        // The class name is the failure message, so a timeout shows which screen was expected.
        assertTrue(type.getName(), type.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    // экраны меняются асинхронно: ждем условия, но не дольше 5 секунд
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop returns either when the condition holds or at the deadline, and it reports
        // neither, so callers must assert afterwards.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    // команды мидлета закрыты, их видит только платформа
    private Command command(String name) throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException and the test
        // errors.
        java.lang.reflect.Field field = midlet.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Command) field.get(app);
    }

    private static int paintingThreads() {
        int count = 0;
        // Every stack frame of PageCanvas.run in any live thread adds one to the count.
        for (Iterator it = Thread.getAllStackTraces().values().iterator(); it.hasNext();) {
            StackTraceElement[] stack = (StackTraceElement[]) it.next();
            for (int i = 0; i < stack.length; ++i) {
                if (stack[i].getClassName().equals("PageCanvas") && stack[i].getMethodName().equals("run")) {
                    ++count;
                }
            }
        }
        return count;
    }

    // рисуем холст в графику, которая запоминает строки и картинки
    private static String paint(PageCanvas canvas) {
        final ArrayList drawn = new ArrayList();
        // Only the drawing calls that PageCanvas needs are overridden; the 240 by 320 clip gives
        // the canvas a screen size for its layout.
        canvas.paint(new Graphics() {
            public void setColor(int rgb) {
            }
            public int getClipWidth() {
                return 240;
            }
            public int getClipHeight() {
                return 320;
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawLine(int x1, int y1, int x2, int y2) {
            }
            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
            }
            public void drawImage(Image image, int x, int y, int anchor) {
                // A missing picture fails the test here instead of being recorded.
                assertNotNull(image);
                drawn.add("image");
            }
        });
        // The list prints as "[a, b]", which is the form the tests compare against.
        return drawn.toString();
    }
}
