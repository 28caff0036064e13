/*
 * Класс-обертка для представления информации, достаточно часто повторяемой в интерфейсе.
 */

final class Texts {

    // класс-холдер для хранения общей информации о программе,
    // описания загоняем в константы и далее используем по обстоятельствам.
    
    // краткое описание работы с программой
    public static String helpText = "Введите название транзистора или его фрагмент, например МПМ9 или КТ, затем нажмите 'Поиск'.\nПрограмма выведет список названий и набор схем соответствующих транзисторов.\nПоддерживаются серии БТР1, БТР2, ПТР.";        
    // информация о программе и разработчиках
    public static String aboutText = "Справочник по транзисторам.\nLocale: RU, v.1.0 (free)\nРазработчики:\nИдея и данные: Андрей (andrey@mail.example)\nКодирование: Петров Олег (o_petrov@mail.example)\nПроект: Alpha (alpha@mail.example)";

    // перевод строчных русских букв (из набора в mapLetter) в заглавные
    public static String toUpperCase(String p) {
        // Null in, null out; characters not in the table pass through unchanged, so "кт" becomes
        // "КТ".
        if (p == null) {
            return null;
        }
    
        String s = "";
        for (int i = 0; i < p.length(); ++i) {
            s += mapLetter(p.charAt(i));
        }
        
        return s;
    }

    // милое маленькое преобразование маленьких букв в большие
    // для корректного поиска
    private static char mapLetter(char c) {
        // Only these six lowercase letters are mapped, by matching position in lower and upper;
        // all others, Latin included, are returned as is.
        char[] upper = {'А', 'Г', 'К', 'М', 'П', 'Т'};
        char[] lower = {'а', 'г', 'к', 'м', 'п', 'т'};
        for (int i = 0; i < upper.length; ++i) {
            if (c == lower[i]) {
                return upper[i];
            }
        }
        return c;
    }
    
}
