import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

/*
 * Вспомогательный класс по чтению страниц из потока ввода
 */
final class CatalogReader extends Reader {
    
    // поток данных
    private InputStream input;
    // создаем поток данных на чтение
    public CatalogReader(InputStream _input) {
        input = _input;
    }
    // метод переопределяемый, отвечающий за чтение данных из потока
    // в данной реализации идет безусловное чтение байтов данных
    // и их последующая "раскодировка" - однобайтовые записи
    // конвертируются в двух-байтные Unicode
    public final int read(char[] buffer, int off, int len) throws IOException
    {
        // читаем из потока
        byte[] inputLine = new byte[len];
        // At end of stream bytesRead is -1, the loop is skipped and -1 is returned, which
        // Reader.read() reports as end of input.
        int bytesRead = input.read(inputLine, 0, len);
        // берем и прогоняем каждый байт через простой decode
        // отрицательные байты (Ё, ё и кириллица) переводятся в Unicode, остальные - как есть
        for (int i = 0; i < bytesRead; ++i)
        {
            int c = inputLine[i];
            if (c < 0) {
                if (c == -88) {
                    c = 1025;
                }
                else if (c == -72) {
                    c = 1105;
                }                
                else {
                    // Other negative bytes go to the 0x400 range, e.g. byte -64: (-64 & 127) is
                    // 64, minus 48 is 16, giving 0x410.
                    c = (c & 127) - 48;
                    c |= 0x400;
                }
            }
            buffer[off++] = (char)c;
        }
        return bytesRead;
    }
    // закрываем поток ввода
    public final void close() throws IOException {
        input.close();
    }
    
    // собственно страницы
    public final Vector readPages() throws IOException {
        // следующий прочитанный символ
        int n = read();
        
        //ошибочка
        if (n < 0) {
            // An empty stream yields null, not an empty Vector.
            return null;
        }
        
        String s = null;
        // временная переменная для хранения пути к текущей картинке
        String currentImagePath = "";
        // буфер для стрингов
        StringBuffer buffer = new StringBuffer();
        // результат
        Vector result = new Vector(0);
    
        // читаем строку до конца (\n + \r + \0)
        while (n >= 0) {
            // NUL, CR and LF are never stored, so CRLF and LF line endings give the same title.
            if (n != 0 && n != 13 && n != 10) {
                buffer.append((char)n);
            }
            
            n = read();
            // A line is taken when an LF or the end of the stream follows it.
            if (n == 10 || n < 0) {
                // составляем строку из буфера
                s = buffer.toString();
                // сбрасываем буфер
                buffer = new StringBuffer();

                // проверяем первый символ
                // в случае пробела это имя картинки для последующих записей,
                // она заменяет текущую
                if (s.startsWith(" ")) {
                    // A line starting with a space sets the image for all following titles, e.g. " A"
                    // gives "/images/A.png".
                    currentImagePath = "/images/" + s.substring(1) + ".png";
                }
                // пустые строки пропускаем
                else if (s.length() > 0) {
                    // положим текущую в result
                    result.addElement(new Page(s, currentImagePath));
                }
            }
        }        
        // закрываем наш (локальный) ввод
        close();        

        // возвращаем результат
        return result;
    }
    
    
}
