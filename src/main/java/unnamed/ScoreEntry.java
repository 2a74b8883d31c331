package unnamed;

/**
 * One high score entry, kept by HighScores as a record of date, score and time.
 */
public class ScoreEntry {
	public String date;
	public int score;
	public long time;
}
// eof
