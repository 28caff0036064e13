import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Канвас для вывода страниц по результатам поиска
public final class PageCanvas extends Canvas implements Runnable
{
    // массив страниц с данными
    private Vector pages;

    // текущая страница
    private Page currentPage;
    
    /**
     * Set by setPages and keyPressed and cleared in paint; the run loop repaints only while it is
     * true.
     */
    private volatile boolean needsRedraw;    // признак необходимости отрисовать канвас
    private volatile boolean running;        // тред-трекер

    private int currentIndex;       // номер текущей страницы
    
    // устанавливаем набор страниц для отображения
    public final void setPages(Vector _pages) {
        pages = _pages;
        // Resetting to 0 keeps the index inside a new, possibly shorter, list.
        currentIndex = 0;
        needsRedraw = true;
    }    
    
    // запускает тред
    public final void start() {
        running = true;
        Thread thread = new Thread(this);
        thread.start();
    }
    
    // останавливает тред
    public final void stop() {
        running = false;
    }
    
    // реализуем Runnable
    public final void run() {
        // цикл паинтинга, проверяем необходимость отрисовки
        while (running) {
            if (needsRedraw) {
                repaint();
            }
            try {
                // Polls the flag every 20 ms; after stop() the thread exits within one sleep.
                Thread.sleep(20);
            } catch (InterruptedException ie) {
            }
        }
    }
    
    // непосредственно отрисовка
    public final void paint(Graphics g) {
        needsRedraw = false;

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        
        // заголовок
        g.setColor(0x000000);
        // An empty list is handled before currentIndex is used to index it.
        if (pages.size() == 0) {
            g.drawString("Нет данных!", getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        else {
            // Index 0 of 3 pages shows "(рис.1 из 3)".
            g.drawString(((Page)pages.elementAt(currentIndex)).getTitle() + " (рис." + (currentIndex + 1) + " из " + pages.size() + ")", getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
        }

        // текущая страница
        currentPage = (Page)pages.elementAt(currentIndex);

        // пробуем загрузить картинку
        // если упали - то ничего страшного и игнорируем
        try {
            // The image is reloaded on each paint; a missing resource leaves just the title.
            Image currentImage = Image.createImage(currentPage.getImagePath());
            g.drawImage(currentImage, getWidth() / 2, 15, Graphics.HCENTER | Graphics.TOP);
        } catch (Exception e) {
        }

        // стрелки навигации вниз и вверх
        g.drawLine(getWidth() / 2, getHeight(), getWidth() / 2 - 5, getHeight() - 7);
        // Down arrow has its tip at the bottom edge and a base 7 px up and 10 px wide; with height
        // 200 the base is at 193.
        g.drawLine(getWidth() / 2 - 5, getHeight() - 7, getWidth() / 2 + 5, getHeight() - 7);
        g.drawLine(getWidth() / 2 + 5, getHeight() - 7, getWidth() / 2, getHeight());

        // Up arrow sits 2 px above it, with base at height-9 and tip at height-16, e.g. 191 and
        // 184 for height 200.
        g.drawLine(getWidth() / 2 - 5, getHeight() - 9, getWidth() / 2, getHeight() - 16);
        g.drawLine(getWidth() / 2, getHeight() - 16, getWidth() / 2 + 5, getHeight() - 9);
        g.drawLine(getWidth() / 2 + 5, getHeight() - 9, getWidth() / 2 - 5, getHeight() - 9);
    }
    
    // реагируем на нажатие клавиш (вверх вниз)
    // в зависимости от направления сдвигаемся на одну страницу назад или вперед
    protected final void keyPressed(int keyCode) {
        if (pages.size() == 0) {
            return;
        }

        // Any key, even one mapped to neither UP nor DOWN, requests a redraw.
        needsRedraw = true;
        switch(getGameAction(keyCode)) {
        case UP:
            // Navigation wraps: UP on the first page goes to the last, DOWN on the last returns to
            // the first.
            if (currentIndex == 0) {
                currentIndex = pages.size() - 1;
            }
            else {
                currentIndex--;
            }
            break;
        case DOWN:
            if (currentIndex == pages.size() - 1) {
                currentIndex = 0;
            }
            else {
                currentIndex++;
            }
            break;
        }
    }    
}
