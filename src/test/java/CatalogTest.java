/*
 * Checks with JUnit the catalog rules that the midlet's tasks rely on: CatalogReader turns a byte
 * stream into a Vector of Page objects, Catalog.search filters those pages by title prefix, and
 * Texts.toUpperCase maps letters. Each test builds its own input from a bundled resource, an
 * in-memory byte array or a failing stream, so no state passes between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Правила, на которых стоят задачи: чтение каталога, поиск по префиксу, перевод букв.
 */
public class CatalogTest {

    @Test
    public void readerReadsShippedCatalogIntoPagesWithPictures() throws Exception {
        // Reads the bundled /library.txt and spot-checks the first, fourth and seventh of its
        // seven pages.
        Vector pages = new CatalogReader(getClass().getResourceAsStream("/library.txt")).readPages();
        assertEquals(7, pages.size());
        assertPage("КТ315А", "/images/btr1.png", pages.elementAt(0));
        assertPage("МПМ9А", "/images/btr2.png", pages.elementAt(3));
        assertPage("ГТ308В", "/images/ptr.png", pages.elementAt(6));
        // Every image path in the catalog must resolve on the classpath, so a wrong picture name
        // fails here rather than when a page is drawn.
        for (int i = 0; i < pages.size(); ++i) {
            assertNotNull(getClass().getResource(((Page) pages.elementAt(i)).getImagePath()));
        }
    }

    @Test
    public void readerDecodesWindows1251SkipsBlankLinesAndTakesLastLine() throws Exception {
        // "Ёё" LF, пустая строка, " s" CRLF, "Аяz" LF, "хx" без перевода строки
        byte[] data = {(byte) 0xA8, (byte) 0xB8, 10, 10, 32, 's', 13, 10,
            (byte) 0xC0, (byte) 0xFF, 'z', 10, (byte) 0xF5, 'x'};
        // The blank line yields no page, and the line starting with a space is not a page itself.
        // Going by the assertions, that line sets the image path for the pages after it, while the
        // first page keeps "".
        Vector pages = new CatalogReader(new ByteArrayInputStream(data)).readPages();
        assertEquals(3, pages.size());
        assertPage("Ёё", "", pages.elementAt(0));
        assertPage("Аяz", "/images/s.png", pages.elementAt(1));
        // The last line still becomes a page without a trailing line break.
        assertPage("хx", "/images/s.png", pages.elementAt(2));

        // An empty stream gives null, not an empty Vector, so callers must check for null.
        assertNull(new CatalogReader(new ByteArrayInputStream(new byte[0])).readPages());
    }

    @Test
    public void searchMatchesTitlePrefixIgnoringCase() {
        // getBytes uses the platform charset, which does not matter here because the titles are
        // ASCII.
        Catalog catalog = new Catalog(new ByteArrayInputStream("KT315\nKT3\nMP42\n".getBytes()));
        // "kt3" matches both KT315 and KT3, so a title equal to the query counts as a prefix
        // match.
        assertEquals(2, catalog.search("kt3").size());
        assertEquals(1, catalog.search("Mp").size());
        // An empty query finds nothing, even though every title starts with "".
        assertEquals(0, catalog.search("").size());
        // A query longer than any title matches nothing.
        assertEquals(0, catalog.search("KT3155").size());
    }

    @Test
    public void searchFindsNothingWhenCatalogCannotBeRead() {
        // Every read from this stream throws an IOException.
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw new IOException();
            }
        };
        // A read failure, a null stream and an empty stream all end as an empty result rather than
        // an exception.
        assertEquals(0, new Catalog(broken).search("KT").size());
        assertEquals(0, new Catalog(null).search("KT").size());
        assertEquals(0, new Catalog(new ByteArrayInputStream(new byte[0])).search("KT").size());
    }

    @Test
    public void toUpperCaseCapitalizesOnlyItsSixLetters() {
        // Only these six letters are capitalized; other Cyrillic letters, Latin letters and digits
        // pass through unchanged.
        assertEquals("АГКМПТ", Texts.toUpperCase("агкмпт"));
        assertEquals("бКТz1", Texts.toUpperCase("бктz1"));
        assertNull(Texts.toUpperCase(null));
    }

    /**
     * Takes an Object because the raw Vector returns elements untyped.
     */
    private static void assertPage(String title, String imagePath, Object page) {
        assertEquals(title, ((Page) page).getTitle());
        assertEquals(imagePath, ((Page) page).getImagePath());
    }
}
