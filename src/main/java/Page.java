/**
 * Класс для хранения информации о названии и расположении картинки с соответствующей страницей
 * Наглядный пример профанации паттерна MVC, так как фактически это класс-данные :)
 */

public final class Page {
    
    private String title;
    /**
     * Image path is empty when no image line preceded the title in the data; loading then fails
     * and only the title is drawn.
     */
    private String imagePath;    
    
    // добавляем страницу
    // в виде строки с названием страницы и пути к картинке
    public Page(String _title, String _imagePath) {
        title = _title;
        imagePath = _imagePath;
    }
    
    // возвращаем заголовок страницы
    public final String getTitle() {
        return title;
    }
    
    // возвращаем путь к соответствующей картинке
    public final String getImagePath() {
        return imagePath;
    }
}
