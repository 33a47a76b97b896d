package model;

/**
 * One stored config answer (a row of the table __cc): "1" in active once it was activated, the entries
 * as a JSON array in content, the server's updateTime in timestamp.
 */
public class ConfigRecord {
    public String active;
    public String content;
    public String timestamp;
}
