/*
 * Counts case-insensitive, literal occurrences of a query in a title and a content string, weights
 * title hits double, scales the total by mode, and caches the result on the first getScore call.
 */
package com.lorvitec.cache;

public class MatchScore {

    private String query;
    private String title;
    private String content;
    private int mode;

    private boolean scored = false;
    private float score;

    public MatchScore(String query, String title, String content, int mode) {
        this.query = query;
        this.title = title;
        this.content = content;
        this.mode = mode;
    }

    private void computeScore() {
        String queryLC = this.query.toLowerCase();
        String titleLC = this.title.toLowerCase();
        String contentLC = this.content.toLowerCase();

        // Each match in the title adds a score of "2", each in the content adds "1"
        int scoreContent;
        int scoreTitle;

        if (titleLC.equals(queryLC)) {
            scoreTitle = 1;
        } else {
            // The \Q...\E quoting makes the query match as plain text, and limit -1 keeps trailing
            // empty parts so a hit at the end still counts: "abab" split on "ab" gives three
            // parts, so 2 hits.
            scoreTitle = titleLC.split("\\Q" + queryLC + "\\E", -1).length - 1;
        }
        scoreContent = contentLC.split("\\Q" + queryLC + "\\E", -1).length - 1;
        score = (scoreTitle * 2) + (scoreContent);

        // Only mode 2 changes the score, tripling it: 1 title hit plus 2 content hits gives 4,
        // then 12.
        switch (mode) {
            case 1:
                score *= 1;
                break;
            case 2:
                score *= 3;
                break;
            case 3:
                score *= 1;
                break;
            default:
                break;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }

    public float getScore() {
        if (!scored) {
            computeScore();
            scored = true;
        }
        return score;
    }
}
