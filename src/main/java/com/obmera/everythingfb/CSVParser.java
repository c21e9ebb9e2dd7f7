/*
 * Loads a CSV table through CSVImporter into columns keyed by header name, where index i in every
 * column list is one row. Filters copy matching rows into filteredData, and publicData then points
 * at either that map or allData. The size, record and ID methods all read publicData. Favorites
 * are row indexes into allData that can be saved to and loaded from a comma-separated file. parse
 * must run first, because it creates the maps and the favorites set.
 */
package com.obmera.everythingfb;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSVParser {

    /**
     * publicData is not a copy: it is the same object as allData or filteredData, so clearing
     * filteredData also empties the current view.
     */
    protected HashMap<String, ArrayList<String>> filteredData, allData, publicData;
    protected String mainHeader, headers[];

    /**
     * Holds absolute row indexes: filterFavorites uses each value directly as an index into
     * allData.
     */
    public HashSet<Integer> favorites;

    private Random random = new Random();


    /**
     * Returns true when any keyword occurs in str as a whole word; a keyword string made only of
     * separators builds an empty group, so it never counts as a match.
     */
    public boolean searchString(String str, String kw) {
        // Each space- or plus-separated keyword is matched literally
        StringBuilder keywords = new StringBuilder();
        // Empty tokens, from doubled or trailing separators, are skipped. Example: "cat dog" gives
        // \b(\Qcat\E|\Qdog\E)\b.
        for (String word : kw.split("[ +]", -1)) {
            if (word.isEmpty())
                continue;
            if (keywords.length() > 0)
                keywords.append("|");
            keywords.append(Pattern.quote(word));
        }
        String searchString = "\\b(" + keywords + ")\\b";

        String match = "";

        Pattern p = Pattern.compile(searchString);
        Matcher m = p.matcher(str);

        // The loop keeps the last match, but any non-empty match is enough for the result.
        while (m.find()) {
            match = m.group(1);
        }
        return match != null && !match.isEmpty();
    }

    /**
     * Only the "Fact" column is searched, in lowercase, yet whole rows are copied, in their
     * original order, so the columns stay aligned; the search is repeated once per header.
     */
    public int filterBySearch(String kw) {

        filteredData.clear();

        for (String header : headers) {
            if (!filteredData.containsKey(header))
                filteredData.put(header, new ArrayList<String>());
            for (int i = 0; i < allData.get(header).size(); i++) {
                if (searchString((allData.get("Fact").get(i).toLowerCase()), kw.toLowerCase())) {
                    filteredData.get(header).add(allData.get(header).get(i));
                }
            }
        }
        publicData = filteredData;
        return getSize();
    }

    /**
     * Sorting the IDs ascending keeps the favorite rows in the same order as the data; with no
     * favorites no columns are created and isEmpty reports true.
     */
    public int filterFavorites() {

        filteredData.clear();

        Object[] favoritesArray = favorites.toArray();
        Arrays.sort(favoritesArray, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((Integer) lhs).compareTo((Integer) rhs);
            }
        });

        for (Object ID : favoritesArray) {
            Integer Index = (Integer) ID;

            for (String header : headers) {
                if (!filteredData.containsKey(header))
                    filteredData.put(header, new ArrayList<String>());
                filteredData.get(header).add(allData.get(header).get(Index));
            }
        }
        publicData = filteredData;
        return getSize();
    }

    /**
     * Unfiltered views return the position unchanged; otherwise the "ID" column of that filtered
     * row is parsed, so a filtered row 0 whose ID value is "17" gives 17.
     */
    public int translateToAbsoluteID(int ID) {
        // Map equality compares contents, so a filter that kept every row also takes this branch.
        if (publicData.equals(allData))
            return ID;
        return Integer.parseInt(filteredData.get("ID").get(ID));
    }

    public boolean addFavorite(int ID) {
        return favorites.add(ID);
    }

    public boolean removeFavorite(int ID) {
        return favorites.remove(ID);
    }

    public boolean isFavorite(int ID) {
        return favorites.contains(ID);
    }

    /**
     * Overwrites the file with each ID followed by a comma, so the set {3, 7} writes "3,7," in
     * HashSet order, and returns false on an IOException.
     */
    public boolean saveFavorites(String path) {
        FileWriter fw = null;
        boolean ret = true;
        try {
            fw = new FileWriter(new File(path), false);

            String fav = "";

            for (Integer f : favorites)
                fav += f + ",";

            fw.write(fav);
            Log.v("CSV", "Writing " + path);
            fw.close();

        } catch (IOException e) {
            ret = false;
        }

        return ret;
    }

    public boolean isEmpty() {
        // A filter with no match leaves filteredData without columns.
        return !publicData.containsKey(mainHeader) || publicData.get(mainHeader).size() == 0;
    }

    /**
     * Clears the set first, then joins all lines and splits them on commas. Trailing empty tokens
     * are dropped by split, so "3,7," yields 3 and 7. The first token that is not a number ends
     * the loading but keeps the IDs already added, and an empty file gives a single "" token and
     * leaves the set empty.
     */
    public boolean loadFavorites(String path) {
        InputStream inputStream;
        try {
            favorites.clear();
            Log.v("CSV", "Reading " + path);

            inputStream = new FileInputStream(new File(path));

            if (inputStream != null) {
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                StringBuilder builder = new StringBuilder();
                String tempString;

                while ((tempString = bufferedReader.readLine()) != null) {
                    builder.append(tempString);
                }

                inputStream.close();

                String[] favs = builder.toString().split(",");

                for (String fav : favs) {
                    try {
                        favorites.add(Integer.parseInt(fav));
                    } catch (NumberFormatException nfe) {
                        return true;
                    }

                }

                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean parse(InputStream inputStream) {
        CSVImporter csvFile = new CSVImporter(new InputStreamReader(inputStream));
        return parse(csvFile);
    }


    /**
     * Keeps rows whose value in filterHeader exactly equals filterBy, case-sensitive.
     */
    public int filterByHeader(String filterHeader, String filterBy) {
        filteredData.clear();

        ArrayList<String> originalData = allData.get(filterHeader);

        for (int i = 0; i < originalData.size(); i++) {
            if (originalData.get(i).equals(filterBy)) {
                for (String header : headers) {
                    if (!filteredData.containsKey(header))
                        filteredData.put(header, new ArrayList<String>());

                    filteredData.get(header).add(allData.get(header).get(i));
                }
            }
        }

        publicData = filteredData;

        return getSize();
    }

    public int unfilter() {
        publicData = allData;
        return getSize();
    }

    /**
     * The row count is the length of the first header's column in the current view.
     */
    public int getSize() {
        if (isEmpty())
            return 0;

        return publicData.get(mainHeader).size();
    }

    public String[] getHeaders() {
        return headers;
    }

    /**
     * Builds a header-to-value map for row recordNum of the current view, not of allData.
     */
    public HashMap<String, String> getRecord(int recordNum) {
        HashMap<String, String> record = new HashMap<>();

        for (int header = 0; header < headers.length; header++) {
            record.put(headers[header], publicData.get(headers[header]).get(recordNum));
        }

        return record;
    }

    public HashMap<String, String> getRandomRecord() {
        // Random.nextInt throws IllegalArgumentException when its bound is zero, so an empty view
        // throws here.
        int index = random.nextInt(getSize());
        return getRecord(index);
    }

    @Override
    public String toString() {
        String ret = "";

        for (int record = 0; record < getSize(); record++) {

            HashMap<String, String> tempRecord = getRecord(record);

            /**
             * HashMap key order is unspecified, so fields print in no fixed order.
             */
            for (String key : tempRecord.keySet()) {
                ret += key + ": " + tempRecord.get(key) + "\n";
            }

            ret += "\n";
        }

        return ret;
    }

    /**
     * allData is created only once and never cleared, so a second call appends rows to the
     * existing columns.
     */
    private boolean parse(CSVImporter data) {
        if (allData == null)
            allData = new HashMap<String, ArrayList<String>>();

        if (filteredData == null)
            filteredData = new HashMap<String, ArrayList<String>>();

        if(favorites == null)
            favorites = new HashSet<Integer>();

        String[] tempArray;

        try {
            headers = data.readNextRow();
            // The first column is treated as the main column that getSize and isEmpty measure.
            mainHeader = headers[0];
            tempArray = data.readNextRow();

            do {
                for (int i = 0; i < tempArray.length; i++) {
                    // Columns are created as the first data row reaches them.
                    if (!allData.containsKey(headers[i]))
                        allData.put(headers[i], new ArrayList<String>());
                    allData.get(headers[i]).add(tempArray[i]);
                }
                tempArray = data.readNextRow();
            } while (tempArray != null);

            data.close();

        } catch (IOException e) {
            return false;
        }

        publicData = allData;

        return true;
    }
}
