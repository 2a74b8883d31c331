package unnamed;

/**
 * One high score entry, kept by HighScores as a record of name, score and time.
 */
public class ScoreEntry {
	public String name;
	public int score;
	public long time;
}
// eof
