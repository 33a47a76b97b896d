/*
 * A plain holder of two strings, a gift code and its content, filled through setters and read
 * through getters; both are null until set.
 */
package api;

/** A gift code's answer to a query: the code and what it gives. */
public class GameCodeInfo {
    private String gameCode;
    private String content;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
