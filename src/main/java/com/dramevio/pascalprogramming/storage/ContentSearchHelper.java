/*
 * Searches the bundled lesson and topic text assets for a phrase on a background thread and
 * reports each match with a short excerpt around it. The constructor lists the .txt assets under
 * content_files and content_files/topics once. Each doSearch call first cancels any search still
 * running. It then reads every listed file line by line, turns each line's HTML into plain text,
 * and builds a SearchResult for every occurrence of the query. Results reach the caller through
 * OnSearchCompletedListener in onPostExecute, so they arrive on the UI thread and only when the
 * task finished without being cancelled.
 */
package com.dramevio.pascalprogramming.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ContentSearchHelper {
    public static final String TAG = "ContentSearchHelper";

    private Context context;
    /**
     * Asset paths gathered by the constructor, lesson files first and then topic files; every
     * search walks them in this order.
     */
    private List<File> content_files;
    /**
     * The search in flight, kept so that the next doSearch can cancel it before starting another.
     */
    private AsyncTask asyncTask = null;

    /**
     * Bundles the query and limit so they can be passed as the single AsyncTask parameter.
     */
    private class SearchInputData {
        public String query;
        int resultsLimit;

        public SearchInputData(String query, int resultsLimit) {
            this.query = query;
            this.resultsLimit = resultsLimit;
        }
    }

    /**
     * One match: where it was found (content type, content number, page number and offset), plus a
     * short excerpt and the page title for display.
     */
    public static class SearchResult {
        public ContentLoader.ContentType contentType;
        public int contentNumber, pageNumber;
        /**
         * Offset of the match within the lowercased plain text of the single line it was found on,
         * not within the whole file.
         */
        public int posInParentString;
        public String matchPhrase; // the phrase to display
        public String contentTitle;

        public SearchResult(String contentTitle, String matchPhrase,
                            ContentLoader.ContentType contentType, int posInParentString,
                            int contentNumber, int pageNumber) {
            this.contentTitle = contentTitle;
            this.matchPhrase = matchPhrase;
            this.contentType = contentType;
            this.posInParentString = posInParentString;
            this.contentNumber = contentNumber;
            this.pageNumber = pageNumber;
        }
    }

    public interface OnSearchCompletedListener {
        void searchCompleted(List<ContentSearchHelper.SearchResult> results);
    }

    /**
     * The file list is built once here and reused by every later search, so assets are not listed
     * again for each query.
     */
    public ContentSearchHelper(Context context) {
        this.context = context;
        content_files = getTextFiles(context, "content_files");
        content_files.addAll(getTextFiles(context, "content_files/topics"));
    }

    /**
     * Keeps the direct .txt entries of an asset folder, wrapped as relative File objects whose
     * name and path are read later, and returns null if listing fails.
     */
    private static List<File> getTextFiles(Context context, String path) {

        try {
            String[] assets = context.getAssets().list(path);

            List<File> fileList = new ArrayList<>();

            for (String asset : assets) {
                File file = new File(path + "/" + asset);
                if (!asset.contains("/") && file.getName().endsWith(".txt")) {
                    fileList.add(file);
                    Log.d(TAG, "" + file.getAbsolutePath());
                }
            }

            return fileList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * cancel(true) asks the earlier task to stop; that task checks isCancelled between files,
     * lines and matches and returns null, so it delivers no results.
     */
    public void doSearch(String query, int resultsLimit, final OnSearchCompletedListener onSearchCompletedListener) {
        if (asyncTask != null) asyncTask.cancel(true);

        asyncTask = new AsyncTask<SearchInputData, Void, List<SearchResult>>() {

            @Override
            protected List<SearchResult> doInBackground(SearchInputData... inputData) {
                SearchInputData searchInputData = inputData[0];

                // Matching is case-insensitive because both the query and each line of text are
                // lowercased before indexOf.
                final String queryLower = searchInputData.query.toLowerCase();

                List<SearchResult> searchResults = new ArrayList<>();

                try {
                    for (File file : content_files) {
                        if (isCancelled()) return null;

                        Log.d(TAG, "Searching in " + file.getAbsolutePath());
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(context.getAssets().open(
                                        file.getAbsolutePath().substring(1) // to remove the '/'
                                ))
                        );

                        // Fallback title, replaced on the first line either by the pageTitle:
                        // value or by the file name.
                        String pageTitle = "Page Title";
                        boolean isFirstLine = true, indexAlreadySet = false;
                        int contentNumber = 0, pageNumber = 0;

                        String lineString;
                        while ((lineString = reader.readLine()) != null) {
                            if (isCancelled()) { reader.close(); return null; }

                            // A first line starting with pageTitle: only supplies the title and is
                            // not searched; any other first line makes the file name the title and
                            // is searched as normal text.
                            if (isFirstLine) {
                                if (lineString.startsWith("pageTitle:")) {
                                    pageTitle = lineString.substring(10);
                                    isFirstLine = false;
                                    continue;
                                } else {
                                    pageTitle = file.getName();
                                    isFirstLine = false;
                                }
                            }

                            // These entities are removed before parsing so that they do not show
                            // up in the plain text or in the excerpts.
                            String stripHtml = lineString.replaceAll("&bull;", "").replaceAll("&cir;", "");

                            String plainText = Html.fromHtml(stripHtml).toString();
                            String plainTextLower = plainText.toLowerCase();

                            int lastPos = 0;
                            // Restarting one character past each hit reports overlapping
                            // occurrences too; for example, the query "aa" in "aaa" gives hits at
                            // 0 and 1.
                            while ((lastPos = plainTextLower.indexOf(queryLower, lastPos)) > -1) {
                                if (isCancelled()) { reader.close(); return null; }

                                // get content index
                                if (!indexAlreadySet) {
                                    // The file name is parsed once per file, on its first hit; for
                                    // lesson12_page3.txt the digits read after the six-letter
                                    // prefix give 12.
                                    String filename = file.getName();
                                    if (filename.startsWith("lesson") || filename.startsWith("topic")) {
                                        String digits = "";
                                        int pos = filename.startsWith("lesson") ? 6 : 5;
                                        while (Character.isDigit(filename.charAt(pos))) digits += filename.charAt(pos++);
                                        contentNumber = Integer.parseInt(digits);
                                    }

                                    // The one character after the last 'e' becomes the page
                                    // number, and in these names that 'e' ends "page"; for
                                    // lesson12_page3.txt this gives 3.
                                    int endOfPageWord = filename.lastIndexOf('e');
                                    pageNumber = Integer.parseInt("" + filename.charAt(endOfPageWord + 1));
                                    indexAlreadySet = true;
                                }

                                // Builds the excerpt from word boundaries: for a three-letter
                                // query found at 50, it starts at the last space at or before 30
                                // and ends at the first space at or after 63. If no space is
                                // found, it starts at 0 or runs to the end of the line.
                                int positionOfSpaceBeforeQuery = lastPos - 20;
                                int startIndex = plainText.lastIndexOf(' ', positionOfSpaceBeforeQuery);
                                startIndex = startIndex < 0 ? 0 : startIndex;

                                int positionOfSpaceAfterQuery = lastPos + queryLower.length() + 10;
                                int endIndex = plainText.indexOf(' ', positionOfSpaceAfterQuery);
                                endIndex = endIndex < 0 ? plainText.length() : endIndex;

                                String matchPhrase = plainText.substring(startIndex, endIndex)
                                        .trim();

                                // Only files listed from the topics folder have "topics" in their
                                // path.
                                ContentLoader.ContentType contentType =
                                        file.getPath().contains("topics") ?
                                                ContentLoader.ContentType.TOPIC :
                                                ContentLoader.ContentType.LESSON;

                                searchResults.add(new SearchResult(pageTitle, matchPhrase, contentType,
                                        lastPos, contentNumber, pageNumber));

                                // Stops the whole search as soon as the list holds more than
                                // resultsLimit entries.
                                if (searchResults.size() > searchInputData.resultsLimit) { reader.close(); return searchResults; }

                                lastPos++;
                            }
                        }

                        reader.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return searchResults;
            }

            @Override
            protected void onPostExecute(List<SearchResult> searchResult) {
                // A null list comes only from a cancelled run, so the listener is not called for
                // it.
                if (searchResult != null) onSearchCompletedListener.searchCompleted(searchResult);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SearchInputData(query, resultsLimit));
    }

    /**
     * Collects .txt files beneath a directory on the file system, recursing into every
     * subdirectory.
     */
    private List<File> getFilesList(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getFilesList(file));
            } else {
                if (file.getName().endsWith(".txt")) {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }
}
