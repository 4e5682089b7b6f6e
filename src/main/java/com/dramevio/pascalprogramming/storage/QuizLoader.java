/*
 * Reads one quiz text asset, chosen by quiz type and number, into a list of Question objects when
 * the loader is constructed. The constructor first loads every line. It then walks the lines with
 * a three-state parser (number, text, answers) that cycles once per question. The getters only
 * expose the resulting list.
 */
package com.dramevio.pascalprogramming.storage;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class QuizLoader {

    public static final String TAG = "QuizLoader";
    private Context context;
    private int quizNumber;
    private ContentLoader.ContentType quizType;
    private List<Question> questionList;

    /**
     * Which part of a question the parser expects next; the states cycle in the order they are
     * declared.
     */
    private enum NEXT_ATTRIBUTE {
        QUESTION_NUMBER,
        QUESTION_TEXT,
        ANSWERS
    }

    public List<Question> getQuestionList() {
        return this.questionList;
    }

    /**
     * Relies on the constructor having parsed the file.
     */
    public int getNumQuestions() {
        return this.questionList.size();
    }

    public  QuizLoader(Context context, int quizNumber, ContentLoader.ContentType quizType) {

        this.context = context;
        this.quizNumber = quizNumber;
        this.quizType = quizType;

        // For quiz 2 of type LESSON the path becomes content_files/quizzes/lessons/lesson2.txt.
        String rootDir = quizType.toString().toLowerCase();

        final String pathToFile = "content_files/quizzes/" +
                rootDir + "s/" +
                rootDir + quizNumber + ".txt";

        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(pathToFile))
            );


            List<String> fileLines = new ArrayList<>();

            String textLine;
            while ((textLine = reader.readLine()) != null) {
                fileLines.add(textLine);
            }
            reader.close();

            questionList = new ArrayList<>();
            NEXT_ATTRIBUTE nextAttribute = NEXT_ATTRIBUTE.QUESTION_NUMBER;
            int questionNumber = 0, answerNumber;
            List<String> answers = null;
            String questionText = "";

            // Each state reads lines by pre-incrementing i, and the loop's own i++ then passes
            // over one more line, so the file needs a separator line between sections.
            for (int i = 0; i < fileLines.size(); i++) {

                switch (nextAttribute) {
                    // The line at i is passed over, and the next line, minus its first character,
                    // is parsed as the question number.
                    case QUESTION_NUMBER:
                        // Process question number.
                        questionNumber = Integer.parseInt(fileLines.get(++i).substring(1));

                        // Set to read question text next.
                        nextAttribute = NEXT_ATTRIBUTE.QUESTION_TEXT;
                        break;
                    // Text lines are joined with no separator until a line exactly equal to <:q:>;
                    // the line after that marker is passed over by the loop increment.
                    case QUESTION_TEXT:
                        // Create a builder to put in question text.
                        StringBuilder stringBuilder = new StringBuilder();

                        String text = fileLines.get(++i);

                        while (!text.equals("<:q:>")) {
                            stringBuilder.append(text);
                            text = fileLines.get(++i);
                        }
                        questionText = stringBuilder.toString();

                        Log.d(TAG, "Extracted Raw Text: " + questionText);

                        // Set to read answers next.
                        nextAttribute = NEXT_ATTRIBUTE.ANSWERS;
                        break;
                    // Every line before one starting with ans: is an answer option, kept in file
                    // order.
                    case ANSWERS:
                        // Create an array list to write the answers to.
                        answers = new ArrayList<>();

                        // text is the variable declared in the QUESTION_TEXT case; all cases of a
                        // switch share one scope, and it has been assigned there before this case
                        // runs.
                        while (!(text = fileLines.get(++i)).startsWith("ans:")) {
                            answers.add(text);
                        }

                        // Get the index of the answer.
                        answerNumber = Integer.parseInt(text.substring(4));

                        // Add question to list
                        questionList.add(new Question(
                                questionNumber,
                                questionText,
                                answers,
                                answerNumber - 1
                        ));

                        // Prepare to process next question.
                        i++;
                        // The extra i++ above, together with the loop's increment, passes over two
                        // lines after the ans: line before the next question starts. An ans:2 line
                        // is stored as answerIndex 1, a zero-based index into answers.
                        nextAttribute = NEXT_ATTRIBUTE.QUESTION_NUMBER;

                        break;
                }

            }

        } catch (IOException e) {
            // questionList is assigned only after the whole file has been read, so if opening or
            // reading fails it stays null.
            e.printStackTrace();
        }

    }

    /**
     * One parsed question: rawText is the joined text lines unchanged, answers keeps the option
     * order, and answerIndex is zero-based into answers.
     */
    public static class Question {
        public String rawText;
        public int number;
        public List<String> answers;
        public int answerIndex;

        public Question(int number, String rawText, List<String> answers, int answerIndex) {
            this.number = number;
            this.rawText = rawText;
            this.answers = answers;
            this.answerIndex = answerIndex;
        }
    }
}
