/*
 * Tests CSVImporter's row reading and CSVParser's filters, ID translation and favorites file
 * against small inline tables.
 */
package com.obmera.everythingfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CSVTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static CSVParser parse(String csv) {
        CSVParser parser = new CSVParser();
        // parse reports success as a boolean, so each table built here is checked to have parsed.
        assertTrue(parser.parse(new ByteArrayInputStream(csv.getBytes())));
        return parser;
    }

    @Test
    public void importerReadsQuotedCommasDoubledQuotesAndLinesInAField() throws Exception {
        CSVImporter importer = new CSVImporter(new StringReader(
                "a,\"b, c\",d\n1,\"say \"\"hi\"\"\",\"two\nlines\"\n3,12\" record,x\n,\n"));
        assertArrayEquals(new String[]{"a", "b, c", "d"}, importer.readNextRow());
        assertArrayEquals(new String[]{"1", "say \"hi\"", "two\nlines"}, importer.readNextRow());
        // A quote that does not open a field stays a literal character.
        assertArrayEquals(new String[]{"3", "12\" record", "x"}, importer.readNextRow());
        // A lone comma makes two empty fields, and after the last row readNextRow returns null.
        assertArrayEquals(new String[]{"", ""}, importer.readNextRow());
        assertNull(importer.readNextRow());
    }

    @Test
    public void filtersCountTranslateAndUnfilter() {
        CSVParser parser = parse("ID,Category,Fact\n0,A,Red cat\n1,B,Blue dog\n2,A,Green cat\n");
        assertEquals(2, parser.filterByHeader("Category", "A"));
        assertEquals(2, parser.translateToAbsoluteID(1));
        // Category A leaves IDs 0 and 2, so view index 1 is ID 2. The search then finds Blue dog
        // of category B, which shows that it replaces the category filter rather than narrowing
        // it. It also matches regardless of case and of a trailing space.
        assertEquals(1, parser.filterBySearch("DOG"));
        assertEquals(1, parser.filterBySearch("dog "));
        assertEquals(1, parser.translateToAbsoluteID(0));
        assertEquals(0, parser.filterByHeader("Category", "C"));
        assertTrue(parser.isEmpty());
        // unfilter restores all three rows, after which each view index equals its table ID.
        assertEquals(3, parser.unfilter());
        assertEquals(2, parser.translateToAbsoluteID(2));
        assertEquals("Green cat", parser.getRecord(2).get("Fact"));
    }

    @Test
    public void favouritesFileRoundTripAndFilter() throws Exception {
        CSVParser parser = parse("ID,Fact\n0,a\n1,b\n2,c\n3,d\n4,e\n5,f\n6,g\n7,h\n");
        File file = folder.newFile();
        Files.write(file.toPath(), "7,3,".getBytes());
        parser.loadFavorites(file.getPath());
        assertEquals(new HashSet<>(Arrays.asList(3, 7)), parser.favorites);
        // The file's order 7,3 and its trailing comma don't matter: the view lists favorites in
        // table order, so index 0 is ID 3, fact d.
        assertEquals(2, parser.filterFavorites());
        assertEquals("d", parser.getRecord(0).get("Fact"));

        parser.removeFavorite(7);
        parser.addFavorite(5);
        assertTrue(parser.saveFavorites(file.getPath()));
        // Loading a missing file leaves the set empty instead of keeping the earlier favorites, so
        // the reload below shows only what was saved.
        parser.loadFavorites(new File(folder.getRoot(), "missing").getPath());
        assertTrue(parser.favorites.isEmpty());
        parser.loadFavorites(file.getPath());
        assertEquals(new HashSet<>(Arrays.asList(3, 5)), parser.favorites);
    }
}
