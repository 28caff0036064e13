import java.io.InputStream;
import java.util.Vector;

/**
 * Класс-контейнер, слагающий набор страниц с данными и методы по их обработке.
 * 
 */

public final class Catalog {
    
    // список страниц   
    public Vector pages;

    
    // в конструкторе просто производим чтение страниц из потока c данными
    public Catalog(InputStream input) {
        // создаем поток для чтения
        CatalogReader catalogReader = new CatalogReader(input);
        // Any read error is swallowed, leaving pages null; search then finds nothing.
        try {
            // читаем страницы
            pages = catalogReader.readPages();
        } catch (Exception e) {
        } finally {
            // закрываем
            try {
                catalogReader.close();
            } catch (Exception e) {
            }
        }
    }
    
    // производим поиск соответствующих СТРОГОМУ левостороннему образцу
    public final Vector search(String pattern) {
        if (pages == null) {
            return new Vector(0);
        }
        
        Vector result = new Vector(0);
        for (int i = 0; i < pages.size(); ++i) {
            if (matchesPrefix(pattern, (Page)pages.elementAt(i))) {
                result.addElement(pages.elementAt(i));
            }
        }
        
        return result;
    }
    
    // проверяем, является ли переданный образец левосторонним префиксом
    // для названия заданной страницы (без учета регистра)
    private static boolean matchesPrefix(String pattern, Page page) {
        // An empty pattern matches nothing, so an empty query yields an empty result.
        if (pattern.length() == 0) {
            return false;
        }        
        String title = page.getTitle();
        // Guards the substring below; a pattern longer than the title cannot be its prefix.
        if (pattern.length() > title.length()) {
            return false;
        }
        if (pattern.toUpperCase().equals(title.substring(0, pattern.length()).toUpperCase())) {
            return true;
        }
        return false;
    }
}
