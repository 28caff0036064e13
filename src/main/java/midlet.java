import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Главный класс мидлета
 *
 */

public class midlet extends MIDlet implements CommandListener {

    private Gauge loadingGauge;                                             // индикатор загрузки
    private PageCanvas pageCanvas;                                          // канвас с данными
    private Display display;                                                // наш дисплей
    private Catalog catalog;                                                // каталог с данными о транзисторах
    private Vector results;                                                 // результаты поиска
    private List menuList;                                                  // меню
    private String[] menuItems = {"Поиск", "Справка", "О программе", "Выход"}; // записи меню
    private Form searchForm;                                                // форма поиска
    private Form helpForm;                                                  // форма справки
    private Form aboutForm;                                                 // форма с данными о программе и разработчиках
    private Form loadingForm;                                               // форма для индикации загрузки
    private Command exitCommand;                                            // команда выхода
    private Command searchCommand;                                          // команда поиска
    private Command backCommand;                                            // команда возврата назад
    private Command toMenuCommand;                                          // команда возврата в меню
    private TextField searchField;                                          // поле ввода фрагмента для поиска
    /**
     * Guards startApp, which the platform calls again each time the MIDlet resumes from pause.
     */
    private boolean started = false;                                        // признак запуска

    // конструктор
    public midlet() {
        // создаем меню
        menuList = new List("Транзисторы", Choice.IMPLICIT, menuItems, null);
        menuList.setCommandListener(this);
        
        // экземпляры необходимых команд
        exitCommand = new Command("Выход", Command.EXIT, 0);
        // backCommand and toMenuCommand share the BACK type and priority, so commandAction tells
        // them apart by identity only.
        backCommand = new Command("Назад", Command.BACK, 0);
        toMenuCommand = new Command("В меню", Command.BACK, 0);
        searchCommand = new Command("Поиск", Command.OK, 0);

        // отображение
        display = Display.getDisplay(this);
        
        // индикатор загрузки
        loadingGauge = new Gauge("Инициализация базы данных...", false, 5, 1);
        // The gauge runs to 5; it is set to 2 here, then to 3, 4 and 5 as startApp proceeds.
        loadingForm = new Form("Загрузка...");
        loadingForm.addCommand(exitCommand);
        loadingForm.setCommandListener(this);
        loadingForm.append(loadingGauge);
        
        // Установка загрузочной формы
        display.setCurrent(loadingForm);        
        // индикация
        loadingGauge.setValue(2);
    }

    // запуск приложения
    public void startApp() {
        
        // Without this return a resume would rebuild all forms and start a second canvas thread.
        if (started) { return; }

        menuList.addCommand(exitCommand);        

        // готовим холсты для поиска и отображения результата поиска
        pageCanvas = new PageCanvas();
        // The painting thread runs from here until destroyApp stops it, even while other screens
        // are shown.
        pageCanvas.start();

        // создаем формы для пунктов меню
        searchForm = new Form("Поиск");
        helpForm = new Form("Справка");
        aboutForm = new Form("О программе");
        
        helpForm.append(Texts.helpText);
        helpForm.addCommand(toMenuCommand);
        helpForm.setCommandListener(this);
        
        // индикация
        loadingGauge.setValue(3);        
        
        aboutForm.append(Texts.aboutText);
        aboutForm.addCommand(toMenuCommand);
        aboutForm.setCommandListener(this);       

        // настраиваем формы ...
        // ... для поиска
        searchForm.addCommand(toMenuCommand);
        searchForm.addCommand(searchCommand);
        searchForm.setCommandListener(this);
        // ... для отображения результатов
        pageCanvas.addCommand(backCommand);
        // backCommand returns from results to the search form with the entered query kept.
        pageCanvas.setCommandListener(this);

        // поле ввода для поиска
        searchField = new TextField("Фрагмент или полное название:", "", 10, TextField.ANY);
        // The field accepts at most 10 characters of any kind.
        searchForm.append(searchField);
        
        // индикация
        loadingGauge.setValue(4);        
        
        // загружаем транзисторы
        String path = "/library.txt";
        // создаем собственно holder для транзисторов
        catalog = new Catalog(this.getClass().getResourceAsStream(path));
        // индикация
        loadingGauge.setValue(5);        
        // устанавливаем главное меню (в фокус ввода :))
        display.setCurrent(menuList);
        // финальная фаза
        started = true;
    }

    // пауза
    public void pauseApp() {
    }

    // завершение программы
    public void destroyApp(boolean unconditional) {
        // в случае, если холст с отображающимся текущим результатом поиска был создан останавливаем трекер
        if (pageCanvas != null) {
            // Ends the canvas polling loop before the MIDlet is destroyed.
            pageCanvas.stop();
        }
        // и заканчиваем выполнение
        notifyDestroyed();
    }

    // перехват и обработка команд
    public void commandAction(Command c, Displayable s)
    {
        // The implicit menu list reports a selection through List.SELECT_COMMAND.
        if (c == List.SELECT_COMMAND) {
            // Cases follow the order of menuItems; reordering the array must be mirrored here.
            switch (menuList.getSelectedIndex()) {
            case 0:
                // переключаемся на форму поиска
                display.setCurrent(this.searchForm);
                break;
            case 1:
                // справочник по программе
                display.setCurrent(helpForm);
                break;
            case 2:
                // информация о программе
                display.setCurrent(aboutForm);
                break;
            case 3:
                // выход из программы
                destroyApp(true);
                break;
            }

        } else if (c == this.exitCommand) {
            // Exit from the loading form or the menu ends the MIDlet the same way as the menu
            // item.
            destroyApp(true);
        
// --- возврат в меню ---            
        } else if (c == this.toMenuCommand) {
            display.setCurrent(menuList);
            
// --- возвращаемся назад ---                
        } else if (c == this.backCommand) {
            // The search form keeps its text, so the previous query can be edited and searched
            // again.
            display.setCurrent(this.searchForm);
            
// --- производим поиск ---            
        } else if (c == this.searchCommand) {
            // приводим строчные буквы к заглавным и ищем
            results = catalog.search(Texts.toUpperCase(searchField.getString().trim()));
            // передаем результаты на холст
            pageCanvas.setPages(results);
            // показываем результаты
            display.setCurrent(pageCanvas);
        }
    }
}
